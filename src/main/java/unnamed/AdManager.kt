/*
 * Coordinates the app's ad SDKs for the camera splash, the camera CI ad, camera popups, the
 * gallery banner, editor popups and interstitials, and the finish splash. SDK-backed entry points
 * check YrkAdSDK.INS.isInitialized() and skip work until initAdSdk has run, and loadNativeAd waits
 * for the ready subject that initGfpAd's callback fills. Splash state flows through the shown
 * subject of SplashTimerBase, which isSplashAdShowing and the visibility streams read, while
 * pauseAds and onStart stamp the time that isSplashExpired measures from. The nested listener
 * classes turn SDK callbacks into calls on the app's own listeners and send clicked links through
 * openUri. The adRequested flag allows one native or Five popup request per camera session, until
 * releaseCameraAds clears it.
 */
package unnamed

import android.app.Activity
import io.reactivex.Observable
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
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdViewEventListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.linecorp.sodacam.android.ad.editor.EditorPlace
import com.linecorp.sodacam.android.ad.finishsplash.FinishSplashAd
import com.linecorp.sodacam.android.ad.gallery.GalleryBannerLoader
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.naver.gfpsdk.AdEventListener
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpAdLoader
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpNativeSimpleAd
import com.naver.gfpsdk.GfpNativeSimpleAdOptions
import com.naver.gfpsdk.GfpNativeSimpleAdView
import com.naver.gfpsdk.GfpResponseInfo
import com.naver.gfpsdk.Image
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
import com.braredor.android.yrkad.newui.banner.PopupPlace
import com.braredor.android.yrkad.newui.banner.YrkBannerAd
import com.braredor.android.yrkad.newui.banner.YrkCIAd
import com.braredor.android.yrkad.newui.banner.listener.BannerAdListener
import com.braredor.android.yrkad.newui.banner.listener.CIAdListener
import com.braredor.android.yrkad.re.YrkAdError
import com.braredor.android.yrkad.re.YrkPopupAd
import com.braredor.android.yrkad.re.base.ad.ClientAction
import com.braredor.android.yrkad.re.base.ad.CreativeType
import com.braredor.android.yrkad.re.base.ad.ExposureResource
import com.braredor.android.yrkad.re.base.ad.NoAdType
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2
import com.braredor.android.yrkad.utils.DeviceUtil
import com.braredor.android.yrkad.newui.listener.YrkFinishSplashAdListener
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import unnamed.SchemeRouter as SchemeRoute
import unnamed.SplashAdListener as CameraSplashListener
import unnamed.CameraConfigBuilder as AdSdkLogger

/**
 * Builds on SplashTimerBase, whose shown, ready and paused subjects and timeout values it drives,
 * and serves as gallery banner loader, finish-splash ad and editor ad controller.
 */
class AdManager : SplashTimerBase(), GalleryBannerLoader, FinishSplashAd, EditorAdController {

    /**
     * Popup from showCameraPopup; CameraPopupLoadListener closes it when muted, and
     * releaseCameraAds closes and clears it.
     */
    private var cameraPopupAd: YrkPopupAd? = null
    /**
     * Container made by showCameraPopup and reported as the loaded view on exposure;
     * releaseCameraAds clears it, after which exposure reports nothing.
     */
    private var cameraPopupContainer: ViewGroup? = null
    /**
     * One flag shared by loadNativeAd and loadFiveAd: after either sends a request, both refuse
     * until releaseCameraAds sets it back to false.
     */
    private var adRequested: Boolean = false
    /**
     * Held only for an ad that came with an image, so that releaseCameraAds can destroy it.
     */
    private var nativeAd: GfpNativeSimpleAd? = null
    /**
     * Editor popups by place (IMAGE and VIDEO) and, below, interstitials by place; each load makes
     * a new object and each close nulls it.
     */
    private var editImagePopupAd: YrkPopupAd? = null
    private var editVideoPopupAd: YrkPopupAd? = null
    private var editImageInterAd: YrkPopupAd? = null
    private var editVideoInterAd: YrkPopupAd? = null
    private val gfpAdUnitId: String = "GFP_PUBLISHER_ID_PLACEHOLDER"
    private val fiveAdSlotId: String = "FIVE_SLOT_ID_PLACEHOLDER"
    private val fiveAdAppId: String = "FIVE_APP_ID_PLACEHOLDER"
    /**
     * Made anew by show, read by isReady and attachToContainer, dropped by release.
     */
    private var finishSplashAd: YrkFinishSplashAd? = null
    private var bannerAd: YrkBannerAd? = null
    private var cameraListener: CameraAdListener? = null
    private var ciAd: YrkCIAd? = null
    /**
     * Stops a second loadCiAd until the current CI load reports prepared or failed; a click does
     * not clear it.
     */
    private var ciRequested: Boolean = false
    private var splashAd: YrkSplashAd? = null
    /**
     * Subscription to the splash listener's preview-ready stream, set in showSplashAd and disposed
     * by cancelSplashSubscription.
     */
    private var ciSubscription: ix2? = null
    /**
     * Set when the splash ad presents or is exposed; only cancelSplashSubscription clears it.
     */
    private var splashShown: Boolean = false
    /** Whether the camera may show a splash ad; set by the camera screen through setSplashAdEnabled. */
    private var splashAdEnabled: Boolean = false
    /** The user's VIP state as the camera screen last reported it; a VIP user gets no splash ad. */
    private var vipUser: Boolean = false

    companion object {
        private const val TAG = "[AdFlavor]"
        /**
         * Ad unit that loadNativeAd requests; initGfpAd passes gfpAdUnitId, not this value.
         */
        private const val PLACEMENT_ID_POPUP = "AOS_soda_popup"

        /** The app's one ad controller, the AdManager that SplashTimerBase creates. */
        @JvmStatic
        val controller: AdManager
            get() = SplashTimerBase.sharedDefaults
    }

    /**
     * Disabling pushes false to the shown subject at once, so isSplashAdShowing and
     * splashAdVisibility read the splash as gone; enabling emits nothing and only lets the next
     * loadSplashAd proceed.
     */
    fun setSplashAdEnabled(enabled: Boolean) {
        splashAdEnabled = enabled
        if (!enabled) {
            // No splash ad will show: the splash counts as gone.
            getShownSubject().onNext(false)
        }
    }

    /** True while an enabled splash ad loads or shows over the camera. */
    fun isSplashAdShowing(): Boolean = splashAdEnabled && getShownSubject().value == true

    /** Where the camera's CI ad results go; null stops them. */
    fun setCallback(callback: CameraAdListener?) {
        cameraListener = callback
    }

    /** The camera screen went to the background: the splash expiry counts from now. */
    fun pauseAds() {
        // The same stamp that onStart sets; isSplashExpired subtracts it from the current time.
        setTimeoutOverride(System.currentTimeMillis())
    }

    /** The camera screen is back: the SDK preloads its ads again, unless a splash is on screen. */
    fun resumeAds() {
        if (!isSplashAdShowing()) {
            // While a splash is loading or on screen, preloading is left out.
            preloadAds()
        }
    }

    /** The camera screen is gone: its popup, CI and finish-splash ads are dropped. */
    fun releaseAds() {
        // Order: camera popup and native ad first, then the preview subscription and splashShown,
        // then the finish-splash reference.
        releaseCameraAds()
        cancelSplashSubscription()
        release()
    }

    /** Records the VIP state and passes it on as the SDK's user level (guess: 1 is the VIP level). */
    fun setVip(isVip: Boolean) {
        vipUser = isVip
        // setEnabled reaches the SDK only when the value changes, so repeated calls with the same
        // state cost nothing.
        setEnabled(isVip)
    }

    /** Loads and shows the splash ad into the camera screen's splash container, while the splash ad is enabled. */
    fun loadSplashAd(activity: CameraActivity, listener: CameraSplashListener) {
        // A disabled splash or a VIP user ends the splash at once: the camera hears
        // onSplashFinished, the shown subject gets false and the listener hears onNoAd.
        if (!splashAdEnabled || vipUser) {
            activity.onSplashFinished()
            getShownSubject().onNext(false)
            listener.onNoAd()
            return
        }
        showSplashAd(activity, listener)
    }

    /** Whether the splash ad is on screen (true while it loads or shows). */
    fun splashAdVisibility(): Observable<Boolean> = observeShown().distinctUntilChanged()

    /** Emits each time a splash ad that was on screen goes away. */
    fun splashAdClosedEvents(): Observable<Boolean> =
        observeShown().distinctUntilChanged().skip(1L).filter { shown -> !shown }

    /** Asks for the finish-splash ad once the ad SDKs are ready (Five's init started and GFP's init reported). */
    fun finishSplashRequests(): Observable<Boolean> = combineReady().filter { ready -> ready }

    /** On the return to the foreground, the splash shows again once the time since pauseAds has expired. */
    fun shouldShowSplashOnForeground(): Boolean = splashAdEnabled && !vipUser && isSplashExpired()

    /**
     * Reads the advertising id first, then sets up YrkAdSDK with the Soda flavor and the Android
     * id as duid, and afterwards hands it the device level and the install time from
     * AppPreferences.
     */
    fun initAdSdk(context: Application) {
        requestAdvertisingId(context)
        val deviceId: String = DeviceUtil.getAndroidId(context)

        val sdkConfig: YrkAdConfig = YrkAdConfig.Builder()
            .flavor(YrkFlavor.Soda)
            .duid(deviceId)
            .debug(false)
            .build()
        val ins: YrkAdSDK = YrkAdSDK.INS
        ins.init(context, sdkConfig)
        ins.setDeviceLevel(DeviceTier.getDeviceLevel().code)
        ins.setAppFirstLaunchTimeMillis(AppPreferences.getInstance().appInstallTime)
    }

    fun loadNativeAd(
        context: Context, listener: PopupAdListener
    ): Boolean {
        // Returns false without loading when the ready subject is not yet true or a camera popup
        // request is already out; true means only that a request was sent.
        if (getReadySubject().value != true) return false
        if (adRequested) return false
        adRequested = true
        val adParam = AdParam.Builder()
            .setAdUnitId(PLACEMENT_ID_POPUP)
            .build()
        // Clicks, impressions and errors reach the listener through GfpAdEventAdapter; the loaded
        // ad goes to onNativeAdLoaded.
        GfpAdLoader.Builder(context, adParam)
            .withAdListener(GfpAdEventAdapter(listener))
            .withNativeSimpleAd(
                GfpNativeSimpleAdOptions.Builder().build()
            ) { nativeAd: GfpNativeSimpleAd ->
                this.onNativeAdLoaded(
                    context, listener, nativeAd
                )
            }
            .build()
            .loadAd(adParam)
        return true
    }

    private fun onNativeAdLoaded(
        context: Context, listener: PopupAdListener, ad: GfpNativeSimpleAd
    ) {
        // An ad without an image is neither kept nor reported; with one, the view takes the
        // image's width and height as its layout size.
        val image: Image? = ad.image
        if (image != null) {
            this.nativeAd = ad
            val adView: GfpNativeSimpleAdView = GfpNativeSimpleAdView(context)
            adView.setLayoutParams(
                ViewGroup.LayoutParams(
                    image.width, image.height
                )
            )
            adView.setNativeSimpleAd(ad)
            listener.onAdLoaded(adView, PopupBannerJson.PopupBannerType.GFP_SIMPLE)
        }
    }

    /**
     * If onStart or pauseAds stamped 1,000,000 ms and now is 1,040,000 ms, elapsed is 40,000; with
     * a default timeout of 30,000 that returns true, and with 60,000 it returns false. Equal
     * values count as not expired.
     */
    fun isSplashExpired(): Boolean {
        val elapsed: Long = System.currentTimeMillis() - getTimeoutOverride()
        return elapsed > getDefaultTimeoutMillis()
    }

    fun isSplashShown(): Boolean {
        return splashShown
    }

    /**
     * Besides clearing splashShown, disposes the preview-ready subscription if it is still live; a
     * null or disposed one is left alone.
     */
    fun cancelSplashSubscription() {
        splashShown = false
        if (ciSubscription != null && !ciSubscription!!.isDisposed()) {
            ciSubscription!!.dispose()
        }
    }

    override fun release() {
        finishSplashAd = null
    }

    /**
     * Each call builds a fresh finish-splash ad and drops the reference to any earlier one;
     * results reach the listener through FinishSplashCallback.
     */
    override fun show(activity: Activity, listener: FinishSplashAd.FinishSplashAdListener) {
        finishSplashAd = YrkFinishSplashAd()
        finishSplashAd!!.setDuring(6)
        finishSplashAd!!.setYrkAdListener(FinishSplashCallback(listener, this, activity))
        finishSplashAd!!.load(activity)
    }

    /**
     * False before show and after release, otherwise whatever the SDK ad reports through
     * isCanShow.
     */
    override val isReady: Boolean
        get() = if (finishSplashAd != null) finishSplashAd!!.isCanShow() else false

    override fun attachToContainer(activity: Activity, container: ViewGroup) {
        // Does nothing unless show has built an ad.
        if (finishSplashAd != null) finishSplashAd!!.show(activity, container)
    }

    override fun refresh() {
        // Closing and dropping the banner makes the next load build a new YrkBannerAd.
        if (bannerAd != null) bannerAd!!.closeAd()
        bannerAd = null
    }

    override fun dismiss() {
        // Cancels the ad but keeps the reference; release drops it.
        if (finishSplashAd != null) finishSplashAd!!.forceCancel("force close ad")
    }

    fun onContextReady(context: Context) {}

    override fun onStart() {
        super.onStart()
        // Runs after the base class's onStart, so the expiry clock restarts from this moment.
        setTimeoutOverride(System.currentTimeMillis())
    }

    override fun reset() {
        // The qualified super picks SplashTimerBase's reset among the supertypes.
        super<SplashTimerBase>.reset()
        // After this, clickCiAd and showCiAd do nothing until a new loadCiAd, and applyFetchDelay
        // has no splash to change.
        ciAd = null
        splashAd = null
    }

    fun preloadAds() {
        val ins: YrkAdSDK = YrkAdSDK.INS
        // Before initAdSdk this returns without touching the SDK.
        if (!ins.isInitialized()) return
        ins.preload()
    }

    override fun setEnabled(enabled: Boolean) {
        // Maps enabled to user level 1 and disabled to 0, and passes the value to the base class
        // only on a change.
        if (isEnabled() != enabled) {
            val level: Int = if (enabled) 1 else 0
            YrkAdSDK.INS.setUserLevel(level)
            super.setEnabled(enabled)
        }
    }

    fun isEditorPopupShowing(place: EditorPlace?): Boolean {
        // Any place other than IMAGE, including null, checks the video popup.
        val ad: YrkPopupAd? = if (place === EditorPlace.IMAGE) editImagePopupAd else editVideoPopupAd
        return ad != null && ad.isShowing
    }

    /**
     * Returns true only when this method starts an activity itself. Types other than 0 and 1, and
     * a null or empty link, give false. A link the scheme router resolves is handed to
     * SchemeRouter2 with the callback and gives false. An http or https link opens the in-app web
     * view for type 0 and the system ACTION_VIEW for type 1; any other scheme goes to ACTION_VIEW
     * for both types.
     */
    fun openUri(
        context: Activity, deeplink: String?, type: Int, b: BannerCallback? = null
    ): Boolean {
        // Type 0 opens http(s) links in the in-app web view, type 1 hands every link to the system
        if (type != 0 && type != 1) {
            return false
        }

        if (deeplink != null && !deeplink.isEmpty()) {
            val uri: Uri = Uri.parse(deeplink)
            // Routed links are checked before the http test, so a routed http link never reaches
            // the web view.
            val route: SchemeRoute? = SchemeRouter2.resolveRoute(uri)
            if (route != null) {
                route.toString()
                SchemeRouter2.launchFromContext(
                    context, route, Uri.parse(deeplink), false, false, false, false, b
                )
                return false
            }
            if (deeplink.startsWith("http://") || deeplink.startsWith("https://")) {
                // A failed system launch is logged and gives false rather than falling back to the
                // web view.
                if (type == 1) {
                    try {
                        val intent: Intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(deeplink))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        Log.e(
                            TAG, "dispatchScheme exception:" + e.message
                        )
                        return false
                    }
                }
                context.startActivity(
                    WebViewActivity.createWebViewIntent(
                        context, deeplink
                    )
                )
                return true
            }
            // A failed launch is only logged; the method then falls through to false.
            try {
                val intent: Intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(deeplink))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                Log.e(
                    TAG, "dispatchScheme exception:" + e.message
                )
            }
        }
        return false
    }

    override fun load(
        activity: Activity,
        container: ViewGroup,
        listener: GalleryBannerLoader.AdListener
    ) {
        // Each load replaces the banner reference; results reach the gallery listener through
        // BannerAdCallback.
        bannerAd = YrkBannerAd()
        bannerAd!!.setFetchDelay(5000L)
        bannerAd!!.setAdListener(BannerAdCallback(listener, this, activity))
        bannerAd!!.loadAndShowAd(activity, container)
    }

    fun initAds(context: Application) {
        // Five is started before GFP; initFiveAd marks the paused subject at once, while GFP
        // reports readiness later through its callback.
        initFiveAd(context)
        initGfpAd(context)
    }

    fun initGfpAd(context: Application) {
        // The callback's success value becomes the ready subject's next value; loadNativeAd
        // refuses until it is true.
        YrkAdSDK.initGfpAdIfNeed(
            context,
            gfpAdUnitId,
            false
        ) { success, adInfo ->

            this.emitSplashState(success, adInfo)

        }
    }

    fun initFiveAd(context: Application) {
        YrkAdSDK.initFiveAdIfNeed(context, fiveAdAppId, false)
        // Marked true right after the init call, without waiting for any result.
        getPausedSubject().onNext(true)
    }

    private fun emitSplashState(ready: Boolean, reason: String?) {
        getReadySubject().onNext(ready)
    }

    /**
     * Shares the adRequested guard with loadNativeAd; the layout is muted, reported as the loaded
     * view on success and wired to FiveAdViewCallback for clicks, closes and view errors.
     */
    fun loadFiveAd(activity: Context, adType: Int, adListener: PopupAdListener): Boolean {
        if (adRequested) return false
        adRequested = true

        val adLayout: FiveAdCustomLayout = FiveAdCustomLayout(activity, fiveAdSlotId, adType)
        adLayout.enableSound(false)
        adLayout.setLoadListener(FiveAdLoadCallback(adListener, adLayout))
        adLayout.setViewEventListener(FiveAdViewCallback(adListener))
        adLayout.loadAdAsync()
        return true
    }

    private fun requestAdvertisingId(context: Context) {
        // Any exception is swallowed and the status text stays unchanged; a null id is stored as
        // an empty string.
        try {
            val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val advertisingId: String? = adInfo.getId()
            setStatusText(if (advertisingId != null) advertisingId else "")
        } catch (ignore: Exception) {
        }
    }

    fun handleDeeplink(deeplink: String) {}

    /**
     * Shows the splash in the splash_container view. The shown subject goes true before loading,
     * so isSplashAdShowing holds during the load; present or exposure confirms it, and error,
     * dismissal or no ad push false, hide the logo and container, and cancel the preview
     * subscription.
     */
    fun showSplashAd(activity: CameraActivity, splashListener: CameraSplashListener) {
        val sdk: YrkAdSDK = YrkAdSDK.INS
        // An SDK not yet set up, or an install time below 1, ends the splash at once; unlike
        // loadSplashAd, the listener gets no call here.
        if (!sdk.isInitialized() || AppPreferences.getInstance().appInstallTime < 1) {
            activity.onSplashFinished()
            getShownSubject().onNext(false)
            return
        }

        sdk.setAppFirstLaunchTimeMillis(AppPreferences.getInstance().appInstallTime)

        // The not-null assertion throws if the activity's layout lacks splash_container.
        val container: ViewGroup = activity.findViewById<ViewGroup>(R.id.splash_container)!!
        val splash: YrkSplashAd = YrkSplashAd()
        splash.setLogo(0, R.drawable.ic_soda_ad_logo)
        splash.setCenterLogoResId(R.drawable.splash_ad_center_logo)
        splash.setDuring(6)
        splash.setYrkAdListener(object : YrkSplashAd.YrkSplashAdListener {
            override fun onADPresent(adResult: String?, type: Int) {
                FeatureFlags2.splashAdPresented = true
                splashListener.onAdShown()
                getShownSubject().onNext(true)
                splashShown = true
            }

            override fun onFullPageAdPrepared(pageType: String?, resource: FullPageAdResource?) {}

            // A sticker link always goes through openUri as type 0, so an http link opens in the
            // in-app web view.
            override fun onSelectSticker(adResult: String?): Boolean {
                val dismiss: BannerCallback? = if (activity != null) BannerCallback { intent ->
                    activity.startActivity(intent as Intent)
                } else null
                EventLogger.recordUrl(adResult, true)
                return openUri(activity, adResult, 0, dismiss)
            }

            override fun onStickerStartZoom() {

            }

            override fun onCloseSticker() {

            }

            override fun onRtbCiAdPrepared(adResult: String?, view: View?) {}

            override fun onSspCiAdPrepared(adResult: String?, resource: CIResource?) {}

            override fun onADTick(adResult: String?, timeMillis: Long) {}

            // Exposure repeats the present bookkeeping and also records the ad result under the
            // exposure key.
            override fun onADExposure(adResult: String?, type: Int) {
                splashListener.onAdShown()
                getShownSubject().onNext(true)
                splashShown = true
                AdSdkLogger.DEFAULT_SINK.putValue(
                    "adsdk_splash_exposure",
                    adResult.orEmpty()
                )
            }

            // Returning true reports the error as handled to the SDK.
            override fun onADError(adResult: String?, error: KKAdError?): Boolean {
                getShownSubject().onNext(false)
                activity.hideSplashLogo()
                applyVisibility(container, false)
                splashListener.onAdFailed()
                cancelSplashSubscription()
                return true
            }

            override fun onADDismissed(adResult: String?) {
                getShownSubject().onNext(false)
                splashListener.onAdDismissed()
                cancelSplashSubscription()
                activity.hideSplashLogo()
                applyVisibility(container, false)
            }

            override fun onNoAd() {
                getShownSubject().onNext(false)
                splashListener.onNoAd()
                cancelSplashSubscription()
                activity.hideSplashLogo()
                applyVisibility(container, false)
            }

            // The click is logged and its uri recorded before opening; the SDK's type picks how
            // openUri opens it, and its result is returned.
            override fun onADClicked(
                adResult: String?,
                type: Int,
                uri: String?,
                miniProgram: WxLaunchMiniProgram?
            ): Boolean {
                AdSdkLogger.DEFAULT_SINK.putValue(
                    "adsdk_splash_click",
                    adResult.orEmpty()
                )
                EventLogger.recordUrl(uri, true)
                val callback: BannerCallback? = if (activity != null) BannerCallback { intent ->
                    activity.startActivity(intent as Intent)
                } else null
                return openUri(activity, uri, type, callback)
            }
        })
        // Sent before loadAndShow so that resumeAds skips preloading while the splash loads.
        getShownSubject().onNext(true)
        splash.setCenterLogoHeight(DensityUtils2.dpToPx(50f).toInt())
        splash.loadAndShow(activity, container)
        applyVisibility(container, true)
        this.splashAd = splash
        // When the listener supplies a stream, its values are taken on the Android main thread and
        // passed to applyFetchDelay.
        val fetchDelay = splashListener.observePreviewReady()
        if (fetchDelay != null) {
            ciSubscription = fetchDelay.observeOn(oe.mainThread()).subscribe(
                { delay: Boolean -> this.applyFetchDelay(delay) }
            )
        }
    }

    private fun applyFetchDelay(delay: Boolean) {
        // Only a true value changes anything, and only while a splash ad is held; the delay
        // becomes the configured timeout.
        if (delay && splashAd != null) splashAd!!.setFetchDelay(getConfiguredTimeout())
    }

    fun loadCiAd(activity: FragmentActivity, callback: CameraAdListener) {
        // Does nothing before SDK setup or while a CI load is out; otherwise it also replaces
        // cameraListener with the given callback.
        if (!YrkAdSDK.INS.isInitialized()) return
        if (ciRequested) return
        this.cameraListener = callback
        ciRequested = true
        ciAd = YrkCIAd()
        // Callbacks read cameraListener when they fire, so setCallback(null) or clearCameraPopupAd
        // silences results of a load already in flight.
        ciAd!!.load(activity, object : CIAdListener {
            override fun onSspCiAdPrepared(resource: CIResource?) {
                // A missing media type becomes -1 and a missing save path an empty string.
                val mediaType: Int =
                    if (resource?.mediaType != null) resource.mediaType else -1
                val savePath: String? =
                    if (resource?.mediaSavePath != null) resource.mediaSavePath else ""
                cameraListener?.onSspPrepared(mediaType, savePath, false)
                ciRequested = false
            }

            override fun onRtbCiAdPrepared(resource: View?) {
                cameraListener?.onPrepared(resource)
                ciRequested = false
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                cameraListener?.onError(errorMsg)
                ciRequested = false
            }

            override fun onRtbCiAdClick() {
                cameraListener?.onClicked()
            }
        })
    }

    /**
     * The click point is the center of the given size: 1080 by 1920 gives 540 by 960. Only a
     * non-empty uri with type 0 or 1 is opened, and any throwable from opening is printed.
     */
    fun clickCiAd(activity: FragmentActivity, size: Point) {
        if (ciAd != null) {
            val center: Point = Point(size.x / 2, size.y / 2)
            val action: ClientAction? = ciAd!!.onClickAd(size, center)
            if (action != null && action.getUri() != null && !action.getUri().isEmpty() && (action.getType() == 0 || action.getType() == 1)) try {
                openUri(activity, action.getUri(), action.getType())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun showCiAd(sspAd: Boolean, container: Point) {
        // Does nothing unless loadCiAd has made a CI ad.
        if (ciAd != null) ciAd!!.onShowAd(sspAd, "", container)
    }

    fun clearCameraPopupAd() {
        cameraListener = null
    }

    override fun isEditorPopupReady(format: EditorPlace?): Boolean {
        // VIDEO checks the video popup; any other place, including null, checks the image popup.
        val ad: YrkPopupAd? = if (format === EditorPlace.VIDEO) editVideoPopupAd else editImagePopupAd
        return ad != null && ad.isReady
    }

    override fun loadEditorPopups(
        activity: Activity,
        format: EditorPlace?,
        isLoaded: ViewGroup?,
        listener: EditorAdController.AdCallback,
        hasAds: Boolean
    ) {
        // With && binding tighter than ||, this returns when isEnabled() is true, whatever hasAds
        // says, or when hasAds is false and the popup for this format is ready. A null or other
        // format falls to the branch that loads both places.
        if (isEnabled() || !hasAds && isEditorPopupReady(format)) return  // Skip if popup is already ready for this format
        when (format) {
            EditorPlace.IMAGE -> {
                editImagePopupAd = YrkPopupAd()
                loadPopupAd(editImagePopupAd!!, activity, PopupPlace.EDIT_IMAGE, listener)
            }

            EditorPlace.VIDEO -> {
                editVideoPopupAd = YrkPopupAd()
                loadPopupAd(editVideoPopupAd!!, activity, PopupPlace.EDIT_VIDEO, listener)
            }

            else -> {
                editImagePopupAd = YrkPopupAd()
                loadPopupAd(editImagePopupAd!!, activity, PopupPlace.EDIT_IMAGE, listener)
                editVideoPopupAd = YrkPopupAd()
                loadPopupAd(editVideoPopupAd!!, activity, PopupPlace.EDIT_VIDEO, listener)
            }
        }
    }

    private fun loadPopupAd(
        ad: YrkPopupAd,
        activity: Activity,
        place: PopupPlace,
        callback: EditorAdController.AdCallback
    ) {
        place.toString()
        // Every editor popup and interstitial load shares EditorPopupLoadListener, which also gets
        // the ad so that a mute can close it.
        ad.loadAd(activity, place, EditorPopupLoadListener(place, callback, this, activity, ad))
    }

    override fun showEditorPopup(
        activity: Activity,
        format: EditorPlace?,
        container: ViewGroup
    ) {
        // Any format other than IMAGE shows the video popup; a missing popup shows nothing.
        if (format === EditorPlace.IMAGE) {
            if (editImagePopupAd != null) editImagePopupAd!!.showAd(activity, container)
        } else if (editVideoPopupAd != null) editVideoPopupAd!!.showAd(activity, container)
    }

    override fun closeEditorPopup(format: EditorPlace?, reason: String) {
        // A null or other format closes both popups; closing also nulls the field, so the next
        // load starts fresh.
        when (format) {
            EditorPlace.IMAGE -> if (editImagePopupAd != null) {
                editImagePopupAd!!.closeAd()
                editImagePopupAd = null
            }

            EditorPlace.VIDEO -> if (editVideoPopupAd != null) {
                editVideoPopupAd!!.closeAd()
                editVideoPopupAd = null
            }

            else -> {
                if (editImagePopupAd != null) {
                    editImagePopupAd!!.closeAd()
                    editImagePopupAd = null
                }
                if (editVideoPopupAd != null) {
                    editVideoPopupAd!!.closeAd()
                    editVideoPopupAd = null
                }
            }
        }
    }

    override fun isEditorInterReady(format: EditorPlace?): Boolean {
        // VIDEO_INTER checks the video interstitial; any other place, including null, checks the
        // image one.
        val ad: YrkPopupAd? =
            if (format === EditorPlace.VIDEO_INTER) editVideoInterAd else editImageInterAd
        return ad != null && ad.isReady
    }

    override fun loadEditorInters(
        activity: Activity,
        format: EditorPlace?,
        isLoaded: ViewGroup?,
        listener: EditorAdController.AdCallback,
        hasAds: Boolean
    ) {
        // Same precedence as for popups: an enabled state always skips, and a ready interstitial
        // skips only when hasAds is false.
        if (isEnabled() || !hasAds && isEditorInterReady(format)) return  // Skip if interstitial is already ready for this format
        when (format) {
            EditorPlace.IMAGE_INTER -> {
                editImageInterAd = YrkPopupAd()
                loadPopupAd(
                    editImageInterAd!!,
                    activity,
                    PopupPlace.EDIT_IMAGE_INTER,
                    listener
                )
            }

            EditorPlace.VIDEO_INTER -> {
                editVideoInterAd = YrkPopupAd()
                loadPopupAd(
                    editVideoInterAd!!,
                    activity,
                    PopupPlace.EDIT_VIDEO_INTER,
                    listener
                )
            }

            else -> {
                editImageInterAd = YrkPopupAd()
                loadPopupAd(
                    editImageInterAd!!,
                    activity,
                    PopupPlace.EDIT_IMAGE_INTER,
                    listener
                )
                editVideoInterAd = YrkPopupAd()
                loadPopupAd(
                    editVideoInterAd!!,
                    activity,
                    PopupPlace.EDIT_VIDEO_INTER,
                    listener
                )
            }
        }
    }

    override fun showEditorInter(
        activity: Activity,
        format: EditorPlace?,
        container: ViewGroup
    ) {
        // Any format other than IMAGE_INTER shows the video interstitial.
        if (format === EditorPlace.IMAGE_INTER) {
            if (editImageInterAd != null) editImageInterAd!!.showAd(activity, container)
        } else if (editVideoInterAd != null) editVideoInterAd!!.showAd(activity, container)
    }

    override fun closeEditorInter(format: EditorPlace?, reason: String) {
        // A null or other format closes both interstitials and nulls each field.
        when (format) {
            EditorPlace.IMAGE_INTER -> if (editImageInterAd != null) {
                editImageInterAd!!.closeAd()
                editImageInterAd = null
            }

            EditorPlace.VIDEO_INTER -> if (editVideoInterAd != null) {
                editVideoInterAd!!.closeAd()
                editVideoInterAd = null
            }

            else -> {
                if (editImageInterAd != null) {
                    editImageInterAd!!.closeAd()
                    editImageInterAd = null
                }
                if (editVideoInterAd != null) {
                    editVideoInterAd!!.closeAd()
                    editVideoInterAd = null
                }
            }
        }
    }

    /**
     * The container fills the parent's width and wraps its height; CameraPopupLoadListener later
     * reports it as the loaded view. Always returns true, whatever the load does.
     */
    fun showCameraPopup(
        activity: Activity, adListener: PopupAdListener
    ): Boolean {
        val container: FrameLayout = FrameLayout(activity)
        container.setLayoutParams(
            FrameLayout.LayoutParams(-1, -2)
        )
        this.cameraPopupContainer = container
        cameraPopupAd = YrkPopupAd.loadAndShowAd(
            activity,
            container,
            PopupPlace.CAMERA,
            60000L,
            CameraPopupLoadListener(adListener, this, activity)
        )
        return true
    }

    /**
     * Clearing adRequested is what lets loadNativeAd or loadFiveAd request again.
     */
    fun releaseCameraAds() {
        adRequested = false
        if (cameraPopupAd != null) cameraPopupAd!!.closeAd()
        cameraPopupAd = null
        cameraPopupContainer = null
        if (nativeAd != null) nativeAd!!.destroy()
        nativeAd = null
    }

    /**
     * A null view throws inside the try and is only printed, so a null view leaves visibility
     * unchanged.
     */
    private fun applyVisibility(view: View?, visible: Boolean) {
        val visibility: Int = if (visible) View.VISIBLE else View.GONE
        try {
            view!!.setVisibility(visibility)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Each callback runs the base behavior first, then forwards to the listener if there is one.
     */
    class GfpAdEventAdapter(private val listener: PopupAdListener?) : AdEventListener() {
        override fun onAdClicked() {
            super.onAdClicked()
            listener?.onAdClicked()
        }

        override fun onAdImpression() {
            super.onAdImpression()
            listener?.onAdImpression()
        }

        /**
         * An error with code 3 and message x gives "error : 3 / msg : x"; a null error gives null
         * in both places.
         */
        override fun onError(error: GfpError?, info: GfpResponseInfo?) {
            super.onError(error, info)
            val errorCode: Int? = error?.errorCode
            val errorMsg: String? = error?.errorMessage
            listener?.onError(
                "error : " + errorCode + " / msg : " + errorMsg
            )
        }
    }

    /**
     * On load the layout itself is reported as the view, tagged LFP_NORMAL; errors pass the error
     * code's string form.
     */
    class FiveAdLoadCallback(
        private val listener: PopupAdListener,
        private val adLayout: FiveAdCustomLayout
    ) : FiveAdLoadListener {
        override fun onFiveAdLoadError(
            adInfo: FiveAdInterface, errorCode: FiveAdErrorCode
        ) {
            listener.onError(errorCode.toString())
        }

        override fun onFiveAdLoad(adInfo: FiveAdInterface) {
            listener.onAdLoaded(adLayout, PopupBannerJson.PopupBannerType.LFP_NORMAL)
        }
    }

    /**
     * Only clicks, closes and view errors are forwarded; the other playback events are ignored.
     */
    class FiveAdViewCallback(private val listener: PopupAdListener?) : FiveAdViewEventListener {
        override fun onFiveAdViewThrough(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdImpression(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdClick(adInfo: FiveAdInterface?) {
            listener?.onAdClicked()
        }

        override fun onFiveAdRecover(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdStart(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdPause(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdResume(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdStall(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdReplay(adInfo: FiveAdInterface?) {

        }

        override fun onFiveAdClose(adInfo: FiveAdInterface?) {
            listener?.onAdClosed()
        }

        override fun onFiveAdViewError(
            adInfo: FiveAdInterface, errorCode: FiveAdErrorCode
        ) {
            listener?.onError(errorCode.toString())
        }
    }

    /**
     * Turns camera popup callbacks into PopupAdListener calls; a null error message or no-ad
     * reason becomes an empty string.
     */
    class CameraPopupLoadListener(
        private val listener: PopupAdListener,
        private val adManager: AdManager,
        private val activity: Activity
    ) : VendorPopupLoadListener2 {
        override fun onAdError(error: YrkAdError?): Boolean {
            val errorMsg: String? = error?.errorMsg
            listener.onError(if (errorMsg != null) errorMsg else "")
            return false
        }

        override fun onAdClose(adResult: String?, type: CreativeType?) {
            listener.onAdClosed()
        }

        override fun onAdPresent(
            adResult: String?, type: CreativeType?, resource: ExposureResource?
        ) {
            adManager.cameraPopupContainer
        }

        override fun onNoAd(type: NoAdType?) {
            val reason: String? = type?.reason
            listener.onError(if (reason != null) reason else "")
        }

        override fun onAdMuted() {
            // A mute closes the camera popup but keeps the reference until releaseCameraAds.
            if (adManager.cameraPopupAd != null) adManager.cameraPopupAd!!.closeAd()
        }

        /**
         * Exposure, not present, is what reports the popup as loaded, tagged ADSDK, and only while
         * the container is still held.
         */
        override fun onAdExposure(adResult: String?, type: CreativeType?) {
            if (adManager.cameraPopupContainer != null) listener.onAdLoaded(
                adManager.cameraPopupContainer!!,
                PopupBannerJson.PopupBannerType.ADSDK
            )
        }

        override fun onAdClick(
            adResult: String?,
            actionType: Int,
            klickUrl: String?,
            miniProgram: WxLaunchMiniProgram?,
            canClose: Boolean
        ): Boolean {
            // Returns true once openUri ran without throwing, whatever it returned; other action
            // types, empty links or a throw give false and no click report.
            if (klickUrl != null && !klickUrl.isEmpty() && (actionType == 0 || actionType == 1)) try {
                adManager.openUri(activity, klickUrl, actionType)
                listener.onAdClicked()
                return true
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            return false
        }
    }

    /**
     * Forwards one editor popup or interstitial's callbacks to the editor callback; a mute closes
     * that ad.
     */
    class EditorPopupLoadListener(
        private val place: PopupPlace,
        private val callback: EditorAdController.AdCallback,
        private val adManager: AdManager,
        private val activity: Activity,
        private val ad: YrkPopupAd
    ) : VendorPopupLoadListener2 {
        override fun onAdError(error: YrkAdError?): Boolean {
            // A null error is reported with code 0 and an empty message, the same code that onNoAd
            // uses.
            val errorCode: Int = error?.errorCode ?: 0
            val errorMsg: String? = error?.errorMsg
            callback.onError(errorCode, if (errorMsg != null) errorMsg else "")
            return false
        }

        override fun onAdClose(adResult: String?, type: CreativeType?) {
            callback.onClosed()
        }

        override fun onAdExposure(adResult: String?, type: CreativeType?) {
        }

        override fun onAdPresent(
            adResult: String?, type: CreativeType?, resource: ExposureResource?
        ) {
            place.toString()
            callback.onAdShown()
        }

        override fun onNoAd(type: NoAdType?) {
            place.toString()
            callback.onError(0, "no ad")
        }

        override fun onAdMuted() {
            ad.closeAd()
        }

        /**
         * The click reaches the callback with canClose whether or not the link qualifies; only a
         * throw from openUri skips it. True is returned only after opening a type 0 or 1 link.
         */
        override fun onAdClick(
            adResult: String?,
            actionType: Int,
            klickUrl: String?,
            miniProgram: WxLaunchMiniProgram?,
            canClose: Boolean
        ): Boolean {
            if (klickUrl != null && !klickUrl.isEmpty() && (actionType == 0 || actionType == 1)) try {
                adManager.openUri(activity, klickUrl, actionType)
                callback.onAdClicked(canClose)
                return true
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                return false
            }
            callback.onAdClicked(canClose)
            return false
        }
    }

    /**
     * Passes finish-splash events to the finish-splash listener; a click's result is whatever
     * openUri returns for the SDK's click type.
     */
    class FinishSplashCallback(
        private val listener: FinishSplashAd.FinishSplashAdListener,
        private val adManager: AdManager,
        private val activity: Activity
    ) : YrkFinishSplashAdListener {
        override fun onADTick(adResult: String?, timeMillis: Long) {}

        override fun onADError(adResult: String?, error: KKAdError?): Boolean {
            // An SDK error passes its message, or null, with true as the second argument; no ad
            // uses the one-argument form.
            listener.onFail(if (error != null) error.errorMsg else null, true)
            return false
        }

        override fun onNoAd() {
            listener.onFail("no ad")
        }

        override fun onADPresent(adResult: String?, type: Int) {
            listener.onAdLoaded()
        }

        override fun onADClicked(
            adResult: String?,
            clickType: Int,
            uri: String?,
            miniProgram: WxLaunchMiniProgram?
        ): Boolean {
            AdSdkLogger.DEFAULT_SINK.putValue(
                "adsdk_finish_splash_click",
                adResult.orEmpty()
            )
            listener.onAdShown()
            return adManager.openUri(activity, uri, clickType)
        }

        override fun onADExposure(adResult: String?, type: Int) {
            listener.onAdImpression()
        }

        override fun onADDismissed(adResult: String?, closeSource: Int) {
            // Any close source other than 0 is passed as true.
            listener.onAdClosed(closeSource != 0)
        }
    }

    /**
     * Forwards gallery banner events to the gallery listener; a click is logged under its own key
     * and opened through openUri with the banner's action type.
     */
    class BannerAdCallback(
        private val listener: GalleryBannerLoader.AdListener,
        private val adManager: AdManager,
        private val activity: Activity
    ) : BannerAdListener {
        override fun onAdError(error: YrkAdError?): Boolean {
            // A null error or message becomes an empty string.
            listener.onAdError(error?.errorMsg.orEmpty())
            return false
        }

        override fun onNoAd(type: NoAdType?) {
            listener.onAdError("no ad")
        }

        override fun onAdPresent(
            adResult: String?, type: CreativeType?, resource: ExposureResource?
        ) {
            listener.onAdImpression()
        }

        override fun onAdMuted() {
            listener.onAdMuted()
        }

        override fun onAdClick(adResult: String?, actionType: Int, klickUrl: String?): Boolean {
            AdSdkLogger.DEFAULT_SINK.putValue(
                "adsdk_gallery_banner_click",
                adResult.orEmpty()
            )
            listener.onAdReady()
            return adManager.openUri(activity, klickUrl, actionType)
        }

        override fun onAdExposure(adResult: String?, type: CreativeType?) {
            listener.onAdClosed()
        }
    }
}
