package com.naver.gfpsdk;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.provider.GfpAdAdapter;

/**
 * How one picked adapter is driven for its ad type: requestAd keeps the listener that the adapter's
 * outcome goes to (the subclass starts the adapter's own request), destroy destroys the adapter and
 * drops the listener.
 */
abstract class AdapterStrategy<T extends GfpAdAdapter> {

    @NonNull
    protected final T adapter;

    @Nullable
    protected AdapterProcessorListener adapterProcessorListener;

    AdapterStrategy(@NonNull T adapter) {
        this.adapter = adapter;
    }

    @CallSuper
    void requestAd(@NonNull AdapterProcessorListener adapterProcessorListener) {
        this.adapterProcessorListener = adapterProcessorListener;
    }

    @CallSuper
    void destroy() {
        adapterProcessorListener = null;
        adapter.destroy();
    }
}
