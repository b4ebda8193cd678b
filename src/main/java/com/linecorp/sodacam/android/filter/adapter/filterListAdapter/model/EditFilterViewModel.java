package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

import unnamed.AceLogger;
import unnamed.NetworkChecker;
import kotlin.Metadata;
import unnamed.ReadyStatus;

@Metadata(d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0014\u00a8\u0006\u0007", d2 = {"Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/EditFilterViewModel;", "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/FilterViewModel;", "()V", "downloadFilter", "", "sodaFilterListModel", "Lcom/linecorp/sodacam/android/filter/adapter/filterListAdapter/model/SodaFilterListModel;", "app_globalArmAllRelease"}, mv = {1, 1, 15})
public final class EditFilterViewModel extends FilterViewModel {
    
    public EditFilterViewModel() {
        super();
    }
    
    @java.lang.Override()
    protected void downloadFilter(@org.jetbrains.annotations.NotNull()
    SodaFilterListModel sodaFilterListModel) {
        int position = toPosition(sodaFilterListModel);
        if (NetworkChecker.INSTANCE.isNetworkAvailable()) {
            sodaFilterListModel.updateReadyStatus(ReadyStatus.Companion.getDownloading());
            FilterViewModel.FilterModelDataChangedListener listener = this.listener;
            if (listener != null) {
                listener.onDataChanged(position);
            }
            doDownloadFilter(sodaFilterListModel);
            AceLogger.logEvent("camera", "preview", "doDownloadFilter", sodaFilterListModel.filterItemInfo.getIconName());
        } else {
            sodaFilterListModel.updateReadyStatus(ReadyStatus.Companion.getFailed());
            FilterViewModel.FilterModelDataChangedListener listener = this.listener;
            if (listener != null) {
                listener.onDataChanged(position);
            }
        }
    }
}
