package com.linecorp.sodacam.android.edit

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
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

import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.jsbridge.AndroidBridge
import com.linecorp.sodacam.android.scheme.SchemeRouter2 as SchemeLauncher
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.sodacam.databinding.GuideWebviewDialogFragmentBinding
import com.linecorp.sodacam.android.webview.AdvancedWebView
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.PreviewCameraScheme
import unnamed.InAppBrowserScheme
import unnamed.SchemeRouter as SchemeRoute
import unnamed.SchemeRouter2 as SchemeRouteResolver
import unnamed.ServiceType
import unnamed.MainThreadPoster
import unnamed.addToDisposables
import unnamed.composeObservableObserveOnMain

class GuideWebViewFragment : BaseDialogFragment() {

    private lateinit var binding: GuideWebviewDialogFragmentBinding
    private lateinit var jsBridge: AndroidBridge
    /**
     * Stays empty until onViewCreated reads it from the arguments.
     */
    private var url: String = ""
    /**
     * A null or empty title lets the page's own title fill the title bar; a non-empty one is shown
     * once and never replaced.
     */
    private var title: String? = null

    /**
     * Holds the scheme-event subscription made in subscribeSchemeEvents, which is disposed in
     * onDestroyView.
     */
    private val disposables = c82()
    /**
     * Listeners with empty callbacks, handed to the web view in setupWebView.
     */
    private val webViewListener = EmptyWebViewListener()
    private val scrollListener = EmptyScrollListener()

    companion object {
        @JvmField
        val TAG: String = GuideWebViewFragment::class.java.simpleName

        // The "url" and "title" keys must match the keys onViewCreated reads back.
        fun newInstance(url: String, title: String): GuideWebViewFragment {
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            return GuideWebViewFragment().apply {
                arguments = args
            }
        }
    }

    private class EmptyWebViewListener : AdvancedWebView.Listener {
        override fun onPageStarted(url: String?, favicon: Bitmap?) {
        }

        override fun onPageFinished(url: String?) {
        }

        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
        }

        override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        }

        override fun onExternalPageRequest(url: String?) {
        }
    }

    private class EmptyScrollListener : AdvancedWebView.ScrollEventListener {
        override fun onScrollUp() {
        }

        override fun onScrollDown() {
        }
    }

    override fun getTheme(): Int {
        return R.style.EditGuideWebViewDialogFragmentStyle
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.SmartBeauty_Popup_Window_Cancel
        // Back is consumed in two stages. On ACTION_DOWN the bridge may claim it when
        // ServiceType.isBackKeyEnabled is set. Otherwise, if the page has history, both DOWN and
        // UP are consumed but only UP navigates, so one press moves back one page. Returning false
        // leaves the key to the dialog's default handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (ServiceType.isBackKeyEnabled && event.action == KeyEvent.ACTION_DOWN) {
                    if (jsBridge.handleBackKey()) {
                        return@setOnKeyListener true
                    }
                }
                if (binding.webview.canGoBack()) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        binding.webview.goBack()
                    }
                    return@setOnKeyListener true
                }
            }
            false
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            GuideWebviewDialogFragmentBinding.inflate(inflater, container, false).apply { lifecycleOwner = viewLifecycleOwner }
        // Lets whatever is behind the web view show through until the page paints.
        binding.webview.setBackgroundColor(Color.TRANSPARENT)
        return binding.root
    }

    override fun onDestroyView() {
        // The web view is released and the scheme subscription ended before the base class tears
        // the view down, so handleSchemeEvent never runs against a destroyed binding.
        binding.webview.onDestroy()
        disposables.dispose()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onPause() {
        binding.webview.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before setupWebView, which registers this bridge with the page.
        jsBridge = AndroidBridge(
            this,
            webView = binding.webview,
            rxPermissions = RxPermissions(this)
        )

        bindClickListeners()

        setupWebView()

        subscribeSchemeEvents()

        // Both the default and the elvis give an empty url when there are no arguments or no "url"
        // key.
        url = arguments?.getString("url", "") ?: ""
        title = arguments?.getString("title")

        if (!title.isNullOrEmpty()) {
            binding.inappTitle.text = title
        }
        binding.webview.loadUrl(url)

    }

    fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    private fun handleSchemeEvent(scheme: SchemeRouter.Scheme) {
        // Only action schemes that are not preserved close the dialog; every other scheme that
        // reaches here is ignored.
        if (scheme is SchemeRouter.ActionScheme && !scheme.isPreserved()) {
            dismissDialog()
        }
    }

    /**
     * Passes every scheme that is not empty, so empty events are filtered out before
     * handleSchemeEvent.
     */
    private fun isNotHandled(scheme: SchemeRouter.Scheme): Boolean = scheme.isEmpty.not()

    private fun setupWebView() {
        binding.webview.run {
            setListener(this@GuideWebViewFragment, webViewListener)
            setScrollEventListener(scrollListener)
            setScrollUpEventEnabled(true)

            settings.run {
                builtInZoomControls = true
                setSupportZoom(true)
                loadWithOverviewMode = true
                useWideViewPort = true
                // Compatibility mode lets a secure page load some insecure subresources, and a
                // text zoom of 100 keeps page text at its authored size.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                textZoom = 100
            }

            // These properties are declared further down but are set when the fragment is
            // constructed, so they already exist when onViewCreated calls this method.
            webViewClient = this@GuideWebViewFragment.webViewClient
            webChromeClient = this@GuideWebViewFragment.webChromeClient

            // Exposes the bridge to the page's JavaScript under this name.
            jsBridge.registerInterface("B612KajiBridgeInterface")
        }
    }

    private val webViewClient = object : WebViewClient() {

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // A load that failed has hidden the web view and shown the error panel, so the view
            // only reappears when no error is showing.
            if (binding.errorLayout.visibility == View.GONE) {
                view.visibility = View.VISIBLE
            }
            // The page title is only used when no title was passed in.
            if (title.isNullOrEmpty()) {
                this@GuideWebViewFragment.updateTitleBar(view.title ?: "", url)
            }
        }

        override fun onPageStarted(view: WebView, url: String, facIcon: Bitmap?) {
            // Clears any earlier error; the web view stays hidden until onPageFinished or
            // onReceivedTitle reveals it.
            binding.errorLayout.visibility = View.GONE
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String,
        ) {
            // The reload button is the way back from this state; it reloads the page, and
            // onPageStarted then hides the panel again.
            binding.webview.visibility = View.GONE
            binding.errorLayout.visibility = View.VISIBLE
        }

        // Returns true for every non-empty url, so the WebView never follows a link on its own;
        // each link is either reloaded here or handed elsewhere. Any exception in this chain is
        // swallowed and the link is still treated as handled.
        override fun shouldOverrideUrlLoading(view: WebView, urlString: String): Boolean {
            if (TextUtils.isEmpty(urlString)) return false

            try {
                // A case-insensitive match on the terms-of-use address opens the native viewer
                // instead of the page.
                if (urlString.equals(AgreementContentViewer.buildTermsOfUseUrl(), true)) {
                    AgreementContentViewer.launch(requireContext(), AgreementContentViewer.ContentType.TERM_OF_USE, false)
                    return true
                }

                // Plain http and https links load in this same view.
                if (URLUtil.isNetworkUrl(urlString)) {
                    view.loadUrl(urlString)
                    return true
                }

                val parsedUrl = Uri.parse(urlString)

                when {
                    // App schemes go to openScheme, which either keeps the dialog open or
                    // dismisses it.
                    SchemeRoute.startsWithScheme(parsedUrl.scheme) -> {
                        openScheme(parsedUrl, urlString)
                    }
                    !urlString.startsWith("intent://") -> {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            addCategory(Intent.CATEGORY_DEFAULT)
                            addCategory(Intent.CATEGORY_BROWSABLE)
                            data = Uri.parse(urlString)
                        }
                        startActivity(intent)
                    }
                    else -> {
                        // Opens the target app when installed, otherwise its store page.
                        try {
                            // Clearing component and selector leaves a browsable implicit intent,
                            // so the link itself cannot name an exact component to launch.
                            val intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            val targetPackage = intent.getPackage()
                            // A link with no package, or one whose package has a launch intent, is
                            // started directly; a missing package instead opens its store page.
                            // Both paths step the page back first.
                            if (targetPackage == null || requireActivity().packageManager.getLaunchIntentForPackage(targetPackage) != null) {
                                view.goBack()
                                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            } else {
                                view.goBack()
                                val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse("market://details?id=${intent.getPackage()}")
                                }
                                startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                return true
            } catch (e: Exception) {
            }
            return true
        }

    }

    private val webChromeClient = object : WebChromeClient() {

        override fun getDefaultVideoPoster(): Bitmap {
            // A 10 by 10 bitmap freshly created in ARGB_8888 is fully transparent, so videos show
            // no poster image.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // The dialog cannot be cancelled, so the only way out is OK, which confirms the
            // result; returning true tells the WebView the alert was handled.
            AlertDialog.Builder(context)
                .setTitle(com.linecorp.kuru.R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                .setCancelable(false)
                .create()
                .show()
            return true
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // Cancel, back and outside taps all cancel the result, so the page's confirm call
            // always receives an answer.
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

        override fun onReceivedTitle(view: WebView, title: String) {
            // Like onPageFinished, this reveals the web view only while no error shows, and
            // updates the title only when none was passed in.
            if (binding.errorLayout.visibility == View.GONE) {
                view.visibility = View.VISIBLE
                if (this@GuideWebViewFragment.title.isNullOrEmpty()) {
                    this@GuideWebViewFragment.updateTitleBar(title, view.url)
                }
            }
        }
    }

    private fun updateTitleBar(title: String, url: String?) {
        try {
            var cleanUrl = ""
            if (!url.isNullOrEmpty()) {
                cleanUrl = url.replace("http://", "")
                if (cleanUrl.endsWith("/") && !title.endsWith("/") && cleanUrl.length > 1) {
                    cleanUrl = cleanUrl.substring(0, cleanUrl.length - 1)
                }
            }
            if (title.isNotEmpty() && !TextUtils.isEmpty(cleanUrl) && cleanUrl != title) {
                binding.inappTitle.text = title
            }
        } catch (e: Exception) {
        }
    }

    private fun openScheme(schemeUri: Uri, url: String) {
        // Preview-camera and in-app-browser routes open on top of this dialog, leaving it open;
        // every other route closes the dialog.
        when (SchemeRouteResolver.resolveRoute(schemeUri)) {
            PreviewCameraScheme, InAppBrowserScheme -> {
                SchemeLauncher.openScheme(requireActivity(), 2, url, null, GNBViewModel.lastMenuType, true)
            }
            else -> { Runnable {
                    dismissAfterOpen(url)
                }.run()
            }
        }
    }

    private fun dismissAfterOpen(url: String) {
        // The launch is posted, so it runs on a later main-thread pass, after the dismissal below
        // has been requested.
        MainThreadPoster.postToMainThread {
            openSchemeInActivity(url)
        }
        dismissDialog()
    }

    private fun openSchemeInActivity(url: String) {
        SchemeLauncher.openScheme(requireActivity(), 2, url, null, GNBViewModel.lastMenuType, true)
    }

    private fun bindClickListeners() {
        // Method references adapt the View-taking handlers to click listeners; the View argument
        // is ignored.
        binding.reloadButton.setOnClickListener(this::reloadWebView)
        binding.closeButton.setOnClickListener(this::dismissOnClick)
    }

    private fun reloadWebView(@Suppress("UNUSED_PARAMETER") v: View) {
        binding.webview.reload()
    }

    private fun dismissOnClick(@Suppress("UNUSED_PARAMETER") v: View) {
        dismissDialog()
    }

    private fun subscribeSchemeEvents() {
        // Scheme events from the home subject are delivered on the main thread, and the
        // subscription is kept in disposables so that onDestroyView ends it.
        SchemeRouter.instance.getHomeSubject()
            .ofType(SchemeRouter.Scheme::class.java)
            .filter(::isNotHandled)
            .composeObservableObserveOnMain()
            .subscribe(::handleSchemeEvent)
            .addToDisposables(disposables)
    }
}
