package unnamed

/**
 * The san module's helper, built once by SanRegistry.init. No caller calls a member of it yet.
 */
class SanHelper
