package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class wraps up the core components used for surface-input video encoding.
 */
public class VideoEncoderCore {
    /**
     * Static, so shared by every instance. Each constructor resets both counters, and two encoders
     * alive together overwrite each other's counts.
     */
    private static int encoderCount = 0;
    private static int muxedFrames = 0;

    // Encoder states.
    private MediaCodec encoder;

    private Surface inputSurface;
    private MediaMuxer muxer;
    private int trackIndex;
    private boolean muxerStarted;
    private MediaCodec.BufferInfo bufferInfo;

    private VideoEncoderCore.Callback callback;

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    public VideoEncoderCore(int width, int height, int frameRate, int bitRate, int iFrameInterval,MediaMuxer muxer) throws IOException {

        this.muxer = muxer;

        bufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger("color-format", 2130708361);
        format.setInteger("bitrate", bitRate);
        format.setInteger("frame-rate", frameRate);
        format.setInteger("i-frame-interval", iFrameInterval);
        // Must run before the encoder is created.
        MediaHelper.beforeEncoderCreated();
        MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
        encoder = codec;
        codec.configure(format, null, null, 1);
        // The input surface must be created after configure and before start.
        inputSurface = encoder.createInputSurface();
        encoder.start();

        // trackIndex stays -1 until the output format arrives in drainEncoder.
        this.trackIndex = -1;
        this.muxerStarted = false;
        encoderCount = 0;
        muxedFrames = 0;
    }

    /**
     * Extracts all pending data from the encoder and forwards it to the muxer.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            // End of input is signalled before draining, so the loop below can wait for the final
            // buffer.
            encoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        while (true) {
            int outputIndex;
            try {
                // The timeout is in microseconds: 10000 means each wait lasts up to 10 ms.
                outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
            } catch (IllegalStateException e) {
                Log.e("VideoEncoderCore", "drainEncoder.dequeueOutputBuffer", e);
                break;
            }
            if (outputIndex == -1) {

                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                }
            } else if (outputIndex == -3) {
                // 3. 출력 버퍼의 내용이 변경됨. 더 이상 버퍼 인덱스는 유효하지 않음.
                encoderOutputBuffers = encoder.getOutputBuffers();
            } else if (outputIndex == -2) {
                // 2. 출력 포맷이 변경됨.
                if (this.muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }

                if (callback != null) {
                    this.trackIndex = callback.addTrack(this.encoder.getOutputFormat(), this.muxer);
                }
                this.muxerStarted = true;
            } else if (outputIndex < 0) {
                // let's ignore it
                Log.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + outputIndex);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[outputIndex];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + outputIndex + " was null");
                }
                if ((this.bufferInfo.flags & 2) != 0) {
                    // Buffers with flag bit 2 are not written. Their size is zeroed so that only
                    // the release below happens.
                    this.bufferInfo.size = 0;
                }
                if (this.bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    encodedData.position(this.bufferInfo.offset);
                    encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);
                    this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                    if (callback != null) {
                        this.callback.onFrameWritten();
                    }
                    ++muxedFrames;
                }
                // Every dequeued buffer is released, written or not, or the encoder runs out of
                // output buffers.
                this.encoder.releaseOutputBuffer(outputIndex, false);
                // Keeps looping until a buffer carries flag bit 4. That buffer ends the drain,
                // with a warning if no end was requested.
                if ((this.bufferInfo.flags & 4) == 0) {
                    continue;
                }
                if (!endOfStream) {
                    Log.w("VideoEncoderCore", "reached end of stream unexpectedly");
                    break;      // out of while
                }
                break;      // out of while
            }
        }
        // Runs on every exit, including after dequeueOutputBuffer throws.
        if (callback != null) {
            this.callback.onDrainFinished();
        }
    }

    /**
     * Returns the encoder's input surface.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Releases encoder resources.
     */
    public void release() {
        if (callback != null) {
            this.callback.onRelease();
        }


        // stop and release have separate try blocks, so a failing stop still releases the codec.
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fields are nulled so a second release only calls the callback again.
            encoder = null;
        }

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        int addTrack(MediaFormat format, MediaMuxer outputMuxer);

        void onDrainFinished();

        void onFrameWritten();

        void onRelease();
    }

    /**
     * What a recorder hears from its surface encoder: the track to add, and the encoder's start,
     * stop and release.
     */
    public interface Callback2 {
        int onTrackAdded(MediaFormat format, MediaMuxer muxer);

        void onStarted();

        void onStopped();

        void onRelease();
    }
}
