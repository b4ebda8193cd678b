package com.naver.gfpsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.provider.GfpAdAdapter;

/**
 * Holds the strategy of the adapter that the mediation picked for the current ad, starts its request
 * with the mediator as the listener, and destroys it when the mediator moves on or is destroyed.
 */
final class AdapterProcessor {

    @NonNull
    private final AdapterProcessorListener listener;

    @Nullable
    private AdapterStrategy<? extends GfpAdAdapter> adapterStrategy;

    AdapterProcessor(@NonNull AdapterProcessorListener listener) {
        this.listener = listener;
    }

    /** Replaces the current strategy; the previous one is destroyed. */
    void setAdapterStrategy(@NonNull AdapterStrategy<? extends GfpAdAdapter> adapterStrategy) {
        cancel();
        this.adapterStrategy = adapterStrategy;
    }

    void requestAd() {
        if (adapterStrategy != null) {
            adapterStrategy.requestAd(listener);
        }
    }

    void cancel() {
        if (adapterStrategy != null) {
            adapterStrategy.destroy();
        }
        adapterStrategy = null;
    }

    @Nullable
    GfpAdAdapter getAdapter() {
        return adapterStrategy != null ? adapterStrategy.adapter : null;
    }

    @Nullable
    String getAdProviderName() {
        GfpAdAdapter adapter = getAdapter();
        return adapter != null ? adapter.getAdProviderName() : null;
    }
}
