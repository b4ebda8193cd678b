package unnamed

/**
 * An edit controller's lifecycle: started when its menu opens, stopped when it closes, released
 * when the editor goes away.
 */
interface EditLifecycle {
    fun onStart()

    fun onStop()

    fun release()
}
