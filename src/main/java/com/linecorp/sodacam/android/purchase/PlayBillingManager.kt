/*
 * Connects to the Google Play Billing client, loads the subscription catalogue from the app server
 * and the matching store product details, and drives subscription purchase, plan change and
 * restore. purchase2 must run first: it builds the client, and a successful setup starts
 * loadProducts, whose server list goes to applyProductList and then queryProductDetails, which
 * fills the per-plan ProductDetails fields. subscribe2 and changeSubscription check owned
 * purchases before opening the store UI. Store results come back through purchasesUpdatedListener
 * into handlePurchase, which verifies each new purchase with the server over RxJava. The prepare
 * token travels through sku and PurchaseTokenStore, and results reach the UI through listener.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.json.SubscriptionPrepareModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionRestoreModel
import com.linecorp.sodacam.android.purchase.json.SubscriptionVerifyModel
import unnamed.NeloStorage
import unnamed.MainThreadRunner
import unnamed.PurchaseTokenStore
import com.android.billingclient.api.PurchasesUpdatedListener as PurchasesUpdatedCallback
import unnamed.ToggleableListener as PurchasesUpdatedRelay
import unnamed.RemoteLogger
import unnamed.RxUtils as RxSchedulerUtil
import unnamed.SubscriptionManager2 as SubscriptionApi
import unnamed.SubscriptionPriceInfo
import io.reactivex.Maybe as il7
import io.reactivex.functions.Consumer as qa2
import io.reactivex.Maybe as wk7

/**
 * Each plan is tracked twice: a server model that supplies the product ID, and the store
 * ProductDetails found for that ID. A plan can be bought only when its ProductDetails field is
 * non-null.
 */
class PlayBillingManager : BillingManager() {

    /**
     * Created anew by every purchase2 call; any method that reaches it before the first purchase2
     * throws, because it is lateinit.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Compared against "subs" and "inapp" below; it sets the product type of every purchase and
     * product-details query and decides which IDs buildProductQueryList sends.
     */
    private lateinit var storeProductType: String

    /**
     * Relay registered as the client's purchases listener; resetDisposable disables the previous
     * one before a new client is built, and restorePurchases disables and drops it.
     */
    private var disposable: PurchasesUpdatedRelay? = null

    // 구독 제품 상세 (ProductDetails)  이건 Google 스토어에서 받은 것
    private var yearProductDetails: ProductDetails? = null
    /**
     * Set by queryProductDetails when a returned ID matches promotionProductModel; it is the only
     * details changeSubscription can use.
     */
    private var promotionProductDetails: ProductDetails? = null // 프로모션용 연간 구독
    /**
     * Also used by subscribe2 for every SubscriptionType it does not map explicitly.
     */
    private var monthProductDetails: ProductDetails? = null
    /**
     * Chosen by subscribe2 for TEST_SIX_MONTH.
     */
    private var sixMonthProductDetails: ProductDetails? = null  // 6개월 구독

    /**
     * Set just before the store UI opens and cleared by purchasesUpdatedListener on any result
     * code; while it is true, subscribe2 and changeSubscription reject new requests.
     */
    private var purchaseInProgress = false

    // 서버에서 받은 제품 정보
    private var productList: MutableList<SubscriptionProductModel> = mutableListOf()

    // 1year 구독 업그레이드 예정 제품 정보
    private var yearUpgradeModel: SubscriptionProductModel = SubscriptionProductModel()

    // 1month 구독 업그레이드 예정 제품 정보
    private var monthUpgradeModel: SubscriptionProductModel = SubscriptionProductModel()

    // 1year 구독 제품 정보
    private var yearProductModel: SubscriptionProductModel = SubscriptionProductModel()

    // 1year 프로모션 구독 제품 정보
    private var promotionProductModel: SubscriptionProductModel = SubscriptionProductModel()

    // 1month 구독 제품 정보
    private var monthProductModel: SubscriptionProductModel = SubscriptionProductModel()

    // 6month 구독 제품 정보
    private var sixMonthProductModel: SubscriptionProductModel = SubscriptionProductModel()

    // Google Play 제품 상세 정보
    private var productDetailsList: MutableList<ProductDetails> = mutableListOf()

    /**
     * Set to false by a successful setup and to true by queryPurchases when an acknowledged,
     * purchased item is found.
     */
    private var restorePending = false

    /**
     * Acknowledged, purchased items from the latest successful queryPurchases, rebuilt from
     * scratch each time; the first entry feeds isReady, getCurrency and getPlanName, and through
     * them the restore request in queryProducts.
     */
    private var ownedPurchases: MutableList<Purchase> = mutableListOf()

    /**
     * Receives the outcome of the startConnection call made in purchase2.
     */
    private inner class BillingSetupListener : BillingClientStateListener {
        // On OK it marks the manager connected, clears the restore flag and starts the server
        // product load before telling the UI; on any other code it only records the failure and
        // posts onSetupFinished(false).
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                connected = true

                setRestorePending(false)
                tag
                // loadProducts is asynchronous, so product details may still be loading when
                // onSetupFinished(true) is delivered; completion is signalled separately through
                // onProductsLoaded.
                loadProducts()

                // UI 스레드에서 콜백 시작
                MainThreadRunner.post { listener?.onSetupFinished(true) }
            } else {
                connected = false
                Log.e(
                    tag, "onBillingSetupFinished billingResult:" + billingResult.responseCode
                )

                // UI 스레드에서 콜백 시작
                MainThreadRunner.post { listener?.onSetupFinished(false) }
            }
        }

        // Unlike the setup results, onDisconnect is called directly rather than posted through
        // MainThreadRunner, and no reconnect is attempted here.
        override fun onBillingServiceDisconnected() {
            connected = false
            Log.e(tag, "onBillingServiceDisconnected")

            // 즉시 콜백 호출
            listener?.onDisconnect()
        }
    }

    /**
     * One instance is reused for every startConnection call.
     */
    private val billingSetupListener = BillingSetupListener()

    /**
     * Receives store purchase results through the relay. OK hands each purchase to handlePurchase,
     * and a null list does nothing; USER_CANCELED maps to onPurchaseCancel; any other code is sent
     * as a store error with onPurchaseFail(false).
     */
    private val purchasesUpdatedListener = PurchasesUpdatedCallback { billingResult, purchaseList ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchaseList != null) {
                for (purchase in purchaseList) {
                    handlePurchase(purchase)
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 사용자 취소
            listener?.onPurchaseCancel()
        } else {
            Log.w(tag, "purchasesUpdatedListener billingResult:" + billingResult.responseCode)
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(false)
        }
        // Cleared for every result code, so a later subscribe2 or changeSubscription call is
        // accepted again.
        purchaseInProgress = false
    }


    /**
     * Disables the current relay before wrapping purchasesUpdatedListener in a new one, so the
     * manager holds at most one relay at a time.
     */
    private fun resetDisposable(): PurchasesUpdatedRelay {
        disposeDisposable()
        val newDisposable = PurchasesUpdatedRelay(purchasesUpdatedListener)
        disposable = newDisposable
        return newDisposable
    }

    /**
     * Opens the store purchase UI for one product. A non-null oldSku is the token of the purchase
     * being replaced and turns the flow into a plan change. Callers check the activity, prepare
     * token and purchaseInProgress before calling.
     */
    private fun launchBillingFlow2(
        activity: FragmentActivity,
        subscriptionType: SubscriptionType,
        prepareToken: String,
        oldSku: String?,
        productDetails: ProductDetails
    ) {

        // Stores prepareToken as sku and persists it under subscriptionType.productId() before the
        // UI opens, so handlePurchase can read it back from PurchaseTokenStore when sku is empty
        // by the time the result arrives.
        updatePurchaseState(
            BillingManager.PurchaseState.PREPARE,
            prepareToken,
            subscriptionType.productId()
        )

        // Only the first offer is used. A product without offer details yields null and fails the
        // purchase before purchaseInProgress is set.
        val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken

        if (offerToken == null) {
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            return
        }

        // 여기서 올바른 purchase flow params 를 만들어야 함
        val billingFlowParams = buildBillingFlowParams(productDetails, oldSku, offerToken)

        tag + productDetails.toString()

        // 구매 창이 열리는 시점에서 구매 프로세스 활성화
        purchaseInProgress = true

        // Google Play 구매 UI 호출
        val response = billingClient.launchBillingFlow(activity, billingFlowParams)
        // A failed launch reports onPurchaseFail(true) and a NeloStorage entry; on OK the purchase
        // outcome still arrives later through purchasesUpdatedListener.
        if (response.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(tag, "purchase fail!! responseCode = " + response.responseCode)
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            NeloStorage.report(null,
                PurchaseFail.SERVER_SUB_BILLING_FLOW_FAIL.msg
                , response.toString()
            )
        } else {
            tag + response.toString()
            listener?.onBillingFlowStarted()
        }
    }

    /**
     * Decides, from the owned purchases, whether subscribe2 may open the store UI. Any
     * unacknowledged purchase blocks the launch: only the first of them is passed to
     * handlePurchase and the new purchase is not started. If the query itself fails, the launch
     * goes ahead anyway.
     */
    private fun onQueryPurchasesForLaunch(
        activity: FragmentActivity,
        subscriptionType: SubscriptionType,
        prepareToken: String,
        productDetails: ProductDetails,
        billingResult: BillingResult,
        queryPurchases: List<Purchase?>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Process the result.
            var ack = true
            val purchaseList: MutableList<Purchase?> = ArrayList<Purchase?>()
            for (purchase in queryPurchases) {
                if (purchase!!.isAcknowledged) {
                    continue
                }
                Log.w(tag, "queryPurchase no act:$purchase")
                purchaseList.add(purchase)
                ack = false
            }

            // Example: with unacknowledged purchases A and B, only A is verified now; B waits for
            // a later query.
            val purchase = purchaseList.firstOrNull()
            purchase?.let {
                handlePurchase(it)
            }

            // ack stays true only when every returned purchase is acknowledged, which includes an
            // empty list.
            if (ack) {
                launchBillingFlow2(
                    activity,
                    subscriptionType,
                    prepareToken,
                    null,
                    productDetails
                )
            }
        } else {
            launchBillingFlow2(
                activity,
                subscriptionType,
                prepareToken,
                null,
                productDetails
            )
        }
    }

    /**
     * Refreshes ownedPurchases from the store and verifies at most one pending purchase.
     * Acknowledged PURCHASED items become owned; unacknowledged items count as new only for "subs"
     * and only while SubscriptionManager reports no subscription. checkNew also sends the whole
     * raw list to RemoteLogger on the main thread.
     */
    override fun queryPurchases(checkNew: Boolean) {
        tag
        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(storeProductType).build()

        billingClient.queryPurchasesAsync(queryPurchaseParams) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                tag
                // Cleared only on OK, so a failed query keeps the previous owned list.
                ownedPurchases.clear()
                val newPurchaseList: MutableList<Purchase?> = ArrayList<Purchase?>()
                for (purchase in purchaseList) {
                    tag + purchase.toString()

                    // Example: one acknowledged PURCHASED item and one unacknowledged item put the
                    // first into ownedPurchases and, for subs while not subscribed, hand the
                    // second to handlePurchase.
                    if (purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        ownedPurchases.add(purchase)
                        setRestorePending(true)
                    }

                    if (!purchase.isAcknowledged && storeProductType.contentEquals("subs") && !SubscriptionManager.isSubscribed()) {
                        newPurchaseList.add(purchase)
                    }
                }

                val purchase = newPurchaseList.firstOrNull()
                purchase?.let { handlePurchase(it) }

                if (checkNew) {
                    l67Post(purchaseList)
                }

            } else {
                Log.e(
                    tag, "queryPurchasesAsync billingResult:" + billingResult.responseCode
                )
            }
        }
    }

    /**
     * Moves the logging of the purchase list onto the main thread.
     */
    private fun l67Post(purchaseList: MutableList<Purchase?>?) {
        MainThreadRunner.post { logPurchases(purchaseList) }
    }

    /**
     * Logs the list's toString, which is "null" for a null list.
     */
    private fun logPurchases(purchaseList: MutableList<Purchase?>?) {
        RemoteLogger.log(
            purchaseList.toString()
        )
    }

    /**
     * Does nothing when no relay is held, and leaves the field null in both cases.
     */
    private fun disposeDisposable() {
        disposable?.disable()
        disposable = null
    }

    /**
     * Asks the store for details of the given IDs, plus every SubscriptionType ID for subs, and
     * binds each returned product to the matching server model. On OK it replaces all details,
     * publishes prices to SubscriptionManager and signals onProductsLoaded(true); on failure it
     * only logs, so the listener gets no onProductsLoaded call from this path.
     */
    fun queryProductDetails(productIdList: List<String>) {

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(buildProductQueryList(productIdList))
                .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, queryProductDetailResult ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                tag

                SubscriptionManager.processing.set(true)

                // All four plan details are cleared first, so a plan missing from this response
                // cannot be bought until a later query returns it.
                productDetailsList.clear()
                yearProductDetails = null
                promotionProductDetails = null
                sixMonthProductDetails = null
                monthProductDetails = null

                // 일반 구독 상품 처리
                for (productDetails in queryProductDetailResult) {
                    tag + productDetails.toString()
                    productDetailsList.add(productDetails)
                    // Branches compare against the server models' IDs at run time and the first
                    // match wins, so if two models share an ID only the earlier branch receives
                    // it. A product matching no model stays only in productDetailsList.
                    when (productDetails.productId) {
                        yearProductModel.productId -> {
                            yearProductDetails = productDetails
                            SubscriptionManager.updateProduct(
                                buildSubscriptionInfo(
                                    SubscriptionType.ONE_YEAR,
                                    productDetails
                                )
                            )
                        }

                        promotionProductModel.productId -> {
                            promotionProductDetails = productDetails
                            SubscriptionManager.updateProduct(
                                buildSubscriptionInfo(
                                    SubscriptionType.ONE_YEAR_PROMOTION,
                                    productDetails
                                )
                            )
                        }

                        monthProductModel.productId -> {
                            monthProductDetails = productDetails
                            SubscriptionManager.updateProduct(
                                buildSubscriptionInfo(
                                    SubscriptionType.ONE_MONTH,
                                    productDetails
                                )
                            )
                        }

                        sixMonthProductModel.productId -> {
                            sixMonthProductDetails = productDetails
                            SubscriptionManager.updateProduct(
                                buildSubscriptionInfo(
                                    SubscriptionType.TEST_SIX_MONTH,
                                    productDetails
                                )
                            )
                        }
                    }
                }

                // 구독 업그레이드용 제품 처리
                for (productDetails in queryProductDetailResult) {
                    // Second pass over the same response for the upgrade models: the yearly and
                    // monthly upgrade products are both passed to syncYearlyProduct, typed
                    // ONE_YEAR and ONE_MONTH respectively. A product can match in both passes.
                    when (productDetails.productId) {
                        yearUpgradeModel.productId -> {
                            SubscriptionManager.syncYearlyProduct(
                                buildSubscriptionInfo(
                                    SubscriptionType.ONE_YEAR,
                                    productDetails
                                )
                            )
                        }

                        monthUpgradeModel.productId -> {
                            SubscriptionManager.syncYearlyProduct(
                                buildSubscriptionInfo(
                                    SubscriptionType.ONE_MONTH,
                                    productDetails
                                )
                            )
                        }
                    }
                }

                // Raised only after both passes, so prices are published before billingReady and
                // onProductsLoaded(true).
                PriceFormatter.billingReady.set(true)
                listener?.onProductsLoaded(true)

            } else {
                Log.e(
                    tag,
                    "queryProductDetailsAsync billingResult:" + billingResult.responseCode
                )
            }
        }
    }

    /**
     * Must run before any other billing call: it records the activity, product type and listener,
     * then builds a fresh client and starts connecting. A null listener keeps the previous one.
     */
    override fun purchase2(activity: Activity, storeProductType: String, listener: BillingManager.PurchaseListener?) {
        this.activity = activity

        if (listener != null) this.listener = listener

        this.storeProductType = storeProductType

        // The new relay, not purchasesUpdatedListener itself, is registered with the client, so
        // resetDisposable and restorePurchases can disable it later.
        val disposable = resetDisposable()

        this.billingClient = BillingClient.newBuilder(activity)
            .setListener(disposable)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()

        // The result arrives in BillingSetupListener; connected stays false until an OK setup.
        billingClient.startConnection(billingSetupListener)
    }

    /**
     * Tears the session down: ends the client connection, drops the listener and disables the
     * relay. A new purchase2 call rebuilds the client before further store calls.
     */
    override fun restorePurchases() {
        billingClient.endConnection()
        listener = null
        tag
        disposeDisposable()
    }

    /**
     * Maps the button mode to a store product type: true gives "subs", false gives "inapp".
     */
    override fun getPriceText(isTwoButtonMode: Boolean): String {
        return if (isTwoButtonMode)
            "subs"
        else
            "inapp"
    }

    /**
     * True once queryPurchases has stored at least one acknowledged, purchased item.
     */
    override fun isReady(): Boolean {
        return ownedPurchases.size > 0
    }

    /**
     * Returns the first product ID of the first owned purchase, or "" when none is owned;
     * queryProducts sends this value as the currency code.
     */
    override fun getCurrency(): String {
        return if (ownedPurchases.isEmpty())
            ""
        else
            getFirstProductId(ownedPurchases.get(0))
    }

    /**
     * Returns the purchase token of the first owned purchase, or null when none is owned;
     * queryProducts sends it as the plan name.
     */
    override fun getPlanName(): String? {
        return if (ownedPurchases.isEmpty())
            null
        else
            ownedPurchases.get(0).purchaseToken
    }

    override fun init(application: Application) {
    }

    fun setRestorePending(restorePending: Boolean) {
        this.restorePending = restorePending
    }

    /**
     * Replaces purchase state, sku and product ID together and saves the token under that product
     * ID; onVerifyResult passes "" after a verified purchase, so "" is saved for that product.
     */
    protected fun updatePurchaseState(state: BillingManager.PurchaseState, token: String, productId: String) {
        purchaseState = state
        sku = token
        purchasedProductId = productId
        PurchaseTokenStore.saveToken(productId, sku)
    }

    /**
     * Converts an ISO 8601 billing period to a day count by summing number-and-unit pairs after
     * the leading "P". A week counts 7 days, a month 30, and any other unit letter 1 per number.
     * Example: "P1W" gives 7, "P1M" gives 30, and "P2W3D" gives 14 + 3 = 17.
     */
    private fun parseBillingPeriodDays(pricingPhase: ProductDetails.PricingPhase): Int {
        var billingPeriod: String = pricingPhase.billingPeriod
        billingPeriod[billingPeriod.lastIndex]
        // 기간을 나타내는 접두사를 제거
        billingPeriod = billingPeriod.removePrefix("P")

        var days = 0

        while (billingPeriod.isNotEmpty()) {
            // 숫자 부분을 파싱 (예: "4" in "4W")
            val numberText = billingPeriod.takeWhile { it.isDigit() }
            // Each pass consumes one number and one unit letter, so the loop ends once the string
            // is used up.
            val number = numberText.toInt()
            billingPeriod = billingPeriod.drop(numberText.length)

            // 단위를 파싱 (예: "W" in "4W")
            val unit = billingPeriod.take(1)
            billingPeriod = billingPeriod.drop(1)

            // 기간을 일수로 변환
            days += number * when (unit) {
                "W" -> 7
                "M" -> 30
                else -> 1
            }
        }

        return days
    }

    /**
     * Converts micros to currency units rounded to two decimals and copies the display text and
     * currency code. Example: 12,990,000 micros gives 12.99; 1,234,567 gives 1.234567, stored as
     * 1.23. Each call overwrites the previous values, so with several phases the last one
     * processed wins.
     */
    private fun addPriceInfo(pricingPhase: ProductDetails.PricingPhase, subscriptionInfo: SubscriptionPriceInfo) {
        val price: Double = pricingPhase.priceAmountMicros / 1000.0 / 1000.0
        subscriptionInfo.price = price
        subscriptionInfo.price = Math.round(subscriptionInfo.price * 100.0) / 100.0
        subscriptionInfo.priceText = pricingPhase.formattedPrice
        subscriptionInfo.currencyCode = pricingPhase.priceCurrencyCode
    }

    /**
     * Builds the price info for one subscription product by walking its offers in order. Offers
     * without a free phase write their phases' prices; the first offer with a zero-price phase
     * records the trial length, writes its paid phases' prices and ends the loop, so later offers
     * are ignored. Example: phases P1W at 0 and P1Y at 29,990,000 micros give freeTrialDays 7 and
     * price 29.99. Subscription offer details must be present.
     */
    private fun buildSubscriptionInfo(
        subscriptionType: SubscriptionType,
        productDetails: ProductDetails
    ): SubscriptionPriceInfo {
        val defaultPriceInfo = SubscriptionPriceInfo(subscriptionType)
        defaultPriceInfo.productId = productDetails.productId

        for (offerModel in productDetails.subscriptionOfferDetails!!) {
            if (!hasFreeTrialOffer(offerModel)) {
                val pricingPhasesList = offerModel.pricingPhases.pricingPhaseList
                for (pricingPhasesItem in pricingPhasesList) {
                    addPriceInfo(pricingPhasesItem, defaultPriceInfo)
                }
            } else {
                val pricingPhasesList = offerModel.pricingPhases.pricingPhaseList
                var freeTrialDays = 0

                for (pricingPhasesItem in pricingPhasesList) {
                    // A zero-price phase is taken as the trial, and its length is also pushed to
                    // PurchaseManager.
                    if (pricingPhasesItem.priceAmountMicros == 0L) {
                        freeTrialDays = parseBillingPeriodDays(pricingPhasesItem)
                        defaultPriceInfo.freeTrialDays = freeTrialDays
                        PurchaseManager.setFreeTrialDays(freeTrialDays)
                    } else {
                        addPriceInfo(pricingPhasesItem, defaultPriceInfo)
                    }
                }
                break
            }
        }

        return defaultPriceInfo
    }

    /**
     * Builds purchase params for exactly one product with the chosen offer. A non-null oldSku adds
     * an update from that purchase token with replacement mode 6; otherwise the flow is a new
     * purchase.
     */
    private fun buildBillingFlowParams(
        productDetails: ProductDetails,
        oldSku: String?,
        offerToken: String
    ): BillingFlowParams {
        val billingFlowParamsBuilder =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
                    )
                )

        if (oldSku != null) {
            billingFlowParamsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldSku)
                    .setSubscriptionReplacementMode(6)
                    .build()
            )
        }

        return billingFlowParamsBuilder.build()
    }

    /**
     * Returns the purchase's first product ID, or "" when it lists none.
     */
    private fun getFirstProductId(purchase: Purchase): String {
        val productIds = purchase.products
        return if (productIds.size > 0) productIds[0] else ""
    }

    /**
     * Replaces productList with the server's current list followed by its original list, then
     * sorts products into plans. Current products match the promotion and six-month IDs first,
     * then periodDays 365 for yearly, and anything else becomes monthly; original products become
     * the yearly or monthly upgrade model by periodDays. Later products in a plan overwrite
     * earlier ones. It then caches the list and queries store details for every kept ID.
     */
    private fun applyProductList(productList: SubscriptionProductListModel) {
        this.productList.clear()
        this.productList.addAll(productList.productList)
        this.productList.addAll(productList.originalProductList)

        for (product in productList.productList) {
            when {
                product.productId == SubscriptionType.ONE_YEAR_PROMOTION.productId() -> {
                    promotionProductModel = product
                }

                product.productId == SubscriptionType.TEST_SIX_MONTH.productId() -> {
                    sixMonthProductModel = product
                }

                // Example: a product with periodDays 365 that is neither special ID becomes
                // yearProductModel; one with periodDays 30 falls to monthProductModel.
                product.periodDays == 365 -> {
                    yearProductModel = product
                }

                else -> {
                    monthProductModel = product
                }
            }
        }

        for (product in productList.originalProductList) {
            if (product.periodDays == 365) {
                yearUpgradeModel = product
            } else {
                monthUpgradeModel = product
            }
        }

        SubscriptionManager.setCachedProductList(productList)
        // IDs from both lists go into the query in the order kept, duplicates included.
        queryProductDetails(this.productList.map { it.productId })
    }

    /**
     * Verifies one purchase with the server. Only PURCHASED purchases that are not yet
     * acknowledged are sent; others are ignored. The auth token is sku, or the token stored under
     * the purchase's first product ID when sku is empty.
     */
    private fun handlePurchase(purchase: Purchase) {
        tag + purchase.toString()

        val productId = getFirstProductId(purchase)
        if (sku.isEmpty()) {
            sku = PurchaseTokenStore.getToken(productId)
        }

        val authToken = sku
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                // An empty token is first replaced by the server's prepare token, then the
                // purchase token and prepare token go to verification. If the prepare call returns
                // a failed result, the Maybe completes empty and neither handler below runs.
                val verifyMaybe = wk7.just(authToken)
                    .flatMap { token ->
                        // prepareToken 확보
                        checkAndFetchToken(productId, token)
                    }
                    .flatMap { prepareToken ->
                        // 영수증 검증
                        verifyPurchase(productId, purchase, prepareToken)
                    }
                // The network work runs on the IO scheduler and both handlers run on the main
                // thread.
                RxSchedulerUtil.observeMaybeOnMain(RxSchedulerUtil.subscribeMaybeOnIo(verifyMaybe))
                    .subscribe(
                        qa2 { result -> onVerifyResult(this, purchase, productId, result) },
                        qa2 { error -> onVerifyError(this, purchase, error) }
                    )
            }
        }
    }

    /**
     * sku 가 빈 문자열일 경우 prepareToken을 가져오고, 그렇지 않은 경우 sku를 반환
     *
     * @param productId 상품 ID
     * @param sku 기존 sku 값
     * @return sku가 비어있으면 prepareToken을 가져오는 Maybe, 아니면 sku를 포함한 Maybe
     */
    private fun checkAndFetchToken(productId: String, sku: String): il7<String> {
        return if (sku.isEmpty()) {
            SubscriptionApi.prepareSubscription(productId) // API 호출로 prepareToken 가져오기
                .flatMapMaybe { result ->
                    fetchPrepareToken(result) // 응답을 처리하는 메서드 호출
                }
        } else {
            wk7.just(sku) // 기존 sku 값을 포함한 Maybe 반환
        }
    }

    /**
     * Turns the prepare response into a token. A successful result without a model yields ""
     * rather than an empty Maybe, so verification still runs with that value.
     */
    private fun fetchPrepareToken(result: ResultContainer<*>): il7<String> {
        return if (result.isSuccess()) {
            val prepareModel: SubscriptionPrepareModel? = result.result as SubscriptionPrepareModel?
            val event: String = prepareModel?.prepareToken ?: ""
            wk7.just(event)
        } else {
            wk7.empty() // 실패 시 빈 Maybe 반환
        }
    }

    /**
     * Wraps the server verify call as a Maybe so it can chain after checkAndFetchToken.
     */
    private fun verifyPurchase(productId: String, purchase: Purchase, prepareToken: String): il7<ResultContainer<SubscriptionVerifyModel>> {
        return SubscriptionApi.verifySubscription(productId, purchase.purchaseToken, prepareToken).toMaybe()
    }

    /**
     * Handles the verify response on the main thread. A verification reporting success resets the
     * purchase state, pushes true to purchaseResultSubject and refreshes the subscription; the UI
     * hears onPurchaseSuccess only after that refresh. A rejected verification or a failed result
     * reports a failure, and a successful result with no model triggers nothing.
     */
    private fun onVerifyResult(this0: PlayBillingManager, purchase: Purchase, productId: String, result: ResultContainer<*>) {
        if (result.isSuccess()) {
            this0.tag + result.result

            val verifyModel: SubscriptionVerifyModel? = result.result as SubscriptionVerifyModel?

            verifyModel?.let {
                if (it.success) {
                    // Sets sku and the stored token for this product to "", so a later
                    // handlePurchase no longer finds this prepare token in sku.
                    this0.updatePurchaseState(BillingManager.PurchaseState.NONE, "", productId)
                    SubscriptionManager.purchaseResultSubject.onNext(true)

                    // 구독 정보 갱신 시작
                    SubscriptionManager.restoreSubscription { success -> onVerifyComplete(this0, success) }

                    // Analytics are sent right away, before the subscription refresh finishes.
                    SubscriptionManager.getPurchaseNclicks().setFirstPriced(SubscriptionManager.findFirstPricedProduct().first)
                    SubscriptionManager.getPurchaseNclicks().setProductId(productId)
                    SubscriptionManager.getPurchaseNclicks().sendPurchaseSuccess()
                } else {
                    SubscriptionManager.getPurchaseNclicks().sendPurchaseError("servererror")
                    this0.listener?.onPurchaseFail(true)

                    NeloStorage.report(null,
                        PurchaseFail.SERVER_SUB_VERIFY_RESULT_FAIL.msg,
                        "status(${it.status}), purchase($purchase)"
                    )
                }
            }
        } else {
            // The server returned a failed result: it is logged, then reported to analytics, the
            // listener and NeloStorage.
            this0.tag.let { tag ->
                Log.w(tag, result.error?.message ?: "$result")
            }

            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("servererror")
            this0.listener?.onPurchaseFail(true)

            NeloStorage.report(null,
                PurchaseFail.SERVER_SUB_VERIFY_INTERNAL_ERROR.msg,
                "error(${result.error}), purchase($purchase)"
            )
        }
    }

    // 구독 정보 갱신 결과 전달
    private fun onVerifyComplete(this0: PlayBillingManager, success: Boolean) {
        // The result of the subscription refresh chooses between onPurchaseSuccess and
        // onPurchaseFail(true), even though the server has already verified the store purchase.
        if (success) {
            this0.listener?.onPurchaseSuccess()
        } else {
            this0.listener?.onPurchaseFail(true)
        }
    }

    /**
     * Handles an exception thrown by the prepare or verify call through the same failure path as a
     * failed result, but with an HTTP-failure report.
     */
    private fun onVerifyError(this0: PlayBillingManager, purchase: Purchase, throwable: Throwable) {
        this0.tag.let { tag ->
            Log.w(tag, throwable.toString())
        }

        SubscriptionManager.getPurchaseNclicks().sendPurchaseError("servererror")
        this0.listener?.onPurchaseFail(true)

        NeloStorage.report(null,
            PurchaseFail.SERVER_SUB_VERIFY_HTTP_FAIL.msg,
            "error(${throwable.message}), purchase($purchase)"
        )
    }

    /**
     * An offer counts as a trial offer when any of its phases costs 0 micros.
     */
    private fun hasFreeTrialOffer(offerModel: ProductDetails.SubscriptionOfferDetails): Boolean {
        val pricingPhasesList = offerModel.pricingPhases.pricingPhaseList
        return pricingPhasesList.any { it.priceAmountMicros == 0L }
    }

    /**
     * Starts a new subscription purchase. The plan selects its ProductDetails. Checks run in
     * order: details present, activity present, prepare token non-empty, no purchase in progress;
     * each failure returns after onPurchaseFail, and only the in-progress case passes false. It
     * then queries owned purchases and lets onQueryPurchasesForLaunch decide whether to launch.
     */
    override fun subscribe2(activity: FragmentActivity?, subscriptionType: SubscriptionType, prepareToken: String) {
        val productDetails: ProductDetails? = when (subscriptionType) {
            SubscriptionType.ONE_YEAR_PROMOTION -> promotionProductDetails
            SubscriptionType.ONE_YEAR -> yearProductDetails
            SubscriptionType.TEST_SIX_MONTH -> sixMonthProductDetails
            else -> monthProductDetails
        }

        if (productDetails == null) {
            Log.w(tag, "call purchase - cannot find : " + subscriptionType.productId())
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            return
        }

        if (activity == null) {
            listener?.onPurchaseFail(true)
            return
        }

        if (prepareToken.isEmpty()) {
            Log.w(tag, "call purchase : prepareToke is empty")
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            return
        }

        if (purchaseInProgress) {
            listener?.onPurchaseFail(false)
            return
        }

        // 현재 활성화중인 컨텐츠 구독 결제가 있는지
        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(storeProductType).build()

        // The launch happens only inside this callback, once the owned purchases are known.
        billingClient.queryPurchasesAsync(queryPurchaseParams) { result, purchases ->
            onQueryPurchasesForLaunch(
                activity,
                subscriptionType,
                prepareToken,
                productDetails,
                result,
                purchases
            )
        }
    }

    /**
     * Fetches the product list for a promotion code and, at the same time, refreshes owned
     * purchases without logging them, so product details and ownedPurchases may update in either
     * order.
     */
    override fun queryProductAndPurchase(promotionCode : String) {
        // 프로모션 코드로 상품 목록 조회
        RxSchedulerUtil.observeSingleOnMain(RxSchedulerUtil.subscribeSingleOnIo(SubscriptionApi.getProductList(promotionCode)))
            .subscribe(
                qa2 { result -> onPromotionCodeResult(this, result) },
                qa2 { error -> onPromotionError(this, error) }
            )

        // 현재 구매(구독)항목 조회
        queryPurchases(false)
    }

    /**
     * Asks the server for the product list without a promotion code; applyProductList then keeps
     * it and queries the store's details of those products.
     */
    private fun loadProducts() {
        RxSchedulerUtil.observeSingleOnMain(RxSchedulerUtil.subscribeSingleOnIo(SubscriptionApi.getProductList("")))
            .subscribe(
                qa2 { result -> onProductListResult(this, result) },
                qa2 { error -> onProductLoadError(this, error) }
            )
    }

    /**
     * Same server load as loadProducts but with a promotion code; it uses the product-list
     * handlers, so a failed result passes its error message to the listener.
     */
    override fun consumePurchase(promotionCode: String) {
        // 프로모션 코드로 상품 목록 조회
        RxSchedulerUtil.observeSingleOnMain(RxSchedulerUtil.subscribeSingleOnIo(SubscriptionApi.getProductList(promotionCode)))
            .subscribe(
                qa2 { result -> onProductListResult(this, result) },
                qa2 { error -> onProductLoadError(this, error) }
            )
    }

    /**
     * Asks the server to restore a subscription from the first owned purchase: its product ID goes
     * as the currency code and its token as the plan name. A null activity does nothing. An owned
     * purchase must already be stored by queryPurchases, since the plan name is unwrapped with !!.
     */
    override fun queryProducts(activity: FragmentActivity?) {
        if (activity == null)
            return

        val planName = getPlanName()
        val currencyCode = getCurrency()

        RxSchedulerUtil.observeSingleOnMain(RxSchedulerUtil.subscribeSingleOnIo(SubscriptionApi.restoreSubscription(currencyCode, planName!!)))
            .subscribe(qa2 { onRestoreResult(this, it) }, qa2 { error -> onRestoreError(this, error) })
    }

    /**
     * Starts a plan change. The from plan must be non-null and allowed by isPlanChangeAllowed, and
     * only ONE_YEAR_PROMOTION has target details here, so any other target fails as not found. The
     * remaining checks match subscribe2; then owned purchases are queried and
     * onPurchaseQueriedForUpgrade supplies the old token.
     */
    override fun changeSubscription(
        activity: FragmentActivity?,
        from: SubscriptionType?,
        subscriptionType: SubscriptionType,
        prepareToken: String
    ) {
        if (from == null || !SubscriptionManager.billingManager.isPlanChangeAllowed(from, subscriptionType)) {
            Log.w(tag, "call purchase - upgrade not available : from($from) to($subscriptionType)")
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            return
        }

        val productDetails: ProductDetails? = when (subscriptionType) {
            SubscriptionType.ONE_YEAR_PROMOTION -> promotionProductDetails
            else -> null
        }

        if (productDetails == null) {
            Log.w(tag, "call purchase - cannot find : " + subscriptionType.productId())
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            return
        }

        if (activity == null) {
            listener?.onPurchaseFail(true)
            return
        }

        if (prepareToken.isEmpty()) {
            Log.w(tag, "call purchase : prepareToke is empty")
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            listener?.onPurchaseFail(true)
            return
        }

        if (purchaseInProgress) {
            listener?.onPurchaseFail(false)
            return
        }

        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(storeProductType).build()

        billingClient.queryPurchasesAsync(queryPurchaseParams) { result, purchases ->
            onPurchaseQueriedForUpgrade(
                this,
                activity,
                subscriptionType,
                prepareToken,
                productDetails,
                result,
                purchases
            )
        }
    }

    /**
     * A successful promotion lookup takes the same path as a normal list; a failed one posts
     * onProductsLoaded(false) to the main thread without a message.
     */
    private fun onPromotionCodeResult(this0: PlayBillingManager, result: ResultContainer<*>) {
        if (result.isSuccess()) {
            this0.applyProductList(result.result as SubscriptionProductListModel)
        } else {
            MainThreadRunner.post { this0.notifyPromotionFailed() }
        }
    }

    private fun notifyPromotionFailed() {
        this.listener?.onProductsLoaded(false)
    }

    private fun onPromotionError(this0: PlayBillingManager, throwable: Throwable) {
        MainThreadRunner.post { this0.notifyPromotionFailedLater() }
    }

    private fun notifyPromotionFailedLater() {
        this.listener?.onProductsLoaded(false)
    }

    /**
     * Handles exceptions from loadProducts or consumePurchase; unlike a failed result, no message
     * reaches the listener.
     */
    private fun onProductLoadError(this0: PlayBillingManager, throwable: Throwable) {
        MainThreadRunner.post { this0.notifyProductLoadFailed() }
    }

    private fun notifyProductLoadFailed() {
        this.listener?.onProductsLoaded(false)
    }

    /**
     * Shared result handler of loadProducts and consumePurchase. Success applies the list
     * immediately on the observing thread; failure is posted with the server's error message, or
     * "" when there is none.
     */
    private fun onProductListResult(this0: PlayBillingManager, result: ResultContainer<*>) {
        if (result.isSuccess()) {
            this0.tag + result.result
            this0.applyProductList(result.result as SubscriptionProductListModel)
        } else {
            MainThreadRunner.post { this0.notifyProductListFailed(result) }
        }
    }

    private fun notifyProductListFailed(result: ResultContainer<*>) {
        this.listener?.onProductsLoaded(false, result.error?.message ?: "")
    }

    /**
     * Handles the restore response. Only a successful result whose model reports success goes on
     * to send analytics and refresh the subscription; both failure kinds give onRestoreFail(-1,
     * "servererror").
     */
    private fun onRestoreResult(this0: PlayBillingManager, response: ResultContainer<*>) {
        if (response.isSuccess()) {
            response.result?.toString()

            if ((response.result as SubscriptionRestoreModel).success) {
                SubscriptionManager.getPurchaseNclicks().sendRestoreSuccess()
                // The listener hears onRestoreSuccess only after this refresh succeeds.
                SubscriptionManager.restoreSubscription { result -> onRestoreSubscriptionResult(this0, result) }
            } else {
                SubscriptionManager.getPurchaseNclicks().sendRestoreError("servererror")
                (response.result as SubscriptionRestoreModel).status
                this0.listener?.onRestoreFail(-1, "servererror")
            }
        } else {
            SubscriptionManager.getPurchaseNclicks().sendRestoreError("servererror")
            response.error!!.message
            this0.listener?.onRestoreFail(-1, "servererror")
        }
    }

    /**
     * Decides whether a plan change may open the store UI. The old token is the first returned
     * purchase's token, or null for an empty list, in which case the flow launches as a plain
     * purchase. As in onQueryPurchasesForLaunch, an unacknowledged purchase is verified first and
     * blocks the launch; unlike it, a failed query fails the change instead of launching.
     */
    private fun onPurchaseQueriedForUpgrade(
        this0: PlayBillingManager,
        activity: FragmentActivity,
        subscriptionType: SubscriptionType,
        preparedToken: String,
        productDetails: ProductDetails,
        result: BillingResult,
        purchases: MutableList<Purchase>
    ) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            var oldSkuString: String? = null

            // 기존 구매 토큰 찾기
            for (purchase in purchases) {
                oldSkuString = purchase.purchaseToken
                if (oldSkuString != null) break
            }

            var skipAcknowledgeRequired = true

            // 승인되지 않은 결제가 있는지 확인 (ProcessPurchases)
            val pendingPurchaseList: MutableList<Purchase> = ArrayList()
            for (purchase in purchases) {
                if (purchase.isAcknowledged) continue
                Log.w(this0.tag, "queryPurchase no act:$purchase")
                pendingPurchaseList.add(purchase)
                skipAcknowledgeRequired = false
            }

            // Example: owned A acknowledged and B pending give oldSkuString from A, verify B, and
            // skip the launch.
            val firstPurchase = pendingPurchaseList.firstOrNull()
            firstPurchase?.let {
                this0.handlePurchase(it)
            }

            // 없으면 업그레이드로 구매 화면으로
            if (skipAcknowledgeRequired) {
                this0.launchBillingFlow2(
                    activity,
                    subscriptionType,
                    preparedToken,
                    oldSkuString,
                    productDetails
                )
            }
        } else {
            // 결제 이력을 확인할 수 없는 상태.
            Log.w(this0.tag, "call purchase : prePurchase is empty")
            SubscriptionManager.getPurchaseNclicks().sendPurchaseError("storeerror")
            this0.listener?.onPurchaseFail(true)
        }
    }

    /**
     * Handles an exception from the restore call exactly like a failed result.
     */
    private fun onRestoreError(this0: PlayBillingManager, throwable: Throwable) {
        SubscriptionManager.getPurchaseNclicks().sendRestoreError("servererror")
        throwable.toString()
        this0.listener?.onRestoreFail(-1, "servererror")
    }

    /**
     * Builds the store product query. For "subs", every SubscriptionType ID is included, then the
     * given IDs, so an ID can appear twice; for "inapp", only the given IDs are used. Any other
     * type, or "inapp" with no IDs, gives an empty list.
     */
    private fun buildProductQueryList(productIdList: List<String>): ArrayList<QueryProductDetailsParams.Product> {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        if (storeProductType == "subs") {
            for (productType in SubscriptionType.entries) {
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(productType.productId()).setProductType(
                        storeProductType
                    ).build()
                )
            }
            if (!productIdList.isEmpty()) {
                for (productId in productIdList) {
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(
                            storeProductType
                        ).build()
                    )
                }
            }
        } else if (storeProductType == "inapp" && !productIdList.isEmpty()) {
            for (productId in productIdList) {
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(
                        storeProductType
                    ).build()
                )
            }
        }
        return productList
    }

    /**
     * Only a true result notifies the listener; false produces no callback.
     */
    private fun onRestoreSubscriptionResult(this0: PlayBillingManager, result: Boolean) {
        if (result) {
            SubscriptionManager.purchaseResultSubject.onNext(true)
            // 복원 성공 알림
            this0.listener?.onRestoreSuccess(1, "notUsed")
        }
    }
}
