// Stand-in for the NAVER ads SDK's overlay view of a resolved video ad (the SDK is not served): a plain
// frame, made by a factory; no ad video ever runs under it.
package com.naver.ads.video.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class ResolvedAdViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Factory {
        fun create(context: Context): ResolvedAdViewGroup
    }
}
