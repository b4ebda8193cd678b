package unnamed

/**
 * The logger that the render kit writes its debug lines to (RenderKitConfig.logHelper).
 */
interface LogHelper {
    fun d(logFormat: String, vararg logArgs: Any)
}
