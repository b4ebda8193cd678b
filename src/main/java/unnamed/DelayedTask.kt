package unnamed

/**
 * A task posted to run later on a handler or view; run() calls execute(), whose default calls
 * onRun(). A subclass overrides either one.
 */
abstract class DelayedTask : Runnable {

    override fun run() {
        execute()
    }

    open fun execute() {
        onRun()
    }

    open fun onRun() {
    }
}
