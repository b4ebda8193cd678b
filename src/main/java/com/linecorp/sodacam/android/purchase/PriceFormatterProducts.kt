package com.linecorp.sodacam.android.purchase

import com.linecorp.sodacam.android.purchase.json.SubscriptionProductListModel
import unnamed.SubscriptionPriceInfo

/**
 * The products on sale as the price side knows them: the store's details per subscription type
 * (SubscriptionManager keeps them as the store answers).
 */
fun PriceFormatter.getProduct(type: SubscriptionType): SubscriptionPriceInfo = SubscriptionManager.getProductFor(type)

/** The store's details of a subscription type (PurchaseManager's name for getProduct). */
fun PurchaseManager.getPrice(type: SubscriptionType): SubscriptionPriceInfo = SubscriptionManager.getProductFor(type)

/** The products on sale once the store has answered; null before. */
fun PurchaseManager.getProductsState(): SubscriptionProductListModel? =
    if (PriceFormatter.billingReady.get()) runCatching { SubscriptionManager.getCachedProductList() }.getOrNull() else null

/** Whether a product is priced (no introductory trial left to offer), and the first price. */
fun PurchaseManager.getIntroState(): Pair<Boolean, Any> = SubscriptionManager.findFirstPricedProduct()

/** The server's product list with its sales plan, as last loaded. */
fun PriceFormatter.getProductListModel(): SubscriptionProductListModel = SubscriptionManager.getCachedProductList()

/**
 * Whether a product is priced (no free trial left to offer) and the first price: (false, 0) while
 * a free trial is offered.
 */
fun PriceFormatter.getTrialState(): Pair<Boolean, Any> = SubscriptionManager.findFirstPricedProduct()

/**
 * Starts the store purchase of a subscription type from a screen (position names it in the click
 * log); the store's reports reach listener.
 */
fun PurchaseManager.purchase(
    activity: androidx.fragment.app.FragmentActivity,
    type: SubscriptionType,
    position: PurchaseNclicks.SubscriptionPosition,
    listener: PurchaseListener,
) = SubscriptionPurchaser.startPurchase(activity, type, position, PurchaseListenerBridge(listener))
