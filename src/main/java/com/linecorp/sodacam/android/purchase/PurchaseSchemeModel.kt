/*
 * Runs a subscription purchase started from an incoming message or from the UI. handleScheme
 * parses a flat JSON object and, for type "subscribe", passes its product on to purchase, which
 * logs a click event, opens the billing connection and then waits for it to be ready.
 * BillingListener callbacks set storeReady and productReady; purchaseSubscription rechecks them
 * every 200 ms until both are true, then startPurchase checks the network and the current plan,
 * gets an order id from the server when that flavor asks for one, and starts the billing purchase.
 * Every ending path disconnects billing. All state lives in object-level fields shared by every
 * call.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.infra.serverapi.purchase.PurchaseApiClient
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.addTo
import com.fendezo.soda.android.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.subjects.PublishSubject
import unnamed.ServiceType as FlavorHolder
import unnamed.HandlerUtils
import unnamed.NetworkChecker
import com.linecorp.sodacam.android.utils.ToastHelper as ToastUtil
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.schedulers.Schedulers as wi4
import java.lang.reflect.Type

object PurchaseSchemeModel {
    private val TAG = PurchaseSchemeModel::class.java.simpleName
    val purchaseSubject = PublishSubject.create<SubscriptionType>()
    private val disposables = lo0()

    var billingConnected: Boolean = false
    var storeReady = false
    var productReady = false
    var retryCount = 0
    /**
     * With the 200 ms delay, five retries give billing about one second to become ready.
     */
    private val maxRetryCount = 5

    /**
     * Built lazily on first use; it reads a JSON object whose keys and values are both strings.
     */
    private val moshiAdapter: JsonAdapter<HashMap<String, String>> by lazy {
        val type: Type = Types.newParameterizedType(HashMap::class.java, String::class.java, String::class.java)
        Moshi.Builder().build().adapter<HashMap<String, String>>(type)
    }

    /**
     * The toast shows 500 ms after the call.
     */
    private fun showDoneToast(resId: Int) {
        HandlerUtils.postDelayed({
            showToast(resId)
        }, 500)
    }

    fun handleScheme(activity: FragmentActivity, messageBody: String?) {
        if (messageBody == null) return

        val data = moshiAdapter.fromJson(messageBody)
        // Only a message with type equal to "subscribe" starts a purchase; anything else is
        // ignored.
        if (data != null && data.containsKey("type") && data["type"] == "subscribe") {
            val productId = data["product"]

            purchase(activity, SubscriptionType.entries.firstOrNull { it.productId() == productId } ?: SubscriptionType.fromKey(productId))
        }
    }

    private fun onConfirmClick(dialog: DialogInterface, which: Int) {
    }

    private fun showToast(resId: Int) {
        ToastUtil.show(resId)
    }

    /**
     * The listener is tied to the activity, and its setup and product callbacks are what set
     * storeReady and productReady.
     */
    private fun launchBilling(activity: Activity) {
        BillingManager.instance.manager().launch(activity,
            BillingManager.instance.manager().params(true), createBillingListener(activity))
    }

    private fun disconnectBilling() {
        BillingManager.instance.manager().disconnect()
    }

    private fun createBillingListener(activity: Activity)  : BillingManager.Listener{
        return BillingListener(activity)
    }

    fun purchase(
        activity: FragmentActivity,
        subscriptionType: SubscriptionType,
        subscriptionPosition: PurchaseNclicks.SubscriptionPosition = PurchaseNclicks.SubscriptionPosition.PURCHASE_SCHEME
    ) {
        val purchaseNclicks = PurchaseNclicks(subscriptionPosition)
        // The tracking event is sent before billing starts, so it is logged even if the purchase
        // never begins.
        purchaseNclicks.popupType = PurchaseNclicks.SubscriptionPopupType.HIGHRES

        purchaseNclicks.sendClick("subscribe")

        // Billing has to be launched before polling, because the ready flags are only set by the
        // listener passed in here.
        launchBilling(activity)
        purchaseSubscription(activity, subscriptionType)
    }

    private fun startPurchase(activity: FragmentActivity, type: SubscriptionType) {
        if (!NetworkChecker.isAvailable()) {
            showErrorDialog(activity, R.string.alert_network_error)
            disconnectBilling()
            return
        }

        // When billing reports connected, or the stored plan is already monthly or yearly, no
        // purchase starts and billing is disconnected.
        if (BillingManager.instance.manager().isConnected || SubscriptionManager.isSubscribed()) {
            disconnectBilling()
        } else {
            // Server-purchase flavors first ask the server for an order id, which is then passed
            // into the billing purchase; other flavors pass an empty id.
            if (FlavorHolder.useServerCheck) {
                    PurchaseApiClient.prepareSubscription(type.productId())
                        .subscribeOn(wi4.io())
                        .observeOn(mb.mainThread())
                        .subscribe({ response ->
                            if (response.isSuccess()) {
                                val orderId = response.result!!.prepareToken

                                BillingManager.instance.manager().purchase(activity, type, orderId)
                            } else {
                                disconnectBilling()
                            }

                        }, {
                            it?.printStackTrace()
                            // Request errors are also reported as a "servererror" event before
                            // billing is disconnected.
                            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("servererror")
                            disconnectBilling()
                        })
                    .addTo(disposables)
            } else {
                BillingManager.instance.manager().purchase(activity, type, "")
            }
        }
    }

    private fun purchaseSubscription(activity: FragmentActivity, type: SubscriptionType) {
        // Example: if neither flag is set, the counter reaches 1 and the check runs again after
        // 200 ms; the sixth failing check makes it 6, which is more than 5, so billing is
        // disconnected and the purchase is dropped.
        if (storeReady && productReady) {
            startPurchase(activity, type)
        } else {
            retryCount++
            if (retryCount <= maxRetryCount) {
                HandlerUtils.postDelayed({
                    retryPurchase(activity, type)
                }, 200)
            } else {
                disconnectBilling()
            }
        }
    }

    private fun retryPurchase(activity: FragmentActivity, type: SubscriptionType) {
        purchaseSubscription(activity, type)
    }

    /**
     * Any exception thrown while building or showing the dialog is printed and swallowed, so a
     * failed dialog never stops the purchase flow.
     */
    private fun showErrorDialog(activity: Activity, messageId: Int) {
        try {
            CustomAlertDialog.Builder(activity)
                .setContentRes(messageId)
                .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener { dialog, which -> onConfirmClick(dialog, which) })
                .setCancelable2(false)
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns billing callbacks into changes to the shared ready flags, the purchase state and the
     * billing connection.
     */
    class BillingListener(private val activity: Activity) : BillingManager.Listener {
        override fun onPurchaseStarted() {
        }

        override fun onPurchaseSuccess() {
            // Publishing true lets observers switch to the subscribed state before the toast
            // appears.
            PurchaseManager.stateSubject().onNext(true)
            showDoneToast(R.string.subscription_toast_done)
            disconnectBilling()
        }

        override fun onPurchaseFailed(canceled: Boolean) {
            disconnectBilling()
        }

        override fun onSubscriptionInfo(state: Int, expiryDate: String) {
        }

        override fun onProductInfoLoaded(loaded: Boolean) {
            // Mirrors the loaded result, so a failed product load keeps purchaseSubscription
            // waiting.
            productReady = loaded
        }

        override fun onPurchaseCanceled() {
            disconnectBilling()
        }

        override fun onError(code: Int, message: String) {
        }

        override fun onPurchasePending() {
        }

        override fun onSetupFinished(success: Boolean) {
            // Posted through HandlerUtils, so the flag changes and any dialog happen there and not
            // on the callback's thread.
            HandlerUtils.post { onSetupResult(success, activity) }
        }

        override fun onDisconnect() {
            // Clearing storeReady makes the next purchase wait for a new setup to finish.
            storeReady = false
        }

        private fun onSetupResult(success: Boolean, activity: Activity) {
            if (success) {
                // A successful setup also resets retryCount, so the next purchase gets its full
                // set of retries.
                storeReady = true
                retryCount = 0
            } else {
                // Failure shows a dialog and leaves storeReady false, so polling runs out and
                // billing disconnects.
                try {
                    CustomAlertDialog.Builder(activity)
                        .setContentRes(R.string.alert_playstore_connection_fail)
                        .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener{ dialog, which -> onDialogDismiss(dialog, which)})
                        .setCancelable2(false)
                        .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun onDialogDismiss(dialog: DialogInterface, which: Int) {

        }
    }
}
