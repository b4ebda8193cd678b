package unnamed

/**
 * A listener for the engine's app events: EngineEventHandler asks each one whether a name is its own,
 * then hands it the call (apply answers a value) or the event's argument (onEvent).
 */
interface EventHandler2 {
    fun isNameForMe(name: String): Boolean
    fun apply(name: String, arg: String): String
    fun onEvent(arg: String)
}
