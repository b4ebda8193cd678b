package unnamed

/**
 * The one SCP asset manager that the app creates (ScpInitializer.init initializes it as the default
 * MainScpManager), under each name its callers use: instance, manager, requestBuilder and shared.
 */
object ScpAssetManagers {
    val instance: MainScpManager
        get() = MainScpManager

    val manager: MainScpManager
        get() = MainScpManager

    val requestBuilder: MainScpManager
        get() = MainScpManager

    val shared: MainScpManager
        get() = MainScpManager
}
