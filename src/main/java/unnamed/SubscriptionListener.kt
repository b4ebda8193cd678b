package unnamed

/**
 * Hears the button on a new-user subscription row.
 */
interface SubscriptionListener {

    fun onButtonClick()
}
