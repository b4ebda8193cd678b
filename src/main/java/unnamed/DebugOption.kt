package unnamed

/**
 * The camera settings that a debug build can force on HardwareCamera1, read from its
 * KeyedObjectStore (debugParams): white balance, scene mode and focus mode (Camera1 mode strings)
 * and zero shutter lag (a Boolean).
 */
enum class DebugOption {
    WhiteBalance,
    SceneMode,
    FocusMode,
    Zsl
}
