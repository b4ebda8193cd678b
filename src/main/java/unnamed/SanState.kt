package unnamed

/**
 * The san module's shared state, built once by SanRegistry.init. No caller reads a member of it yet.
 */
class SanState
