package unnamed

/**
 * Marks the fragment that hosts an edit screen's messages; requireMessageHost looks for it among
 * a fragment's ancestors. Nothing is asked of the host through it.
 */
interface MarkerContract
