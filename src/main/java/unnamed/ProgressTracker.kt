package unnamed

/**
 * Held by CameraTakeFragment, which only creates it.
 */
class ProgressTracker
