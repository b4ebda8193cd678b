package kotlinx.coroutines

/**
 * The dispatcher that SanRegistry.init hands over (kotlinx.coroutines.k.a in its code): a holder
 * that keeps the dispatcher the san module's background work is set to.
 */
object k {
    @Volatile
    var dispatcher: CoroutineDispatcher = Dispatchers.IO
        private set

    @JvmStatic
    fun a(dispatcher: CoroutineDispatcher) {
        this.dispatcher = dispatcher
    }
}
