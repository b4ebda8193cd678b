// Stand-in for the GFP SDK's native template ad view (the SDK is not served): a frame that an app-given
// factory makes for one visual key of GfpNativeTemplateOptions. No ad is ever bound into one.
package com.naver.gfpsdk.mediation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class NativeTemplateAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface Factory {
        fun create(context: Context): NativeTemplateAdView
    }
}
