/*
 * Wraps a native rendering engine, held as a long handle, behind a status value that moves from
 * NOT_INIT through CREATED, PAUSE and RESUME to DESTROYED. initialize creates the engine under one
 * static lock, publishes CREATED, passes the shared InitParam to native init and renders a first
 * frame. After that, updateFrame pauses or resumes and renders one frame per call. The nested
 * config classes are mutable holders that their update or setter methods pass to native static
 * setters.
 */
package com.linecorp.kuru;

import android.graphics.PointF;

import com.linecorp.kuru.impl.FaceModel;
import com.linecorp.kuru.utils.KuruLogging;
import com.sensetime.stmobile.STMobileHumanActionNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.DistortionTypes;
import io.reactivex.subjects.PublishSubject;
import unnamed.ValueSubject;

public class B612KuruEngine {

    static final int MAX_FACE = 10;
    public static boolean loaded;
    /**
     * Static, so one lock serializes every engine instance; the static initializer creates it even
     * when library loading fails.
     */
    static Lock lock;
    /**
     * Zero means no native engine exists: lock skips activation while it is zero, and release
     * resets it to zero.
     */
    public long kuruEngineHandle = 0;
    public ValueSubject<Status> status = ValueSubject.of(Status.NOT_INIT);

    /**
     * Written only by updateFrame once its guards pass, so a skipped call keeps the previous
     * value.
     */
    public float lastElapsedTime = 0;

    public FrameBufferPool bufferCache = new FrameBufferPool();
    public EngineStatus engineStatus = new EngineStatus();
    public KuruConfig kuruConfig = new KuruConfig();
    public RenderConfig renderConfig = new RenderConfig();
    public SceneRenderConfig sceneRenderConfig = new SceneRenderConfig();
    public CameraConfig cameraConfig = new CameraConfig();
    public PropertyConfig propertyConfig = new PropertyConfig();

    public native int faceTrackAndBuildFaceModel(FaceModel model,
                                                 STMobileHumanActionNative humanAction,
                                                 byte[] bytes,
                                                 int format,
                                                 long imageSize,
                                                 int orientation,
                                                 int width,
                                                 int height);

    public native int resetFace();

    public void initialize() {
        // On a first call the handle is still zero, so lock only acquires; the finally block
        // releases it even if the creation code throws.
        lock();
        KuruLogging.PROFILER.tick();
        try {
            KuruEngine.runWithSafeState(() -> {
                kuruEngineHandle = KuruEngine.createEngine();
                KuruEngine.initialize();
                // CREATED must be published before frame runs, since frame returns 0 without
                // rendering while the status is NOT_INIT.
                status.onNext(Status.CREATED);
                this.initKuru(InitParam.INSTANCE);
                this.frame();
            });
        } finally {
            unlock();
            KuruLogging.PROFILER.tockWithInfo("===== [+] KuruEngine.initialize() " + this);
        }
    }

    public static native void setKuruConfig(KuruConfig config);

    public static native void setRenderConfig(RenderConfig config);

    protected static native void setSceneRenderConfig(SceneRenderConfig config);

    public static native void setCameraConfig(CameraConfig config);

    public static native void setPropertyConfig(PropertyConfig config);

    protected native void initKuru(InitParam param);

    /**
     * A true argument pauses and a false one resumes before rendering; right after initialize the
     * status is CREATED, so updateFrame(false) finds resume returning early and only frame runs.
     */
    public void updateFrame(boolean isShow) {
        if (!initialized() || status.getValue().isDestroyed()) {
            return;
        }
        if (isShow) {
            pause();
        } else {
            resume();
        }

        lastElapsedTime = frame();
    }

    /**
     * Reentrant, so one thread may nest lock calls, each needing its own unlock; a nonzero handle
     * is passed to KuruEngine.active after acquiring.
     */
    public void lock() {
        lock.lock();
        if (kuruEngineHandle != 0) {
            KuruEngine.active(kuruEngineHandle);
        }
    }

    public void unlock() {
        lock.unlock();
    }

    public void release() {
        // After this, frame returns 0 because the status is DESTROYED, and lock no longer
        // activates the zeroed handle.
        KuruEngine.release(kuruEngineHandle);
        kuruEngineHandle = 0;
        status.onNext(Status.DESTROYED);
    }

    public float frame() {
        // Both checks are needed because initialized() is also true for DESTROYED.
        if (!initialized() || status.getValue().isDestroyed()) {
            return 0f;
        }
        return KuruEngine.frame(kuruEngineHandle);
    }

    public void pause() {
        // The guard makes repeated pauses no-ops; the status is published before the native pause
        // call.
        if (status.getValue().isPaused()) {
            return;
        }

        status.onNext(Status.PAUSE);
        pause(kuruEngineHandle);
        KuruLogging.PROFILER.tockWithInfo("===== [+] KuruEngine.pause() ");

    }

    public void resume() {
        // Acts only when the current status is PAUSE, so resuming from CREATED or RESUME does
        // nothing.
        if (!status.getValue().isPaused()) {
            return;
        }

        status.onNext(Status.RESUME);
        resume(kuruEngineHandle);
        KuruLogging.PROFILER.tockWithInfo("===== [+] KuruEngine.resume() ");
    }

    public void setCameraConfig() {
        setCameraConfig(cameraConfig);
    }

    public enum Status {
        NOT_INIT,
        CREATED,
        RESUME,
        PAUSE,
        DESTROYED;

        /**
         * True for every state after NOT_INIT, DESTROYED included.
         */
        public final boolean initialized() {
            return this != Status.NOT_INIT;
        }

        public final boolean isDestroyed() {
            return Status.DESTROYED == this;
        }

        public final boolean isPaused() {
            return this == Status.PAUSE;
        }

        public final boolean isResume() {
            return this == Status.RESUME;
        }
    }

    public enum DistortionGroup {
        NONE,
        EYE,
        NOSE,
        CHEEK,
        JAW,
        EYE_TAIL,
        JAW_LONG;

        public final boolean isNone() {
            return this == NONE;
        }

        public final boolean isJawLong() {
            return this == JAW_LONG;
        }
    }

    public boolean initialized() {
        return status.getValue().initialized();
    }

    public static class KuruConfig {
        public int snowLayerConfig = -1;
        public String encryptionSuffix = "";
        public boolean renameImageExtension;
        public boolean mute = false;

        private KuruConfig() {
        }
    }

    public static class SceneRenderConfig {
        /**
         * Held as a RenderMode ordinal int, PREVIEW by default.
         */
        public int renderMode = RenderMode.PREVIEW.ordinal();
        public boolean isHighResCapture = false;
        public int scenePreviewCaptureWidth = 0;
        public int scenePreviewCaptureHeight = 0;
        /**
         * One strength slot per DistortionTypes.Group constant, sized when the config object is
         * created.
         */
        public float[] groupDistortionStrength = new float[DistortionTypes.Group.values().length];

        /**
         * Snapshot takes priority over recording: (true, true) gives SNAPSHOT, (false, true)
         * VIDEO, (false, false) PREVIEW.
         */
        public void setRenderMode(boolean isSnapshotMode, boolean isRecordingMode) {
            if (isSnapshotMode) {
                renderMode = RenderMode.SNAPSHOT.ordinal();
            } else if (isRecordingMode) {
                renderMode = RenderMode.VIDEO.ordinal();
            } else {
                renderMode = RenderMode.PREVIEW.ordinal();
            }
        }

        public boolean isSnapshotMode() {
            return renderMode == RenderMode.SNAPSHOT.ordinal();
        }

        public void update() {
            B612KuruEngine.setSceneRenderConfig(this);
        }
    }

    public enum RenderMode {
        PREVIEW,
        SNAPSHOT,
        VIDEO,
    }

    public static class RenderConfig {
        static final int MAX_FACE = 10;
        public boolean isBgAbleToDraw = true;

        /**
         * One draw flag per face slot, 10 in all, set to true by both the constructor and reset.
         */
        public boolean[] isFaceAbleToDraw = new boolean[MAX_FACE];


        public RenderConfig() {
            Arrays.fill(isFaceAbleToDraw, true);
        }

        public void update() {
            B612KuruEngine.setRenderConfig(this);
        }

        public void reset() {
            isBgAbleToDraw = true;
            Arrays.fill(isFaceAbleToDraw, true);
        }
    }

    public static class EngineStatus {

        /**
         * Every status is stored as a float, and booleans are read back from these numbers.
         */
        private Map<String, Float> numberMap = new HashMap<>();
        public PublishSubject<Void> changed = PublishSubject.create();

        public boolean getBoolean(String statusName, boolean defaultValue) {
            Float value = numberMap.get(statusName);
            if (value == null) {
                return defaultValue;
            }

            // Only an exact 1.0f reads as true; 0.5f or 2.0f read as false.
            return value == 1.0f;
        }

        public float getNumber(String statusName, float defaultValue) {
            Float value = numberMap.get(statusName);
            if (value == null) {
                return defaultValue;
            }

            return value;
        }

        public void setNumber(String statusName, float value) {
            numberMap.put(statusName, value);
            KuruLogging.K_LOG.debug(String.format("===== EngineStatus.setNumber(%s, %.2f)", statusName, value));
        }

        public void clearValues() {
            numberMap.clear();
            KuruLogging.K_LOG.debug("===== EngineStatus.clearValues");
        }
    }

    public static class CameraConfig {
        boolean isHighResolution = false;
        public boolean isFaceFront = false;
        public int deviceOrientation = 0;
        public int compensatedCameraRotation = 90;
        public int previewWidth;
        public int previewHeight;
        public PointF cropRatio = new PointF(1f, 1f);
        public float[] matrix = new float[16];
        public int aspectRatio = 0;
        /**
         * Held as a Mode ordinal: CAMERA is 0, GALLERY 1.
         */
        public int cameraMode = Mode.CAMERA.ordinal();
        public float deviceRoll = 0f;
        public float[] gyroQuaternion = new float[4];
        public float [] previewRectExceptMenus = {0,0,1,1};
        public float fieldOfView = 65f;

        public enum Mode {
            CAMERA,
            GALLERY
        }
    }

    public void setPropertyConfig() {
        // Rebuilds numberList first, so the list matches numberMap at the moment of the push.
        propertyConfig.buildList();
        setPropertyConfig(propertyConfig);
    }

    public static class PropertyConfig {
        public Map<String, Float> numberMap = new HashMap<>();
        public List<KeyValue> numberList = new ArrayList<>();

        /**
         * Clearing before refilling keeps stale or duplicate entries out; list order follows
         * HashMap iteration and is not defined.
         */
        public void buildList() {
            numberList.clear();
            for (Map.Entry<String, Float> entry : numberMap.entrySet()) {
                numberList.add(new KeyValue(entry.getKey(), entry.getValue()));
            }
        }

        public static class KeyValue {
            public String key;
            public float value;

            public KeyValue(String key, float value) {
                this.key = key;
                this.value = value;
            }
        }
    }

    private static native void pause(long kuruEngineHandle);

    private static native void resume(long kuruEngineHandle);

    static {
        // Libraries load in this order; on any failure the throwable is logged and loaded stays
        // false, but class initialization continues and still creates the lock.
        try {
            System.loadLibrary("kuru");
            System.loadLibrary("kuru-interface");
            loaded = true;
        } catch (Throwable t) {
            KuruLogging.CUR_LOG.warn(t);
        }
        lock = new ReentrantLock();
    }


    public static class InitParam {
        /**
         * Single shared instance that every initialize call passes to initKuru; maxFace defaults
         * to 10.
         */
        static InitParam INSTANCE = new InitParam();

        public int maxFace = RenderConfig.MAX_FACE;
        public String appVersion = "";
    }
}
