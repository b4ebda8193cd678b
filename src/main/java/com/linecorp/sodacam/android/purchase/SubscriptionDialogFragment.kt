/*
 * Shows a subscription web page inside a dialog and connects that page to the billing and
 * subscription managers. On view creation it wires a JavaScript bridge and configures the WebView.
 * It then starts observing purchase results and scheme routing, starts a billing request, and
 * loads the page address from the arguments, adding a promo code query parameter when one is
 * given. Requests from the page arrive through bridgeListener and become purchase, restore,
 * document or close calls. Billing outcomes come back through billingListener, which reports them
 * to the page and to the optional listeners and may close the dialog.
 */
package com.linecorp.sodacam.android.purchase

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.account.LoginDialogFragment
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.jsbridge.AndroidBridge
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionDialogFragmentBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.webview.AdvancedWebView
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.AppsFlyerTracker as AppsFlyerHolder
import unnamed.DelayedTaskUtils
import unnamed.NetworkUtil
import unnamed.ServiceType
import unnamed.SubscriptionHost
import unnamed.SubscriptionManager2
import unnamed.TooltipHelper2
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as UserAgentProvider
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.composeMaybeSubscribeOnMain
import unnamed.composeObservableObserveOnMain
import unnamed.composeSingleObserveOnMain
import io.reactivex.subjects.BehaviorSubject as we0
import java.util.Objects

/**
 * Both view models used here are scoped to the hosting activity rather than to this fragment, so
 * their state is shared with that activity's other screens.
 */
class SubscriptionDialogFragment : BaseDialogFragment(), SubscriptionHost {

    /**
     * Assigned in onCreateView; every callback that touches views, including onDestroyView and
     * onKeyBack, needs it initialized first.
     */
    private lateinit var binding: SubscriptionDialogFragmentBinding
    /**
     * Read only to choose the screen names logged when the default page opens.
     */
    private val gnbViewModel: GNBViewModel by activityViewModels()
    /**
     * Lazy, so the view model is fetched from requireActivity on first use; that first use must
     * happen while the fragment is attached.
     */
    private val subscriptionViewModel by lazy { createSubscriptionViewModel() }
    /**
     * Assigned in onViewCreated; key handling and every billing callback call into it, so they
     * assume the view already exists.
     */
    private lateinit var jsBridge: AndroidBridge
    /**
     * Holds the resolved page address, compared with the default page address in onViewCreated to
     * decide logging and in onPremiumChanged to decide auto-dismiss.
     */
    private var url = ""

    /**
     * Collects the subscriptions made in observeSubscriptionState and is disposed in
     * onDestroyView; a disposed composite cannot be reused, because anything added to it later is
     * disposed at once.
     */
    private val compositeDisposable = c82()

    private var dismissListener: DismissListener? = null

    override fun isTouchOutsideCancelable(): Boolean = true
    override fun isDraggable(): Boolean = false

    override fun getTheme(): Int = R.style.SubscriptionDialogFragmentStyle

    /**
     * Sets the window animation when the dialog has a window, and routes all key events to
     * onKeyBack.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.attributes?.windowAnimations = R.style.SubscriptionDialogFragmentAnimation
            // The key listener receives both ACTION_DOWN and ACTION_UP for each press, which
            // onKeyBack relies on.
            setOnKeyListener(::onKeyBack)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the login entry page name before anything on this screen can start a login.
        LoginDialogFragment.setEntryPage("vippage")
        binding = SubscriptionDialogFragmentBinding.inflate(inflater, container, false)
            .apply {
                // Transparent so the dialog style shows through until the page draws.
                webView.setBackgroundColor(Color.TRANSPARENT)
            }
        return binding.root
    }

    override fun onDestroyView() {
        // Teardown order: the WebView is released, the view model is hidden, billing is handled,
        // and subscriptions are disposed, all before super.
        binding.webView.onDestroy()
        subscriptionViewModel.hide()
        disconnectBilling()
        compositeDisposable.dispose()
        super.onDestroyView()
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    /** The store's name for setDismissListener. */
    fun setOnDismissListener(listener: DismissListener) = setDismissListener(listener)

    /**
     * Null until set; each callback on it is skipped while unset.
     */
    private var purchaseStatusListener: OnPurchaseStatusListener? = null

    /** Told when a purchase made here succeeds, is cancelled, or the screen closes. */
    fun setOnPurchaseStatusListener(listener: OnPurchaseStatusListener) {
        purchaseStatusListener = listener
    }

    /**
     * Both listeners are told before super.onDismiss runs; the view model's dismiss runs only when
     * the argument flag is set, while setInProcess(false) runs on every dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onDismiss()
        purchaseStatusListener?.onDismiss()
        super.onDismiss(dialog)
        if (shouldRequestPermissionOnDismiss()) {
            subscriptionViewModel.dismiss()
        }
        subscriptionViewModel.setInProcess(false)
    }

    /**
     * The WebView is paused before super and resumed after it, mirroring each other.
     */
    override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bridge gets bridgeListener as its purchase callback, so every purchase, restore,
        // document or close request from the page ends up in that object.
        jsBridge = AndroidBridge(fragment = this, webView = binding.webView, rxPermissions = RxPermissions(this))
            .apply {
                setPurchaseCallback(bridgeListener)
            }

        // Listeners and WebView settings are in place before any page is loaded, so early
        // callbacks already reach them.
        setupButtons()
        setupWebView()

        // Observation starts before the page loads, so a purchase result that arrives during
        // loading still reaches onPremiumChanged.
        observeSubscriptionState()

        disconnectBilling()
        // Results of this request come back through billingListener, whether or not the page has
        // finished loading.
        queryAndLaunchPurchase()

        // A missing or null url argument falls back to the default page address.
        url = arguments?.getString("url", "https://pages.example/soda/subscription_page/")
            ?: "https://pages.example/soda/subscription_page/"
        // Also falls back on an empty string, which is what newInstance stores when no url is
        // passed, so newInstance(nClicks) opens the default page.
        url = url.ifEmpty { "https://pages.example/soda/subscription_page/" }

        // When present, the promo code is appended as given; for example code ABC turns the
        // address into address?promoCode=ABC.
        val promotionCode = arguments?.getString("promotionCode", null)
        val loadUrl = when (promotionCode) {
            null -> url
            else -> "$url?promoCode=$promotionCode"
        }
        binding.webView.loadUrl(loadUrl)

        // Compares the address before the promo code was added, so a promo code does not stop the
        // open log or the page view event.
        if (url == "https://pages.example/soda/subscription_page/") {
            // Inside CameraActivity the current menu's start path is logged; any other host
            // activity logs the camera menu's path.
            val gnbScreenName = when (requireActivity()) {
                is CameraActivity -> gnbViewModel.currentMenuType.startPathName
                else -> GNBMenuType.CAMERA.startPathName
            }
            SubscriptionManager.getPurchaseNclicks().logOpen(gnbViewModel.screenName, gnbScreenName)
            sendPageLog()
        }
    }

    /**
     * Does nothing when the fragment is detached from its activity.
     */
    fun queryAndLaunchPurchase() {
        activity?.also { activity ->
            val billingManager = BillingManager.getInstance()
            val productId = billingManager.getPriceText(withSymbol = true)
            billingManager.purchase2(activity, productId, billingListener)
        }
    }

    /**
     * Allows state loss, so it can be called from asynchronous callbacks after the activity has
     * saved its state.
     */
    fun dismissSelf() {
        dismissAllowingStateLoss()
    }

    /**
     * Returns true to consume the event. For back with the flag on, the bridge gets the first
     * chance on ACTION_DOWN. Otherwise, when the WebView has history, both down and up are
     * consumed but navigation happens only on up, so one press goes back one page. With no history
     * it returns false, so the dialog handles back itself. Every other key is left alone.
     */
    private fun onKeyBack(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (ServiceType.isBackKeyEnabled && event.action == KeyEvent.ACTION_DOWN) {
                    if (jsBridge.handleBackKey()) return true
                }
                if (binding.webView.canGoBack()) {
                    if (event.action == KeyEvent.ACTION_UP) binding.webView.goBack()
                } else {
                    return false
                }
            }
            else -> return false
        }

        return true
    }

    private fun disconnectBilling() {
        BillingManager.getInstance()
            .takeIf { it.connected }
            ?.also {
                it.restorePurchases()
            }
    }

    /**
     * False when arguments are absent or the flag was never set.
     */
    private fun shouldRequestPermissionOnDismiss(): Boolean =
        arguments?.getBoolean("needRequestNotificationPermissionOnDismiss", false) ?: false

    private fun setupButtons() {
        binding.reloadButton.setOnClickListener(::onRetryClick)
        binding.leftCloseButton.setOnClickListener(::onCloseClick)
    }

    /**
     * Appends the app user agent to the WebView default and fixes text zoom at 100 percent so the
     * page ignores the system font scale; mixed content uses compatibility mode.
     */
    private fun setupWebView() {
        binding.webView.run {
            setListener(this@SubscriptionDialogFragment, webViewListener)
            setScrollEventListener(scrollListener)
            isScrollUpEventEnabled = true
            settings.run {
                builtInZoomControls = true
                setSupportZoom(true)
                loadWithOverviewMode = true
                useWideViewPort = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                userAgentString = "$userAgentString ${UserAgentProvider.getUserAgent()}"
                textZoom = 100
            }
            webViewClient = this@SubscriptionDialogFragment.webViewClient
            webChromeClient = chromeClient
        }
        // Exposes the bridge to page script under this interface name.
        jsBridge.registerInterface("B612KajiBridgeInterface")
    }

    private fun observeSubscriptionState() {
        // With no arguments this falls back to OTHER; a bundle lacking the key returns 0, which
        // fromIndex maps to NEW_USER_SPLASH, but newInstance always stores the key.
        val openFrom = arguments?.getInt("openFrom")?.let { value ->
            OpenFrom.fromIndex(value)
        } ?: OpenFrom.OTHER
        subscriptionViewModel.show(openFrom)

        // distinctUntilChanged stops repeated equal values from calling onPremiumChanged again.
        compositeDisposable.add(
            SubscriptionManager.purchaseResultSubject
                .distinctUntilChanged()
                .subscribe(::onPremiumChanged)
        )

        // Empty schemes are dropped, and results are delivered on the main thread before
        // onSchemeResult runs.
        SchemeRouter.instance.getHomeSubject()
            .filter { !it.isEmpty }
            .composeObservableObserveOnMain()
            .subscribe(::onSchemeResult)
            .addToDisposables(compositeDisposable)
    }

    /**
     * A false value never closes. A true value closes when the back key flag is on, or otherwise
     * only when a non-default page is shown; on the default page with the flag off, closing is
     * left to the billing callbacks.
     */
    private fun onPremiumChanged(isPremium: Boolean) {
        if (ServiceType.isBackKeyEnabled && isPremium) {
            dismissSelf()
        } else if (isPremium && url != "https://pages.example/soda/subscription_page/") {
            dismissSelf()
        }
    }

    /**
     * Only action schemes close the dialog, and only when they are not flagged; other scheme types
     * are ignored.
     */
    private fun onSchemeResult(scheme: SchemeRouter.Scheme) {
        if (scheme is SchemeRouter.ActionScheme) {
            if (scheme.isFlagged()) {
                return
            }
            dismissSelf()
        }
    }

    /**
     * Shows the close button while a page loads and hides it once loading finishes; a load error
     * shows it again through webViewClient.
     */
    private val webViewListener = object : AdvancedWebView.Listener {
        override fun onPageStarted(url: String?, pageIcon: Bitmap?) {
            binding.leftCloseButton.isVisible = true
        }

        override fun onPageFinished(url: String?) {
            binding.leftCloseButton.isVisible = false
        }

        override fun onExternalPageRequest(url: String?) {
        }

        override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        }

        override fun onDownloadStart(url: String?, suggestedFilename: String?, mimeType: String?, contentDisposition: String?, contentLength: Long) {
        }
    }

    private val scrollListener = object : AdvancedWebView.ScrollEventListener {
        override fun onScrollUp() {
        }

        override fun onScrollDown() {
        }
    }

    /**
     * Toggles the WebView and the error layout. After an error the WebView is GONE and the error
     * layout VISIBLE; a reload runs onPageStarted, which hides the error layout, so the following
     * onPageFinished shows the WebView again.
     */
    private val webViewClient = object : WebViewClient() {
        @TargetApi(19)
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // An onPageFinished that follows onReceivedError sees the error layout still visible
            // and leaves the WebView hidden.
            if (binding.errorLayout.visibility == View.GONE) {
                view.visibility = View.VISIBLE
            }
        }

        override fun onPageStarted(view: WebView, url: String, facIcon: Bitmap?) {
            binding.errorLayout.visibility = View.GONE
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            binding.webView.visibility = View.GONE
            binding.errorLayout.visibility = View.VISIBLE
            binding.leftCloseButton.isVisible = true
        }

        // Returns false only for an empty url, leaving that load to the WebView; every other url
        // is handled here and true is returned, even when an exception is swallowed.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (TextUtils.isEmpty(url)) {
                return false
            }

            try {
                when {
                    url.startsWith("intent://") -> {
                        try {
                            // Clearing component and selector and adding BROWSABLE means the
                            // intent can only resolve to activities that declare the browsable
                            // category.
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            // A null package makes the non-null assertion throw; the inner catch
                            // then lets the url fall through to the generic scheme handling below.
                            val existPackage = activity?.packageManager?.getLaunchIntentForPackage(intent.getPackage()!!)
                            when {
                                existPackage != null -> {
                                    // The WebView steps back in both branches before the external
                                    // activity or store page is started.
                                    view.goBack()
                                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                }
                                else -> {
                                    // App not installed: open its store page instead
                                    view.goBack()
                                    val marketIntent = Intent(Intent.ACTION_VIEW)
                                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()))
                                    startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                }
                            }
                            return true
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    }
                }

                // http and https urls are loaded in this same WebView; anything else is parsed and
                // started as a browsable intent.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url)
                } else {
                    val schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    schemeIntent.component = null
                    schemeIntent.selector = null
                    startActivity(schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return true
            }
        }
    }

    private val chromeClient = object : WebChromeClient() {
        // Uses a blank 10 by 10 bitmap as the video poster, replacing the WebView default.
        override fun getDefaultVideoPoster(): Bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

        // The alert is not cancelable, so the page script stays blocked until OK confirms it;
        // returning true tells the WebView the dialog was handled here.
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            AlertDialog.Builder(context)
                .setTitle(com.linecorp.kuru.R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                .setCancelable(false)
                .create()
                .show()
            return true
        }

        // Every way out resolves the result: OK confirms, and both the cancel button and back
        // cancel.
        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            AlertDialog.Builder(view.context)
                .setTitle(com.linecorp.kuru.R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
                .setOnCancelListener { result.cancel() }
                .create()
                .show()
            return true
        }
    }

    private val bridgeListener = object : AndroidBridge.PurchaseCallback {
        override fun onUiChanged(action: String) {
            action.equals("subscriptionPopupClosed", ignoreCase = false)
        }

        override fun purchase(productType: SubscriptionType) {
            startPurchase(productType)
        }

        override fun onShowTerms() = openTermsOfService()

        override fun onShowPrivacy() = openPrivacyPolicy()

        override fun restore() = restorePurchases()

        override fun onClose() {
            dismissSelf()
        }
    }

    /**
     * 订阅处理
     * 需要服务端预处理时先调用[SubscriptionManager2.prepareSubscription]，
     * 否则直接使用[BillingManager.subscribe2]来订阅
     */
    private fun startPurchase(subscriptionType: SubscriptionType) {
        // Each early exit shows an alert and notifies the page of a store error through the
        // bridge.
        if (!NetworkUtil.isNetworkAvailable()) {
            showAlert(R.string.alert_network_error)
            jsBridge.notifyStoreError()
            return
        }

        if (BillingManager.getInstance().isReady()) {
            showAlert(R.string.subscription_restore_alert)
            jsBridge.notifyStoreError()
            SubscriptionManager.getPurchaseNclicks().logSubscribeFail("alreadysubsribed")
            return
        }

        // With server check enabled, an unsuccessful response or a false success flag ends the
        // flow silently; only a successful prepare leads to subscribe2 with its token, and stream
        // errors are logged as servererror.
        if (ServiceType.useServerCheck) {
            SubscriptionManager2.prepareSubscription(subscriptionType.productId())
                .composeSingleObserveOnMain()
                .composeMaybeSubscribeOnMain()
                .subscribe({ res ->
                    if (res.isSuccess()) {
                        Objects.toString(res.result)
                        val result = res.result!! as SubscriptionPrepareModel
                        if (result.success) {
                            BillingManager.getInstance()
                                .subscribe2(requireActivity(), subscriptionType, result.prepareToken)
                        }
                    } else {
                        res.error!!.message
                    }
                }, { e ->
                    SubscriptionManager.getPurchaseNclicks().logSubscribeFail("servererror")
                    Log.w(TAG, "subscriptionPrepare:$e")
                })
        } else {
            // Without server check the subscription starts with an empty token.
            BillingManager.getInstance().subscribe2(requireActivity(), subscriptionType, "")
        }
    }

    fun openTermsOfService() {
        AgreementContentViewer.launch(requireActivity(), AgreementContentViewer.ContentType.TERMS_OF_SUBSCRIPTION_PAID, false)
    }

    fun openPrivacyPolicy() {
        AgreementContentViewer.launch(requireActivity(), AgreementContentViewer.ContentType.PRIVACY_POLICY, false)
    }

    private val billingListener = object : BillingManager.PurchaseListener {
        override fun onConnected() {

        }

        override fun onDisconnect() {

        }

        // Handled as a completed purchase: the status listener gets the purchased product id, the
        // page is told, the dialog closes, and a toast follows 500 ms later.
        override fun onSetupFinished() {
            purchaseStatusListener?.onPurchase(BillingManager.getInstance().purchasedProductId)
            jsBridge.notifyPurchased()
            dismissSelf()
            showToastDelayed(R.string.subscription_toast_done)
        }

        override fun onError(errorCode: Int, expiryDate: String) {
            // Only codes 1 and 3 go on to restore; -1000 means there is nothing to restore
            if (errorCode != 1 && errorCode != 3) {
                // Any other code, for example 2, shows the generic restore failure toast and
                // notifies the page.
                if (errorCode == -1000) {
                    showToastDelayed(R.string.subscription_toast_restore_none)
                } else {
                    showToastDelayed(R.string.subscription_toast_restore_fail)
                }
                jsBridge.notifyRestoreNone()
                return
            }

            // On success it pushes true into purchaseResultSubject, which onPremiumChanged also
            // receives, then closes and shows a toast; a failed restore does nothing further.
            SubscriptionManager.restoreSubscription { success ->
                if (success) {
                    SubscriptionManager.purchaseResultSubject.onNext(true)
                    dismissAllowingStateLoss()
                    showToastDelayed(R.string.subscription_toast_restore_done)
                }
            }
        }

        // The page gets both the cancellation and a fresh product list.
        override fun onPurchaseCanceled() {
            purchaseStatusListener?.onCancel()
            jsBridge.notifyPaymentCancelled()
            jsBridge.sendProductList()
        }

        // Handled the same way as a generic restore failure.
        override fun onServerError(errorCode: Int, message: String) {
            showToastDelayed(R.string.subscription_toast_restore_fail)
            jsBridge.notifyRestoreNone()
        }

        override fun onProductInfo(isSuccess: Boolean, errorMsg: String) {
            // Branch order matters: success sends the product list; otherwise a non-empty message
            // is shown and closes the dialog; otherwise, with network, a store connection alert
            // closes it on OK; with no network and no message nothing happens.
            when {
                isSuccess -> {
                    jsBridge.sendProductList()
                }

                errorMsg.isNotEmpty() -> {
                    showMessageAlert(errorMsg, true)
                }

                NetworkUtil.isNetworkAvailable() -> {
                    CustomAlertDialog.Builder(requireActivity())
                            .setContentRes(R.string.alert_playstore_connection_fail)
                            .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener { _, _ -> dismissSelf() })
                            .setCancelable2(false)
                            .show()
                }
            }
        }

        override fun onRestoreResult(isSuccess: Boolean) {
            jsBridge.notifyStoreError()
        }

        override fun onSubscriptionChecked(isSubscribed: Boolean) {
            // When subscribed, the product list is resent only while the processing flag is set.
            // When not subscribed, an alert is shown only if the fragment is still attached; its
            // OK calls dismiss, and any exception while building it is ignored.
            DelayedTaskUtils.post {
                if (isSubscribed) {
                    if (SubscriptionManager.processing.get()) {
                        jsBridge.sendProductList()
                    }
                } else {
                    try {
                        activity?.also { activity ->
                            if (isAdded) {
                                CustomAlertDialog.Builder(activity).setContentRes(when {
                                    NetworkUtil.isNetworkAvailable() -> R.string.alert_playstore_connection_fail
                                    else -> R.string.alert_network_error
                                })
                                        .setPositiveButton(R.string.common_ok) { _, _ -> dismiss() }
                                        .setCancelable2(false)
                                        .show()
                            }
                        }
                    } catch (ignored: Exception) {

                    }
                }
            }
        }
    }

    /**
     * Checks the network first, then a flavor-specific precondition, and only then queries
     * products; any flavor other than GLOBAL and CHINA throws.
     */
    private fun restorePurchases() {
        if (!NetworkUtil.isNetworkAvailable()) {
            showAlert(R.string.alert_network_error)
            jsBridge.notifyRestoreNone()
            return
        }

        val flavor = ServiceType.flavor
        when (flavor) {
            Flavors.GLOBAL -> {
                if (!BillingManager.getInstance().isReady()) {
                    SubscriptionManager.getPurchaseNclicks().logRestoreFailure("invalidreceipt")
                    showToastDelayed(R.string.subscription_toast_restore_none)
                    jsBridge.notifyRestoreNone()
                    return
                }
            }
            Flavors.CHINA -> {
                if (SubscriptionManager.isSubscribed()) {
                    SubscriptionManager.getPurchaseNclicks().logRestoreFailure("alreadysubsribed")
                    showToastDelayed(R.string.subscription_toast_restore_none)
                    jsBridge.notifyRestoreNone()
                    return
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }

        BillingManager.getInstance().queryProducts(requireActivity())
    }

    /**
     * OK only closes the alert.
     */
    private fun showAlert(resId: Int) {
        CustomAlertDialog.Builder(requireActivity()).setContentRes(resId)
        .setPositiveButton(R.string.common_ok) { _, _ -> }
        .setCancelable2(false)
                .show()
    }

    /**
     * With exitFragment true, OK also closes this dialog.
     */
    private fun showMessageAlert(message: String, exitFragment: Boolean) {
        CustomAlertDialog.Builder(requireActivity()).setContentText(message)
        .setPositiveButton(R.string.common_ok) { _, _ ->
            if (exitFragment) {
                dismissSelf()
            }
        }
            .setCancelable2(false)
            .show()
    }

    private fun showToastDelayed(resId: Int) {
        // Waits 500 ms before the tooltip, so toasts posted next to dismissSelf appear after the
        // close has been requested.
        DelayedTaskUtils.postDelayed({ showToast(resId) }, 500L)
    }

    private fun showToast(resId: Int) {
        TooltipHelper2.showCheck(resId)
    }

    /**
     * The billing request is retried only when the network is available, but the page reloads
     * either way, which clears the error layout through onPageStarted.
     */
    private fun onRetryClick(view: View) {
        disconnectBilling()
        if (NetworkUtil.isNetworkAvailable()) {
            queryAndLaunchPurchase()
        }
        binding.webView.reload()
    }

    private fun onCloseClick(view: View) {
        dismissSelf()
    }

    private fun sendPageLog() {
        // The page view event is skipped when the view model reports a new-user splash.
        if (!subscriptionViewModel.isNewUserSplash) {
            AppsFlyerHolder.tracker.logEvent(AppsFlyerHolder.SUBSCRIPTION_PAGE_VIEW)
        }
    }

    /**
     * Fetched from the activity's ViewModelProvider, so every fragment in that activity gets the
     * same instance.
     */
    private fun createSubscriptionViewModel() = ViewModelProvider(requireActivity()).get(SubscriptionDialogViewModel::class.java)

    companion object {
        @JvmField
        val TAG: String = SubscriptionDialogFragment::class.java.simpleName

        fun newInstance(nClicks: PurchaseNclicks, url: String = "", needRequestNotificationPermissionOnDismiss: Boolean = false, openFrom: OpenFrom = OpenFrom.OTHER, promoCode: String? = null): SubscriptionDialogFragment {
            // Mutates the given tracker and stores it in SubscriptionManager, so every later
            // getPurchaseNclicks call uses the tracker from the most recent newInstance call.
            nClicks.popupType = PurchaseNclicks.SubscriptionPopupType.PAGE

            SubscriptionManager.setPurchaseNclicks(nClicks)

            val args = Bundle()
            args.putString("url", url)
            args.putBoolean("needRequestNotificationPermissionOnDismiss", needRequestNotificationPermissionOnDismiss)
            // Stored as an ordinal and read back through OpenFrom.fromIndex; a null promoCode
            // means no query parameter is added.
            args.putInt("openFrom", openFrom.ordinal)
            args.putString("promotionCode", promoCode)

            return SubscriptionDialogFragment().apply {
                arguments = args
            }
        }

        private val boolSubject = we0.createDefault(false)
    }

    /**
     * Ordinals are what travel in arguments, so reordering these constants changes how stored
     * values are read.
     */
    enum class OpenFrom {
        NEW_USER_SPLASH,
        OTHER;

        companion object {
            /**
             * An out-of-range index such as 5 or -1 maps to OTHER; 0 maps to NEW_USER_SPLASH.
             */
            fun fromIndex(index: Int): OpenFrom {
                return when (index) {
                    !in 0 until OpenFrom.values().size -> OTHER
                    else -> OpenFrom.values()[index]
                }
            }
        }
    }

    /**
     * Called from onDismiss before the dialog's own dismissal handling runs.
     */
    interface DismissListener {
        fun onDismiss()
    }
}
