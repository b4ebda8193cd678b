/*
 * Holds the ordered entries behind a filter strip and answers position and neighbour queries over
 * them. The list is rebuilt from the camera or edit filter set, or replaced with clones of another
 * list, and each rebuild clears it first. Lookups match entries by filter id and entry type;
 * find(SodaFilterListModel) turns an entry into a list index that getNext, getPrev and toPosition
 * build on. Misses in find(type, fm) and find(int) yield a fresh SodaFilterListModel, while
 * findByFilterId yields null.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.filter.model.factory.LutFilterModelFactory;

import java.util.ArrayList;

import unnamed.CurrentFilterManager;

public class SodaFilterListManager {

    /**
     * getSodaFilterListModelArrayList returns this same object, so edits made through it change
     * the manager's list.
     */
    private ArrayList<SodaFilterListModel> sodaFilterListModelArrayList = new ArrayList<>();

    public ArrayList<SodaFilterListModel> getSodaFilterListModelArrayList() {
        return sodaFilterListModelArrayList;
    }

    /**
     * Replaces the contents with clone() of each element of list, in list order.
     */
    public void addAllSodaFilterListModelArrayList(ArrayList<SodaFilterListModel> list) {
        sodaFilterListModelArrayList.clear();

        for (SodaFilterListModel v : list) {
            sodaFilterListModelArrayList.add(v.clone());
        }
    }

    public void makeSodaFilterModelForCamera() {
        sodaFilterListModelArrayList.clear();

        for (LutFilterModel fm : LutFilterModelManager.INSTANCE.getFilters()) {
            SodaFilterListModel foodFilterModel = new SodaFilterListModel();
            foodFilterModel.sodaFilterListModelType = SodaFilterListModel.SodaFilterListModelType.Filter;
            foodFilterModel.lutFilterModel = fm;
            sodaFilterListModelArrayList.add(foodFilterModel);

            // An entry is marked new when its id, as a decimal string, is among the current new
            // filter ids, so id 12 matches "12". The flag is set after the add, on the object
            // already in the list.
            if (CurrentFilterManager.getInstance().getNewFilterIds().contains(String.valueOf(fm.getId()))) {
                foodFilterModel.newMark = true;
            } else {
                foodFilterModel.newMark = false;
            }
        }
    }

    /**
     * Same build as makeSodaFilterModelForCamera, but the filters come from
     * LutFilterModelFactory.make().
     */
    public void makeSodaFilterModelForEdit() {
        sodaFilterListModelArrayList.clear();

        for (LutFilterModel fm : LutFilterModelFactory.make()) {
            SodaFilterListModel foodFilterModel = new SodaFilterListModel();

            foodFilterModel.sodaFilterListModelType = SodaFilterListModel.SodaFilterListModelType.Filter;
            foodFilterModel.lutFilterModel = fm;

            sodaFilterListModelArrayList.add(foodFilterModel);

            if (CurrentFilterManager.getInstance().getNewFilterIds().contains(String.valueOf(fm.getId()))) {
                foodFilterModel.newMark = true;
            } else {
                foodFilterModel.newMark = false;
            }
        }
    }

    public int size() {
        return sodaFilterListModelArrayList.size();
    }

    public ArrayList<SodaFilterListModel> getModelByType(SodaFilterListModel.SodaFilterListModelType type) {
        ArrayList<SodaFilterListModel> list = new ArrayList<>();

        // 해당 타입 리스트 찾기
        for (SodaFilterListModel m : sodaFilterListModelArrayList) {
            if (m == null) {
                continue;
            }

            if (m.sodaFilterListModelType == type) {
                list.add(m);
            }
        }

        return list;
    }

    /**
     * Returns the first entry of the given type whose filter id equals fm's id. A miss gives a new
     * empty model, so a null check can't detect it.
     */
    public SodaFilterListModel find(SodaFilterListModel.SodaFilterListModelType type, LutFilterModel fm) {
        SodaFilterListModel result = new SodaFilterListModel();
        for (SodaFilterListModel sm : sodaFilterListModelArrayList) {
            if(sm == null) {
                continue;
            }

            if(sm.sodaFilterListModelType == type) {
                if(sm.lutFilterModel.getId() == fm.getId()) {
                    result = sm;
                    break;
                }
            }
        }
        return result;
    }

    public SodaFilterListModel find(int position) {
        // Only positions at or past the end are guarded; other values go straight to
        // ArrayList.get.
        if(position >= sodaFilterListModelArrayList.size()) {
            return new SodaFilterListModel();
        }
        return sodaFilterListModelArrayList.get(position);
    }

    /**
     * Null entries still advance index, so the result is a true list index. A miss returns 0, the
     * same as a match at index 0.
     */
    private int find(SodaFilterListModel sodaFilterListModel) {
        int result = 0;

        int index = 0;
        for (SodaFilterListModel sm : sodaFilterListModelArrayList) {
            if (sm == null) {
                index++;
                continue;
            }

            if(sodaFilterListModel.lutFilterModel.getId() == sm.lutFilterModel.getId()
                    && sodaFilterListModel.sodaFilterListModelType == sm.sodaFilterListModelType) {
                result = index;
                break;
            }

            index++;
        }

        return result;
    }

    /**
     * Steps one past the current entry and wraps to 0 at the end. A Banner or Management entry
     * sends it to the first filter (index 1 when index 0 is a Banner), and a DividingLine is
     * skipped by one more step. For [Banner, F1, F2, Management] with F2 current, 3 is Management
     * and index 0 is a Banner, so F1 is returned.
     */
    public SodaFilterListModel getNext(SodaFilterListModel sodaFilterListModel) {
        int nextId = find(sodaFilterListModel) + 1;

        if (nextId >= sodaFilterListModelArrayList.size()) {
            nextId = 0;
        }

        SodaFilterListModel nextFilter = sodaFilterListModelArrayList.get(nextId);
        if(nextFilter.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Banner
                || nextFilter.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Management) {
            if(sodaFilterListModelArrayList.get(0).sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Banner) {
                nextId = 1;
            } else {
                nextId = 0;
            }
        } else if (nextFilter.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.DividingLine) {
            nextId++;
        }

        // The DividingLine step can push nextId past the end again.
        if(nextId >= sodaFilterListModelArrayList.size()) {
            nextId = 0;
        }

        return sodaFilterListModelArrayList.get(nextId);
    }

    /**
     * Steps one before the current entry and wraps to the last index below 0. A Banner or
     * Management entry sends it to size-2, and a DividingLine is skipped by one more step. For
     * [Banner, F1, F2, Management] with F1 current, 0 is a Banner, so F2 at size-2 = 2 is
     * returned.
     */
    public SodaFilterListModel getPrev(SodaFilterListModel sodaFilterListModel) {
        int prevId = find(sodaFilterListModel) - 1;

        if (prevId < 0) {
            prevId = sodaFilterListModelArrayList.size() - 1;
        }

        SodaFilterListModel nextFilter = sodaFilterListModelArrayList.get(prevId);
        if(nextFilter.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Banner
                || nextFilter.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Management) {
            prevId = sodaFilterListModelArrayList.size() - 2;
        } else if (nextFilter.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.DividingLine) {
            prevId--;
        }

        if(prevId < 0) {
            prevId = sodaFilterListModelArrayList.size() - 1;
        }

        return sodaFilterListModelArrayList.get(prevId);
    }

    public int toPosition(SodaFilterListModel sodaFilterListModel) {
        if (sodaFilterListModel == null) {
            return 0;
        }

        int foundId = find(sodaFilterListModel);

        // find returns 0 both for a match at index 0 and for no match, so only a positive value is
        // taken as it is.
        if (foundId > 0) {
            return foundId;
        }

        // This fallback matches by filter id alone and ignores type. Unlike find, it does not
        // advance index for null entries, so the result can differ from the list index when nulls
        // come first.
        int index = 0;
        for (SodaFilterListModel n : sodaFilterListModelArrayList) {
            if (n == null) {
                continue;
            }

            if(n.lutFilterModel.getId() == sodaFilterListModel.lutFilterModel.getId()) {
                return index;
            }

            index++;
        }

        // not found: the count of non-null entries
        return index;
    }

    /**
     * Returns the first Filter-type entry with this id, or null; entries of other types with the
     * same id are passed over.
     */
    public SodaFilterListModel findByFilterId(int id) {
        for (SodaFilterListModel sm : sodaFilterListModelArrayList) {
            if (sm == null) continue;

            if ((sm.lutFilterModel.getId() == id) && (sm.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter)) {
                return sm;
            }
        }
        return null;
    }
}
