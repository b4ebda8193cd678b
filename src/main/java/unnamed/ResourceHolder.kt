package unnamed

/**
 * Resources that a screen holds and gives back through ResourceReleaser.
 */
open class ResourceHolder {
    open fun release() {}
}
