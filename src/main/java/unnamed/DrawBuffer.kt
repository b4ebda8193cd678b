package unnamed

/**
 * One pooled render request (DrawDataPool): the time it is due and the tasks that run before and
 * after that render. A recycled buffer is reset and filled again through the setters.
 */
class DrawBuffer(
    timestamp: Long,
    preRenderTask: Runnable?,
    postRenderTask: Runnable?,
) {
    var timestamp = timestamp
        private set
    var preRenderTask = preRenderTask
        private set
    var postRenderTask = postRenderTask
        private set

    fun setTime(time: Long) {
        timestamp = time
    }

    fun setAfterRender(afterRender: Runnable?) {
        preRenderTask = afterRender
    }

    fun setPostDrawRunnable(postDrawRunnable: Runnable?) {
        postRenderTask = postDrawRunnable
    }

    /**
     * Drops the tasks, so a buffer waiting in the pool holds no references.
     */
    fun reset() {
        timestamp = 0L
        preRenderTask = null
        postRenderTask = null
    }
}
