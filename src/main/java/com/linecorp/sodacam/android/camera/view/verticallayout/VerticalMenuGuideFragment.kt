/*
 * Full-screen guide that loads a localized web page into a JavaScript-enabled web view, scrolled
 * to an anchor passed in arguments. newInstance stores the anchor, and onCreate reads it.
 * onViewCreated binds the views and then loads the page. The web view's page callbacks switch
 * between the page and an error layout. A screen-size stream keeps a cutout spacer sized until
 * onDestroy disposes it.
 */
package com.linecorp.sodacam.android.camera.view.verticallayout

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.webview.AdvancedWebView
import com.linecorp.sodacam.android.webview.javascript.AndroidBridge
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.AnalyticsLogger as Analytics
import unnamed.ServiceType as FlavorHolder
import unnamed.LanguageUtil
import unnamed.ScreenSizeHelper

class VerticalMenuGuideFragment : Fragment(), AdvancedWebView.WebViewListener {

    /**
     * Anchor from the arguments, appended after '#' in the page URL.
     */
    private var scrollTo: String? = null

    private lateinit var webView: AdvancedWebView
    private lateinit var errorLayout: LinearLayout
    private lateinit var cutoutSpace: View
    private lateinit var closeBtn: View
    private lateinit var androidBridge: AndroidBridge
    private val disposables = CompositeDisposable()


    /**
     * Last URL loaded, reused by the reload button; it stays empty until loadGuidePage runs.
     */
    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            scrollTo = it.getString("keyGuideScrollTo")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vertical_menu_guide, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here ends the screen-size subscription made in initUI.
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI must run first, because loadGuidePage uses the lateinit webView and errorLayout
        // it assigns.
        initUI(view)
        loadGuidePage()
    }

    private fun getLocaleCode(): String {
        val lang: String
        // The China flavor always gets "cn" whatever the device language. Otherwise the first
        // matching check wins, and a device that matches none gets "en".
        if (FlavorHolder.flavor == Flavors.CHINA) {
            lang = "cn"
        } else {
            val context: Context = SodaApplication.getContext()
            lang = when {
                LanguageUtil.isKorean(context) -> "ko" // 한국어
                LanguageUtil.isJapanese(context) -> "ja"  // 일본어
                LanguageUtil.isVietnamese(context) -> "vi" // 베트남어
                else -> "en" // 영어
            }
        }
        return lang
    }

    private fun initUI(view: View) {
        webView = view.findViewById<AdvancedWebView>(R.id.webview)!!
        errorLayout = view.findViewById<LinearLayout>(R.id.error_layout)!!
        view.findViewById<View>(R.id.reload_btn)!!.setOnClickListener { onReloadClick(it) }
        cutoutSpace = view.findViewById<View>(R.id.cutout_space)!!
        closeBtn = view.findViewById<View>(R.id.close_btn)!!
        closeBtn.setOnClickListener { onCloseClick(it) }

        // Each distinct value becomes the spacer's height. requestLayout is needed because editing
        // layoutParams in place does not re-measure the view.
        ScreenSizeHelper.observe()
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe({
                cutoutSpace.layoutParams.height = it
                cutoutSpace.requestLayout()
            }, {
            }).addTo(disposables)

    }

    private fun onReloadClick(view: View) {
        // Reloads the exact URL loadGuidePage built, anchor included.
        webView.loadUrl(url)
    }

    private fun onCloseClick(view: View) {
        // Closing goes through the activity's back handling, so whatever back does there also
        // removes this fragment.
        requireActivity().onBackPressed()
    }

    private fun loadGuidePage() {
        Analytics.logEvent("camera", "vertical", "openGuidePage")

        // The listener is set before the first loadUrl so that the page callbacks fire for that
        // load too.
        webView.setListener(this, this)
        webView.settings.javaScriptEnabled = true
        androidBridge = AndroidBridge(requireActivity(), webView)
        // Page scripts can call the bridge object under this name, which works only because
        // JavaScript was enabled just above.
        webView.addJavascriptInterface(androidBridge, "B612KajiBridgeInterface")

        // The locale code picks the page file and scrollTo picks the anchor; for example, a Korean
        // device with anchor "x" loads android_ko.html#x.
        url = "https://web-cdn.example/cdn/h5ar/event/vertical_guide_v6_1_0/android_${getLocaleCode()}.html#${scrollTo}"
        webView.loadUrl(url)
    }

    companion object {
        /**
         * The anchor travels in the arguments bundle, so onCreate can read it again after the
         * fragment is recreated.
         */
        fun newInstance(scrollTo: String): VerticalMenuGuideFragment {
            val fragment = VerticalMenuGuideFragment()
            val bundle = Bundle()
            bundle.putString("keyGuideScrollTo", scrollTo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        // Both views are hidden while a page loads, so neither a stale page nor an old error
        // shows.
        errorLayout.visibility = View.GONE
        webView.visibility = View.GONE
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        // A blank page replaces whatever the web view would render for the failure, and only the
        // error layout with its reload button stays visible.
        webView.loadUrl("about:blank")
        webView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
    }

    override fun onExternalPageRequest(url: String?) {
    }

    override fun onPageFinished(url: String?) {
        // If an error arrived during the load, the error layout is visible and the web view stays
        // hidden. On success, the page appears only once loading has finished.
        if (errorLayout.visibility == View.GONE) {
            webView.visibility = View.VISIBLE
        }
    }
}
