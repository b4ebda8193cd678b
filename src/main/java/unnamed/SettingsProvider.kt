package unnamed

/** Hands out the default SCP manager (MainScpManager) to the style screens. */
object SettingsProvider {
    fun getRepository(): SettingsHolder = MainScpManager
}
