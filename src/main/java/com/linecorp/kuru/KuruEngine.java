/*
 * Java front end of a native rendering engine. A one-time static initialize step sets up the
 * native context and locale, and only after it can the public constructor create a native engine
 * whose handle the instance methods pass to native calls. Nested static classes group the native
 * configuration calls by topic, while the inner FaceStateExtension and TrackerExtension classes
 * route their calls through the owning engine's handle. Around each frame, lockEx takes a lock
 * shared by all engines, activates the engine and signals the start of a frame; unlockEx signals
 * the end, optionally gathers statistics and releases the lock.
 */
package com.linecorp.kuru;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.linecorp.kuru.network.KuruNetworkExtension;
import com.linecorp.kuru.sound.KuruSoundExtension;
import com.linecorp.kuru.utils.KuruLogging;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class KuruEngine {
    /**
     * Sentinel built through the handle constructor with handle 0, so it exists without initialize
     * having run; isNull tests identity against it.
     */
    static final KuruEngine NULL = new KuruEngine(0);
    /**
     * Set only at the end of initialize; it gates the public constructor and setEditTempPath.
     */
    private static boolean isInitialized = false;
    /**
     * Static, so every engine instance takes the same lock in lockEx. Because it is a
     * ReentrantLock, the same thread may call lockEx again, but each call needs a matching
     * unlockEx.
     */
    public static Lock lock = new ReentrantLock();
    public FaceStateExtension faceStateExtension;
    private KuruNetworkExtension network;
    private KuruSoundExtension sound;
    public TrackerExtension trackerExtension;
    /**
     * Zero means no native engine: NULL holds 0 and release resets the handle to 0.
     */
    long handle = 0;
    public EngineStatus engineStatus = new EngineStatus();
    public EngineStatistics engineStatistics = new EngineStatistics();

    public static class Cryptor {
        public static native void encryptShader(String str);
    }

    public static class CacheManager {
        public static native void clearTextureCache();
    }

    public static class DebugConfig {
        public static native void setCanDebugSticker(boolean z);
    }

    public static class DeviceConfig {

        public enum DeviceLevel {
            UNKNOWN(0),
            C(1),
            B(2),
            A(3),
            S(4),
            SS(5);
            
            public final int kuruValue;

            DeviceLevel(int i) {
                this.kuruValue = i;
            }
        }

        public static native void setDeviceLevel(int i);

        public static native void setDuid(String str);

        public static native void setUserRef(String str);
    }

    /**
     * The Java fields mirror values sent to the native side, but only the Ex setters update them;
     * calling the plain static native setters changes native state and leaves the mirror as it
     * was.
     */
    public static class EngineStatus {
        /**
         * Type name that getMakeupNodeInSticker passes to findNodeByTypeInSticker.
         */
        static final String MAKEUP_NODE_ID = "KuruMakeupNode";
        private boolean seekEnabled;
        public long stickerIdForTouchEventFiltering;
        public boolean useTouchEventFiltering;

        /**
         * Each kuruValue equals the entry's position, from 0 up to 74, and SIZE (75) follows the
         * last feature, so its value equals the number of entries before it.
         */
        public enum CountType {
            BLEND_SHAPE(0),
            SEGMENTATION(1),
            EYEBALL(2),
            EXTRA_FACE(3),
            AR_3D(4),
            BOKEH_BLUR(5),
            BODY(6),
            HAND(7),
            ACCURATE_FACE_POSE(8),
            USE_GYRO(9),
            HAIR_SEGMENTATION(10),
            FACE_ATTRIBUTE(11),
            MOUTH_AH(12),
            HEAD_PITCH(13),
            BROW_JUMP(14),
            EYE_BLINK(15),
            ENABLE_VIEW_TRANSFORM(16),
            MAKE_UP(17),
            DISABLE_BEAUTY_OPTIMIZE(18),
            TOUCH(19),
            PHYSICS(20),
            FACE_FITTING(21),
            FACE_FITTING_NORMAL(22),
            HAND_SKELETON_2D(23),
            CAT_FACE(24),
            DOMINANT_COLOR(25),
            MEAN_LUMINANCE(26),
            FACE_FITTING_MOUTH_MODEL(27),
            ANIMATION(28),
            STICKER_MANAGER(29),
            PREVIEW_STICKER(30),
            SOLVEPNP_EXCLUDE_CHIN(31),
            EAR(32),
            BODY_BEAUTIFY(33),
            FACE_ATTRIBUTE_EX(34),
            APP_COLOR_MAKEUP(35),
            FACE_LIGHT_DIR(36),
            SEG_SKIN(37),
            SEG_HEAD(38),
            SEG_FACE_OCCLUSION(39),
            SEG_SKY(40),
            PARTICLE_PHYSICS(41),
            DOG_FACE(42),
            FACE_MESH_FILL_EYES(43),
            FACE_MESH_FILL_MOUTH(44),
            FACE_MESH_ADD_EAR(45),
            FACE_MESH_ADD_NECK(46),
            FACE_MESH_ADD_SKULL(47),
            FACE_MESH_MOUTH_MODEL(48),
            FACE_MESH_ADVANCED(49),
            DISABLE_RENDERCHAIN_SKIN(50),
            KIRAKIRA_FEATURE_DETECT(51),
            NAIL(52),
            FOOT(53),
            SEG_TROUSER(54),
            SEG_CLOTHES(55),
            FACE_STATE_UPDATE(56),
            WRIST(57),
            HIGH_ACC_TRACKER(58),
            LUMINANCE_STATS(59),
            OPTICAL_FLOW(60),
            FACE_VERIFY(61),
            DISABLE_BG_DISTORTION_CORRECTION(62),
            DISABLE_FACE_TRACKING(63),
            GLOW(64),
            FINGER(65),
            RELIGHT_UI(66),
            SEG_ANIMAL(67),
            BODY_MESH(68),
            GAN_SKIN(69),
            APP_DISTORTION(70),
            DISABLE_DISTORTION(71),
            FACE_EXTRA_ONLY(72),
            DISABLE_FACE_OCCLUSION(73),
            COLOR_TONE_MASK(74),
            SIZE(75);
            
            public final int kuruValue;

            CountType(int i) {
                this.kuruValue = i;
            }
        }

        public static native void commitStickerRenderOrderChanges();

        public static native long findNodeByTypeInSticker(String str);

        public static long getMakeupNodeInSticker() {
            return findNodeByTypeInSticker(MAKEUP_NODE_ID);
        }

        /**
         * Turns the enum into its integer value for the native call; the boolean is passed on
         * unchanged.
         */
        public static void increaseCountType(CountType countType, boolean z) {
            increaseCountTypeEx(countType.kuruValue, z);
        }

        public static native void increaseCountTypeEx(int i, boolean z);

        public static native void notifyBeginningOfFrame();

        public static native void notifyEndOfFrame();

        public static native void notifyTrackingCompleted();

        public static native void reset();

        public static native void setNumberToKuru(String str, float f);

        public static native void setSeekEnabled(boolean z);

        public static native void setUseTouchEventFiltering(boolean z);

        public static native void setUsesTouchRenderChainWithFiltering(boolean z);

        public static native void stickerIdForTouchEventFiltering(long j);

        public static native void stickerStarted();

        public EngineStatus() {
            this.seekEnabled = false;
            this.useTouchEventFiltering = false;
            this.stickerIdForTouchEventFiltering = 0L;
        }

        public boolean isSeekEnabled() {
            return this.seekEnabled;
        }

        /**
         * The field is set before the native call, so isSeekEnabled reports the value most
         * recently passed through this method.
         */
        public void setSeekEnabledEx(boolean z) {
            this.seekEnabled = z;
            setSeekEnabled(z);
        }

        /**
         * The same mirror-then-native pattern as setSeekEnabledEx, for the sticker id used in
         * touch filtering.
         */
        public void setStickerIdForTouchEventFilteringEx(long j) {
            this.stickerIdForTouchEventFiltering = j;
            stickerIdForTouchEventFiltering(j);
        }

        public void setUseTouchEventFilteringEx(boolean z) {
            this.useTouchEventFiltering = z;
            setUseTouchEventFiltering(z);
        }
    }

    /**
     * An inner class rather than a static one, so each call reads the enclosing engine's current
     * handle; after release that handle is 0.
     */
    public class FaceStateExtension {
        private static native long getStartTime(long j, int index, int type);

        private static native void resetTime(long j);

        public FaceStateExtension() {
        }

        /**
         * Delegates to the native overload, adding the owning engine's handle as the first
         * argument.
         */
        public long getStartTime(int index, int type) {
            return getStartTime(KuruEngine.this.handle, index, type);
        }

        public void resetTime() {
            resetTime(KuruEngine.this.handle);
        }
    }

    public static class KuruEventExtension {
        public static native int postSetPhotoBuffer(Bitmap bitmap, String str);

        public static native void postSimpleEventToKuru(String name, String value);
    }

    public static class MemoryMonitor {
        public static native float getPeakSizeInMB();

        public static native float getSizeInMB();

        public static native void printLeaksOfSticker(long j);

        public static native void setTextureCacheLimitInBytes(long j);

        public static native void useMemoryLeakDetector(boolean z);

        /**
         * The default is 1073741824 bytes, which is 1024 × 1024 × 1024, or 1 GiB. Only
         * setTextureCacheLimitInBytesEx keeps this field in step with the native limit.
         */
        public static long textureCacheLimitInBytes = 1073741824;

        public static void setTextureCacheLimitInBytesEx(long j) {
            textureCacheLimitInBytes = j;
            setTextureCacheLimitInBytes(j);
        }
    }

    public static class PixelFormat {
        /**
         * TrackerImage.format defaults to 6, the same value as ST_PIX_FMT_RGBA8888.
         */
        public static final int ST_PIX_FMT_NV21 = 3;
        public static final int ST_PIX_FMT_RGBA8888 = 6;
    }

    public static class PropertyConfig {
        public static native void setNumber(String str, float f);

        public static native void setNumberEx(String id, String key, float value);

        public static native void setString(String key, String value);

        public static native void setStringEx(String id, String key, String value);
    }

    public static class Resources {
        public static native String getString(String str);

        public static native void setLocale(int i);

        public enum KuruLocale {
            /**
             * Each loc has a language and country but no variant, matching the normalized form
             * built in toKuruLocale, so that equals can succeed.
             */
            EN_US(0, Locale.US),
            ES_ES(1, new Locale("es", "ES")),
            HI_IN(2, new Locale("hi", "IN")),
            ID_ID(3, new Locale("id", "ID")),
            JA_JP(4, Locale.JAPAN),
            KO_KR(5, Locale.KOREA),
            TH_TH(6, new Locale("th", "TH")),
            VI_VN(7, new Locale("vi", "VN")),
            ZH_CN(8, Locale.SIMPLIFIED_CHINESE),
            ZH_TW(9, Locale.TRADITIONAL_CHINESE);
            
            public final int kuruValue;
            public final Locale loc;

            KuruLocale(int i, Locale locale) {
                this.kuruValue = i;
                this.loc = locale;
            }

            /**
             * Rebuilding the locale from language and country alone drops any script or variant.
             * For example, zh-Hant-TW becomes zh_TW and matches ZH_TW, while a bare "es" becomes
             * es with an empty country, matches nothing and falls back to EN_US.
             */
            public static KuruLocale toKuruLocale(Locale locale) {
                // Compare on language and country only
                Locale normalized = new Locale(locale.getLanguage(), locale.getCountry());
                KuruLocale[] values = values();
                for (KuruLocale kuruLocale : values) {
                    if (normalized.equals(kuruLocale.loc)) {
                        KuruLogging.K_LOG.info(String.format("KuruLocale Result : %s", kuruLocale));
                        return kuruLocale;
                    }
                }
                // The fallback is returned without the log line that a match writes.
                return EN_US;
            }
        }
    }

    public static class SceneConfig {
        public static native int getActiveTapTriggerIdx(long j);

        public static native void setActiveTapTriggerIdx(long j, int i);
    }

    public static class SceneRenderConfig {

        public enum RenderMode {
            PREVIEW,
            SNAPSHOT,
            VIDEO
        }

        public static native void setBeautyTabShown(boolean z);
    }

    public static class ServerConfig {
        public static native boolean getUsesHttps();

        public static native void setColor(String str);

        public static native void setUserAgent(String str);

        public static native void setUsesHttps(boolean z);
    }

    public static class ServiceConfig {
        public static native boolean getUsesAutoAppDistortion();

        public static native void setAnimationSupported(boolean z);

        public static native void setServiceCode(int i);

        public static native void setUsesAutoAppDistortion(boolean z);

        public static native void setUsesBodyBeautifyScene(boolean z);
    }

    public static class StickerConfig {
        public static native void activate(long j, String str);

        public static native void activateAndFrame(long j, String str, float f);

        public static native void beginStickerLoad(long j);

        public static native void endOfConfig();

        public static native void endStickerLoad();

        public static native void frame(float f);

        public static native void notifyEndOfFrame();

        public static native void setImageFilesExtRenamed(boolean z);

        public static native void setRenderOrder(long j, int i);

        public static native void setSeekMode(boolean z);

        public static class LuaData {
            public static final String SLIDERS = "_sliders";

            public static native float getFloat(String str, float f);

            public static native float getFloatWithId(long j, String str, float f);

            public static native String getString(String key, String defaultValue);

            public static native void setBool(String str, boolean z);

            public static native void setFloat(String str, float f);

            public static native void setFloatArray(String str, float[] values);

            public static native void setFloatWithId(long j, String str, float f);

            public static native void setInt(String str, int i);

            public static native void setString(String key, String value);
        }
    }

    public static class StudioConfig {

        public enum SceneMode {
            SCENE_2D,
            SCENE_3D
        }
    }

    /** The camera scene's sub-mode: plain preview, high-resolution capture, or AI skin care. */
    public static class CameraConfig {
        public enum CameraSubmode {
            DEFAULT,
            HIGH_RESOLUTION,
            AI_SKIN_CARE
        }

        public static native void setCameraSubmode(CameraSubmode submode);
    }

    public static class SubscriptionConfig {
        public static native boolean isActivated();

        public static native void setActivated(boolean z);
    }

    public static class Texture {
        public static native int createTextureHandle(String str);

        public static native void saveTextureToFile(String path, int textureId, int width, int height, int format);

        public enum Format {
            RGBA(5);
            
            public final int kuruValue;

            Format(int i) {
                this.kuruValue = i;
            }
        }
    }

    public static class TfliteWrapper {
        public static native void clearLoadedModelsAll();

        public static native boolean supportsCL();
    }

    public class TrackerExtension {
        private static native void track(long j, TrackerInput trackerInput);

        /**
         * Defaults describe an empty 0 × 0 image in format 6.
         */
        public static class TrackerImage {
            public long data = 0;
            public int format = 6;
            public int width = 0;
            public int height = 0;
        }

        public static class TrackerInput {
            public TrackerImage trackerImage = new TrackerImage();
            public boolean isVideo = false;
            public long timestamp = 0;
        }

        public TrackerExtension() {
        }

        /**
         * Passes the owning engine's current handle along with the caller's input.
         */
        public void track(TrackerInput trackerInput) {
            track(KuruEngine.this.handle, trackerInput);
        }
    }

    public static class TouchExtension {
        public static native void cancel();

        public static native void down(float x, float y, long time);

        public static native float getMultiTouchScale();

        public static native float[] getMultiTranslation();

        public static native void move(float x, float y, long time);

        public static native void multiTouchMove(float x1, float y1, float x2, float y2, long time);

        public static native void setMultiTouchStatus();

        public static native void setTouchDownStatus();

        public static native void setTouchMoveStatus();

        public static native void setTouchUpStatus();

        public static native void setUsePlatformViewTransform(boolean z);

        public static native void setViewTransform(float a, float b, float c, float d);

        public static native void up(int i);
    }

    public static class VersionConfig {

        public enum EnvironmentType {
            BETA(0),
            RELEASE(1);
            
            public final int kuruValue;

            EnvironmentType(int i) {
                this.kuruValue = i;
            }
        }

        public static native void setAppVersion(String str);

        public static native void setEnvironmentType(int i);
    }

    /**
     * populate caches the native statistics string in a field. unlockEx calls it only when logging
     * is on, so otherwise the field keeps its last value, which is null if it was never filled.
     */
    public static class EngineStatistics {
        public String statistics;

        public native String getStatistics();

        public void populate() {
            this.statistics = getStatistics();
        }
    }

    public static class ByteArray {
        public static native long byteArrayToByteArrayPtr(byte[] bytes);

        public static native void releaseByteArrayPtr(byte[] bytes, long j);
    }

    /**
     * Wraps an existing handle without checking initialization; NULL is built this way with 0.
     */
    public KuruEngine(long j) {
        this.handle = j;
    }

    private static native long createEngine();

    private static native void initContext(Context context, AssetManager assetManager, String config, String extraConfig);

    private static native void initTracker();

    /**
     * Idempotent: later calls return at once, so a new config or locale has no effect. The flag is
     * set last, so if anything before it throws, the next call tries again. This needs
     * KuruConfig.INSTANCE.context to be non-null.
     */
    public static void initialize(String config, String extraConfig) {
        if (isInitialized) {
            return;
        }
        KuruConfig kuruContext = KuruConfig.INSTANCE;
        Context context = kuruContext.context;
        initContext(context, context.getAssets(), config, extraConfig);
        // A locale with no supported language and country pair is sent to the native side as
        // EN_US's value.
        Resources.setLocale(Resources.KuruLocale.toKuruLocale(kuruContext.getCurrentLocale()).kuruValue);
        isInitialized = true;
    }

    /**
     * Native render state is captured before the runnable and restored in a finally block, so it
     * comes back even if the runnable throws.
     */
    public static void runWithSafeState(Runnable runnable) {
        long saveRenderState = saveRenderState();
        try {
            runnable.run();
        } finally {
            restoreRenderState(saveRenderState);
        }
    }

    /**
     * Calls made before initialize has finished are dropped silently instead of reaching native
     * code.
     */
    public static void setEditTempPath(String str) {
        if (!isInitialized) {
            return;
        }
        setEditTempPathJni(str);
    }

    private static native void setEditTempPathJni(String str);

    /**
     * faceStateExtension and trackerExtension stay null until this runs, so using them before it
     * throws a NullPointerException.
     */
    public void initExtension() {
        this.sound = new KuruSoundExtension();
        this.network = new KuruNetworkExtension();
        this.faceStateExtension = new FaceStateExtension();
        this.trackerExtension = new TrackerExtension();
    }

    public void initialTracker() {
        initTracker();
    }

    public boolean isNull() {
        return this == NULL;
    }

    /**
     * The lock is taken first, so activating the engine and signalling the start of a frame both
     * happen while this thread holds the shared lock; the call blocks while another thread holds
     * it.
     */
    public void lockEx() {
        lock.lock();
        active();
        EngineStatus.notifyBeginningOfFrame();
    }

    /**
     * The end-of-frame signal and the statistics read run before the lock is released. Calling
     * this from a thread that does not hold the lock makes ReentrantLock throw
     * IllegalMonitorStateException.
     */
    public void unlockEx() {
        EngineStatus.notifyEndOfFrame();
        if (KuruConfig.INSTANCE.logging) {
            this.engineStatistics.populate();
        }
        lock.unlock();
    }

    private static native void active(long j);

    private static native void frame(long j);

    private static native void pause(long j);

    private static native void release(long j);

    private static native void restoreRenderState(long j);

    private static native void resume(long j);

    private static native long saveRenderState();

    private static native void setElapsedTime(long j, float f);

    private static native void stop(long j);

    private static native float updateElapsedTime(long j);

    public void active() {
        active(this.handle);
    }

    /**
     * The native frame runs between saving and restoring render state, so the caller's render
     * state is put back once the frame returns.
     */
    public void frame() {
        long saveRenderState = saveRenderState();
        frame(this.handle);
        restoreRenderState(saveRenderState);
    }

    public void pause() {
        pause(this.handle);
    }

    /**
     * The handle is zeroed after the native release, so later calls on this instance pass 0
     * instead of the released handle.
     */
    public void release() {
        release(this.handle);
        this.handle = 0;
    }

    public void resume() {
        resume(this.handle);
    }

    public void setElapsedTime(float f) {
        setElapsedTime(this.handle, f);
    }

    public void stop() {
        stop(this.handle);
    }

    public float updateElapsedTime() {
        return updateElapsedTime(this.handle);
    }

    /**
     * Only this constructor creates a native engine, and it throws IllegalStateException until
     * initialize has completed.
     */
    public KuruEngine() {
        if (isInitialized) {
            this.handle = createEngine();
            return;
        }
        throw new IllegalStateException("KuruEngine is not initialized yet");
    }
}
