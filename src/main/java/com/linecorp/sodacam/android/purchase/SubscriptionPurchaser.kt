/*
 * Drives a subscription purchase from start to finish. startPurchase records click-tracking data,
 * connects billing with a listener, and polls that listener's getListeners gate every 200 ms. Once
 * the gate opens, purchaseWithServerCheck checks the network and decides between a plan change and
 * a new subscription. It may fetch a prepare token from the server on an io thread, handle it on
 * the main thread, and then call the billing API. Every path that ends without a purchase call
 * finishes with disconnectBilling; retryCount and disposables are shared across calls.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.DisposableUtils
import unnamed.HandlerUtils
import unnamed.MoshiProvider
import unnamed.NetworkUtil
import unnamed.ServiceType
import unnamed.SubscriptionManager2
import unnamed.TooltipHelper2
import unnamed.UiSchedulers
import io.reactivex.schedulers.Schedulers as WorkSchedulers

object SubscriptionPurchaser {
    private val tag = SubscriptionPurchaser::class.java.simpleName

    /**
     * With the post-increment check, counts 0 to 4 each schedule one more attempt: that is 6
     * checks over about 1 second before giving up.
     */
    private const val MAX_RETRY = 5
    /**
     * Also reset to 0 from PurchaseCallback when a subscription check succeeds.
     */
    private var retryCount = 0
    var subscribing: Boolean = false
    val resultSubject = PublishSubject.create<Any>()
    private val disposables = DisposableBag()

    /**
     * A non-cancelable alert whose OK button does nothing; any exception while showing it is
     * printed and swallowed.
     */
    private fun showErrorDialog(activity: Activity, messageId: Int) {
        try {
            CustomAlertDialog.Builder(activity)
                    .setContentRes(messageId)
                    .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener(::ignoreDialogClick))
                    .setCancelable2(false)
                    .show()
        }catch (e :Exception) {
            e.printStackTrace()
        }
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {

    }

    /**
     * The toast appears 500 ms after the call.
     */
    internal fun showToastDelayed(resId: Int) {
        HandlerUtils.postDelayed({ showToast(resId) }, 500L)
    }

    private fun showToast(resId: Int) {
        TooltipHelper2.showCheck(resId)
    }

    /**
     * Calls restorePurchases on the BillingManager singleton; it is the last step of each failure
     * and completion path.
     */
    internal fun disconnectBilling() {
        BillingManager.getInstance().restorePurchases()
    }

    private fun createCallback(activity: Activity): BillingCallbackAdapter {
        val billingCallbackEx = PurchaseCallback(activity)
        return billingCallbackEx
    }

    fun startPurchase(activity: androidx.fragment.app.FragmentActivity,
                      subscriptionType: SubscriptionType,
                      subscriptionPosition: PurchaseNclicks.SubscriptionPosition = PurchaseNclicks.SubscriptionPosition.PURCHASE_SCHEME,
                      callback: BillingCallbackAdapter? = null,
                      popupType: PurchaseNclicks.SubscriptionPopupType? = null) {
        // Each purchase gets fresh tracking data; popupType changes it only when one is given.
        val nclicks = PurchaseNclicks(subscriptionPosition)
        if (popupType != null) {
            nclicks.popupType = popupType
        }
        SubscriptionManager.setPurchaseNclicks(nclicks)
        // Without a caller-supplied listener, a PurchaseCallback bound to this activity is used.
        val billingCallback = callback ?: createCallback(activity)

        // Billing is connected first so the listener can start collecting flags, and the counter
        // is reset before the first poll.
        connectBilling(activity, billingCallback)
        retryCount = 0
        retryPurchase(activity, subscriptionType, billingCallback)
    }

    /**
     * Accepts JSON such as {"type":"subscribe","product":"yearly"}, which starts a ONE_YEAR
     * purchase. A missing product gives null, which fromKey maps to ONE_MONTH. Null input or
     * another type does nothing, and any parse or cast error is only logged.
     */
    fun purchaseFromJson(activity: androidx.fragment.app.FragmentActivity, value: String?) {
        if (value != null) {
            try {
                // A JSON value that is not an object fails this cast and is caught below.
                val adapter = MoshiProvider.jsonAdapter().fromJson(value) as Map<*, *>?
                if (adapter == null) return
                if (!adapter.containsKey("type")) return
                if (adapter["type"] == "subscribe") {
                    startPurchase(activity, SubscriptionType.fromKey(adapter["product"]?.toString()))
                }
            } catch (t: Throwable) {
                Log.w(tag, t)
            }
        }
    }

    private fun connectBilling(activity: Activity, billingCallback: BillingManager.PurchaseListener) {
        BillingManager.getInstance().purchase2(activity, BillingManager.getInstance().getPriceText(true), billingCallback)
    }

    private fun purchaseWithServerCheck(activity: FragmentActivity, subscriptionType: SubscriptionType) {
        if (!NetworkUtil.isNetworkAvailable()) {
            showErrorDialog(activity, R.string.alert_network_error)
            disconnectBilling()
            return
        }

        val oldType = SubscriptionManager.billingManager.getSubscriptionType()
        // It is an upgrade only when a current type is known and billingManager allows the change
        // from it to the new type.
        val isUpgrade = if (oldType != null) SubscriptionManager.billingManager.isPlanChangeAllowed(oldType, subscriptionType) else false

        // The purchase proceeds for an upgrade, or when BillingManager is not ready and there is
        // no active subscription. Any other case falls through to disconnectBilling.
        if (isUpgrade || (!BillingManager.getInstance().isReady() && !SubscriptionManager.billingManager.hasActiveSubscription())) {
            // With server check on, a prepare token is requested on an io thread and handled on
            // the main thread. With it off, subscribe2 is called at once with an empty token.
            if (ServiceType.useServerCheck) {
                val consumer2 = SubscriptionManager2.prepareSubscription(subscriptionType.productId())
                        .subscribeOn(WorkSchedulers.io())
                        .observeOn(UiSchedulers.mainThread())

                val success: (Any?) -> Unit = { o: Any? -> (o as ResultContainer<*>).handlePrepareResponse(isUpgrade, activity, oldType, subscriptionType) }
                val error: (Any?) -> Unit = { t: Any? -> (t as Throwable?).handlePrepareError() }

                val disposable = consumer2.subscribe({ o ->
                    success(o)
                },
                    { o ->
                        error(o)
                    }
                )
                // The subscription is kept in the shared bag rather than dropped.
                DisposableUtils.addToDisposables(disposable, disposables)
            } else {
                BillingManager.getInstance().subscribe2(activity, subscriptionType, "")
            }

            return
        }

        disconnectBilling()
    }

    private fun ResultContainer<*>.handlePrepareResponse(isUpgrade: Boolean, activity: FragmentActivity, oldType: SubscriptionType?, subscriptionType: SubscriptionType) {
        if (isSuccess()) {
            // The token comes from the prepare result. oldType is non-null for an upgrade, because
            // isUpgrade is true only when oldType was found.
            val prepared = (result as SubscriptionPrepareModel).prepareToken
            if (isUpgrade) {
                BillingManager.getInstance().changeSubscription(activity, oldType!!, subscriptionType, prepared)
            } else {
                BillingManager.getInstance().subscribe2(activity, subscriptionType, prepared)
            }
        } else {
            disconnectBilling()
        }
    }

    /**
     * A failed request is printed, logged in the click data as "servererror", and ends with
     * disconnectBilling.
     */
    private fun Throwable?.handlePrepareError() {
        this?.printStackTrace()
        SubscriptionManager.getPurchaseNclicks().logSubscribeFail("servererror")
        disconnectBilling()
    }

    private fun retryPurchase(activity: androidx.fragment.app.FragmentActivity, subscriptionType: SubscriptionType, a: BillingCallbackAdapter) {
        // Once the listener reports both flags, the purchase goes ahead at once without further
        // polling.
        if (a.getListeners()) {
            purchaseWithServerCheck(activity, subscriptionType)
            return
        }

        // The count is compared before it is increased, so the sixth failed check arrives with
        // count 5 and stops the loop.
        if (retryCount++ < MAX_RETRY) {
            HandlerUtils.postDelayed({ retryPurchaseDelayed(activity, subscriptionType, a) }, 200L)
            return
        }

        disconnectBilling()
    }

    private fun retryPurchaseDelayed(activity: androidx.fragment.app.FragmentActivity, subscriptionType: SubscriptionType, billingCallbackEx: BillingCallbackAdapter) {
        retryPurchase(activity, subscriptionType, billingCallbackEx)
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

}
