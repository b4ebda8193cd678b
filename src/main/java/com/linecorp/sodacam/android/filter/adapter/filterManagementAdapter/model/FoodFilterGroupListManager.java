/*
 * Builds the ordered list of filter groups for the filter management screen from the favorite ID
 * store and the filter catalogue in LutFilterModelManager. makeFoodFilterGroup clears the list,
 * adds a favorites group if any IDs are stored, then adds one group per run of catalogue filters
 * that share a group ID. Each group holds entries tagged Filter, Favorite or DividingLine. The
 * constructor builds the list once. Calling makeFoodFilterGroup again rebuilds the same list
 * instance in place, so anyone holding the getter's result sees the new contents.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.db.FilterFavoriteDBManager;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;

import java.util.ArrayList;
import java.util.List;

public class FoodFilterGroupListManager{
    private ArrayList<FoodFilterGroupModel> foodFilterGroupModelArrayList;

    public FoodFilterGroupListManager() {
        this.foodFilterGroupModelArrayList = new ArrayList<>();
        makeFoodFilterGroup();
    }

    /**
     * Skipped entirely when the store is empty. Entries follow the stored ID order, an ID with no
     * matching catalogue filter adds nothing, and each ID takes only its first match. A dividing
     * line always closes this group.
     */
    private void makeFavorite() {
        if (FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().getDataCount() <= 0) {
            return;
        }
        FoodFilterGroupModel foodFilterGroupModel = new FoodFilterGroupModel();
        foodFilterGroupModel.setGroupName(SodaApplication.getContext().getString(com.fendezo.soda.android.R.string.filter_category_favorite));
        foodFilterGroupModel.setFoodFilterGroupType(FoodFilterGroupType.Favorite);
        List<Integer> list = FilterFavoriteDBManager.INSTRANCE.getFilterFavoriteDB().getAllData();
        for (int i = 0; i < list.size(); i++) {
            int dbLutFilterId = list.get(i);
            for (LutFilterModel filter : LutFilterModelManager.INSTANCE.getFilters()) {
                if(filter.getId() != dbLutFilterId){
                    continue;
                }
                FoodFilterManagementModel foodFilterModel = new FoodFilterManagementModel();
                foodFilterModel.foodFilterManagementModelType = FoodFilterManagementModel.FoodFilterManagementModelType.Favorite;
                foodFilterModel.filterType = filter;
                foodFilterGroupModel.add(foodFilterModel);
                break;
            }
        }
        FoodFilterManagementModel foodFilterModel = new FoodFilterManagementModel();
        foodFilterModel.foodFilterManagementModelType = FoodFilterManagementModel.FoodFilterManagementModelType.DividingLine;
        foodFilterGroupModel.add(foodFilterModel);
        this.foodFilterGroupModelArrayList.add(foodFilterGroupModel);
    }

    /**
     * Only adjacent filters merge, so group IDs 1,1,2,1 give three groups. A dividing line is
     * appended to the group being closed and carries the next group's first filter. The last group
     * gets no dividing line, so IDs 1,1,2 give [Filter, Filter, DividingLine] and [Filter]. An
     * empty catalogue adds no groups.
     */
    private void makeFilter() {
        LutFilterModel filterGroupModelCurrent = LutFilterModelManager.INSTANCE.getOriginalFilter();
        FoodFilterGroupModel foodFilterGroupModel = new FoodFilterGroupModel();
        int count = 0;
        for (LutFilterModel filterModel : LutFilterModelManager.INSTANCE.getFilters()) {
            // a new group starts whenever the filter group id changes
            if (count == 0 || filterGroupModelCurrent.getFilterGroupId() != filterModel.getFilterGroupId()) {
                if (count != 0) {
                    FoodFilterManagementModel foodFilterModel = new FoodFilterManagementModel();
                    foodFilterModel.foodFilterManagementModelType = FoodFilterManagementModel.FoodFilterManagementModelType.DividingLine;
                    foodFilterModel.filterType = filterModel;
                    foodFilterGroupModel.add(foodFilterModel);
                }

                foodFilterGroupModel = new FoodFilterGroupModel();
                foodFilterGroupModel.setGroupName(filterModel.getFilterGroupName());
                this.foodFilterGroupModelArrayList.add(foodFilterGroupModel);

                filterGroupModelCurrent = filterModel;
                // count only marks that a group has been opened; it is never read as a total.
                count ++;
            }
            FoodFilterManagementModel filterManagementModel = new FoodFilterManagementModel();
            filterManagementModel.foodFilterManagementModelType = FoodFilterManagementModel.FoodFilterManagementModelType.Filter;
            filterManagementModel.filterType = filterModel;
            foodFilterGroupModel.add(filterManagementModel);
        }
    }

    /**
     * Order matters: clearing first keeps rebuilds from stacking groups, and the favorites group,
     * when present, lands at index 0.
     */
    public void makeFoodFilterGroup() {
        foodFilterGroupModelArrayList.clear();
        makeFavorite();
        makeFilter();
    }

    public ArrayList<FoodFilterGroupModel> getFoodFilterGroupModelArrayList() {
        return foodFilterGroupModelArrayList;
    }

    /**
     * Adds one per non-null group on top of that group's entries, so groups with 3, 3 and 1
     * entries give 4 + 4 + 2 = 10.
     */
    public int getTotalCount() {
        int size = 0;
        for(int i = 0; i < foodFilterGroupModelArrayList.size(); i++) {
            FoodFilterGroupModel foodFilterGroupModel = foodFilterGroupModelArrayList.get(i);
            if (foodFilterGroupModel != null) {
                size = size + foodFilterGroupModel.getFoodFilterModelArrayList().size() + 1;
            }
        }
        return size;
    }
}
