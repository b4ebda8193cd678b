package unnamed

/**
 * Told by ImageEditRenderer (its frame listener) once its window surface is current and it can
 * draw.
 */
interface SurfaceReadyListener {
    fun onReady()
}
