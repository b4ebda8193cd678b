/*
 * Records 44.1 kHz mono 16-bit PCM from the microphone on its own thread and, on stop, writes the
 * recorded length into the shared VideoModel. init builds the AudioRecord and starts an
 * AudioRecordingThread that is handed this object. start opens startLatch. stop or cancel clears
 * recording, joins the thread and releases what was created. The recording and ready flags are
 * volatile so changes are seen across threads. When the model has a flagged clip, init only sets
 * ready, and stop and cancel do nothing.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.linecorp.sodacam.android.camera.record.model.VideoModel;

import java.util.concurrent.CountDownLatch;

/**
 * Wrapper class for AudioRecord
 */
public class AudioRecorder {
    static final TaggedLogger LOG = new TaggedLogger("LCVideo (audio)");
    /** created in {@link #init()} and shold be released in {@link #stop()} */
    private Thread recordThread;
    AacEncoder aacEncoder;
    /** created in {@link #init()} and shold be released in {@link #stop()} */
    AudioRecord audioRecord;
    /**
     * Computed once when the class loads and passed by init as the AudioRecord buffer size in
     * bytes.
     */
    public static final int BUFFER_SIZE = AudioRecord
            .getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

    /**
     * Set true in init before the thread starts, and cleared by joinThread just before it joins.
     */
    volatile boolean recording;
    /**
     * stop and cancel return at once while this is false; init resets it to false unless the clip
     * is flagged.
     */
    volatile boolean ready = false;
    VideoModel model;

    public AudioRecorder(VideoModel model) {
        this.model = model;
    }

    /**
     * Does nothing once released, because the field is nulled after close.
     */
    final void releaseEncoder() {
        if (aacEncoder != null) {
            aacEncoder.close();
            aacEncoder = null;
        }
    }

    /**
     * The AudioRecord is stopped before it is released; a second call does nothing because the
     * field is nulled.
     */
    final void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Any exception from join, including an interrupt, is only logged, and recordThread is nulled
     * either way.
     */
    private void joinThread() {
        recording = false;
        try {
            recordThread.join();
        } catch (Exception e) {
            LOG.error(e);
        }
        recordThread = null;
    }

    /**
     * Unlike stop, this leaves the model's duration and aacEncoder untouched.
     */
    public void cancel() {
        if (model.hasFlaggedClip()) {
            return;

        }

        if (!ready) {
            return;
        }

        // Counts the latch down to zero, releasing any thread blocked in await() on it, before the
        // join.
        while (startLatch.getCount() > 0) {
            startLatch.countDown();
        }

        joinThread();
        releaseRecord();
    }

    /** in case not explicitly released */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (audioRecord != null) {
                LOG.error("WARNNING : AudioRecorder wat not explicitly released!!");
                releaseRecord();
            }

            if (aacEncoder != null) {
                LOG.error("WARNNING : AacEncoder wat not explicitly released!!");
                releaseEncoder();
            }
        } finally {

            super.finalize();
        }
    }

    /** counted down by {@link #start()} or {@link #cancel()} */
    CountDownLatch startLatch = new CountDownLatch(1);
    /**
     * Reset to 0 by init and divided by 100 in stop.
     */
    long startTime;

    public void init() {
        if (model.hasFlaggedClip()) {
            ready = true;
            return;
        }

        ready = false;
        startTime = 0;

        // Taken before the AudioRecord is built and handed to the recording thread.
        final long createStart = System.currentTimeMillis();

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                BUFFER_SIZE);

        recording = true;

        recordThread = new Thread(new AudioRecordingThread(this, createStart),
                "AudioRecorder Thread");
        recordThread.start();
    }

    public boolean isReady() {
        return ready;
    }

    public void start() {
        startLatch.countDown();
    }

    public void stop() {
        if (model.hasFlaggedClip()) {
            return;
        }

        if (!ready) {
            return;
        }

        // The recording thread keeps startTime as the milliseconds since it started, times 100.
        final long len = startTime / 100;
        LOG.debug("stop() audio record duration: " + len);
        // For example, startTime 253000 gives a duration of 2530.
        model.setDuration(len);
        // The thread is joined before the recorder and encoder are released and nulled.
        joinThread();
        releaseRecord();
        releaseEncoder();

    }

    /**
     * Converts 16-bit samples to little-endian bytes and clears the consumed samples.
     */
    final byte[] toBytes(short[] buffer, int bufferReadResult) {
        // Two bytes per sample, low byte first: 0x1234 gives 0x34, 0x12, and -2 gives 0xFE, 0xFF;
        // a count of 0 gives an empty array, and a count above buffer.length throws
        // ArrayIndexOutOfBoundsException.
        byte[] tempBuf = new byte[bufferReadResult * 2];
        for (int i = 0; i < bufferReadResult; i++) {
            tempBuf[i * 2] = (byte) (buffer[i] & 0x00ff);
            tempBuf[(i * 2) + 1] = (byte) (buffer[i] >> 8);
            buffer[i] = 0;
        }
        return tempBuf;
    }

}
