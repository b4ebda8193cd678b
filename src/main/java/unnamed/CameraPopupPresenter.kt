/*
 * Decides whether a camera popup banner should appear and turns the chosen banner into a
 * (PopupBannerJson, banner id) pair. buildBannerStream merges preview-state flags, the request
 * subject, splash completion and the shutter count; resolveBannerCondition then fetches a shutter
 * banner and records the show condition; buildPopupJson builds the json either at once or at a
 * matching shutter count. bannerToShow waits for the first recorded show condition and then for a
 * value from publishVisibility. handleResource opens a resource URL through the scheme router, a
 * web view or an external viewer.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.scheme.SchemeRouter2 as SchemeUriBuilder
import unnamed.PopupBannerLoader as BannerZipLoader
import com.linecorp.sodacam.android.webview.WebViewActivity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers as wf9

class CameraPopupPresenter(
    private val fileTask: BannerZipLoader,
    private val internalSchemeRunner: InternalSchemeRunner) {

    /**
     * Starts as Request() with a null launch flag, meaning "derive it from flavor and config";
     * each value pushed here makes the outer combineLatest re-run the whole evaluation.
     */
    val requestSubject = BehaviorSubject.createDefault(Request())

    /**
     * A PublishSubject, so visibility values published before checkBannerShown subscribes are
     * lost.
     */
    private val shutterSubject = PublishSubject.create<Boolean>()

    /**
     * Holds the DISABLED sentinel until resolveBannerCondition publishes a real condition;
     * bannerToShow ignores the sentinel.
     */
    private val showConditionSubject = BehaviorSubject.createDefault(CameraPopupShowCondition.disabled)

    // 표시 조건이 정해지면 배너를 조회하고, 배너가 있으면 다음 표시 여부 값을 전달한다.
    val bannerToShow: Single<Boolean>
        get() = showConditionSubject
            .filter { condition -> !condition.isDisabled }
            .take(1)
            .toList()
            .flatMap(::selectShowCondition)
            .flatMap(::checkBannerShown)

    /**
     * A launch-type condition fetches the launch shutter banner; otherwise Banner.NULL is passed
     * on, which checkBannerShown turns into false.
     */
    private fun selectShowCondition(list: List<CameraPopupShowCondition>): SingleSource<Banner> {
        // 기본 값이 disabled 이고 이 값과 다르면 아이템이 1개이므로 List 의 첫번째 값 꺼내서 체크하면 된다.
        val isLaunchType = list[0].isLaunchType
        return if (isLaunchType) {
            BannerManager.fetchShutterBanner(true)
        } else {
            Single.just(Banner.NULL)
        }
    }

    /**
     * For a real banner, the Single waits for the next publishVisibility call and yields that
     * value; it does not complete until one arrives.
     */
    private fun checkBannerShown(banner: Banner): SingleSource<Boolean> {
        return if (!banner.isNull()) {
            shutterSubject.take(1).toList().map{ list -> list[0]}
        } else {
            Single.just(false)
        }
    }

    /**
     * Combiner for nine flags: true only when every positive flag is true and every negative one
     * false, e.g. isRecording = true alone makes it false.
     */
    private fun allPreviewConditionsMet(
        isPreviewReady: Boolean,
        isConfirmShown: Boolean,
        isGnbCamera: Boolean,
        isBannerClear: Boolean,
        isNormalCamera: Boolean,
        isRecording: Boolean,
        isAdInitComplete: Boolean,
        burstShotStarted: Boolean,
        isSubscriptionExpiredPopupShowing: Boolean
    ) =
        isPreviewReady
                && !isConfirmShown
                && isGnbCamera
                && !isBannerClear
                && isNormalCamera
                && !isRecording
                && isAdInitComplete
                && !burstShotStarted
                && !isSubscriptionExpiredPopupShowing


    /**
     * The triple is (request, preview conditions met, app-state flag from
     * combineRequestConditions); when preview conditions fail, Banner.NULL is sent downstream
     * instead of fetching.
     */
    private fun resolveBannerCondition(
        condition: Triple<Request, Boolean, Boolean>
    ): ObservableSource<Banner> {
        val request = condition.first
        val preview = condition.second
        val appState = condition.third
        if (preview) {
            // An explicit request value wins; with null it is false only for a non-CHINA flavor
            // with disableLaunchPopup set, e.g. Request(null), non-CHINA, disabled gives false,
            // and any other combination gives true.
            val launchType = request.isLaunchType ?: if (ServiceType.flavor != Flavors.CHINA && CameraConfig.disableLaunchPopup) {
                //not launch type
                false
            } else {
                //launch type
                true
            }
            // A fresh instance is never the DISABLED sentinel, so this is what releases
            // bannerToShow's filter.
            showConditionSubject.onNext(CameraPopupShowCondition(launchType))

            return BannerManager.fetchShutterBanner(launchType)
                .composeMaybeSubscribeOnMain()
                .doOnSuccess { banner ->
                    // 응답이 없다면 요청 설정을 초기화
                    if (banner == Banner.NULL && launchType && request.isLaunchType == null) {
                        // When launch type was only inferred and no banner came back, switching
                        // the request to false re-triggers combineLatest so the next pass fetches
                        // a non-launch banner.
                        requestSubject.onNext(Request(false))
                    }
                }
                .map { banner: Banner ->
                    // popup구버젼 진입금지
                    if (banner.type == "CAMERA_POPUP" && launchType && CameraConfig.disableLaunchPopup) {
                        // Legacy CAMERA_POPUP banners under a launch request with launch popups
                        // disabled also push the request to non-launch, and the banner is dropped
                        // by the filter below.
                        requestSubject.onNext(Request(false))
                        Banner.NULL
                    } else {
                        banner
                    }
                }
                .filter { b -> b != Banner.NULL }
                .flatMapObservable{ banner ->
                    filterShutterTiming(appState, banner)
                }
        } else {
            return Observable.just(Banner.NULL)
        }
    }

    /**
     * Banners not shown by shutter timing pass only when the app-state flag is true, else become
     * Banner.NULL; shutter-timed banners always pass.
     */
    private fun filterShutterTiming(appState: Boolean, banner: Banner): ObservableSource<Banner> {
        return if (!banner.isShutterDisplayTiming())
            if (appState) Observable.just(banner) else Observable.just(Banner.NULL)
        else
            Observable.just(banner)
    }

    /**
     * The third value is true only off Galaxy Flip4, not in the foreground, and either
     * unsubscribed or Samsung without a subscription card (&& binds before ||); splash and count
     * are unused here, yet their presence in combineLatest delays the first emission until both
     * have emitted and re-runs it on every new count.
     */
    private fun combineRequestConditions(
        isInForeground: Boolean,
        request: Request,
        isShowCondition: Boolean,
        splashProcessComplete: Unit,
        shutterCount: Int
    ) = Triple(
        request,
        isShowCondition,
        !CameraConfig.isGalaxyFlip4 && !isInForeground && (!FeatureGate.isSubscribed() || FeatureGate.isSamsung() && !FeatureGate.existSubscriptionCard())
    ).also {
        CameraConfig.isGalaxyFold4
        FeatureGate.isSubscribed()
        FeatureGate.existSubscriptionCard()
    }

    /**
     * isInForeground is a plain value captured once, so it stays fixed for the life of the
     * returned stream.
     */
    fun buildBannerStream(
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
        isInForeground: Boolean
    ): Observable<Pair<PopupBannerJson, Long>> {
        FeatureGate.isSubscribed()
        FeatureGate.existSubscriptionCard()

        // flatMap lets earlier banner fetches still emit, while switchMap cancels a pending json
        // build, such as a shutter wait, when a new banner arrives; any error ends the stream with
        // a single (NULL, 0) pair.
        return Observable.combineLatest(
            requestSubject,
            Observable.combineLatest(
                isPreviewReady,
                isConfirmShown,
                isGnbCamera,
                isBannerClear,
                isNormalCamera,
                isRecording,
                isAdSdkInitComplete,
                burstShotStarted.distinctUntilChanged(),
                isSubscriptionExpiredPopupShowing,
                ::allPreviewConditionsMet
            ),
            splashProcessComplete,
            shutterCount,
            { request: Request, isShowCondition: Boolean, splashComplete: Unit, count: Int ->
                combineRequestConditions(isInForeground, request, isShowCondition, splashComplete, count)
            }
        )
            .flatMap(::resolveBannerCondition)
            .observeOn(wf9.io())
            .switchMap{ banner -> buildPopupJson(banner, shutterCount, retry)}
            .onErrorResumeNext(Observable.just(Pair(PopupBannerJson.NULL, 0L))
            )
    }


    /**
     * Shutter-timed banners wait for the next shutter count value; others are converted at once.
     */
    private fun buildPopupJson(
        banner: Banner,
        shutterInitSubject: Observable<Int>,
        retryToShow: BehaviorSubject<Boolean>
    ): Observable<out Pair<PopupBannerJson, Long>> {
        if (banner.isShutterDisplayTiming()) {
            return shutterInitSubject
                .take(1)
                .observeOn(wf9.io())
                .flatMap { count -> buildPopupJsonForShutter(retryToShow, banner, this, count)
                }
        } else {
            var json = PopupBannerJson.NULL
            // The type checks come before isZipFile, so the three ad types never load from a file;
            // any other banner yields PopupBannerJson.NULL, still paired with its id.
            when {
                banner.type == "CAMERA_POPUP_GFP" -> {
                    json = PopupBannerJson.createObject("CAMERA_POPUP_GFP")
                }
                banner.type == "CAMERA_POPUP_LFP" -> {
                    json = PopupBannerJson.createObject("CAMERA_POPUP_LFP")
                }
                banner.type == "CAMERA_POPUP_ADSDK" -> {
                    json = PopupBannerJson.createObject("CAMERA_POPUP_ADSDK")
                }
                banner.isZipFile() -> {
                    json = fileTask.loadPopupBanner(banner)
                }
            }
            return Observable.just(Pair(json, banner.id))
        }
    }

    /**
     * With shutterTimes = 3, a first attempt shows only at count 3 and a retry only at count 4 or
     * more; a null retry value counts as no retry, and a non-match still emits NULL json with the
     * banner id.
     */
    private fun buildPopupJsonForShutter(
        retryToShow: BehaviorSubject<Boolean>,
        banner: Banner,
        presenter: CameraPopupPresenter,
        count: Int
    ): Observable<Pair<PopupBannerJson, Long>> {
        var json: PopupBannerJson = PopupBannerJson.NULL
        // 재시도가 아니면 shutterTimes 와 같을 때, 재시도면 shutterTimes 를 넘었을 때 표시
        if ((retryToShow.value != true && banner.shutterTimes == count)
            || (banner.shutterTimes < count && retryToShow.value == true)) {
            if (banner.type == "CAMERA_POPUP_GFP") {
                json = PopupBannerJson.createObject("CAMERA_POPUP_GFP")
            } else if (banner.type == "CAMERA_POPUP_LFP") {
                json = PopupBannerJson.createObject("CAMERA_POPUP_LFP")
            } else if (banner.type == "CAMERA_POPUP_ADSDK") {
                json = PopupBannerJson.createObject("CAMERA_POPUP_ADSDK")
            } else if (banner.isZipFile()) {
                json = presenter.fileTask.loadPopupBanner(banner)
            }
        }
        return Observable.just(Pair(json, banner.id))
    }

    /**
     * An empty imageUrl does nothing, and captions other than internal or external are ignored.
     */
    fun handleResource(activity: FragmentActivity, resource: StickerItem2) {
        if (0 < resource.imageUrl.length) {
            if ("internal" == resource.caption) {
                openInternalUrl(activity, resource.imageUrl)
            } else if ("external" == resource.caption) {
                openExternalUrl(activity, resource.imageUrl)
            }
        }
    }

    fun publishVisibility(isVisible: Boolean) {
        this.shutterSubject.onNext(isVisible)
    }

    private fun openExternalUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * A URL the scheme router recognizes is rebuilt with the internal parameter and handed to
     * internalSchemeRunner; unrecognized URLs open in WebViewActivity.
     */
    private fun openInternalUrl(activity: FragmentActivity, url: String) {
        val route = SchemeRouter2.resolveRoute(Uri.parse(url))

        if (route != null) {
            startIntent(route.createIntent(activity, SchemeUriBuilder.addInternalParam(Uri.parse(
                url)), true))
        } else {
            activity.startActivity(WebViewActivity.FACTORY.createWebViewIntent(activity, url))
        }
    }

    /**
     * A null intent from the route is silently skipped.
     */
    private fun startIntent(intent: Intent?) {
        intent?.let {
            internalSchemeRunner.run(it)
        }
    }

    /**
     * Value equality means Request() equals Request(null), and Request(false) values compare equal
     * to each other.
     */
    class Request(val isLaunchType: Boolean? = null) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Request) return false

            if (isLaunchType != other.isLaunchType) return false

            return true
        }

        override fun hashCode(): Int {
            return isLaunchType?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Request(isLaunchType=$isLaunchType)"
        }

    }

    /**
     * equals compares the flag, but isDisabled checks identity, so a new
     * CameraPopupShowCondition(false) equals disabled yet is not treated as disabled.
     */
    class CameraPopupShowCondition(val isLaunchType: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CameraPopupShowCondition) return false

            if (isLaunchType != other.isLaunchType) return false

            return true
        }

        override fun hashCode(): Int {
            return isLaunchType.hashCode()
        }

        override fun toString(): String {
            return "CameraPopupShowCondition(isLaunchType=$isLaunchType)"
        }

        companion object {
            private val DISABLED = CameraPopupShowCondition(false)
            val disabled: CameraPopupShowCondition
                get() {
                    return DISABLED
                }
        }

        val isDisabled: Boolean
            get() = this === DISABLED
    }
}
