/*
 * Background command that builds the makeup list. It reads the cached makeup response JSON from
 * the etag repository and stores it on the view model. If that response has makeups, the task
 * loads the saved statuses, reconciles them with the response versions using startTime, builds
 * resultList through populate, and prunes ids via removeMarketIdsIfNeeded. Otherwise resultList
 * gets only the built-in models. onResult reads resultList, copies it into the view model's list,
 * publishes it, clears the loading flag and calls loadDbAndRequest.
 */
package com.linecorp.sodacam.android.makeup;

import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModel;
import com.linecorp.sodacam.android.kuru.makeup.jsonmodel.MakeupModelList;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MakeupStatusInfo;

public final class MakeupLoadTask implements AsyncCommand {
    /**
     * Filled by executeExceptionSafely and read by onResult. A task instance is meant for one
     * load, since the list is never cleared.
     */
    @NotNull
    private ArrayList<MakeupItem> resultList = new ArrayList<>();
    final MakeupViewModel viewModel;
    final long startTime;

    @Override
    public boolean executeExceptionSafely() {
        MakeupModelList makeupModelList = MakeupManager.INSTANCE.getMakeupModelList();

        // The response is kept on the view model, not in a local variable, so each later step
        // reads it back. The throwNpe checks fail if that value becomes null in between.
        this.viewModel.setMakeupResponse(this.viewModel.convertJsonToMakeupData(DatabaseHolder.INSTANCE.getEtagRepository().getEtagJson(3L)));
        if (this.viewModel.getMakeupResponse() != null) {
            MakeupResponse makeupResponse = this.viewModel.getMakeupResponse();
            if (makeupResponse == null) {
                Intrinsics.throwNpe();
            }

            if (makeupResponse.makeups != null) {
                makeupResponse = this.viewModel.getMakeupResponse();
                if (makeupResponse == null) {
                    Intrinsics.throwNpe();
                }

                // A missing or empty makeups list falls through to the built-in-only list below.
                if (makeupResponse.makeups.size() != 0) {
                    this.viewModel.setMakeupStatusInfos(DatabaseHolder.INSTANCE.getMakeupStatusRepository().getMakeupStatuses());
                    List<MakeupStatusInfo> statusInfos = this.viewModel.getMakeupStatusInfos();
                    if (statusInfos == null) {
                        Intrinsics.throwNpe();
                    }

                    makeupResponse = this.viewModel.getMakeupResponse();
                    if (makeupResponse == null) {
                        Intrinsics.throwNpe();
                    }

                    ArrayList<MakeupResponseItem> makeups = makeupResponse.makeups;
                    Intrinsics.checkExpressionValueIsNotNull(makeups, "makeupResponse!!.makeups");
                    this.viewModel.updateStatusInfoByVersion(statusInfos, makeups, this.startTime);
                    // Statuses are read again after the version update, so populate sees whatever
                    // that update stored on the view model.
                    statusInfos = this.viewModel.getMakeupStatusInfos();
                    if (statusInfos == null) {
                        Intrinsics.throwNpe();
                    }

                    makeupResponse = this.viewModel.getMakeupResponse();
                    if (makeupResponse == null) {
                        Intrinsics.throwNpe();
                    }

                    this.viewModel.populate(this.resultList, makeupModelList, statusInfos, makeupResponse);
                    makeupResponse = this.viewModel.getMakeupResponse();
                    if (makeupResponse == null) {
                        Intrinsics.throwNpe();
                    }

                    this.viewModel.removeMarketIdsIfNeeded(makeupResponse);
                    return true;
                }
            }
        }

        // No cached response: fall back to the built-in makeup list
        for (MakeupModel model : makeupModelList.getList()) {
            MakeupItem item = new MakeupItem(model);
            this.resultList.add(item);
        }

        return true;
    }

    @Override
    public void onResult(boolean success, @Nullable Exception e) {
        // The view model's list is refilled in place, so its existing reference stays valid, and
        // that same list is set on the LiveData. success and e are not checked, so a failed run
        // still publishes whatever resultList holds and still calls loadDbAndRequest.
        this.viewModel.makeupItemList.clear();
        this.viewModel.makeupItemList.addAll(this.resultList);
        this.viewModel.setLoading(false);
        this.viewModel.getLiveMakeupItems().setValue(this.viewModel.makeupItemList);
        this.viewModel.loadDbAndRequest();
    }

    MakeupLoadTask(MakeupViewModel viewModel, long startTime) {
        this.viewModel = viewModel;
        this.startTime = startTime;
    }
}
