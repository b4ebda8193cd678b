package unnamed;

/**
 * Reordering these constants changes their ordinal() and compareTo() results.
 */
public enum SessionState {
	NEW, 
	HEARTBEAT, 
	EXPIRE, 
	CANCEL, 
	RESTORE, 
	DUPLICATED, 
	UNKNOWN;
}
