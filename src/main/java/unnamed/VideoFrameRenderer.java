package unnamed;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;

import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;

import java.nio.FloatBuffer;

/**
 * The recorder's video side: renderToSurface sets up an H.264 surface encoder writing into the
 * muxer and an EGL window on its input surface; drawFrame draws each recorded texture into that
 * window with its time, and the encoder thread drains it into the muxer. release ends the stream.
 */
public class VideoFrameRenderer {
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;

    private final VideoEncoderCore.Callback2 callback;
    private final Object frameLock = new Object();
    private VideoEncoderCore encoderCore;
    private VideoEncoderThread encoderThread;
    private RecordEncoder inputWindow;
    private RecordEncoder displayWindow;
    private int width;
    private int height;

    public VideoFrameRenderer(VideoEncoderCore.Callback2 callback) {
        this.callback = callback;
    }

    public void renderToSurface(RecordEncoder encoder, int width, int height, MediaMuxer muxer) {
        this.displayWindow = encoder;
        this.width = width;
        this.height = height;
        try {
            encoderCore = new VideoEncoderCore(width, height, FRAME_RATE, width * height * 4, I_FRAME_INTERVAL, muxer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        encoderCore.setCallback(new VideoEncoderCore.Callback() {
            @Override
            public int addTrack(MediaFormat format, MediaMuxer outputMuxer) {
                return callback.onTrackAdded(format, outputMuxer);
            }

            @Override
            public void onDrainFinished() {
                notifyFrame();
            }

            @Override
            public void onFrameWritten() {
                notifyFrame();
            }

            @Override
            public void onRelease() {
                callback.onRelease();
            }
        });
        inputWindow = new RecordEncoder(encoder.getEglCore(), encoderCore.getInputSurface(), true);
        encoderThread = new VideoEncoderThread(encoderCore);
        callback.onStarted();
    }

    public boolean drawFrame(int texture, FilterOasisScreenDisplayFilter screenDisplay, FloatBuffer vertexBuffer,
                             FloatBuffer textureBuffer, long presentationTimeMs) {
        if (inputWindow == null) {
            return false;
        }
        inputWindow.makeCurrent();
        GLES20.glViewport(0, 0, width, height);
        screenDisplay.drawToScreen(texture, vertexBuffer, textureBuffer);
        inputWindow.setPresentationTime(presentationTimeMs * 1000000L);
        boolean swapped = inputWindow.swapBuffers();
        encoderThread.requestDrain();
        if (displayWindow != null) {
            displayWindow.makeCurrent();
        }
        return swapped;
    }

    /**
     * Waits up to the given milliseconds for the encoder to write or drain a frame.
     */
    public void await(long timeoutMs) throws InterruptedException {
        synchronized (frameLock) {
            frameLock.wait(timeoutMs);
        }
    }

    private void notifyFrame() {
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    /**
     * Ends the stream: the encoder thread drains to the end, releases the encoder and stops.
     */
    public void release() {
        if (encoderThread != null) {
            encoderThread.requestStop();
            encoderThread.awaitFinish();
            encoderThread = null;
            encoderCore = null;
            callback.onStopped();
        }
        if (inputWindow != null) {
            inputWindow.release();
            inputWindow = null;
        }
    }
}
