package unnamed

/**
 * Holds the renderer's surface set-up back until it is released: await blocks the render thread
 * until then. DEFAULT, the renderers' value until one is set, does not wait.
 */
interface SurfaceCreationStandBy {

    @Throws(InterruptedException::class)
    fun await()

    companion object {
        @JvmField
        val DEFAULT: SurfaceCreationStandBy = object : SurfaceCreationStandBy {
            override fun await() {}
        }
    }
}
