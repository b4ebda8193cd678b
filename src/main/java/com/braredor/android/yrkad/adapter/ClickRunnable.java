package com.braredor.android.yrkad.adapter;

/**
 * A splash channel's load result posted to the main thread by AbstractSplashAd.notifyLoadResult,
 * where it is handled as onLoadResult.
 */
final class ClickRunnable implements Runnable {
    private final AbstractSplashAd ad;
    private final boolean success;
    private final String message;

    ClickRunnable(AbstractSplashAd ad, boolean success, String message) {
        this.ad = ad;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        ad.onLoadResult(message, success);
    }
}
