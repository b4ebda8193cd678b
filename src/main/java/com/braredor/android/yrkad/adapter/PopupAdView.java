package com.braredor.android.yrkad.adapter;

import android.view.ViewGroup;

/**
 * A popup controller's ad view: the container the popup goes into, and the duration of the popup's
 * slide in and out (0 for none), which the popup channel reads when it shows.
 */
public class PopupAdView extends BannerViewImpl {

    public final long animDuration;

    public PopupAdView(ViewGroup container, long animDuration) {
        super(container);
        this.animDuration = animDuration;
    }
}
