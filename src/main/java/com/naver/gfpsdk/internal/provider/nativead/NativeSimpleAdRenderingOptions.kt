/*
 * Bundles what a simple native ad needs to render: the click handler, clickable views keyed by
 * string, the GfpNativeSimpleAdView and its simple ad options.
 */
package com.naver.gfpsdk.internal.provider.nativead

import android.view.View

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.GfpNativeSimpleAdView

data class NativeSimpleAdRenderingOptions(
    override val clickHandler: ClickHandler,
    override val clickableViews: Map<String, View>,
    val adView: GfpNativeSimpleAdView,
    val nativeSimpleAdOptions: GfpNativeSimpleAdOptions,
) : NativeAdRenderingOptions
