/*
 * Runs the main camera screen: a bottom navigation bar (GNB) switches between camera, feed and
 * home fragments, and the activity coordinates terms agreement, permissions, the splash ad,
 * subscription dialogs, unlock-ad dialogs and deep-link scheme events around them. onCreate fixes
 * the setup order: it detects the camera run mode, binds views, builds the reactive pipelines in
 * setupObservers, then creates the fragments, requests permissions and starts the splash flow.
 * Most pipelines combine ViewModel streams with Observable.combineLatest and are held in
 * getDestroyDisposables(). The ViewModels are created lazily against this activity and shared
 * with the fragments through ViewModelProvider. Subclasses change behaviour by overriding
 * isOthersMode, isFeedCameraMode, isEventCameraMode and shouldShowSplashAd; when any mode hook
 * returns true, the GNB pipelines are not built.
 */
package com.linecorp.sodacam.android.camera

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.window.layout.FoldingFeature
import com.linecorp.b612.android.utils.SignatureChecker
import com.linecorp.b612.android.viewmodel.orientation.OrientationEvent
import com.linecorp.kuru.impl.TrackerHolder
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.ad.finishsplash.FinishSplashHandler
import com.linecorp.sodacam.android.camera.eventcamera.CameraActivityForOthers
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.BgColorType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementDialog as AgreementPopup
import com.linecorp.sodacam.android.camera.view.agreementlayout.Type
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.viewmodel.UiThemeViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.camera.vm.GNBTooltipViewModel
import com.linecorp.sodacam.android.camera.vm.GnbBadgeTooltipController as GnbBadgePresenter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.infra.preference.AppUnlockPreference
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.infra.serverapi.user.UserMyProfile
import com.linecorp.sodacam.android.purchase.BillingManager
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionDialogViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionNewUserDialogFragment
import com.linecorp.sodacam.android.purchase.VipManager
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.san.unlock.UnlockAdDialog
import com.linecorp.sodacam.android.san.unlock.publishDebounced as bufferUntil
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.scheme.VipOpenParam
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.ClSupportHelper
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.NotificationPermissionUtils
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.fragment.VipSubscribingDialogFragment
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent
import com.fendezo.common.san.feature.unlock.model.UnlockCondition
import com.fendezo.common.san.feature.unlock.model.VipPosition
import com.fendezo.soda.android.R
import com.fendezo.workbag.fold.FoldManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function7
import io.reactivex.functions.Function9
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import unnamed.ActivityEventBus
import unnamed.ActivityTracker
import unnamed.AdManager
import unnamed.AdPolicy
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools as AppExecutors
import unnamed.AppInitializer
import unnamed.AppPreferences
import unnamed.AccountStore as AuthTokenStore
import unnamed.BuildFlags
import unnamed.ServiceType
import unnamed.CameraPreferences
import unnamed.CameraResourceCache
import unnamed.CameraSessionTracker
import unnamed.ChinaPrivacyManager
import unnamed.ChinaStartupCallback
import unnamed.ThrottleRegistry as ClickGuard
import unnamed.ContentPrefetcher
import unnamed.DeviceInfoLogger
import unnamed.DialogUtils
import unnamed.DimensionUtils
import unnamed.EditIntentChecker
import unnamed.FilterResourceLoader
import unnamed.FinishSplashHost
import unnamed.AgreementViewHolder as GlobalAgreementLayout
import unnamed.GnbFragmentController as GnbFragmentNavigator
import unnamed.LaunchFlags
import unnamed.LaunchState
import unnamed.LaunchTimeLog
import unnamed.LogTag
import unnamed.LogTagOwner
import unnamed.AccountStore as LoginManager
import unnamed.ConsentManager as MarketingConsentManager
import unnamed.AnalyticsLogger as NclicksLogger
import unnamed.PermissionGuideController as PermissionGuidePopup
import unnamed.PermissionManager as PermissionHelper
import com.linecorp.sodacam.android.purchase.SubscriptionManager as PurchasePathStore
import unnamed.QualityModeRepository
import unnamed.ReferrerFetcher
import unnamed.ResourceStrings
import unnamed.ResourceUtils
import unnamed.ScreenInsets
import unnamed.RxUtils
import unnamed.RxValues
import unnamed.SanRegistry as SanManager
import unnamed.ShareIntentChecker
import androidx.appcompat.app.AlertDialog as SodaAlertDialog
import unnamed.SplashAdListener
import unnamed.StartupPopupManager
import unnamed.StartupTrace
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import unnamed.StyleUsageTracker
import unnamed.SubscriptionCheckCallback
import unnamed.UiThemeModel
import unnamed.MainThreadRunner as UiThreadRunner
import unnamed.CameraScreen as UnlockContentListener
import unnamed.UnlockEvents
import unnamed.UnlockLogParams
import unnamed.UsageTimeLog
import com.linecorp.sodacam.android.infra.serverapi.user.UserApiClient
import com.linecorp.sodacam.android.camera.widget.ViewUtils

/**
 * Open so that mode-specific subclasses can override the protected hooks. As an
 * UnlockContentListener it receives unlock applied/saved callbacks from the unlock container;
 * setupUnlockContainer registers it and onDestroy removes it.
 */
open class CameraActivity : BaseActivity(), LogTagOwner, UnlockContentListener {
    /**
     * The lateinit views are assigned in bindViews, which runs after setContentView in onCreate.
     * Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var gnbLayout: View
    private lateinit var gnbDividerLine: View
    private lateinit var gnbMenuLayout: View
    private lateinit var btnCamera: View
    private lateinit var btnFeed: View
    private lateinit var btnStore: View
    private lateinit var btnCameraText: TextView
    private lateinit var btnFeedText: TextView
    private lateinit var btnStoreText: TextView
    /**
     * Shown by showBackPressAlert on the first back press. Its bottom margin is recalculated per
     * menu by updateBackPressAlertMargin, so it sits above whatever occupies the bottom of the
     * screen.
     */
    private lateinit var backPressAlertView: View
    /**
     * Created only in setupPermissionGuide, which onCreate calls for the CHINA flavor; it stays
     * null otherwise, so onDestroy releases it through a safe call.
     */
    private var permissionGuidePopup: PermissionGuidePopup? = null
    /**
     * Created in onCreate by setupFoldListener; observeFolding returns early while this is still
     * null.
     */
    private var foldManager: FoldManager? = null
    /**
     * Registered in onCreate through registerActivityResult, handed to the notification permission
     * request in checkNotificationPermission, and unregistered in onDestroy.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var finishSplashHandler: FinishSplashHandler? = null
    /**
     * True while the back-press alert is on screen. A second back press while it is true skips the
     * alert and finishes the activity; the delayed hide in showBackPressAlert resets it.
     */
    private var isBackPressAlertVisible = false
    /**
     * Set by the back press that closes the app from the main camera activity; onResume clears it.
     */
    private var isAppClosing = false
    private var cameraAlertPresenter: GnbBadgePresenter? = null
    /**
     * Holds the attach listener that dispatchIntentToCameraFragment installs when an intent
     * arrives before the camera fragment exists. It is removed once the fragment is attached, or
     * in onDestroy if that never happens.
     */
    private var fragmentAttachListener: FragmentOnAttachListener? = null
    private var orientationListener: OrientationEventListener? = null
    private var foldListener: FoldManager.FoldListener? = null

    /**
     * One RxPermissions instance, created on first use and shared by every camera, storage and
     * notification permission request in this activity.
     */
    protected val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    protected val styleViewModel: StyleViewModel by lazy {
        // The factory receives isEventCameraMode() when the property is first read, so the
        // subclass override decides how the StyleViewModel is built.
        ViewModelProvider(this, StyleViewModel.Factory(false, isEventCameraMode())).get(StyleViewModel::class.java)
    }
    protected val filterViewModel: FilterViewModel by lazy {
        // The factory is built from cameraActivityViewModel.runMode at first access.
        // onCreate calls detectCameraMode on that run mode before bindViews and setupObservers,
        // which are the first code paths to read these factory-built ViewModels.
        ViewModelProvider(this, CameraFilterViewModel.Factory(cameraActivityViewModel.runMode))
            .get(CameraFilterViewModel::class.java)
    }
    protected val cameraRatioViewModel: CameraRatioViewModel by lazy {
        ViewModelProvider(this).get(CameraRatioViewModel::class.java)
    }
    private val foldStateViewModel: FoldStateViewModel by lazy {
        ViewModelProvider(this).get(FoldStateViewModel::class.java)
    }
    protected val qualityModeViewModel: QualityModeViewModel by lazy {
        ViewModelProvider(this, QualityModeViewModel.Factory(cameraActivityViewModel.runMode))
            .get(QualityModeViewModel::class.java)
    }
    private val colorLightViewModel: ColorLightViewModel by lazy {
        ViewModelProvider(this).get(ColorLightViewModel::class.java)
    }
    private val vipContentViewModel: VipContentViewModel by lazy {
        ViewModelProvider(this).get(VipContentViewModel::class.java)
    }
    private val uiThemeViewModel: UiThemeViewModel by lazy {
        ViewModelProvider(this).get(UiThemeViewModel::class.java)
    }
    private val subscriptionDialogViewModel: SubscriptionDialogViewModel by lazy {
        ViewModelProvider(this).get(SubscriptionDialogViewModel::class.java)
    }
    private val cameraUiViewModel: CameraUiViewModel by lazy {
        ViewModelProvider(this).get(CameraUiViewModel::class.java)
    }
    private val sanGuidePopupViewModel: SanGuidePopupViewModel by lazy {
        ViewModelProvider(this).get(SanGuidePopupViewModel::class.java)
    }
    /**
     * The activity-wide ViewModel that other lazy factories read the run mode from. It owns the
     * camera model, preview controller and the UI visibility streams that the GNB-hiding pipeline
     * combines.
     */
    protected val cameraActivityViewModel: CameraActivityViewModel by lazy {
        ViewModelProvider(this).get(CameraActivityViewModel::class.java)
    }
    protected val gnbViewModel: GNBViewModel by lazy {
        ViewModelProvider(this).get(GNBViewModel::class.java)
    }
    /**
     * Wraps supportFragmentManager and owns the camera, feed and home fragments. Every fragment
     * lookup in this class goes through it.
     */
    protected val fragmentNavigator: GnbFragmentNavigator by lazy {
        GnbFragmentNavigator(supportFragmentManager)
    }
    protected val cameraTakePreviewViewModel: CameraTakePreviewViewModel by lazy {
        ViewModelProvider(this).get(CameraTakePreviewViewModel::class.java)
    }
    private val gnbTooltipViewModel: GNBTooltipViewModel by lazy {
        ViewModelProvider(this, GNBTooltipViewModel.Factory(cameraActivityViewModel.runMode))
            .get(GNBTooltipViewModel::class.java)
    }
    private val badgeBannerViewModel: BadgeBannerViewModel by lazy {
        ViewModelProvider(this, BadgeBannerViewModel.Factory(cameraActivityViewModel.runMode))
            .get(BadgeBannerViewModel::class.java)
    }
    private val cameraTooltipViewModel: CameraTooltipViewModel by lazy {
        ViewModelProvider(this, CameraTooltipViewModel.Factory(cameraActivityViewModel.runMode))
            .get(CameraTooltipViewModel::class.java)
    }
    /**
     * Radius of the shadow drawn behind the GNB labels when they are white, so they stay legible
     * on a transparent bar over the preview.
     */
    private val shadowRadius: Float = DimensionUtils.dpToPxFloat(2f)
    /**
     * Maps each menu type to its label so setGNBBackgroundAndColor can style the selected entry.
     * bindViews fills it; HOME maps to the store button's label.
     */
    private var gnbTextViews = HashMap<GNBMenuType, TextView>()
    /**
     * Count of one. In the CHINA flavor the camera fragment's before-open action waits on it, and
     * accepting the agreement popup counts it down, so the camera cannot open until the terms are
     * accepted.
     */
    private val splashLatch = CountDownLatch(1)
    protected val disposables = CompositeDisposable()
    /**
     * Holds the subscription that handleVipIntent creates while it waits for the new-user dialog
     * and the purchase dialog; onDestroy passes null to it.
     */
    private val serialDisposables = SerialDisposable()
    private val eventBus = ActivityEventBus()
    /**
     * Lets onResume skip the profile refresh for VIP users after the first resume; the first
     * refresh callback clears it.
     */
    private var isFirstResume = true
    /**
     * Adds the identity hash to the class name, for example "CameraActivity(12345678)", so log
     * lines from two live instances can be told apart.
     */
    private val logTag: LogTag by lazy { LogTag(javaClass.simpleName + "(" + System.identityHashCode(this) + ")") }
    /**
     * Queue of unlock-dialog requests (position, content, content id). setupObservers buffers
     * these until the preview screen is active and shows only one of them.
     */
    private val unlockSubject = PublishSubject.create<Triple<VipPosition, UnlockContent, String>>()
    private val vibrator: Vibrator by lazy { getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    /**
     * Bundle key under which onSaveInstanceState stores the current GNB menu ordinal and
     * onRestoreInstanceState reads it back.
     */
    private val outState_GNB_MENU = "outState_GNB_MENU"

    /**
     * Null before initFragments has run or after releaseFragments, so every caller uses a safe
     * call.
     */
    protected val cameraTakeFragment: CameraTakeFragment?
        get() = fragmentNavigator.cameraFragment

    companion object Launcher {
        // Process-wide flag that onResume sets to true. Nothing in this class resets it.
        @JvmField
        var hasResumed = false

        // Builds a launcher-style intent. FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked
        // above an existing CameraActivity in the task, so the camera screen comes back to the
        // top.
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, CameraActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    /**
     * If marketing consent was already checked, the action runs at once and the consent check
     * still runs with no follow-up. Otherwise the action is passed into checkAppPermissions and
     * runs only when the consent flow calls back.
     */
    private fun runWhenReady(runAfter: Runnable?) {
        if (MarketingConsentManager.isConsentReady()) {
            runAfter?.run()
            checkAppPermissions(null)
            return
        }
        checkAppPermissions(runAfter)
    }

    /**
     * Must run after setContentView. It ends with observeGnbColors, which needs the label views
     * and gnbTextViews to be set first.
     */
    private fun bindViews() {
        backPressAlertView = findViewById<View>(R.id.tv_close_popup)!!
        gnbLayout = findViewById<View>(R.id.gnbLayout)!!
        gnbDividerLine = findViewById<View>(R.id.gnb_divider_line)!!
        gnbMenuLayout = findViewById<View>(R.id.gnbMenuLayout)!!
        btnCamera = findViewById<View>(R.id.btnCamera)!!
        btnFeed = findViewById<View>(R.id.btnFeed)!!
        btnStore = findViewById<View>(R.id.btnStore)!!
        btnCameraText = findViewById<TextView>(R.id.btnCameraText)!!
        btnFeedText = findViewById<TextView>(R.id.btnFeedText)!!
        btnStoreText = findViewById<TextView>(R.id.btnStoreText)!!
        gnbTextViews = hashMapOf(
            GNBMenuType.CAMERA to btnCameraText,
            GNBMenuType.FEED to btnFeedText,
            GNBMenuType.HOME to btnStoreText,
        )
        // Each navigation click is wrapped in ClickGuard.submit before its menu handler is called.
        btnCamera.setOnClickListener { ClickGuard.submit { onCameraMenuClicked() } }
        btnFeed.setOnClickListener { ClickGuard.submit { onFeedMenuClicked() } }
        btnStore.setOnClickListener { ClickGuard.submit { onHomeMenuClicked() } }
        observeGnbColors()
    }

    /**
     * Closes the quality menu and tooltip and gives haptic feedback first. Tapping the menu that
     * is already current only forwards a reselect to the navigator. Otherwise the tooltip handler
     * and then the badge handler get a chance to show something; the menu switches, and the open
     * event is logged, only when neither a tooltip nor a banner was shown. So a tap can end up
     * only showing a tooltip.
     */
    private fun onCameraMenuClicked() {
        NclicksLogger.sendClick("gnb", "camera", "click")
        qualityModeViewModel.isVisible = false
        cameraTooltipViewModel.hideTooltip()
        vibrate()
        if (gnbViewModel.currentMenuType == GNBMenuType.CAMERA) {
            fragmentNavigator.notifyMenuSelected(gnbViewModel.currentMenuType)
            return
        }
        gnbTooltipViewModel.showCameraTooltip(false) { tooltipShown ->
            badgeBannerViewModel.runGnbCameraTooltip(tooltipShown) { bannerShown ->
                if (!tooltipShown && !bannerShown) {
                    NclicksLogger.sendEvent("camera", "mainCam", "open", "MCP:gnb")
                    gnbViewModel.selectMenu(GNBMenuType.CAMERA)
                }
            }
        }
    }

    /**
     * Same flow as the camera menu: reselect goes to the navigator, and the switch to FEED happens
     * only if neither the tooltip nor the badge banner handler showed anything.
     */
    private fun onFeedMenuClicked() {
        NclicksLogger.sendClick("gnb", "feed", "click")
        vibrate()
        qualityModeViewModel.isVisible = false
        cameraTooltipViewModel.hideTooltip()
        if (gnbViewModel.currentMenuType == GNBMenuType.FEED) {
            fragmentNavigator.notifyMenuSelected(gnbViewModel.currentMenuType)
            return
        }
        gnbTooltipViewModel.showFeedTooltip(false) { tooltipShown ->
            badgeBannerViewModel.runGnbFeedTooltip(tooltipShown) { bannerShown ->
                if (!tooltipShown && !bannerShown) {
                    gnbViewModel.selectMenu(GNBMenuType.FEED)
                }
            }
        }
    }

    /**
     * Same flow for HOME, which is labelled by the store button's text view.
     */
    private fun onHomeMenuClicked() {
        vibrate()
        NclicksLogger.sendClick("gnb", "home", "click")
        qualityModeViewModel.isVisible = false
        cameraTooltipViewModel.hideTooltip()
        if (gnbViewModel.currentMenuType == GNBMenuType.HOME) {
            fragmentNavigator.notifyMenuSelected(gnbViewModel.currentMenuType)
            return
        }
        gnbTooltipViewModel.showHomeTooltip(false) { tooltipShown ->
            badgeBannerViewModel.runGnbHomeTooltip(tooltipShown) { bannerShown ->
                if (!tooltipShown && !bannerShown) {
                    gnbViewModel.selectMenu(GNBMenuType.HOME)
                }
            }
        }
    }

    /**
     * VIP users never see the dialog; their launch is simply marked as handled. The dialog is
     * shown only while the fragment manager has not saved state, because committing a fragment
     * after onSaveInstanceState throws IllegalStateException.
     */
    private fun showSubscriptionNewUserDialog(needRequestNotiPermission: Boolean) {
        if (VipManager.isVip()) {
            AppPreferences.getInstance().markSubscriptionNewUserShown()
            return
        }
        if (!supportFragmentManager.isStateSaved) {
            SubscriptionNewUserDialogFragment.newInstance(needRequestNotiPermission)
                .show(supportFragmentManager, SubscriptionNewUserDialogFragment.TAG)
            disposables.clear()
        }
    }

    /**
     * Asks for marketing consent and stores the answer in both AppPreferences and
     * MarketingConsentManager. runAfter runs whether or not the user agreed.
     */
    private fun checkPermissionThen(runAfter: Runnable?) {
        MarketingConsentManager.showConsentFormIfRequired(this) { agreed ->
            AppPreferences.getInstance().setMarketingConsent(agreed)
            MarketingConsentManager.setConsentReady(agreed)
            runAfter?.run()
        }
    }

    /**
     * When billing is already connected, it only restores purchases. When the new-user deferral
     * flag is set and the new-user dialog is on screen, it does nothing. Otherwise it starts
     * billing with the product id list.
     */
    private fun launchBillingFlow() {
        if (BillingManager.getInstance().connected) {
            BillingManager.getInstance().restorePurchases()
            return
        }
        if (BuildFlags.deferBillingForNewUser && SubscriptionNewUserDialogFragment.isViewAttached()) {
            return
        }
        BillingManager.getInstance().purchase2(this, BillingManager.getInstance().getPriceText(true), null)
    }

    /**
     * Does nothing until the terms are agreed. An intent whose keyRequestContentsApi extra is
     * false takes the light path: the extra is flipped to true and put back with setIntent, and
     * only filters are loaded. For example, a first call with the extra false loads filters and
     * stores true; a second call then sees true and takes the full path. Intents without the extra
     * go straight to the full path.
     */
    private fun loadContents() {
        val currentIntent = intent
        if (AppPreferences.getInstance().getAgreement() && currentIntent.hasExtra("keyRequestContentsApi") &&
            !currentIntent.getBooleanExtra("keyRequestContentsApi", true)
        ) {
            currentIntent.putExtra("keyRequestContentsApi", true)
            setIntent(currentIntent)
            filterViewModel.notifyFilterChanged(false, qualityModeViewModel.getQualityMode())
            AppInitializer.getInstance().runAfterInit { ContentPrefetcher.prefetchFilters() }
            return
        }
        // The full path loads styles, reloads filters, schedules filter and style prefetching
        // after app initialization, and then settles the quality mode. Errors from the style load
        // are ignored.
        if (AppPreferences.getInstance().getAgreement()) {
            getDestroyDisposables().add(
                styleViewModel.requestStyleList(true).subscribeOn(Schedulers.io()).subscribe({ }, { }),
            )
            filterViewModel.fetchFilters(true, qualityModeViewModel.getQualityMode())
            AppInitializer.getInstance().runAfterInit {
                ContentPrefetcher.prefetchFilters()
                ContentPrefetcher.prefetchStyles()
            }
            // Quality mode is touched only while no repository request is in flight. If it has not
            // been initialized yet, the saved mode is applied and the initialized flag is set to
            // true.
            if (!RxValues.requireValue(QualityModeRepository.getRequestInProgress())) {
                if (qualityModeViewModel.migrationSubject.value != true) {
                    val savedMode = RxUtils.applySchedulers(
                        QualityModeRepository.findById(CameraPreferences.getInstance().getQualityModeId()),
                    )
                    RxUtils.addTo(
                        savedMode.subscribe { mode ->
                            qualityModeViewModel.migrationSubject.onNext(true)
                            qualityModeViewModel.applyQualityMode(mode)
                        },
                        getDestroyDisposables(),
                    )
                }
                // Prefer the loaded entry whose id matches the saved mode, falling back to the saved mode itself.
                val matchedMode = QualityModeRepository.loadAll().flatMap { list ->
                    QualityModeRepository.findById(CameraPreferences.getInstance().getQualityModeId())
                        .map { default ->
                            list.firstOrNull { it.id == default.id } ?: default
                        }
                }
                // The matched mode is applied a second time once the full list has loaded. The ids
                // are compared ignoring case, so a saved id "hd" picks a loaded "HD" entry. Errors
                // are swallowed and the current mode stays.
                RxUtils.addTo(
                    RxUtils.applySchedulers(matchedMode).subscribe(
                        { mode -> qualityModeViewModel.applyQualityMode(mode) },
                        { },
                    ),
                    getDestroyDisposables(),
                )
            }
        }
    }

    /**
     * A 10 ms one-shot pulse at default amplitude. Any exception thrown by the vibrator is caught
     * and ignored, so a failed vibration never interrupts the menu click that called it.
     */
    private fun vibrate() {
        try {
            vibrator.vibrate(VibrationEffect.createOneShot(10L, VibrationEffect.DEFAULT_AMPLITUDE))
        } catch (_: Exception) {
        }
    }

    /**
     * On the camera menu the bottom margin equals the camera fragment's bottom-area height (0 when
     * there is no fragment). Every other menu uses the GNB menu height. Layout params that are not
     * MarginLayoutParams leave the view unchanged.
     */
    private fun updateBackPressAlertMargin(gnbMenuType: GNBMenuType) {
        val layoutParams = backPressAlertView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (gnbMenuType == GNBMenuType.CAMERA) {
            layoutParams.bottomMargin = cameraTakeFragment?.getRootHeight() ?: 0
            return
        }
        layoutParams.bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.camera_gnb_menu_height)
    }

    /**
     * The selected menu's label is bold and uses selectedTextColor, or textColor when that is
     * null. All other labels use textColor in the regular typeface.
     */
    private fun setGNBBackgroundAndColor(
        gnbMenuType: GNBMenuType,
        textColor: Int,
        bgColor: Int,
        selectedTextColor: Int?,
    ) {
        gnbMenuLayout.setBackgroundColor(bgColor)
        for ((menu, buttonTextView) in gnbTextViews) {
            if (menu == gnbMenuType) {
                buttonTextView.setTextColor(selectedTextColor ?: textColor)
                buttonTextView.typeface = Typeface.DEFAULT_BOLD
                continue
            }
            buttonTextView.setTextColor(textColor)
            buttonTextView.typeface = Typeface.DEFAULT
        }
        // The shadow is added only when the text color is exactly Color.WHITE; any other color
        // clears it with a zero radius.
        if (textColor == Color.WHITE) {
            btnFeedText.setShadowLayer(shadowRadius, 0f, 0f, 0x66000000)
            btnStoreText.setShadowLayer(shadowRadius, 0f, 0f, 0x66000000)
            btnCameraText.setShadowLayer(shadowRadius, 0f, 0f, 0x66000000)
            return
        }
        btnFeedText.setShadowLayer(0f, 0f, 0f, 0)
        btnStoreText.setShadowLayer(0f, 0f, 0f, 0)
        btnCameraText.setShadowLayer(0f, 0f, 0f, 0)
    }

    /**
     * Loads contents right away when the terms are agreed. If the camera permission is missing at
     * this point, it keeps listening to grant changes and tells the camera fragment once
     * permission is granted. distinctUntilChanged prevents repeated notices for the same value.
     */
    private fun observePermissionCheck() {
        if (AppPreferences.getInstance().getAgreement()) {
            loadContents()
        }
        if (!PermissionHelper.isPermissionGranted(this, "android.permission.CAMERA")) {
            getDestroyDisposables().add(
                PermissionHelper.cameraGrantedSubject
                    .distinctUntilChanged()
                    .subscribe { isGranted ->
                        if (isGranted) {
                            cameraTakeFragment?.handleCameraPermission()
                        }
                    },
            )
        }
    }

    /**
     * When shouldShowSplashAd allows it, loads the splash ad, mirrors its visibility into
     * cameraUiViewModel and marks the splash as ended when it closes. Otherwise it disables the
     * ad, marks the splash ended and hides the logo directly. In both paths the main camera
     * activity checks the notification permission once the splash has ended.
     */
    private fun setupAdAndSplash() {
        val adController = AdManager.controller
        adController.setSplashAdEnabled(true)
        if (shouldShowSplashAd()) {
            adController.loadSplashAd(
                this,
                object : SplashAdListener {
                    // Dismissal, failure and no-fill all schedule the preload of further ads 5
                    // seconds later. delay uses RxJava's computation scheduler by default, so
                    // observeOn moves the preload back to the main thread. Failures are only
                    // logged.
                    private fun preloadAd() {
                        getDestroyDisposables().add(
                            Observable.just(1)
                                .delay(5L, TimeUnit.SECONDS, true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    {
                                        AdManager.controller.preloadAds()
                                    },
                                    { e ->
                                        Log.e("[AdFlavor]", "preload adsdk exception:" + e.message)
                                    },
                                ),
                        )
                    }

                    override fun onAdDismissed() {
                        preloadAd()
                    }

                    // Gives the ad controller the camera preview readiness stream.
                    override fun observePreviewReady(): Observable<Boolean> = cameraTakePreviewViewModel.visibleObservable

                    // Showing or clicking the ad both tell the camera fragment to resume after the
                    // splash ad.
                    override fun onAdShown() {
                        cameraTakeFragment?.resumeAfterSplashAd()
                    }

                    override fun onAdFailed() {
                        preloadAd()
                    }

                    override fun onAdClicked() {
                        cameraTakeFragment?.resumeAfterSplashAd()
                    }

                    override fun onNoAd() {
                        preloadAd()
                    }
                },
            )
            getDestroyDisposables().add(
                adController.splashAdVisibility().subscribe { visible ->
                    cameraUiViewModel.setAdVisible(visible)
                },
            )
            getDestroyDisposables().add(
                adController.splashAdClosedEvents().subscribe { _ ->
                    cameraUiViewModel.setSplashEnded(true)
                },
            )
            // take(1) makes the notification check run only for the first true splash-ended value,
            // and only in the main camera activity.
            getDestroyDisposables().add(
                cameraUiViewModel.getSplashEnded()
                    .filter { it }
                    .filter { isMainCameraActivity() }
                    .take(1L)
                    .subscribe {
                        checkNotificationPermission {}
                    },
            )
            return
        }
        adController.setSplashAdEnabled(false)
        cameraUiViewModel.setSplashEnded(true)
        if (isMainCameraActivity()) {
            checkNotificationPermission {}
        }
        hideSplashLogo()
    }

    /**
     * Registers a startup callback with the privacy manager. It is called only from
     * initAfterPermission, under the CHINA flavor.
     */
    private fun newChinaOnlyBehavior() {
        if (ServiceType.flavor.isChina()) {
            ChinaPrivacyManager.getInstance().register(ChinaStartupCallback())
        }
    }

    /**
     * Edit intents are tagged with start mode "edit" so they pass the empty-mode check. Intents
     * without a start mode are not dispatched. If the camera fragment is already added, it handles
     * the intent now; otherwise a one-shot attach listener delivers the intent to the first
     * CameraTakeFragment that attaches and then removes itself.
     */
    private fun dispatchIntentToCameraFragment(intent: Intent?) {
        if (intent != null) {
            if (EditIntentChecker.isEditIntent(intent)) {
                intent.putExtra(CameraTakeFragment.KEY_START_MODE, "edit")
            }
            if (!StringUtils.isEmpty(intent.getStringExtra(CameraTakeFragment.KEY_START_MODE))) {
                val fragment: Fragment? = fragmentNavigator.cameraFragment
                if (fragment != null && fragment.isAdded) {
                    fragmentNavigator.cameraFragment?.handleIntent(intent)
                } else {
                    // Deliver the intent once the camera fragment gets attached.
                    val listener = FragmentOnAttachListener { _, attachedFragment ->
                        if (attachedFragment is CameraTakeFragment) {
                            attachedFragment.handleIntent(intent)
                            fragmentAttachListener?.let {
                                supportFragmentManager.removeFragmentOnAttachListener(it)
                            }
                        }
                    }
                    supportFragmentManager.addFragmentOnAttachListener(listener)
                    fragmentAttachListener = listener
                }
            }
        }
    }

    /**
     * A saved FULL ratio on a device that cannot show it falls back to THREE_TO_FOUR. The fallback
     * is saved too, so later launches start from it.
     */
    private fun initAspectRatio() {
        var type = CameraPreferences.getInstance().getAspectRatio()
        if (type == AspectRatioType.FULL && !cameraRatioViewModel.isFullScreenAvailable()) {
            type = AspectRatioType.THREE_TO_FOUR
            CameraPreferences.getInstance().setAspectRatio(type)
        }
        cameraRatioViewModel.setRatio(type)
    }

    /**
     * Each check request waits for the next ready preview, is dropped if an unlock guide is
     * already showing, then waits for the splash to finish before the guide is shown. flatMap lets
     * several requests each reach the guide. Errors are ignored. The final onNext sends one check
     * right after the pipeline is subscribed.
     */
    private fun setupUnlockContainer() {
        SanManager.unlockContainer.addListener(this)
        val guideRequests = UnlockEvents.getCheckRequests()
            .flatMap {
                cameraTakePreviewViewModel.visibleObservable
                    .filter { it }
                    .take(1L)
                    .filter { !SanManager.unlockContainer.isUnlockGuideShowing() }
            }
            .flatMap {
                LaunchState.splashFinished
                    .distinctUntilChanged()
                    .filter { it }
                    .take(1L)
            }
        RxUtils.addTo(
            guideRequests.subscribe(
                { SanManager.unlockContainer.showUnlockGuide(this) },
                { },
            ),
            getDestroyDisposables(),
        )
        UnlockEvents.getCheckRequests().onNext(Unit)
    }

    /**
     * Dispatches at once when the new-user dialog has already been shown and no subscription
     * dialog is pending. Otherwise it waits for the first completed event from the new-user
     * dialog, then for the purchase dialog to be hidden, and dispatches once (take(1)).
     */
    private fun handleVipIntent(intent: Intent) {
        val model = subscriptionDialogViewModel
        if (AppPreferences.getInstance().getSubscriptionNewUserShown() && !model.isDialogPending()) {
            dispatchIntentToCameraFragment(intent)
            return
        }
        // Wait until the new user dialog is done and the purchase dialog is closed.
        serialDisposables.set(
            SubscriptionNewUserDialogFragment.dismissedSubject
                .distinctUntilChanged()
                .filter { it }
                .flatMap {
                    model.visibility
                        .distinctUntilChanged()
                        .filter { visible -> !visible }
                }
                .take(1L)
                .subscribe(
                    { dispatchIntentToCameraFragment(intent) },
                    { obj -> obj.printStackTrace() },
                ),
        )
    }

    /**
     * The terms were just agreed: the GNB, kept hidden until then, shows on GNB activities (the
     * same rule setupObservers applies when the terms were agreed before; guess).
     */
    private fun onTermsAgreed() {
        ViewUtils.setVisible(gnbLayout, isGnbAvailable())
    }

    /**
     * Runs only while the terms are not yet agreed. CHINA shows an agreement popup; declining
     * finishes the activity. GLOBAL inflates the agreement layout from its stub and, on agreement,
     * chains the content load, profile refresh, camera permission, notification permission and
     * new-user subscription dialog.
     */
    private fun setupAgreementLayout() {
        when (ServiceType.flavor) {
            Flavors.CHINA -> {
                cameraTakeFragment?.setBeforeOpenCameraAction {
                    // Blocks the thread that runs the fragment's before-open action until the
                    // latch is counted down when the user accepts below.
                    splashLatch.await()
                }
                AgreementPopup.showAgreementDialog(
                    this,
                    { _, _ ->
                        AppPreferences.getInstance().setAgreement(true)
                        onTermsAgreed()
                        // Contents load and the camera opens only once the camera model reports it
                        // is ready to start.
                        getDestroyDisposables().add(
                            cameraActivityViewModel.cameraReadyState
                                .filter { it }
                                .subscribe {
                                    loadContents()
                                    cameraTakeFragment?.subscribeDetectionOnce()
                                    cameraTakeFragment?.handleCameraPermission()
                                },
                        )
                        // Releases the camera-open action that is waiting on the latch. This
                        // happens after the readiness subscription above has been added.
                        splashLatch.countDown()
                        SodaApplication.postInit {
                            UiThreadRunner.run {
                                refreshUserProfile(
                                    SubscriptionCheckCallback { _ ->
                                        launchBillingFlow()
                                        AdManager.controller.setVip(VipManager.isVip())
                                        VipManager.getVipChanges().onNext(VipManager.isVip())
                                    },
                                    true,
                                )
                            }
                        }
                        // Fragments are created with KEY_NEED_OPEN_CAMERA set to false and the
                        // no-permission layout is shown. Opening the camera is left to the
                        // readiness subscription above.
                        cameraUiViewModel.setNoPermissionLayoutVisible(true)
                        val bundle = Bundle()
                        bundle.putBoolean(CameraTakeFragment.KEY_NEED_OPEN_CAMERA, false)
                        fragmentNavigator.initCamera(bundle)
                        cameraActivityViewModel.start()
                        // On a first agreement, the new-user dialog is shown with the
                        // notification-permission request enabled. If it was shown before, any
                        // pending subscription dialog is shown and the pending flag is cleared.
                        if (!AppPreferences.getInstance().getSubscriptionNewUserShown()) {
                            showSubscriptionNewUserDialog(true)
                        } else {
                            subscriptionDialogViewModel.showIfNeeded()
                            subscriptionDialogViewModel.setPending(false)
                        }
                    },
                    { _, _ ->
                        finish()
                    },
                    Type.NORMAL,
                )
            }
            Flavors.GLOBAL -> {
                val stub = findViewById<ViewStub>(R.id.take_agreement_layout_stub)!!
                GlobalAgreementLayout(this, stub) {
                    onTermsAgreed()
                    loadContents()
                    UiThreadRunner.run {
                        refreshUserProfile(
                            SubscriptionCheckCallback { _ ->
                                launchBillingFlow()
                                AdManager.controller.setVip(VipManager.isVip())
                                VipManager.getVipChanges().onNext(VipManager.isVip())
                            },
                            true,
                        )
                    }
                    // The notification permission is requested after the camera result whatever
                    // that result is. The camera fragment is told only on a grant.
                    PermissionHelper.requestCameraPermission(
                        this,
                        rxPermissions,
                        getDestroyDisposables(),
                        { granted ->
                            if (granted) {
                                cameraTakeFragment?.handleCameraPermission()
                            }
                            PermissionHelper.requestNotificationPermission(
                                rxPermissions,
                                getDestroyDisposables(),
                            ) { notificationGranted ->
                                if (PermissionHelper.isAndroid13OrLater) {
                                    NotificationPermissionUtils.setNotificationEnabled(notificationGranted)
                                } else {
                                    NotificationPermissionUtils.syncNotificationSetting(this)
                                }
                                // When the notification permission has been asked, the new-user
                                // subscription dialog waits for the marketing consent flow.
                                // Otherwise showNewUserSubscriptionIfNeeded only marks the launch
                                // as handled.
                                if (AppPreferences.getInstance().hasRequestedBefore("android.permission.POST_NOTIFICATIONS")) {
                                    runWhenReady { showNewUserSubscriptionIfNeeded() }
                                } else {
                                    showNewUserSubscriptionIfNeeded()
                                }
                            }
                        },
                        false,
                    )
                }
            }
        }
    }

    /**
     * On GNB activities with a startup popup pending, the intent is checked only after the pending
     * state changes to false; the subscription calls checkPermissionForIntent on every such
     * change. Otherwise the intent is checked immediately.
     */
    private fun handleIncomingIntent(intent: Intent) {
        val hasPendingPopup = if (isGnbAvailable()) {
            RxValues.requireValue(StartupPopupManager.getPendingState())
        } else {
            false
        }
        if (hasPendingPopup) {
            val pendingChanges = RxUtils.observeOnMain(StartupPopupManager.getPendingChanges().distinctUntilChanged())
            RxUtils.addTo(
                pendingChanges.subscribe { pending ->
                    if (!pending) {
                        checkPermissionForIntent(intent)
                    }
                },
                getDestroyDisposables(),
            )
            return
        }
        checkPermissionForIntent(intent)
    }

    /**
     * Does nothing until the terms are agreed. Ordinary intents are dispatched only if the camera
     * permission is already held. Edit and share intents need the storage permission instead: it
     * is requested if missing, and the intent is dispatched only on a grant.
     */
    private fun checkPermissionForIntent(intent: Intent) {
        if (AppPreferences.getInstance().getAgreement()) {
            if (!EditIntentChecker.isEditIntent(intent) && !ShareIntentChecker.isShareIntent(intent)) {
                if (PermissionHelper.isPermissionGranted(this, "android.permission.CAMERA")) {
                    handleVipIntent(intent)
                    return
                }
            } else {
                if (PermissionHelper.hasAllPermissions(this)) {
                    handleVipIntent(intent)
                    return
                }
                PermissionHelper.requestMissingPermissions(
                    this,
                    rxPermissions,
                    getDestroyDisposables(),
                    onSelect = { granted ->
                        if (granted) {
                            handleVipIntent(intent)
                        }
                    },
                )
            }
        }
    }

    /**
     * Skipped once the fragment manager is destroyed or has saved state. PAGE and POPUP show the
     * subscribing dialog to VIP users (committed synchronously with showNow) and the subscription
     * dialog with the given position and promotion code to others. BENEFIT opens the benefit web
     * page with request code 10002.
     */
    private fun openVipPage(
        param: VipOpenParam,
        position: PurchaseNclicks.SubscriptionPosition,
        promotionCode: String?,
    ) {
        if (!supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved) {
            when (param) {
                VipOpenParam.PAGE, VipOpenParam.POPUP -> {
                    if (VipManager.isVip()) {
                        VipSubscribingDialogFragment()
                            .showNow(supportFragmentManager, "VipSubscribingDialogFragment")
                        return
                    }
                    SubscriptionDialogFragment.newInstance(PurchaseNclicks(position), promoCode = promotionCode)
                        .show(supportFragmentManager, SubscriptionDialogFragment.TAG)
                }
                VipOpenParam.BENEFIT -> {
                    NclicksLogger.sendEvent("subscribe", "vipBenefitPage", "open", "SUBP:scheme")
                    startActivityForResult(WebViewActivity.createVipBenefitIntent(this, isEventCameraMode()), 10002)
                }
            }
        }
    }

    /**
     * Only the main camera activity gets the badge/tooltip presenter. bind is called before start.
     */
    private fun setupNewBadges() {
        if (isMainCameraActivity()) {
            val presenter = GnbBadgePresenter(
                gnbViewModel,
                badgeBannerViewModel,
                findViewById<ImageView>(R.id.camera_new_badge)!!,
                findViewById<ImageView>(R.id.home_new_badge)!!,
                findViewById<ImageView>(R.id.feed_new_badge)!!,
                getDestroyDisposables(),
                gnbTooltipViewModel,
                findViewById<ConstraintLayout>(R.id.gnb_tooltip_layout)!!,
                findViewById<TextView>(R.id.gnb_tooltip_text_view)!!,
                findViewById<ImageView>(R.id.gnb_tooltip_arrow)!!,
                ScreenInsets(this),
            )
            cameraAlertPresenter = presenter
            presenter.bindTooltip()
            presenter.observeBadgeBanners()
        }
    }

    /**
     * Must be called during onCreate, because AndroidX rejects registerForActivityResult once the
     * activity is STARTED. Whatever the result, the stored notification flag is re-synced from the
     * system state.
     */
    private fun registerActivityResult() {
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            NotificationPermissionUtils.setNotificationEnabled(NotificationPermissionUtils.isNotificationEnabled(this))
        }
        cameraActivityViewModel.setActivityLauncher(activityResultLauncher!!)
    }

    /**
     * Called once from setupObservers, after the camera has started and the purchase checker is
     * initialized, and only on GNB activities. It also forwards the subscription dialog and
     * startup popup visibility into sanGuidePopupViewModel so the guide popup can take them into
     * account.
     */
    private fun initAfterPermission() {
        if (ServiceType.flavor == Flavors.CHINA) {
            newChinaOnlyBehavior()
        }
        setupOrientationListener()
        FilterResourceLoader.preload()
        ActivityTracker.getInstance().attach(this)
        StartupPopupManager.initialize()
        CameraSessionTracker.setActive(true)
        observeCameraVisibility()
        RxUtils.addTo(
            subscriptionDialogViewModel.visibility.subscribe { visible ->
                sanGuidePopupViewModel.setInProcess(visible)
            },
            getDestroyDisposables(),
        )
        RxUtils.addTo(
            StartupPopupManager.getVisibilityChanges().subscribe { visible ->
                sanGuidePopupViewModel.setHasNoticePopup(visible)
            },
            getDestroyDisposables(),
        )
    }

    /**
     * Every emission of false from the splash ad visibility stream tells the camera fragment that
     * the splash ad is hidden.
     */
    private fun observeSplashAdHidden() {
        getDestroyDisposables().add(
            AdManager.controller.splashAdVisibility()
                .filter { !it }
                .subscribe {
                    cameraTakeFragment?.onSplashAdHidden()
                },
        )
    }

    /**
     * Runs on every resume. An invalid signature shows a non-cancelable dialog whose OK button
     * finishes the activity.
     */
    private fun checkSignature() {
        // Without its native library (libstunning) the check can't run, and counts as not verified.
        if (!runCatching { SignatureChecker().verifySignatures(this) }.getOrDefault(false)) {
            DialogUtils.showDialogIfActive(
                SodaAlertDialog.Builder(this)
                    .setMessage(R.string.alert_android_apksign)
                    .setPositiveButton(ResourceUtils.getString(R.string.common_ok)) { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .create(),
                this,
            )
        }
    }

    /**
     * The handler is tied to this lifecycle. Its host finishes the activity only if it is not
     * already finishing or destroyed. Distinct finish requests, observed on the main thread, show
     * the finish splash; onBackPressed later asks the handler whether it consumed the press.
     */
    private fun setupFinishSplashHandler() {
        val adController = AdManager.controller
        finishSplashHandler = FinishSplashHandler.create(
            lifecycle,
            adController,
            object : FinishSplashHost {
                override fun provideFragmentManager(): FragmentManager = supportFragmentManager

                override fun finish() {
                    if (!isFinishing && !isDestroyed) {
                        this@CameraActivity.finish()
                    }
                }
            },
        )
        val finishRequests = RxUtils.observeOnMain(adController.finishSplashRequests().distinctUntilChanged())
        RxUtils.addTo(
            finishRequests.subscribe { _ ->
                finishSplashHandler?.loadAd(this)
            },
            getDestroyDisposables(),
        )
    }

    /**
     * On the first ready preview, ClSupportHelper is initialized once; errors are ignored.
     */
    private fun observeCameraReady() {
        getDestroyDisposables().add(
            cameraTakePreviewViewModel.visibleObservable
                .filter { it }
                .observeOn(Schedulers.io())
                .take(1L)
                .subscribe(
                    { _ ->
                        ClSupportHelper.detectSupport()
                    },
                    { },
                ),
        )
    }

    /**
     * The listener is only created here. observeFolding adds it in onStart and onStop removes it.
     * Each fold change is forwarded as a half-opened flag to foldStateViewModel.
     */
    private fun setupFoldListener() {
        foldManager = FoldManager(this)
        foldListener = object : FoldManager.FoldListener {
            override fun onFoldChanged(isHalfOpened: Boolean) {
                foldStateViewModel.setTableMode(isHalfOpened)
            }
        }
    }

    /**
     * When the notification permission has been asked and the new-user dialog has not been shown
     * yet, shows it without another notification request. When the permission has not been asked,
     * only marks the launch as handled.
     */
    private fun showNewUserSubscriptionIfNeeded() {
        if (AppPreferences.getInstance().hasRequestedBefore("android.permission.POST_NOTIFICATIONS")) {
            if (!AppPreferences.getInstance().getSubscriptionNewUserShown()) {
                showSubscriptionNewUserDialog(false)
            }
            return
        }
        AppPreferences.getInstance().markSubscriptionNewUserShown()
    }

    /**
     * Enabled only when the sensor can detect orientation. Each raw reading, in degrees or
     * OrientationEventListener.ORIENTATION_UNKNOWN, is emitted as it arrives. The listener is kept
     * so onDestroy can disable it.
     */
    private fun setupOrientationListener() {
        val listener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            override fun onOrientationChanged(orientation: Int) {
                OrientationEvent.INSTANCE.emit(orientation)
            }
        }
        if (listener.canDetectOrientation()) {
            listener.enable()
        }
        orientationListener = listener
    }

    /**
     * gray70 is the default selected-label color and gray50 the default for the other labels.
     * combineLatest waits until all seven sources have emitted once. Only theme, menu and
     * store-detail values go into the state; the other four act purely as triggers, because
     * updateGnbTheme reads the fragments' sub-page state directly.
     */
    private fun observeGnbColors() {
        val selectedTextColor = ContextCompat.getColor(baseContext, R.color.gray70)
        val textColor = ContextCompat.getColor(baseContext, R.color.gray50)
        val gnbStates = Observable.combineLatest(
            uiThemeViewModel.theme,
            gnbViewModel.menuType,
            gnbViewModel.getStoreDetailVisible(),
            gnbViewModel.getCameraSubMenuVisible(),
            gnbViewModel.getFeedDetailVisible(),
            gnbViewModel.getActivityStackChanged(),
            colorLightViewModel.enabledStream,
            Function7<UiThemeModel, GNBMenuType, Boolean, Boolean, Boolean, Boolean, Boolean, CameraActivityGnbState> {
                    uiThemeModel, gnbMenu, hasStoreBackStack, _, _, _, _ ->
                CameraActivityGnbState(uiThemeModel, gnbMenu, hasStoreBackStack)
            },
        )
        RxUtils.addTo(
            RxUtils.observeOnMain(gnbStates).subscribe { state ->
                updateGnbTheme(textColor, selectedTextColor, state)
            },
            getDestroyDisposables(),
        )
    }

    /**
     * Starts from a black navigation bar and a white GNB background with the default label colors.
     * FEED and HOME show the divider and use a white navigation bar unless their fragment has a
     * dark sub page. On the camera menu, a sub page decides the colors; without one, the divider
     * is hidden and the UI theme's navigation and GNB background types take over.
     */
    private fun updateGnbTheme(defaultTextColor: Int, defaultSelectedTextColor: Int, state: CameraActivityGnbState) {
        val uiThemeModel = state.uiThemeModel
        val gnbMenu = state.gnbMenu
        var textColor = defaultTextColor
        var selectedTextColor = defaultSelectedTextColor
        var navigationBarColor = Color.BLACK
        var bgColor = Color.WHITE
        when (gnbMenu) {
            GNBMenuType.FEED -> {
                ViewUtils.show(gnbDividerLine)
                val fragment = fragmentNavigator.feedFragment
                val isDarkSubPage = fragment != null && fragment.hasBackStack() &&
                    fragmentNavigator.feedFragment?.isDarkSubPage() == true
                if (!isDarkSubPage) {
                    navigationBarColor = Color.WHITE
                }
            }
            GNBMenuType.HOME -> {
                ViewUtils.show(gnbDividerLine)
                val fragment = fragmentNavigator.storeFragment
                val isDarkSubPage = fragment != null && fragment.hasBackStack() &&
                    fragmentNavigator.storeFragment?.isDarkSubPage() == true
                if (!isDarkSubPage) {
                    navigationBarColor = Color.WHITE
                }
            }
            GNBMenuType.CAMERA -> {
                val fragment = fragmentNavigator.cameraFragment
                if (fragment != null && fragment.hasBackStack()) {
                    ViewUtils.show(gnbDividerLine)
                    // A dark camera sub page gives white labels on a black bar, with the
                    // navigation bar left black.
                    if (fragmentNavigator.cameraFragment?.isDarkSubPage() == true) {
                        textColor = Color.WHITE
                        selectedTextColor = Color.WHITE
                        bgColor = Color.BLACK
                    } else {
                        navigationBarColor = Color.WHITE
                    }
                } else {
                    ViewUtils.hide(gnbDividerLine)
                    navigationBarColor = if (uiThemeModel.navBgColorType == BgColorType.BLACK) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                    // BLACK uses a fixed grey for unselected labels and white for the selected
                    // one. TRANSPARENT makes every label white, which also makes
                    // setGNBBackgroundAndColor add the shadow. WHITE keeps the defaults.
                    when (uiThemeModel.gnbBgColorType) {
                        BgColorType.BLACK -> {
                            textColor = -8421505
                            selectedTextColor = Color.WHITE
                            bgColor = Color.BLACK
                        }
                        BgColorType.TRANSPARENT -> {
                            textColor = Color.WHITE
                            selectedTextColor = Color.WHITE
                            bgColor = Color.TRANSPARENT
                        }
                        BgColorType.WHITE -> {}
                    }
                }
            }
            else -> navigationBarColor = Color.WHITE
        }
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars =
            navigationBarColor != Color.BLACK
        window.navigationBarColor = navigationBarColor
        setGNBBackgroundAndColor(gnbMenu, textColor, bgColor, selectedTextColor)
    }

    /**
     * CHINA-only. Inflates the permission guide. Permission requests from the UI ViewModel ask for
     * the camera permission; a grant hides the no-permission layout and tells the camera fragment.
     */
    private fun setupPermissionGuide() {
        val popup = PermissionGuidePopup()
        popup.initialize(findViewById<ViewStub>(R.id.permission_guide_layout_stub)!!, PermissionGuideViews())
        permissionGuidePopup = popup
        getDestroyDisposables().add(
            cameraUiViewModel.getPermissionRequests().subscribe { _ ->
                PermissionHelper.requestCameraPermission(this, rxPermissions, getDestroyDisposables(), null, false)
            },
        )
        getDestroyDisposables().add(
            PermissionHelper.cameraGrantedSubject
                .distinctUntilChanged()
                .subscribe { isGranted ->
                    if (isGranted) {
                        cameraUiViewModel.setNoPermissionLayoutVisible(false)
                        cameraTakeFragment?.handleCameraPermission()
                    }
                },
        )
    }

    /**
     * Builds the activity's long-lived pipelines. It runs in onCreate after detectCameraMode,
     * because several branches read the run mode and the GNB mode flags.
     */
    private fun setupObservers() {
        setupUnlockContainer()
        gnbViewModel.setFeedCameraMode(isFeedCameraMode())
        gnbViewModel.setOthersMode(isOthersMode())
        gnbViewModel.setEventMode(isEventCameraMode())

        val cameraStarted = cameraActivityViewModel.observeCameraStarted()
        val purchaseInitialized = VipManager.getPurchaseChecker().getInitialized()
            .distinctUntilChanged()
            .filter { it }
        // Emits when the camera has started and the purchase checker has reported initialized.
        // take(1) comes before the GNB filter, so on non-GNB activities the single emission is
        // dropped and initAfterPermission never runs.
        val startTrigger = Observable.combineLatest(
            cameraStarted,
            purchaseInitialized,
            BiFunction<Unit, Boolean, Unit> { _, _ -> Unit },
        )
        val gnbStart = RxUtils.observeOnMain(startTrigger).take(1L).filter { isGnbAvailable() }
        RxUtils.addTo(
            RxUtils.observeOnMain(gnbStart).subscribe { _ ->
                initAfterPermission()
                setupFinishSplashHandler()
            },
            getDestroyDisposables(),
        )

        // skip(1) drops the first menu emission, so only later selections switch fragments; the
        // initial fragment comes from initFragments. Each switch also moves the back-press alert.
        val menuChanges = RxUtils.observeOnMain(gnbViewModel.menuType.skip(1L).distinctUntilChanged())
        RxUtils.addTo(
            menuChanges.subscribe(
                { type ->
                    fragmentNavigator.selectMenu(type, gnbViewModel.shouldAnimateTransition())
                    updateBackPressAlertMargin(type)
                },
                { },
            ),
            getDestroyDisposables(),
        )

        // In main-camera run mode the camera counts as in use only while the CAMERA menu is
        // selected; other run modes always count as in use.
        val isUsingCamera: Observable<Boolean> =
            if (cameraActivityViewModel.runMode.runMode.isMainCamera()) {
                gnbViewModel.menuType.map { it == GNBMenuType.CAMERA }
            } else {
                Observable.just(true)
            }
        // The screen is marked secure when VIP content is selected, the camera is in use and ads
        // policy disallows capture. FLAG_SECURE is cleared only when the result is false and no
        // content is unlocked; any unlocked content keeps the flag set.
        val secureScreen = Observable.combineLatest(
            vipContentViewModel.observeVipEnabled(),
            isUsingCamera,
            BiFunction<Boolean, Boolean, Boolean> { isVipContentSelected, usingCamera ->
                isVipContentSelected && usingCamera && !AdPolicy.getInstance().isScreenCaptureAllowed()
            },
        )
        RxUtils.addTo(
            RxUtils.observeOnMain(secureScreen).subscribe { secure ->
                if (!secure && SanManager.unlockContainer.getUnlockedList().isEmpty()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                }
            },
            getDestroyDisposables(),
        )

        // Becoming VIP clears unlocked contents. Every VIP change updates the ad controller and
        // destroys a loaded interstitial ad.
        getDestroyDisposables().add(
            VipManager.getVipChanges().distinctUntilChanged().subscribe { isVip ->
                if (isVip) {
                    SanManager.unlockContainer.clearMetadata()
                }
                AdManager.controller.setVip(isVip)
                if (SanManager.getInterstitialAd().isLoaded()) {
                    SanManager.getInterstitialAd().destroy()
                }
            },
        )
        // Notification permission requests raised by the subscription dialog are carried out here
        // with the shared RxPermissions.
        getDestroyDisposables().add(
            subscriptionDialogViewModel.getPermissionRequests().subscribe { _ ->
                PermissionHelper.requestNotificationPermission(rxPermissions, getDestroyDisposables())
            },
        )

        // The GNB starts visible only on GNB activities whose terms are already agreed.
        cameraActivityViewModel.setGnbAvailable(isGnbAvailable())
        ViewUtils.setVisible(gnbLayout, isGnbAvailable() && AppPreferences.getInstance().getAgreement())
        // Without agreed terms this stream does not emit until the camera has started, so the
        // combined hide pipeline below stays silent until then.
        val termsAgreed: Observable<Unit> = if (AppPreferences.getInstance().getAgreement()) {
            Observable.just(Unit)
        } else {
            cameraActivityViewModel.observeCameraStarted()
        }
        if (isGnbAvailable()) {
            // True while any list UI is open or a recording, timer, flash or burst shot is active.
            val isVisibleListUiExist = Observable.combineLatest(
                cameraActivityViewModel.filterVisibleStream,
                cameraActivityViewModel.styleListVisibleStream,
                cameraActivityViewModel.beautyListVisibleStream,
                cameraActivityViewModel.recordingStartedStream,
                cameraActivityViewModel.getTimerStarted(),
                cameraActivityViewModel.getFlashStarted(),
                cameraActivityViewModel.getBurstShotStarted(),
                Function7<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> {
                        filterVisibility, styleVisibility, beautyVisibility, recordStarted,
                        timerStarted, flashStarted, burstShotStarted ->
                    filterVisibility || styleVisibility || beautyVisibility || recordStarted ||
                        timerStarted || flashStarted || burstShotStarted
                },
            ).distinctUntilChanged()
            // True only in the preview screen state while no async progress overlay is visible.
            val isCameraScreenAvailable = Observable.combineLatest(
                cameraActivityViewModel.getScreenState(),
                cameraActivityViewModel.getAsyncProgressVisible(),
                BiFunction<CameraModel.ScreenState, Boolean, Boolean> { cameraScreenState, isAsyncProgressVisible ->
                    cameraScreenState.isPreview() && !isAsyncProgressVisible
                },
            ).distinctUntilChanged()
            // Emits true while the GNB has to be hidden.
            val hideGnb = Observable.combineLatest(
                termsAgreed,
                isVisibleListUiExist,
                isCameraScreenAvailable,
                gnbViewModel.getStoreDetailVisible(),
                gnbViewModel.menuType,
                gnbViewModel.getCameraSubMenuVisible(),
                gnbViewModel.getFeedDetailVisible(),
                gnbViewModel.getFeedEndPagerVisible(),
                gnbViewModel.getActivityStackChanged(),
                Function9<Unit, Boolean, Boolean, Boolean, GNBMenuType, Boolean, Boolean, Boolean, Boolean, Boolean> {
                        // HOME and FEED defer to their fragment (FEED is also hidden by the end
                        // pager). CAMERA hides outside the preview; with no sub menu it hides
                        // while list UI or capture is active, otherwise the camera fragment
                        // decides. For example, the camera preview with the filter list open and
                        // no sub menu gives true. Other menus always show the bar.
                        _, visibleListUiExist, cameraScreenAvailable, _, currentGNBMenu,
                        isGNBSubMenuVisible, _, feedEndPagerVisible, _ ->
                    when (currentGNBMenu) {
                        GNBMenuType.HOME -> fragmentNavigator.storeFragment?.shouldHideGnb() == true
                        GNBMenuType.FEED ->
                            feedEndPagerVisible || fragmentNavigator.feedFragment?.shouldHideGnb() == true
                        GNBMenuType.CAMERA -> if (!cameraScreenAvailable) {
                            true
                        } else if (!isGNBSubMenuVisible) {
                            visibleListUiExist
                        } else {
                            fragmentNavigator.cameraFragment?.shouldHideGnb() == true
                        }
                        else -> false
                    }
                },
            ).distinctUntilChanged()
            // Hiding is immediate. Showing restarts from alpha 0 and fades in over 400 ms;
            // clearAnimation stops any running view animation before either change.
            RxUtils.addTo(
                RxUtils.observeOnMain(hideGnb).subscribe { hide ->
                    if (hide) {
                        gnbLayout.clearAnimation()
                        ViewUtils.hide(gnbLayout)
                    } else {
                        gnbLayout.clearAnimation()
                        ViewUtils.show(gnbLayout)
                        gnbLayout.alpha = 0f
                        gnbLayout.animate().alpha(1f).setDuration(400L).start()
                    }
                },
                getDestroyDisposables(),
            )

            // Schemes posted to the router's home stream. EMPTY is filtered out. VIP open schemes
            // open the VIP page. Action schemes select their target menu (CAMERA when they name
            // none) and are dispatched to FEED_CAMERA or CAMERA depending on the mode. Other
            // schemes go to their target menu. Every handled scheme is followed by the empty one.
            val schemeEvents = SchemeRouter.instance.getHomeSubject()
                .filter { it != SchemeRouter.Scheme.EmptyScheme }
            RxUtils.addTo(
                RxUtils.observeOnMain(schemeEvents).subscribe { event ->
                    if (event is SchemeRouter.PurchaseSchemeBase) {
                        when (event) {
                            is SchemeRouter.PurchaseSchemeBase.PurchaseScheme ->
                                openVipPage(event.getVipOpenParam(), event.getPosition(), event.promotionCode)
                        }
                    } else if (event is SchemeRouter.ActionScheme) {
                        // getGnbMenuType gives CAMERA when the scheme names no menu.
                        gnbViewModel.selectMenu(event.getGnbMenuType())
                        SchemeRouter.instance
                            .emitGnbScheme(event, if (isFeedCameraMode()) GNBMenuType.FEED_CAMERA else GNBMenuType.CAMERA)
                    } else {
                        gnbViewModel.selectMenu(event.getGnbMenuType())
                        SchemeRouter.instance.emitGnbScheme(event, event.getGnbMenuType())
                    }
                    SchemeRouter.instance.emitHomeDefault()
                },
                getDestroyDisposables(),
            )
        }

        val isPreviewScreen = cameraActivityViewModel.getScreenState().map { it.isPreview() }
        // Unlock dialog requests wait for the preview; the highest priority position is shown.
        val unlockDialogRequests = RxUtils.observeOnMain(
            unlockSubject.bufferUntil(isPreviewScreen, { list ->
                SodaVipPosition.getPriorityOrder().firstNotNullOfOrNull { position ->
                    list.firstOrNull { it.first == position }
                }
            }),
        )
        // The buffered requests are released by the preview-screen stream, and one triple is
        // chosen by walking the priority order. For example, if the order lists HIGH_RES before
        // CAMERA_STYLE and both are buffered, HIGH_RES is shown.
        RxUtils.addTo(
            unlockDialogRequests.subscribe { triple ->
                showUnlockAdDialog(triple.first, triple.second, triple.third)
            },
            getDestroyDisposables(),
        )
    }

    /**
     * A plain dialog whose OK button only dismisses it.
     */
    private fun showMessageDialog(message: String) {
        CustomAlertDialog.Builder(this)
            .setContentText(message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .show()
    }

    /**
     * With a non-empty token it fetches the profile. A result with an unsuccessful error is
     * logged; error code 30401 also logs the user out, after an alert when showAlert is set.
     * Otherwise a non-null profile is saved with the token. After any HTTP response, successful or
     * not, the subscription check runs runAfter; a failed request is only logged. Without a token
     * the subscription check runs directly.
     */
    private fun refreshUserProfile(runAfter: SubscriptionCheckCallback, showAlert: Boolean) {
        val token = AuthTokenStore.getSessionKey()
        if (token.length > 0) {
            getDestroyDisposables().add(
                UserApiClient.getUserProfile(token).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { response ->
                        if (response.isSuccessful) {
                            val container = response.body() as ResultContainer<*>?
                            if (container != null) {
                                val error = container.getError()
                                if (error != null) {
                                    Log.e("UserApiClient", "[" + error.code + "] " + error.message)
                                }
                                if (error != null && !error.isDefault()) {
                                    if (error.code == 30401) {
                                        if (showAlert) {
                                            showMessageDialog(
                                                ResourceStrings.getStringById(R.string.alert_logout_token_not_refreshable),
                                            )
                                        }
                                        LoginManager.clear2()
                                    }
                                } else {
                                    val result = container.result as UserMyProfile?
                                    if (result != null) {
                                        AuthTokenStore.saveSession(token, result.oid, result.profileId)
                                    }
                                }
                            }
                        } else {
                            response.code()
                        }
                        VipManager.checkSubscription(this, runAfter)
                    },
                    { e ->
                        Log.e("UserApiClient", "error: ", e)
                    },
                ),
            )
            return
        }
        VipManager.checkSubscription(this, runAfter)
    }

    /**
     * Sets the visible flag and positions the alert for the current menu, then fades it in over
     * 300 ms, cancelling any running fade first.
     */
    private fun showBackPressAlert() {
        isBackPressAlertVisible = true
        updateBackPressAlertMargin(gnbViewModel.currentMenuType)

        backPressAlertView.apply {
            visibility = View.VISIBLE
            alpha = 0f
            animate().cancel()
            animate().alpha(1f).setDuration(300).start()
        }

        // 2.4초 후에 alert 숨기기
        Handler(Looper.getMainLooper()).postDelayed({
            // The fade-out and the flag reset happen only while the activity is not finishing or
            // destroyed.
            if (!isFinishing && !isDestroyed) {
                backPressAlertView.animate().cancel()
                backPressAlertView.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .start()
                isBackPressAlertVisible = false
            }
        }, 2400)
    }

    /**
     * Runs the marketing-consent check. On its first callback, the action runs directly if consent
     * is already checked, or after asking for consent if not; the second callback runs the action
     * directly.
     */
    private fun checkAppPermissions(runAfter: Runnable?) {
        MarketingConsentManager.requestConsent(
            this,
            this,
            {
                if (MarketingConsentManager.isConsentReady()) {
                    runAfter?.run()
                } else {
                    checkPermissionThen(runAfter)
                }
            },
            {
                runAfter?.run()
            },
        )
    }

    /**
     * On the first launch, before the new-user dialog has been shown, it waits for that dialog to
     * appear and then disappear; otherwise that condition is satisfied at once. The startup popup
     * is then shown once, after the preview is ready and the splash has ended.
     */
    private fun observeCameraVisibility() {
        val subscriptionCheck: Observable<Boolean> = if (!AppPreferences.getInstance().getSubscriptionNewUserShown()) {
            subscriptionDialogViewModel.visibility
                .skipWhile { visible -> !visible }
                .filter { visible -> !visible }
                .take(1L)
        } else {
            Observable.just(true)
        }
        val startupPopupReady = Observable.combineLatest(
            subscriptionCheck,
            cameraTakePreviewViewModel.visibleObservable.filter { it },
            cameraUiViewModel.getSplashEnded().filter { it },
            Function3<Boolean, Boolean, Boolean, Boolean> { _, isPreviewReady, isSplashEnded ->
                isPreviewReady && isSplashEnded
            },
        )
        RxUtils.addTo(
            startupPopupReady.filter { it }.take(1L).subscribe { _ ->
                StartupPopupManager.showPopup(this)
            },
            getDestroyDisposables(),
        )
    }

    /**
     * Asks only if the permission was never asked and the utility says a request is needed;
     * runAfter is handed to that request. In every other case runAfter runs immediately.
     */
    private fun checkNotificationPermission(runAfter: Runnable) {
        if (!AppPreferences.getInstance().hasRequestedBefore("android.permission.POST_NOTIFICATIONS") &&
            NotificationPermissionUtils.shouldRequestPermission()
        ) {
            NotificationPermissionUtils.requestPermission(this, activityResultLauncher, runAfter)
            return
        }
        runAfter.run()
    }

    fun pauseCameraController() {
        cameraTakeFragment?.getCameraController()?.onPause()
    }

    /**
     * Only queues the request. setupObservers shows it once the preview screen is active, picking
     * by priority.
     */
    fun requestUnlockDialog(vipPosition: VipPosition, unlockContent: UnlockContent, contentId: String) {
        unlockSubject.onNext(Triple(vipPosition, unlockContent, contentId))
    }

    /**
     * Skipped while a capture is in progress. The preview is paused for the dialog and resumed on
     * subscribe or cancel. vipPosition must be a SodaVipPosition, or the cast throws. Showing and
     * subscribing both mark the popup as shown for this content.
     */
    fun showUnlockAdDialog(vipPosition: VipPosition, unlockContent: UnlockContent, contentId: String) {
        if (isTakingPicture()) {
            return
        }
        cameraActivityViewModel.getPreviewController().setPausedByDialog(true)
        val dialog = UnlockAdDialog.newInstance(vipPosition as SodaVipPosition)
        dialog.setListener(
            object : UnlockAdDialog.Listener {
                override fun onSubscribeClicked(dialog: UnlockAdDialog) {
                    cameraActivityViewModel.getPreviewController().setPausedByDialog(false)
                    AppUnlockPreference.markPopupShown(vipPosition, contentId)
                    NclicksLogger.sendEvent(
                        "subscribe",
                        "ulkPopup",
                        "click",
                        UnlockLogParams.build(
                            unlockContent,
                            (vipPosition as SodaVipPosition).id,
                            isSaved = false,
                            openOption = vipContentViewModel,
                        ),
                    )
                    // Reuses the last recorded purchase path, tagged with the POPUP unlock path,
                    // or starts a new one when none is recorded.
                    val lastNclicks = PurchasePathStore.getPurchaseNclicks()
                    val nclicks = if (lastNclicks != null) {
                        lastNclicks.setUnlockPath(PurchaseNclicks.UnlockPath.POPUP)
                        lastNclicks
                    } else {
                        PurchaseNclicks()
                    }
                    SubscriptionDialogFragment.newInstance(nclicks)
                        .show(supportFragmentManager, SubscriptionDialogFragment.TAG)
                }

                override fun onShown() {
                    AppUnlockPreference.markPopupShown(vipPosition, contentId)
                    NclicksLogger.sendEvent(
                        "subscribe",
                        "ulkPopup",
                        "view",
                        UnlockLogParams.build(
                            unlockContent,
                            (vipPosition as SodaVipPosition).id,
                            isSaved = false,
                            openOption = vipContentViewModel,
                        ),
                    )
                }

                override fun onCanceled() {
                    cameraActivityViewModel.getPreviewController().setPausedByDialog(false)
                }
            },
        )
        dialog.show(supportFragmentManager, "UnlockVipDialog")
    }

    /**
     * For HIGH_RES, filter and style positions, queues an unlock dialog when the content is still
     * locked, unlocks by save count, has zero saves for this id, may show a popup and the user is
     * not VIP. For example, first use of a locked filter with no saves queues a dialog. VIP
     * content state is refreshed for every position.
     */
    override fun onContentUnlocked(obj: UnlockContentListener, unlockContent: UnlockContent, contentId: String) {
        val vipParam = unlockContent.vipPosition as SodaVipPosition
        when (vipParam) {
            SodaVipPosition.HIGH_RES,
            SodaVipPosition.CAMERA_FILTER,
            SodaVipPosition.CAMERA_STYLE,
            -> {
                if (!unlockContent.isUnlocked(contentId) &&
                    unlockContent.unlockCondition == UnlockCondition.SAVE_COUNT &&
                    ((unlockContent as UnlockSaveCountContent).getSaveCount(contentId).first as Number).toInt() == 0 &&
                    AppUnlockPreference.canShowPopup(unlockContent.vipPosition, contentId) &&
                    !VipManager.isVip()
                ) {
                    requestUnlockDialog(unlockContent.vipPosition, unlockContent, contentId)
                }
            }
            else -> {}
        }
        vipContentViewModel.refresh()
    }

    /**
     * False when ads are off, the terms are not agreed or the new-user dialog has not been shown.
     * A null intent gives true. Start modes album, pick, studio and eventcamera, and ACTION_SEND
     * intents, give false. For example, a launcher intent with no start mode gives true unless
     * this is a CameraActivityForOthers.
     */
    protected open fun shouldShowSplashAd(): Boolean {
        if (AdPolicy.getInstance().isAdFree()) return false
        if (!AppPreferences.getInstance().getAgreement()) return false
        if (!AppPreferences.getInstance().getSubscriptionNewUserShown()) return false
        val currentIntent = intent ?: return true
        val startMode = currentIntent.getStringExtra(CameraTakeFragment.KEY_START_MODE)
        if (!StringUtils.equals(startMode, "album") && !StringUtils.equals(startMode, "pick") &&
            !StringUtils.equals(startMode, "studio") && !StringUtils.equals(startMode, "eventcamera") &&
            currentIntent.action != Intent.ACTION_SEND
        ) {
            return this !is CameraActivityForOthers
        }
        return false
    }

    protected open fun isOthersMode(): Boolean = false

    protected open fun isFeedCameraMode(): Boolean = false

    /**
     * Both checks are true only when all three mode hooks return false.
     */
    fun isGnbAvailable(): Boolean = !isFeedCameraMode() && !isEventCameraMode() && !isOthersMode()

    fun isMainCameraActivity(): Boolean = !isFeedCameraMode() && !isOthersMode() && !isEventCameraMode()

    protected open fun isEventCameraMode(): Boolean = false

    /** Opened by a deep link rather than from the launcher; PreviewCameraActivity always is. */
    protected open fun isLaunchFromScheme(): Boolean = false

    /** Whether this camera may show the agreement intro; the preview and template cameras skip it. */
    protected open fun needsAgreementIntro(): Boolean = true

    /** Whether this camera is the store's (studio) camera; the feed camera says yes. */
    protected open val isStoreCameraMode: Boolean
        get() = false

    /** The GNB's fragment navigator, under the name the feed camera uses. */
    protected val gnbFragmentManager: GnbFragmentNavigator
        get() = fragmentNavigator

    /** The camera has reported it is ready (cameraReadyState). */
    protected val isCameraFragmentReady: Boolean
        get() = cameraActivityViewModel.cameraReadyState.value == true

    /**
     * False when no camera fragment exists.
     */
    protected fun isTakingPicture(): Boolean {
        val fragment = cameraTakeFragment
        return fragment != null && fragment.getCameraController().isTaking()
    }

    /**
     * Only locked save-count contents have their save count increased through AppUnlockPreference;
     * VIP content state is refreshed in every case.
     */
    override fun onContentSaved(obj: UnlockContentListener, unlockContent: UnlockContent, contentId: String) {
        if (unlockContent is UnlockSaveCountContent && !unlockContent.isUnlocked(contentId)) {
            AppUnlockPreference.increaseSaveCount(unlockContent.vipPosition, contentId)
        }
        vipContentViewModel.refresh()
    }

    override fun useBaseTheme(): Boolean = false

    /**
     * Contents reload whenever the activity is at least STARTED. The main camera activity replays
     * the splash when the ad controller asks for it: with agreed terms the logo is shown and
     * setupAdAndSplash runs again. The preview controller is notified in either case.
     */
    override fun onAppForeground() {
        super.onAppForeground()
        val state = Lifecycle.State.STARTED
        if (lifecycle.currentState.isAtLeast(state)) {
            loadContents()
        }
        if (AdManager.controller.shouldShowSplashOnForeground() && isMainCameraActivity() &&
            lifecycle.currentState.isAtLeast(state)
        ) {
            if (AppPreferences.getInstance().getAgreement()) {
                showSplashLogo()
                setupAdAndSplash()
                CameraSessionTracker.setActive(true)
                cameraTakeFragment?.onReturnToForeground()
            }
            cameraActivityViewModel.getPreviewController().onForeground()
        }
    }

    override fun onAppBackground() {
        super.onAppBackground()
        StyleUsageTracker.stopTracking()
    }

    /**
     * ENTER is turned into a full camera-key press and release on its up event. DPAD_CENTER
     * synthesizes its own press and release on the up event. Both are reported as handled.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_ENTER == event.keyCode) {
            if (event.action == KeyEvent.ACTION_UP) {
                onKeyDown(KeyEvent.KEYCODE_CAMERA, event)
                onKeyUp(KeyEvent.KEYCODE_CAMERA, event)
            }
            return true
        }

        if (KeyEvent.KEYCODE_DPAD_CENTER == event.keyCode && event.action == KeyEvent.ACTION_UP) {
            onKeyDown(event.keyCode, event)
            onKeyUp(event.keyCode, event)
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * With agreed terms, starts style usage tracking and resumes the camera controller.
     */
    override fun onAppStart() {
        if (AppPreferences.getInstance().getAgreement()) {
            StyleUsageTracker.startTracking(styleViewModel)
            cameraTakeFragment?.takeIf { it.isAdded }?.getCameraController()?.onResume()
        }
    }

    override fun provideLogTag(): LogTag = logTag

    // As a screen of the unlock container: the camera preview's readiness.
    override fun getStateObservable(): Observable<*> = cameraTakePreviewViewModel.visibleObservable

    /**
     * setIntent makes later reads of intent, in loadContents and shouldShowSplashAd, see this
     * intent rather than the launch one.
     */
    fun handleNewIntent(intent: Intent) {
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    fun hideSplashLogo() {
        findViewById<View>(R.id.splash_logo)?.visibility = View.GONE
    }

    /** The splash ad has ended (closed, none to show, or failed): the splash is over and its logo goes. */
    fun onSplashFinished() {
        cameraUiViewModel.setSplashEnded(true)
        hideSplashLogo()
    }

    /**
     * Hook for subclasses, called after super.onCreate and before the content view is set.
     */
    protected open fun onPreCreate() {}

    /**
     * Hook for event cameras: reads the event's parameters from the intent, before the run mode
     * and the view models that ask isEventCameraMode are set up. The main camera has none.
     */
    protected open fun loadEventParams() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handled in order: a showing splash ad or a fragment that handles back consumes the press,
     * then the finish splash handler may consume it. On GNB activities the first remaining press
     * only shows the alert; a second press within its window finishes, and the main camera
     * activity logs the app close and sets isAppClosing first.
     */
    override fun onBackPressed() {
        if (AdManager.controller.isSplashAdShowing() ||
            fragmentNavigator.handleBackPressed(gnbViewModel.currentMenuType)
        ) {
            return
        }
        if (finishSplashHandler?.showSplash() == true) {
            return
        }
        if (!isBackPressAlertVisible && isGnbAvailable()) {
            showBackPressAlert()
            return
        }
        if (isMainCameraActivity()) {
            NclicksLogger.sendClick("app", "launch", "appOFF")
            isAppClosing = true
        }
        super.onBackPressed()
    }

    /**
     * The splash theme is set before super.onCreate so it applies to the window. A restored
     * instance resets the navigator's fragments before anything else uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.SplashTheme)
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            fragmentNavigator.restoreFragments()
        }
        onPreCreate()
        loadEventParams()

        // Forwards every lifecycle event to the preview controller, so it follows the activity's
        // state.
        lifecycle.addObserver(
            LifecycleEventObserver { source, event ->
                cameraActivityViewModel.onLifecycleEvent(source, event)
            },
        )

        LaunchFlags.isCameraStarted = false
        SodaApplication.trace("CameraActivity.onCreate-start")
        StartupTrace().begin()

        // detectCameraMode must come before bindViews and setupObservers, which read the run mode
        // for the GNB and secure-screen decisions.
        setContentView(R.layout.camera_activity_layout)
        adjustSplashLogo()

        // camera mode detection
        cameraActivityViewModel.runMode.detectCameraMode(intent, isOthersMode())
        bindViews()
        setupObservers()
        initAspectRatio()

        if (ServiceType.flavor == Flavors.CHINA) {
            setupPermissionGuide()
        }

        // Without agreement the agreement flow takes over. With agreement the launch is marked as
        // handled, purchases are refreshed and the ad controller gets the VIP state.
        if (!AppPreferences.getInstance().getAgreement()) {
            setupAgreementLayout()
        } else {
            AppPreferences.getInstance().markSubscriptionNewUserShown()
            VipManager.getPurchaseChecker().refresh()
            AdManager.controller.setVip(VipManager.isVip())
        }

        setupFoldListener()
        observeCameraReady()

        // The camera permission is requested here only in builds without the permission guide.
        if (AppPreferences.getInstance().getAgreement() && !BuildFlags.requiresPermissionGuide) {
            PermissionHelper.requestCameraPermission(this, rxPermissions, getDestroyDisposables())
        }

        // In a guide build with no agreement, fragments are created later, inside the agreement
        // accept handler.
        if (AppPreferences.getInstance().getAgreement() || !BuildFlags.requiresPermissionGuide) {
            fragmentNavigator.initCamera(null)
            cameraActivityViewModel.start()
        }

        observePermissionCheck()
        // Launch timing, device info and referrer logging run on the I/O executor so they stay off
        // the main thread.
        if (isMainCameraActivity() && AppPreferences.getInstance().getAgreement()) {
            AppExecutors.ioExecutor.execute {
                LaunchTimeLog.setLaunchTime(System.currentTimeMillis())
                UsageTimeLog.setStartTime(System.currentTimeMillis())
                DeviceInfoLogger.log(this)
                ReferrerFetcher.fetch()
            }
        }

        SodaApplication.trace("CameraActivity.onCreate-end")

        // Volume keys adjust media volume when the camera fragment does not consume them as a
        // shutter key.
        volumeControlStream = AudioManager.STREAM_MUSIC
        AdManager.controller.setVip(VipManager.isVip())

        // Registered before setupAdAndSplash, which can request the notification permission
        // through this launcher.
        registerActivityResult()

        // With agreed terms, the splash setup waits for the marketing consent flow through
        // runWhenReady.
        if (AppPreferences.getInstance().getAgreement()) {
            runWhenReady {
                setupAdAndSplash()
            }
        } else {
            setupAdAndSplash()
        }

        observeSplashAdHidden()

        // The launch intent is handled after all pipelines exist, so deferred dispatch can attach
        // to them.
        handleIncomingIntent(intent)
        setupNewBadges()
    }

    /**
     * Besides releasing listeners, ads and fragments, it clears the camera resource cache only for
     * the main camera activity. On a configuration change it also clears viewModelStore, so the
     * recreated activity starts with new ViewModels.
     */
    override fun onDestroy() {
        permissionGuidePopup?.dispose()
        disposables.clear()
        serialDisposables.set(null)

        fragmentAttachListener?.let {
            supportFragmentManager.removeFragmentOnAttachListener(it)
        }

        fragmentNavigator.clearFragments()
        StyleUsageTracker.stopTracking()

        if (isMainCameraActivity()) {
            CameraResourceCache.clear()
        }

        activityResultLauncher?.unregister()

        val adController = AdManager.controller
        adController.setCallback(null)
        LaunchFlags.isCameraAlive = false

        CameraSessionTracker.setListener(null)
        adController.releaseAds()

        orientationListener?.disable()

        if (AppInitializer.isInitialized()) {
            AppInitializer.release()
        }

        if (application != null && isChangingConfigurations) {
            viewModelStore.clear()
        }

        SanManager.unlockContainer.removeListener(this)
        super.onDestroy()
    }

    /**
     * While a splash ad shows, keys go straight to the default handling. Before the terms are
     * agreed, keys are reported unhandled. Shutter keys (DPAD center, volume, camera) are offered
     * to the camera fragment first and consumed if it accepts them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (AdManager.controller.isSplashAdShowing()) {
            return super.onKeyDown(keyCode, event)
        }

        if (!AppPreferences.getInstance().getAgreement()) {
            return false
        }

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_CAMERA,
            -> {
                val fragment = cameraTakeFragment
                if (fragment != null && fragment.tryHandleVolumeKey()) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * No splash or terms check here; shutter key releases go to the camera fragment when one
     * exists.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_CAMERA,
            -> {
                val fragment = cameraTakeFragment
                if (fragment != null && fragment.consumeStartFlag()) {
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNewIntent(intent)
    }

    /**
     * Ads are paused here and resumed in onResume.
     */
    override fun onPause() {
        super.onPause()
        AdManager.controller.pauseAds()
        gnbViewModel.activityStackSubject.onNext(true)
    }

    /**
     * Fragments are reset and the saved menu is re-selected, defaulting to CAMERA. A leftover
     * BeautyFragment is removed with commitNow before the framework restores view state.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        fragmentNavigator.restoreFragments()
        val menuPosition = savedInstanceState.getInt(outState_GNB_MENU, GNBMenuType.CAMERA.ordinal)
        val menu = GNBMenuType.fromOrdinal(menuPosition) ?: return
        gnbViewModel.selectMenu(menu)
        val beautyFragment = supportFragmentManager.findFragmentByTag("BeautyFragment")
        if (beautyFragment != null) {
            supportFragmentManager.beginTransaction().remove(beautyFragment).commitNow()
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Sets isAppClosing to false and hasResumed to true before super.onResume. The profile refresh
     * is skipped when (not first resume and VIP) or the new-user dialog is showing. For example, a
     * VIP user's second resume returns before the refresh and before the end trace mark.
     */
    override fun onResume() {
        SodaApplication.trace("CameraActivity.onResume-start")

        if (AppPreferences.getInstance().hasPushBadge()) {
            NclicksLogger.sendClick("notification", "push", "badgeClick")
            AppPreferences.getInstance().setPushBadge(false)
        }

        isAppClosing = false
        hasResumed = true

        super.onResume()
        gnbViewModel.activityStackSubject.onNext(false)

        checkSignature()

        if (AppPreferences.getInstance().getAgreement() && BuildFlags.requiresPermissionGuide) {
            cameraUiViewModel.setNoPermissionLayoutVisible(
                !PermissionHelper.isPermissionGranted(this, "android.permission.CAMERA"),
            )
        }

        AppExecutors.backgroundExecutor.execute {
            TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(false)
        }

        AdManager.controller.resumeAds()

        if (AppPreferences.getInstance().getAgreement()) {
            if (!isFirstResume && VipManager.isVip() || SubscriptionNewUserDialogFragment.isViewAttached()) {
                return
            }
            refreshUserProfile(
                SubscriptionCheckCallback { _ ->
                    launchBillingFlow()
                    isFirstResume = false
                    AdManager.controller.setVip(VipManager.isVip())
                    VipManager.getVipChanges().onNext(VipManager.isVip())
                },
                true,
            )
        }

        SodaApplication.trace("CameraActivity.onResume-end")
    }

    /**
     * Saves the menu ordinal that onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(outState_GNB_MENU, gnbViewModel.currentMenuType.ordinal)
        super.onSaveInstanceState(outState)
    }

    /**
     * With agreed terms, refreshes the profile and publishes VIP state on every start; unlike
     * onResume, it does not touch billing.
     */
    override fun onStart() {
        super.onStart()
        observeFolding()

        if (AppPreferences.getInstance().getAgreement()) {
            refreshUserProfile(
                SubscriptionCheckCallback { _ ->
                    AdManager.controller.setVip(VipManager.isVip())
                    VipManager.getVipChanges().onNext(VipManager.isVip())
                },
                true,
            )
        }
    }

    /**
     * Waits for a fold type that supports fold state, then registers the listener and pushes the
     * current half-opened state right away, so the ViewModel is correct before the first change.
     */
    private fun observeFolding() {
        val manager = foldManager ?: return
        getDestroyDisposables().add(
            manager.observeFoldType(Long.MAX_VALUE)
                .filter { it.isSupportFoldState() }
                .subscribe { _ ->
                    manager.addListener(foldListener!!)
                    val isHalfOpened = manager.getFoldState() == FoldingFeature.State.HALF_OPENED
                    foldListener?.onFoldChanged(isHalfOpened)
                },
        )
    }

    /**
     * foldListener is set in onCreate, so it is non-null by the time onStop runs.
     */
    override fun onStop() {
        super.onStop()
        foldManager?.removeListener(foldListener!!)
    }

    /**
     * A saved splash height of 0 falls back to the screen height. The logo is centred vertically:
     * with height 2400 px and a 120 px logo, the top margin is 1200 - 60 = 1140. A global layout
     * listener is then attached to the root view.
     */
    fun adjustSplashLogo() {
        val savedSplashHeight = CameraPreferences.getInstance().getSplashHeight()
        val splashHeight = if (savedSplashHeight == 0) ScreenInsets(this).getScreenHeight() else savedSplashHeight
        val rootView = findViewById<View>(R.id.root_view)!!
        val logoView = rootView.findViewById<View>(R.id.logo_view)!!
        val halfLogoHeight = (resources.getDimension(R.dimen.splash_logo_height) / 2.0f).toInt()
        (logoView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = splashHeight / 2 - halfLogoHeight
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ChinaGlobalLayoutListener(rootView))
    }

    /**
     * Counterpart of hideSplashLogo; onAppForeground calls it before replaying the splash.
     */
    fun showSplashLogo() {
        findViewById<View>(R.id.splash_logo)?.visibility = View.VISIBLE
    }

    /**
     * Guide popups need the subscription-dialog and startup-popup states that
     * initAfterPermission forwards, which happens only on GNB activities.
     */
    fun canShowGuidePopup(): Boolean = isGnbAvailable()

    fun canShowSanGuide(): Boolean = isGnbAvailable()
}
