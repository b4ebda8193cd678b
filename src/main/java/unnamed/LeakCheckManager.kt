package unnamed

/**
 * Whether the debug leak check is on, as the debug screen's switch stores it in DebugPreference.
 */
class LeakCheckManager private constructor() {
    @Volatile
    var isEnabled: Boolean = DebugPreference.getInstance().isLeakCheck()
        private set

    /** Reads the stored switch again. */
    fun update() {
        isEnabled = DebugPreference.getInstance().isLeakCheck()
    }

    companion object {
        private val shared by lazy { LeakCheckManager() }

        @JvmStatic
        fun getInstance(): LeakCheckManager = shared
    }
}
