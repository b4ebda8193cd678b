/*
 * Pairs the native ad options with a map from visual key to NativeTemplateAdView.Factory, so each
 * visual can have its own view factory. Instances are immutable data, and changes go through
 * Builder. A Builder starts from defaults or, through buildUpon, from an existing instance.
 * Because the builder copies the source map, adding factories never alters the options it started
 * from.
 */
package com.naver.gfpsdk

import com.naver.gfpsdk.mediation.NativeTemplateAdView

data class GfpNativeTemplateOptions @JvmOverloads constructor(
    val nativeAdOptions: GfpNativeAdOptions = GfpNativeAdOptions.Builder().build(),
    val nativeTemplateAdViewFactories: Map<String, NativeTemplateAdView.Factory> = emptyMap(),
) {
    companion object {
        const val DEFAULT_VISUAL_KEY = "default_visual_key"
    }

    /**
     * Returns a new builder with the same initial values of {@link #GfpNativeTemplateOptions}.
     */
    fun buildUpon(): Builder {
        return Builder(this)
    }

    class Builder internal constructor(nativeTemplateOptions: GfpNativeTemplateOptions) {
        private var nativeAdOptions: GfpNativeAdOptions = nativeTemplateOptions.nativeAdOptions
        /**
         * toMutableMap copies the source entries, so putting factories here leaves the map of the
         * options passed in untouched.
         */
        private val nativeTemplateAdViewFactories: MutableMap<String, NativeTemplateAdView.Factory> =
            nativeTemplateOptions.nativeTemplateAdViewFactories.toMutableMap()

        /**
         * Seeds the builder from an all-default instance, so nativeAdOptions starts as a freshly
         * built GfpNativeAdOptions and the factory map starts empty.
         */
        constructor() : this(GfpNativeTemplateOptions())

        fun setNativeAdOptions(nativeAdOptions: GfpNativeAdOptions) = apply {
            this.nativeAdOptions = nativeAdOptions
        }

        /**
         * Adds a NativeTemplateAdView.Factory for rendering a particular visual of the native ad.
         * @param visualKey a key that identifies a particular visual of the native ad.
         * @param nativeTemplateAdViewFactory the NativeTemplateAdView.Factory
         */
        fun addNativeTemplateAdViewFactory(
            visualKey: String,
            nativeTemplateAdViewFactory: NativeTemplateAdView.Factory
        ) = apply {
            // A repeated key overwrites the earlier entry; adding factory A and then factory B
            // under key "x" leaves only B.
            nativeTemplateAdViewFactories[visualKey] = nativeTemplateAdViewFactory
        }

        /**
         * Passes a copy of the builder's map, so the built options and this builder do not share
         * one map.
         */
        fun build(): GfpNativeTemplateOptions =
            GfpNativeTemplateOptions(nativeAdOptions, nativeTemplateAdViewFactories.toMap())
    }
}
