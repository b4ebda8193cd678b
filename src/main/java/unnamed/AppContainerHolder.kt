package unnamed

/**
 * Holds the app-wide AppContainer.
 */
object AppContainerHolder {
    @get:JvmName("appContainer")
    val container = AppContainer()

    @JvmStatic
    fun getContainer(): AppContainer = container

    /** The one popup manager that SanRegistry.init creates. */
    @JvmStatic
    val popupManager: PopupManager get() = SanRegistry.popupContainer

    fun popupManager(): PopupManager = popupManager

    /**
     * Called by BaseActivity on every resume. Nothing in the build depends on it yet.
     */
    @JvmStatic
    fun onActivityResumed() {
    }
}
