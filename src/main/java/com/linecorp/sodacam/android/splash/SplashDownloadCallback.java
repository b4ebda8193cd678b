/*
 * Records whether one splash file downloaded, then saves the manager's whole shared splash model,
 * so the stored info carries this entry's flag along with every other entry.
 */
package com.linecorp.sodacam.android.splash;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.splash.model.SplashData;

import unnamed.SplashInfoStore;

class SplashDownloadCallback implements SodaDownloadService.DownloadCallback {

    final SplashManager splashManager;
    final SplashData splashData;

    SplashDownloadCallback(SplashManager splashManager, final SplashData splashData) {
        this.splashManager = splashManager;
        this.splashData = splashData;
    }

    @Override
    public void onComplete(final DownloadResult result) {
        splashData.setDownloaded(result.success);
        SplashInfoStore.getInstance().saveSplashInfo(splashManager.splashModel);
    }
}
