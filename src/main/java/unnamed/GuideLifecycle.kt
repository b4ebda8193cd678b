package unnamed

/**
 * A UI helper that follows its owner's lifecycle through EditUiHandlerLazy: started and stopped
 * with the owner, released when the owner is destroyed.
 */
interface GuideLifecycle {
    fun onStart() {}

    fun onStop() {}

    fun release()
}
