/*
 * The default purchase listener, tied to one Activity. A subscription check result first updates
 * the base flags, then is handled on the UI thread. A valid result resets the purchaser's retry
 * count; an invalid one shows a blocking alert whose text depends on network availability. A
 * finished setup publishes true on SubscriptionManager.purchaseResultSubject, schedules a toast
 * and calls disconnectBilling. A restore result or a cancel only calls disconnectBilling.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.content.DialogInterface
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.HandlerUtils
import unnamed.NetworkUtil

class PurchaseCallback(private val activity: Activity) : BillingCallbackAdapter() {
    override fun onSubscriptionChecked(valid: Boolean) {
        super.onSubscriptionChecked(valid)

        // The alert is a UI operation, so the result is posted to the UI thread instead of being
        // handled on the reporting thread.
        HandlerUtils.runOnUiThread({ handleSetupResult(valid, activity) })
    }

    private fun handleSetupResult(setupOk: Boolean, target: Activity) {
        if (setupOk) {
            // Resetting to 0 gives a later retryPurchase loop its full set of attempts again.
            SubscriptionPurchaser.setRetryCount(0)
            return
        }

        // Any exception while building or showing the alert is printed and swallowed, so the
        // failure path cannot crash the billing callback.
        try {
            // With the network up, the text blames the store connection; with it down, the text is
            // the generic network error.
            val subscriptionFailMessage = if (NetworkUtil.isNetworkAvailable()) R.string.alert_playstore_connection_fail else R.string.alert_network_error
            CustomAlertDialog.Builder(target)
                    .setContentRes(subscriptionFailMessage)
                    .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener(::onDialogDismiss))
                    .setCancelable2(false)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDialogDismiss(dialog: DialogInterface, which: Int) {

    }

    /**
     * Order matters: subscribers are told first, the toast follows 500 ms later, and billing is
     * disconnected last.
     */
    override fun onSetupFinished() {
        SubscriptionManager.purchaseResultSubject.onNext(true)
        SubscriptionPurchaser.showToastDelayed(R.string.subscription_toast_done)
        SubscriptionPurchaser.disconnectBilling()
    }

    /**
     * The purchased flag is ignored; either outcome only disconnects.
     */
    override fun onRestoreResult(purchased: Boolean) {
        SubscriptionPurchaser.disconnectBilling()
    }

    override fun onPurchaseCanceled() {
        SubscriptionPurchaser.disconnectBilling()
    }

    override fun onServerError(responseCode: Int, expiryDate: String) {

    }

    override fun onError(responseCode: Int, message: String) {

    }

    override fun onConnected() {

    }
}
