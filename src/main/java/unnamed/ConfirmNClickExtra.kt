package unnamed

/**
 * The extra values logged with an edit confirm. position is the subscription position of the menu
 * (the PurchaseNclicks.SubscriptionPosition nclick, e.g. "skin", or the names of the VIP options
 * used, joined with "&"); the other values are empty (or 0) where the menu has none.
 */
data class ConfirmNClickExtra(
    val position: String,
    val detail: String = "",
    val vipItems: String = "",
    val coolWarm: Int = 0,
    val tanLight: Int = 0,
    val skinTone: String = "",
    val bodyItems: String = "",
    val ratio: String = ""
)
