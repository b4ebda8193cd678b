package unnamed

/** The app's services, as the sticker loader reaches them: the default SCP manager. */
object AppServices {
    fun stickerServices(): SettingsHolder = MainScpManager
}
