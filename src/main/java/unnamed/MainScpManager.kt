package unnamed

/**
 * The app's default SCP (content) manager: ScpInitializer.init initializes it, and ScpAssetManagers
 * hands it out under each name its callers use.
 */
object MainScpManager : SettingsHolder()
