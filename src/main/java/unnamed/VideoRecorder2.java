/*
 * Records camera frames into one MPEG-4 MediaMuxer fed by a VideoEncoder and a VideoFrameRenderer,
 * each given a track callback. A callback adds its track under muxerLock, sets its flag and calls
 * waitForTracks. That starts the muxer once the renderer's track is in and either the encoder's
 * track or the model's audio flag is too, and gives up after 5000 ms. Clips, timing, mute and
 * readiness live in the shared VideoModel, and status changes go through setStatus to a
 * BehaviorSubject and the listener. startRecording or startEncoding must run first, because they
 * create the encoder and renderer that most methods use.
 */
package unnamed;

import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.linecorp.sodacam.android.camera.record.model.RecordState;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;

import java.nio.FloatBuffer;
import java.util.Calendar;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

public class VideoRecorder2 {
    private VideoEncoder videoEncoder;
    private String outputPath;
    private MediaMuxer mediaMuxer;
    private VideoFrameRenderer frameRenderer;
    /**
     * Set by the callback given to VideoFrameRenderer after its track is added.
     */
    private boolean videoAdded = false;
    /**
     * Set by the callback given to VideoEncoder after its track is added.
     */
    private boolean audioAdded = false;
    /**
     * Keeps the muxer from being started twice; it is cleared with both flags whenever a new
     * encoder and renderer are built.
     */
    private boolean started = false;
    private final Object muxerLock = new Object();
    private final VideoModel videoModel;
    private Listener listener;
    private BehaviorSubject statusSubject;

    public VideoRecorder2() {
        this.listener = Listener.EMPTY;
        this.statusSubject = BehaviorSubject.createDefault(RecordState.IDLE);
        // Handed to VideoEncoder; its track counts as audioAdded.
        this.videoTrackCallback = new StringLogger.MuxerCallback() {
            @Override
            public int onTrackAdded(MediaFormat format, MediaMuxer muxer) {
                int i = addTrackFromCallback(VideoRecorder2.this, format, muxer, false);
                VideoRecorder2.setAudioAdded(VideoRecorder2.this, true);
                waitForTracksFromCallback(VideoRecorder2.this);
                return i;
            }
        };
        // Handed to VideoFrameRenderer; its track counts as videoAdded, and its onRelease closes
        // the muxer.
        this.audioTrackCallback = new VideoEncoderCore.Callback2() {
            @Override
            public int onTrackAdded(MediaFormat format, MediaMuxer muxer) {
                int i = addTrackFromCallback(VideoRecorder2.this, format, muxer, true);
                VideoRecorder2.setVideoAdded(VideoRecorder2.this, true);
                waitForTracksFromCallback(VideoRecorder2.this);
                return i;
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onRelease() {
                closeMuxerFromCallback(VideoRecorder2.this);
            }
        };
        videoModel = new VideoModel();
    }

    static void setAudioAdded(VideoRecorder2 recorder, boolean added) {
        recorder.audioAdded = added;
    }

    static void setVideoAdded(VideoRecorder2 recorder, boolean added) {
        recorder.videoAdded = added;
    }

    /**
     * Synchronized on this, so when both producers call in, the second blocks until the first
     * returns; if the first started the muxer, the second then returns at once.
     */
    private synchronized void waitForTracks() {
        try {
            if (started) {
                return;
            }
            // If the deadline passes without both conditions met, the method returns with the
            // muxer still unstarted.
            long timeInMillis = System.currentTimeMillis() + 5000;
            while (timeInMillis >= Calendar.getInstance().getTimeInMillis()) {
                if ((audioAdded || videoModel.hasAudio()) && videoAdded) {
                    startMuxerIfReady();
                    return;
                }
                startMuxerIfReady();
                // Each pass pauses on whichever producer's track is already in, with argument 50,
                // before checking again.
                if (audioAdded) {
                    videoEncoder.waitForFrame(50L);
                }
                if (videoAdded) {
                    frameRenderer.await(50L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static int addTrackFromCallback(VideoRecorder2 recorder, MediaFormat format, MediaMuxer muxer, boolean isVideo) {
        return recorder.addTrack(format, muxer, isVideo);
    }

    static void closeMuxerFromCallback(VideoRecorder2 recorder) {
        recorder.closeMuxer();
    }

    static void waitForTracksFromCallback(VideoRecorder2 recorder) {
        recorder.waitForTracks();
    }

    private int addTrack(MediaFormat mediaFormat, MediaMuxer muxer, boolean isVideo) {
        synchronized (muxerLock) {
            // Example: the first call finds both flags false and adds its track, then its caller
            // sets a flag; the second call finds one flag set and still adds. Only a later call,
            // after both flags are set, gets -1 and leaves the muxer untouched.
            if (videoAdded && audioAdded) {
                return -1;
            } else {
                return muxer.addTrack(mediaFormat);
            }
        }
    }

    private void closeMuxer() {
        if (mediaMuxer != null) {
            // The audio's end of stream is drained into the muxer before it stops.
            videoEncoder.stopEncoding();
            videoEncoder.awaitEnd();
            // Stop and release sit in separate try blocks so release still runs when stop throws;
            // nulling the field makes any later call do nothing.
            try {
                mediaMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaMuxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mediaMuxer = null;
        }

    }

    private synchronized void startMuxerIfReady() {
        // MediaMuxer accepts tracks only before start and is started once, so start waits for both
        // conditions and started is set first; the pause start time is recorded at that moment.
        if (videoAdded && (audioAdded || videoModel.hasAudio()) && !started) {
            started = true;
            videoModel.setPauseStartTime(System.currentTimeMillis());
            mediaMuxer.start();
        }

    }

    public void setTimeUs(long timeUs) {
        videoEncoder.pause();
        videoModel.closeLastClip(timeUs);
    }

    public void onFrameTime(long timeUs) {
        videoModel.setPausedDuration(timeUs);
        listener.onProgress(timeUs);
        // Past 600000 elapsed, every frame requests AUTO_SAVE; setStatus skips the request while
        // it equals the model's current status.
        if (videoModel.getElapsedTime() > 600000){
            setStatus(RecordState.AUTO_SAVE);
        }
    }

    /**
     * Without saving, the first call mutes and keeps the clips. A second call drops the last clip,
     * or publishes CANCEL if only one clip remains. Saving, or having no clips, releases the
     * renderer and publishes CANCEL. Each CANCEL clears the ready mark first, as setStatus ignores
     * a ready model.
     */
    public void stopRecording(boolean isSave) {
        videoEncoder.stopEncoding();
        videoModel.setReady(true);
        // When nothing has started, this returns with ready still set, so setStatus and prepare do
        // nothing until ready is cleared.
        if (!videoModel.hasStarted()) {
            return;
        }
        if (!isSave) {
            if (videoModel.isMuted()) {
                videoModel.setMuted(false);
                // Example: with three clips, this second call leaves two and keeps the renderer;
                // with one clip, CANCEL is published instead.
                if (videoModel.getClips().size() > 1) {
                    videoModel.removeLastClip();
                    return;
                } else {
                    videoModel.setReady(false);
                    setStatus(RecordState.CANCEL);
                    return;
                }
            } else if (videoModel.getClips().size() != 0) {
                videoModel.setMuted(true);
                return;
            }
        }
        frameRenderer.release();
        videoModel.setReady(false);
        setStatus(RecordState.CANCEL);
    }

    public void releaseFrameRenderer() {
        frameRenderer.release();
    }

    public void reportErrorStatus() {
        setStatus(RecordState.ERROR);
    }

    public Observable getStatus() {
        return statusSubject;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public boolean isMuxerReady() {
        return videoEncoder.isEncoding();
    }

    public boolean isPaused() {
        return videoModel.isRecording();
    }

    public void startEncoding(boolean isResume) {
        if (!isResume) {
            videoModel.addClip();
        }
        // Cleared so that addTrack and waitForTracks judge the new encoder and renderer pair from
        // scratch.
        audioAdded = false;
        videoAdded = false;
        started = false;
        frameRenderer = new VideoFrameRenderer(audioTrackCallback);
        videoEncoder = new VideoEncoder(videoModel, mediaMuxer, videoTrackCallback);
        videoEncoder.start();
        setStatus(isResume ? RecordState.START : RecordState.PREPARE);
    }

    public void notifyCancel() {
        listener.onCancel();
    }

    public void notifyStart() {
        listener.onStart();
    }

    public void notifyListenerError() {
        listener.onError();
    }

    public boolean drawFrame(int cameraTexture, FilterOasisScreenDisplayFilter screenDisplay, FloatBuffer fullRectVertexArray, FloatBuffer fullRectTextureVertexArray, long presentationTimeUs) {
        boolean didDraw = frameRenderer.drawFrame(cameraTexture, screenDisplay, fullRectVertexArray, fullRectTextureVertexArray, presentationTimeUs);
        // Progress and the auto-save check run after every call, whether or not the renderer drew.
        onFrameTime(presentationTimeUs);
        return didDraw;
    }

    public void requestSave() {
        setStatus(RecordState.SAVE);
    }

    public void setListener(Listener listener) {
        // A null listener becomes the no-op EMPTY, so listener calls need no null checks.
        if (listener == null) {
            listener = Listener.EMPTY;
        }
        this.listener = listener;
    }

    public void setStatus(RecordState status) {
        // Ignored while the model is ready or when the status matches the model's; the
        // BehaviorSubject replays the latest status, IDLE at first, to new subscribers.
        if (!videoModel.isReady() && videoModel.getStatus() != status) {
            videoModel.setStatus(status);
            statusSubject.onNext(status);
            // Only FINISH reaches the listener, together with the outputPath set by the last
            // startRecording.
            if (status == RecordState.FINISH) {
                listener.onFinish(outputPath, getVideoModel());
            }
        }
    }

    public void prepare() {
        // Returning here also skips the flush and keeps the existing start time.
        if (videoModel.isReady()) {
            return;
        }

        videoEncoder.flush();
        videoModel.setStartTime(System.currentTimeMillis());
        setStatus(RecordState.READY);
    }

    public void startRecording(int orientation) {
        videoModel.reset();

        try {
            outputPath = videoModel.getVideoFile().getAbsolutePath();
            // If this throws, the trace is printed and mediaMuxer keeps its previous value (null
            // at first), which startEncoding then passes to the encoder.
            mediaMuxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoModel.setOrientation(orientation);
        // Passes true, so no clip is added here and START, not PREPARE, is published.
        startEncoding(true);
    }

    public void renderToSurface(RecordEncoder encoder, int width, int height) {
        frameRenderer.renderToSurface(encoder, width, height, mediaMuxer);
    }

    public StringLogger.MuxerCallback videoTrackCallback;
    public VideoEncoderCore.Callback2 audioTrackCallback;
    public interface Listener {
        void onFinish(String outputPath, VideoModel videoModel);
        void onProgress(long timeMs);
        void onCancel();
        void onError();
        void onStart();

        Listener EMPTY = new Listener() {
            @Override
            public void onFinish(String outputPath, VideoModel videoModel) {
            }

            @Override
            public void onProgress(long timeMs) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onStart() {
            }
        };
    }

}
