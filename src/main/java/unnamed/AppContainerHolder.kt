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

    /** The one unlock-content store that SanRegistry.init creates (getUnlockContent per position). */
    @JvmStatic
    fun unlockContentRepository(): com.fendezo.common.san.SanUnlockContainer = SanRegistry.unlockContainer

    /**
     * Called by BaseActivity on every resume: the signed-in user's information, which may have
     * changed while the app was in the background, is reloaded (refreshUserInfo).
     */
    @JvmStatic
    fun onActivityResumed() {
        container.refreshUserInfo()
    }

    /** The san unlock container that SanRegistry.init creates (the camera's VIP unlock checks). */
    @JvmStatic
    fun getSanContainer(): com.fendezo.common.san.SanUnlockContainer = SanRegistry.unlockContainer

    @JvmStatic
    fun getSanUnlockContainer(): com.fendezo.common.san.SanUnlockContainer = SanRegistry.unlockContainer
}
