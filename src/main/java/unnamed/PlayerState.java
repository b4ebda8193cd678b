/*
 * Fourteen named states; the enum defines no transitions, and ordinals follow declaration order.
 */
package unnamed;

public enum PlayerState {
    NONE,
    INIT,
    OPENING,
    OPENED,
    STARTING,
    STARTED,
    SEEKING,
    PAUSING,
    PAUSED,
    END,
    STOPPING,
    STOPPED,
    CLOSED,
    ERROR;
}
