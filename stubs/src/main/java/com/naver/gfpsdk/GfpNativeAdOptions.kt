// Stand-in for the GFP SDK's GfpNativeAdOptions (the SDK is not served): the options a native ad request
// carries (AdChoices corner, media view, theme, video options), in the form of the project's GfpNativeSimpleAdOptions.
package com.naver.gfpsdk

import com.naver.gfpsdk.internal.GfpNativeVideoOptions

class GfpNativeAdOptions private constructor(builder: Builder) {

    val theme: GfpTheme? = builder.theme
    val adChoicesPlacement: Int = builder.adChoicesPlacement
    val videoOptions: GfpNativeVideoOptions = builder.videoOptions
    private val hasMediaView: Boolean = builder.hasMediaView

    fun hasMediaView(): Boolean = hasMediaView

    class Builder {
        internal var theme: GfpTheme? = null
        internal var adChoicesPlacement: Int = 1 // top right, GfpNativeSimpleAdOptions.ADCHOICES_TOP_RIGHT
        internal var hasMediaView: Boolean = false
        internal var videoOptions: GfpNativeVideoOptions = GfpNativeVideoOptions()

        fun setTheme(theme: GfpTheme?): Builder = apply { this.theme = theme }

        fun setAdChoicesPlacement(adChoicesPlacement: Int): Builder = apply { this.adChoicesPlacement = adChoicesPlacement }

        fun setHasMediaView(hasMediaView: Boolean): Builder = apply { this.hasMediaView = hasMediaView }

        fun setVideoOptions(videoOptions: GfpNativeVideoOptions): Builder = apply { this.videoOptions = videoOptions }

        fun build(): GfpNativeAdOptions = GfpNativeAdOptions(this)
    }

    fun buildUpon(): Builder = Builder().setTheme(theme).setAdChoicesPlacement(adChoicesPlacement).setHasMediaView(hasMediaView)
        .setVideoOptions(videoOptions)
}
