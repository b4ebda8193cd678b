/*
 * Stand-in for the NELO log SDK's send modes (not served): logs sent at once (ALL) or with the session (SESSION_BASE).
 */
package unnamed;

public enum SendMode {
    ALL,
    SESSION_BASE
}
