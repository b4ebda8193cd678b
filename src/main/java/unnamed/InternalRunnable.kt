package unnamed

/**
 * A render-thread task queued by the renderer itself; ImageEditRenderer's task drain does not
 * count it as an external task (one that forces the PRE scene pass).
 */
interface InternalRunnable : Runnable
