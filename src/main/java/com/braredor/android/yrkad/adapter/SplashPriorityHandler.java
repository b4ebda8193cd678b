package com.braredor.android.yrkad.adapter;

/**
 * Handed to the splash controller's fetchPriority: it carries the controller that the fetched priority
 * answer belongs to.
 */
public final class SplashPriorityHandler {
    public final BaseSplashAd<?> controller;

    public SplashPriorityHandler(BaseSplashAd<?> controller) {
        this.controller = controller;
    }
}
