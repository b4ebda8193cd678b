package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.re.base.ad.AdStatus;
import com.braredor.android.yrkad.re.base.ad.NoAdType;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.utils.TaskManager;

/**
 * The background step of BaseAdController.loadAd that asks the ad server for the exposure plans of the
 * controller's placement. Ad services are not rebuilt (there is no ad server here), so no plan comes
 * back: the load ends on the main thread in the controller's no-plan path.
 */
final class LoadAdTask implements Runnable {
    private final BaseAdController controller;

    LoadAdTask(BaseAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        KLog.d("no ad server, so no exposure plan for " + controller.getAdTypeForLog());
        TaskManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                controller.onNoAdResult(NoAdType.NO_PLAN, AdStatus.NO_AD);
            }
        });
    }
}
