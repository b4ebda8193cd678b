package unnamed;

import java.util.Locale;

/**
 * The state of a notice message (Message2.getStatus): only an opened notice is shown.
 */
public enum MessageStatus {
    OPENED,
    CLOSED;

    public static MessageStatus parse(String statusStr) {
        try {
            // Matching ignores case; null or unknown names count as closed, so such a notice is not shown.
            return MessageStatus.valueOf(statusStr.toUpperCase(Locale.US));
        } catch (Exception e) {
            return CLOSED;
        }
    }
}
