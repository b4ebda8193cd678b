/*
 * Handles the splash list from the server. A null answer, a null result or an empty list clears
 * the stored splash info. Otherwise the result becomes the manager's shared model, old files are
 * pruned, downloads are started, display times are merged and the model is saved. Subscription and
 * errors are ignored, so a failed request leaves stored info unchanged.
 */
package com.linecorp.sodacam.android.splash;

import android.content.Context;

import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonSplashList;
import com.linecorp.sodacam.android.splash.model.SplashModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.SingleObserver;
import unnamed.SplashInfoStore;

class SplashListCallback implements SingleObserver {

    final SplashManager splashManager;
    final Context context;

    SplashListCallback(SplashManager splashManager, Context context) {
        this.splashManager = splashManager;
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable event) {
    }

    @Override
    public void onSuccess(Object data) {
        JsonSplashList splashesResult = (JsonSplashList) data;
        if (splashesResult == null) {
            SplashInfoStore.getInstance().clearSplashInfo();
        }
        else {
            // Assigned before the checks, so a null result also leaves the manager's model null.
            splashManager.splashModel = splashesResult.result;
            if (splashManager.splashModel == null) {
                SplashInfoStore.getInstance().clearSplashInfo();
            }
            else if (CollectionUtils.isEmpty(splashManager.splashModel.getSplashes())) {
                SplashInfoStore.getInstance().clearSplashInfo();
            }
            else {
                splashManager.deleteObsoleteFiles(splashManager.splashModel);
                splashManager.downloadSplashes(context, splashManager.splashModel);
                // Merged before saving so the stored model holds the merged display times.
                splashManager.mergeDisplayTimes(splashManager.splashModel);
                SplashInfoStore.getInstance().saveSplashInfo(splashManager.splashModel);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
    }
}
