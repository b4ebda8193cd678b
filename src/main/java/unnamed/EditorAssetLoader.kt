package unnamed

/**
 * The app side of the editor engine (device limits, window size, preferences) is the one
 * AppBridge the app has, DeviceInfoProvider; the photo edit screen names it EditorAssetLoader.
 */
typealias EditorAssetLoader = DeviceInfoProvider
