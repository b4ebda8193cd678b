/*
 * Mutable holder for notification results, new-count info and app info, each with its own error
 * field. The two pending flags are left out of toString, and the fields print in a different order
 * from the one declared.
 */
package unnamed;

public class UnifiedNotices {
    public NotificationResultModel notifications;
    public ErrorInfo notificationError;
    public boolean notificationsPending;
    public ErrorInfo newCountError;
    public NewCountInfo newCount;
    public boolean newCountPending;
    public AppInfo appInfo;
    public Throwable appInfoError;

    @Override
    public String toString() {
        return "UnifiedNotices [notifications=" + this.notifications + ", notificationError="
                + this.notificationError + ", appInfo=" + this.appInfo + ", appInfoError="
                + this.appInfoError + ", newCount=" + this.newCount + ", newCountError="
                + this.newCountError + "]";
    }
}
