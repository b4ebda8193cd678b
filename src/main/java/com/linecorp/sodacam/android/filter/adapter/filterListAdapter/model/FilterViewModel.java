/*
 * Holds the state behind a filter list screen: the loaded filters, the selected and last-clicked
 * filter, new-mark bookkeeping, favorites and per-filter power. readDbData gets a LiveData list
 * from FilterDataRepository and observes it once setLifeCycleOwner has supplied an owner. Each
 * emission goes to onListLoaded, which clears the power map, falls back to the default filter if
 * the saved one is still pending auto-download, starts auto downloads, refills current, recomputes
 * new marks, signals onLoadFilterList and requests the filter API in the background. Download
 * results come back through downloadedFilter, whose observer passes them to the listener.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

import androidx.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.util.Pair;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.filter.FilterPowerRepository;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntPair;
import unnamed.ListStream;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import unnamed.ReadyStatus;
import unnamed.CameraPrefs;
import unnamed.FilterPreferences;

/**
 * Abstract base that also supplies getSelectedSodaFilterModel for FilterListModeInterface.
 */
public abstract class FilterViewModel extends ViewModel implements FilterListModeInterface {
    /**
     * Receives data-changed, download-completed and default-selection callbacks; every call site
     * checks it for null first.
     */
    @Nullable
    protected FilterViewModel.FilterModelDataChangedListener listener;
    /**
     * Created lazily by getFilterPowerRepository for the rear camera, or replaced outright by
     * initPowerRepository.
     */
    @Nullable
    private FilterPowerRepository powerRepository;
    private boolean filterListVisibility;
    /**
     * Replaced on every readDbData call and null before the first one, which is why
     * setLifeCycleOwner, removeObservers and readDbData test it for null.
     */
    private MutableLiveData<List<SodaFilterListModel>> filterListLiveData;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * readDbData sets this to true. It is set back to false on the background thread of the task
     * started in onListLoaded, before requestFilterApi runs.
     */
    public boolean isLoading;

    // 현재 필터 목록
    private final List<SodaFilterListModel> current = new ArrayList<>();
    // 필터 업데이트 완료시 전달
    @NonNull
    private final MutableLiveData<Void> onLoadFilterList = new MutableLiveData<>();
    // 필터 목록에서 New 마크가 있는 모델들 리스트
    @NonNull
    private final List<SodaFilterListModel> newMarkList = new ArrayList<>();
    /**
     * Only setSeletedItemFilterPower pushes a value here; setSelectedSodaFilterListModel changes
     * the selection without emitting.
     */
    private MutableLiveData<SodaFilterListModel> liveSelectedSodaFilterListModel = new MutableLiveData<>();

    @Nullable
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts as SodaFilterListModel.NULL rather than null, so power and reset calls can run before
     * anything has been selected.
     */
    private SodaFilterListModel selectedSodaFilterListModel = SodaFilterListModel.NULL;
    private SodaFilterListModel lastClickedSodaFilterListModel = SodaFilterListModel.NULL;
    private boolean filterPowerVisibility = true;


    // 다운로드 처리 완료시 전달
    MutableLiveData<Pair<Boolean, SodaFilterListModel>> downloadedFilter = new MutableLiveData<>();


    /**
     * Kept in a field so readDbData can detach this exact instance from the old LiveData before
     * replacing it. Emissions arrive untyped and are cast, and null emissions are ignored.
     */
    private Observer onListLoadedObserver = o -> {
        List<SodaFilterListModel> loadedList = (List<SodaFilterListModel>) o;
        if (loadedList != null) {
            onListLoaded(loadedList);
        }
    };

    public MutableLiveData<SodaFilterListModel> getLiveSelectedSodaFilterListModel() {
        return liveSelectedSodaFilterListModel;
    }

    public SodaFilterListModel getLastClickedSodaFilterListModel() {
        return lastClickedSodaFilterListModel;
    }

    public void setLastClickedSodaFilterListModel(SodaFilterListModel lastClickedSodaFilterListModel) {
        this.lastClickedSodaFilterListModel = lastClickedSodaFilterListModel;
    }

    public boolean isFilterListVisibility() {
        return filterListVisibility;
    }

    public void setFilterListVisibility(boolean filterListVisibility) {
        this.filterListVisibility = filterListVisibility;
    }

    /**
     * Runs on the DatabaseHolder thread, hence postValue. The new list reaches onListLoaded
     * through the observer, so it goes through the whole reload path, including the API request.
     * readDbData must have run first so that filterListLiveData is set.
     */
    public void updateFavoriteList() {
        DatabaseHolder.INSTANCE.post(() -> {
            FilterDataRepository.INSTANCE.updateFavoriteFilterList();
            filterListLiveData.postValue(FilterDataRepository.INSTANCE.getCurrentFilterList());
        });
    }

    public interface FilterModelDataChangedListener {
        void onDataChanged(int newFilterPosition);

        void onDownloadCompleted(boolean success, SodaFilterListModel item);

        void selectDefaultFilter();
    }

    /**
     * Changes the power of the selected model in place, then sets the same instance again so
     * observers are told. Under LiveData rules setValue must run on the main thread.
     */
    public void setSeletedItemFilterPower(float power) {
        selectedSodaFilterListModel.setPower(power);
        liveSelectedSodaFilterListModel.setValue(selectedSodaFilterListModel);
    }

    /**
     * Each call registers another downloadedFilter observer, so call it once per owner. The list
     * LiveData is attached only if it already exists; otherwise readDbData attaches it later using
     * the stored owner.
     */
    public void setLifeCycleOwner(LifecycleOwner lifecycleOwner) {

        this.lifecycleOwner = lifecycleOwner;

        downloadedFilter.observe(lifecycleOwner, it -> {

            if (listener != null && it != null) {
                listener.onDownloadCompleted(it.first, it.second);
            }
        });

        // Attaches only when no active observer exists, so a repeated call does not add a second
        // list observer while the owner is active.
        if (filterListLiveData != null && !filterListLiveData.hasActiveObservers()) {
            filterListLiveData.observe(lifecycleOwner, onListLoadedObserver);
        }

    }

    /** Observes the filter data for this owner's life (setLifeCycleOwner). */
    public void observeLifecycle(LifecycleOwner lifecycleOwner) {
        setLifeCycleOwner(lifecycleOwner);
    }

    /**
     * Removes only observers tied to the stored owner; the owner reference itself is kept.
     */
    public void removeObservers() {
        if (this.lifecycleOwner != null) {
            downloadedFilter.removeObservers(lifecycleOwner);
            if (filterListLiveData != null) {
                filterListLiveData.removeObservers(lifecycleOwner);
            }
        }
    }

    protected void downloadFilter(SodaFilterListModel listModel) {

    }

    /**
     * 마켓 필터 아이디를 로컬 목록에만 추가한다.
     */
    public void addMarketItem(Long itemId) {
        // Reads the stored list, adds the id only if it is absent so no duplicates are written,
        // then stores the list back even when it did not change.
        FilterPreferences pref = FilterPreferences.getInstance();
        List<Long> purchasedItems = pref.getMarketingFilters();
        if (purchasedItems.contains(itemId) == false) {
            purchasedItems.add(itemId);
        }
        pref.setMarketingFilters(purchasedItems);
    }

    /**
     * 관심 목록에 필터를 추가하고
     * 관심 항목이 0 일때와 그렇지 아닐때 대응한다.
     */
    @NonNull
    public void addFavoriteItem(SodaFilterListModel filterListModel, FilterListAdapter filterListAdapter) {
        // The count is read before addFavorite so the branch reflects the state before adding.
        // With 0 favorites the adapter is told three rows were inserted at position 1; with 2
        // favorites, one row at position 2.
        int currentFavCount = FilterDataRepository.INSTANCE.getFavoriteFilterCount();
        FilterDataRepository.INSTANCE.addFavorite(filterListModel);
        List<SodaFilterListModel> currentList = FilterDataRepository.INSTANCE.getCurrentFilterList();
        current.clear();
        current.addAll(currentList);
        if (currentFavCount == 0) {
            filterListAdapter.notifyItemRangeInserted(1, 3);
        }
        else {
            filterListAdapter.notifyItemRangeInserted(2, 1);
        }
    }

    /**
     * 관심 목록에서 필터를 삭제하고
     * 관심 항목이 1 일때와 그렇지 아닐때 대응한다.
     */

    @NonNull
    public void removeFavoriteItem(SodaFilterListModel filterListModel, FilterListAdapter filterListAdapter) {
        // The count is read before removal. With exactly 1 favorite, three rows starting at
        // position 1 are reported removed. Otherwise the row at removePosition + 2 is reported
        // removed, so removePosition 0 gives row 2. When removePosition is -1, nothing is
        // reported.
        int currentFavCount = FilterDataRepository.INSTANCE.getFavoriteFilterCount();
        int removePosition = FilterDataRepository.INSTANCE.removeFavorite(filterListModel);
        List<SodaFilterListModel> currentList = FilterDataRepository.INSTANCE.getCurrentFilterList();
        current.clear();
        current.addAll(currentList);
        if (currentFavCount == 1) {
            filterListAdapter.notifyItemRangeRemoved(1, 3);
        } else if (removePosition != -1) {
            filterListAdapter.notifyItemRangeRemoved(removePosition + 2, 1);
        }
    }

    public void setFilterPowerVisibility(boolean filterPowerVisibility) {
        this.filterPowerVisibility = filterPowerVisibility;
    }

    public boolean isFilterPowerVisibility() {
        return filterPowerVisibility;
    }

    /**
     * The order matters. The selection check has to run before autoDownloadItems, because that
     * call clears the auto-download list and the check would then find nothing. initButtonNewMark
     * reads getFilterList, so current must be refilled first. onLoadFilterList fires after the new
     * marks are set, so observers see an up-to-date needToShowButtonNewMark.
     */
    private void onListLoaded(@NonNull List<SodaFilterListModel> loadedList) {

        // 필터를 로드하면 필터 파워를 새로로드
        getFilterPowerRepository().clearPowerMap();

        // 자동다운로드 목록에서 현재 선택한 필터가 있는지 확인하고 있다면 기본 필터를 선택해준다.
        if (containsInAutoDownloadItems(CameraPrefs.getInstance().getSelectedFilterId())) {
            // Saves the default LUT filter as the selection, so the next lookup of the selected id
            // no longer points at a filter that is still downloading.
            CameraPrefs.getInstance().saveSelectedFilter(new SodaFilterListModel(SodaFilterListModel.SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getDefaultFilter(), 0));
            if(listener != null){
                listener.selectDefaultFilter();
            }
        }

        // 자동 다운 필터 아이템 처리
        autoDownloadItems();

        current.clear();
        current.addAll(loadedList);

        // 뉴마크 표시 처리
        initButtonNewMark();

        onLoadFilterList.setValue(null);

        // 서버에 필터 목록을 가져오는 API를 Request한다
        new SafeAsyncTaskEx(new AsyncCommand() {

            @Override
            public boolean executeExceptionSafely() throws Exception, Error {
                FilterViewModel.this.isLoading = false;
                FilterDataRepository.INSTANCE.requestFilterApi();
                return false;
            }
            @Override
            public void onResult(boolean success, Exception error) {
            }
        }).execute();
    }

    // 자동 다운로드 아이템에서 특정 아이템이 있는 여부를 확인
    private boolean containsInAutoDownloadItems(int filterId) {
        // Matches on id alone, without checking the model type.
        return ListStream.from(FilterDataRepository.INSTANCE.getAutoDownloadItems())
                .anyMatch(autoDownloadFilter -> autoDownloadFilter.getId() == filterId);
    }

    /**
     * Matches on both id and type and returns the first index. When nothing matches it returns 0,
     * so a missing model looks the same as the first row.
     */
    private int getIndexByModel(SodaFilterListModel model) {
        return ListStream.from(getFilterList())
                .enumerate()
                .filter(intPair -> intPair.getSecond() != null && model.getId() == intPair.getSecond().getId() && model.sodaFilterListModelType == (intPair.getSecond().sodaFilterListModelType))
                .map(IntPair::getFirst)
                .findFirst()
                .orElse(0);
    }

    private int size() {
        return getFilterList().size();
    }

    /**
     * Skips models marked forMarketing. After the loop it clears the repository's auto-download
     * list, so each batch is handled in only one load.
     */
    private void autoDownloadItems() {

        for (SodaFilterListModel modelCheckDownload : FilterDataRepository.INSTANCE.getAutoDownloadItems()) {

            // 구매 예정 필터는 자동 다운로드에서 제외 한다.
            if (modelCheckDownload.forMarketing)
                continue;

            downloadFilter(modelCheckDownload);
        }
        FilterDataRepository.INSTANCE.getAutoDownloadItems().clear();
    }


    public List<SodaFilterListModel> getFilterList() {
        return this.current;
    }

    /**
     * newMarkList is copied before posting because it is cleared right after on this thread; the
     * database task works on that snapshot. Status objects are set to Cleared in memory first, so
     * the list filter in initButtonNewMark excludes them from then on.
     */
    public void clearNewMark() {
        CameraPrefs.getInstance().setFilterButtonNewMark(false);
        ListStream.from(newMarkList).forEach(it -> {
            it.getStatusInfo().setNewMarkStatus(NewMarkStatus.getCleared());
        });
        List<SodaFilterListModel> newMarkListTemp = new ArrayList<>(newMarkList);
        DatabaseHolder.INSTANCE.post(() -> {
            for (SodaFilterListModel it : newMarkListTemp) {
                DatabaseHolder.INSTANCE.getFilterRepository().update(it.getStatusInfo());
            }
        });
        newMarkList.clear();

    }

    /**
     * True while any listed filter has a new mark that is not Cleared. Seen marks still count.
     */
    public boolean needToShowButtonNewMark() {
        return newMarkList.size() > 0;
    }

    /**
     * 필터 목록을 이용해서 버튼의 New 상태를 설정한다.
     */
    private void initButtonNewMark() {
        // Building the list has side effects: markNewMarkSeen turns Unseen marks into Seen and
        // posts a database update. Seen items stay in the list, so the button mark stays until
        // clearNewMark runs.
        newMarkList.clear();
        newMarkList.addAll(ListStream.from(getFilterList())
                .filter(it -> it.hasNewMark() && !(it.getStatusInfo().getNewMarkStatus() instanceof NewMarkStatus.Cleared))
                .map(FilterViewModel::markNewMarkSeen)
                .toList());
    }

    /**
     * Loads a downloaded filter's resources into the model itself (populate). If loading fails the
     * model stays unpopulated, and the next call tries again.
     */
    static void loadFilterResourceModel(SodaFilterListModel model) {
        try {
            model.populate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 아직 보지 않은 New 상태라면 본 상태로 바꾸고 DB에 반영한다.
    private static SodaFilterListModel markNewMarkSeen(SodaFilterListModel model) {
        // Only Unseen changes; Seen and other statuses pass through untouched, so a mark is
        // written to the database once per transition.
        if (model.getStatusInfo().getNewMarkStatus() instanceof NewMarkStatus.Unseen) {
            model.getStatusInfo().setNewMarkStatus(NewMarkStatus.Companion.getSeen());
            DatabaseHolder.INSTANCE.post(() -> DatabaseHolder.INSTANCE.getFilterRepository().update(model.getStatusInfo()));
        }
        return model;
    }

    /**
     * Returns SodaFilterListModel.NULL on a miss, while findLocalFilterByFilterId returns null.
     */
    public SodaFilterListModel find(SodaFilterListModel.SodaFilterListModelType type, int id) {
        return ListStream.from(getFilterList())
                .filter(it -> it != null && it.sodaFilterListModelType == type && it.getId() == id)
                .findFirst()
                .orElse(SodaFilterListModel.NULL);
    }

    /**
     * 필터 목록에서 Filter 타입 중 해당 아이디의 필터를 찾는다.
     *
     * @param filterId 검색할 필터아이디
     * @return 찾은 필터, 없으면 null
     */
    @Nullable
    public SodaFilterListModel findLocalFilterByFilterId(int filterId) {
        // Only Filter-type entries are considered, so an entry of another type with the same id is
        // not returned.
        return ListStream.from(getFilterList())
                .filter(it -> it.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter)
                .filter(it -> it != null && it.getId() == filterId)
                .findFirst()
                .orElse(null);
    }


    public SodaFilterListModel getDefaultFilter() {
        return find(SodaFilterListModel.SodaFilterListModelType.Filter, LutFilterModelManager.INSTANCE.getDefaultFilter().getId());
    }

    /**
     * model의 인덱스 번호를 반환한다.
     *
     * @param model SodaFilterModel
     * @return 리스트에서의 Position
     */
    public int toPosition(SodaFilterListModel model) {
        // A model with id -1 maps to -1. Any other model maps to its index, and a model that is
        // not found maps to 0 through getIndexByModel.
        if (model.getId() == -1) {
            return -1;
        }

        int idx = getIndexByModel(model);

        if (idx > 0) {
            return idx;
        } else {
            return 0;
        }
    }

    /**
     * 필터를 다운로드 중 상태로 바꾸고 다운로드를 시작한다.
     *
     * @param model 대상 모델
     */
    public void doDownloadFilter(SodaFilterListModel model) {
        // The position is taken before the status changes. The listener is told after the download
        // starts, so the row can be redrawn in its downloading state.
        int position = toPosition(model);
        model.updateReadyStatus(ReadyStatus.getDownloading());
        startDownloadFilter(model);
        if (listener != null) {
            listener.onDataChanged(position);
        }
    }

    /**
     * 선택된 필터 모델을 변경
     *
     * @param filter SodaFilterListModel
     * @param isFrontCam isFrontCam
     */
    public void setSelectedSodaFilterListModel(SodaFilterListModel filter, boolean isFrontCam) {
        // A null filter is ignored. The power is loaded from the repository for the given camera
        // side and written onto the model; no LiveData is emitted.
        if (filter == null) {
            return;
        }
        selectedSodaFilterListModel = filter;
        selectedSodaFilterListModel.setPower(getFilterPowerRepository().getPower(filter, isFrontCam));
    }

    public FilterPowerRepository getFilterPowerRepository() {
        // Defaults to the rear camera when nothing set it earlier.
        if (powerRepository == null) {
            //default는 후면으로 한다.
            powerRepository = new FilterPowerRepository(false);
        }

        return powerRepository;
    }

    public void initPowerRepository(boolean isFrontCam) {
        // Replaces the repository, so powers held in memory by the old instance are dropped.
        powerRepository = new FilterPowerRepository(isFrontCam);
    }

    /**
     *  필터의 세기 값을 초기화한다.
     *
     * @param isFrontCam isFrontCam
     */
    public void resetFilterPower(boolean isFrontCam) {
        getFilterPowerRepository().resetPower(selectedSodaFilterListModel, isFrontCam);
    }

    /**
     * Re-emits when a list is already loaded, so an observer attached late still gets a callback;
     * every other active observer is called again too.
     */
    public void observeData(LifecycleOwner lifecycleOwner, Observer<Void> filterListObserver) {
        onLoadFilterList.observe(lifecycleOwner, filterListObserver);
        if (getFilterList().size() > 0) {
            onLoadFilterList.setValue(null);
        }
    }

    public void readDbData() {
        // Detaches the shared observer from the previous LiveData before fetching a new one, so
        // only the current list feeds onListLoaded. Without an owner yet, setLifeCycleOwner
        // attaches it later.
        isLoading = true;
        if (filterListLiveData != null)
            filterListLiveData.removeObserver(onListLoadedObserver);

        filterListLiveData = FilterDataRepository.INSTANCE.makeFilterList();
        if (lifecycleOwner != null && !filterListLiveData.hasActiveObservers()) {
            filterListLiveData.observe(lifecycleOwner, onListLoadedObserver);
        }
    }

    public void forceReadDbData() {
        // The force flag is set on the repository before the reload, so the makeFilterList call
        // inside readDbData sees it.
        FilterDataRepository.INSTANCE.setForceRequest(true);
        readDbData();
    }

    /**
     * 선택된 필터의 세기 값을 저장한다.
     *
     * @param model       SodaFilterListModel
     * @param isFrontCamera isFrontCam
     */
    public void saveFilterPower(SodaFilterListModel model, boolean isFrontCamera) {
        // Copies the model's current power into the repository, then persists it. Script-based LUT
        // filters also save their makeup power to CameraPrefs.
        getFilterPowerRepository().setPower(model, isFrontCamera, model.getPower());
        getFilterPowerRepository().savePower(model, isFrontCamera);
        if(model.lutFilterModel.isScript()) {
            CameraPrefs.getInstance().saveMakeUpPower(model.lutFilterModel);
        }
    }

    /**
     * 선택된 필터 모델을 반환한다.
     *
     * @return SodaFilterListModel
     */
    @Override
    public SodaFilterListModel getSelectedSodaFilterModel() {
        return selectedSodaFilterListModel;
    }

    // 이전 필터 검색, 필터가 없는 경우에는 처리하지 않는다.
    public SodaFilterListModel getPrev(SodaFilterListModel filterListModel) {

        // Steps back with wrap-around and skips one DividingLine. For [A, line, B], the previous
        // of B goes from index 2 to 1, skips the line and gives A; the previous of A wraps to
        // index 2 and gives B. A Failed result recurses to step again. An empty list returns the
        // input.
        List<SodaFilterListModel> filterList = getFilterList();
        int modelPosition = getIndexByModel(filterListModel);

        modelPosition--;
        if (modelPosition < 0) {
            modelPosition = filterList.size() - 1;
        }

        if (filterList.size() > 0) {
            if (filterList.get(modelPosition).sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.DividingLine) {
                modelPosition--;
            }
            filterListModel = filterList.get(modelPosition >= 0 ? modelPosition : filterList.size() - 1);
            if (filterListModel.getReadyStatus() instanceof ReadyStatus.Failed) {
                filterListModel = getPrev(filterListModel);
            }
        }
        return filterListModel;
    }

    // 다음 필터 검색, 필터가 없는 경우에는 처리하지 않는다.
    public SodaFilterListModel getNext(SodaFilterListModel filterListModel) {

        // The mirror of getPrev. For [A, line, B], the next of A is index 1, which is the line, so
        // it moves to 2 and gives B; the next of B is 3, past the size, and wraps to 0, giving A.
        // A Failed result steps again.
        List<SodaFilterListModel> filterList = getFilterList();
        int modelPosition = getIndexByModel(filterListModel);

        modelPosition++;
        if (modelPosition >= size()) {
            modelPosition = 0;
        }

        if (filterList.size() > 0) {
            if (filterList.get(modelPosition).sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.DividingLine) {
                modelPosition++;
            }
            filterListModel = filterList.get(modelPosition < filterList.size() ? modelPosition : 0);
            if (filterListModel.getReadyStatus() instanceof ReadyStatus.Failed) {
                filterListModel = getNext(filterListModel);
            }
        }

        return filterListModel;
    }

    @Nullable
    public SodaFilterListModel getFirstNewMarkFilter() {
        return ListStream.from(getFilterList())
                .filter(SodaFilterListModel::hasNewMark)
                .findFirst()
                .orElse(null);
    }

    public void startDownloadFilter(SodaFilterListModel model) {
        // The completion listener is registered before the download starts, so the result cannot
        // be missed. The callback looks the filter up again by id in current, because the list may
        // have been reloaded while downloading.
        SodaDownloadService.addCompleteListener(model.getDownloadUrl(), result -> {

            // 필터 선택을 했지만 값이 사라진 경우 값이 없을 수 있다.
            SodaFilterListModel downloadFilter = findLocalFilterByFilterId(model.getId());
            if (downloadFilter == null)
                return;

            boolean success = result.success;
            if (success) {
                try {
                    // A populate failure is handled like a failed download: the status becomes
                    // failOnce and success is reported as false.
                    downloadFilter.populate();
                    downloadFilter.updateReadyStatus(ReadyStatus.getReady());
                } catch (Exception e) {
                    downloadFilter.updateReadyStatus(ReadyStatus.Companion.getFailOnce());
                    success = false;
                }
            } else {
                downloadFilter.updateReadyStatus(ReadyStatus.Companion.getFailOnce());
            }

            // 다운로드 성공에 대한 필터 처리
            downloadedFilter.setValue(new Pair<>(success, downloadFilter));

        });

        // The zip is downloaded to the model's local path and unpacked using the model's password.
        SodaDownloadService.startDownloadUnzip(SodaApplication.getContext(), model.getDownloadUrl(), model.getDownloadLocalPath(), model.getPassword());
    }

    /**
     * Writes the shared static FilterOasisParam fields: exposure comes from the camera model,
     * contrast is fixed at 1.0, and intensity is read from the power repository for that camera
     * side and mirrored onto the selected model.
     */
    public void resetFilterParam(CameraModel cm) {
        FilterOasisParam.exposure = cm.exposure;
        FilterOasisParam.contrast = 1.0F;
        FilterOasisParam.filterIntensity = getFilterPowerRepository().getPower(getSelectedSodaFilterModel(), cm.isFrontCamera);
        getSelectedSodaFilterModel().setPower(FilterOasisParam.filterIntensity);
    }
}
