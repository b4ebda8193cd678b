package unnamed

/**
 * The capture screen's take state, made by its createTakeState; it carries nothing yet.
 */
class CameraTakeState
