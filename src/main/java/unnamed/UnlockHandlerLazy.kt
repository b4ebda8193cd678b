package unnamed

import com.fendezo.common.san.feature.unlock.handler.UnlockHandler

/**
 * Creates its UnlockHandler on first use and keeps it until cleared, so a screen can drop the
 * handler when its lifecycle ends and get a new one on the next use.
 */
class UnlockHandlerLazy(private val create: () -> UnlockHandler) {
    private var handler: UnlockHandler? = null

    val value: UnlockHandler
        get() = handler ?: create().also { handler = it }

    companion object {
        /**
         * Drops the handler held by [lazy]; a null holder is left alone.
         */
        fun clear(lazy: UnlockHandlerLazy?) {
            lazy?.handler = null
        }
    }
}
