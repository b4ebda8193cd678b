// Stand-in for the GFP SDK's GfpAdMuteView (the SDK is not served): the layer a native simple ad view
// lays over its media (or over the whole ad view, when placed in its corner) to hold the ad-choices
// container. It shows only what is added to that container.
package com.naver.gfpsdk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class GfpAdMuteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** True when the view covers the whole ad view rather than the media view. */
    var isPlaceInAdViewCorner: Boolean = false

    val adChoicesContainer: FrameLayout = FrameLayout(context)

    init {
        addView(adChoicesContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Told when the user opens the ad's privacy page or mutes the ad for a reason (its code). */
    interface Callback {
        fun onPrivacyClicked()

        fun onAdMuted(feedbackCode: String)
    }
}
