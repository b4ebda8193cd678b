package unnamed

/**
 * The camera's startup callback that CameraActivity registers with ChinaPrivacyManager on the China
 * flavor; no caller reads a member of it yet.
 */
class ChinaStartupCallback
