/*
 * Connects to Google Play Billing and runs the subscription flow: it loads product details and
 * prices, launches purchases, verifies them with the app server and restores status. connect
 * builds the BillingClient and starts the connection. When setup succeeds, restorePurchases
 * queries owned purchases and purchase history, and the listener is told on the main thread.
 * launchPurchase needs details loaded by queryProductList and checks for unacknowledged purchases
 * before it starts a billing flow. Store results come back through onPurchasesUpdated into
 * handlePurchase, which verifies with the server and then triggers acknowledgement.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import unnamed.HandlerUtils as MainHandler
import com.linecorp.sodacam.android.infra.serverapi.purchase.PurchaseApiClient
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyModel
import com.linecorp.sodacam.android.utils.observeOnIoThread
import com.linecorp.sodacam.android.utils.observeOnMainThread
import android.util.Log as LogSink
import unnamed.ProductPrice
import unnamed.PurchaseCache
import com.linecorp.sodacam.android.utils.ToastHelper as ToastUtil
import io.reactivex.Single as a15
import unnamed.j2
import io.reactivex.Maybe as u43
import kotlin.math.roundToLong

/**
 * Every method that queries or launches through billingClient needs connect to have run first,
 * because reading an unset lateinit property throws UninitializedPropertyAccessException.
 */
class BillingManagerFlavor : BillingManager() {
    /**
     * True from just before launchBillingFlow calls the store until onPurchasesUpdated runs. While
     * it is set, launchPurchase returns without doing anything, so a second tap cannot start a
     * parallel flow.
     */
    private var purchaseInProgress = false

    private var hasUnacknowledgedPurchase = false

    private lateinit var billingClient: BillingClient

    /**
     * Holds the details from the last successful details query. launchPurchase matches requested
     * ids against it, so a purchase started before that query completes reports a store error.
     */
    private var productDetailsList = mutableListOf<ProductDetails>()
    /**
     * Holds only purchases that are both acknowledged and in PURCHASED state. hasPurchase,
     * getProductId and getPurchaseToken look only at its first entry.
     */
    private var purchaseList = mutableListOf<Purchase>()
    /**
     * The product type string passed to connect. It sets the type for every query and decides
     * which ids buildProductList requests.
     */
    private lateinit var storeProductType: String

    /**
     * Setup outcomes are posted to the main thread through MainHandler, while onDisconnect is
     * called directly on whatever thread the client uses.
     */
    private val billingListener = object: BillingClientStateListener{
        override fun onBillingServiceDisconnected() {
            setConnected(false)
            Log.e(tag, "onBillingServiceDisconnected")
            listener?.onDisconnect()
        }

        // On success, connected is set before restorePurchases, so the purchase and history
        // queries start right away. The listener hears about setup only afterwards, on the main
        // thread.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                setConnected(true)
                setHasUnacknowledgedPurchase(false)
                restorePurchases()
                MainHandler.post {
                    notifyConnected()
                }
            }
            else {
                setConnected(false)
                Log.e(tag, "onBillingSetupFinished billingResult:${billingResult.responseCode}")
                MainHandler.post {
                    notifyDisconnected()
                }
            }
        }

        private fun BillingManagerFlavor.notifyConnected() {
            listener?.onSetupFinished(true)
        }
        private fun BillingManagerFlavor.notifyDisconnected() {
            listener?.onSetupFinished(false)
        }
    }

    /**
     * Every purchase update from the store, including the outcome of a billing flow, goes to
     * onPurchasesUpdated.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * Setup is asynchronous: the result arrives later through billingListener, not from this call.
     */
    override fun connect(activity: Activity, _storeProductType: String, listener: BillingManager.Listener?) {
        this.activity = activity
        this.listener = listener
        this.storeProductType = _storeProductType

        // enablePendingPurchases lets the client report pending purchases; handlePurchase acts
        // only on those in PURCHASED state.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(billingListener)
    }

    /**
     * Later async results still arrive after this, but their listener calls do nothing because
     * they use safe calls on the now-null listener.
     */
    override fun disconnect() {
        billingClient.endConnection()
        listener = null
    }

    override fun getPurchaseType(isSubs: Boolean): String = if (isSubs) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP

    override fun hasPurchase() = purchaseList.size > 0

    /**
     * Returns an empty string when no purchase is held, and also when the first purchase lists no
     * products.
     */
    override fun getProductId(): String {
        return if (purchaseList.isEmpty()) {
            ""
        } else {
            getProductId(purchaseList[0])
        }
    }

    /**
     * restoreVipStatus relies on this being non-null, so a purchase must be held.
     */
    override fun getPurchaseToken(): String? {
        return if (purchaseList.isEmpty()) {
            null
        } else {
            purchaseList[0].purchaseToken
        }
    }

    fun setHasUnacknowledgedPurchase(hasUnacknowledgedPurchase: Boolean) {
        this.hasUnacknowledgedPurchase = hasUnacknowledgedPurchase
    }

    override fun init(application: Application) {
    }

    /**
     * Uses the first loaded details whose id matches the subscription. An empty prepare token
     * reports a store error. A flow that is already running makes the call return silently.
     * Otherwise owned purchases are queried first, and onQueryPurchaseResult decides whether to
     * launch.
     */
    override fun launchPurchase(
        activity: FragmentActivity?,
        subscriptionType: SubscriptionType,
        token: String
    ) {
        for (productDetails in productDetailsList) {
            if (productDetails.productId == subscriptionType.productId()) {
                if (token.isEmpty()) {
                    Log.w(tag, "call purchase : prepareToke is empty")
                    PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("storeerror")
                    listener?.onPurchaseError(true)
                    return
                }
                if (purchaseInProgress) {
                    return
                }

                val queryPurchaseParams = QueryPurchasesParams.newBuilder().setProductType(storeProductType).build()
                billingClient.queryPurchasesAsync(queryPurchaseParams) {billingResult, purchaseList ->
                    onQueryPurchaseResult(subscriptionType, token, productDetails, billingResult, purchaseList)
                }
                return
            }
        }
        // No loaded product details match the requested subscription
        Log.w(tag, "call purchase - cannot find : " + subscriptionType.productId())
        PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("storeerror")
        listener?.onPurchaseError(true)
    }

    /**
     * Starts two independent async queries, owned purchases (without the restore toast) and
     * purchase history, whose callbacks may finish in either order.
     */
    override fun restorePurchases() {
        resetPurchaseState()
        queryPurchases(false)
        queryPurchaseHistory()
    }

    override fun queryProductList(productIdList: List<String>) {
        val productList = buildProductList(productIdList)

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
        billingClient.queryProductDetailsAsync(queryProductDetailsParams.build(), object: ProductDetailsResponseListener{
            override fun onProductDetailsResponse(
                billingResult: BillingResult,
                productDetailsList: MutableList<ProductDetails>
            ) {
                onProductDetailsResult(billingResult, productDetailsList)
            }
        })
    }
    /**
     * For subs, every SubscriptionType id is requested and productIdList is ignored; for inapp,
     * only the given ids are used. Any other type yields an empty list. Example: inapp with ids
     * [a, b] gives two inapp products.
     */
    private fun buildProductList(productIdList: List<String>): ArrayList<QueryProductDetailsParams.Product> {
        val productList = arrayListOf<QueryProductDetailsParams.Product>()
        if (storeProductType == "subs") {
            SubscriptionType.values().forEach {item->
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item.productId())
                productList.add(product.setProductType(storeProductType).build())
            }
        } else if (storeProductType == "inapp"){
            if (productIdList.isNotEmpty()) {
                productIdList.forEach {
                    val product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(it)
                    productList.add(product.setProductType(storeProductType).build())
                }
            }
        }
        return productList
    }

    // Converts a billing period such as "P1W" into days (week = 7, month = 30)
    private fun billingPeriodDays(pricingPhase: ProductDetails.PricingPhase): Int {
        // Reads the text after P as pairs of one digit and one letter. Example: P1W gives 1 times
        // 7 = 7 days; P2M gives 2 times 30 = 60; P3D gives 3 days, since D takes the default
        // multiplier of 1.
        val billingPeriodStringList = pricingPhase.billingPeriod
        val dateType = billingPeriodStringList.last()
        var dateMultifly = 1
        var totalDays = 0
        var value = billingPeriodStringList.substringAfter("P")

        while ( value.isNotEmpty() ) {
            val quantity = value.take(1).toInt()
            value = value.drop(1)
            val dateTypeString = value.take(1)
            value = value.drop(1)
            dateMultifly = when (dateTypeString) {
                "W" -> 7
                "M" -> 30
                else -> 1
            }
            totalDays += ( quantity * dateMultifly )
        }
        return totalDays
    }

    /**
     * Only P1Y maps to ONE_YEAR; every other period, weekly or monthly, is treated as ONE_MONTH.
     */
    private fun fillPricing(pricingPhase: ProductDetails.PricingPhase, pi: ProductPrice) {
        val subscriptionType = when (pricingPhase.billingPeriod) {
            "P1Y" -> SubscriptionType.ONE_YEAR
            else -> SubscriptionType.ONE_MONTH
        }
        pi.subscriptionType = subscriptionType
        // Converts micros to currency units, then rounds to two decimals. Example: 12,345,678
        // micros is 12.345678; times 100 is 1234.5678, which rounds to 1235, and dividing by 100
        // gives 12.35.
        pi.price = pricingPhase.priceAmountMicros / 1000.0 / 1000.0
        pi.price = (pi.price * 100).roundToLong() / 100.0
        pi.currencyCode = pricingPhase.priceCurrencyCode
        pi.formattedPrice = pricingPhase.formattedPrice
    }
    /**
     * Any zero-price phase marks the offer as the trial offer.
     */
    private fun hasFreePhase(offerDetail: ProductDetails.SubscriptionOfferDetails): Boolean {
        return offerDetail.pricingPhases.pricingPhaseList.any { it.priceAmountMicros == 0L }
    }

    /**
     * Walks the offers in store order. The first offer with a free phase wins: its free phases set
     * freeTrialDays, its paid phases set the price, and the method returns. Offers without a free
     * phase are applied in full, so later phases overwrite the price. Example: phases [free P1W,
     * paid P1Y] give 7 trial days and ONE_YEAR pricing.
     */
    private fun toSubscriptionInfo(storeProduct: ProductDetails): ProductPrice {
        val pi = ProductPrice(SubscriptionType.ONE_YEAR)
        pi.productId = storeProduct.productId
        for (offerDetail in storeProduct.subscriptionOfferDetails!!) {
            if (hasFreePhase(offerDetail)) {
                for (pricingPhase in offerDetail.pricingPhases.pricingPhaseList) {
                    if (pricingPhase.priceAmountMicros == 0L) {
                        pi.freeTrialDays = billingPeriodDays(pricingPhase)
                    } else {
                        fillPricing(pricingPhase, pi)
                    }
                }
                return pi
            }
            for (pricingPhase in offerDetail.pricingPhases.pricingPhaseList) {
                fillPricing(pricingPhase, pi)
            }
        }
        return pi

    }

    /**
     * A purchase with no products yields an empty string.
     */
    private fun getProductId(purchase: Purchase): String {
        return if (purchase.products.size > 0) purchase.products[0] else ""
    }

    /**
     * Acts only on purchases that are PURCHASED and not yet acknowledged; pending or acknowledged
     * ones are ignored. The prepare token comes from the inherited token or, if that is empty,
     * from PurchaseCache under the product id, which is the entry savePurchaseState stored before
     * the flow launched.
     */
    private fun handlePurchase(purchase: Purchase) {
        val productId = getProductId(purchase)
        if (token.isEmpty()) {
            token = PurchaseCache.getPurchaseToken(productId)
        }
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            // Fetches a prepare token when none is cached, then verifies the purchase with the server
            val u3 = a15.just(token)
                .q { it: String ->
                    if (it.isEmpty()) {
                        // No saved token means a prepare request is made for the product. A
                        // successful response without prepareToken falls back to an empty string.
                        PurchaseApiClient.subscriptionPrepare(productId)
                            .q { result: ResultContainer<SubscriptionPrepareModel> ->
                                if (result.isSuccess()) {
                                    u43.just(result.result?.prepareToken ?: "")
                                } else {
                                    u43.empty<String>()
                                }
                            }
                    } else {
                        u43.just(it)
                    }
                }
                .i { prepareToken: String ->
                    PurchaseApiClient.subscriptionVerify(productId, purchase.purchaseToken, prepareToken).M()
                }
                .t()
            // After observeOnMainThread, the first lambda handles the verify result and the second
            // handles thrown errors. Each failure path reports servererror and calls
            // onPurchaseError(true).
            u3.observeOnIoThread()
                .observeOnMainThread()
                .x({ container: ResultContainer<SubscriptionVerifyModel> ->
                        if ( container.isSuccess() ) {
                            val model = container.result
                            if (model != null) {
                                if (model.isValid) {
                                    // Resets state to NONE and clears the stored token before
                                    // signalling, so the next purchase needs a fresh prepare
                                    // token.
                                    savePurchaseState(PurchaseState.NONE, "", productId)
                                    PurchaseManager.purchaseStateSubject().onNext(true)
                                    PurchaseManager.acknowledge(object: j2<Boolean> {
                                        override fun a(acknowledge: Boolean) {
                                            if ( acknowledge ) {
                                                listener?.onAcknowledged()
                                            }
                                        }
                                    })
                                    PurchaseManager.analytics().setPurchaseToken(PurchaseManager.getPurchaseToken())
                                    PurchaseManager.analytics().setProductId(productId)
                                    PurchaseManager.analytics().sendSubscriptionPurchase()
                                } else {
                                    PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("servererror")
                                    listener?.onPurchaseError(true)
                                    LogSink.e(PurchaseFail.SERVER_SUB_VERIFY_RESULT_FAIL.msg, "status(" + model.status + "), purchase(" + purchase + ")")
                                }
                            }
                        } else {
                            Log.w(tag, container.error?.message ?: container.toString())
                            PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("servererror")
                            listener?.onPurchaseError(true)
                            LogSink.e(PurchaseFail.SERVER_SUB_VERIFY_INTERNAL_ERROR.msg, "error(" + container.error + "), purchase(" + purchase + ")")
                        }
                    }, { e: Throwable ->
                        Log.w(tag, e.toString())
                        PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("servererror")
                        listener?.onPurchaseError(true)
                        LogSink.e(PurchaseFail.SERVER_SUB_VERIFY_HTTP_FAIL.msg, "error(" + e.message + "), purchase(" + purchase + ")")
                    })
        }
    }

    /**
     * Saves PREPARE with the prepare token before launching so handlePurchase can find it again.
     * Only the first offer's token is used. A launch failure reports a store error; on success the
     * outcome returns through onPurchasesUpdated.
     */
    private fun launchBillingFlow(subscriptionType: SubscriptionType, prepareTokenString: String, productDetails: ProductDetails) {
        savePurchaseState(PurchaseState.PREPARE, prepareTokenString, subscriptionType.productId())
        val productDetailList = productDetails.subscriptionOfferDetails
        var offerToken : String? = null
        if (productDetailList != null) {
            offerToken = productDetailList[0].offerToken
        }
        val productDetailsParamsList = listOf(
            ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken.toString())
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        purchaseInProgress = true
        val billingResult = billingClient.launchBillingFlow(activity!!, billingFlowParams)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            listener?.onBillingFlowLaunched()
        } else {
            Log.e(tag, "purchase fail!! responseCode = ${billingResult.responseCode}")
            PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("storeerror")
            listener?.onPurchaseError(true)
            LogSink.e(PurchaseFail.SERVER_SUB_BILLING_FLOW_FAIL.msg, billingResult.toString())
        }
    }

    /**
     * Blocks a new purchase while an earlier one still awaits acknowledgement: the first
     * unacknowledged purchase goes to handlePurchase and no flow starts. With none found, or when
     * the query itself fails, the billing flow is launched.
     */
    private fun onQueryPurchaseResult(subscriptionType: SubscriptionType, prepareTokenString: String, productDetails: ProductDetails, billingResult: BillingResult, purchasedList: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            var isQueryPurchaseCheckPassed = true
            val purchaseList = arrayListOf<Purchase>()
            purchasedList.forEach {
                if (!it.isAcknowledged) {
                    Log.w(tag, "queryPurchase no act:$it")
                    purchaseList.add(it)
                    isQueryPurchaseCheckPassed = false
                }
            }
            val purchase = purchaseList.firstOrNull()
            if (purchase != null) {
                handlePurchase(purchase)
            }
            if (isQueryPurchaseCheckPassed) {
                launchBillingFlow(subscriptionType, prepareTokenString, productDetails)
            }
        } else {
            launchBillingFlow(subscriptionType, prepareTokenString, productDetails)
        }
    }

    /**
     * OK with a list handles each purchase; OK with null re-queries owned purchases instead.
     * Cancellation and errors only notify the listener, errors with onPurchaseError(false). Every
     * path ends by clearing purchaseInProgress.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                queryPurchases(false)
            } else {
                purchases.forEach {
                    handlePurchase(it)
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener?.onPurchaseCanceled()
        }
        else {
            Log.w(tag, "purchasesUpdatedListener billingResult:${billingResult.responseCode}")
            PurchaseManager.analytics().sendExceptionForSubscriptionPurchase("storeerror")
            listener?.onPurchaseError(false)
        }
        purchaseInProgress = false
    }

    /**
     * On failure the previous details stay and the listener is not called; on success a
     * ProductPrice is published for each product before notifying.
     */
    private fun onProductDetailsResult(billingResult: BillingResult, productDetailsListTemp: MutableList<ProductDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productDetailsList.clear()
            productDetailsListTemp.forEach {
                productDetailsList.add(it)

                PurchaseManager.setProductPrice(toSubscriptionInfo(it))
            }
            listener?.onProductDetailsLoaded(true)
        } else {
            Log.e(tag, "queryProductDetailsAsync billingResult:${billingResult.responseCode}")
        }
    }

    /**
     * The local purchaseList shadows the field, so this.purchaseList is the held list. The local
     * list gathers unacknowledged subscriptions, and only while PurchaseManager reports no
     * purchase in progress; the first of them goes to handlePurchase. When isRestore is true, the
     * raw result is shown as a toast on the main thread.
     */
    private fun onQueryPurchasesResult(isRestore: Boolean, billingResult: BillingResult, purchasedList: MutableList<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchaseList.clear()
            val purchaseList = arrayListOf<Purchase>()
            purchasedList.forEach {
                if (it.isAcknowledged && it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    this.purchaseList.add(it)
                    setHasUnacknowledgedPurchase(true)
                }
                if (!it.isAcknowledged) {
                    if (storeProductType.contentEquals(BillingClient.ProductType.SUBS) && !PurchaseManager.isPurchaseInProgress()) {
                        purchaseList.add(it)
                    }
                }
            }
            val purchase = purchaseList.firstOrNull()
            if (purchase != null) {
                handlePurchase(purchase)
            }
            if (isRestore) {
                MainHandler.post{
                    logPurchases(purchasedList)
                }
            }
        } else {
            Log.e(tag, "queryPurchasesAsync billingResult:${billingResult.responseCode}")
        }
    }

    private fun logPurchases(purchases: List<Purchase>) {
        ToastUtil.show(purchases.toString())
    }

    /**
     * Hands the product id and token to PurchaseCache; handlePurchase reads the token back with
     * getPurchaseToken for the same id.
     */
    protected fun savePurchaseState(subscriptionState:PurchaseState, token: String, productId: String) {
        setState (subscriptionState)
        this.token = token
        PurchaseCache.setProductId(productId, this.token)
    }

    fun queryPurchases(isRestore: Boolean) {
        val builder = QueryPurchasesParams.newBuilder().setProductType(storeProductType)
        val queryPurchaseParams = builder.build()
        billingClient.queryPurchasesAsync(queryPurchaseParams) { billingResult, purchaseList ->
            onQueryPurchasesResult(isRestore, billingResult, purchaseList)
        }
    }

    /**
     * Any history record marks the user as not a first-time buyer, and an empty or null list
     * records no history. A failed query changes neither flag, but the listener is still told the
     * check finished.
     */
    private fun onPurchaseHistoryResult(billingResult: BillingResult, list: List<*>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (list != null && list.size > 0) {
                setFirstPurchase(false)
                PurchaseManager.setNoPurchaseHistory(false)
            } else {
                PurchaseManager.setNoPurchaseHistory(true)
            }
        }
        MainHandler.post {
            notifyHistoryChecked()
        }
    }
    fun queryPurchaseHistory() {
        val recordParams = QueryPurchaseHistoryParams.newBuilder().setProductType(storeProductType).build()
        billingClient.queryPurchaseHistoryAsync(recordParams, object : PurchaseHistoryResponseListener {
            override fun onPurchaseHistoryResponse(billingResult: BillingResult, list: MutableList<PurchaseHistoryRecord>?) {
                onPurchaseHistoryResult(billingResult, list)
            }
        })
    }

    private fun BillingManagerFlavor.notifyHistoryChecked() {
        listener?.onPurchaseHistoryChecked()
    }

    /**
     * Restores status for the first held purchase, so hasPurchase must be true or the token
     * assertion throws. A valid result triggers acknowledgement, and success is reported only when
     * acknowledgement returns true. An invalid result, a failed container or a thrown error all
     * give onRestoreFailed(-1, "servererror").
     */
    override fun restoreVipStatus() {
        val iapToken = getPurchaseToken()
        val productId = getProductId()
        val u1 = PurchaseApiClient.restoreSubscription(productId, iapToken!!).observeOnIoThread()
        u1.observeOnMainThread().G({ subscriptionRestore: ResultContainer<SubscriptionRestoreModel> ->
                if ( subscriptionRestore.isSuccess() ) {
                    if (subscriptionRestore.result!!.isValid) {
                        PurchaseManager.analytics().sendSubscriptionRestore()
                        PurchaseManager.acknowledge(object: j2<Boolean> {
                            override fun a(acknowledge: Boolean) {
                                if (acknowledge) {
                                    PurchaseManager.purchaseStateSubject().onNext(true)
                                    listener?.onRestoreSucceeded(1, "notUsed")
                                }
                            }
                        } )
                    } else {
                        PurchaseManager.analytics().sendExceptionForSubscriptionRestore("servererror")
                        listener?.onRestoreFailed(-1, "servererror")
                    }
                } else {
                    PurchaseManager.analytics().sendExceptionForSubscriptionRestore("servererror")
                    checkNotNull(subscriptionRestore.error)
                    listener?.onRestoreFailed( -1, "servererror")
                }
            }, { throwable: Throwable ->
                PurchaseManager.analytics().sendExceptionForSubscriptionRestore("servererror")
                listener?.onRestoreFailed( -1, "servererror")
            })
    }
}
