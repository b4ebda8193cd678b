/*
 * Mutable bean for one notification result: a list of Message2 items, a count, a lastRv value, a
 * timestamp and an internal flag, each read and written through its own accessor. The setters set
 * each field on its own, so nothing keeps count equal to the list's size.
 */
package unnamed;

import java.util.List;

public class NotificationResultModel {
    /**
     * Only lastRv is given an explicit zero; the others take Java defaults, and notifications
     * stays null until set.
     */
    private long lastRv = 0l;
    private int count;
    private List<Message2> notifications;
    private long timestamp;
    private boolean internal;

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setNotifications(List<Message2> notifications) {
        this.notifications = notifications;
    }

    public long getLastRv() {
        return lastRv;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<Message2> getNotifications() {
        return notifications;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setLastRv(long lastRv) {
        this.lastRv = lastRv;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // A list that was never set prints as null here rather than failing.
        return "NotificationResultModel [lastRv=" + lastRv + ", count=" + count + ", notifications="
            + notifications + ", timestamp=" + timestamp + ", internal=" + internal + "]";
    }
}
