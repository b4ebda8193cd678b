/*
 * Holds one recording session: its temp and output files, timing values and a list of clips, each
 * with its own video and audio file. reset must run before clip methods, because it adds the first
 * clip and lastClip reads from the end of the list. The total time is the sum of the clips'
 * durations, plus pendingDuration while not paused. The whole model can be passed through a
 * Parcel, field by field in a fixed order.
 */
package com.linecorp.sodacam.android.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.sodacam.android.infra.model.AppConfig;
import com.linecorp.sodacam.android.infra.model.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.SodaUtils;
import unnamed.TempVideoFiles;

public class VideoModel implements Parcelable {

    public static final Creator<VideoModel> CREATOR = new VideoModelCreator();

    private File outputFile;
    private File tempVideoFile;
    private File watermarkFile;
    private File tempAudioFile;
    private File tempAacFile;

    private long startTime;
    private long offsetTime;
    private long pausedDuration;
    private long duration;
    private RecordState state = RecordState.IDLE;

    private Size size = new Size();
    private ArrayList<Clip> clips = new ArrayList<>();

    private boolean selected;
    private long pendingDuration;
    private int deviceOrientation;
    private boolean flagged;

    public long toRelativeTime(long timestamp) {
        return timestamp - startTime;
    }

    /**
     * Example: with a start at 1000 and 300 ms paused, a timestamp of 2000 maps to 700.
     */
    public long toRelativeTimeWithoutPause(long timestamp) {
        return timestamp - startTime - pausedDuration;
    }

    /**
     * Setting a new start also discards any accumulated pause time.
     */
    public void setStartTime(long timestamp) {
        startTime = timestamp;
        pausedDuration = 0;

        AppConfig.logger.debug("video start Time: " + timestamp);
    }

    public void setPendingDuration(long duration) {
        this.pendingDuration = duration;
    }


    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public boolean isFinishing() {
        return finishing;
    }

    /**
     * Volatile, so a change made on one thread is seen by readers on another.
     */
    private volatile boolean finishing;

    public List<Clip> getClips() {
        return clips;
    }

    /**
     * Measures from the session start, unlike closeLastClip, which uses pauseStartTime.
     * hasFlaggedClip also reads this clip and the model's own flag. Clearing pendingDuration stops
     * getRecordedTime from counting the same time twice.
     */
    public void stopClip(long currentTimestamp) {
        lastClip().duration = currentTimestamp - startTime;
        lastClip().flagged = hasFlaggedClip();

        pendingDuration = 0L;

        AppConfig.logger.debug(SodaUtils.newBuilder("stopClip: ").append(lastClip().duration).toString());
    }

    /**
     * True if any clip is flagged, and otherwise falls back to the model-level flag.
     */
    public boolean hasFlaggedClip() {
        for (Clip clip : clips) {
            if (clip.flagged) {
                return true;
            }
        }
        return flagged;
    }

    public boolean isActive() {
        return state != RecordState.IDLE;
    }

    /**
     * True for every state except IDLE and PAUSED, including PAUSE_REQUEST and ERROR.
     */
    public boolean isRecording() {
        return state != RecordState.IDLE && state != RecordState.PAUSED;
    }

    /**
     * Throws if there are no clips.
     */
    public void removeLastClip() {
        clips.remove(clips.size() - 1);
    }

    public void setState(RecordState state) {
        this.state = state;
    }

    public void setReserved(boolean reserved) {
        // do nothing
    }

    /**
     * Copies the width and height into this model's own Size instead of keeping the caller's
     * object.
     */
    public void setSize(Size size) {
        this.size.width = size.width;
        this.size.height = size.height;
    }

    /**
     * The video's size, as setSize stored it.
     */
    public Size resolution() {
        return size;
    }

    /**
     * Computed from the clips alone, independent of the value given to setDuration.
     */
    public long getDuration() {
        long duration = 0;
        for (Clip clip : clips) {
            duration += clip.duration;
        }
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public File getLastClipVideo() {
        return lastClip().videoFile;
    }

    private Clip lastClip() {
        return clips.get(clips.size() - 1);
    }

    public File getLastClipAudio() {
        return lastClip().audioFile;
    }


    /**
     * Every file name shares one millisecond timestamp, so the files of one session can be
     * matched. A single fresh clip is added so that the lastClip accessors have a target.
     */
    public void reset() {
        long time = System.currentTimeMillis();

        File rootDir = TempVideoFiles.getRoot();

        outputFile = new File(rootDir, "soda_video_" + time + ".mp4");
        tempVideoFile = new File(rootDir, "fv.temp." + time + ".mp4");
        watermarkFile = new File(rootDir, "fv.temp._watermark_" + time + ".dat");
        tempAudioFile = new File(rootDir, "fv.temp." + time + ".pcm");
        tempAacFile = new File(rootDir, "fv.temp." + time + ".aac");

        state = RecordState.IDLE;

        clips.clear();
        clips.add(new Clip());

        startTime = 0;
        pausedDuration = 0;
        offsetTime = 0;
        selected = false;
        flagged = false;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public RecordState getState() {
        return state;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Example: clips of 2000 and 1500 ms with 800 pending give 4300 while recording, and 3500 when
     * paused.
     */
    public long getRecordedTime() {
        long time = 0;
        for (Clip clip : clips) {
            time += clip.duration;
        }
        if (state != RecordState.PAUSED) {
            time += pendingDuration;
        }
        return time;
    }

    /**
     * With several clips the merged temp file is returned, and with one clip that clip's own file.
     */
    public File getVideoFile() {
        return clips.size() > 1 ? tempVideoFile : getLastClipVideo();
    }

    public File getWatermarkFile() {
        return watermarkFile;
    }

    public File getAudioFile() {
        // The same rule as getVideoFile, applied to the audio files.
        return clips.size() > 1 ? tempAudioFile : getLastClipAudio();
    }

    public File getAacFile() {
        return tempAacFile;
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public Size getSize() {
        return size;
    }

    private boolean ready;
    private boolean muted;
    private boolean hasAudio;
    private long pauseStartTime;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * True once the audio encoder's track has gone into the output.
     */
    public boolean hasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * The time the current clip began being written.
     */
    public void setPauseStartTime(long timestamp) {
        pauseStartTime = timestamp;
    }

    /**
     * Time since the mark set by setPauseStartTime.
     */
    public long toClipTime(long timestamp) {
        return timestamp - pauseStartTime;
    }

    public void closeLastClip(long timestamp) {
        lastClip().duration = toClipTime(timestamp);
    }

    public void setPausedDuration(long pausedDuration) {
        this.pausedDuration = pausedDuration;
    }

    /**
     * The closed clips plus the running clip's time.
     */
    public long getElapsedTime() {
        return getDuration() + pausedDuration;
    }

    /**
     * reset sets startTime to 0, so a zero start counts as not started.
     */
    public boolean hasStarted() {
        return startTime != 0;
    }

    public void addClip() {
        clips.add(new Clip());
    }

    /**
     * getStatus and setStatus read and write the same field as getState and setState.
     */
    public RecordState getStatus() {
        return state;
    }

    public void setStatus(RecordState status) {
        state = status;
    }

    /**
     * getOrientation and setOrientation share deviceOrientation with the device-orientation
     * accessors.
     */
    public int getOrientation() {
        return deviceOrientation;
    }

    public void setOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    /**
     * updateSize and setFinished pass straight through to setSize and setFinishing.
     */
    public void updateSize(Size size) {
        setSize(size);
    }

    public void setFinished(boolean finished) {
        setFinishing(finished);
    }

    public VideoModel() {
    }


    /**
     * One recorded segment, with its video file, its audio file, its duration and a flag.
     */
    public static class Clip implements Parcelable {
        public static final Creator<Clip> CREATOR = new ClipCreator();

        File videoFile;
        File audioFile;
        long duration;
        boolean flagged;

        /**
         * Each new clip creates its own temp files, one for video and one for audio.
         */
        Clip() {
            videoFile = TempVideoFiles.createTempFile(".mp4");
            audioFile = TempVideoFiles.createTempFile(".pcm");
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Must write in exactly the order that Clip(Parcel) reads.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(videoFile);
            dest.writeSerializable(audioFile);
            dest.writeLong(duration);
            dest.writeByte(flagged ? (byte) 1 : (byte) 0);
        }

        protected Clip(Parcel in) {
            videoFile = (File) in.readSerializable();
            audioFile = (File) in.readSerializable();
            duration = in.readLong();
            flagged = in.readByte() != 0;
        }

    }


    /**
     * The write order must mirror VideoModel(Parcel). state is stored as its ordinal, or -1 for
     * null, so reordering RecordState would change how parceled values read back. ready, muted,
     * hasAudio, pauseStartTime and finishing are not written, so a restored model holds their
     * default values.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(outputFile);
        dest.writeSerializable(tempVideoFile);
        dest.writeSerializable(watermarkFile);
        dest.writeSerializable(tempAudioFile);
        dest.writeSerializable(tempAacFile);
        dest.writeLong(startTime);
        dest.writeLong(offsetTime);
        dest.writeLong(pausedDuration);
        dest.writeLong(duration);
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeSerializable(size);
        dest.writeTypedList(clips);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeLong(pendingDuration);
        dest.writeInt(deviceOrientation);
        dest.writeByte(flagged ? (byte) 1 : (byte) 0);
    }

    @Override public int describeContents() {
        return 0;
    }

    protected VideoModel(Parcel in) {
        outputFile = (File) in.readSerializable();
        tempVideoFile = (File) in.readSerializable();
        watermarkFile = (File) in.readSerializable();
        tempAudioFile = (File) in.readSerializable();
        tempAacFile = (File) in.readSerializable();
        startTime = in.readLong();
        offsetTime = in.readLong();
        pausedDuration = in.readLong();
        duration = in.readLong();
        int tmpState = in.readInt();
        // Turns the ordinal back into a constant, and -1 back into null.
        state = tmpState == -1 ? null : RecordState.values()[tmpState];
        size = (Size) in.readSerializable();
        clips = in.createTypedArrayList(Clip.CREATOR);
        selected = in.readByte() != 0;
        pendingDuration = in.readLong();
        deviceOrientation = in.readInt();
        flagged = in.readByte() != 0;
    }
}
