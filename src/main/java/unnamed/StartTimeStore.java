package unnamed;

/**
 * Keeps the ace client's saved start time (AceStartTimeStore keeps it in SharedPreferences).
 */
public interface StartTimeStore {
    long getStartTime();

    void setStartTime(long time);
}
