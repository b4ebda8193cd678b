/*
 * Adapts a loaded Meta NativeBannerAd to NativeNormalApi so the SDK can read its headline, body,
 * social context, call to action and advertiser name straight from the ad. The icon and the view
 * tracker are built once, when the object is constructed. A banner carries no large image or
 * media, so those getters return null or an UNKNOWN media value. Instances are made through
 * prepare, which checks the required fields first and reports either onPrepared or a no-fill error
 * to the callback.
 */
package com.naver.gfpsdk.mediation

import android.net.Uri
import android.view.ViewGroup
import com.facebook.ads.NativeBannerAd
import com.naver.ads.util.Validate
import com.naver.gfpsdk.EventTrackingStatType
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.GfpMediaData
import com.naver.gfpsdk.GfpMediaType
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.Image
import com.naver.gfpsdk.internal.GfpMediaDataImpl
import com.naver.gfpsdk.internal.services.adcall.RenderType

class FanNativeBannerApi(
    nativeAdOptions: GfpNativeAdOptions,
    val nativeAd: NativeBannerAd,
    callback: NativeNormalApi.Callback
) : NativeNormalApi(nativeAdOptions, callback) {
    // A blank icon URL yields no URI.
    private val icon: Image = FanImage(
        nativeAd.preloadedIconViewDrawable,
        nativeAd.adIcon
            ?.url
            ?.takeIf { it.isNotBlank() }
            ?.let { Uri.parse(it) })

    /**
     * Created once per api object, so every call to getTracker returns this same tracker.
     */
    private val fanTracker: FanNativeBannerAdTracker = FanNativeBannerAdTracker(nativeAdOptions, nativeAd)

    override fun isAdInvalidated(): Boolean {
        return nativeAd.isAdInvalidated
    }

    override fun getRenderType(): RenderType {
        return RenderType.FAN
    }

    override fun getTitle(): String? {
        return nativeAd.adHeadline
    }

    override fun getBody(): String? {
        return nativeAd.adBodyText
    }

    override fun getSocialContext(): String? {
        return nativeAd.adSocialContext
    }

    override fun getCallToAction(): String? {
        return nativeAd.adCallToAction
    }

    override fun getAdvertiserName(): String? {
        return nativeAd.advertiserName
    }

    override fun getIcon(): Image {
        return icon
    }

    override fun getIconAltText(): String? {
        return null
    }

    override fun getImage(): Image? {
        return null
    }

    override fun getMediaAltText(): String? {
        return null
    }

    /**
     * A new UNKNOWN media object with the value -1f is built on each call, since a banner has no
     * media.
     */
    override fun getMediaData(): GfpMediaData {
        return GfpMediaDataImpl(GfpMediaType.UNKNOWN, -1f)
    }

    override fun getTracker(): NativeNormalAdTracker<out ViewGroup> {
        return fanTracker
    }

    companion object {
        @JvmStatic
        internal fun prepare(
            nativeAdOptions: GfpNativeAdOptions,
            nativeAd: NativeBannerAd,
            callback: Callback
        ) {
            // Any exception thrown by these checks or by the constructor, including the icon
            // setup, is caught below, so callers get exactly one of onPrepared or onApiError.
            try {
                Validate.checkNotNull(nativeAd.adHeadline)
                Validate.checkNotNull(nativeAd.adBodyText)
                Validate.checkNotNull(nativeAd.adCallToAction)
                Validate.checkNotNull(nativeAd.adIcon)

                callback.onPrepared(FanNativeBannerApi(nativeAdOptions, nativeAd, callback))
            } catch (e: Exception) {
                // The exception's message becomes the error text, so it may be null.
                callback.onApiError(
                    GfpError(
                        GfpErrorType.LOAD_NO_FILL_ERROR,
                        "GFP_NO_FILL",
                        e.message,
                        EventTrackingStatType.NO_FILL
                    )
                )
            }
        }
    }
}
