package unnamed

/**
 * Marks a screen that hosts the subscription page (SubscriptionDialogFragment). Nothing is asked of
 * the host through it yet.
 */
interface SubscriptionHost
