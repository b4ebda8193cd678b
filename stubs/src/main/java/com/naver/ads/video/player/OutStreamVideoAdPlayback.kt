// Stand-in for the NAVER ads SDK's out-stream video playback view (the SDK is not served): a plain
// container; no ad video is ever played in it.
package com.naver.ads.video.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class OutStreamVideoAdPlayback @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
