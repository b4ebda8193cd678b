package unnamed

/** A task for the GL thread, written as execute(); run() runs it. */
interface GlTask : Runnable {
    fun execute()

    override fun run() = execute()
}
