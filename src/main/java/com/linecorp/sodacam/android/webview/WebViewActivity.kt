package com.linecorp.sodacam.android.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.setting.SettingFragment
import com.fendezo.soda.android.R.id
import com.fendezo.soda.android.R.layout
import com.fendezo.soda.android.R.string

import unnamed.ResourceUtils

@StabilityInferred(parameters = 0)
class WebViewActivity : BaseActivity() {
    private var webViewFragment: WebViewFragment? = null

    /**
     * Builds the fragment from the intent extras that the FACTORY methods below write.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.webview_activity)
        // A missing URL extra becomes an empty string, so the fragment never receives a null URL.
        val url = intent.getStringExtra("intent_url") ?: ""
        var title = intent.getStringExtra("intent_title")
        val isFromPreviewCamera =
            intent.getBooleanExtra("intent_is_from_preview_camera", false)
        // Intents built without this extra fall back to the Soda bridge, the same default
        // createWebViewIntent picks.
        val interfaceName = intent.getStringExtra("intent_js_interface_name")
            ?: "SodaBridgeInterface"
        webViewFragment = WebViewFragment.createInstance(
            url,
            title,
            isFromPreviewCamera,
            false,
            interfaceName
        )
        // commitNow attaches the fragment synchronously, so it is in place before onCreate
        // returns.
        val restored = supportFragmentManager.findFragmentByTag("WebViewFragment") as? WebViewFragment
        if (restored != null) {
            webViewFragment = restored
        } else {
            supportFragmentManager.beginTransaction()
                .add(id.webview_fragment_container, webViewFragment!!, "WebViewFragment")
                .commitNow()
        }
    }

    /**
     * Named companion: Java callers reach these factories through WebViewActivity.FACTORY.
     */
    companion object FACTORY {
        /** A web view screen for the address (createWebViewIntent). */
        fun getIntent(context: Context?, url: String?): Intent = createWebViewIntent(context, url)

        fun createWebViewIntent(
            context: Context?,
            url: String?,
            title: String? = null,
            isFromPreviewCamera: Boolean = false
        ): Intent {
            var title = title
            // Only a null title is resolved; a title passed in explicitly is kept as given.
            if (title == null) title = resolveTitle(url)
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("intent_url", url)
            intent.putExtra("intent_title", title)
            intent.putExtra("intent_is_from_preview_camera", isFromPreviewCamera)
            // Pages under the Kaji URL talk to the Kaji bridge, all others to the Soda bridge
            intent.putExtra(
                "intent_js_interface_name",
                if (url != null && url.startsWith(
                        SettingFragment.getVocUrl(),
                        true
                    )
                ) "B612KajiBridgeInterface" else "SodaBridgeInterface"
            )
            return intent
        }

        /**
         * Skips title resolution and the Kaji URL check; the caller's interface name is stored
         * unchanged.
         */
        fun createCustomIntent(
            context: Context?,
            url: String?,
            title: String? = null,
            isFromPreviewCamera: Boolean = false,
            interfaceName: String
        ): Intent? {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("intent_url", url)
            intent.putExtra("intent_title", title)
            intent.putExtra("intent_is_from_preview_camera", isFromPreviewCamera)
            intent.putExtra("intent_js_interface_name", interfaceName)
            return intent
        }

        /**
         * Sets no title extra, so the activity reads a null title; this page always uses the Kaji
         * bridge.
         */
        fun createVipBenefitIntent(
            context: Context?,
            isFromPreviewCamera: Boolean = false
        ): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("intent_url", "https://web.example/vip_benefit_v2/")
            intent.putExtra("intent_is_from_preview_camera", isFromPreviewCamera)
            intent.putExtra("intent_js_interface_name", "B612KajiBridgeInterface")
            return intent
        }

        /**
         * Sets only the url and title extras, so the page talks to the default Soda bridge.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context?, url: String?, title: String? = null): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("intent_url", url)
            intent.putExtra("intent_title", title)
            return intent
        }

        /** A store or banner link opened in the in-app browser (title and bridge as createWebViewIntent). */
        fun createUrlIntent(context: Context?, url: String?): Intent = createWebViewIntent(context, url)

        /** The VIP benefit page, for a user who is already VIP. */
        fun createVipIntent(context: Context?): Intent = createVipBenefitIntent(context)

        /** The in-app browser for url, with its bridge chosen as createWebViewIntent does. */
        fun newIntent(context: Context?, url: String?, title: String? = null): Intent =
            createWebViewIntent(context, url, title)

        /** The in-app browser for url, its page talking to the named JS bridge. */
        fun newBridgeIntent(context: Context?, url: String?, title: String? = null, bridgeName: String): Intent =
            createCustomIntent(context, url, title, false, bridgeName)!!

        // Terms-of-use pages get a fixed title when none is given
        private fun resolveTitle(url: String?): String? {
            var title: String? = null
            // This match is case-sensitive, unlike the case-insensitive Kaji prefix check; a null
            // URL yields no title.
            if (url != null && url.contains(AgreementContentViewer.buildTermsOfUseUrl(), false)) {
                title = ResourceUtils.getString(string.setting_terms_of_use)
            }
            return title
        }
    }
}
