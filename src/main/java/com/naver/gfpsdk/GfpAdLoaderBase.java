/*
 * Shares one UnifiedAdApi between a builder and the loader it produces. BuilderBase creates the
 * api from a Context and AdParam, and each with* call writes its settings straight into that api.
 * build() then hands the same instance to a new GfpAdLoader. The loader's loadAd calls forward the
 * AdCallListener stored through setAdCallListener, so that listener must be set before loading to
 * be passed along. cancel drops the listener and destroys the api, and isDestroyed reports the
 * api's state from then on.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class GfpAdLoaderBase {
    /**
     * Owned by this loader, but it is the very instance the builder configured; later builder
     * calls still change it.
     */
    final UnifiedAdApi unifiedAdApi;
    /**
     * Null until setAdCallListener runs and again after cancel. loadAd forwards whatever it holds,
     * including null.
     */
    GfpDedupeManager.AdCallListener adCallListener;

    public void loadAd() {
        unifiedAdApi.loadAd(adCallListener);
    }

    /**
     * Passes the given AdParam to the api together with the current listener.
     */
    public void loadAd(@NonNull AdParam adParam) {
        unifiedAdApi.loadAd(adParam, adCallListener);
    }

    GfpAdLoaderBase(@NonNull UnifiedAdApi unifiedAdApi) {
        this.unifiedAdApi = unifiedAdApi;
    }

    /**
     * The listener is cleared before destroy, so any later loadAd passes a null listener to the
     * destroyed api.
     */
    public void cancel() {
        adCallListener = null;
        unifiedAdApi.destroy();
    }

    AdParam getAdParam(){
        return unifiedAdApi.getAdParam();
    }

    public boolean isDestroyed() {
        return unifiedAdApi.isDestroyed();
    }

    void setAdCallListener(@NonNull GfpDedupeManager.AdCallListener adCallListener) {
        this.adCallListener = adCallListener;
    }

    /**
     * The self-referencing type T lets each with* method return the concrete subclass through
     * getBuilder, so chained calls keep subclass methods available.
     */
    public static abstract class BuilderBase<T extends BuilderBase<T>> {

        protected final UnifiedAdApi unifiedAdApi;

        public T withAdListener(@NonNull AdEventListener adEventListener) {
            unifiedAdApi.setAdEventListener(adEventListener);
            return getBuilder();
        }

        public T withTimeoutMillis(@IntRange(from = 0) long timeoutMillis) {
            unifiedAdApi.setTimeoutMillis(timeoutMillis);
            return getBuilder();
        }

        public T withUserShowInterestListener(@NonNull UserShowInterestListener userShowInterestListener) {
            unifiedAdApi.setUserShowInterestListener(userShowInterestListener);
            return getBuilder();
        }

        /**
         * Builds default banner options and delegates to the two-argument overload.
         */
        public T withBannerAd(@NonNull GfpBannerAd.OnBannerAdViewLoadedListener onBannerAdViewLoadedListener) {
            return withBannerAd(
                    new GfpBannerAdOptions.Builder().build(),
                    onBannerAdViewLoadedListener
            );
        }

        public T withBannerAd(@NonNull GfpBannerAdOptions bannerAdOptions,
                              @NonNull GfpBannerAd.OnBannerAdViewLoadedListener onBannerAdViewLoadedListener) {
            unifiedAdApi.setBannerAd(bannerAdOptions, onBannerAdViewLoadedListener);
            return getBuilder();
        }

        public T withNativeAd(@NonNull GfpNativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return withNativeAd(
                    new GfpNativeAdOptions.Builder().build(),
                    onNativeAdLoadedListener
            );
        }

        public T withNativeAd(@NonNull GfpNativeAdOptions nativeAdOptions,
                              @NonNull GfpNativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            unifiedAdApi.setNativeAd(nativeAdOptions, onNativeAdLoadedListener);
            return getBuilder();
        }

        public T withNativeSimpleAd(@NonNull GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener onNativeSimpleAdViewLoadedListener) {
            return withNativeSimpleAd(
                    new GfpNativeSimpleAdOptions.Builder().build(),
                    onNativeSimpleAdViewLoadedListener
            );
        }

        public T withNativeSimpleAd(@NonNull GfpNativeSimpleAdOptions nativeSimpleAdOptions,
                                    @NonNull GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener onNativeSimpleAdLoadedListener) {
            unifiedAdApi.setNativeSimpleAd(nativeSimpleAdOptions, onNativeSimpleAdLoadedListener);
            return getBuilder();
        }

        /**
         * Each builder creates its own UnifiedAdApi, so separate builders never share
         * configuration.
         */
        protected BuilderBase(@NonNull Context context,
                              @NonNull AdParam adParam) {
            unifiedAdApi = new UnifiedAdApi(context, adParam);
        }

        /**
         * Subclasses return themselves here; chaining returns whatever this method yields.
         */
        protected abstract T getBuilder();

        /**
         * The api is handed over as is, not copied. Calling build twice yields two loaders that
         * drive the same api, and configuring the builder afterwards changes both.
         */
        public GfpAdLoader build() {
            return new GfpAdLoader(unifiedAdApi);
        }
    }
}
