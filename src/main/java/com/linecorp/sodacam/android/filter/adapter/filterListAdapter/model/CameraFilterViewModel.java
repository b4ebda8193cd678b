package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.NetworkChecker;
import unnamed.CameraEventController;
import unnamed.CameraPrefs;
import kotlin.Metadata;
import unnamed.ReadyStatus;
import unnamed.ResourceStrings;

@Metadata(d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u000b\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J8\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\u0010\u001a\u00020\u000e2\u0006\u0010\u0011\u001a\u00020\u000e2\u0006\u0010\u0012\u001a\u00020\u000eH\u0002J\u0010\u0010\u0013\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fH\u0014J\u001e\u0010\u0014\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0012\u001a\u00020\u000eJ.\u0010\u0014\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\u0011\u001a\u00020\u000e2\u0006\u0010\u0012\u001a\u00020\u000eJ\u0006\u0010\u0015\u001a\u00020\nJ\u001e\u0010\u0016\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0012\u001a\u00020\u000eJ\u000e\u0010\u0017\u001a\u00020\n2\u0006\u0010\u0012\u001a\u00020\u000eJ\u000e\u0010\u0018\u001a\u00020\n2\u0006\u0010\u0012\u001a\u00020\u000eR\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\u0019", d2 = {"Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/CameraFilterViewModel;", "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/FilterViewModel;", "()V", "eventController", "Lcom/linecorp/sodacam/android/camera/controller/CameraEventController;", "getEventController", "()Lcom/linecorp/sodacam/android/camera/controller/CameraEventController;", "setEventController", "(Lcom/linecorp/sodacam/android/camera/controller/CameraEventController;)V", "changeFilter", "", "sodaFilterListModel", "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/SodaFilterListModel;", "bySwipe", "", "needSmoothScroll", "showTooltip", "byUser", "isFrontCamera", "downloadFilter", "onClickFilter", "onClickFilterVisibility", "onSelectFilter", "selectFilterNext", "selectFilterPrev", "app_globalArmAllRelease"}, mv = {1, 1, 15})
public final class CameraFilterViewModel extends FilterViewModel {
    @org.jetbrains.annotations.Nullable()
    private CameraEventController eventController;
    
    public CameraFilterViewModel() {
        super();
    }
    
    @org.jetbrains.annotations.Nullable()
    public final CameraEventController getEventController() {
        return eventController;
    }
    
    public final void setEventController(@org.jetbrains.annotations.Nullable()
    CameraEventController eventController) {
        this.eventController = eventController;
    }
    
    public final void onClickFilter(@org.jetbrains.annotations.NotNull()
    SodaFilterListModel sodaFilterListModel, boolean bySwipe, boolean isFrontCamera) {
        onClickFilter(sodaFilterListModel, bySwipe, true, true, isFrontCamera);
    }
    
    public final void onClickFilter(@org.jetbrains.annotations.NotNull()
    SodaFilterListModel sodaFilterListModel, boolean bySwipe, boolean needSmoothScroll, boolean byUser, boolean isFrontCamera) {
        setLastClickedSodaFilterListModel(sodaFilterListModel);
        if (getSelectedSodaFilterModel() == sodaFilterListModel) {
            // a second click on the selected filter toggles the filter power control
            if (sodaFilterListModel.isNotOriginal()) {
                setFilterPowerVisibility(!isFilterPowerVisibility());
                CameraEventController eventController = this.eventController;
                if (eventController != null) {
                    eventController.refreshFilterView();
                }
            }
            return;
        }
        sodaFilterListModel.updateUsedDate(System.currentTimeMillis());
        if (sodaFilterListModel.getReadyStatus() instanceof ReadyStatus.Ready) {
            changeFilter(sodaFilterListModel, bySwipe, needSmoothScroll, true, byUser, isFrontCamera);
        } else if (!(sodaFilterListModel.getReadyStatus() instanceof ReadyStatus.Downloading)) {
            downloadFilter(sodaFilterListModel);
        }
    }
    
    public final void onClickFilterVisibility() {
        if (isFilterListVisibility()) {
            setFilterPowerVisibility(true);
        }
        setFilterListVisibility(!isFilterListVisibility());
        CameraEventController eventController = this.eventController;
        if (eventController != null) {
            eventController.onFilterListVisibilityChanged();
        }
        CameraEventController eventController1 = this.eventController;
        if (eventController1 != null) {
            eventController1.refreshFilterView();
        }
    }
    
    public final void onSelectFilter(@org.jetbrains.annotations.NotNull()
    SodaFilterListModel sodaFilterListModel, boolean bySwipe, boolean isFrontCamera) {
        setLastClickedSodaFilterListModel(sodaFilterListModel);
        if (getSelectedSodaFilterModel() == sodaFilterListModel) {
            CameraEventController eventController = this.eventController;
            if (eventController != null) {
                eventController.refreshFilterView();
            }
            return;
        }
        sodaFilterListModel.updateUsedDate(System.currentTimeMillis());
        if (sodaFilterListModel.getReadyStatus() instanceof ReadyStatus.Ready) {
            changeFilter(sodaFilterListModel, bySwipe, false, false, false, isFrontCamera);
        } else if (!(sodaFilterListModel.getReadyStatus() instanceof ReadyStatus.Downloading)) {
            downloadFilter(sodaFilterListModel);
        }
    }
    
    public final void selectFilterNext(boolean isFrontCamera) {
        SodaFilterListModel next = getNext(getSelectedSodaFilterModel());
        onClickFilter(next, true, isFrontCamera);
    }
    
    public final void selectFilterPrev(boolean isFrontCamera) {
        SodaFilterListModel prev = getPrev(getSelectedSodaFilterModel());
        onClickFilter(prev, true, isFrontCamera);
    }
    
    private final void changeFilter(SodaFilterListModel sodaFilterListModel, boolean bySwipe, boolean needSmoothScroll, boolean showTooltip, boolean byUser, boolean isFrontCamera) {
        int prevPosition = toPosition(getSelectedSodaFilterModel());
        setSelectedSodaFilterListModel(sodaFilterListModel, isFrontCamera);
        CameraPrefs.getInstance().saveSelectedFilter(getSelectedSodaFilterModel());
        CameraEventController eventController = this.eventController;
        if (eventController != null) {
            eventController.onFilterChanged(prevPosition, needSmoothScroll, showTooltip, byUser);
        }
        CameraEventController eventController1 = this.eventController;
        if (eventController1 != null) {
            eventController1.refreshFilterView();
        }
        String iconName = getSelectedSodaFilterModel().filterItemInfo.getIconName();
        if (byUser) {
            if (bySwipe) {
                AceLogger.logEvent("camera", "preview", "swipeFilter", iconName);
            } else {
                AceLogger.logEvent("camera", "filter", "selectFilter", iconName);
            }
        }
    }
    
    @java.lang.Override()
    protected void downloadFilter(@org.jetbrains.annotations.NotNull()
    SodaFilterListModel sodaFilterListModel) {
        int position = toPosition(sodaFilterListModel);
        if (NetworkChecker.INSTANCE.isNetworkAvailable()) {
            sodaFilterListModel.updateReadyStatus(ReadyStatus.Companion.getDownloading());
            CameraEventController eventController = this.eventController;
            if (eventController != null) {
                eventController.onFilterItemChanged(position);
            }
            doDownloadFilter(sodaFilterListModel);
            AceLogger.logEvent("camera", "preview", "doDownloadFilter", sodaFilterListModel.filterItemInfo.getIconName());
        } else {
            CameraEventController eventController = this.eventController;
            if (eventController != null) {
                eventController.showToast(ResourceStrings.getString(R.string.alert_network_error));
            }
            sodaFilterListModel.updateReadyStatus(ReadyStatus.Companion.getFailed());
            CameraEventController eventController1 = this.eventController;
            if (eventController1 != null) {
                eventController1.onFilterItemChanged(position);
            }
        }
    }
}
