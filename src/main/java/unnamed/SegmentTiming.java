/*
 * Mutable timing record for one segment that adds a start, end, duration and index to
 * HeaderHolder; each value is -1 until it is set.
 */
package unnamed;

public class SegmentTiming extends HeaderHolder {
    private long startTime=-1;
    private long endTime=-1;
    /**
     * Duration is stored on its own and never derived from start and end; the setters accept any
     * value.
     */
    private long duration=-1;
    private int index=-1;


    public long getStartTime() {
        return startTime;
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
