/*
 * Has no state and keeps Object's identity equals, so two separate instances are never equal;
 * toString returns a fixed text.
 */
package unnamed;

import java.io.Serializable;

/**
 * Marker for a completed notification.
 */
final class NotificationCompleted implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override public String toString() {
        return "Notification=>Completed";
    }
}
