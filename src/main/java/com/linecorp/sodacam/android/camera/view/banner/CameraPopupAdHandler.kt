/*
 * Receives a popup banner description and either shows it directly through the view model or, for
 * the three ad-backed banner types, asks Ad for a popup ad and shows it once the ad listener
 * reports a view. handleResult2 stores the banner and its id in fields that the listener callbacks
 * read later, so the latest call decides which banner an arriving ad fills and which id analytics
 * events carry. Each ad request bumps a counter and arms a subscription on observeValidCondition.
 * Closing, clicking or failing hides the popup, notifies the PopupStateListener and releases the
 * popup ad.
 */
package com.linecorp.sodacam.android.camera.view.banner

import android.app.Activity
import android.view.View
import unnamed.BannerManager
import com.linecorp.sodacam.android.ad.Ad
import com.linecorp.sodacam.android.camera.model.PopupBannerItem
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import java.util.concurrent.TimeUnit
import unnamed.AdListener
import unnamed.AnalyticsLogger as Analytics
import unnamed.PopupSizeCalculator
import unnamed.PopupListener as PopupStateListener
import unnamed.Session
import io.reactivex.Observable as bi3
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb

class CameraPopupAdHandler(
    private val activity: Activity,
    val viewModel: CameraPopupViewModel,
    private val observeValidCondition: bi3<Boolean>,
    val listener: PopupStateListener
) {
    private val tag: String = "CameraPopupAdHandler"
    private val disposables = lo0()
    private var popupBanner: PopupBannerJson? = null
    private var hasBanner = false
    /**
     * Id from the last handleResult2 call; it labels every analytics event and is what adEvent
     * pushes to the view model.
     */
    private var bannerId: Long = 0
    /**
     * Counts ad requests for the life of this handler and is never reset; onError uses it to tell
     * a first failure from later ones.
     */
    private var adRequestCount = 0

    // Cleared once the valid condition turns false after an ad request; a presented ad is then dismissed
    private var adSdkEnabled = true

    /**
     * One callback object shared by all three request paths in handleResult2.
     */
    private val adListener = object : AdListener {
        override fun onAdPresent(adView: View, typePopup: PopupBannerJson.PopupBannerType) {
            Analytics.sendEvent("camera", "banner", "adpresent", "BN:${bannerId},PRE:0")

            // requestAd sets adSdkEnabled back to true, so once cleared only ads presented
            // before the next request are dropped.
            if(!adSdkEnabled)  {
                viewModel.reset()
                Ad.releasePopupAd()
                return
            }


            // Without a stored banner there is nothing to attach the ad view to, so the ad is
            // ignored without hiding or releasing anything.
            val banner = popupBanner ?: return

            adEvent(adView, banner, typePopup)
        }

        override fun onAdWillLoad() {
        }

        override fun onAdClosed() {
            viewModel.reset()
            viewModel.setVisibility(false)
            listener.onVisibilityChanged(false)

            Ad.releasePopupAd()
        }

        override fun onAdClicked() {
            viewModel.reset()
            viewModel.setVisibility(false)
            listener.onVisibilityChanged(false)

            // The popup is hidden at once, but Ad.releasePopupAd runs only inside the subscription
            // below rather than directly as in onAdClosed.
            disposables.add(
                bi3.just(true)
                    .delay(1500, TimeUnit.MILLISECONDS)
                    .observeOn(mb.mainThread())
                    .subscribe {
                        Ad.releasePopupAd()
                    })
        }

        override fun onError(error: String) {
            Analytics.sendEvent("camera", "banner", "adpresent", "BN:${bannerId},PRE:1")

            viewModel.setVisibility(false)
            listener.onVisibilityChanged(false)
            Ad.releasePopupAd()

            // Only the first request may report a load failure, and only while BannerManager
            // still marks this banner as showing: with adRequestCount 1 the listener is told, with
            // 2 the view model is just cleared.
            if(adRequestCount <= 1 && BannerManager.isShutterBannerShowing(bannerId)) {
                listener.onAction(false)
            } else {
                viewModel.reset()
            }
        }
    }

    private fun requestAd() {
        // Incremented before the request goes out, so the first request's onError sees a count of
        // 1.
        ++adRequestCount
        adSdkEnabled = true

        // Each request adds its own subscription to disposables; once any of them clears
        // adSdkEnabled, ads presented afterwards are dropped until the next request.
        disposables.add(
            observeValidCondition
                    .filter { !it }
                    .take(1L)
                    .subscribe {
                        adSdkEnabled = false
                    })
    }

    fun handleResult2(bannerId: Long, popupBannerJson: PopupBannerJson) {
        // A blocked session leaves all fields untouched, so callbacks from an earlier request
        // still use the previous banner and id.
        if (Session.get().isBlocked()) {
            return
        }

        popupBanner = popupBannerJson
        this.bannerId = bannerId

        when {
            // An empty banner only resets hasBanner; the view model and visibility keep their
            // current state.
            popupBannerJson == PopupBannerJson.NULL -> {
                hasBanner = false
            }
            else -> {
                hasBanner = true

                // The three ad types return early and are shown later from onAdPresent; any other
                // type falls through and is shown directly below.
                when (popupBannerJson.bannerType) {

                    "CAMERA_POPUP_GFP" -> {
                        requestAd()
                        if (Ad.requestGfpPopupAd(activity, adListener)) {
                            // The request event is logged only when Ad accepts the request, though
                            // requestAd has already counted it either way.
                            Analytics.sendEvent("camera", "banner", "adrequest", "BN:${bannerId}")
                        }

                        return
                    }
                    "CAMERA_POPUP_LFP" -> {
                        // basicInfo.size must hold width and height at indexes 0 and 1, or this
                        // throws before any request is made.
                        val imageSize = PopupSizeCalculator(activity).calculate(
                            width = popupBannerJson.basicInfo.size[0],
                            height = popupBannerJson.basicInfo.size[1],
                            maxRatio = popupBannerJson.basicInfo.maxHeightRatio
                        )

                        requestAd()
                        if (Ad.requestLfpPopupAd(activity, imageSize, adListener)) {
                            Analytics.sendEvent("camera", "banner", "adrequest", "BN:${bannerId}")
                        }

                        return
                    }
                    "CAMERA_POPUP_ADSDK" -> {
                        requestAd()
                        if (Ad.requestAdSdkPopupAd(activity, adListener)) {
                            Analytics.sendEvent("camera", "banner", "adrequest", "BN:${bannerId}")
                        }

                        return
                    }
                }

                viewModel.updateBannerId(bannerId)
                viewModel.setBannerJson(popupBannerJson)
                viewModel.setVisibility(true)
                listener.onVisibilityChanged(true)
            }
        }
    }

    private fun adEvent(
        adView: View,
        banner: PopupBannerJson,
        typePopup: PopupBannerJson.PopupBannerType
    ) {
        // One item is added for a recognised type; if none of the three checks match, the banner
        // is still shown with an empty item list.
        val bannerItems = mutableListOf<PopupBannerItem>().apply {
            when {
                typePopup.isGFP -> add(PopupBannerItem.genGfpPopupBannerItem(adView, typePopup))
                typePopup.isLFP -> add(PopupBannerItem.genLfpPopupBannerItem(adView))
                typePopup.isADSDK -> add(PopupBannerItem.genAdSdkPopupBannerItem(adView))
            }
        }

        viewModel.apply {
            // This mutates the stored popupBanner object itself, so the type and items remain on
            // it for later reads of the field.
            banner.apply {
                type = typePopup
                this.bannerItems = bannerItems
            }

            updateBannerId(bannerId)
            setBannerJson(banner)
            setVisibility(true)

            listener.onVisibilityChanged(true)
        }

    }
}
