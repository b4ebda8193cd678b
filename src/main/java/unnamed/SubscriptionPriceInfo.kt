package unnamed

import com.linecorp.sodacam.android.purchase.SubscriptionType

/**
 * One subscription product as the store prices it. Until the store answers, the product id is the
 * type's own and the price is 0.
 */
class SubscriptionPriceInfo(val subscriptionType: SubscriptionType) {
    var productId: String = subscriptionType.productId()
    var price: Double = 0.0
    var priceText: String = ""
    var freeTrialDays: Int = 0
    /**
     * ISO 4217 code of the price's currency, as the store gives it; empty until the store answers.
     */
    var currencyCode: String = ""
    /**
     * The price before any discount, which the saving is measured against; 0 until it is set.
     */
    var originalPrice: Double = 0.0

    val type: SubscriptionType
        get() = subscriptionType

    /** The product id, as a web page names it. */
    val id: String
        get() = productId

    val priceCurrencyCode: String
        get() = currencyCode

    /** The free-trial days, as a web page names them. */
    val trialPeriod: Int
        get() = freeTrialDays

    /** The free-trial days offered before the first payment. */
    val introductoryPeriod: Int
        get() = freeTrialDays

    val freeTrialPeriod: Int
        get() = freeTrialDays

    /**
     * Takes the price details (price, its text and the free-trial days) of another product; the type
     * and the product id stay.
     */
    fun setDetails(details: SubscriptionPriceInfo) {
        price = details.price
        priceText = details.priceText
        freeTrialDays = details.freeTrialDays
        originalPrice = details.originalPrice
    }

    override fun toString(): String = "$subscriptionType($productId, $priceText)"
}
