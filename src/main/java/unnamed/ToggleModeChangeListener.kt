package unnamed

/**
 * The type of PartialOptionToggleView's onToggleModeChangeListener property; no caller calls a
 * member of it.
 */
interface ToggleModeChangeListener
