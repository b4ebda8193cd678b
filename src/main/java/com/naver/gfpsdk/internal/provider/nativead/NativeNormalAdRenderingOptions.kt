/*
 * Bundles what a normal native ad needs to render: the click handler, clickable views keyed by
 * string, the GfpNativeAdView and its native ad options.
 */
package com.naver.gfpsdk.internal.provider.nativead

import android.view.View

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeAdView

data class NativeNormalAdRenderingOptions(
    override val clickHandler: ClickHandler,
    override val clickableViews: Map<String, View>,
    val adView: GfpNativeAdView,
    val nativeAdOptions: GfpNativeAdOptions,
) : NativeAdRenderingOptions
