package unnamed

/**
 * Helper the capture screen keeps a slot for (cameraTakeHelper); nothing calls into it.
 */
class CameraTakeHelper
