package unnamed

/**
 * Runs after the subscription state was checked, with whether the user is subscribed.
 */
fun interface SubscriptionCheckCallback {
    fun onChecked(isSubscribed: Boolean)
}
