/*
 * Runs the app's ads on the Yrk ad SDK, and adds GFP and Five loaders for the camera popup. It
 * covers the launch splash, the finish splash, the gallery banner, the editor CI and popup ads and
 * the camera icon. Each ad is kept in a nullable field: a load method creates it, a show or click
 * method uses it, and a close or clear method sets it back to null. The listener classes in this
 * package call back into handleAdClickUri and read popupContainer and cameraPopupAd. Editor CI ads
 * share imageState and videoState with showEditorCiAd, getEditState and clearEditorCiAds. Two
 * flags, adRequested and cameraIconLoading, keep a second request from starting until the first
 * one is released or finishes.
 */
package com.linecorp.sodacam.android.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.five_corp.ad.FiveAdCustomLayout
import com.linecorp.sodacam.android.ad.editor.BannerLifecycleController
import com.linecorp.sodacam.android.ad.editor.EditController
import com.linecorp.sodacam.android.ad.editor.EditorPlace
import com.linecorp.sodacam.android.ad.finishsplash.SplashFinishController
import com.linecorp.sodacam.android.ad.gallery.AdapterAdController
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpAdLoader
import com.naver.gfpsdk.GfpNativeSimpleAd
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.GfpNativeSimpleAdView
import com.fendezo.soda.android.R
import com.braredor.android.yrkad.YrkAdConfig
import com.braredor.android.yrkad.YrkAdSDK
import com.braredor.android.yrkad.YrkFlavor
import com.braredor.android.yrkad.model.CIResource
import com.braredor.android.yrkad.model.FullPageAdResource
import com.braredor.android.yrkad.model.KKAdError
import com.braredor.android.yrkad.model.WxLaunchMiniProgram
import com.braredor.android.yrkad.newui.YrkFinishSplashAd
import com.braredor.android.yrkad.newui.YrkSplashAd
import com.braredor.android.yrkad.newui.banner.CIPlace
import com.braredor.android.yrkad.newui.banner.PopupPlace
import com.braredor.android.yrkad.newui.banner.YrkBannerAd
import com.braredor.android.yrkad.newui.banner.YrkCIAd
import com.braredor.android.yrkad.newui.banner.listener.CIAdListener
import com.braredor.android.yrkad.re.YrkPopupAd
import com.braredor.android.yrkad.utils.DeviceUtil
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import unnamed.AdState
import unnamed.AnalyticsLogger
import unnamed.CameraIconListener
import io.reactivex.functions.Consumer
import unnamed.DeviceTier
import unnamed.PopupAdListener
import unnamed.LocaleChecker
import io.reactivex.Observable as bi3
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.disposables.Disposable as r41

class AdFlavor : Ad(),
    EditController,
    SplashFinishController,
    BannerLifecycleController,
    AdapterAdController {
    private companion object {
        /**
         * Fetch delay in milliseconds that loadCiAd gives every editor CI ad before it loads.
         */
        private const val RTB_FETCH_DELAY_DEFAULT = 2000L
    }

    /**
     * initFiveAd uses fiveAdUnitId, and loadFiveAd uses fiveAdCustomId as the custom layout slot.
     */
    private val fiveAdUnitId = "YOUR_FIVE_APP_ID"
    private val fiveAdCustomId = "YOUR_FIVE_SLOT_ID"

    private val gfpAdUnitId = "YOUR_GFP_APP_ID"

    /**
     * Internal so CameraPopupListener can hand this container on when the ad is exposed and close
     * the popup when it is muted.
     */
    internal var popupContainer: ViewGroup? = null
    internal var cameraPopupAd: YrkPopupAd? = null

    private var splashAd: YrkSplashAd? = null
    private var splashDisposable: r41? = null
    private var bannerAd: YrkBannerAd? = null
    private var finishSplashAd: YrkFinishSplashAd? = null

    private var imageCiAd: YrkCIAd? = null
    private var videoCiAd: YrkCIAd? = null
    private var cameraIconAd: YrkCIAd? = null
    private var imagePopupAd: YrkPopupAd? = null
    private var videoPopupAd: YrkPopupAd? = null
    /**
     * One camera popup request at a time, shared by loadNativeAd and loadFiveAd; only
     * releaseCameraPopup sets it back to false.
     */
    private var adRequested = false
    private var nativeAd: GfpNativeSimpleAd? = null
    /**
     * Set to true by the splash present and exposure callbacks, and back to false by
     * waitForSplashFinish.
     */
    private var splashExposed: Boolean = false

    private var cameraIconListener: CameraIconListener? = null
    /**
     * Stops loadCameraIcon from starting a second load; the prepared and fail callbacks clear it,
     * but a click does not.
     */
    private var cameraIconLoading: Boolean = false

    /**
     * Editor CI state for each place; an empty state makes showEditorCiAd refuse to show.
     */
    private var imageState: AdState = AdState.empty()
    private var videoState: AdState = AdState.empty()

    /**
     * Visibility changes are best effort, so a failure here is printed and does not end the splash
     * flow.
     */
    private fun setViewVisible(view: View?, show: Boolean) {
        try {
            view!!.visibility = if (show) View.VISIBLE else View.GONE
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onNativeAdLoaded(
        context: Context,
        adListener: PopupAdListener,
        ad: GfpNativeSimpleAd
    ) {
        val nativeSimpleAd = ad
        // Without an image there is nothing to size the view with, so nativeAd is not kept and the
        // listener gets no callback.
        val nativeSimpleImage = nativeSimpleAd.image ?: return
        nativeAd = nativeSimpleAd
        val adView = GfpNativeSimpleAdView(context)
        // The ad view takes the exact pixel size of the image, for example a 600x400 image gives a
        // 600x400 view.
        adView.layoutParams = ViewGroup.LayoutParams(
            nativeSimpleImage.width,
            nativeSimpleImage.height
        )
        adView.setNativeSimpleAd(nativeSimpleAd)
        adListener.onAdLoaded(adView, PopupBannerJson.PopupBannerType.GFP_SIMPLE)
    }

    private fun loadCiAd(
        ciAd: YrkCIAd,
        activity: Activity,
        place: CIPlace,
        callback: EditController.LoadCallback
    ) {
        ciAd.setFetchDelay(RTB_FETCH_DELAY_DEFAULT)
        ciAd.load(activity, place, object : CIAdListener {
            override fun onRtbCiAdPrepared(view: View?) {
            }

            override fun onSspCiAdPrepared(sspResource: CIResource?) {
                // A null SSP resource is ignored, so the state stays empty and the callback is
                // never called.
                sspResource?.let {
                    val localizedTitle = resolveLocalizedTitle(activity, it.title)
                    val mediaPath = it.mediaSavePath
                    // Any place other than EDIT_IMAGE is stored as the video state.
                    if (place == CIPlace.EDIT_IMAGE) {
                        imageState = AdState(mediaPath, localizedTitle)
                        callback.onLoaded(EditorPlace.IMAGE, imageState)
                    } else {
                        videoState = AdState(mediaPath, localizedTitle)
                        callback.onLoaded(EditorPlace.VIDEO, videoState)
                    }
                }
            }

            override fun onRtbCiAdClick() {
            }

            override fun onFail(errorCode: Int, msg: String?) {
                Ad.TAG
                callback.onFail(errorCode, msg ?: "")
            }
        })
    }

    private fun loadPopupAd(
        ad: YrkPopupAd,
        activity: Activity,
        place: PopupPlace,
        container: ViewGroup,
        callback: BannerLifecycleController.Callback
    ) {
        ad.loadAd(activity, place, EditorPopupListener(callback, this, activity, ad))
    }

    /**
     * Reads the region's key from the title JSON. Regions are checked in order, so a context that
     * matches both Korea and China gets titleKr. optString returns an empty string for a missing
     * key, so a region with no key gets "" and does not fall back to titleEn.
     */
    private fun resolveLocalizedTitle(context: Context, titleJson: String): String {
        val json = JSONObject(titleJson)
        val title = when {
            LocaleChecker.isKorea(context) -> json.optString("titleKr")
            LocaleChecker.isChina(context) -> json.optString("titleCn")
            LocaleChecker.isJapan(context) -> json.optString("titleJp")
            LocaleChecker.isIndonesia(context) -> json.optString("titleIn")
            LocaleChecker.isVietnamese(context) -> json.optString("titleVn")
            else -> json.optString("titleEn")
        }
        return title ?: ""
    }

    /**
     * onAdDisplayed stores currentTimeMillis through setLastShowTime, so the difference here is in
     * milliseconds. For example, shown at 10000 with showInterval() 5000: at 15000 it gives false,
     * and at 15001 it gives true.
     */
    fun isExpired(): Boolean = System.currentTimeMillis() - lastShowTime() > showInterval()

    /**
     * The new container is stored before the load so that CameraPopupListener can pass it to the
     * listener on exposure; the method always returns true.
     */
    fun showCameraPopup(activity: Activity, listener: PopupAdListener): Boolean {
        val container = FrameLayout(activity)
        container.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        popupContainer = container
        cameraPopupAd = YrkPopupAd.loadAndShowAd(
            activity,
            container,
            PopupPlace.CAMERA,
            60000L,
            CameraPopupListener(listener, this, activity)
        )
        return true
    }

    fun loadNativeAd(context: Context, adListener: PopupAdListener): Boolean {
        // initGfpAd pushes its init result into gfpInitSubject; until this check passes, nothing
        // is requested and adRequested is left unchanged.
        if (gfpInitSubject().value != true) {
            return false
        }
        if (adRequested) {
            return false
        }
        // Set before the async load, so a second call returns false even while the first load is
        // still running.
        adRequested = true
        val adParam = AdParam.Builder().setAdUnitId("AOS_soda_popup").build()
        GfpAdLoader.Builder(context, adParam)
            .withAdListener(GfpAdListener(adListener))
            .withNativeSimpleAd(GfpNativeSimpleAdOptions.Builder().build()) { ad ->
                onNativeAdLoaded(context, adListener, ad)
            }.build().loadAd(adParam)
        return true
    }

    fun loadFiveAd(context: Context, width: Int, listener: PopupAdListener): Boolean {
        if (adRequested) {
            return false
        }
        adRequested = true
        val ad = FiveAdCustomLayout(context, fiveAdCustomId, width)
        ad.enableSound(false)
        ad.setLoadListener(FiveAdLoadListener2(listener, ad))
        ad.setViewEventListener(FiveAdViewListener(listener))
        ad.loadAdAsync()
        return true
    }

    /**
     * Records the display time that isExpired measures against.
     */
    override fun onAdDisplayed() {
        super.onAdDisplayed()
        setLastShowTime(System.currentTimeMillis())
    }

    fun showSplashAd(activity: CameraActivity, cameraScreenView: CameraTakeFragment) {
        // Without an initialized SDK the splash is skipped, and subscribers are told at once that
        // no splash is showing.
        if (!YrkAdSDK.INS.isInitialized) {
            activity.onSplashFinished()
            splashShowingSubject().onNext(false)
            return
        }
        val splash_container = activity.findViewById<ViewGroup>(R.id.splash_container)
        val loadAndShow = splash_container
        val ad = YrkSplashAd()

        ad.setLogo(0, R.drawable.ic_soda_ad_logo)
        ad.setDuring(6)
        ad.setYrkAdListener(object : YrkSplashAd.YrkSplashAdListener {
            override fun onADPresent(providerName: String?, creativeType: Int) {
                // Present and exposure both restart the preview and publish true, so either
                // callback marks the splash as visible.
                cameraScreenView.restartPreview()
                splashShowingSubject().onNext(true)
                splashExposed = true
            }

            // Dismiss, no-ad and error all end the same way: publish false, finish the splash in
            // the activity, hide the container and start waitForSplashFinish.
            override fun onADDismissed(providerName: String?) {
                splashShowingSubject().onNext(false)
                waitForSplashFinish(cameraScreenView)
                activity.onSplashFinished()
                setViewVisible(loadAndShow, false)
            }

            override fun onNoAd() {
                splashShowingSubject().onNext(false)
                waitForSplashFinish(cameraScreenView)
                activity.onSplashFinished()
                setViewVisible(loadAndShow, false)
            }

            override fun onADError(providerName: String?, kkAdError: KKAdError?): Boolean {
                splashShowingSubject().onNext(false)
                activity.onSplashFinished()
                setViewVisible(loadAndShow, false)
                waitForSplashFinish(cameraScreenView)
                return true
            }

            override fun onSspCiAdPrepared(
                providerName: String?,
                resource: CIResource?
            ) {
            }

            override fun onRtbCiAdPrepared(providerName: String?, view: View?) {

            }

            override fun onSelectSticker(stickerText: String?): Boolean {
                return handleAdClickUri(activity, stickerText, 0)
            }

            override fun onStickerStartZoom() {

            }

            override fun onCloseSticker() {

            }

            override fun onADClicked(
                reqId: String?,
                actionType: Int,
                uri: String?,
                weChatMiniProgram: WxLaunchMiniProgram?
            ): Boolean {
                AnalyticsLogger.logEvent("adsdk_splash_click", reqId)
                return handleAdClickUri(activity, uri, actionType)
            }

            override fun onADExposure(providerName: String?, rtbResType: Int) {
                cameraScreenView.restartPreview()
                splashShowingSubject().onNext(true)
                splashExposed = true
                AnalyticsLogger.logEvent("adsdk_splash_exposure", providerName)
            }

            override fun onADTick(providerName: String?, millisUntilFinished: Long) {}

            override fun onFullPageAdPrepared(
                providerName: String?,
                resource: FullPageAdResource?
            ) {
            }
        })
        // True is published before the load, so subscribers treat the splash as showing while it
        // loads too; each ending callback later publishes false.
        splashShowingSubject().onNext(true)
        ad.loadAndShow(activity, loadAndShow)

        setViewVisible(loadAndShow, true)
        splashAd = ad
        // waitForSplashFinish disposes the result kept here. Until then, each true value from
        // takePreviewObservable applies splashFetchDelay() to the current splashAd.
        splashDisposable = cameraScreenView
            .takePreviewObservable
            .observeOn(mb.mainThread())
            .subscribe {
                if (it) {
                    splashAd?.setFetchDelay(splashFetchDelay())
                }
            }
    }

    override fun release() {
        super.release()
        cameraIconAd = null
        splashAd = null
    }

    override fun applyUserLevel(isContentLover: Boolean) {
        // The SDK is told only when the requested level differs from isAdFreeUser(): true maps to
        // level 1, false to level 0.
        if (isAdFreeUser() != isContentLover) {
            YrkAdSDK.INS.setUserLevel(if (isContentLover) 1 else 0)
            super.applyUserLevel(isContentLover)
        }
    }

    /**
     * Each call replaces finishSplashAd, so showFinishSplashAd, cancelFinishSplashAd and
     * canShowFinishSplashAd always act on the latest load.
     */
    override fun loadFinishSplashAd(activity: Activity, callback: SplashFinishController.Listener) {
        val finishSplash = YrkFinishSplashAd()
        finishSplash.setDuring(6)
        finishSplash.setYrkAdListener(FinishSplashListener(callback, this, activity))
        finishSplashAd = finishSplash
        finishSplash.load(activity)
    }

    override fun cancelFinishSplashAd() {
        finishSplashAd?.forceCancel("force close ad")
    }

    override fun closeGalleryBannerAd() {
        bannerAd?.closeAd()
        bannerAd = null
    }

    /**
     * Any place other than IMAGE uses the video popup; if nothing has been loaded for that place,
     * this does nothing.
     */
    override fun showEditorPopupAd(activity: Activity, place: EditorPlace, container: ViewGroup) {
        if (place == EditorPlace.IMAGE) {
            imagePopupAd?.showAd(activity, container)
        } else {
            videoPopupAd?.showAd(activity, container)
        }
    }

    override fun loadEditorCiAd(
        activity: Activity,
        place: EditorPlace?,
        callback: EditController.LoadCallback
    ) {
        // Ad-free users get no load and no callback, so the editor states stay as they were.
        if (isAdFreeUser()) {
            return
        }
        when (place) {
             EditorPlace.IMAGE -> {
                 imageCiAd = YrkCIAd().also {
                     // The state is reset before each load, so showEditorCiAd refuses this place
                     // until the SSP resource for the new ad arrives.
                     imageState = AdState.empty()
                     loadCiAd(it, activity, CIPlace.EDIT_IMAGE, callback)
                 }
            }
            EditorPlace.VIDEO -> {
                videoCiAd = YrkCIAd().also {
                    videoState = AdState.empty()
                    loadCiAd(it, activity, CIPlace.EDIT_VIDEO, callback)
                }
            }
            else -> {
                imageCiAd = YrkCIAd().also {
                    imageState = AdState.empty()
                    loadCiAd(it, activity, CIPlace.EDIT_IMAGE, callback)
                }
                videoCiAd = YrkCIAd().also {
                    videoState = AdState.empty()
                    loadCiAd(it, activity, CIPlace.EDIT_VIDEO, callback)
                }
            }
        }
    }

    override fun loadEditorPopupAd(
        activity: Activity,
        place: EditorPlace?,
        container: ViewGroup,
        callback: BannerLifecycleController.Callback
    ) {
        if (isAdFreeUser()) {
            return
        }
        // For a null place, isEditorPopupAdReady checks only the image popup; when that one is
        // ready, neither popup is loaded.
        if (isEditorPopupAdReady(place)) {
            return
        }
        when (place) {
            EditorPlace.VIDEO -> {
                videoPopupAd = YrkPopupAd().also { loadPopupAd(it, activity, PopupPlace.EDIT_VIDEO, container, callback) }
            }
            EditorPlace.IMAGE -> {
                imagePopupAd = YrkPopupAd().also { loadPopupAd(it, activity, PopupPlace.EDIT_IMAGE, container, callback) }
            }
            else -> {
                imagePopupAd = YrkPopupAd().also { loadPopupAd(it, activity, PopupPlace.EDIT_IMAGE, container, callback) }
                videoPopupAd = YrkPopupAd().also { loadPopupAd(it, activity, PopupPlace.EDIT_VIDEO, container, callback) }
            }
        }
    }

    fun clearCameraIconListener() {
        cameraIconListener = null
    }

    override fun showFinishSplashAd(activity: Activity, container: ViewGroup) {
        finishSplashAd?.show(activity, container)
    }

    /**
     * Only action types 0 and 1 with a non-empty URI are handled. For example, an https URI with
     * type 0 opens WebViewActivity, while the same URI with type 1 goes to an ACTION_VIEW intent.
     */
    fun handleAdClickUri(activity: Activity, uri: String?, type: Int): Boolean {
        if (type != 0 && type != 1) {
            return false
        }
        if (uri.isNullOrEmpty()) {
            return false
        }
        val index = SchemeDispatcher.findHandler(Uri.parse(uri))
        // A URI that SchemeDispatcher recognizes is dispatched inside the app, and the method still
        // returns false.
        if (index != null) {
            SchemeDispatcher.getInstance().process(activity, index, Uri.parse(uri), false, false)
            return false
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            if (type == 0) {
                // In-house browser
                activity.startActivity(WebViewActivity.newIntent(activity, uri))
                return true
            }
        }
        try {
            // Any other scheme, or http with type 1, is handed to the system;
            // FLAG_ACTIVITY_NEW_TASK is added to the intent.
            val realIntent = Intent(Intent.ACTION_VIEW)
            realIntent.data = Uri.parse(uri)
            realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(realIntent)
            return true
        } catch (e: Exception) {
            Log.e(Ad.TAG, "dispatchScheme exception:${e.message}")
        }
        return false
    }

    override fun showEditorCiAd(place: EditorPlace, containerSize: Point, result: Consumer<Boolean>) {
        if (place == EditorPlace.IMAGE) {
            // Each loaded state is shown only once: the first call with a filled state marks it
            // shown and returns true, and later calls return false until loadEditorCiAd resets it.
            if (imageState.isShown() || imageState.isEmpty) {
                result.accept(false)
            } else {
                imageState.setShown(true)
                imageCiAd?.onShowAd(true, "", containerSize)
                result.accept(true)
            }
        } else {
            if (videoState.isShown() || videoState.isEmpty) {
                result.accept(false)
            } else {
                videoState.setShown(true)
                videoCiAd?.onShowAd(true, "", containerSize)
                result.accept(true)
            }
        }
    }

    fun initAdSdk(application: Application) {
        // The SDK config uses the Android ID as duid, and the device level is set only after init.
        val config = YrkAdConfig.Builder()
            .flavor(YrkFlavor.Soda)
            .duid(DeviceUtil.getAndroidId(application))
            .debug(false)
            .build()
        YrkAdSDK.INS.init(application, config)
        YrkAdSDK.INS.setDeviceLevel(DeviceTier.getDeviceLevel().code)
    }

    override fun isEditorPopupAdReady(place: EditorPlace?): Boolean {
        // Every place other than VIDEO, including null, checks the image popup; with no popup
        // loaded, the result is false.
        val popupAd = if (place == EditorPlace.VIDEO) {
            videoPopupAd
        } else {
            imagePopupAd
        }
        return popupAd?.isReady ?: false
    }

    /**
     * Runs the Five init first, then the GFP init; only the GFP init reports back asynchronously.
     */
    fun initAds(application: Application) {
        initFiveAd(application)
        initGfpAd(application)
    }

    override fun canShowFinishSplashAd(): Boolean = finishSplashAd?.isCanShow() ?: false

    fun initGfpAd(application: Application) {
        // The init result is pushed into gfpInitSubject, which loadNativeAd checks before it
        // requests an ad.
        YrkAdSDK.initGfpAdIfNeed(application, gfpAdUnitId, false) { initResult: Boolean, _: String? ->
            gfpInitSubject().onNext(initResult)
        }
    }

    override fun onEditorCiAdClick(activity: Activity, place: EditorPlace, containerSize: Point, pointer: Point) {
        if (place == EditorPlace.IMAGE) {
            // The SDK maps the tap inside the container to a click result; only a result with a
            // URI and type 0 or 1 is opened, and any throwable from opening it is printed.
            imageCiAd?.onClickAd(containerSize, pointer)?.let {
                if (!it.uri.isNullOrEmpty() && (it.type == 0 || it.type == 1)) {
                    try {
                        handleAdClickUri(activity, it.uri, it.type)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            videoCiAd?.onClickAd(containerSize, pointer)?.let {
                if (!it.uri.isNullOrEmpty() && (it.type == 0 || it.type == 1)) {
                    try {
                        handleAdClickUri(activity, it.uri, it.type)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Clears both the state and the ad, so showEditorCiAd returns false and clicks do nothing
     * until the next load.
     */
    override fun clearEditorCiAds() {
        videoState = AdState.empty()
        imageState = AdState.empty()
        imageCiAd = null
        videoCiAd = null
    }

    fun initFiveAd(application: Application) {
        YrkAdSDK.initFiveAdIfNeed(application, fiveAdUnitId, false)
        // True is published right after the init call, without waiting for any result.
        fiveAdInitSubject().onNext(true)
    }

    override fun clearFinishSplashAd() {
        finishSplashAd = null
    }

    fun isSplashExposed(): Boolean = splashExposed

    override fun loadGalleryBannerAd(activity: Activity, container: ViewGroup, callback: AdapterAdController.Listener) {
        bannerAd = YrkBannerAd().also {
            // The gallery banner uses a 5000 ms fetch delay, longer than the editor CI ads.
            it.setFetchDelay(5000L)
            it.setAdListener(GalleryBannerListener(callback, this, activity))
            bannerAd = it
            it.loadAndShowAd(activity, container)
        }
    }

    fun loadCameraIcon(activity: FragmentActivity, cameraIconListener: CameraIconListener) {
        if (!YrkAdSDK.INS.isInitialized) {
            return
        }
        // Repeat calls are dropped while a load is running, and the new listener is not stored.
        if (cameraIconLoading) {
            return
        }
        this.cameraIconListener = cameraIconListener
        this.cameraIconLoading = true
        cameraIconAd = YrkCIAd().apply {
            load(
                activity,
                object : CIAdListener {
                    override fun onRtbCiAdPrepared(view: View?) {
                        // The listener is read through this@AdFlavor at callback time, so after
                        // clearCameraIconListener, later results are dropped but the loading flag
                        // is still cleared.
                        this@AdFlavor.cameraIconListener?.onRtbAdPrepared(view)
                        cameraIconLoading = false
                    }

                    override fun onSspCiAdPrepared(sspResource: CIResource?) {
                        // A missing resource is reported as type -1 with an empty path.
                        val type = sspResource?.mediaType ?: -1
                        val mediaSavePath = sspResource?.mediaSavePath ?: ""
                        this@AdFlavor.cameraIconListener?.onSspAdPrepared(type, mediaSavePath, false)
                        cameraIconLoading = false
                    }

                    override fun onRtbCiAdClick() {
                        this@AdFlavor.cameraIconListener?.onAdClick()
                    }

                    override fun onFail(errorCode: Int, msg: String?) {
                        Ad.TAG
                        "showCameraIcon()#onFail code : $errorCode / msg : $msg"
                        this@AdFlavor.cameraIconListener?.onFail(msg)
                        cameraIconLoading = false
                    }
                }
            )
        }
    }

    /**
     * A null place closes and clears both editor popups.
     */
    override fun closeEditorPopupAd(place: EditorPlace?, reason: String) {
        if (place == EditorPlace.IMAGE) {
            imagePopupAd?.closeAd()
            imagePopupAd = null
        } else if (place == EditorPlace.VIDEO) {
            videoPopupAd?.closeAd()
            videoPopupAd = null
        } else {
            imagePopupAd?.closeAd()
            imagePopupAd = null
            videoPopupAd?.closeAd()
            videoPopupAd = null
        }
    }

    override fun getEditState(place: EditorPlace): AdState {
        // Any place other than IMAGE returns the video state.
        return if (place == EditorPlace.IMAGE) {
            imageState
        } else {
            videoState
        }
    }

    fun onDeeplink(deeplink: String) {

    }

    /**
     * The tap is reported at the center of the given size; for example, 200x100 clicks at (100,
     * 50).
     */
    fun onCameraIconClick(activity: FragmentActivity, size: Point) {
        cameraIconAd?.run {
            onClickAd(
                size,
                Point(size.x / 2, size.y / 2)
            )?.let {
                if (!it.uri.isNullOrEmpty() && (it.type == 0 || it.type == 1)) {
                    try {
                        handleAdClickUri(activity, it.uri, it.type)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun showCameraIcon2(show: Boolean, container: Point) {
        cameraIconAd?.onShowAd(show, "", container)
    }

    fun waitForSplashFinish(cameraScreenView: CameraTakeFragment) {
        // The cleared flag makes isSplashExposed false again once the splash has ended.
        splashExposed = false
        // The chain is added to cameraScreenView's disposables; it ends in preloadAds, and a
        // Throwable is only logged.
        cameraScreenView.addDisposable(bi3.just(1)
            .delay(5L, TimeUnit.SECONDS, true)
            .observeOn(mb.mainThread())
            .subscribe({
                preloadAds()
            }, { e: Throwable ->
                Log.e(Ad.TAG, "preload adsdk exception:${e.message}")
            })
        )
        // Disposing here stops the splash fetch-delay updates that showSplashAd set up; a null or
        // already-disposed handle is left alone.
        with (splashDisposable) {
            if (this != null && !isDisposed) {
                dispose()
            }
        }
    }

    fun onContextReady(context: Context) =
        Unit

    fun preloadAds() {
        // Preloading needs an initialized SDK; otherwise this does nothing.
        if (!YrkAdSDK.INS.isInitialized) {
            return
        }
        YrkAdSDK.INS.preload()
    }

    fun releaseCameraPopup() {
        // Clearing adRequested lets the next loadNativeAd or loadFiveAd start a new request.
        adRequested = false
        cameraPopupAd?.closeAd()
        cameraPopupAd = null
        popupContainer = null
        nativeAd?.destroy()
        nativeAd = null
    }
}
