package unnamed

/**
 * Start-up work that needs a screen; BaseActivity calls initialize from every onCreate. No such
 * work is part of the build yet.
 */
object AppStartup {
    @JvmStatic
    fun initialize() {
    }
}
