package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;

import com.linecorp.sodacam.android.camera.record.model.VideoModel;

import java.nio.ByteBuffer;

/**
 * The recorder's audio side: records the microphone on its own thread, encodes it to AAC and
 * writes it into the muxer under the track the callback adds. pause stops feeding samples,
 * stopEncoding ends the stream and releases the microphone and the codec.
 */
public class VideoEncoder implements Runnable {
    private static final String TAG = "VideoEncoder";
    private static final String MIME = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 128000;
    private static final long TIMEOUT_US = 10000L;

    private final VideoModel videoModel;
    private final MediaMuxer muxer;
    private final StringLogger.MuxerCallback callback;
    private final Object frameLock = new Object();
    private volatile boolean encoding;
    private volatile boolean paused;
    private volatile long startNanos;
    private int trackIndex = -1;
    private Thread thread;

    public VideoEncoder(VideoModel videoModel, MediaMuxer muxer, StringLogger.MuxerCallback callback) {
        this.videoModel = videoModel;
        this.muxer = muxer;
        this.callback = callback;
    }

    public void start() {
        encoding = true;
        paused = false;
        startNanos = System.nanoTime();
        thread = new Thread(this, TAG);
        thread.start();
    }

    /**
     * Waits until the audio thread has drained its end of stream into the muxer and let the
     * microphone and the codec go (after stopEncoding or pause).
     */
    public void awaitEnd() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isEncoding() {
        return encoding;
    }

    /**
     * Ends this clip's audio (the recorder calls it when a clip closes, at a pause or the save):
     * no more samples are fed and the stream ends, so the microphone is let go; a next clip gets a
     * new encoder.
     */
    public void pause() {
        paused = true;
        encoding = false;
    }

    /**
     * Audio timestamps count from here, so the audio starts with the video.
     */
    public void flush() {
        startNanos = System.nanoTime();
    }

    public void stopEncoding() {
        encoding = false;
    }

    /**
     * Waits up to the given milliseconds for the encoder to write a frame.
     */
    public void waitForFrame(long timeoutMs) throws InterruptedException {
        synchronized (frameLock) {
            frameLock.wait(timeoutMs);
        }
    }

    @Override
    public void run() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord = null;
        MediaCodec codec = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            audioRecord.startRecording();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] pcm = new byte[bufferSize];
            boolean inputEnded = false;
            boolean outputEnded = false;
            while (!outputEnded) {
                if (!inputEnded) {
                    int read = audioRecord.read(pcm, 0, pcm.length);
                    boolean end = !encoding;
                    if ((read > 0 && !paused) || end) {
                        int index = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (index >= 0) {
                            ByteBuffer input = codec.getInputBuffer(index);
                            input.clear();
                            int length = end ? 0 : Math.min(read, input.capacity());
                            input.put(pcm, 0, length);
                            long timeUs = (System.nanoTime() - startNanos) / 1000L;
                            codec.queueInputBuffer(index, 0, length, timeUs,
                                    end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            inputEnded = end;
                        }
                    }
                }
                outputEnded = drain(codec, info);
            }
        } catch (Exception e) {
            Log.e(TAG, "audio encoding failed", e);
        } finally {
            encoding = false;
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
        }
    }

    /**
     * Writes what the codec has ready; returns true once the end of the stream came out.
     */
    private boolean drain(MediaCodec codec, MediaCodec.BufferInfo info) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = callback.onTrackAdded(codec.getOutputFormat(), muxer);
                videoModel.setHasAudio(true);
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size > 0 && trackIndex >= 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, output, info);
                    synchronized (frameLock) {
                        frameLock.notifyAll();
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }
}
