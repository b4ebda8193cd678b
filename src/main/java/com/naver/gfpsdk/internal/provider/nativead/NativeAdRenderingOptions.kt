package com.naver.gfpsdk.internal.provider.nativead

import android.view.View
import com.naver.ads.util.ClickHandler

/**
 * What every native ad needs to render: the click handler and the clickable views keyed by string.
 */
interface NativeAdRenderingOptions {
    val clickHandler: ClickHandler
    val clickableViews: Map<String, View>
}
