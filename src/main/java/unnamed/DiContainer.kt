package unnamed

/**
 * A holder of dependencies that frees what it holds on release.
 */
interface DiContainer {
    fun release()
}
