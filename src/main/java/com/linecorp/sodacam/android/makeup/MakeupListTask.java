/*
 * Reads the eTag stored under key 3L in the background step, then, if the network is connected,
 * requests the makeup list with that eTag and hands the response to MakeupListCallback, which
 * caches a fresh result.
 */
package com.linecorp.sodacam.android.makeup;

import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.infra.serverapi.ApiClient;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.NetworkChecker;

public final class MakeupListTask implements AsyncCommand {

    @NotNull
    private String eTag = "";

    @Override
    public boolean executeExceptionSafely() {
        eTag = DatabaseHolder.INSTANCE.getEtagRepository().getEtagString(3L);
        return true;
    }

    /**
     * Uses the eTag that executeExceptionSafely read, so that call must come first; the success
     * flag and exception are ignored.
     */
    @Override
    public void onResult(boolean success, @Nullable Exception exception) {
        // With no connection nothing is sent and the cached list stays as it was.
        if (NetworkChecker.INSTANCE.isNetworkConnected()) {
            ApiClient.getService().getMakeupList(eTag).enqueue(new MakeupListCallback());
        }
    }

    MakeupListTask() {
    }
}
