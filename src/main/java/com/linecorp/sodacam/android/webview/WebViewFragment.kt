/*
 * Shows a web page in a fragment and links it to native features: a JavaScript bridge, a bottom
 * share sheet, a configurable title bar, a loading overlay and routing of app schemes. The
 * arguments bundle built by createInstance supplies the URL, the title and the flags.
 * onViewCreated then runs bindViews, initWebView and subscribeToBridge in that order, because each
 * step uses the views or the bridge set up by the one before it. The WebViewClient intercepts
 * navigations and sends each one to an in-place load, a scheme handler, an app launch or the
 * system viewer. Bridge and app-wide events are observed on the main thread, and their
 * subscriptions are held in one CompositeDisposable that onDestroy releases.
 */
package com.linecorp.sodacam.android.webview

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.jsbridge.AndroidBridge
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.scheme.SchemeRouter2 as SchemeLauncher
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.type.ShareType
import com.linecorp.sodacam.android.share.ui.BottomShareView
import com.linecorp.sodacam.android.share.ui.JsShareDataHolder
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment
import com.linecorp.sodacam.android.sodacam.databinding.WebViewFragmentBinding
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.net.URL

import unnamed.AnalyticsLogger
import unnamed.CameraSchemeHandler as CameraScheme
import io.reactivex.disposables.CompositeDisposable
import unnamed.AlbumScheme as GalleryScheme
import unnamed.InAppBrowserScheme
import unnamed.MainThreadPoster
import unnamed.PermissionGuideController
import unnamed.PermissionManager
import unnamed.PreviewCameraScheme
import unnamed.PurchaseSchemeHandler
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import unnamed.SchemeRouter as SchemeType
import unnamed.SchemeRouter2 as SchemeTypeResolver
import unnamed.ScreenInsets
import com.linecorp.sodacam.android.camera.widget.ViewUtils as SeekBarProgressSetter
import unnamed.ServiceType
import unnamed.ShareHistoryStore
import unnamed.StatusQuery
import com.linecorp.sodacam.android.infra.serverapi.UserAgent as UserAgentProvider
import com.linecorp.sodacam.android.camera.widget.ViewUtils as ViewVisibilityUtils
import unnamed.addToDisposables
import unnamed.composeObservableObserveOnMain

/**
 * Implements the AdvancedWebView listener with empty callbacks, because the WebViewClient below
 * handles page events. As a StatusQuery it always reports not closed and ready.
 */
open class WebViewFragment : Fragment(), AdvancedWebView.Listener, StatusQuery {
    private lateinit var rootView: ViewGroup
    private lateinit var cutoutSpace: View
    private lateinit var webView: AdvancedWebView
    private lateinit var errorLayout: LinearLayout
    private lateinit var androidBridge: AndroidBridge
    private lateinit var backBtn: ImageView
    private lateinit var nextBtn: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var shareView: BottomShareView
    private lateinit var shareClickEventView: View
    private lateinit var loadingLayout: View
    private lateinit var loadingView: View
    private lateinit var topLayer: View
    private lateinit var leftCloseBtn: View
    private lateinit var binding: WebViewFragmentBinding
    /**
     * Set by initWebView from the "url" argument and falls back to an empty string. Afterwards it
     * holds the https-upgraded form that onVipStatusChanged checks.
     */
    private var currentUrl: String? = null
    /**
     * A non-empty value from the arguments locks the title bar text, so titles reported by the
     * page never replace it.
     */
    private var pageTitle: String? = null
    private var permissionGuideHelper: PermissionGuideController? = null
    /**
     * Remembers the holder of the sheet currently shown, so dismissing through back or an outside
     * tap can still report a cancel result to the page.
     */
    private var shareDataHolder: JsShareDataHolder? = null
    /**
     * Registered in onCreate and enabled from the start. Back goes first to onBackPressed, and the
     * fragment closes only when nothing there consumed it.
     */
    private var backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (onBackPressed()) return
                closeFragment()
            }
        }
    private val disposables = CompositeDisposable()
    /**
     * Lazy, so the argument is read once. When the key is missing the default bridge name is used.
     */
    private val jsInterfaceNameProvider: String by lazy {
        val args = arguments
        args?.getString(KEY_JS_INTERFACE_NAME) ?: DEFAULT_JS_INTERFACE_NAME
    }
    /**
     * Lazy so that a single RxPermissions instance bound to this fragment is shared by the bridge
     * and by the permission requests in processSchemeUri.
     */
    private val rxPermissionsProvider: RxPermissions by lazy {
        RxPermissions(this)
    }

    private val webViewClient =
        object : WebViewClient() {
            // Also fires for history changes without a full page load, which keeps the enabled
            // state of the back and forward buttons current.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                updateNavButtons()
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A visible error layout means onReceivedError ran for this load, so the WebView
                // stays hidden and the title is left unchanged.
                if (errorLayout.visibility == GONE_VISIBILITY) {
                    webView.visibility = View.VISIBLE
                    if (pageTitle.isNullOrEmpty()) {
                        updateTitle(view?.title ?: "", url)
                    }
                }
                updateNavButtons()
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                facIcon: Bitmap?,
            ) {
                // Each new load clears a previous error state. onReceivedError brings back the
                // left close button so the user can still leave an error page.
                errorLayout.visibility = GONE_VISIBILITY
                leftCloseBtn.visibility = GONE_VISIBILITY
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                // Swaps the page for the error layout, whose reload button calls webView.reload().
                webView.visibility = GONE_VISIBILITY
                errorLayout.visibility = View.VISIBLE
                leftCloseBtn.visibility = View.VISIBLE
            }

            // Returns false only for an empty URL, which lets the WebView handle it. Every other
            // URL is consumed here: network URLs are loaded again on the same view, and the rest
            // are routed by scheme. Exceptions are swallowed, and the method still returns true.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?,
            ): Boolean {
                if (TextUtils.isEmpty(url)) return false
                try {
                    if (URLUtil.isNetworkUrl(url)) {
                        view?.loadUrl(url!!)
                    } else {
                        val schemeUri = Uri.parse(url)
                        // App schemes that the router recognises go to processSchemeUri.
                        if (SchemeType.isSupportedScheme(schemeUri.scheme)) {
                            processSchemeUri(schemeUri, url)
                        } else if (url != null && url.startsWith("intent://")) {
                            try {
                                // Adding BROWSABLE and clearing the component and selector means
                                // the page cannot target an exact component, so the intent
                                // resolves the way a link from a browser would.
                                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.component = null
                                intent.selector = null
                                val targetPackage = intent.getPackage()
                                // Non-null only when the named package is installed and has a
                                // launch intent.
                                val existPackage =
                                    targetPackage?.let { requireActivity().packageManager.getLaunchIntentForPackage(it) }
                                // With no package named, or with the package installed, the intent
                                // is launched directly. Both branches step the WebView back one
                                // history entry before leaving the app.
                                if (targetPackage == null || existPackage != null) {
                                    view!!.goBack()
                                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                } else {
                                    view!!.goBack()
                                    val marketIntent =
                                        Intent(Intent.ACTION_VIEW).apply {
                                            // When the package is missing, the store details page
                                            // for that package id opens instead.
                                            data = Uri.parse("market://details?id=" + intent.getPackage())
                                        }
                                    startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                }
                            } catch (e: Exception) {
                                // A failure to parse or to start the activity is only logged, and
                                // the navigation is still reported as handled.
                                e.printStackTrace()
                            }
                        } else {
                            // Other schemes, for example mailto or tel, go to whatever app handles
                            // ACTION_VIEW. If none exists, the outer catch swallows the failure.
                            val i = Intent(Intent.ACTION_VIEW)
                            i.addCategory(Intent.CATEGORY_DEFAULT)
                            i.addCategory(Intent.CATEGORY_BROWSABLE)
                            i.data = Uri.parse(url)
                            startActivity(i)
                        }
                    }
                } catch (e: Exception) {
                }
                return true
            }
        }

    private val webChromeClient =
        object : WebChromeClient() {
            // Returns a fresh 10x10 ARGB bitmap as the video poster; a new bitmap's pixels start
            // out fully transparent.
            override fun getDefaultVideoPoster(): Bitmap {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult,
            ): Boolean {
                // The dialog cannot be cancelled, so OK is the only way out and it confirms the
                // JsResult. Returning true tells the WebView that this app shows the alert, and
                // the page script waits until the result is confirmed.
                AlertDialog.Builder(requireActivity())
                    .setTitle(com.linecorp.kuru.R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setCancelable(false)
                    .create()
                    .show()
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult,
            ): Boolean {
                // Back or an outside tap maps to result.cancel(), so the page's confirm() returns
                // false unless OK is pressed.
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

            override fun onReceivedTitle(
                view: WebView,
                title: String,
            ) {
                // Uses the same guard as onPageFinished: while an error is shown, the view stays
                // hidden and the title is kept.
                if (errorLayout.visibility == GONE_VISIBILITY) {
                    view.visibility = View.VISIBLE
                    if (pageTitle.isNullOrEmpty()) {
                        updateTitle(title, view.url)
                    }
                }
            }
        }

    /**
     * The query parameter name is matched case-insensitively, and any value except "false" turns
     * the bar on. For example, "?NaviBar=1" gives true and "?naviBar=false" gives false. The
     * second check finds "naviBar=true" anywhere in the URL, including in a fragment such as
     * "#naviBar=true".
     */
    private fun shouldShowNaviBar(url: String): Boolean {
        val uri = Uri.parse(url)
        val naviParam = uri.queryParameterNames.firstOrNull { it.equals("naviBar", ignoreCase = true) }
        val fromQueryParam =
            naviParam != null && !uri.getQueryParameter(naviParam).equals("false", ignoreCase = true)
        val fromFragment = url.contains("naviBar=true", ignoreCase = true)
        return fromQueryParam || fromFragment
    }

    /**
     * True when the caller asked for the fragment to close by popping the parent back stack
     * instead of finishing its activity.
     */
    private val isStandalone: Boolean
        get() {
            return arguments?.getBoolean(KEY_IS_STANDALONE, false) ?: false
        }

    /**
     * Returns true when something was dismissed. An open ShareEtcFragment is removed first,
     * synchronously through commitNow. Otherwise a visible overlay means the bottom sheet is up,
     * and it is closed with a cancel result sent to the page.
     */
    private fun dismissShareIfShown(): Boolean {
        val shareEtcFragment = childFragmentManager.findFragmentByTag(TAG_SHARE_ETC_FRAGMENT)
        if (shareEtcFragment != null) {
            childFragmentManager.beginTransaction().remove(shareEtcFragment).commitNow()
            return true
        }
        if (shareClickEventView.visibility == View.VISIBLE) {
            val holder = shareDataHolder
            if (holder != null) {
                androidBridge.showShareResult(holder.callback, holder.onCancelClick())
            }
            hideShareView()
            return true
        }
        return false
    }

    private fun onCloseClick() {
        AnalyticsLogger.sendEvent("browser", "top", "close")
        closeFragment()
    }

    private fun closeFragment() {
        // A standalone fragment only pops the parent back stack, and a failure there is just
        // logged.
        if (isStandalone) {
            try {
                parentFragmentManager.popBackStack()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return
        }
        requireActivity().finish()
        // When the finished activity was the root of its task, the camera screen is started in a
        // new task so the user stays in the app.
        if (requireActivity().isTaskRoot) {
            startActivity(CameraActivity.createIntent(requireActivity()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private fun setEnabledWithAlpha(
        button: View,
        enabled: Boolean,
    ) {
        button.isEnabled = enabled
        // Disabled buttons are dimmed to 35% opacity as well as made unclickable.
        button.alpha = if (enabled) 1F else 0.35f
    }

    private fun updateTitle(
        tempTitle: String,
        url: String? = null,
    ) {
        var tempHost = ""
        try {
            if (!url.isNullOrEmpty()) {
                tempHost = url.replace("http://", "")
                if (tempHost.endsWith("/") && !tempTitle.endsWith("/") && tempHost.length > 1) {
                    tempHost = tempHost.substring(0, tempHost.length - 1)
                }
            }
            if (tempTitle.isEmpty()) return

            if (!TextUtils.isEmpty(tempHost) && tempHost != tempTitle) {
                titleTextView.text = tempTitle
            }
        } catch (exception: Exception) {
        }
    }

    private fun showShareEtcFragment(
        shareDataHolder: JsShareDataHolder,
        shareEtcFragment: ShareEtcFragment,
    ) {
        // The callback always removes the finished fragment. Only a chosen item reports the target
        // to the page and closes the sheet; a null item leaves the bottom sheet open.
        shareEtcFragment.setFinishCallback { fragment, shareItem ->
            if (fragment != null) {
                // commitAllowingStateLoss avoids an exception if the callback arrives after the
                // state has been saved.
                childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
            if (shareItem != null) {
                androidBridge.showShareResult(
                    shareDataHolder.callback,
                    shareDataHolder.onEtcShareTargetClick(shareItem),
                )
                hideShareView()
            }
        }

        val transaction =
            childFragmentManager
                .beginTransaction()
                .replace(R.id.share_fragment_container, shareEtcFragment, TAG_SHARE_ETC_FRAGMENT)
        transaction.commitAllowingStateLoss()
    }

    private fun hideShareView() {
        // The overlay is hidden at once, so dismissShareIfShown treats the sheet as closed even
        // while the 300 ms slide-down runs.
        shareClickEventView.visibility = View.GONE
        TranslateAnimationUtils.animateWithDuration(
            shareView,
            View.GONE,
            true,
            TranslateAnimationUtils.DIRECTION.TO_DOWN,
            null,
            300,
        )
    }

    /**
     * Stores the holder, shows the tap-catching overlay, fills the sheet according to the share
     * data type and slides it up over 300 ms.
     */
    private fun showShareSheet(shareDataHolder: JsShareDataHolder) {
        this.shareDataHolder = shareDataHolder
        val shareData = shareDataHolder.shareData
        shareClickEventView.visibility = View.VISIBLE

        setupShareListener(shareDataHolder)
        when (shareData) {
            is AndroidBridge.ShareData.TextShareData -> {
                val shareText =
                    listOf(shareData.title, shareData.text, shareData.link)
                        .filter { !it.isBlank() }
                        .joinToString("\n")
                shareView.initShareListViewForTextShare(requireActivity(), shareText)
            }

            is AndroidBridge.ShareData.PhotoShareData -> {
                val file = File(shareData.filePath)
                // Other apps receive a content Uri from the "<package>.fileprovider" authority,
                // while a plain file Uri is passed separately for the bridge side.
                val fileUri =
                    FileProvider.getUriForFile(
                        requireActivity(),
                        "${requireActivity().packageName}.fileprovider",
                        file,
                    ) ?: return
                val jsUri = Uri.fromFile(file)
                val shareFileType = ShareFileType.PHOTO

                shareView.initShareListView(requireActivity(), fileUri, jsUri, shareFileType)
            }
        }

        TranslateAnimationUtils.animateWithDuration(
            shareView,
            View.VISIBLE,
            true,
            TranslateAnimationUtils.DIRECTION.TO_UP,
            null,
            300,
        )
    }

    /**
     * Every terminal action reports a result through the holder's callback and then hides the
     * sheet. The two "more" overloads open ShareEtcFragment instead, for files and for text, and
     * the sheet stays up underneath.
     */
    private fun setupShareListener(shareDataHolder: JsShareDataHolder) {
        shareView.setShareClickListener(
            object : BottomShareView.ShareClickListener {
                override fun onMoreClick(
                    shareFileType: ShareFileType,
                    uri: Uri,
                ) {
                    val fragment = ShareEtcFragment.createInstance(shareFileType, uri, true)
                    showShareEtcFragment(shareDataHolder, fragment)
                }

                override fun onMoreClick(shareString: String) {
                    val fragment = ShareEtcFragment.createInstance(ShareFileType.TEXT, shareString, true)
                    showShareEtcFragment(shareDataHolder, fragment)
                }

                override fun onAnyItemClick(shareType: ShareType) {
                }

                override fun onCancelClick() {
                    androidBridge.showShareResult(shareDataHolder.callback, shareDataHolder.onCancelClick())
                    hideShareView()
                }

                override fun onCopyTextClick(shareString: String) {
                    androidBridge.showShareResult(shareDataHolder.callback, shareDataHolder.onCopyTextClick())
                    val clipboard =
                        requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the text under the clip label "soda share".
                    clipboard.setPrimaryClip(ClipData.newPlainText("soda share", shareString))
                    // Newer Android versions show their own confirmation for clipboard copies
                    if (Build.VERSION.SDK_INT < 33) {
                        Toast.makeText(requireActivity(), R.string.common_copylink_done, Toast.LENGTH_SHORT).show()
                    }
                    hideShareView()
                }

                override fun onShareItemClick(shareType: ShareType) {
                    androidBridge.showShareResult(
                        shareDataHolder.callback,
                        shareDataHolder.onShareItemClick(shareType),
                    )
                    // Records the chosen share target in the history store in addition to
                    // reporting it to the page.
                    ShareHistoryStore.getInstance().record(shareType)
                    hideShareView()
                }
            },
        )
    }

    /**
     * Applies a title bar request from the page: it shows or hides the top bar and sizes the
     * cutout spacer.
     */
    private fun applyVisibleInfo(visibleInfo: AndroidBridge.TitleBarVisibleInfo) {
        val barVisible = visibleInfo.isVisible
        val safeArea = visibleInfo.isSafeArea
        val safeAreaColor = visibleInfo.safeAreaColor

        topLayer.visibility = if (barVisible) View.VISIBLE else GONE_VISIBILITY
        // Without safe area the spacer collapses to 0 height, and its color is only changed when
        // safe area is on.
        val topInset = if (safeArea) ScreenInsets.getTopInset() else 0
        SeekBarProgressSetter.setHeight(cutoutSpace, topInset)
        if (safeArea) {
            cutoutSpace.setBackgroundColor(safeAreaColor)
        }
    }

    private fun updateNavButtons() {
        setEnabledWithAlpha(backBtn, webView.canGoBack())
        setEnabledWithAlpha(nextBtn, webView.canGoForward())
    }

    /**
     * A URL is rejected if it contains "javascript:" in any letter case, or if neither the URL nor
     * URLUtil.guessUrl's version of it is http(s). A bare host such as "example.com" is accepted,
     * because guessUrl turns it into an http URL.
     */
    private fun isExternalScheme(url: String): Boolean {
        if (url.contains("javascript:", ignoreCase = true)) {
            return true
        }
        return !URLUtil.isNetworkUrl(url) && !URLUtil.isNetworkUrl(URLUtil.guessUrl(url))
    }

    private fun upgradeToHttps(url: String): String {
        return try {
            val parsedUrl = URL(url)
            if (parsedUrl.protocol.equals(SCHEME_HTTP, ignoreCase = true)) {
                url.replaceFirst(SCHEME_HTTP, SCHEME_HTTPS, ignoreCase = true)
            } else {
                url
            }
        } catch (_: Exception) {
            url
        }
    }

    private fun getJsInterfaceName(): String = jsInterfaceNameProvider

    private fun getRxPermissions(): RxPermissions = rxPermissionsProvider

    private fun processSchemeUri(
        uri: Uri,
        url: String?,
    ) {
        // The non-null assertion relies on shouldOverrideUrlLoading having already checked
        // isSupportedScheme.
        val schemeType = SchemeTypeResolver.resolveRoute(uri)!!
        // Routes for which isWebSchemeType returns true are handed over and this page closes. The
        // other routes open on top while the fragment stays.
        val usePreviewCamera = isWebSchemeType(schemeType)
        val fromPreviewCamera = arguments?.getBoolean(KEY_IS_FROM_PREVIEW_CAMERA, false) ?: false

        if (usePreviewCamera) {
            // Camera and gallery routes first request the missing permissions. The scheme then
            // proceeds only if they are granted; a denial leaves the page open.
            val needsPermission =
                (schemeType === CameraScheme || schemeType === GalleryScheme) &&
                    !PermissionManager.allPermissionsGranted(requireActivity())
            val proceedWithScheme = Runnable { finishWithSchemeResult(fromPreviewCamera, url) }
            if (needsPermission) {
                PermissionManager.requestMissingPermissions(
                    requireActivity(),
                    getRxPermissions(),
                    disposables,
                    true,
                ) { granted -> proceedWithScheme.runIfGranted(granted) }
            } else {
                proceedWithScheme.run()
            }
        } else {
            // Opens the route over the web page without closing it.
            SchemeLauncher.openScheme(requireActivity(), 2, url, null, GNBViewModel.lastMenuType, true)
        }
    }

    /**
     * A caller that came from the preview camera receives the scheme URL as an OK result under
     * "schemeUrl". Otherwise the scheme is posted to the main thread, so it opens after the
     * current close step. Both paths close the fragment.
     */
    private fun finishWithSchemeResult(
        fromPreviewCamera: Boolean,
        url: String?,
    ) {
        if (fromPreviewCamera) {
            val activity = requireActivity()
            val resultData = Intent()
            resultData.putExtra(KEY_SCHEME_URL, url)
            activity.setResult(Activity.RESULT_OK, resultData)
        } else {
            MainThreadPoster.postToMainThread { openSchemeInLauncher(url) }
        }
        closeFragment()
    }

    private fun openSchemeInLauncher(url: String?) {
        SchemeLauncher.openScheme(requireActivity(), 2, url, null, GNBViewModel.lastMenuType, true)
    }

    /**
     * Used as the permission callback, so the scheme only runs after a grant.
     */
    private fun Runnable.runIfGranted(granted: Boolean) {
        if (granted) {
            run()
        }
    }

    /**
     * Caches the bound views and attaches the click handlers and both web clients. It must run
     * before initWebView, which reads these fields.
     */
    private fun bindViews() {
        rootView = binding.rootLayout
        cutoutSpace = binding.cutoutSpace
        webView = binding.webView
        webView.apply {
            // Passes this fragment for both parameters.
            setListener(this@WebViewFragment, this@WebViewFragment)
        }
        errorLayout = binding.errorLayout
        binding.reloadButton.setOnClickListener { webView.reload() }
        backBtn =
            binding.inappBackButton.apply {
                setOnClickListener {
                    AnalyticsLogger.sendEvent("browser", "top", "back")
                    webView.goBack()
                    updateNavButtons()
                }
            }
        nextBtn =
            binding.inappNextButton.apply {
                setOnClickListener {
                    AnalyticsLogger.sendEvent("browser", "top", "forward")
                    webView.goForward()
                    updateNavButtons()
                }
            }
        binding.settingsBackButton.setOnClickListener { onCloseClick() }
        leftCloseBtn =
            binding.leftCloseButton.apply {
                setOnClickListener { onCloseClick() }
            }
        titleTextView = binding.inappTitle
        // Tapping the dimmed area outside the sheet dismisses it with a cancel result.
        shareClickEventView = binding.shareClickEventView.apply { setOnClickListener { dismissShareIfShown() } }
        shareView = binding.bottomShare
        loadingLayout =
            binding.loadingLayout.apply {
                // Swallows touches while loading
                setOnClickListener { }
            }

        loadingView = binding.loadingView
        topLayer = binding.topLayout

        webView.webViewClient = webViewClient
        webView.setWebChromeClient(webChromeClient)

        // The permission guide exists only in the China flavor. Elsewhere permissionGuideHelper
        // stays null, which is why onDestroy uses a safe call.
        if (ServiceType.flavor == Flavors.CHINA) {
            val controller = PermissionGuideController()
            binding.permissionGuideLayoutStub.viewStub?.let {
                controller.initialize(it, PermissionGuideBinder())
            }
            permissionGuideHelper = controller
        }
    }

    /**
     * Reads the arguments, creates the bridge and rejects non-web URLs by closing. It then
     * configures the chrome, user agent and JavaScript interface before loading the page and
     * turning cookies on.
     */
    private fun initWebView() {
        currentUrl = arguments?.getString(KEY_URL) ?: ""
        androidBridge =
            AndroidBridge(
                fragment = this,
                webView = webView,
                rxPermissions = getRxPermissions(),
            )
        // For a javascript or non-web URL the fragment closes without loading anything.
        if (isExternalScheme(currentUrl!!)) {
            closeFragment()
            return
        }

        currentUrl = upgradeToHttps(currentUrl!!)
        val showNavi = shouldShowNaviBar(currentUrl!!)
        ViewVisibilityUtils.setVisible(topLayer, showNavi)
        // The left close button is shown exactly when the nav bar is hidden, so a way to close is
        // always on screen.
        ViewVisibilityUtils.setVisible(leftCloseBtn, !showNavi)
        if (isBlackBackground(currentUrl!!)) {
            webView.setBackgroundColor(Color.BLACK)
            rootView.setBackgroundColor(Color.BLACK)
        }

        pageTitle = arguments?.getString(KEY_TITLE)
        pageTitle?.let { titleTextView.text = it }
        // Appends the app's own agent to the default string, so servers see both.
        webView.settings.setUserAgentString(
            "${webView.settings.userAgentString} ${UserAgentProvider.getUserAgent()}",
        )
        // A fixed 100% text zoom keeps page text from following the system font scale.
        webView.settings.setTextZoom(100)

        val jsInterfaceName = getJsInterfaceName()
        // Registered before loadUrl, because a JavaScript interface only becomes visible to a page
        // loaded after it was added.
        androidBridge.registerInterface(jsInterfaceName)
        // Optional argument that createInstance never sets; an empty value is ignored.
        arguments?.getString(KEY_UPLOAD_TYPE)?.let { uploadType ->
            if (uploadType.isNotEmpty()) {
                webView.setUploadableFileTypes(uploadType)
            }
        }

        webView.loadUrl(currentUrl!!)

        // Turns on cookie acceptance and flushes through the legacy CookieSyncManager API after
        // the load has started.
        CookieSyncManager.createInstance(webView.context)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieSyncManager.getInstance().sync()
    }

    /**
     * True only when a "bg" parameter, matched in any case, equals "black" in any case. For
     * example, "?BG=Black" gives true, and a URL without the parameter gives false.
     */
    private fun isBlackBackground(url: String): Boolean {
        val uri = Uri.parse(url)
        val bgParam = uri.queryParameterNames.firstOrNull { it.equals("bg", ignoreCase = true) }
        return if (bgParam != null) {
            val value = uri.getQueryParameter(bgParam)
            value.equals("black", ignoreCase = true)
        } else {
            false
        }
    }

    /**
     * Open so subclasses can change the routing. It returns false for preview camera, in-app
     * browser and purchase routes, which open on top, and true for every other route, which closes
     * the page afterwards.
     */
    open fun isWebSchemeType(schemeType: SchemeType): Boolean =
        when (schemeType) {
            PreviewCameraScheme,
            InAppBrowserScheme,
            PurchaseSchemeHandler,
            -> false

            else -> true
        }

    /**
     * Subscribes to the bridge's loading, share, title bar and close streams on the main thread,
     * and to two app-wide streams. Every subscription goes into disposables, which onDestroy
     * releases.
     */
    private fun subscribeToBridge() {
        androidBridge
            .getImageSubject()
            .observeOn(Schedulers.mainThread())
            .subscribe { isLoading -> setLoadingVisible(isLoading) }
            .addToDisposables(disposables)

        androidBridge
            .getShareSubject()
            .observeOn(Schedulers.mainThread())
            .subscribe { shareDataHolder -> onShareDataReceived(shareDataHolder) }
            .addToDisposables(disposables)

        androidBridge
            .getTitleBarSubject()
            .observeOn(Schedulers.mainThread())
            .subscribe { visibleInfo -> onVisibleInfoReceived(visibleInfo) }
            .addToDisposables(disposables)

        androidBridge
            .getCloseSubject()
            .observeOn(Schedulers.mainThread())
            .subscribe { closeFragment() }
            .addToDisposables(disposables)

        // Sets the cutout spacer to the full top inset as the default. A later title bar request
        // from the page can shrink it to 0.
        SeekBarProgressSetter.setHeight(cutoutSpace, ScreenInsets.getTopInset())

        SubscriptionManager.purchaseResultSubject
            .distinctUntilChanged()
            .subscribe { afterPurchaseResult -> onVipStatusChanged(afterPurchaseResult) }
            .addToDisposables(disposables)

        SchemeRouter
            .instance
            .getHomeSubject()
            .filter { !it.isConsumed() }
            .composeObservableObserveOnMain()
            .subscribe { onSchemeEvent(it) }
            .addToDisposables(disposables)
    }

    /**
     * The overlay also swallows taps while it is visible. Hiding it clears the animation before
     * the view goes away.
     */
    private fun setLoadingVisible(isLoading: Boolean) {
        if (isLoading) {
            loadingLayout.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(loadingView.context, R.anim.take_progress_anim)
            loadingView.startAnimation(anim)
        } else {
            loadingView.clearAnimation()
            loadingLayout.visibility = GONE_VISIBILITY
        }
    }

    private fun onShareDataReceived(holder: JsShareDataHolder) {
        showShareSheet(holder)
    }

    private fun onVisibleInfoReceived(visibleInfo: AndroidBridge.TitleBarVisibleInfo) {
        applyVisibleInfo(visibleInfo)
    }

    private fun onVipStatusChanged(afterPurchaseResult: Boolean?) {
        // Reloads only after a purchase result of true, and only while the current URL contains
        // that benefit page prefix.
        if (afterPurchaseResult == true && currentUrl?.contains("https://h5-web.example/app/vip_benefit_v2/") == true) {
            webView.reload()
        }
    }

    private fun onSchemeEvent(scheme: SchemeRouter.Scheme) {
        // Any action scheme that is not marked preserved closes this page.
        if (scheme is SchemeRouter.ActionScheme && !scheme.isPreserved()) {
            closeFragment()
        }
    }

    /**
     * Gives the permission guide the title and description views. Both lookups are asserted
     * non-null, so the stub layout must contain those ids.
     */
    class PermissionGuideBinder : PermissionGuideController.PermissionGuideViewInflater {
        override fun findTitleView(rootLayout: View): TextView = rootLayout.findViewById<TextView>(R.id.permission_guide_title)!!

        override fun findDescriptionView(rootLayout: View): TextView = rootLayout.findViewById<TextView>(R.id.permission_guide_desc)!!
    }

    companion object {
        private const val GONE_VISIBILITY = android.view.View.GONE
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"
        private const val KEY_IS_FROM_PREVIEW_CAMERA = "is_from_preview_camera"
        private const val KEY_IS_STANDALONE = "is_standalone"
        private const val KEY_SCHEME_URL = "schemeUrl"
        private const val KEY_JS_INTERFACE_NAME = "js_interface_name"
        private const val KEY_UPLOAD_TYPE = "upload_type"
        private const val TAG_SHARE_ETC_FRAGMENT = "photoEndShareEtcFragment"
        private const val DEFAULT_JS_INTERFACE_NAME = "SodaBridgeInterface"
        private const val SCHEME_HTTP = "http"
        private const val SCHEME_HTTPS = "https"

        /**
         * Packs every parameter into the arguments bundle. The upload type key is not set here.
         */
        fun createInstance(
            url: String?,
            title: String?,
            isFromPreviewCamera: Boolean,
            isStandalone: Boolean,
            jsInterfaceName: String,
        ): WebViewFragment =
            WebViewFragment().apply {
                arguments =
                    Bundle().apply {
                        putString(KEY_URL, url)
                        putString(KEY_TITLE, title)
                        putBoolean(KEY_IS_FROM_PREVIEW_CAMERA, isFromPreviewCamera)
                        putBoolean(KEY_IS_STANDALONE, isStandalone)
                        putString(KEY_JS_INTERFACE_NAME, jsInterfaceName)
                    }
            }
    }

    override fun isClosed(): Boolean = false

    override fun isReady(): Boolean = true

    /**
     * These listener callbacks do nothing, because page state is handled by the WebViewClient and
     * WebChromeClient above.
     */
    override fun onPageStarted(
        url: String?,
        favicon: Bitmap?,
    ) {
    }

    override fun onPageFinished(url: String?) {
    }

    override fun onReceivedError(
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
    }

    override fun onExternalPageRequest(url: String?) {
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, intent)

        // The bridge is offered the result's data Uri first. The WebView, for example a pending
        // file chooser, gets the result only if there was no Uri or the bridge returned false.
        val bridgeHandled = intent?.data?.let { androidBridge.onActivityResultUri(it) } ?: false
        if (!bridgeHandled) {
            webView.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Tries in order: close any share UI, let the bridge handle the key, then go back in web
     * history. It returns false when the caller should close the fragment.
     */
    fun onBackPressed(): Boolean {
        if (dismissShareIfShown()) {
            return true
        }
        if (androidBridge.handleBackKey()) {
            return true
        }
        if (webView.onBackPressed()) {
            // Going back changes history, so the nav buttons are refreshed straight away.
            updateNavButtons()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checks the subscription only when this page fills a root activity, and the result is
        // ignored.
        if (!isStandalone && requireActivity().isTaskRoot) {
            SubscriptionManager.checkSubscription(requireActivity()) { _ -> }
        }
        // Passing this fragment as the lifecycle owner removes the callback when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = WebViewFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Releases the guide and the WebView before the superclass teardown, and disposes the
        // subscriptions last.
        permissionGuideHelper?.dispose()
        webView.onDestroy()
        super.onDestroy()
        disposables.dispose()
    }

    override fun onPause() {
        // Pauses the WebView before the fragment pauses; onResume resumes it after the superclass
        // call, along with the share view.
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        shareView.onResume()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the views must exist before initWebView, and the bridge must exist
        // before subscribeToBridge.
        bindViews()
        initWebView()
        subscribeToBridge()
    }
}
