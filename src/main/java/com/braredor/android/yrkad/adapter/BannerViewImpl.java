package com.braredor.android.yrkad.adapter;

import android.view.ViewGroup;

/**
 * The banner controller's ad view: the container the host gave for the banner, into which the
 * channels put their ad.
 */
public class BannerViewImpl implements AdBannerView {

    private final ViewGroup container;

    public BannerViewImpl(ViewGroup container) {
        this.container = container;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }
}
