package unnamed

/**
 * The item a polling timer emits: it carries nothing, each emission is one tick.
 */
object TimerSignal
