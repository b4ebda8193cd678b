package com.naver.gfpsdk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import com.naver.ads.NasLogger
import com.naver.ads.util.Validate
import com.naver.gfpsdk.internal.provider.PreDefinedResourceKeys
import com.naver.gfpsdk.mediation.NativeNormalApi

/**
 * Defines the custom ad view for a [GfpNativeAd]. The app lays out its own asset views (title,
 * body, icon, call to action, advertiser, notice, extra texts) inside an assets container and
 * registers them here; [setNativeAd] then has the ad's network track this view, with those views as
 * the clickable ones. [additionalContainer] stays above every other child (it holds the ad mute
 * view).
 */
public class GfpNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal var api: NativeNormalApi? = null

    public val additionalContainer: FrameLayout = FrameLayout(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    public var assetsContainer: ViewGroup? = null
    public var mediaView: GfpMediaView? = null
    public var adChoicesView: GfpAdChoicesView? = null
    public var iconView: ImageView? = null
    public var titleView: View? = null
    public var bodyView: View? = null
    public var callToActionView: View? = null
    public var advertiserView: View? = null
    public var noticeView: View? = null

    private val extraTextViews = mutableMapOf<String, View?>()

    init {
        addView(additionalContainer)
    }

    public fun setExtraTextView(key: String, view: View?) {
        extraTextViews[key] = view
    }

    /** The registered asset views, keyed by the ad's resource keys (extra texts by their own key). */
    internal val clickableViews: Map<String, View?>
        get() = (extraTextViews + mapOf(
            PreDefinedResourceKeys.TITLE to titleView,
            PreDefinedResourceKeys.BODY to bodyView,
            PreDefinedResourceKeys.ICON to iconView,
            PreDefinedResourceKeys.CALL_TO_ACTION to callToActionView,
            PreDefinedResourceKeys.ADVERTISER to advertiserView,
            PreDefinedResourceKeys.NOTICE to noticeView,
        )).filterValues { it != null }

    /** The direct child that carries [tag], if it is a ViewGroup. */
    public fun findInnerAdView(tag: Any): ViewGroup? =
        children.firstOrNull { it.tag == tag } as? ViewGroup

    /** Every insertion raises additionalContainer again, so it is always topmost. */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        super.bringChildToFront(additionalContainer)
    }

    override fun removeView(view: View?) {
        // the additional container stays
        if (additionalContainer == view) {
            return
        }
        super.removeView(view)
    }

    /**
     * Associates the [GfpNativeAd] with this view. An api tracks one view at a time: the previous
     * view is released from this api, and this view from its old api, before the new tracking
     * starts.
     */
    public fun setNativeAd(nativeAd: GfpNativeAd) {
        val api = Validate.checkNotNull(nativeAd.api, "NativeNormalApi is null.")
        val previousAdView = api.trackedAdView
        if (previousAdView == this) {
            NasLogger.i(LOG_TAG, "Same 'GfpNativeAdView' and 'NativeNormalApi', so no need to track it back.")
            return
        }

        if (previousAdView != null) {
            previousAdView.api?.untrackView(previousAdView)
            previousAdView.api = null
        }

        this.api?.untrackView(this)
        this.api = api
        api.getMediaAltText()?.also { mediaView?.contentDescription = it }
        api.trackView(this)
    }

    private companion object {
        private const val LOG_TAG = "GfpNativeAdView"
    }
}
