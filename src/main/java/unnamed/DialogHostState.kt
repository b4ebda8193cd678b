package unnamed

/**
 * Host of the dialogs on one Compose screen; the progress dialog waits and steps on it.
 */
class DialogHostState
