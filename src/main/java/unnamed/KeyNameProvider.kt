package unnamed

/**
 * A screen that names itself in logs by a key name (the editor: where it was entered from).
 */
interface KeyNameProvider {
    fun getKeyName(): String
}
