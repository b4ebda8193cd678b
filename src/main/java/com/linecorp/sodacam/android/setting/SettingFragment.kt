/*
 * Builds and runs the settings screen. onCreateView inflates the layout, and initViews finds each
 * row, shows or hides rows by build flavor, and wires every click to a handler method. Toggle
 * handlers write the new value to SettingPreference or CameraSettings, then call a refresh method
 * that reads the stored value back into the switch, so a switch shows what was stored. onResume
 * reads every stored value and the subscription state again; onPause compares the notification
 * setting with the value recorded at onResume and syncs if it changed. Rx subscriptions made in
 * initViews go into disposables, which onDestroy disposes; account and permission child pages are
 * added under tags so onBackPressed can remove them first.
 */
package com.linecorp.sodacam.android.setting

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.account.LoginAfterStatus
import com.linecorp.sodacam.android.account.LoginDialogFragment
import com.linecorp.sodacam.android.account.LoginViewModel
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.purchase.BillingManager
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.share.type.AppType
import com.linecorp.sodacam.android.share.util.ShareUtils
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.LocationHelper
import com.linecorp.sodacam.android.utils.NotificationPermissionHelper
import com.linecorp.sodacam.android.vip.fragment.VipSubscribingDialogFragment
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchOnLifecycle
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.PermissionTooltipData as AlertFactory
import unnamed.AnalyticsLogger
import unnamed.AppContextHolder
import unnamed.AppFlavor
import unnamed.AppPreferences
import unnamed.AppStartup
import unnamed.BackHandler
import unnamed.BaseSyncTask
import unnamed.CameraSettings
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider as MainDispatcher
import unnamed.MainThreadRunner
import unnamed.MakeupStreamTransformer
import unnamed.NetworkUtils
import unnamed.NotificationUtils
import unnamed.PageTracker
import unnamed.PermissionManager
import unnamed.ConsentManager as PrivacyManager
import unnamed.ResourceStrings
import unnamed.RxUtils
import unnamed.AccountStore as SessionKeyProvider
import com.linecorp.sodacam.android.setting.InstagramAccountList as ShareHelper
import unnamed.StoreLauncher
import unnamed.SubscriptionStateSource
import unnamed.ToastUtils
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import unnamed.ViewUtils2
import unnamed.ColorResolver

/**
 * Implements BackHandler, but both of its checks report false. Back handling lives in
 * onBackPressed, a plain public method that removes open child pages before popping this fragment.
 */
class SettingFragment : Fragment(), BackHandler {
    companion object {
        /**
         * Alias for View.GONE, used throughout initViews.
         */
        private const val visibilityGone = View.GONE
        private val betaUrl = if (AppFlavor.isChina) "https://beta-s.app.example/iN5xyJ" else "https://beta-s.app.example/aNl0mn"

        /**
         * Fixed page opened by openSpecifiedCommercial. Its row is made visible only for the
         * GLOBAL flavor, and only when NotificationUtils reports it available.
         */
        private fun specifiedCommercialUrl(): String {
            return "https://terms.app.example/SODA/SpecifiedCommercial?language=JA&country=ALL&naviBar=true"
        }

        /**
         * Public so other code can open the same customer service page; openCustomerService opens
         * it here with the bridge name.
         */
        fun getVocUrl(): String {
            return "https://voc.app.example/soda/cs/voc?naviBar=true"
        }
    }

    /**
     * Created in initViews with this fragment as host; onLocationInfoToggle passes it to
     * PermissionManager.
     */
    private lateinit var rxPermissions: RxPermissions
    /**
     * Holds the inflated layout until initViews narrows it to the setting_root child view.
     */
    private lateinit var rootView: View
    private lateinit var versionNewBadgeView: View
    private lateinit var currentVersionView: TextView
    private lateinit var goInstagramTextView: TextView
    private lateinit var goWeiboView: View
    /**
     * Created in initViews; it decides whether the Instagram row shows and supplies the link that
     * shareInstagram opens.
     */
    private lateinit var shareHelper: ShareHelper
    private lateinit var subscribingTextView: TextView
    private lateinit var specifiedCommercialLayout: ViewGroup
    private lateinit var inquiryLayout: ViewGroup
    private lateinit var stripTooltipViewGroup: ViewGroup
    private lateinit var stripTooltipTextView: TextView
    private lateinit var accountTextView: TextView
    private lateinit var noticeView: View
    private lateinit var faqView: View
    private lateinit var promoCodeView: View
    private lateinit var settingsAppinfoListView: View
    private lateinit var settingsPermissionListView: View
    private lateinit var settingVipAutorenew: View
    private lateinit var settingVipAutorenewSwitch: SwitchCompat
    /**
     * Notification setting as read at the end of onResume. onPause compares the current value
     * against it to decide whether a sync is needed.
     */
    private var notificationEnabledOnResume = false
    /**
     * Set by the permission callback in toggleNotification and consumed once by
     * refreshNotificationSwitch, typically on the next onResume after the system permission screen
     * closes.
     */
    private var pendingNotificationEnable = false

    /**
     * These view models are scoped to the activity, so the child account and login fragments share
     * them and their events reach this screen.
     */
    private val settingAccountViewModel: SettingAccountViewModel by activityViewModels()
    private val loginViewModel: LoginViewModel by activityViewModels()
    private val gnbViewModel: GNBViewModel by activityViewModels()
    /**
     * Owns every Rx subscription this fragment makes, including those PermissionManager receives
     * from onLocationInfoToggle. It is disposed once, in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * HIGH selects the high radio. Any other level, LOW included, selects the mute radio, so
     * exactly one radio ends up selected.
     */
    private fun refreshResolutionRadios() {
        val imageQualityLevel = CameraSettings.getInstance().getImageQualityLevel()
        if (imageQualityLevel == ImageQualityLevel.HIGH) {
            rootView.requireViewById<View>(R.id.high_resolution_mode_radio).isSelected = true
            rootView.requireViewById<View>(R.id.mute_resolution_mode_radio).isSelected = false
        } else {
            rootView.requireViewById<View>(R.id.high_resolution_mode_radio).isSelected = false
            rootView.requireViewById<View>(R.id.mute_resolution_mode_radio).isSelected = true
        }
    }

    /**
     * The subscribing label shows only for subscribers, and each refresh that finds a subscription
     * logs an event. For GLOBAL, the promo code row shows only to non-subscribers. For other
     * flavors, the promo row is hidden and the autorenew switch is checked and enabled only when
     * isVipSubscribed is true. For example, subscribed but with renewal canceled gives an
     * unchecked, disabled switch.
     */
    private fun refreshSubscriptionViews() {
        subscribingTextView.visibility = if (PriceFormatter.isSubscribed()) {
            AnalyticsLogger.sendEvent("setting", "subsManage", "subscribingView")
            View.VISIBLE
        } else {
            View.GONE
        }
        if (AppFlavor.isGlobal) {
            if (PriceFormatter.isSubscribed()) {
                ViewUtils2.gone(promoCodeView)
            } else {
                ViewUtils2.visible(promoCodeView)
            }
        } else {
            ViewUtils2.gone(promoCodeView)
            val isAutorenew = isVipSubscribed()
            settingVipAutorenewSwitch.isChecked = isAutorenew
            settingVipAutorenewSwitch.isEnabled = isAutorenew
        }
    }

    /**
     * Called from onResume for GLOBAL only. Subscribers return at once. Otherwise the shared
     * BillingManager queries purchases again or, when not yet initialized, is initialized with
     * this activity and a new listener.
     */
    private fun startBillingFlow() {
        if (PriceFormatter.isSubscribed()) {
            return
        }
        if (BillingManager.getInstance().isInitialized()) {
            BillingManager.getInstance().queryPurchases()
        } else {
            BillingManager.getInstance().initialize(requireActivity(), BillingManager.getInstance().createListener(true), null)
        }
    }


    /**
     * Runs from onCreateView after rootView holds the inflated layout, because the first lookup
     * searches it.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        rxPermissions = RxPermissions(this)
        // From here on, rootView is the setting_root child. Every lookup below and in the refresh
        // methods searches only that subtree.
        rootView = rootView.requireViewById(R.id.setting_root)

        versionNewBadgeView = rootView.requireViewById(R.id.settings_version_new_badge)
        currentVersionView = rootView.requireViewById(R.id.settings_version_text)
        shareHelper = ShareHelper()
        goInstagramTextView = rootView.requireViewById(R.id.settings_go_instagram)
        subscribingTextView = rootView.requireViewById(R.id.subscribing_text)
        noticeView = rootView.requireViewById(R.id.settings_notice)
        faqView = rootView.requireViewById(R.id.settings_faq)
        promoCodeView = rootView.requireViewById(R.id.setting_promocode)
        settingsAppinfoListView = rootView.requireViewById(R.id.settings_appinfo_list)
        settingsPermissionListView = rootView.requireViewById(R.id.settings_permission_list)
        settingVipAutorenew = rootView.requireViewById<View>(R.id.setting_vip_autorenew)
        settingVipAutorenewSwitch = rootView.requireViewById<View>(R.id.setting_vip_autorenew_switch) as SwitchCompat
        val settingsPrivacyPolicySummaryView: FrameLayout = rootView.requireViewById(R.id.settings_privacy_policy_summary)
        // The Instagram row hides when ShareHelper reports Instagram is not available.
        if (!shareHelper.isInstagramAvailable()) {
            goInstagramTextView.visibility = visibilityGone
        }
        goWeiboView = rootView.requireViewById(R.id.settings_go_weibo)
        val studioContactCnView: View = rootView.requireViewById(R.id.settings_studio_contact_cn)
        val flavor = AppFlavor.flavor
        // CHINA shows the weibo, studio contact, app info list, permission list, VIP autorenew and
        // privacy summary rows, and hides FAQ and notice. Every other flavor does the reverse.
        if (Flavors.CHINA == flavor) {
            goWeiboView.visibility = View.VISIBLE
            studioContactCnView.visibility = View.VISIBLE
            faqView.visibility = visibilityGone
            noticeView.visibility = visibilityGone
            settingsAppinfoListView.visibility = View.VISIBLE
            settingsPermissionListView.visibility = View.VISIBLE
            settingVipAutorenew.visibility = View.VISIBLE
            settingsPrivacyPolicySummaryView.visibility = View.VISIBLE
        } else {
            goWeiboView.visibility = visibilityGone
            studioContactCnView.visibility = visibilityGone
            settingsAppinfoListView.visibility = visibilityGone
            settingsPermissionListView.visibility = visibilityGone
            settingVipAutorenew.visibility = visibilityGone
            settingsPrivacyPolicySummaryView.visibility = visibilityGone
            // FAQ and notice open in WebViewActivity with a JavaScript bridge name. The notice row
            // shows only when NotificationUtils.isNoticeAvailable is true.
            faqView.visibility = View.VISIBLE
            faqView.setOnClickListener {
                AnalyticsLogger.sendEvent("setting", "option", "faq")
                startActivity(
                    WebViewActivity.newBridgeIntent(
                        requireContext(),
                        "https://help.app.example/SODA?naviBar=true",
                        ResourceStrings.getString(R.string.setting_faq),
                        bridgeName = "B612KajiBridgeInterface"
                    )
                )
            }
            if (NotificationUtils.isNoticeAvailable(requireContext())) {
                noticeView.visibility = View.VISIBLE
                noticeView.setOnClickListener {
                    AnalyticsLogger.sendEvent("setting", "option", "notice")
                    startActivity(
                        WebViewActivity.newBridgeIntent(
                            requireActivity(),
                            "https://page-api.app.example/notice/page/SODA?naviBar=true",
                            ResourceStrings.getString(R.string.setting_notice),
                            bridgeName = "B612KajiBridgeInterface"
                        )
                    )
                }
            } else {
                noticeView.visibility = visibilityGone
            }
            // Outside CHINA, the privacy policy title is drawn in bold.
            val settingsPrivacyPolicyText = rootView.requireViewById<TextView>(R.id.settings_privacy_policy_text)
            settingsPrivacyPolicyText.setTypeface(null, Typeface.BOLD)
        }

        // The version label text comes from AppStartup, called with null as its second argument.
        val currentVersion = AppStartup.getVersionName(requireContext(), null)
        currentVersionView.text = currentVersion
        // The back button pops the parent back stack directly, without first removing open child
        // pages as onBackPressed does.
        rootView.requireViewById<View>(R.id.settings_back_btn).setOnClickListener {
            popBackStack2()
        }
        // The subscription row opens its dialog after a delay; see showSubscriptionDialog.
        rootView.requireViewById<View>(R.id.setting_subscription_manage).setOnClickListener {
            showSubscriptionDialog()
        }
        (rootView.requireViewById<View>(R.id.high_resolution_mode_radio) as View).setOnClickListener {
            selectHighResolution()
        }
        (rootView.requireViewById<View>(R.id.mute_resolution_mode_radio) as View).setOnClickListener {
            selectMuteResolution()
        }
        rootView.requireViewById<View>(R.id.watermark_layout).setOnClickListener {
            toggleWatermark()
        }
        rootView.requireViewById<View>(R.id.mirror_mode_layout).setOnClickListener {
            toggleMirror()
        }
        rootView.requireViewById<View>(R.id.location_info_layout).setOnClickListener {
            onLocationInfoToggle()
        }
        rootView.requireViewById<View>(R.id.settingsMaleLayout).setOnClickListener {
            toggleMale()
        }
        rootView.requireViewById<View>(R.id.settings_storage_route_item).setOnClickListener {
            openStorageRoute()
        }
        // Notification, rating, sharing and agreement rows each forward to one handler method
        // below.
        rootView.requireViewById<View>(R.id.notification_layout)
            .setOnClickListener { toggleNotification() }
        rootView.requireViewById<View>(R.id.settings_rate_us).setOnClickListener {
            openWriteReview()
        }
        rootView.requireViewById<View>(R.id.settings_go_instagram)
            .setOnClickListener { shareInstagram() }
        rootView.requireViewById<View>(R.id.settings_go_weibo_text)
            .setOnClickListener { shareWeibo() }
        rootView.requireViewById<View>(R.id.settings_terms_of_use)
            .setOnClickListener { showTermsOfUse() }
        // The privacy options row is visible only when PrivacyManager says a consent form is
        // required.
        val privacyOptionsView = rootView.requireViewById<View>(R.id.settings_privacy_options)
        ViewUtils2.setVisible(privacyOptionsView, PrivacyManager.isPrivacyOptionsRequired())
        privacyOptionsView.setOnClickListener { showPrivacyOptions() }
        rootView.requireViewById<View>(R.id.settings_privacy_policy)
            .setOnClickListener { showPrivacyPolicy() }
        rootView.requireViewById<View>(R.id.settings_open_source_license)
            .setOnClickListener { openOpenSourceLicense() }
        rootView.requireViewById<View>(R.id.setting_qq)
            .setOnClickListener { showQqQrCode() }
        rootView.requireViewById<View>(R.id.settings_studio_contact_cn)
            .setOnClickListener { openStudioInquiry() }
        rootView.requireViewById<View>(R.id.mirror_grid_layout)
            .setOnClickListener { onGridModeClick() }
        settingsPermissionListView.setOnClickListener { showPermissionList() }
        settingsAppinfoListView.setOnClickListener { showAppInfoList() }
        settingsPrivacyPolicySummaryView.setOnClickListener { showPrivacyPolicySummary() }
        settingVipAutorenewSwitch.setOnClickListener { onVipAutorenewSwitchClick() }
        // The specified commercial and inquiry rows are kept in fields because the GLOBAL branch
        // below sets their visibility.
        val settingsSpecifiedCommercial = rootView.requireViewById<ViewGroup>(R.id.settings_specified_commercial)
        settingsSpecifiedCommercial.setOnClickListener { openSpecifiedCommercial() }
        specifiedCommercialLayout = settingsSpecifiedCommercial
        val settingsInquiry = rootView.requireViewById<ViewGroup>(R.id.settings_inquiry)
        settingsInquiry.setOnClickListener { openCustomerService() }
        inquiryLayout = settingsInquiry

        // The tooltip is pushed down by the camera_gnb_menu_height dimension, and tapping its
        // group hides it.
        val stripTooltipViewGroup: ViewGroup = rootView.requireViewById(R.id.strip_tooltip_layout)
        ViewUtils.setMarginTop(stripTooltipViewGroup, ResourceStrings.getDimensionPixelSize(R.dimen.camera_gnb_menu_height))
        stripTooltipViewGroup.setOnClickListener { v -> v?.visibility = View.GONE }
        this.stripTooltipViewGroup = stripTooltipViewGroup

        // Default tooltip text asks the user to enable location. showStripTooltip later replaces
        // both the text and the click handlers.
        val stripTooltipTextView: TextView = rootView.requireViewById(R.id.strip_tooltip_text)
        stripTooltipTextView.setText(R.string.common_alert_enablelocation)
        stripTooltipTextView.setOnClickListener { v -> openAppSettingsFromTooltip(v) }
        this.stripTooltipTextView = stripTooltipTextView

        // The promo code row opens the Play redeem page.
        promoCodeView.setOnClickListener { openPlayRedeemPage() }
        // The debug menu layout is always hidden here.
        rootView.requireViewById<LinearLayout>(R.id.settings_debug_menus_layout).visibility = visibilityGone
        val qqView = rootView.requireViewById<View>(R.id.setting_qq)
        // This tests GLOBAL, while the branch above tests CHINA. A flavor that is neither gets the
        // non-CHINA rows above and also this else branch.
        if (Flavors.GLOBAL == flavor) {
            qqView.visibility = visibilityGone
            inquiryLayout.visibility = View.VISIBLE
            if (NotificationUtils.isSpecifiedCommercialAvailable(SodaApplication.getContext())) {
                specifiedCommercialLayout.visibility = View.VISIBLE
            }
        } else {
            qqView.visibility = View.VISIBLE
            // An emission from any of three streams refreshes the account section: the account
            // view model's destroy events, login state changes, or subscription changes. Merging
            // them lets one subscription handle all three.
            val accountChangingObservable = Observable.merge(
                settingAccountViewModel.destroyEvents,
                loginViewModel.getLoginStateChanges(),
                SubscriptionStateSource.changes()
            )
                .subscribe {
                    refreshAccountSection()
                }
            RxUtils.addTo(accountChangingObservable, disposables)

            // Permission alerts move to the main thread, and only fine-location alerts pass the
            // filter, because showStripTooltip changes views.
            val permissionDeniedReasonDisposable = PermissionManager.alertSubject
                .observeOn(AndroidSchedulers.mainThread())
                .filter { alert -> isFineLocationPermission(alert) }
                .subscribe { alert ->
                    run {
                        showStripTooltip(alert)
                    }
                }
            RxUtils.addTo(permissionDeniedReasonDisposable, disposables)

            // The account section and accountTextView are set up only on this branch.
            // refreshAccountSection touches accountTextView only under its CHINA check.
            rootView.requireViewById<View>(R.id.account_layout).visibility = View.VISIBLE
            accountTextView = rootView.requireViewById(R.id.setting_account_title)
            refreshAccountSection()
            rootView.requireViewById<View>(R.id.setting_account)
                .setOnClickListener {
                    // A logged-in user gets SettingAccountFragment in the account container, under
                    // the tag that onBackPressed looks up; commitNowAllowingStateLoss applies the
                    // change at once, even after state is saved. Anyone else gets the login dialog
                    // with entry point "setting".
                    if (SessionKeyProvider.isLoggedIn()) {
                        AnalyticsLogger.sendEvent("setting", "account", "manage")
                        childFragmentManager.beginTransaction()
                            .replace(
                                R.id.setting_account_container,
                                SettingAccountFragment(),
                                "SettingAccountFragment"
                            )
                            .commitNowAllowingStateLoss()
                    } else {
                        AnalyticsLogger.sendEvent("setting", "account", "login")
                        LoginDialogFragment.setEntryPage("setting")
                        LoginDialogFragment.newInstance(LoginAfterStatus.NONE, null, "")
                            .showNow(childFragmentManager, "LoginDialogFragment")
                    }
                }
            // The permission row is visible only for CHINA. A click shows
            // SettingPermissionFragment under the tag that onBackPressed removes.
            rootView.requireViewById<View>(R.id.permission_layout)
                .also { ViewUtils2.setVisible(it, AppFlavor.isChina) }
                .setOnClickListener {
                    AnalyticsLogger.sendEvent("setting", "option", "permission")
                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.setting_permission_container,
                            SettingPermissionFragment(),
                            "SettingPermissionFragment"
                        )
                        .commitNowAllowingStateLoss()
                }
        }

        // The beian row shows only for CHINA and opens a fixed page in WebViewActivity.
        val beianView = rootView.requireViewById<View>(R.id.settings_beian)
        ViewUtils2.setVisible(beianView, AppFlavor.isChina)
        beianView.setOnClickListener {
            startActivity(WebViewActivity.newIntent(requireContext(), "https://beian.miit.gov.cn/#/home?naviBar=true"))
        }
        // On a fresh creation, the live cutout height is observed. After recreation, the height
        // that onSaveInstanceState stored under state_cutout_height is replayed as a single value.
        val observable = if (savedInstanceState == null) {
            AppContextHolder.observeCutoutHeight()
        } else {
            Observable.just(savedInstanceState.getInt("state_cutout_height"))
        }
        // Top padding follows the display cutout height
        RxUtils.addTo(
            observable
                .distinctUntilChanged()
                .compose(MakeupStreamTransformer())
                .subscribe {
                    // distinctUntilChanged skips repeated heights. For example, a sequence of 0,
                    // 80, 80 sets the padding twice.
                    rootView.setPadding(0, it, 0, 0)
                },
            disposables
        )
        // Sets the initial autorenew switch by the same rule as refreshSubscriptionViews, before
        // any billing refresh answers.
        val isAutorenew = isVipSubscribed()
        settingVipAutorenewSwitch.isChecked = isAutorenew
        settingVipAutorenewSwitch.isEnabled = isAutorenew
    }

    /**
     * Does work only for CHINA. The title reads account info when logged in and login otherwise;
     * then PriceFormatter refreshes the subscription state, and its callback redraws the
     * subscription views.
     */
    private fun refreshAccountSection() {
        if (AppFlavor.flavor.isChina()) {
            val accountText = if (SessionKeyProvider.isLoggedIn()) {
                ColorResolver.getString(R.string.setting_account_info)
            } else {
                ColorResolver.getString(R.string.setting_login)
            }
            accountTextView.text = accountText
            PriceFormatter.refreshSubscriptionState(requireActivity()) { notification -> onNotificationChangedFromBilling(notification) }
        }
    }

    /**
     * Reads the state again through refreshSubscriptionViews.
     */
    private fun onNotificationChangedFromBilling(notification: Boolean) {
        refreshSubscriptionViews()
    }

    /**
     * Opens the Play redeem page in a new task through ACTION_VIEW.
     */
    private fun openPlayRedeemPage() {
        AnalyticsLogger.sendEvent("setting", "subsManage", "promotioncode")
        val url = "https://play.google.com/redeem?code"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Opens SaveRouteActivity, then logs the event.
     */
    fun openStorageRoute() {
        SaveRouteActivity.start(requireActivity())
        AnalyticsLogger.sendEvent("setting", "camera", "storageRoute")
    }

    /**
     * Initial click handler for the tooltip text. Unless the activity is finishing, it opens this
     * app's details page in system settings with request code 416, started from the fragment. The
     * tooltip hides in either case.
     */
    private fun openAppSettingsFromTooltip(v: View?) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        if (!requireActivity().isFinishing) {
            intent.data = Uri.parse("package:" + requireActivity().packageName)
            startActivityForResult(intent, 416)
        }
        stripTooltipViewGroup.visibility = View.GONE
    }

    /**
     * Compares the alert's permission string exactly with ACCESS_FINE_LOCATION.
     */
    private fun isFineLocationPermission(alert: AlertFactory): Boolean {
        return alert.permission == "android.permission.ACCESS_FINE_LOCATION"
    }

    /**
     * Takes the alert's first component as the message. An empty message leaves the tooltip
     * unchanged. Otherwise the tooltip shows the message and gets close and open-settings
     * handlers, replacing those set in initViews.
     */
    private fun showStripTooltip(alert: AlertFactory) {
        val message = alert.text
        if (message.length > 0) {
            stripTooltipTextView.text = message
            stripTooltipViewGroup.visibility = View.VISIBLE
            stripTooltipViewGroup.setOnClickListener { onStripTooltipClose(it) }
            stripTooltipTextView.setOnClickListener { onStripTooltipTextClick(it) }
        }
    }

    /**
     * Hides the tooltip; the clicked view is not used.
     */
    private fun onStripTooltipClose(v: View?) {
        stripTooltipViewGroup.visibility = View.GONE
    }

    /**
     * Works like openAppSettingsFromTooltip but starts the settings screen from the activity, so
     * the result for request code 416 goes to the activity instead of this fragment.
     */
    private fun onStripTooltipTextClick(v: View?) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val activity = requireActivity()
        if (!activity.isFinishing) {
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivityForResult(intent, 416)
        }
        stripTooltipViewGroup.visibility = View.GONE
    }

    /**
     * Switches only display state: each refresh method copies the stored value into its switch.
     */
    private fun refreshWatermarkSwitch() {
        val isAddWaterMark = SettingPreference.getInstance().isWaterMark()
        val watermarkSwitch = rootView.requireViewById<SwitchCompat>(R.id.settings_water_mark_switch)
        watermarkSwitch.isChecked = isAddWaterMark
    }

    /**
     * True only when the user is subscribed and auto renewal has not been canceled.
     */
    private fun isVipSubscribed(): Boolean {
        return PriceFormatter.isSubscribed() && !PriceFormatter.isAutoRenewCanceled()
    }

    private fun refreshMaleModeSwitch() {
        val isAddMakeupForMale = SettingPreference.getInstance().isMaleMode()
        val maleModeSwitch = rootView.requireViewById<SwitchCompat>(R.id.settings_male_mode_switch)
        maleModeSwitch.isChecked = isAddMakeupForMale
    }

    private fun refreshMirrorModeSwitch() {
        val isMirror = SettingPreference.getInstance().isMirrorMode()
        val mirrorModeSwitch = rootView.requireViewById<SwitchCompat>(R.id.settings_mirror_mode_switch)
        mirrorModeSwitch.isChecked = isMirror
    }

    /**
     * Turning notifications on while system notifications are off requests the permission and
     * stops there; the callback sets pendingNotificationEnable, and refreshNotificationSwitch
     * finishes the work later.
     */
    private fun toggleNotification() {
        val isChecked = SettingPreference.getInstance().isNotificationEnabled()
        val willBeChecked = !isChecked
        val isNotificationEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

        // For example, stored off with system off takes this path, while stored on with system off
        // goes to the else branch and turns the setting off.
        if (!isChecked && !isNotificationEnabled) {
            NotificationPermissionHelper.requestNotificationPermission(requireActivity()) { pendingNotificationEnable = true }
        } else {
            // GLOBAL with notices available hands the new value to setPushEnabled. Every other
            // case stores it, marks it changed and starts a BaseSyncTask sync.
            if (AppFlavor.isGlobal) {
                if (NotificationUtils.isNoticeAvailable(requireContext())) {
                    NotificationPermissionHelper.setPushEnabled(willBeChecked)
                } else {
                    SettingPreference.getInstance().setNotificationEnabled(willBeChecked)
                    SettingPreference.getInstance().setSettingChanged(true)
                    BaseSyncTask.getInstance().requestSync()
                }
            } else {
                SettingPreference.getInstance().setNotificationEnabled(willBeChecked)
                SettingPreference.getInstance().setSettingChanged(true)
                BaseSyncTask.getInstance().requestSync()
            }
            refreshNotificationSwitch()
            // Logs by the value before the toggle: a setting that was off logs notificationOn.
            AnalyticsLogger.sendEvent("setting", "option", if (!isChecked) "notificationOn" else "notificationOff")
        }
    }

    /**
     * Shows the stored value first. If a permission request set pendingNotificationEnable, the
     * flag is cleared before anything else. Then, when the permission is now granted, push is
     * enabled and the switch refreshes once more; clearing the flag first limits the recursion to
     * one extra pass.
     */
    private fun refreshNotificationSwitch() {
        val isNotificationOn = SettingPreference.getInstance().isNotificationEnabled()
        val mirrorModeSwitch = rootView.requireViewById<SwitchCompat>(R.id.settings_notification_switch)
        mirrorModeSwitch.isChecked = isNotificationOn
        if (pendingNotificationEnable) {
            pendingNotificationEnable = false
            if (NotificationPermissionHelper.isNotificationPermissionGranted(requireContext())) {
                NotificationPermissionHelper.setPushEnabled(true)
                refreshNotificationSwitch()
            }
        }
    }

    /**
     * Offline, it shows a network error toast and resets the switch to isVipSubscribed. Online and
     * still auto renewing, it calls requestPurchase. Online and not renewing, it does nothing.
     */
    private fun onVipAutorenewSwitchClick() {
        val isAutorenew = isVipSubscribed()
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.alert_network_error)
            settingVipAutorenewSwitch.isChecked = isAutorenew
            settingVipAutorenewSwitch.isEnabled = isAutorenew
        } else {
            if (isAutorenew) {
                requestPurchase()
            }
        }
    }

    /**
     * Opens the specified commercial page with its title from resources.
     */
    private fun openSpecifiedCommercial() {
        startActivity(
            WebViewActivity.newIntent(
                requireContext(),
                specifiedCommercialUrl(),
                ResourceStrings.getString(R.string.setting_specified_commercial)
            )
        )
    }

    /**
     * Logs the click, then opens the studio inquiry page in WebViewActivity.
     */
    fun openStudioInquiry() {
        AnalyticsLogger.sendEvent("setting", "option", "studioInquiry")
        startActivity(
            WebViewActivity.newIntent(
                requireContext(),
                "https://h5-act.camera.example/camera/2023/land/1228/index.html?naviBar=true"
            )
        )
    }

    /**
     * Flips the stored grid flag, shows the new stored value, and logs by the old value: a flag
     * that was on logs gridOff.
     */
    private fun onGridModeClick() {
        val isGrid = SettingPreference.getInstance().isCameraGrid()
        SettingPreference.getInstance().setCameraGrid(!isGrid)
        refreshGridModeSwitch()
        if (isGrid) {
            AnalyticsLogger.sendEvent("setting", "camera", "gridOff")
        } else {
            AnalyticsLogger.sendEvent("setting", "camera", "gridOn")
        }
    }

    private fun refreshGridModeSwitch() {
        val isGrid = SettingPreference.getInstance().isCameraGrid()
        val gridModeSwitch = rootView.requireViewById<SwitchCompat>(R.id.settings_grid_mode_switch)
        gridModeSwitch.isChecked = isGrid
    }

    /**
     * Updates both radios at once, then stores HIGH in CameraSettings; refreshResolutionRadios
     * reads that same value on resume.
     */
    private fun selectHighResolution() {
        rootView.requireViewById<View>(R.id.high_resolution_mode_radio).isSelected = true
        rootView.requireViewById<View>(R.id.mute_resolution_mode_radio).isSelected = false
        AnalyticsLogger.sendEvent("camera", "more", "highResolutionOn")
        CameraSettings.getInstance().setImageQualityLevel(ImageQualityLevel.HIGH)
    }

    /**
     * The mute radio maps to ImageQualityLevel.LOW.
     */
    private fun selectMuteResolution() {
        rootView.requireViewById<View>(R.id.high_resolution_mode_radio).isSelected = false
        rootView.requireViewById<View>(R.id.mute_resolution_mode_radio).isSelected = true
        AnalyticsLogger.sendEvent("camera", "more", "highResolutionOff")
        CameraSettings.getInstance().setImageQualityLevel(ImageQualityLevel.LOW)
    }

    /**
     * Asks BillingManager to cancel auto renewal. A true result logs the change, refreshes the
     * subscription state, then redraws the switch; a false result shows the network error toast.
     */
    private fun requestPurchase() {
        BillingManager.getInstance().cancelAutoRenew(requireActivity()) { autorenew ->
            if (autorenew) {
                AnalyticsLogger.sendEvent("setting", "option", "vipAutorenewOff")
                PriceFormatter.refreshSubscriptionState(requireActivity()) { refreshVipAutorenewSwitch(it) }
            } else {
                ToastUtils.show(R.string.alert_network_error)
            }
        }
    }

    /**
     * Reads isVipSubscribed back into the switch, setting both its enabled and checked state.
     */
    private fun refreshVipAutorenewSwitch(autorenew: Boolean) {
        val isAutorenew = isVipSubscribed()
        settingVipAutorenewSwitch.isEnabled = isAutorenew
        settingVipAutorenewSwitch.isChecked = isAutorenew
    }

    /**
     * Opens the customer service page with the same bridge name used by FAQ and notice.
     */
    private fun openCustomerService() {
        startActivity(WebViewActivity.newBridgeIntent(
            requireContext(),
            getVocUrl(),
            bridgeName = "B612KajiBridgeInterface"
        ))
    }

    /**
     * Pops the parent back stack; the back button uses it.
     */
    fun popBackStack2() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Logs the click at once; MainThreadRunner shows the dialog 1200 ms later.
     */
    private fun showSubscriptionDialog() {
        AnalyticsLogger.sendEvent("setting", "subsManage", "click")
        MainThreadRunner.delay(1200L).execute(::showSubscriptionDialogNow)
    }

    /**
     * Subscribers get VipSubscribingDialogFragment, and everyone else gets
     * SubscriptionDialogFragment for the SETTINGS position. Each is shown only when no fragment
     * with its tag exists, so quick repeated taps do not stack dialogs.
     */
    private fun showSubscriptionDialogNow() {
        if (PriceFormatter.isSubscribed()) {
            if (childFragmentManager.findFragmentByTag("VipSubscribingDialogFragment") == null) {
                VipSubscribingDialogFragment().showNow(childFragmentManager, "VipSubscribingDialogFragment")
            }
        } else {
            if (childFragmentManager.findFragmentByTag(SubscriptionDialogFragment.TAG) == null) {
                val purchaseNclicks = PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.SETTINGS)
                SubscriptionDialogFragment.newInstance(purchaseNclicks)
                    .also {
                        it.setDismissListener(SubscriptionDismissListener())
                    }
                    .showNow(childFragmentManager, SubscriptionDialogFragment.TAG)
            }
        }
    }


    /**
     * Both BackHandler checks report false.
     */
    override fun hasNestedBackStack(): Boolean {
        return false
    }

    override fun isNestedBackStackNonEmpty(): Boolean {
        return false
    }

    /**
     * An inner class, so it can call refreshSubscriptionViews on this fragment when the
     * subscription dialog closes.
     */
    private inner class SubscriptionDismissListener : SubscriptionDialogFragment.DismissListener {
        override fun onDismiss() {
            refreshSubscriptionViews()
        }
    }

    /**
     * The agreement rows all follow one pattern: log an event, then show one content type with
     * false as the third argument.
     */
    fun showAppInfoList() {
        AnalyticsLogger.sendEvent("setting", "option", "appinfolist")
        AgreementContentViewer.launch(requireContext(), AgreementContentViewer.ContentType.APPINFO_LIST, false)
    }

    /**
     * Logs, then opens SettingOpenSourceLicenseActivity.
     */
    fun openOpenSourceLicense() {
        AnalyticsLogger.sendEvent("setting", "option", "opensource")
        SettingOpenSourceLicenseActivity.start(requireContext())
    }

    fun showPermissionList() {
        AnalyticsLogger.sendEvent("setting", "option", "permissionlist")
        AgreementContentViewer.launch(requireContext(), AgreementContentViewer.ContentType.PERMISSION_LIST, false)
    }

    fun showPrivacyPolicySummary() {
        AnalyticsLogger.sendEvent("setting", "option", "privacypolicysummary")
        AgreementContentViewer.launch(requireContext(), AgreementContentViewer.ContentType.PRIVACY_POLICY_SUMMARY, false)
    }

    /**
     * Passes the same link for both link arguments of launchServiceWithAction.
     */
    fun shareInstagram() {
        val link = shareHelper.getInstagramLink()
        ShareUtils.launchServiceWithAction(
            requireActivity(),
            AppType.INSTAGRAM.packageName,
            link,
            link,
            null
        )
    }

    /**
     * The child fragment manager hosts the QR code dialog.
     */
    fun showQqQrCode() {
        AnalyticsLogger.sendEvent("setting", "option", "copyQQ")
        QQQrCodeDialogFragment.showDialog(childFragmentManager)
    }

    /**
     * Opens a fixed profile link in the app for AppType.WEIBO.
     */
    fun shareWeibo() {
        AnalyticsLogger.sendEvent("setting", "option", "movetoWeibo")
        val url = "https://weibo.com/1234567890"
        ShareUtils.launchServiceWithAction(
            requireActivity(),
            AppType.WEIBO.packageName,
            url,
            url,
            null
        )
    }

    /**
     * Flips the watermark flag, redraws the switch, and logs sodamarkOff when it was on before.
     */
    fun toggleWatermark() {
        val isAddWaterMark = SettingPreference.getInstance().isWaterMark()
        SettingPreference.getInstance().setWaterMark(!isAddWaterMark)
        refreshWatermarkSwitch()
        if (isAddWaterMark) {
            AnalyticsLogger.sendEvent("setting", "camera", "sodamarkOff")
        } else {
            AnalyticsLogger.sendEvent("setting", "camera", "sodamarkOn")
        }
    }

    /**
     * Turning location on when the rxPermissions.isGranted check on ACCESS_FINE_LOCATION returns false
     * starts PermissionManager's request and returns; the success callback then calls
     * setLocationEnabled(true). Turning it off, or on when that check passes, goes straight to
     * setLocationEnabled.
     */
    fun onLocationInfoToggle() {
        val isChecked = SettingPreference.getInstance().isSaveLocationInfo()
        val willBeChecked = !isChecked

        @Suppress("NAME_SHADOWING")
        val rxPermissions = rxPermissions
        if (!isChecked) {
            if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionManager.requestFineLocationPermission(requireActivity(),
                    rxPermissions,
                    disposables,
                    {
                        setLocationEnabled(true)
                    }
                )
                return
            }
        }
        setLocationEnabled(willBeChecked)
    }

    /**
     * Enabling while system location is off only shows the settings dialog and stores nothing.
     * Otherwise it logs, stores the value, and redraws the switch.
     */
    private fun setLocationEnabled(checked: Boolean) {
        if (checked && !LocationHelper.isLocationEnabled()) {
            showLocationSettingsDialog()
            return
        }
        if (checked) {
            AnalyticsLogger.sendEvent("setting", "camera", "locationOn")
        } else {
            AnalyticsLogger.sendEvent("setting", "camera", "locationOff")
        }
        SettingPreference.getInstance().setSaveLocationInfo(checked)
        refreshLocationInfoSwitch()
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. The settings button opens system
     * location settings; cancel stores location as off.
     */
    private fun showLocationSettingsDialog() {
        CustomAlertDialog.Builder(requireActivity())
            .setContentRes(R.string.alert_location_system_off)
            .setPositiveButton(
                R.string.camera_more_setting,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(intent)
                    }
                })
            .setNegativeButton(R.string.common_cancel, LocationOffClickListener())
            .setCancelable2(false)
            .show()
    }


    /**
     * Stores location as off only; refreshLocationInfoSwitch redraws the switch on the next
     * onResume.
     */
    class LocationOffClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            SettingPreference.getInstance().setSaveLocationInfo(false)
        }
    }

    private fun refreshLocationInfoSwitch() {
        val isAddLocation = SettingPreference.getInstance().isSaveLocationInfo()
        val locationInfoSwitch = rootView.requireViewById<SwitchCompat>(R.id.settings_location_info_switch)
        locationInfoSwitch.isChecked = isAddLocation
    }

    /**
     * Flips the male makeup flag and logs by the old value.
     */
    fun toggleMale() {
        val isAddMakeupForMale = SettingPreference.getInstance().isMaleMode()
        SettingPreference.getInstance().setMaleMode(!isAddMakeupForMale)
        refreshMaleModeSwitch()
        if (isAddMakeupForMale) {
            AnalyticsLogger.sendEvent("setting", "camera", "makeupformaleOff")
        } else {
            AnalyticsLogger.sendEvent("setting", "camera", "makeupformaleOn")
        }
    }

    /**
     * Flips the mirror flag and logs mirrorOff when it was on.
     */
    fun toggleMirror() {
        val isMirror = SettingPreference.getInstance().isMirrorMode()
        SettingPreference.getInstance().setMirrorMode(!isMirror)
        refreshMirrorModeSwitch()
        if (isMirror) {
            AnalyticsLogger.sendEvent("setting", "camera", "mirrorOff")
        } else {
            AnalyticsLogger.sendEvent("setting", "camera", "mirrorOn")
        }
    }

    /**
     * The form's result goes to onPrivacyOptionsResult.
     */
    fun showPrivacyOptions() {
        PrivacyManager.showPrivacyOptionsForm(requireActivity()) { onPrivacyOptionsResult(it) }
    }

    /**
     * Runs in a coroutine tied to this fragment's lifecycle, on the main dispatcher. It first
     * saves whether ads may be requested, then applies the consent.
     */
    private fun onPrivacyOptionsResult(isAgree: Boolean) {
        launchOnLifecycle(this) {
            CoroutineLauncher.withDispatcher(MainDispatcher.dispatcher()) {
                AppPreferences.getInstance().setCanRequestAd(isAgree)
                PrivacyManager.applyConsent(isAgree)
            }
        }
    }

    fun showPrivacyPolicy() {
        AnalyticsLogger.sendEvent("setting", "option", "privacypolicy")
        AgreementContentViewer.launch(requireContext(), AgreementContentViewer.ContentType.PRIVACY_POLICY, false)
    }

    fun showTermsOfUse() {
        AnalyticsLogger.sendEvent("setting", "option", "termsofservice")
        AgreementContentViewer.launch(requireContext(), AgreementContentViewer.ContentType.TERM_OF_USE, false)
    }

    /**
     * Opens the store page before logging.
     */
    fun openWriteReview() {
        StoreLauncher.openStorePage(requireActivity())
        AnalyticsLogger.sendEvent("setting", "option", "writeReview")
    }

    /**
     * Back order is: the SettingAccountFragment child, then the SettingPermissionFragment child,
     * each removed at once; with neither present, this fragment pops. It always returns true.
     */
    fun onBackPressed(): Boolean {
        val fragmentManager = childFragmentManager
        val accountFragment = fragmentManager.findFragmentByTag("SettingAccountFragment")
        if (accountFragment != null) {
            fragmentManager.beginTransaction().remove(accountFragment).commitNowAllowingStateLoss()
            return true
        }
        val permissionFragment = fragmentManager.findFragmentByTag("SettingPermissionFragment")
        if (permissionFragment != null) {
            fragmentManager.beginTransaction().remove(permissionFragment).commitNowAllowingStateLoss()
            return true
        }
        parentFragmentManager.popBackStack()
        return true
    }

    /**
     * Inflates the layout without attaching it. initViews must run after rootView is set, because
     * it searches from it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.setting_fragment_layout, container, false)

        this.initViews(savedInstanceState)
        return rootView
    }

    /**
     * Disposes every Rx subscription; CompositeDisposable disposes anything added after this point
     * right away.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * If the notification value differs from the one recorded in onResume, for example on at
     * resume and off now, the setting is marked changed and synced once on pause.
     */
    override fun onPause() {
        super.onPause()
        PageTracker.onPageEnd(requireContext(), "setting")
        if (SettingPreference.getInstance().isNotificationEnabled() != notificationEnabledOnResume) {
            SettingPreference.getInstance().setSettingChanged(true)
            BaseSyncTask.getInstance().requestSync()
        }
    }

    /**
     * Reads every stored setting back into the views and refreshes the subscription state. The
     * notification baseline is recorded after refreshNotificationSwitch, so a pending enable is
     * already counted.
     */
    override fun onResume() {
        super.onResume()
        PageTracker.onPageStart(requireContext(), "setting")
        refreshResolutionRadios()
        refreshWatermarkSwitch()
        refreshMirrorModeSwitch()
        refreshMaleModeSwitch()
        refreshGridModeSwitch()
        refreshAccountSection()
        PriceFormatter.refreshSubscriptionState(requireActivity()) { autorenew -> onSubscriptionChanged(autorenew) }
        refreshNotificationSwitch()
        notificationEnabledOnResume = SettingPreference.getInstance().isNotificationEnabled()
        // locationOpen keeps the value read before the permission check below, and the dialog test
        // further down uses that value.
        val locationOpen = SettingPreference.getInstance().isSaveLocationInfo()
        if (locationOpen) {
            // 权限被禁止时，SharedPreferences关闭的本地存储状态
            if (!PermissionManager.isPermissionGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                SettingPreference.getInstance().setSaveLocationInfo(false)
            }
        }
        refreshLocationInfoSwitch()

        // The location dialog takes priority. For GLOBAL, the billing flow starts only when no
        // dialog is shown.
        if (locationOpen && !LocationHelper.isLocationEnabled()) {
            showLocationSettingsDialog()
        } else {
            if (AppFlavor.isGlobal) {
                startBillingFlow()
            }
        }
    }

    /**
     * Redraws the subscription views whatever flag is passed.
     */
    private fun onSubscriptionChanged(isAutorenew: Boolean) {
        refreshSubscriptionViews()
    }

    /**
     * Saves the current cutout height so initViews can restore the top padding without waiting for
     * the observable.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val stateCutoutHeight = AppContextHolder.getCutoutHeight()
        outState.putInt("state_cutout_height", stateCutoutHeight)
        super.onSaveInstanceState(outState)
    }


}
