package com.braredor.android.yrkad.adapter;

/**
 * A load callback that a controller also hears clicks through: a load success resets the
 * controller's channel walk, a failure refreshes it, and a click on the shown ad is a click.
 */
public abstract class AdEventAdapter implements AdRequest2 {

    public abstract void onClick();

    public abstract void onReset();

    public abstract void onRefresh();

    public final void onAdClicked() {
        onClick();
    }

    @Override
    public final void onLoadSuccess() {
        onReset();
    }

    @Override
    public final void onLoadFail() {
        onRefresh();
    }
}
