/*
 * Runs subscription purchases against Google Play Billing and a server that prepares, verifies and
 * restores them. initialize builds the BillingClient and connects. Server product lists fetched by
 * the promotion-code calls feed updateProductModels, which maps product ids to year, month,
 * promotion and test slots and then asks Play for ProductDetails to fill those slots and
 * PriceFormatter's price models. Purchase and upgrade calls check their slot and the in-progress
 * flag, verify any unacknowledged purchase first, and otherwise launch the billing flow; Play
 * reports back through purchasesUpdatedListener, and handlePurchase verifies each new purchase
 * with the server. initialize must run before any other call because billingClient and
 * storeProductType are lateinit.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyModel

import io.reactivex.Maybe
import io.reactivex.Single

import unnamed.BillingSetupListener
import unnamed.BillingUpdater
import unnamed.MainThreadPoster
import unnamed.PurchaseLogger
import unnamed.PurchaseQueryParams
import unnamed.PurchaseRepository
import unnamed.PurchaseUpdateListener
import unnamed.RxUtils
import unnamed.SubscriptionModel
import unnamed.SubscriptionStorage
import unnamed.ToastUtils

class SubscriptionBillingManager : BillingManager() {
    /**
     * Set true by queryPurchases once any acknowledged, purchased item is found, and reset to
     * false on each successful billing setup.
     */
    private var purchaseRestored = false
    private var billingUpdater: BillingUpdater? = null
    /**
     * lateinit and assigned only in initialize, so release and every query throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Play product type given to initialize; it decides which ids buildQueryProductList asks for
     * and whether queryPurchases keeps unacknowledged purchases for verification.
     */
    private lateinit var storeProductType: String

    /**
     * Each slot is filled by queryProductDetails when a returned id matches that slot's model id;
     * purchase and upgrade calls refuse to start while their slot is null.
     */
    private var yearProductDetails: ProductDetails? = null
    private var yearPromotionProductDetails: ProductDetails? = null
    private var monthProductDetails: ProductDetails? = null
    private var testSixMonthProductDetails: ProductDetails? = null
    /**
     * Blocks a second purchase or upgrade: set true just before launchBillingFlow and cleared
     * whenever Play reports a purchase update, whatever its result.
     */
    private var purchaseInProgress = false

    /**
     * Every model from the last server product list, products first and then price products; their
     * ids become the extra ids sent to queryProductDetails.
     */
    private val productModels = mutableListOf<SubscriptionProductModel>()
    /**
     * Slot models start empty and are replaced by updateProductModels; their productId values
     * decide which ProductDetails lands in which slot.
     */
    private var yearPriceModel = SubscriptionProductModel()
    private var monthPriceModel = SubscriptionProductModel()
    private var yearModel = SubscriptionProductModel()
    private var yearPromotionModel = SubscriptionProductModel()
    private var monthModel = SubscriptionProductModel()
    private var testSixMonthModel = SubscriptionProductModel()

    /**
     * Rebuilt from scratch on each successful product details query.
     */
    private val productDetailsList = mutableListOf<ProductDetails>()
    /**
     * Acknowledged, purchased items from the last successful queryPurchases; index 0 backs
     * getPurchasedProductId and getPurchaseToken2.
     */
    private val ownedPurchases = mutableListOf<Purchase>()

    /**
     * Connection callbacks for startConnection: success marks connected, resets the restored flag
     * and calls refreshState before the connection result is posted to the main thread.
     */
    private val billingListener = object : BillingSetupListener() {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                setConnected(true)
                setPurchaseRestored(false)
                tag()
                refreshState()
                MainThreadPoster.post {
                    callback?.onConnectionChanged(true)
                }
            } else {
                // Failure marks the manager disconnected and posts false; no new connection
                // attempt is started here.
                setConnected(false)
                Log.e(tag(), "onBillingSetupFinished billingResult:${billingResult.responseCode}")
                MainThreadPoster.post {
                    callback?.onConnectionChanged(false)
                }
            }
        }

        // Unlike setup, the disconnect callback is called directly on the calling thread instead
        // of being posted through MainThreadPoster.
        override fun onBillingServiceDisconnected() {
            setConnected(false)
            Log.e(tag(), "onBillingServiceDisconnected")
            callback?.onDisconnect()
        }
    }

    /**
     * Receives Play results for launched billing flows: OK sends each purchase through
     * handlePurchase, a cancel and every other code go to their own callbacks, and every path
     * clears purchaseInProgress so a new purchase can start.
     */
    private val purchasesUpdatedListener = PurchaseUpdateListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null purchase list under OK does nothing except clear the in-progress flag below.
            purchases?.forEach { purchase ->
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback?.onPurchaseCanceled()
        } else {
            Log.w(tag(), "purchasesUpdatedListener billingResult:${billingResult.responseCode}")
            // Any code other than OK or a cancel counts as a store error and passes false to
            // onPurchaseError, unlike the pre-launch checks, which pass true.
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(false)
        }
        purchaseInProgress = false
    }

    /**
     * Asks Play for details of every id from buildQueryProductList, then sorts the results into
     * slots by comparing each product id with the slot models set by updateProductModels.
     */
    fun queryProductDetails(productIdList: List<String>) {
        val products = buildQueryProductList(productIdList)
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        billingClient.queryProductDetailsAsync(params) { billingResult, queryProductDetailResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                tag()
                PriceFormatter.productDetailsLoaded().set(true)

                // Slots are cleared before refilling, so an id missing from this result leaves its
                // slot null and a later purchase of that type fails with onPurchaseError(true).
                productDetailsList.clear()
                yearProductDetails = null
                yearPromotionProductDetails = null
                testSixMonthProductDetails = null
                monthProductDetails = null

                for (productDetails in queryProductDetailResult.productDetailsList) {
                    tag()
                    productDetails.toString()
                    productDetailsList.add(productDetails)

                    val productId = productDetails.productId
                    // The first matching branch wins: if two slot models share an id, only the
                    // earlier slot receives the details.
                    when {
                        productId == yearModel.productId -> {
                            yearProductDetails = productDetails
                            val model = buildSubscriptionModel(SubscriptionType.ONE_YEAR, productDetails)
                            PriceFormatter.putSubscriptionModel(model)
                        }
                        productId == yearPromotionModel.productId -> {
                            yearPromotionProductDetails = productDetails
                            val model = buildSubscriptionModel(SubscriptionType.ONE_YEAR_PROMOTION, productDetails)
                            PriceFormatter.putSubscriptionModel(model)
                        }
                        productId == monthModel.productId -> {
                            monthProductDetails = productDetails
                            val model = buildSubscriptionModel(SubscriptionType.ONE_MONTH, productDetails)
                            PriceFormatter.putSubscriptionModel(model)
                        }
                        productId == testSixMonthModel.productId -> {
                            testSixMonthProductDetails = productDetails
                            val model = buildSubscriptionModel(SubscriptionType.TEST_SIX_MONTH, productDetails)
                            PriceFormatter.putSubscriptionModel(model)
                        }
                    }
                }

                // A second pass over the same results fills the price models; one ProductDetails
                // can feed both a slot and a price model when their ids coincide.
                for (productDetails in queryProductDetailResult.productDetailsList) {
                    val productId = productDetails.productId
                    when {
                        productId == yearPriceModel.productId -> {
                            PriceFormatter.putPriceModel(
                                buildSubscriptionModel(
                                    SubscriptionType.ONE_YEAR, productDetails)
                            )
                        }

                        productId == monthPriceModel.productId -> {
                            PriceFormatter.putPriceModel(
                                buildSubscriptionModel(
                                    SubscriptionType.ONE_MONTH, productDetails)
                            )
                        }
                    }
                }

                // Only a successful query reports onProductsLoaded; a failed one is logged and the
                // callback hears nothing.
                callback?.onProductsLoaded(true)
            } else {
                Log.e(tag(), "queryProductDetailsAsync billingResult:${billingResult.responseCode}")
            }
        }
    }

    /**
     * Refreshes ownedPurchases from Play and verifies at most one unacknowledged subscription
     * purchase; isNeedLog also shows the raw list through ToastUtils on the main thread.
     */
    fun queryPurchases(isNeedLog: Boolean) {
        tag()
        val params = PurchaseQueryParams.newBuilder()
            .setProductType(storeProductType)
            .build()

        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                tag()
                // Cleared only on success, so a failed query keeps the previous owned list.
                ownedPurchases.clear()

                val noActivePurchases = mutableListOf<Purchase>()
                for (purchase in purchaseList) {
                    tag()
                    purchase.toString()
                    // An acknowledged PURCHASED item counts as owned; an unacknowledged one is
                    // kept for verification only when the type is SUBS and PriceFormatter does not
                    // already report a subscription.
                    if (purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        ownedPurchases.add(purchase)
                        setPurchaseRestored(true)
                    }
                    if (!purchase.isAcknowledged && storeProductType.contentEquals(BillingClient.ProductType.SUBS) && !PriceFormatter.isSubscribed()) {
                        noActivePurchases.add(purchase)
                    }
                }

                // Only the first pending purchase is handled per query; the rest wait for a later
                // query.
                noActivePurchases.firstOrNull()?.let {
                    handlePurchase(it)
                }

                if (isNeedLog) {
                    MainThreadPoster.post {
                        ToastUtils.log(purchaseList.toString())
                    }
                }
            } else {
                Log.e(tag(), "queryPurchasesAsync billingResult:${billingResult.responseCode}")
            }
        }
    }

    /**
     * Order matters: the callback and storeProductType are set before the client connects, because
     * the setup listener and later queries read them.
     */
    override fun initialize(activity: Activity, storeProductType: String, callback: BillingManager.Callback?) {
        attachActivity(activity)
        callback?.let { setCallback(it) }
        this.storeProductType = storeProductType

        // Stops any previous BillingUpdater, builds a fresh one and hands it to the client as its
        // purchase listener.
        val purchaseListener = createPurchaseListener()
        billingClient = BillingClient
            .newBuilder(activity)
            .setListener(purchaseListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        billingClient.startConnection(billingListener)
    }

    /**
     * Ends the Play connection, drops the callback so late async results notify no one, and stops
     * the purchase listener wrapper.
     */
    override fun release() {
        billingClient.endConnection()
        setCallback(null)
        tag()
        releaseBillingUpdater()
    }

    fun setPurchaseRestored(restored: Boolean) {
        purchaseRestored = restored
    }

    /**
     * Depends only on the flag, not on the storeProductType given to initialize.
     */
    override fun getStoreProductType(isSubscription: Boolean): String {
        return when (isSubscription) {
            true -> BillingClient.ProductType.SUBS
            else -> BillingClient.ProductType.INAPP
        }
    }

    override fun hasOwnedPurchases(): Boolean {
        return ownedPurchases.size > 0
    }

    /**
     * Sets state and token, then saves token() under productId so handlePurchase can read it back
     * from SubscriptionStorage once the in-memory token is empty.
     */
    protected fun updatePurchaseState(state: BillingManager.PurchaseState, token: String, productId: String) {
        setPurchaseState(state)
        setToken(token)
        SubscriptionStorage.saveStoredToken(productId, token())
    }

    override fun getPurchasedProductId(): String {
        // Empty string when nothing is owned; otherwise the first product id of the first owned
        // purchase.
        return if (ownedPurchases.isEmpty()) "" else {
            getFirstProductId(ownedPurchases[0])
        }
    }

    /**
     * Null when nothing is owned; restorePurchases relies on this being non-null.
     */
    override fun getPurchaseToken2(): String? {
        return if (ownedPurchases.isEmpty()) null else ownedPurchases[0].purchaseToken
    }

    override fun attachApplication(application: Application) {
    }

    /**
     * Guards run in a fixed order: slot details, activity, prepare token, in-progress flag. Each
     * failure ends the call with onPurchaseError, and only the in-progress case passes false.
     */
    override fun purchaseSubscription(activity: FragmentActivity?, targetSub: SubscriptionType, prepareToken: String) {
        // Any type not listed, such as ONE_MONTH, falls back to the month slot.
        val productDetails: ProductDetails? = when (targetSub) {
            SubscriptionType.ONE_YEAR -> yearProductDetails
            SubscriptionType.ONE_YEAR_PROMOTION -> yearPromotionProductDetails
            SubscriptionType.TEST_SIX_MONTH -> testSixMonthProductDetails
            else -> monthProductDetails
        }
        if (productDetails == null) {
            Log.w(tag(), "call purchase - cannot find : ${targetSub.productId()}")
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            return
        }

        if (activity == null) {
            callback?.onPurchaseError(true)
            return
        }

        if (prepareToken.isEmpty()) {
            Log.w(tag(), "call purchase : prepareToke is empty")
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            return
        }

        if (purchaseInProgress) {
            callback?.onPurchaseError(false)
            return
        }

        val params = PurchaseQueryParams.newBuilder()
            .setProductType(storeProductType)
            .build()

        // Checks Play for unacknowledged purchases first: if any exist, the first one is verified
        // and no new flow is launched.
        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val noActivePurchases = mutableListOf<Purchase>()
                for (purchase in purchaseList) {
                    // Unlike queryPurchases, this keeps every unacknowledged item whatever its
                    // state, and whether or not PriceFormatter reports a subscription.
                    if (purchase.isAcknowledged) {
                        continue
                    }

                    Log.w(tag(), "queryPurchase no act:$purchase")
                    noActivePurchases.add(purchase)
                }
                noActivePurchases.firstOrNull()?.let { handlePurchase(it) }

                if (noActivePurchases.isEmpty()) {
                    launchPurchaseFlow(activity, targetSub, prepareToken, null, productDetails)
                }
            } else {
                // If the query itself fails, the flow is still launched, with no old purchase
                // token.
                launchPurchaseFlow(activity, targetSub, prepareToken, null, productDetails)
            }
        }
    }

    /**
     * Fetches the server product list for the code and, on success, rebuilds the slot models and
     * product details; a failure or an error reports onProductsLoaded(false) on the main thread.
     */
    override fun redeemPromotionCode(promotionCode: String) {
        RxUtils.observeOnMain(RxUtils.subscribeOnIo(PurchaseRepository.getProductList(promotionCode)))
            .subscribe(
                {
                    if (it.isSuccess) {
                        updateProductModels(it.result as SubscriptionProductListModel)
                    } else {
                        MainThreadPoster.post {
                            callback?.onProductsLoaded(false)
                        }
                    }
                },
                {
                    MainThreadPoster.post {
                        callback?.onProductsLoaded(false)
                    }
                }
            )

        // Runs right away, alongside the server request, not after it finishes.
        queryPurchases(false)
    }

    /**
     * Same request as redeemPromotionCode, but a server-reported failure goes to
     * onProductQueryFailed with the error message or an empty string, and owned purchases are not
     * queried again.
     */
    override fun checkPromotionCode(promotionCode: String) {
        RxUtils.observeOnMain(RxUtils.subscribeOnIo(PurchaseRepository.getProductList(promotionCode)))
            .subscribe(
                { it ->
                    if (it.isSuccess) {
                        tag()
                        it.result.toString()
                        updateProductModels(it.result as SubscriptionProductListModel)
                    } else {
                        MainThreadPoster.post {
                            callback?.onProductQueryFailed(false, it.error?.message ?: "")
                        }
                    }
                },
                {
                    MainThreadPoster.post {
                        callback?.onProductsLoaded(false)
                    }
                }
            )
    }

    /**
     * Sends the first owned purchase to the server for restore. A null activity returns silently,
     * and the !! below requires hasOwnedPurchases() to be true, otherwise it throws
     * NullPointerException.
     */
    override fun restorePurchases(activity: FragmentActivity?) {
        activity ?: return

        val token = getPurchaseToken2()!!
        val productId = getPurchasedProductId()

        RxUtils.observeOnMain(RxUtils.subscribeOnIo(PurchaseRepository.restoreSubscription(productId, token)))
            .subscribe(
                { response ->
                    if (response.isSuccess) {
                        response.result.toString()
                        if ((response.result as SubscriptionRestoreModel).isValid) {
                            PriceFormatter.tracker().sendRestoreSuccess()
                            // Only a true result from checkSubscription publishes true on the
                            // subscription subject and fires onEvent(1, ...); a false result sends
                            // nothing to the callback.
                            PriceFormatter.checkSubscription { flag: Boolean? ->
                                if (flag!!) {
                                    PriceFormatter.subscriptionSubject().onNext(true)
                                    callback?.onEvent(1, "notUsed")
                                }
                            }
                        } else {
                            // An invalid restore, a server failure and a thrown error all end in
                            // onRestoreFailed(-1, "servererror") with a matching tracker event.
                            PriceFormatter.tracker().sendRestoreFailure("servererror")
                            (response.result as SubscriptionRestoreModel).message
                            callback?.onRestoreFailed(-1, "servererror")
                        }

                    } else {
                        PriceFormatter.tracker().sendRestoreFailure("servererror")
                        response.error!!.message
                        callback?.onRestoreFailed(-1, "servererror")
                    }
                },
                {
                    PriceFormatter.tracker().sendRestoreFailure("servererror")
                    it.toString()
                    callback?.onRestoreFailed(-1, "servererror")
                }
            )
    }

    /**
     * Upgrade path: PriceFormatter's upgrade policy must allow fromSub to targetSub, and only
     * ONE_YEAR_PROMOTION has a slot here, so any other target fails with onPurchaseError(true).
     */
    override fun upgradeSubscription(activity: FragmentActivity?, fromSub: SubscriptionType?, targetSub: SubscriptionType, prepareToken: String) {
        if (fromSub == null || !PriceFormatter.upgradePolicy().canUpgrade(fromSub, targetSub)) {
            Log.w(tag(), "call purchase - upgrade not available : from($fromSub) to($targetSub)")
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            return
        }

        val productDetails: ProductDetails? = when (targetSub) {
            SubscriptionType.ONE_YEAR_PROMOTION -> yearPromotionProductDetails
            else -> null
        }
        if (productDetails == null) {
            Log.w(tag(), "call purchase - cannot find : ${targetSub.productId()}")
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            return
        }

        if (activity == null) {
            callback?.onPurchaseError(true)
            return
        }

        if (prepareToken.isEmpty()) {
            Log.w(tag(), "call purchase : prepareToke is empty")
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            return
        }

        if (purchaseInProgress) {
            callback?.onPurchaseError(false)
            return
        }

        val params = PurchaseQueryParams.newBuilder()
            .setProductType(storeProductType)
            .build()

        // Unlike purchaseSubscription, a failed query ends with an error instead of launching,
        // because the old purchase token is needed for the replacement.
        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Takes the token of the first listed purchase, acknowledged or not, as the
                // purchase being replaced.
                var prePurchase: String? = null
                for (purchase in purchaseList) {
                    if (purchase.purchaseToken != null) {
                        prePurchase = purchase.purchaseToken
                        break
                    }
                }

                val noActivePurchases = mutableListOf<Purchase>()
                for (purchase in purchaseList) {
                    if (purchase.isAcknowledged) {
                        continue
                    }

                    Log.w(tag(), "queryPurchase no act:$purchase")
                    noActivePurchases.add(purchase)
                }
                noActivePurchases.firstOrNull()?.let { handlePurchase(it) }

                // The flow starts only when nothing is pending; otherwise the first pending
                // purchase is verified instead.
                if (noActivePurchases.isEmpty()) {
                    launchPurchaseFlow(activity, targetSub, prepareToken, prePurchase, productDetails)
                }
            } else {
                Log.w(tag(), "call purchase : prePurchase is empty")
                PriceFormatter.tracker().sendPurchaseFailure("storeerror")
                callback?.onPurchaseError(true)
            }
        }
    }

    /**
     * Stopping the old updater first keeps a single listener wrapper alive across repeated
     * initialize calls.
     */
    private fun createPurchaseListener(): BillingUpdater {
        releaseBillingUpdater()
        val listener = BillingUpdater(purchasesUpdatedListener)
        billingUpdater = listener
        return listener
    }

    private fun launchPurchaseFlow(
        activity: FragmentActivity,
        targetSub: SubscriptionType,
        prepareToken: String,
        prePurchase: String?,
        productDetails: ProductDetails
    ) {
        // The prepare token is saved before launch so handlePurchase can send it with the
        // verification after Play returns.
        updatePurchaseState(BillingManager.PurchaseState.PREPARE, prepareToken, targetSub.productId())

        // Uses the first offer's token only; a product with no offers fails here, before anything
        // is launched.
        val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken
        if (offerToken == null) {
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            return
        }
        val params = buildBillingFlowParams(productDetails, prePurchase, offerToken)

        tag()
        productDetails.toString()
        // Set before launch; purchasesUpdatedListener clears it when Play reports the outcome.
        purchaseInProgress = true
        val result = billingClient.launchBillingFlow(activity, params)
        // A failed launch reports a store error and a failure log entry; on success the callback
        // hears onBillingFlowLaunched, and the purchase result arrives later through
        // purchasesUpdatedListener.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(tag(), "purchase fail!! responseCode = ${result.responseCode}")
            PriceFormatter.tracker().sendPurchaseFailure("storeerror")
            callback?.onPurchaseError(true)
            PurchaseLogger.failureLogger.report(PurchaseFail.SERVER_SUB_BILLING_FLOW_FAIL.msg, result.toString())
        } else {
            tag()
            result.toString()
            callback?.onBillingFlowLaunched()
        }
    }

    /**
     * Verifies a PURCHASED, unacknowledged purchase with the server; pending or already
     * acknowledged purchases are ignored.
     */
    private fun handlePurchase(purchase: Purchase) {
        tag()
        purchase.toString()
        val productId = getFirstProductId(purchase)
        // If the in-memory token is empty, falls back to the token saved for this product id by
        // updatePurchaseState.
        if (token().isEmpty()) {
            setToken(SubscriptionStorage.getStoredToken(productId))
        }

        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                // Chain: use token() as the prepare token, or ask the server to prepare one when
                // it is empty; then verify productId, Play's purchase token and that prepare
                // token.
                val verifyMaybe = Single.just<String>(token())
                    .flatMapMaybe { prepareToken ->
                        when (prepareToken.isEmpty()) {
                            true -> {
                                PurchaseRepository.prepareSubscription(productId)
                                    .flatMapMaybe { prepare ->
                                        when (prepare.isSuccess) {
                                            // A successful prepare with no model or no token
                                            // yields an empty string, which is still sent to
                                            // verification; an unsuccessful prepare emits nothing,
                                            // so verification never runs.
                                            true -> Maybe.just((prepare.result as SubscriptionPrepareModel?)?.prepareToken ?: "")
                                            else -> Maybe.empty<String>()
                                        }
                                    }
                            }

                            else -> Maybe.just(prepareToken)
                        }
                    }
                    .flatMap { realPrepareToken ->
                        val purchaseToken = purchase.purchaseToken
                        PurchaseRepository
                            .verifySubscription(productId, purchaseToken, realPrepareToken)
                            .toMaybe()
                    }
                    .onErrorComplete()

                // The onErrorComplete above turns an error in the prepare or verify step into
                // completion with no value.
                RxUtils.observeOnMain(RxUtils.subscribeOnIo(verifyMaybe))
                    .subscribe(
                        {
                            if (it.isSuccess) {
                                tag()
                                it.result.toString()
                                val model = it.result as SubscriptionVerifyModel?
                                model?.let {
                                    // Valid: stores an empty token for this product, publishes
                                    // true, and reports success only if checkSubscription
                                    // confirms; the tracker calls run either way.
                                    if (it.isValid) {
                                        updatePurchaseState(
                                            BillingManager.PurchaseState.NONE,
                                            "",
                                            productId
                                        )
                                        PriceFormatter.subscriptionSubject().onNext(true)
                                        PriceFormatter.checkSubscription { flag: Boolean? ->
                                            if (flag!!) {
                                                callback?.onPurchaseSuccess()
                                            } else {
                                                callback?.onPurchaseError(true)
                                            }
                                        }

                                        PriceFormatter.tracker().setPurchaseFlag(PriceFormatter.purchaseFlags().first)
                                        PriceFormatter.tracker().setProductId(productId)
                                        PriceFormatter.tracker().sendPurchaseSuccess()
                                    } else {
                                        // The server answered but judged the purchase invalid;
                                        // this is reported separately from request failures.
                                        PriceFormatter.tracker().sendPurchaseFailure("servererror")
                                        callback?.onPurchaseError(true)
                                        PurchaseLogger.failureLogger.report(
                                            PurchaseFail.SERVER_SUB_VERIFY_RESULT_FAIL.msg,
                                            "status(${it.status}), purchase($purchase)"
                                        )
                                    }
                                }

                            } else {
                                // A non-success server response logs the error message, or the
                                // whole response when there is none.
                                Log.w(tag(), it.error?.message ?: it.toString())
                                PriceFormatter.tracker().sendPurchaseFailure("servererror")
                                callback?.onPurchaseError(true)
                                PurchaseLogger.failureLogger.report(PurchaseFail.SERVER_SUB_VERIFY_INTERNAL_ERROR.msg, "error(${it.error}), purchase($purchase)")
                            }
                        },
                        {
                            Log.w(tag(), "$it")
                            PriceFormatter.tracker().sendPurchaseFailure("servererror")
                            callback?.onPurchaseError(true)
                            PurchaseLogger.failureLogger.report(PurchaseFail.SERVER_SUB_VERIFY_HTTP_FAIL.msg, "error(${it.message}), purchase($purchase)")
                        }
                    )
            }
        }
    }

    /**
     * True when any pricing phase of the offer costs zero micros, which marks a free trial here.
     */
    private fun hasFreeTrialPhase(pricingPhases: ProductDetails.SubscriptionOfferDetails): Boolean {
        for (phase in pricingPhases.pricingPhases.pricingPhaseList) {
            if (phase.priceAmountMicros == 0L) return true
        }
        return false
    }

    /**
     * Stops and drops the current updater; does nothing when none is set.
     */
    private fun releaseBillingUpdater() {
        billingUpdater?.stop()
        billingUpdater = null
    }

    /**
     * SUBS asks for every SubscriptionType id followed by the extra ids, INAPP only for the extra
     * ids, and any other type gets an empty list; ids are not de-duplicated.
     */
    private fun buildQueryProductList(moreSkuList: List<String>): ArrayList<QueryProductDetailsParams.Product> {
        val products = ArrayList<QueryProductDetailsParams.Product>()
        if (storeProductType == BillingClient.ProductType.SUBS) {
            for (product in SubscriptionType.entries) {
                val shortProduct = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product.productId())
                    .setProductType(storeProductType)
                    .build()
                products.add(shortProduct)
            }
            if (!moreSkuList.isEmpty()) {
                for (sku in moreSkuList) {
                    val shortProduct = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(storeProductType)
                        .build()
                    products.add(shortProduct)
                }
            }
        } else if (storeProductType == BillingClient.ProductType.INAPP) {
            if (!moreSkuList.isEmpty()) {
                for (sku in moreSkuList) {
                    val shortProduct = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(storeProductType)
                        .build()
                    products.add(shortProduct)
                }
            }
        }
        return products
    }

    // Converts an ISO 8601 billing period (e.g. "P1W", "P14D", "P1M") into days.
    private fun parseBillingPeriodDays(billingPeriod: ProductDetails.PricingPhase): Int {
        // "P1W" gives 7, "P14D" gives 14 and "P1M" gives 30; "P1M2D" loops twice for 1*30 + 2*1 =
        // 32. Units other than W and M count as one day each.
        val billingPeriodString = billingPeriod.billingPeriod
        val value = billingPeriodString.last()
        val units = billingPeriodString.removePrefix("P")
        var period = 0
        var strRemaining = units
        while (strRemaining.isNotEmpty()) {
            val digits = strRemaining.takeWhile { it.isDigit() }
            // parseInt throws NumberFormatException when a unit letter is not preceded by digits.
            val n = Integer.parseInt(digits)
            strRemaining = strRemaining.drop(digits.length)
            val unit = strRemaining.take(1)
            strRemaining = strRemaining.drop(1)
            var perDays = 1
            if (unit == "W") {
                perDays *= 7
            } else if (unit == "M") {
                perDays *= 30
            }
            period += n * perDays
        }
        return period
    }

    private fun fillPriceInfo(pricingPhase: ProductDetails.PricingPhase, model: SubscriptionModel) {
        // Micros to units, then rounded to two decimals: 4990000 gives 4.99; 1234567 gives
        // 1.234567, round(123.4567) is 123, so 1.23.
        model.setPrice(pricingPhase.priceAmountMicros / 1000.0 / 1000.0)
        model.setPrice(Math.round(model.getPrice() * 100) / 100.0)
        model.setCurrency(pricingPhase.priceCurrencyCode)
    }

    /**
     * Each offer without a free phase overwrites the price, so the last phase of the last such
     * offer wins; the first offer with a free phase sets the trial days from its free phase and
     * the price from its paid phases, then stops. Example: offers [P1M 4.99] then [P7D free, P1M
     * 4.99] give price 4.99 and 7 trial days.
     */
    private fun buildSubscriptionModel(product: SubscriptionType, productDetails: ProductDetails): SubscriptionModel {
        val resultModel = SubscriptionModel(product)
        resultModel.setProductId(productDetails.productId)

        // !! throws when the product has no subscription offers, as with an in-app product.
        for (offer in productDetails.subscriptionOfferDetails!!) {
            val pricingPhases = offer.pricingPhases
            if (!hasFreeTrialPhase(offer)) {
                for (pricingPhase in pricingPhases.pricingPhaseList) {
                    fillPriceInfo(pricingPhase, resultModel)
                }
            } else {
                for (pricingPhase in pricingPhases.pricingPhaseList) {
                    if (pricingPhase.priceAmountMicros == 0L) {
                        resultModel.setBillingPeriodDays(parseBillingPeriodDays(pricingPhase))
                    } else {
                        fillPriceInfo(pricingPhase, resultModel)
                    }
                }
                break
            }
        }

        return resultModel
    }

    /**
     * Builds params for one product and the given offer; a non-null prePurchase turns the flow
     * into a replacement of that old purchase.
     */
    private fun buildBillingFlowParams(productDetails: ProductDetails, prePurchase: String?, offerToken: String): BillingFlowParams {
        val productParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
        )

        // Upgrading from an existing subscription: replacement mode 6 (deferred)
        prePurchase?.let {
            val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(it)
                .setSubscriptionReplacementMode(6)
                .build()
            productParams.setSubscriptionUpdateParams(updateParams)
        }

        return productParams.build()
    }

    /**
     * Empty string when the purchase lists no products.
     */
    private fun getFirstProductId(purchase: Purchase): String {
        return if (purchase.products.size > 0) purchase.products[0] else ""
    }

    /**
     * Rebuilds slot models from a server list, then queries Play for every listed id.
     */
    private fun updateProductModels(productListModel: SubscriptionProductListModel) {
        productModels.clear()
        productModels.addAll(productListModel.products)
        productModels.addAll(productListModel.priceProducts)

        // Promotion and test ids go to their own slots; any other product goes to the year slot
        // when periodDays is 365, or to the month slot otherwise (30 or 180 alike). Later entries
        // overwrite earlier ones in the same slot.
        for (model in productListModel.products) {
            val productId = model.productId
            when (productId) {
                SubscriptionType.ONE_YEAR_PROMOTION.productId() -> yearPromotionModel = model
                SubscriptionType.TEST_SIX_MONTH.productId() -> testSixMonthModel = model
                else -> {
                    if (model.periodDays == 365) {
                        yearModel = model
                    } else {
                        monthModel = model
                    }
                }
            }
        }

        // Price products split the same way, by periodDays alone.
        for (model in productListModel.priceProducts) {
            if (model.periodDays == 365) {
                yearPriceModel = model
            } else {
                monthPriceModel = model
            }
        }

        // Hands the whole list to PriceFormatter before the Play query, which then sends every
        // product and price id as an extra id.
        PriceFormatter.setProductListModel(productListModel)

        val skuList: List<String> = productModels
            .toList()
            .map { it.productId }
        queryProductDetails(skuList)
    }
}
