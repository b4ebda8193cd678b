package unnamed

/**
 * The default render request of EditMenuBase, for menus that are given none: it asks for nothing.
 */
class NoOpRequestRender : RequestRender {
    override fun requestRender() {}
}
