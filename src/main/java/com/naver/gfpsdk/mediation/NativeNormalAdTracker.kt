/*
 * Base class for native-ad trackers that place the ad view's assets container inside a wrapper
 * ViewGroup of a subclass-chosen type before the subclass tracks it. trackView validates the
 * inputs, then reuses or builds that wrapper, marked with KEY_INNER_AD_VIEW, and hands it to
 * internalTrackView. untrackView optionally removes the wrapper, empties the auxiliary containers,
 * and calls internalUntrackView. The wrapper is built by reflection from innerAdViewClass.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.naver.ads.util.Validate
import com.naver.ads.util.ViewUtils
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.GfpNativeAdView

import java.lang.reflect.InvocationTargetException

internal abstract class NativeNormalAdTracker<T : ViewGroup>(
    protected val nativeAdOptions: GfpNativeAdOptions
) {
    /**
     * These are the reflection exceptions that building the wrapper can raise.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun trackView(
        adView: GfpNativeAdView,
        clickableViews: Map<String, View?>,
        friendlyObstructionViews: Set<View?>
    ) {
        Validate.checkNotNull(adView.context, "Context is null.")
        // At least one clickable view is required.
        Validate.checkMapNotEmpty(clickableViews, "Clickable views")

        val assetsContainer = Validate.checkNotNull(adView.assetsContainer, "AssetsContainer is null.")

        // When the options say there is no media view, an attached media view fails the state
        // check.
        if (nativeAdOptions.hasMediaView().not()) {
            val mediaView = adView.mediaView
            Validate.checkState(mediaView == null, "MediaView is not needed because hasMediaView is set to false.")
        }

        // Wrap the assets container in an inner ad view of the expected class, reusing a tagged parent if present.
        var innerAdView: ViewGroup? = adView.findInnerAdView(KEY_INNER_AD_VIEW)
        // A found wrapper of a different class is not reused. Instead, the container's current
        // parent is reused if it carries the tag and is of the expected class.
        if (innerAdView?.javaClass != innerAdViewClass) {
            innerAdView = assetsContainer.parent as? ViewGroup
            if (innerAdView?.tag != KEY_INNER_AD_VIEW || innerAdView?.javaClass != innerAdViewClass) {
                ViewUtils.removeFromParent(assetsContainer)
                // The wrapper is created through its constructor that takes a single Context,
                // using the ad view's context.
                innerAdView = innerAdViewClass.getDeclaredConstructor(Context::class.java).newInstance(adView.context)
                innerAdView?.tag = KEY_INNER_AD_VIEW
                innerAdView?.addView(assetsContainer)
            }
            if (innerAdView?.parent !== adView) adView.addView(innerAdView)
        }
        // The subclass receives the wrapper typed as T together with the original ad view and view
        // maps.
        internalTrackView(adView, innerAdView as T, clickableViews, friendlyObstructionViews)
    }

    /**
     * With removeInnerAdView false, the wrapper and the assets inside it stay attached. Only the
     * additional, AdChoices and media containers are emptied.
     */
    fun untrackView(adView: GfpNativeAdView, removeInnerAdView: Boolean) {
        val innerAdView = adView.findInnerAdView(KEY_INNER_AD_VIEW)
        if (removeInnerAdView && innerAdView != null) {
            innerAdView.removeAllViews()
            adView.removeView(innerAdView)
        }
        adView.additionalContainer.removeAllViews()
        adView.adChoicesView?.removeAllViews()
        adView.mediaView?.removeAllViews()

        internalUntrackView(adView)
    }

    abstract fun internalTrackView(
        adView: GfpNativeAdView,
        innerAdView: T,
        clickableViews: Map<String, View?>,
        friendlyObstructionViews: Set<View?>
    )

    abstract fun internalUntrackView(adView: GfpNativeAdView)

    /**
     * The class must declare a constructor taking only a Context, because trackView instantiates
     * it reflectively.
     */
    abstract val innerAdViewClass: Class<T>

    companion object {
        // This tag marks the wrapper so later calls can find it through findInnerAdView and reuse
        // it.
        internal const val KEY_INNER_AD_VIEW = "gfp__ad__inner_ad_view"
    }
}
