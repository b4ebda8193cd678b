/*
 * Backs a subscription bar: it holds the bar's state in LiveData, opens agreement pages from the
 * tapped view's context, and starts a purchase. subscribe runs its gates in order: network first,
 * then a flavor-specific check, then BillingManager.queryProducts. Each failed gate shows a toast
 * and stops.
 */
package com.linecorp.sodacam.android.vip

import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.purchase.BillingManager
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.soda.android.R
import unnamed.DelayedTaskUtils
import unnamed.NetworkUtil
import unnamed.ServiceType
import unnamed.TooltipHelper2

class SubscribeBottomViewModel : ViewModel() {
    private val tag = SubscribeBottomViewModel::class.java.simpleName

    var loadingState = MutableLiveData<Boolean>(false)
        private set

    /** Whether the user is subscribed on the screen showing this bar (the bar then shows the subscribed state). */
    private val subscribing = MutableLiveData(false)

    /**
     * Returns the MutableLiveData itself, so callers can both observe and write the subscribed
     * state.
     */
    fun subscribingState(): MutableLiveData<Boolean> = subscribing

    /** True where the bar sits on a dark background (the high-quality subscription screen sets it). */
    val isDimmed = MutableLiveData(false)

    private fun showToast(@StringRes toastTextRes: Int) {
        // The toast is posted to run 500 ms later instead of showing at once.
        DelayedTaskUtils.postDelayed( { TooltipHelper2.showCheck(toastTextRes) }, 500L)
    }

    fun openTermsOfSubscription(view: View) {
        val context = view.context
        AgreementContentViewer.launch(context, AgreementContentViewer.ContentType.TERMS_OF_SUBSCRIPTION_PAID, false)
    }

    fun openPrivacyPolicy(view: View) {
        val context = view.context
        AgreementContentViewer.launch(context, AgreementContentViewer.ContentType.PRIVACY_POLICY, false)
    }

    fun subscribe(activity: FragmentActivity) {
        // Network is checked first, so with no connection no billing call and no click event are
        // sent.
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast(R.string.alert_network_error)
            return
        }

        // This when has no else branch, so any flavor other than GLOBAL and CHINA goes straight to
        // queryProducts.
        when (ServiceType.flavor) {
            Flavors.GLOBAL -> {
                // GLOBAL stops when the billing client is not ready and logs an invalidreceipt
                // click.
                if (!BillingManager.getInstance().isReady()) {
                    SubscriptionManager.getPurchaseNclicks().sendClick("invalidreceipt")
                    showToast(R.string.subscription_toast_restore_none)
                    return
                }
            }
            Flavors.CHINA -> {
                // CHINA stops when the user is already subscribed, so an active subscriber does
                // not start a second purchase here.
                if (SubscriptionManager.isSubscribed()) {
                    SubscriptionManager.getPurchaseNclicks().sendClick("alreadysubsribed")
                    showToast(R.string.subscription_toast_restore_none)
                    return
                }
            }
        }

        BillingManager.getInstance().queryProducts(activity)
    }
}
