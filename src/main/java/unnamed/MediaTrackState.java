/*
 * Extends HeaderHolder with a timestamp, a track index and a sample count. All three can be set,
 * but only the timestamp can be read back here.
 */
package unnamed;

public class MediaTrackState extends HeaderHolder {
    private long timestampUs;
    private int trackIndex;
    private int sampleCount;

    public long getTimestampUs() {
        return timestampUs;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setTimestampUs(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }
}
