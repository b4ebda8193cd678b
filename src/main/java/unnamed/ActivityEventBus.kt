package unnamed

/**
 * The camera activity's own event bus; the activity holds one for its lifetime.
 */
class ActivityEventBus
