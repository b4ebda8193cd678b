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
    /** The one unlock-content store that SanRegistry.init creates (getUnlockContent per position). */
    @JvmStatic
    fun unlockContentRepository(): com.fendezo.common.san.SanUnlockContainer = SanRegistry.unlockContainer

    @JvmStatic
    fun onActivityResumed() {
    }

    /** The san unlock container that SanRegistry.init creates (the camera's VIP unlock checks). */
    @JvmStatic
    fun getSanContainer(): com.fendezo.common.san.SanUnlockContainer = SanRegistry.unlockContainer

    @JvmStatic
    fun getSanUnlockContainer(): com.fendezo.common.san.SanUnlockContainer = SanRegistry.unlockContainer
}
