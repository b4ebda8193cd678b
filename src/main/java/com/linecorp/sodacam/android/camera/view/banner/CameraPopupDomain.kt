/*
 * Decides whether a camera popup banner may appear, which banner it is, and what a tapped banner
 * opens. isAvailable combines camera-state inputs with the current Request and loads a banner
 * through BannerSynchronize only when the camera is ready and idle. It drops empty banners and
 * maps the one that is left through showCondition to a PopupBannerJson paired with the banner id.
 * requestSubject holds the Request that steers the load, and existSubject is set to true once a
 * popup is enabled. checkLaunchTypeCameraPopupExist builds on existSubject and on confirmSubject,
 * which setConfirmShown feeds. openResource sends a banner URL to a scheme handler, an in-app web
 * view, or an external viewer.
 */
package com.linecorp.sodacam.android.camera.view.banner

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.linecorp.apiSycn.BannerSynchronize
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.camera.view.CameraScreenViewEx
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.purchase.PurchaseSchemeModel
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.scheme.SchemeSender
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.webview.WebViewActivity

import io.reactivex.subjects.PublishSubject

import unnamed.AppFlags
import unnamed.BannerResource
import unnamed.ServiceType
import unnamed.PopupBannerLoader as PopupFileTask
import unnamed.SchemeDelegates
import unnamed.ShutterPopupGuard
import android.text.TextUtils as StringHelper
import io.reactivex.Single as a15
import io.reactivex.Observable as bi3
import io.reactivex.subjects.BehaviorSubject as fv
import io.reactivex.schedulers.Schedulers as wi4

/**
 * fileTask is used only by showCondition, to read popup content from a banner that isZipFile
 * reports as a zip file.
 */
class CameraPopupDomain(

    private val fileTask: PopupFileTask
) {
    /**
     * Starts as Request(), whose null isLaunchType means the launch type comes from the flavor and
     * flags. isAvailable pushes Request(false) into it to ask for a non-launch banner on the next
     * round.
     */
    private val requestSubject : fv<Request> = fv.createDefault(Request())
    private val confirmSubject : PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Starts false, and only isAvailable sets it to true, when the camera state enables a popup.
     */
    private val existSubject   : fv<Boolean> = fv.createDefault(false)
    /**
     * The value pushed here is what checkLaunchTypeCameraPopupExist reports once it has found a
     * launch-type banner.
     */
    fun setConfirmShown(isBoolean: Boolean) {
        confirmSubject.onNext(isBoolean)
    }

    /**
     * Starts from existSubject and loads the launch-type banner (argument true). When that banner
     * is not null, the answer comes from confirmSubject. Otherwise the answer is false.
     */
    fun checkLaunchTypeCameraPopupExist(): a15<Boolean> {
        return existSubject
            .filter { it }
            .take(1)
            .toList()
            .flatMap { BannerSynchronize.loadCameraBanner(true) }
            .flatMap {
                // Here the result depends on a later setConfirmShown call, because confirmSubject
                // does not keep a starting value.
                if (it.isNull.not()) {
                    confirmSubject.take(1).toList().map { it[0] }
                } else  {
                    a15.just(false)
                }
            }
    }

    val requestSubject_: fv<Request>
        get() = requestSubject

    /**
     * Only the readiness flags, isSplashProcessEnd and changes in shutterCount decide when a
     * banner is loaded. shutterCount and retry also go on to showCondition for shutter-timed
     * banners.
     */
    fun isAvailable(isPreviewReady     : bi3<Boolean>,
                    isSplashProcessEnd : bi3<Boolean>,
                    isConfirmShown     : bi3<Boolean>,
                    isBannerClear      : bi3<Boolean>,
                    isNormalCamera     : bi3<Boolean>,
                    isRecording        : bi3<Boolean>,
                    isAdSdkInitComplete: bi3<Boolean>,
                    shutterCount       : bi3<Int>,
                    retry              : fv<Boolean>,
                    burstShotStarted   : bi3<Boolean>) : bi3<Pair<PopupBannerJson, Long>> {
        val request     = requestSubject_
        // the camera has to be ready and idle before a popup may show
        val pairCombine = bi3.combineLatest(isPreviewReady,
            isConfirmShown,
            isBannerClear,
            isNormalCamera,
            isRecording,
            isAdSdkInitComplete,
            burstShotStarted.distinctUntilChanged()){
                // True only when every state allows a popup. For example, a recording in progress
                // or an unfinished ad SDK init makes the whole value false.
                previewReady, confirmShown, bannerClear, normalCamera, recording, adInitComplete, burstShot ->
                    previewReady && !confirmShown && !bannerClear && normalCamera && !recording && adInitComplete && !burstShot
        }

        val request2 = bi3.combineLatest(request                       ,
            pairCombine                   ,
            isSplashProcessEnd            ,
            shutterCount
            ){
            // The shutter count value is ignored here. The third element is the launch condition:
            // the splash has ended, skipShutterPopup is off, and ShutterPopupGuard is not
            // blocking.
            settingRequest, available, splashEnd, _ ->
                Triple(
                        settingRequest,
                        available,
                        (splashEnd && AppFlags.skipShutterPopup.not() && ShutterPopupGuard.instance.isBlocked().not())
                )
        }

        return request2
            .switchMap { (request, enablePopup, isLaunchCondition) ->

                if (enablePopup) {
                    existSubject.onNext(true)

                    // An explicit Request value wins. Otherwise the CHINA flavor always loads a
                    // launch banner, and other flavors load one unless skipLaunchPopup is set. For
                    // example, Request() with skipLaunchPopup on a non-China flavor gives false.
                    val isLaunchType : Boolean = if (request.isLaunchType != null)  {
                        request.isLaunchType
                    }
                    else
                        if (ServiceType.flavor == Flavors.CHINA){
                            true
                    } else {
                        if (AppFlags.skipLaunchPopup)
                            false
                        else
                            true
                    }

                    BannerSynchronize.loadCameraBanner(isLaunchType)
                        .observeOnMainThread()
                        .doOnSuccess {
                            // When a defaulted launch load finds nothing, Request(false) makes the
                            // next round ask for a non-launch banner. An explicit request is not
                            // changed, so this cannot repeat endlessly.
                            if (it == Banner.NULL && isLaunchType && request.isLaunchType == null) {
                                requestSubject.onNext(Request(false))
                            }
                        }
                        .map{
                            // A CAMERA_POPUP from a launch load is dropped while skipLaunchPopup
                            // is set. This case arises only through the CHINA flavor or an
                            // explicit Request(true), and the request falls back to non-launch.
                            if (it.type == "CAMERA_POPUP" && isLaunchType && AppFlags.skipLaunchPopup) {
                                requestSubject.onNext(Request(false))
                                Banner.NULL
                            } else {
                                it
                            }
                        }
                        .filter{
                            it != Banner.NULL
                        }
                        .flatMapObservable {
                            // A banner not tied to shutter timing needs the launch condition, or
                            // it becomes Banner.NULL. A shutter-timed banner passes either way,
                            // and showCondition checks its timing against the shutter count.
                            if (it.isShutterDisplayTiming().not()) {
                                if (isLaunchCondition)
                                     bi3.just(it)
                                else bi3.just(Banner.NULL)
                            }

                            else
                                bi3.just(it)
                        }
                } else {
                    bi3.just(Banner.NULL)
                }
            }
            .observeOn(wi4.io())
            .switchMap { showCondition(it, shutterCount, retry) }
            .onErrorResumeNext(bi3.just(Pair(PopupBannerJson.NULL, 0L)))


    }

    /**
     * Types GFP, LFP and ADSDK get an object created by type name. Any other type is read from its
     * zip file, and a non-zip banner gives PopupBannerJson.NULL.
     */
    private fun showCondition(banner: Banner, shutterCount: bi3<Int>, retryToShow: fv<Boolean>): bi3<Pair<PopupBannerJson, Long>> {
        //when shutter timing
        if (banner.isShutterDisplayTiming()) {
            return shutterCount.take(1)
                .observeOn(wi4.io())
                .flatMap{
                    // Without retry, the count must equal shutterTimes exactly. With retry true,
                    // any higher count qualifies. For example, with shutterTimes 3: count 3 and no
                    // retry shows the popup, count 5 with retry shows it, and count 5 without
                    // retry gives NULL.
                    val retry = retryToShow.getValue()
                    // shutter count와 동일한 것이거나, retry의 경우 shutter_count보다 높은것
                    val checkShutter = (
                            (retry != true && banner.shutterTimes == it)
                            ||
                            (banner.shutterTimes < it && retryToShow.getValue() == true)
                            )
                    var popup = PopupBannerJson.NULL
                    if(checkShutter){
                        if (banner.type == "CAMERA_POPUP_GFP") {
                            popup = PopupBannerJson.createObject("CAMERA_POPUP_GFP")
                        } else {

                            if (banner.type == "CAMERA_POPUP_LFP") {
                                popup = PopupBannerJson.createObject("CAMERA_POPUP_LFP")
                            } else if (banner.type == "CAMERA_POPUP_ADSDK") {
                                popup = PopupBannerJson.createObject("CAMERA_POPUP_ADSDK") }
                            else {
                                if(banner.isZipFile()) {
                                    popup = fileTask.loadPopupBanner(banner)
                                }
                            }
                        }
                    }
                    // The banner id goes out even when popup stayed PopupBannerJson.NULL.
                    return@flatMap bi3.just(Pair(popup, banner.id))
                }
        } else {

            // A banner not tied to shutter timing uses the same type mapping with no count check.
            var popup : PopupBannerJson = PopupBannerJson.NULL
            if (banner.type == "CAMERA_POPUP_GFP") {
                popup = PopupBannerJson.createObject("CAMERA_POPUP_GFP")
            } else if (banner.type == "CAMERA_POPUP_LFP") {
                popup = PopupBannerJson.createObject("CAMERA_POPUP_LFP")
            } else if (banner.type == "CAMERA_POPUP_ADSDK") {
                popup = PopupBannerJson.createObject("CAMERA_POPUP_ADSDK") }
            else {
                if (banner.isZipFile()) {
                    popup = fileTask.loadPopupBanner(banner)
                }
            }


            return bi3.just(Pair(popup,banner.id))
        }
    }

    /**
     * An empty URL or an openType other than "internal" or "external" does nothing.
     */
    fun openResource(activity : FragmentActivity, resource : BannerResource)  {
        if (resource.url.isNotEmpty()) {
            when (resource.openType) {
                "internal" -> {
                    openInternalUrl(activity, resource.url)
                }
                "external" -> {
                    openExternalUrl(activity, resource.url)
                }
            }
        }

    }


    private fun openExternalUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun openInternalUrl(activity: FragmentActivity, url: String) {
        // A URL that some scheme delegate recognises becomes an intent for handleScheme. Any other
        // URL opens in WebViewActivity.
        val schemeDelegate = SchemeDelegates.find(Uri.parse(url)) // Nullable
        if (schemeDelegate != null) {
            val uriForIntent = Uri.parse(url)
            handleScheme(activity, schemeDelegate.createIntent(activity, uriForIntent, true))
        } else {
            val localInAppIntent = WebViewActivity.createIntent(activity, url)
            activity.startActivity(localInAppIntent)
        }
    }

    /**
     * A null intent or an empty category does nothing, and unknown categories are ignored. The
     * category extra is blanked before dispatch, so the intent started for "inappbrowser" no
     * longer carries it.
     */
    private fun handleScheme(activity: FragmentActivity, intent: Intent?) {
        if (intent != null) {
            val category = intent.getStringExtra(CameraScreenViewEx.EXTRA_SCHEME_CATEGORY)
            val action = intent.getStringExtra(CameraScreenViewEx.EXTRA_SCHEME_ACTION)
            if (!StringHelper.isEmpty(category)) {
                intent.putExtra(CameraScreenViewEx.EXTRA_SCHEME_CATEGORY, "")
                when (category) {
                    "inappbrowser" -> activity.startActivity(intent)
                    "eventcamera", "eventwebcamera", "go" -> SchemeRouter.instance.handleScheme(category!!, action ?: "", false, false)
                    "album" -> GalleryActivity.startGalleryFromScheme(activity, true)
                    "studio" -> {
                        SchemeSender.INSTACNCE.getStudio(action)
                    }
                    "purchase" -> PurchaseSchemeModel.handleScheme(activity, action)
                }
            }
        }
    }

    /**
     * A null isLaunchType leaves the choice to the flavor and the skipLaunchPopup flag in
     * isAvailable.
     */
    data class Request (
        val isLaunchType: Boolean? = null
    )
}
