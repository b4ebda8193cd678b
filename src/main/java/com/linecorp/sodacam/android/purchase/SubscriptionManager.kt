/*
 * A process-wide store for subscription state and prices. It holds one ProductItem per
 * SubscriptionType, looked up by type or by product id, and formats prices using the currency's
 * own digit rules, reporting bad currency codes. Subscription questions are delegated to
 * billingManager. Refresh flows push the new subscribed state into PurchaseStatusHolder on the
 * calling thread, then post the caller's callback to the main thread.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListModel
import io.reactivex.subjects.PublishSubject
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.NeloStorage
import unnamed.MainThreadRunner
import unnamed.SubscriptionPriceInfo as ProductItem
import unnamed.SubscriptionManager as SubscriptionChecker
import com.linecorp.sodacam.android.purchase.ExpiredPopupController as PurchaseStatusHolder

object SubscriptionManager {
    private val tag = SubscriptionManager::class.java.simpleName

    private var purchaseNclicks = PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.SETTINGS)
    /**
     * lateinit: calling getCachedProductList before setCachedProductList throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedServerSubProduct: SubscriptionProductListModel
    var billingManager = SubscriptionChecker()
        private set
    private var pendingMessage = ""

    /**
     * Each slot starts as a default item of its own type until updateProduct replaces it, so
     * lookups never return null.
     */
    private var monthlyProduct = ProductItem(SubscriptionType.ONE_MONTH)
    private var threeMonthProduct = ProductItem(SubscriptionType.THREE_MONTH)
    private var sixMonthTestProduct = ProductItem(SubscriptionType.TEST_SIX_MONTH)
    private var yearlyProduct = ProductItem(SubscriptionType.ONE_YEAR)
    private var yearlyPromotionProduct = ProductItem(SubscriptionType.ONE_YEAR_PROMOTION)
    private var yearlyAloneProduct = ProductItem(SubscriptionType.ONE_YEAR_ALONE)
    private var monthlyAloneProduct = ProductItem(SubscriptionType.ONE_MONTH_ALONE)
    private var discountMonthlyProduct = ProductItem(SubscriptionType.DISCOUNT_ONE_MONTH)
    private var discountYearlyProduct = ProductItem(SubscriptionType.DISCOUNT_ONE_YEAR)

    val processing = AtomicBoolean(false)
    /**
     * A PublishSubject, so only subscribers that are already attached see an emission;
     * PurchaseCallback.onSetupFinished emits true here.
     */
    var purchaseResultSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
        private set

    private fun invokeCallbackAsync(runAfter: (Boolean) -> Unit, success: Boolean) {
        runAfter(success)
    }

    /**
     * The holder is updated right away, and only the callback waits for the main thread, so
     * runAfter sees the state already refreshed.
     */
    private fun refreshAndInvoke(runAfter: (Boolean) -> Unit, success: Boolean) {
        PurchaseStatusHolder.updateSubscribed(isSubscribed())
        MainThreadRunner.post { invokeCallback(runAfter, success) }
    }

    private fun invokeCallback(runAfter: (Boolean) -> Unit, success: Boolean) {
        runAfter(success)
    }

    /**
     * Behaves the same as refreshAndInvoke, because invokeCallbackAsync, like invokeCallback, just
     * calls runAfter directly.
     */
    private fun refreshAndInvokeAsync(runAfter: (Boolean) -> Unit, success: Boolean) {
        PurchaseStatusHolder.updateSubscribed(isSubscribed())
        MainThreadRunner.post { invokeCallbackAsync(runAfter, success) }
    }

    /**
     * The symbol and number are joined with no separator; for example, "$" and "4.99" give
     * "$4.99".
     */
    fun formatPrice(product: ProductItem, price: Double, currencyCode: String): String {
        var formattedPrice = formatPriceParts(product, price, currencyCode)
        return formattedPrice.first + formattedPrice.second
    }

    /**
     * Once set it stays set, so every later call also sends the success report.
     */
    private var currencyErrorReported = false
    fun formatPriceParts(product: ProductItem, price: Double, currencyCode: String): Pair<String, String> {
        val nf = NumberFormat.getInstance()
        try {
            // Currency.getInstance throws on an unknown code, which goes to the catch below; there
            // the failure is reported and the default locale's currency is used instead.
            nf.currency = Currency.getInstance(currencyCode) ?: Currency.getInstance(Locale.getDefault())
        } catch(e: Exception) {
            NeloStorage.report(null, PurchaseFail.SERVER_SUB_CURRENCY_INVALID.msg,
                    "number($price), currencyCode(${currencyCode}), product($product), repeat(${currencyErrorReported})")
            currencyErrorReported = true
            nf.currency = Currency.getInstance(Locale.getDefault())
        }

        // Runs on the failing call too, so a bad code produces the failure report and then this
        // one.
        if(currencyErrorReported) {
            NeloStorage.report(null,
                    PurchaseFail.SERVER_SUB_CURRENCY_SUCCESS.msg,
                    "number($price), currencyCode(${currencyCode}), product($product)")
        }

        // Fraction digits follow the currency: USD uses 2, so 4.5 formats as "4.50"; JPY uses 0,
        // so 1200.0 formats without decimals.
        nf.minimumFractionDigits = nf.currency.defaultFractionDigits
        nf.maximumFractionDigits = nf.currency.defaultFractionDigits
        return nf.currency.symbol to nf.format(price)
    }

    /**
     * Walks the types in the order billingManager gives and returns (true, price) for the first
     * item priced above 0. If none is found it returns (false, 0) with an Int 0, which is why the
     * second value is typed Any.
     */
    fun findFirstPricedProduct(): Pair<Boolean, Any> {
        val products = billingManager.getSubscriptionTypes().map { getProductFor(it) }
        val first = products.firstOrNull() { it.price > 0 }

        if (first != null) {
            return true to first.price
        }

        return false to 0
    }

    fun getPurchaseNclicks(): PurchaseNclicks = purchaseNclicks

    /**
     * The when covers all nine types, so a new enum entry will not compile until it has a slot
     * here.
     */
    fun getProductFor(subscriptionType: SubscriptionType): ProductItem {
        return when (subscriptionType) {
            SubscriptionType.ONE_MONTH -> monthlyProduct
            SubscriptionType.ONE_YEAR -> yearlyProduct
            SubscriptionType.ONE_YEAR_PROMOTION -> yearlyPromotionProduct
            SubscriptionType.THREE_MONTH -> threeMonthProduct
            SubscriptionType.TEST_SIX_MONTH -> sixMonthTestProduct
            SubscriptionType.ONE_MONTH_ALONE -> monthlyAloneProduct
            SubscriptionType.ONE_YEAR_ALONE -> yearlyAloneProduct
            SubscriptionType.DISCOUNT_ONE_MONTH -> discountMonthlyProduct
            SubscriptionType.DISCOUNT_ONE_YEAR -> discountYearlyProduct
        }
    }

    /**
     * Compares against the ids of the items held now, in the listed order, so the first match
     * wins; any id that matches nothing maps to ONE_MONTH.
     */
    fun typeFromProductId(productId: String): SubscriptionType {
        when (productId) {
            yearlyProduct.productId -> return SubscriptionType.ONE_YEAR
            yearlyPromotionProduct.productId -> return SubscriptionType.ONE_YEAR_PROMOTION
            monthlyProduct.productId -> return SubscriptionType.ONE_MONTH
            threeMonthProduct.productId -> return SubscriptionType.THREE_MONTH
            sixMonthTestProduct.productId -> return SubscriptionType.TEST_SIX_MONTH
            yearlyAloneProduct.productId -> return SubscriptionType.ONE_YEAR_ALONE
            monthlyAloneProduct.productId -> return SubscriptionType.ONE_MONTH_ALONE
            discountMonthlyProduct.productId -> return SubscriptionType.DISCOUNT_ONE_MONTH
            discountYearlyProduct.productId -> return SubscriptionType.DISCOUNT_ONE_YEAR
        }

        return SubscriptionType.ONE_MONTH
    }

    fun getCachedProductList(): SubscriptionProductListModel {
        return cachedServerSubProduct
    }

    /** The subscription state now and on each change (the purchase side's VIP state). */
    fun purchaseState(): io.reactivex.Observable<Boolean> = PriceFormatter.observeVipStatus()

    fun isSubscribed(): Boolean {
        return billingManager.hasActiveSubscription()
    }

    fun hasPendingPurchase(): Boolean {
        return billingManager.isCancelledOrExpired()
    }

    /**
     * The cached state is pushed to the holder at once so the UI has a value, then the refresh
     * runs (with the activity and false) and runAfter is called through refreshAndInvoke.
     */
    fun checkSubscription(activity: Activity, runAfter: (Boolean) -> Unit) {
        val result = billingManager.loadCachedState()
        PurchaseStatusHolder.setSubscribed(result)
        billingManager.refreshSubscriptionState(activity, false, { success:Boolean ->
            refreshAndInvoke(runAfter, success)
        })
    }

    fun subscriptionDateText(): String {
        return billingManager.getExpiryDateText()
    }

    fun setPurchaseNclicks(nclicks: PurchaseNclicks) {
        purchaseNclicks = nclicks
    }

    /**
     * The slot is chosen by the item's own subscriptionType, so a new item replaces the old one of
     * the same type.
     */
    fun updateProduct(productItem: ProductItem) {
        when (productItem.subscriptionType) {
            SubscriptionType.ONE_MONTH -> monthlyProduct = productItem
            SubscriptionType.ONE_YEAR -> yearlyProduct = productItem
            SubscriptionType.ONE_YEAR_PROMOTION -> yearlyPromotionProduct = productItem
            SubscriptionType.THREE_MONTH -> threeMonthProduct = productItem
            SubscriptionType.TEST_SIX_MONTH -> sixMonthTestProduct = productItem
            SubscriptionType.ONE_MONTH_ALONE -> monthlyAloneProduct = productItem
            SubscriptionType.ONE_YEAR_ALONE -> yearlyAloneProduct = productItem
            SubscriptionType.DISCOUNT_ONE_MONTH -> discountMonthlyProduct = productItem
            SubscriptionType.DISCOUNT_ONE_YEAR -> discountYearlyProduct = productItem
        }
    }

    fun syncYearlyProduct(productItem: ProductItem) {
        Objects.toString(productItem)
        // Unlike updateProduct, this keeps the current yearly item and sets the new details on it
        // instead of replacing the slot.
        yearlyProduct.setDetails(productItem)
    }

    fun setCachedProductList(result: SubscriptionProductListModel) {
        cachedServerSubProduct = result
    }

    /**
     * The restore passes no activity and true, and its result goes through the same holder update
     * and main-thread post as checkSubscription.
     */
    fun restoreSubscription(runAfter: (Boolean) -> Unit) {
        val callback: (Boolean) -> Unit = { refreshAndInvokeAsync(runAfter, it) }
        billingManager.refreshSubscriptionState(null, true, callback)
    }
}
