/*
 * Shows one legal or disclosure document in a full-screen WebView. Callers start it through
 * launch, which puts the content type's enum name and an isFirst flag into the intent. onCreate
 * reads them back, sets the title, and picks the URL from the companion builders, some of which
 * switch on the China service flavor. Top padding follows the screen inset stream while the
 * activity lives.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.sodacam.databinding.AgreeViewerActivityLayoutBinding
import com.fendezo.soda.android.R
import unnamed.LoadingTransformer
import unnamed.ScreenInsets
import unnamed.ServiceType

class AgreementContentViewer : BaseActivity() {
    companion object {
        /**
         * This address is fixed to the China region with Simplified Chinese parameters and never
         * checks the flavor, and the same holds for the two builders below.
         */
        private fun buildPrivacyPolicySummaryUrl(): String {
            return "https://terms.cn-vendor.example/CNAPP/PrivacyPolicyabstract?language=ZH-HANS&country=CN"
        }

        private fun buildInfoListUrl(): String {
            return "https://terms.cn-vendor.example/CNAPP/infolist?language=ZH-HANS&country=CN"
        }

        private fun buildPermissionUrl(): String {
            return "https://terms.cn-vendor.example/CNAPP/permission?language=ZH-HANS&country=CN"
        }

        /**
         * The China flavor ignores isFirst; otherwise isFirst true selects the _init variant,
         * which the intro screen's privacy item requests.
         */
        private fun buildPrivacyPolicyUrl(isFirst: Boolean) =
                if (Flavors.CHINA == ServiceType.flavor) {
                    "https://terms.cn-vendor.example/CNAPP/PrivacyPolicy"
                } else {
                    if(isFirst) "https://terms.vendor.example/APP/PrivacyPolicy_init" else
                        "https://terms.vendor.example/APP/PrivacyPolicy"
                }

        fun buildTermsOfUseUrl() =
                if (Flavors.CHINA == ServiceType.flavor) {
                    "https://terms.cn-vendor.example/CNAPP/TermsOfUse"
                } else {
                    "https://terms.vendor.example/APP/TermsOfUse"
                }

        fun buildPaidServiceUrl() =
                if (Flavors.CHINA == ServiceType.flavor) {
                    "https://terms.cn-vendor.example/CNAPP/Paidservice"
                } else {
                    "https://terms.vendor.example/APP/paidservice"
                }

        val isFirstExtraKey = "isFirst"

        /**
         * The type travels as its enum name under the ContentType class-name key, so onCreate must
         * map it back with valueOf.
         */
        fun launch(context: Context, type: ContentType, isFirst: Boolean) {
            val intent = Intent(context, AgreementContentViewer::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an instance already on top of the task receives this
            // intent instead of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(ContentType::class.java.name, type.name)
            intent.putExtra(isFirstExtraKey, isFirst)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: AgreeViewerActivityLayoutBinding

    private var contentType: ContentType? = null

    enum class ContentType {
        PRIVACY_POLICY, PRIVACY_POLICY_SUMMARY, TERM_OF_USE, TERMS_OF_SUBSCRIPTION_PAID, PERMISSION_LIST, APPINFO_LIST
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AgreeViewerActivityLayoutBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        // The extra is required: a missing one fails the !! and a name that is not a ContentType
        // constant makes valueOf throw.
        contentType = intent.getStringExtra(ContentType::class.java.name)!!.let {
            ContentType.valueOf(it)
        }
        val isFirst = intent.getBooleanExtra(isFirstExtraKey, false)
        // Pads the root by the top inset; distinctUntilChanged re-pads only when the value
        // changes, and the subscription is kept in the destroy disposables.
        getDestroyDisposables().add(ScreenInsets
                .observeInsetTop()
                .distinctUntilChanged()
                .compose(LoadingTransformer())
                .subscribe {
                    binding.rootLayout.setPadding(0, it, 0, 0)
                })

        binding.agreeBackBtn.setOnClickListener { finish() }
        binding.agreeContent.webViewClient = object : WebViewClient() {
            // http and https URLs get default handling, so the WebView loads them in place; other
            // schemes go to the system as ACTION_VIEW. A launch failure is swallowed, and true is
            // returned so the WebView never loads a non-network URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    if (URLUtil.isNetworkUrl(url)) {
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (ignored: Exception) {
                }
                return true
            }
        }
        // contentType was set just above, so null never reaches here; the else branch serves
        // TERM_OF_USE.
        when(contentType) {
            ContentType.PRIVACY_POLICY -> {
                binding.agreeViewerTitle.setText(R.string.setting_privacy_policy)
                binding.agreeContent.loadUrl(buildPrivacyPolicyUrl(isFirst))
            }
            ContentType.TERMS_OF_SUBSCRIPTION_PAID -> {
                binding.agreeViewerTitle.setText(R.string.subscription_paid_terms)
                binding.agreeContent.loadUrl(buildPaidServiceUrl())
            }
            ContentType.PERMISSION_LIST ->{
                // The disclosure lists and the summary use fixed Chinese titles instead of string
                // resources.
                binding.agreeViewerTitle.text = "三方SDK收集信息和权限清单"
                binding.agreeContent.loadUrl(buildPermissionUrl())
            }
            ContentType.APPINFO_LIST ->{
                binding.agreeViewerTitle.text = "APP收集信息和权限清单"
                binding.agreeContent.loadUrl(buildInfoListUrl())
            }
            ContentType.PRIVACY_POLICY_SUMMARY -> {
                binding.agreeViewerTitle.text = "隐私政策摘要"
                binding.agreeContent.loadUrl(buildPrivacyPolicySummaryUrl())
            }
            else -> {
                binding.agreeViewerTitle.setText(R.string.setting_terms_of_use)
                binding.agreeContent.loadUrl(buildTermsOfUseUrl())
            }
        }
    }
}
