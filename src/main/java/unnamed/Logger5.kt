/*
 * Routes error, debug and warning logging through a single LogTree; that tree is fixed to
 * NoOpLogTree, so every call is accepted and dropped.
 */
package unnamed

object Logger5 {

	interface LogTree {
		fun logException(t: Throwable?)
		fun d(logFormat: String?, vararg logArgs: Any?)
		fun w(logFormat: String?, vararg logArgs: Any?)
	}

	class NoOpLogTree(private val tag: String) : LogTree {
		override fun logException(t: Throwable?) {}

		override fun d(logFormat: String?, vararg logArgs: Any?) {}

		override fun w(logFormat: String?, vararg logArgs: Any?) {}
	}

	private val tree: LogTree = NoOpLogTree("baobab")

	/**
	 * Java callers can call this as a static method, while debug and warn go through INSTANCE.
	 */
	@JvmStatic
	fun logError(t: Throwable) {
		tree.logException(t)
	}
	fun debug(logFormat: String, vararg logArgs: Any?) {
		tree.d(logFormat, *logArgs)
	}

	fun warn(logFormat: String, vararg logArgs: Any?) {
		tree.w(logFormat, *logArgs)
	}

}
