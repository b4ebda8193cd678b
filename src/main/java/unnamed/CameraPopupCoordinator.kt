/*
 * Decides when a camera popup banner may show, builds the model to draw it, and opens a banner's
 * link when it is tapped. combinePopupState merges the request subject with many screen-state
 * streams. Once every condition holds, it picks launch or non-launch type, publishes that choice
 * to showCondition, fetches a banner and hands it to createBannerStream, which builds or loads the
 * popup model. resolveLaunchCondition waits for that published choice and then for a value from
 * emitRetry. openResource sends a link to the scheme runner, the in-app web view or an external
 * viewer.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.webview.WebViewActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.Pair
import unnamed.SchemeRouter2 as ExternalIntentLauncher
import unnamed.PopupBannerLoader as PopupBannerFileTask

class CameraPopupCoordinator(
    private val fileTask: PopupBannerFileTask,
    private val internalSchemeRunner: InternalSchemeRunner,
) {

    /**
     * Carries an optional launch-type override into the popup pipeline. Null means the type is
     * worked out from flavor and config in combinePopupState. Equality compares only isLaunchType,
     * so two Request() values are equal.
     */
    class Request(val isLaunchType: Boolean? = null) {

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Request) return false
            if (isLaunchType != o.isLaunchType) return false
            return true
        }

        override fun hashCode(): Int {
            return isLaunchType?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Request(isLaunchType=" + isLaunchType + ")"
        }
    }

    /**
     * Records the launch type chosen for the current popup pass. isDefault checks identity, so a
     * new CameraPopupShowCondition(false) is not default even though it equals the shared
     * instance.
     */
    class CameraPopupShowCondition(val isLaunchType: Boolean) {

        // Only the shared default instance counts as "not yet decided"
        val isDefault: Boolean
            get() = this === DEFAULT

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is CameraPopupShowCondition) return false
            if (isLaunchType != o.isLaunchType) return false
            return true
        }

        override fun hashCode(): Int {
            return isLaunchType.hashCode()
        }

        override fun toString(): String {
            return "CameraPopupShowCondition(isLaunchType=" + isLaunchType + ")"
        }

        companion object {

            private val DEFAULT = CameraPopupShowCondition(false)

            val default: CameraPopupShowCondition
                get() = DEFAULT
        }
    }

    /**
     * Starts with Request() so combineLatest in combinePopupState has a request value from the
     * start. Pushing Request(false) later runs the pipeline again as non-launch.
     */
    private val request = BehaviorSubject.createDefault(Request())

    /**
     * Has no replay, so values from emitRetry sent before resolveLaunchCondition subscribes are
     * lost.
     */
    private val retry = PublishSubject.create<Boolean>()

    /**
     * Holds the shared default marker until combinePopupState publishes a real choice, and
     * resolveLaunchCondition skips that marker.
     */
    private val showCondition = BehaviorSubject.createDefault(CameraPopupShowCondition.default)

    fun openResource(activity: FragmentActivity, resource: BannerItemModel) {
        // An empty URL, or a link type other than the two handled strings, does nothing.
        if (!resource.action.isNullOrEmpty()) {
            when (resource.actionType) {
                "internal" -> openInternalUrl(activity, resource.action)
                "external" -> openExternalUrl(activity, resource.action)
            }
        }
    }

    private fun openExternalUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun openInternalUrl(activity: FragmentActivity, url: String) {
        // A URL with a known scheme goes through SchemeDispatcher and the runner. Any other
        // internal URL opens in the in-app web view.
        val scheme = ExternalIntentLauncher.resolveRoute(Uri.parse(url))
        if (scheme != null) {
            val uri = Uri.parse(url)
            val routeResult = SchemeDispatcher.resolve(uri)
            val intent = scheme.createIntent(activity, routeResult, true)
            startIntent(intent)
        } else {
            activity.startActivity(WebViewActivity.createIntent(activity, url))
        }
    }

    /**
     * A null intent from createIntent is dropped without any action.
     */
    private fun startIntent(intent: Intent?) {
        if (intent != null) {
            internalSchemeRunner.run(intent)
        }
    }

    fun emitRetry(result: Boolean) {
        retry.onNext(result)
    }

    /**
     * Waits for the first non-default condition. For launch type it fetches a launch banner again.
     * With a real banner it completes with the next retry value. With Banner.NULL, or for
     * non-launch type, it completes with false.
     */
    fun resolveLaunchCondition(): Single<Boolean> {
        return showCondition
            .filter { condition -> !condition.isDefault }
            .take(1).toList()
            .flatMap { list -> if (list[0].isLaunchType) BannerManager.fetchShutterBanner(true) else Single.just(Banner.NULL) }
            .flatMap { banner ->
                if (!banner.isNull()) {
                    retry.take(1).toList()
                        .map { list -> list[0] }
                } else
                    Single.just(false)
            }
    }

    fun getRequestState(): BehaviorSubject<Request> {
        return request
    }

    fun combinePopupState(
        isPreviewReady: Observable<Boolean>,
        splashProcessComplete: Observable<Unit>,
        isConfirmShown: Observable<Boolean>,
        isGnbCamera: Observable<Boolean>,
        isBannerClear: Observable<Boolean>,
        isNormalCamera: Observable<Boolean>,
        isRecording: Observable<Boolean>,
        isAdSdkInitComplete: Observable<Boolean>,
        shutterCount: Observable<Int>,
        retry: BehaviorSubject<Boolean>,
        burstShotStarted: Observable<Boolean>,
        isSubscriptionExpiredPopupShowing: Observable<Boolean>,
        isSanFilmInited: Boolean,
        sanNoticePopupClear: Observable<Boolean>,
        isSanUnlockDialogShowing: Observable<Boolean>
    ): Observable<Pair<PopupBannerJson, Banner>> {
        FeatureGate.isSubscribed()
        FeatureGate.existSubscriptionCard()
        // Emits only after request, the combined screen flag, a false sanNoticePopupClear,
        // splashProcessComplete and shutterCount have each emitted once. Any later change to one
        // of them runs the check again. Only request and the combined flag are read; the others
        // act as gates and triggers.
        return Observable.combineLatest(
            request,
            // true only while every screen condition allows the popup
            Observable.combineLatest(
                listOf(
                    isPreviewReady,
                    isConfirmShown.map { b -> !b },
                    isGnbCamera,
                    isBannerClear.map { b -> !b },
                    isNormalCamera,
                    isRecording.map { b -> !b },
                    isAdSdkInitComplete,
                    burstShotStarted
                        .map { b -> !b }
                        .distinctUntilChanged(),
                    isSubscriptionExpiredPopupShowing
                        .map { b -> !b },
                    isSanUnlockDialogShowing
                        .map { b -> !b },
                )
            ) { values -> values.all { value -> value == true } },
            sanNoticePopupClear
                .filter { b -> !b },
            splashProcessComplete,
            shutterCount,
            Function5 { request: Request, isShowCondition: Boolean, _: Boolean, _: Unit, _: Int ->
                var isShowPopup = false
                // isShowPopup is true only when the device is not a Flip4 and the film is not
                // inited, and the user is unsubscribed or is on Samsung without a subscription
                // card.
                if (!CameraConfig.isGalaxyFlip4 && !isSanFilmInited) {
                    if (!FeatureGate.isSubscribed() || FeatureGate.isSamsung() && !FeatureGate.existSubscriptionCard()) {
                        isShowPopup = true
                    }
                }
                CameraConfig.isGalaxyFold4
                FeatureGate.isSubscribed()
                FeatureGate.existSubscriptionCard()
                Triple(request, isShowCondition, isShowPopup)
            },
        )
            .switchMap { condition ->
                val request = condition.first
                val isRequestReady = condition.second
                // This is isShowPopup from the combiner, under another name.
                val isStartPermissionGranted = condition.third

                return@switchMap if (isRequestReady) {
                    // With no override, the China flavor gives true; any other flavor gives true
                    // only if disableLaunchPopup is false.
                    val isLaunchType = request.isLaunchType ?: (AppFlavor.current == Flavors.CHINA || !CameraConfig.disableLaunchPopup)

                    // Publishing here releases resolveLaunchCondition, which waits for a
                    // non-default condition.
                    showCondition.onNext(CameraPopupShowCondition(isLaunchType))

                    // If a launch fetch without an override yields Banner.NULL, Request(false) is
                    // pushed and combineLatest fires again for a non-launch fetch. A CAMERA_POPUP
                    // banner on a launch pass while launch popups are disabled also pushes
                    // Request(false), and that banner is dropped.
                    return@switchMap RxUtils.applySchedulers(BannerManager.fetchShutterBanner(isLaunchType))
                        .doOnSuccess { banner -> if (banner == Banner.NULL && isLaunchType && request.isLaunchType == null) this.request.onNext(Request(false)) }
                        .map { banner -> if (banner.type == "CAMERA_POPUP" && isLaunchType && CameraConfig.disableLaunchPopup) { this.request.onNext(Request(false)); return@map Banner.NULL } else { return@map banner } }
                        .filter { banner -> banner != Banner.NULL }
                        .flatMapObservable { banner ->
                            if (banner.isShutterDisplayTiming())
                                // Shutter-timed banners always pass. Other banners pass only when
                                // isShowPopup was true; otherwise Banner.NULL goes on.
                                Observable.just(banner)
                            else if (isStartPermissionGranted)
                                Observable.just(banner)
                            else
                                Observable.just(Banner.NULL)
                        }
                } else {
                    // Banner.NULL still flows downstream when conditions fail, so switchMap drops
                    // any banner stream still in progress.
                    Observable.just(Banner.NULL)
                }
            }
            .observeOn(Schedulers.io())
            .switchMap { banner ->
                createBannerStream(banner, shutterCount, retry)
            }
            .onErrorResumeNext(Observable.just(Pair(PopupBannerJson.NULL, Banner.NULL)))
    }

    private fun createBannerStream(
        banner: Banner,
        cameraShutterCount: Observable<Int>,
        popupReloadObservable: BehaviorSubject<Boolean>,
    ): Observable<Pair<PopupBannerJson, Banner>> {
        return if (banner.isShutterDisplayTiming())
            // Only the first count is checked. Without a true retry value, the count must equal
            // shutterTimes exactly. With retry true, any count above shutterTimes qualifies.
            // Example: shutterTimes 3 and count 3 with retry not true gives a model, while count 5
            // needs retry true.
            cameraShutterCount
                .take(1)
                .observeOn(Schedulers.io())
                .flatMap { count ->
                    when {
                        ((popupReloadObservable.value != java.lang.Boolean.TRUE) && (count == banner.shutterTimes)) ||
                                ((banner.shutterTimes < count) && (popupReloadObservable.value == java.lang.Boolean.TRUE)) -> {
                            var model = PopupBannerJson.NULL
                            // The three listed types get a model from createObject. Other banners
                            // are loaded from file only when they are zipped. If neither applies,
                            // the model stays PopupBannerJson.NULL.
                            when {
                                banner.type == "CAMERA_POPUP_GFP" ->
                                    model = PopupBannerJson.createObject("CAMERA_POPUP_GFP")
                                banner.type == "CAMERA_POPUP_LFP" ->
                                    model = PopupBannerJson.createObject("CAMERA_POPUP_LFP")
                                banner.type == "CAMERA_POPUP_ADSDK" ->
                                    model = PopupBannerJson.createObject("CAMERA_POPUP_ADSDK")
                                banner.isZipFile() ->
                                    model = fileTask.loadPopupBanner(banner)
                            }
                            Observable.just(Pair(model, banner))
                        }
                        else -> {
                            // A count that fails the check pairs the banner with a NULL model.
                            // Because of take(1), this stream checks no later counts.
                            Observable.just(Pair(PopupBannerJson.NULL, banner))
                        }
                    }
                }
        else {
            // Same model selection as the shutter-timed branch, but it runs at once without
            // waiting for a count. It runs on the scheduler set by observeOn upstream.
            var model = PopupBannerJson.NULL
            when {
                banner.type == "CAMERA_POPUP_GFP" ->
                    model = PopupBannerJson.createObject("CAMERA_POPUP_GFP")
                banner.type == "CAMERA_POPUP_LFP" ->
                    model = PopupBannerJson.createObject("CAMERA_POPUP_LFP")
                banner.type == "CAMERA_POPUP_ADSDK" ->
                    model = PopupBannerJson.createObject("CAMERA_POPUP_ADSDK")
                banner.isZipFile() ->
                    model = fileTask.loadPopupBanner(banner)
            }
            Observable.just(Pair(model, banner))
        }
    }

    fun getStateSubject(): BehaviorSubject<Request> = request
}
