/*
 * Connects a Java camera and editor layer to the native Kuru engine. It loads the native libraries
 * when the class initializes, keeps the Java-side config objects whose state goes to native
 * setters, and passes touch, sensor and editor events both ways through a KuruEngineEventListener.
 * A wrapper is built with defaults, then initialize creates the native engine under
 * KuruEngine.lock and moves status from NOT_INIT to CREATED. After that the frame methods render,
 * checkResume switches between RESUME and PAUSE, and stop or release ends the session. Feature
 * flags arrive as CountType values in countTypes, and each change leads to content-model notices,
 * face-detection requests, tracking refreshes or gyro changes. Nested types hold config structs,
 * engine enums and grouped native calls for face detection, undo and image tools.
 */
package com.linecorp.kuru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.kuru.VoidType;
import com.linecorp.b612.android.viewmodel.orientation.OrientationEvent;
import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import com.linecorp.kale.android.camera.shooting.sticker.BeginTrigger;
import com.linecorp.kale.android.camera.shooting.sticker.CDNResourcesModel;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kale.android.camera.shooting.sticker.SceneConfig;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kuru.impl.TrackerHolder;
import com.linecorp.kale.android.config.DebugProperty;
import com.linecorp.kale.android.config.DeviceConfig;
import com.linecorp.kale.android.config.EditorConfig;
import com.linecorp.kale.android.config.TouchableStickerInfo;
import com.linecorp.kale.android.filter.oasis.filter.utils.HslVector4;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kuru.callback.CropCallBack;
import com.linecorp.kuru.callback.ShapeCutCallBack;
import com.linecorp.kuru.gpuimage.RotationSensorEventListener;
import com.linecorp.kuru.stamp.GizmoCallback;
import com.linecorp.kuru.stamp.StampCallback;
import com.linecorp.kuru.stamp.TextStampCallback;
import com.linecorp.kuru.utils.ArrayUtil;
import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kuru.utils.KuruLog;
import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.kuru.video.KuruVideoSamplerExtension;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.sensetime.stmobileapi.STLicenseUtils;
import com.fendezo.renderkit.RenderKitConfig;

import io.reactivex.subjects.PublishSubject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DelayedTaskUtils;
import io.reactivex.disposables.CompositeDisposable;
import com.getkeepsafe.relinker.ReLinker;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import com.annimon.stream.Stream;
import kotlin.jvm.functions.Function2;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.schedulers.Schedulers;

public class KuruEngineWrapper implements RotationSensorEventListener.RotationSensorCallback {

    /**
     * Not final. Each CameraConfig reads it when it is built, so changing it only affects configs
     * created afterwards.
     */
    public static float DEFAULT_FIELD_OF_VIEW = 65.0f;
    public static final String FORCE_KALEDIST_TO_UNIDIST = "forceKaleDistToUniDist";
    public static final String SEG_ONLY_SNAPSHOT = "useSegmentationOnlySnapshot";
    /**
     * Limit on the absolute z of the vector that computePitch writes. onOrientationChanged emits
     * an orientation only below it, so z = 0.5 emits and z = -0.9 does not.
     */
    private static final float THRESHOLD_Z = 0.8f;
    public static final String USE_BUILTIN_DIST_IN_SCRIPT = "useBuiltInDistortionInScript";
    public static boolean loaded;
    /**
     * Shared poster returned by getMainHandler. EngineStatus.updateTouchRect queues its rect
     * writes through it.
     */
    private static final DelayedTaskUtils MAIN_HANDLER = new DelayedTaskUtils();
    /**
     * Unit rectangle from (0,0) to (1,1). It seeds the first touch rect, so by default any point
     * in that range can start a touch, apart from the right and bottom edges, which RectF.contains
     * excludes.
     */
    public static final RectF DEFAULT_RECT = new RectF(0, 0, 1, 1);

    /**
     * Set to true only inside the task posted when loading ends, in the same step that releases
     * KuruEngine.lock. It stays false while the lock is held, even if loading has already failed.
     */
    public static AtomicBoolean isLibraryLoaded = new AtomicBoolean(false);

    /**
     * Emits true when the loading task starts and false when it finishes, whether or not the
     * libraries loaded.
     */
    public static PublishSubject isLibraryLoading = PublishSubject.create();

    /**
     * Holds the last throwable caught by initialize, and getInitialThrowable returns it. The
     * static block sets it to null after starting the load.
     */
    private static Throwable initialThrowable;
    /**
     * Static, so every wrapper shares it. updateEditorConfig sets it on its first push. From then
     * on, unchanged editor fields are not sent again by any instance.
     */
    public static boolean isInit;
    /**
     * CountType values indexed by ordinal, so setCountTypeEnabled(int, boolean) can pick a type
     * from a plain integer.
     */
    static KuruEngine.EngineStatus.CountType[] countTypesArray;

    static {
        // Takes KuruEngine.lock and holds it past the finally block. The unlock and the
        // isLibraryLoaded flag run only in the task posted at the end, so initialize, which takes
        // the same lock, waits for that task. If a load or setDeviceConfig throws, the error is
        // logged and swallowed, and any library after the failing one is not loaded.
        Runnable loadLibraries = () -> {
            KuruEngine.lock.lock();
            isLibraryLoading.onNext(true);

            HandyProfiler profiler = KuruLogging.PROFILER;
            profiler.tick();

            try {
                RenderKitConfig.getInstance().profiler.mark("[k]KuruEngineWrapper.staticInit-#1");
                com.linecorp.kuru.KuruConfig kuruContext = com.linecorp.kuru.KuruConfig.INSTANCE;
                // The three libraries load one after another in this order, and the device config
                // is sent to native only after all three calls return.
                ReLinker.loadLibrary(kuruContext.context, "kuru");
                ReLinker.loadLibrary(kuruContext.context, "st_mobile");
                ReLinker.loadLibrary(kuruContext.context, "native-lib");
                DeviceConfig config = new DeviceConfig();
                // This first DeviceConfig only carries the license path. initialize later sends
                // the wrapper's own deviceConfig, which also includes the manufacturer.
                config.sensetimeLicensePath = STLicenseUtils.licensePath;
                setDeviceConfig(config);
            } catch (Throwable e) {
                KuruLogging.K_LOG.warn(e);
            } finally {
                KuruLogging.PROFILER.tockWithInfo("KuruEngineWrapper.loadLibrary");
                RenderKitConfig.getInstance().profiler.mark("[k]KuruEngineWrapper.staticInit-#2");
                isLibraryLoading.onNext(false);
                DelayedTaskUtils.post(() -> {
                    isLibraryLoaded.set(true);
                    KuruEngine.lock.unlock();
                });
            }

        };
        // On the main thread the libraries load synchronously during class initialization. From
        // any other thread the work is handed to a Completable on the main thread, and class initialization goes on before
        // loading ends.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadLibraries.run();
        } else {
            Completable.fromAction(() -> {
                loadLibraries.run();
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
        initialThrowable = null;
        isInit = false;
        countTypesArray = KuruEngine.EngineStatus.CountType.values();
    }

    /**
     * Optional providers set through the setters further down. Most of the getters that use them
     * return null or an empty string while they are unset.
     */
    private CropCallBack cropCallBack;
    private GizmoCallback gizmoCallback;
    private ShapeCutCallBack shapeCutCallBack;
    private StampCallback stampCallback;
    private TextStampCallback textStampCallback;
    private KuruVideoSamplerExtension video;
    /**
     * Starts as KuruEngine.NULL and is replaced inside initialize. lock, frame, pause and release
     * all act on whichever engine is current when they run.
     */
    public KuruEngine kuruEngine;
    public FaceChangerWrapper faceChangerWrapper;
    /**
     * Lifecycle stream of Status values that starts at NOT_INIT. Touch handling, pause, resume and
     * isAlive read getValue() directly, and initialize subscribes to it to clear isDown on pause.
     */
    public BehaviorSubject status;
    private RotationSensorEventListener sensor;
    /**
     * Latest orientation as x, y, z, w and roll. It starts as the identity quaternion (w = 1) with
     * zero roll.
     */
    public final float[] values;
    /**
     * The elapsed time last set on the Java side. firstFrame and updateFixedFrame reset it to
     * zero.
     */
    public float lastElapsedTime;
    /**
     * Scratch arrays reused on every sensor callback: the quaternion reordered with w first, and
     * the vector that computePitch fills.
     */
    private float[] gyroQuater;
    private float[] transformedPos;
    /**
     * When true, onOrientationChanged subtracts about π from roll before storing it, so a roll of
     * π is stored as about 0.
     */
    private boolean isRollAngleReversed;
    public PropertyConfig propertyConfig;
    public RenderConfig renderConfig;
    public SceneRenderConfig sceneRenderConfig;
    public EngineStatus engineStatus;
    public final TriggerState triggerState;
    public boolean usePlatformTextureViewTransform;
    public BehaviorSubject ableToUseViewTransform;
    public BehaviorSubject resetView;
    /**
     * True from an accepted touch down until an up that leaves only one pointer. onTouchMove
     * ignores events while it is false.
     */
    public boolean isDown;
    /**
     * Pointer index taken from the last down event. Moves read this pointer and, if it exists, the
     * next one.
     */
    int actionIdx;
    private boolean needToWaitForFaceDetectSdkInit;
    /**
     * Holds the subscriptions made by initialize and initColor. Both stop and release clear it,
     * and resume does not recreate them.
     */
    public final CompositeDisposable compositeDisposable;
    /**
     * Native presentation time recorded by updatePresentationTime and updateElapsedTime.
     * getEngineTime returns it.
     */
    private long engineTime;
    public FrameBufferPool bufferCache;
    public CameraConfig cameraConfig;
    /**
     * Dirty flag. When it is set, updateConfigByUpdated sends deviceConfig once and then clears
     * the flag.
     */
    public boolean configUpdated;
    public EditorConfig editorConfig;
    /**
     * Copy of the editor fields last sent. updateEditorConfig compares against it so it can skip
     * sends when nothing changed.
     */
    private EditorConfig preEditorConfig;
    public PublishSubject editorConfigUpdated;
    public DeviceConfig deviceConfig;
    private final String KEY_ENGINE_STATUS_COUNT_TYPES;
    /**
     * Engine feature types that are currently on. enabled, isContainType and pickContentModel read
     * it, and setCountTypeEnabled adds and removes entries.
     */
    public Set<KuruEngine.EngineStatus.CountType> countTypes;
    /**
     * Returned by getResourcePath for the PAINT_GLITTER name. It is null until set.
     */
    private String glitterMaskImagePath;
    public CommandInfo undoRedoInfo;
    /**
     * Framebuffer name that init creates once and every texture read-back reuses. It is null until
     * then.
     */
    private int[] bufferId;
    private KuruEngineParam param;
    private KuruEngineEventListener kuruEngineEventListener;
    private boolean isDebug;

    static DelayedTaskUtils getMainHandler() {
        return MAIN_HANDLER;
    }

    public String getExtraLibrariesDirPath() {
        return this.kuruEngineEventListener.getExtraLibrariesDirPath();
    }

    public String getGalleryIconPath() {
        return this.kuruEngineEventListener.getGalleryIconPath();
    }

    /**
     * Logs the event and passes its name and data to the listener. postEventToKuru sends events
     * the other way, into the engine.
     */
    public void onSimpleEvent(String name, String data) {
        KuruLogging.CUR_LOG.info(String.format("onSimpleEvent %s, %s", name, data));
        this.kuruEngineEventListener.processEvent(name, data);
    }

    /**
     * param and the listener must be set before delegating. The four-argument initialize reads
     * this.param and this.kuruEngineEventListener, and EngineStatus sends game errors to the same
     * listener.
     */
    public boolean initialize(KuruEngineParam engineParam, String resourceDir, String workDir, boolean extraOption, boolean checkLicense) {
        this.param = engineParam;
        this.kuruEngineEventListener = engineParam.getKuruEngineEventListener();
        this.engineStatus.setKuruEngineEventListener(this.kuruEngineEventListener);
        return this.initialize(resourceDir, workDir, extraOption, checkLicense);
    }

    /**
     * License checking is on for every service code except WIKIT.
     */
    public boolean initialize(String resourceDir, String workDir, boolean extraOption) {
        return this.initialize(resourceDir, workDir, extraOption, ServiceConfig.INSTANCE.serviceCode != ServiceConfig.ServiceCode.WIKIT.code);
    }

    /**
     * Returns true only if the native engine was built and the license check passed, when one was
     * asked for. All native setup runs under KuruEngine.lock, so this waits for the
     * library-loading task to post its unlock. Any throwable is logged, stored in initialThrowable
     * and reported as false.
     */
    public boolean initialize(final String resourceDir, final String workDir, final boolean extraOption, final boolean checkLicense) {
        final AtomicBoolean succeeded = new AtomicBoolean(false);
        KuruEngine.lock.lock();
        HandyProfiler profiler = KuruLogging.PROFILER;
        profiler.tick();
        RenderKitConfig.getInstance().profiler.mark("[k]KuruEngineWrapper.initialize-#1");

        try {
            KuruEngine.runWithSafeState(() -> {
                // A slash is appended to each directory, so callers pass paths without a trailing
                // one; for example "res" becomes "res/".
                KuruEngine.initialize(resourceDir + "/", workDir + "/");
                KuruEngineWrapper.this.kuruEngine = new KuruEngine();
                // The manufacturer and license path are filled in and sent with updateDeviceConfig
                // before initialTracker runs.
                KuruEngineWrapper.this.deviceConfig.manufacture = KuruEngineWrapper.this.param.getManufacturer();
                // An empty license path keeps the value deviceConfig already holds.
                if (!STLicenseUtils.licensePath.isEmpty()) {
                    KuruEngineWrapper.this.deviceConfig.sensetimeLicensePath = STLicenseUtils.licensePath;
                }

                KuruEngineWrapper.this.updateDeviceConfig();
                KuruEngineWrapper.this.kuruEngine.initialTracker();
                // If the license check fails, the new engine is released and the listener is told.
                // Status never reaches CREATED, and the method returns false.
                if (checkLicense && !FaceDetector.checkSensetimeLicense()) {
                    KuruEngineWrapper.this.kuruEngine.release();
                    KuruEngineWrapper.this.kuruEngineEventListener.onSenseTimeLicenseInvalid();
                    succeeded.set(false);
                } else {
                    if (RenderKitConfig.getInstance().getFlagEnabled()) {
                        // The sensor is created here only when the render-kit flag is on.
                        // Otherwise initSensor can create it later.
                        KuruEngineWrapper.this.sensor = new RotationSensorEventListener(KuruEngineWrapper.this.param.getMode(), KuruEngineWrapper.this.param, KuruEngineWrapper.this);
                        KuruEngine.DeviceConfig.setDuid(RenderKitConfig.renderKitInterface.getDuid());
                    }

                    // CREATED is emitted before the rest of setup. Subscribers therefore see the
                    // engine as initialized while view transform, server settings, extensions and
                    // the first frame are still being set up.
                    KuruEngineWrapper.this.status.onNext(Status.CREATED);
                    // Gallery modes use the platform view transform. One expression stores the
                    // choice in the field and sends it to native.
                    setUsePlatformViewTransform(KuruEngineWrapper.this.usePlatformTextureViewTransform = KuruEngineWrapper.this.param.getMode().isGallery());
                    RenderKitConfig.Companion companion = RenderKitConfig.Companion;
                    KuruEngine.VersionConfig.setAppVersion(companion.getAppVersion());
                    KuruEngine.VersionConfig.setEnvironmentType(companion.getDebugEnabled() ? 1 : 0);
                    KuruEngine.ServerConfig.setUserAgent(RenderKitConfig.renderKitInterface.getUserAgent());
                    // HTTPS is used unless the wrapper was built with isDebug.
                    KuruEngine.ServerConfig.setUsesHttps(!KuruEngineWrapper.this.isDebug);
                    KuruEngine.ServerConfig.setColor(RenderKitConfig.renderKitInterface.getXColorProvider());
                    // Extensions are built from InitParam.INSTANCE and then initialized.
                    // firstFrame renders once before the service config and camera mode are sent.
                    KuruEngineWrapper.this.buildExtension(InitParam.INSTANCE);
                    KuruEngineWrapper.this.initExtension();
                    KuruEngineWrapper.this.firstFrame();
                    setServiceConfig(ServiceConfig.INSTANCE);
                    KuruEngine.ServiceConfig.setServiceCode(ServiceConfig.INSTANCE.serviceCode);
                    setCameraConfigMode(KuruEngineWrapper.this.param.getMode().getKuruValue());
                    succeeded.set(true);
                }
            });
        } catch (Throwable e) {
            KuruLogging.K_LOG.warn(e);
            KuruEngineWrapper.initialThrowable = e;
        } finally {
            KuruEngine.lock.unlock();
            KuruLogging.PROFILER.tockWithInfo("===== [+] KuruEngine.initialize() " + this);
            RenderKitConfig.getInstance().profiler.mark("[k]KuruEngineWrapper.initialize-#2");
        }

        // Everything below runs outside the lock and only after success. Clearing isDown on every
        // PAUSE means a gesture interrupted by a pause does not keep sending moves after resume.
        if (succeeded.get()) {
            Disposable disposable = this.status.filter(value -> ((Status) value).isPaused())
                    .subscribe(value -> this.isDown = false);
            this.compositeDisposable.add(disposable);
            this.kuruEngineEventListener.registerKuruEngine(this);
            // Connects EngineStatus.apply to the listener's apply. release removes this link, and
            // apply returns an empty string after that.
            this.engineStatus.setApplyListener((key, value) -> this.kuruEngineEventListener.apply((String) key, (String) value));
            // Only the EPIK service code loads the server color from app data.
            if (ServiceConfig.INSTANCE.serviceCode == ServiceConfig.ServiceCode.EPIK.code) {
                this.initColor();
            }
        }

        return succeeded.get();
    }

    /**
     * Waits on the listener's app-data signal on the io scheduler. If the listener has a color
     * source, it takes that value and sends it to ServerConfig, replacing the color set from
     * getXColorProvider during initialize. Errors are logged, and the subscription is kept in
     * compositeDisposable so stop or release cancels it.
     */
    private void initColor() {
        Single colorSingle = this.kuruEngineEventListener.onLoadedAppDataProvider().subscribeOn(Schedulers.io())
                .filter(loaded -> this.kuruEngineEventListener.getColorSingle() != null)
                .flatMapSingle(loaded -> this.kuruEngineEventListener.getColorSingle())
                .observeOn(Schedulers.io());
        Consumer colorConsumer = color -> KuruEngine.ServerConfig.setColor((String) color);
        KuruLog log = KuruLogging.CUR_LOG;
        Disposable disposable = colorSingle.subscribe(colorConsumer, throwable -> log.warn((Throwable) throwable));
        this.compositeDisposable.add(disposable);
    }

    protected native void buildExtension(InitParam initParam);

    /**
     * Creates the Java video sampler extension first, then lets the engine initialize its native
     * extensions.
     */
    private void initExtension() {
        this.video = new KuruVideoSamplerExtension();
        this.kuruEngine.initExtension();
    }

    /**
     * Static native entry points follow. Those marked protected or private are reached through
     * instance methods of this class; for example, kuruTouchDown is called from onTouchDown and
     * reset from resetEx.
     */
    public static native boolean aiPortraitCheckValidFace(String path);

    public static native boolean aiPortraitCheckValidFaceWithBitmap(Bitmap bitmap);

    public static native float[] aiPortraitMakeRoiFace(String path, String modelPath, float scale);

    public static native String aiPortraitMakeRoiFaceUsesSkin(String path, String modelPath, float scale, boolean useSkin, int width, int height, int rotation, boolean mirrored, int faceIndex);

    public static native String aiPortraitMakeRoiFaceUsesSkinWithBitmap(Bitmap bitmap, String modelPath, float scale, boolean useSkin, boolean useHair, int width, int height, int rotation, boolean mirrored, int faceIndex, int refWidth, int refHeight);

    public static native float[] aiPortraitMakeRoiFaceWithBitmap(Bitmap bitmap, String modelPath, float scale);

    public static native void aiPortraitSetRefFaceData(int[] data, int count);

    public static native void aiPortraitSetRefFaceExtraData(int[] data, int count);

    public static native void brushManagerClearLensEditorState();

    public static native void brushManagerFaceBrushCancle();

    public static native int checkMaidStickerVersion(String path);

    public static native int[] checkValidCustomSticker(String[] paths, StickerItem[] items, String rootPath, String version);

    protected static native void clearEngineStateSnapshot();

    public static native void clearManualTextureCache();

    public static native void clearUniDetailWeightWith(String key);

    public static native boolean didCancelEditingFreeDistortionOnLens();

    public static native void eraseByteArrayPropertyConfig(String key);

    public static native void eraseNumberExPropertyConfig(String key, String subKey);

    public static native void eraseNumberPropertyConfig(String key);

    public static native void eraseStringPropertyConfig(String key);

    public static native void eraseVector3ArrayPropertyConfig(String key);

    public static native void eraseVector3PropertyConfig(String key);

    public static native int getBrushItemCount();

    public static native byte[] getByteArrayPropertyConfig(String key);

    /**
     * Takes the model's kuruValue. The public overload that accepts a CDNResourcesModel converts
     * the model and calls this one.
     */
    private native String getCDNResourceModelZipPath(int kuruValue);

    public static native String getCancellationStateResetterOfFreeDistortionOnLens();

    public static native String getCurrentEngineVersion();

    public static native boolean getCurrentItemInfo(TouchableStickerInfo info);

    public static native int getCutoutItemCount();

    public static native String getEditingCancelerOfFreeDistortionOnLens();

    public static native int getFittingStickerCount();

    public static native int getFloatingStickerCount();

    public static native int getGalleryImageItemCount();

    public static native int getGiphyItemCount();

    public static native LensEditorMakeupTypeInfos[] getKuruMakeupInfos(long nodeId);

    public static native String getKuruResource(String name);

    public static native Bitmap getLensEditorBrushResultImage(int index);

    public static native String getLensEditorEngineVersion();

    public static native float[] getLensEditorGizmoRect();

    public static native String getLensEditorMadeStickerPath();

    public static native float getLensEditorUIViewScale();

    public static native int getPinStickerCount();

    /**
     * Read into engineTime by updatePresentationTime and updateElapsedTime.
     */
    private native long getPresentationTime();

    public static native float getSelectedNodeAlpha();

    public static native void getSelectedNodeNClickStickerInfo();

    public static native int getStickerItemFromSelectedSticker();

    public static native int getTextItemCount();

    public static native int getTouchDistortionActiveUniqueId();

    public static native int getTouchDistortionMode();

    public static native Vector3 getVector3PropertyConfig(String key, Vector3 defaultValue);

    public static native float getNumberPropertyConfig(String key);

    public static native String getStringPropertyConfig(String key);

    public static native void setNumberPropertyConfig(String key, float value);

    public static native boolean hasBokehBlurNode();

    public static native boolean hasSegmentationNode();

    public static native boolean isAvailableLensBeautyOverall();

    public static native boolean isCutoutImageTransparent(String path);

    public static native boolean isEditingFreeDistortionOnLens();

    public static native boolean isHitGround(float x, float y);

    protected static native void kuruMultiTouchMove(float x1, float y1, float x2, float y2, long eventTime);

    protected static native void kuruTouchCancel();

    protected static native void kuruTouchDown(float x, float y, long eventTime);

    public static native void kuruTouchExtensionViewTransform(float x, float y, float scale, float rotation);

    protected static native void kuruTouchMove(float x, float y, long eventTime);

    protected static native void kuruTouchUp(int pointerCount);

    public static native void nativeGlReadPixels(int x, int y, int width, int height, int format, int type, long buffer);

    protected static native void postSimpleEventToKuru(String name, String data);

    private static native void reset();

    public static native void resetBeautyFilterParams();

    public static native void resetEditorConfig();

    public static native void resetSensetimeVideoInstances();

    public static native void restoreLensEditorUIViewMat();

    public static native void saveBitmapToPngImage(Bitmap bitmap, String path, boolean recycle);

    public static native void saveLensEditorBrushResultImage(String path, int index);

    public static native void saveLensEditorUIViewMat();

    public static native void setBgDistortionCorrectionEnabled(boolean enabled);

    public static native void setBrushMinMaxConfig(int type, float min, float max);

    public static native void setByteArrayExPropertyConfig(String key, String subKey, byte[] value);

    public static native void setByteArrayPropertyConfig(String key, byte[] value);

    protected static native void setCameraConfig(CameraConfig config);

    protected static native void setCameraConfigMode(int mode);

    public static native void setCanRenderDistortion(boolean canRender);

    public static native void setDebugProperties(DebugProperty property);

    public static native void setDetailEditBadge(boolean visible);

    public static native void setDeviceConfig(DeviceConfig config);

    protected static native void setDeviceResolution(float width, float height);

    public static native void setEditorConfig(EditorConfig config);

    public static native void setEngineStatusValue(String key, float value);

    public static native void setFloatArrayExPropertyConfig(String key, String subKey, float[] value);

    public static native void setFloatArrayPropertyConfig(String key, float[] value);

    public static native void setKuruConfig(KuruConfig config);

    public static native void setLensEditorMadeStickerPath(String path);

    public static native void setLensEditorUIViewScale(float scale);

    public static native void setMeshContourWeight(String key, float weight);

    protected static native void setRenderConfig(RenderConfig config);

    public static native void setSceneConfig(SceneConfig config);

    protected static native void setSceneRenderConfig(SceneRenderConfig config);

    public static native void setSelectedNodeAlpha(float alpha);

    public static native void setServiceConfig(ServiceConfig config);

    public static native void setSnapCenterPosition(Vector3 position);

    public static native void setTouchDistortionActiveUniqueId(int uniqueId);

    public static native void setTouchDistortionMode(int mode);

    public static native void setUniDetailWeight(String key, float weight);

    public static native void setUniDistortionPath(String path);

    private static native void setUsePlatformViewTransform(boolean use);

    public static native void setVector3ArrayPropertyConfig(String key, List<Vector3> value);

    public static native void setVector3ExPropertyConfig(String key, String subKey, Vector3 value);

    public static native void setVector3PropertyConfig(String key, Vector3 value);

    public static native void setVector4ArrayExPropertyConfig(String key, String subKey, List<HslVector4> value);

    public static native void setVector4ArrayPropertyConfig(String key, List<HslVector4> value);

    protected static native void snapshotEngineState();

    public static native void snapshotLensBeautyFilterOverall();

    public static native void updateDetailEditMode(int mode);

    public static native void updateLensBeautyFilterOverall();

    /**
     * PAUSE is emitted before the engine pauses, so the subscription made in initialize clears
     * isDown first. Repeated calls while already paused do nothing.
     */
    private void pause() {
        if (!((Status) this.status.getValue()).isPaused()) {
            this.status.onNext(Status.PAUSE);
            this.kuruEngine.pause();
        }
    }

    /**
     * Only leaves PAUSE or STOP; from CREATED or RESUME it does nothing. The listener is told
     * first, then RESUME is emitted and the native engine resumes.
     */
    private void resume() {
        if (((Status) this.status.getValue()).isPaused() || ((Status) this.status.getValue()).isStopped()) {
            this.kuruEngineEventListener.resume();
            this.status.onNext(Status.RESUME);
            this.kuruEngine.resume();
        }
    }

    /**
     * updateFixedFrame, updateFrame and moveFrame call this before rendering, so pause and resume
     * follow the listener's ableToUpdateRendering on every such frame.
     */
    public void checkResume() {
        if (!this.kuruEngineEventListener.ableToUpdateRendering()) {
            this.pause();
        } else {
            this.resume();
        }

    }

    /**
     * The sticker config goes to native before the scene config.
     */
    public void updateStickerConfig(SceneConfig sceneConfig, KuruConfig kuruConfig, String fromCategoryIndexType) {
        this.updateStickerConfigInner(kuruConfig, fromCategoryIndexType);
        setSceneConfig(sceneConfig);
    }

    /**
     * Resets the sensor's rotation data so a new sticker does not start with the previous
     * sticker's rotation. The category tag is written into the config object passed in, so the
     * caller's object changes too.
     */
    private void updateStickerConfigInner(KuruConfig config, String fromCategoryIndexType) {
        RotationSensorEventListener sensor = this.getSensor();
        if (sensor != null) {
            sensor.resetRotationData();
        }

        config.stickerConfig.fromCategoryIndexType = fromCategoryIndexType;
        setKuruConfig(config);
    }

    /**
     * Renders without moving the clock forward. The force flag is cleared and the render config
     * sent, and lastElapsedTime is zeroed on the Java side only. The engine's updateElapsedTime
     * and setElapsedTime are not called.
     */
    public void updateFixedFrame() {
        this.renderConfig.needToUpdateFrameTimeByForce = false;
        this.renderConfig.update();
        this.checkResume();
        this.lastElapsedTime = 0.0F;
        this.kuruEngine.frame();
    }

    /**
     * Marks the sticker start, lets the engine update its clock once, and renders with
     * lastElapsedTime at zero. initialize calls it after the extensions are built.
     */
    public void firstFrame() {
        this.stickerStarted();
        this.kuruEngine.updateElapsedTime();
        this.lastElapsedTime = 0.0F;
        this.kuruEngine.frame();
    }

    public native int buildFaceModel(HumanModel humanModel);

    public native void clearHumanData();

    /**
     * Sends only the resolution as floats. The rest of deviceConfig is left as it is.
     */
    public void updateDeviceConfig(int width, int height) {
        setDeviceResolution((float) width, (float) height);
    }

    public void updateDeviceConfig() {
        setDeviceConfig(this.deviceConfig);
    }

    public void updateConfigByUpdated() {
        if (this.configUpdated) {
            this.updateDeviceConfig();
            this.configUpdated = false;
        }
    }

    /**
     * Sends DebugProperty.INSTANCE only for a wrapper built with isDebug.
     */
    public void updateDebugProperties() {
        if (this.isDebug) {
            setDebugProperties(DebugProperty.INSTANCE);
        }

    }

    /**
     * Scales the engine's own elapsed time by DebugProperty.engineSpeed and sets the result back;
     * for example, 0.016 at speed 2 becomes 0.032. It then records the native presentation time
     * for getEngineTime.
     */
    public void updatePresentationTime() {
        this.lastElapsedTime = this.kuruEngine.updateElapsedTime() * DebugProperty.INSTANCE.engineSpeed;
        this.kuruEngine.setElapsedTime(this.lastElapsedTime);
        this.engineTime = this.getPresentationTime();
    }

    public void updateFrame() {
        this.updateFrame(false);
    }

    /**
     * The force flag goes inside the render config that is sent just before the frame.
     */
    public void updateFrame(boolean needToUpdateFrameTimeByForce) {
        this.renderConfig.needToUpdateFrameTimeByForce = needToUpdateFrameTimeByForce;
        this.renderConfig.update();
        this.checkResume();
        this.frame();
    }

    /**
     * Sets a time chosen by the caller. It does not refresh the engine clock or update engineTime.
     */
    public void updateOnlyElapsedTime(float lastElapsedTime) {
        this.lastElapsedTime = lastElapsedTime;
        this.kuruEngine.setElapsedTime(this.lastElapsedTime);
    }

    /**
     * Refreshes the engine clock but throws away the value it returns, and sets the caller's time
     * instead. engineTime is then recorded as usual.
     */
    public void updateElapsedTime(float lastElapsedTime) {
        this.kuruEngine.updateElapsedTime();
        this.lastElapsedTime = lastElapsedTime;
        this.kuruEngine.setElapsedTime(this.lastElapsedTime);
        this.engineTime = this.getPresentationTime();
    }

    /**
     * Like updateFrame, but without sending the render config.
     */
    public void moveFrame() {
        this.checkResume();
        this.kuruEngine.frame();
    }

    public void frame() {
        this.kuruEngine.frame();
    }

    public native void stickerStarted();

    public native double getGameTime();

    public Bitmap getReloadBGImage(String path) {
        return this.kuruEngineEventListener.getReloadBgBitmapOnRenderThread(path);
    }

    public String getResourcePathFromZip(String zipPath, String fileName) {
        return this.kuruEngineEventListener.getResourcePathFromZip(zipPath, fileName);
    }

    /**
     * True in every state except NOT_INIT, including DESTROYED. Use isAlive to exclude a destroyed
     * engine.
     */
    public boolean initialized() {
        return ((Status) this.status.getValue()).initialized();
    }

    /**
     * PAUSE and STOP still count as alive.
     */
    public boolean isAlive() {
        return ((Status) this.status.getValue()).initialized() && !((Status) this.status.getValue()).isDestroyed();
    }

    /**
     * Acts on the engine current at the time of the call, so before initialize the lock goes to
     * KuruEngine.NULL.
     */
    public void lock() {
        this.kuruEngine.lockEx();
    }

    public void unlock() {
        this.kuruEngine.unlockEx();
    }

    public void sendClick(String category, String action, String label) {
        this.kuruEngineEventListener.sendClick(category, action, label);
        KuruLogging.CUR_LOG.info(String.format("sendClick %s, %s, %s", category, action, label));
    }

    public void openUrl(String url, boolean external) {
        this.kuruEngineEventListener.openUrl(url, external);
        KuruLogging.CUR_LOG.info(String.format("openUrl %s, %s", url, external));
    }

    /**
     * Teardown order. The apply action is removed first, so EngineStatus.apply returns an empty
     * string from here on. Then subscriptions and pooled buffers are dropped, the engine is
     * released and DESTROYED is emitted. Only after that are param, sensor and the listener set to
     * null. Touch down, move and up check for DESTROYED before they use the listener.
     */
    public void release() {
        this.engineStatus.setApplyListener(null);
        this.compositeDisposable.clear();
        this.bufferCache.clearEx();
        this.kuruEngine.release();
        this.status.onNext(Status.DESTROYED);
        this.param = null;
        this.sensor = null;
        this.engineStatus.setKuruEngineEventListener(null);
        this.kuruEngineEventListener = null;
    }

    /**
     * Unlike release, keeps the listener and param, so resume can later leave STOP. The
     * subscriptions created by initialize are cleared and resume does not create them again.
     */
    public void stop() {
        this.compositeDisposable.clear();
        this.bufferCache.clearEx();
        this.status.onNext(Status.STOP);
        this.kuruEngine.stop();
    }

    public void resetEx() {
        reset();
    }

    public boolean isDisableBgDistortionCorrection() {
        return this.isContainType(KuruEngine.EngineStatus.CountType.DISABLE_BG_DISTORTION_CORRECTION);
    }

    /**
     * Only sets defaults; no native work happens here. The engine stays KuruEngine.NULL and status
     * stays NOT_INIT until initialize.
     */
    public KuruEngineWrapper(KuruEngineParam param, KuruEngineEventListener kuruEngineEventListener, boolean isDebug) {
        this.kuruEngine = KuruEngine.NULL;
        this.faceChangerWrapper = new FaceChangerWrapper();
        this.status = BehaviorSubject.createDefault(Status.NOT_INIT);
        this.sensor = null;
        this.values = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        this.lastElapsedTime = 0.0F;
        this.gyroQuater = new float[4];
        this.transformedPos = new float[3];
        this.isRollAngleReversed = false;
        this.propertyConfig = new PropertyConfig();
        this.renderConfig = new RenderConfig();
        this.sceneRenderConfig = new SceneRenderConfig();
        this.engineStatus = new EngineStatus();
        this.triggerState = new TriggerState();
        this.usePlatformTextureViewTransform = true;
        this.ableToUseViewTransform = BehaviorSubject.createDefault(Boolean.FALSE);
        this.resetView = BehaviorSubject.createDefault(Boolean.FALSE);
        this.isDown = false;
        this.actionIdx = 0;
        this.needToWaitForFaceDetectSdkInit = false;
        this.compositeDisposable = new CompositeDisposable();
        this.engineTime = 0L;
        this.bufferCache = new FrameBufferPool();
        this.cameraConfig = new CameraConfig();
        this.configUpdated = false;
        this.editorConfig = new EditorConfig();
        this.preEditorConfig = new EditorConfig();
        this.editorConfigUpdated = PublishSubject.create();
        this.deviceConfig = new DeviceConfig();
        this.KEY_ENGINE_STATUS_COUNT_TYPES = "keyEngineStatusCountTypes";
        this.countTypes = new HashSet<>();
        this.glitterMaskImagePath = null;
        this.undoRedoInfo = new CommandInfo();
        this.bufferId = null;
        this.param = param;
        this.kuruEngineEventListener = kuruEngineEventListener;
        this.isDebug = isDebug;
        this.engineStatus.setKuruEngineEventListener(kuruEngineEventListener);
    }

    /**
     * Native code fills undoRedoInfo in place. updateRedoInfo writes into the same object, so read
     * the undo info before asking for the redo info.
     */
    public void updateUndoInfo() {
        UndoManager.getUndoInfo(this.undoRedoInfo);
    }

    public int getUndoStackSize() {
        return UndoManager.getUndoStackSize();
    }

    public int getRedoStackSize() {
        return UndoManager.getRedoStackSize();
    }

    public void updateRedoInfo() {
        UndoManager.getRedoInfo(this.undoRedoInfo);
    }

    public int getUndoCount() {
        return UndoManager.getUndoCount();
    }

    public int getRedoCount() {
        return UndoManager.getRedoCount();
    }

    public boolean undo() {
        return UndoManager.undo();
    }

    public boolean redo() {
        return UndoManager.redo();
    }

    public boolean canUndo() {
        return UndoManager.canUndo();
    }

    public boolean canRedo() {
        return UndoManager.canRedo();
    }

    public long getEngineTime() {
        return this.engineTime;
    }

    /**
     * Order: the seek flag is set on the engine status, the sticker is activated, seek mode is
     * switched, and then the sticker is rendered at the given time.
     */
    public void seekEnableEx(boolean enabled, float time, long stickerId) {
        this.kuruEngine.engineStatus.setSeekEnabledEx(enabled);
        KuruEngine.StickerConfig.activate(stickerId, null);
        KuruEngine.StickerConfig.setSeekMode(enabled);
        KuruEngine.StickerConfig.frame(time);
    }

    public void clearPreviewStickerState() {
        clearEngineStateSnapshot();
    }

    /**
     * Does nothing while status is NOT_INIT.
     */
    public void notifyEndOfRenderStickerConfig() {
        if (this.initialized()) {
            KuruEngine.StickerConfig.notifyEndOfFrame();
        }
    }

    public void snapshotPreviewStickerState() {
        snapshotEngineState();
    }

    /**
     * Arrays of any length other than three are dropped without a message; for example, {1, 2}
     * sends nothing.
     */
    public void setVector3ExPropertyConfigEx(String key, String subKey, float[] components) {
        if (components.length != 3) {
            return;
        }

        setVector3ExPropertyConfig(key, subKey, new Vector3(components[0], components[1], components[2]));
        KuruLogging.K_LOG.debug("===== setVector3ExPropertyConfig");
    }

    public void setVector3PropertyConfigEx(String key, float[] components) {
        if (components.length != 3) {
            return;
        }

        setVector3PropertyConfig(key, new Vector3(components[0], components[1], components[2]));
        KuruLogging.K_LOG.debug("===== setVector3PropertyConfig");
    }

    /**
     * A null list sends nothing. An empty list still reaches the native call as an empty list,
     * because the check loop ends at once. For example, [[1,2,3,4],[1,2]] stops at the second
     * entry and sends nothing.
     */
    public void setVector4ArrayExPropertyConfigEx(String key, String subKey, List<float[]> list) {
        if (list != null) {
            Iterator<float[]> iterator = list.iterator();

            // nothing is sent unless every entry has exactly four components
            while (true) {
                if (!iterator.hasNext()) {
                    List<HslVector4> vectors = new ArrayList<>(list.size());

                    for (int i = 0; i < list.size(); ++i) {
                        float[] components = list.get(i);
                        HslVector4 vector = new HslVector4(components[0], components[1], components[2], components[3]);
                        vectors.add(vector);
                    }

                    setVector4ArrayExPropertyConfig(key, subKey, vectors);
                    KuruLogging.K_LOG.debug("===== setVector4ArrayExPropertyConfig");
                    break;
                }

                if (iterator.next().length != 4) {
                    break;
                }
            }
        }

    }

    /**
     * Same check as the sub-key version above: one entry that does not have four floats stops the
     * whole list, and an empty list is sent as empty.
     */
    public void setVector4ArrayPropertyConfigEx(String key, List<float[]> list) {
        if (list != null) {
            Iterator<float[]> iterator = list.iterator();

            // nothing is sent unless every entry has exactly four components
            while (true) {
                if (!iterator.hasNext()) {
                    List<HslVector4> vectors = new ArrayList<>(list.size());

                    for (int i = 0; i < list.size(); ++i) {
                        float[] components = list.get(i);
                        HslVector4 vector = new HslVector4(components[0], components[1], components[2], components[3]);
                        vectors.add(vector);
                    }

                    setVector4ArrayPropertyConfig(key, vectors);
                    KuruLogging.K_LOG.debug("===== setVector4ArrayPropertyConfig");
                    break;
                }

                if (iterator.next().length != 4) {
                    break;
                }
            }
        }

    }

    /**
     * Empty arrays are not forwarded, so an empty value never reaches native through this method.
     */
    public void setFloatArrayExPropertyConfigEx(String key, String subKey, float[] value) {
        if (value.length == 0) {
            return;
        }

        setFloatArrayExPropertyConfig(key, subKey, value);
        KuruLogging.K_LOG.debug("===== setFloatArrayExPropertyConfig");
    }

    public void setFloatArrayPropertyConfigEx(String key, float[] value) {
        if (value.length == 0) {
            return;
        }

        setFloatArrayPropertyConfig(key, value);
        KuruLogging.K_LOG.debug("===== setFloatArrayPropertyConfig");
    }

    /**
     * As with the float arrays, an empty byte array is not forwarded.
     */
    public void setByteArrayExPropertyConfigEx(String key, String subKey, byte[] value) {
        if (value.length == 0) {
            return;
        }

        setByteArrayExPropertyConfig(key, subKey, value);
        KuruLogging.K_LOG.debug("===== setByteArrayExPropertyConfig");
    }

    public void setByteArrayPropertyConfigEx(String key, byte[] value) {
        if (value.length == 0) {
            return;
        }

        setByteArrayPropertyConfig(key, value);
        KuruLogging.K_LOG.debug("===== setByteArrayPropertyConfig");
    }

    /**
     * Checks that every entry has three floats before it builds any Vector3. An empty list is sent
     * as an empty list, and one short entry stops the whole list.
     */
    public void setVector3ArrayPropertyConfigEx(String key, List<float[]> list) {
        if (list != null) {
            Iterator<float[]> iterator = list.iterator();

            // nothing is sent unless every entry has exactly three components
            while (true) {
                if (!iterator.hasNext()) {
                    List<Vector3> vectors = new ArrayList<>(list.size());

                    for (int i = 0; i < list.size(); ++i) {
                        float[] components = list.get(i);
                        Vector3 vector = new Vector3(components[0], components[1], components[2]);
                        vectors.add(vector);
                    }

                    setVector3ArrayPropertyConfig(key, vectors);
                    KuruLogging.K_LOG.debug("===== setVector3ArrayPropertyConfig");
                    break;
                }

                if (iterator.next().length != 3) {
                    break;
                }
            }
        }

    }

    /**
     * The Ex variants address a sub-key under a key. Unlike setNumberPropertyConfigEx, nothing is
     * kept on the Java side.
     */
    public void setNumberExPropertyConfigEx(String key, String subKey, float value) {
        KuruEngine.PropertyConfig.setNumberEx(key, subKey, value);
        KuruLogging.K_LOG.debug("===== setNumberExPropertyConfigEx");
    }

    /**
     * Also stored in propertyConfig.numberMap, so PropertyConfig.getValue can read the last value
     * without a native call. eraseNumberPropertyConfigEx removes it from both places.
     */
    public void setNumberPropertyConfigEx(String key, float value) {
        this.propertyConfig.numberMap.put(key, value);
        KuruEngine.PropertyConfig.setNumber(key, value);
        KuruLogging.K_LOG.debug("===== setNumberPropertyConfig");
    }

    public void setStringExPropertyConfigEx(String key, String subKey, String value) {
        KuruEngine.PropertyConfig.setStringEx(key, subKey, value);
        KuruLogging.K_LOG.debug("===== setStringExPropertyConfigEx");
    }

    public void setStringPropertyConfigEx(String key, String value) {
        KuruEngine.PropertyConfig.setString(key, value);
        KuruLogging.K_LOG.debug("===== setStringPropertyConfig");
    }

    public void eraseVector3PropertyConfigEx(String key) {
        eraseVector3PropertyConfig(key);
        KuruLogging.K_LOG.debug("===== eraseVector3PropertyConfig");
    }

    public void eraseVector3ArrayPropertyConfigEx(String key) {
        eraseVector3ArrayPropertyConfig(key);
        KuruLogging.K_LOG.debug("===== eraseVector3ArrayPropertyConfig");
    }

    public void eraseNumberExPropertyConfigEx(String key, String subKey) {
        eraseNumberExPropertyConfig(key, subKey);
        KuruLogging.K_LOG.debug("===== eraseNumberExPropertyConfig");
    }

    public void eraseNumberPropertyConfigEx(String key) {
        this.propertyConfig.numberMap.remove(key);
        eraseNumberPropertyConfig(key);
        KuruLogging.K_LOG.debug("===== eraseNumberPropertyConfig");
    }

    public void eraseStringPropertyConfigEx(String key) {
        eraseStringPropertyConfig(key);
        KuruLogging.K_LOG.debug("===== eraseStringPropertyConfig");
    }

    public void eraseByteArrayPropertyConfigEx(String key) {
        eraseByteArrayPropertyConfig(key);
        KuruLogging.K_LOG.debug("===== eraseByteArrayPropertyConfig");
    }

    public void setBgDistortionCorrectionEnabledEx(boolean enabled) {
        setBgDistortionCorrectionEnabled(enabled);
        KuruLogging.K_LOG.debug("===== setBgDistortionCorrectionEnabled");
    }

    public void clearManualTextureCacheToKuru() {
        clearManualTextureCache();
    }

    /**
     * Gated only by the listener's ableToTouch, not by status. Clearing isDown makes later moves
     * be ignored until the next accepted down.
     */
    public void onTouchCancel() {
        if (this.kuruEngineEventListener.ableToTouch(this.engineStatus)) {
            kuruTouchCancel();
            this.isDown = false;
        }
    }

    /**
     * Returns true only if the engine is neither stopped nor destroyed, the listener allows touch,
     * and the listener maps the event to a point that is not its NULL_POINT object (compared by
     * reference). The point must also lie in one of the EngineStatus touch rects. With the default
     * rect, (0.5, 0.5) is accepted and (1.0, 0.5) is not. Only an accepted point is sent to native
     * and sets isDown.
     */
    public boolean onTouchDown(MotionEvent event) {
        if (!((Status) this.status.getValue()).isStopped() && !((Status) this.status.getValue()).isDestroyed()) {
            if (!this.kuruEngineEventListener.ableToTouch(this.engineStatus)) {
                return false;
            } else {
                PointF point = this.kuruEngineEventListener.onTouchDown(event);
                if (point == KuruEngineEventListener.NULL_POINT) {
                    return false;
                } else {
                    // Recorded before the touch-rect check, so even a rejected down changes the
                    // pointer that later moves read.
                    this.actionIdx = event.getActionIndex();
                    if (this.engineStatus.canTouch(point)) {
                        kuruTouchDown(point.x, point.y, event.getEventTime());
                        this.isDown = true;
                        return true;
                    } else {
                        KuruLogging.CUR_LOG.warn(String.format("v = %s is not touch area", point));
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Each move that gets through also marks the tap as done on the listener. With actionIdx 0 and
     * two pointers, both are sent as a multi-touch move; with actionIdx 1 and two pointers, only
     * pointer 1 is sent.
     */
    public void onTouchMove(MotionEvent event) {
        if (!((Status) this.status.getValue()).isStopped() && !((Status) this.status.getValue()).isDestroyed() && this.kuruEngineEventListener.ableToTouch(this.engineStatus) && this.isDown) {
            this.kuruEngineEventListener.setTapExecuted(true);
            if (event.getPointerCount() > this.actionIdx + 1) {
                PointF first = this.kuruEngineEventListener.normalizePoint(event, this.actionIdx);
                PointF second = this.kuruEngineEventListener.normalizePoint(event, this.actionIdx + 1);
                kuruMultiTouchMove(first.x, first.y, second.x, second.y, event.getEventTime());
            } else {
                PointF point = this.kuruEngineEventListener.normalizePoint(event, this.actionIdx);
                kuruTouchMove(point.x, point.y, event.getEventTime());
            }

        }
    }

    /**
     * The count stays 1 for a null event or any other action. With two pointers down and one
     * lifted, the count is 2 and isDown stays true, so moves continue for the remaining finger.
     * Only a count of 1 ends the gesture.
     */
    public void onTouchUp(@Nullable MotionEvent event) {
        if (!((Status) this.status.getValue()).isStopped() && !((Status) this.status.getValue()).isDestroyed() && this.kuruEngineEventListener.ableToTouch(this.engineStatus)) {
            int pointerCount = 1;
            if (event != null) {
                int actionMasked = event.getActionMasked();
                // ACTION_CANCEL, ACTION_UP or ACTION_POINTER_UP
                if (actionMasked == 3 || actionMasked == 1 || actionMasked == 6) {
                    pointerCount = event.getPointerCount();
                }
            }

            kuruTouchUp(pointerCount);
            if (1 == pointerCount) {
                this.isDown = false;
            }

        }
    }

    /**
     * Only the snapshot and video flags are used; preview video, high-res and forced video are
     * passed as false. The whole scene config is then sent.
     */
    public void setRenderMode(boolean isSnapshot, boolean isVideo) {
        this.sceneRenderConfig.setRenderMode(isSnapshot, isVideo, false, false, false);
        setSceneRenderConfig(this.sceneRenderConfig);
    }

    public void onTriggerStateUpdated(int touchState, boolean first, boolean second, boolean third, boolean fourth) {
        this.triggerState.updateState(touchState, first, second, third, fourth);
    }

    public boolean ableToUpdateRendering() {
        return this.kuruEngineEventListener.ableToUpdateRendering();
    }

    /**
     * Written into both the current and previous copies and sent at once, not through
     * updateEditorConfig, whose change check ignores this field.
     */
    public void updateSnapEffectSetting(boolean usesSnapEffects) {
        this.editorConfig.usesSnapEffects = usesSnapEffects;
        this.preEditorConfig.usesSnapEffects = usesSnapEffects;
        setEditorConfig(this.editorConfig);
    }

    /**
     * Sends only when mode, touchMode, previewInputMode, editStage, isLoadingForReedit or
     * lensBeautyMode differs from the last sent copy, or while the static isInit is still false,
     * so the first call always sends. On a send it copies those six fields, sends the whole config
     * and emits it on editorConfigUpdated. A change to any other field alone is not sent from
     * here.
     */
    public void updateEditorConfig() {
        EditorConfig editorConfig = this.editorConfig;
        EditorConfig.Mode mode = editorConfig.mode;
        EditorConfig preEditorConfig = this.preEditorConfig;
        if (mode == preEditorConfig.mode && editorConfig.touchMode == preEditorConfig.touchMode
                && editorConfig.previewInputMode == preEditorConfig.previewInputMode
                && editorConfig.editStage == preEditorConfig.editStage
                && editorConfig.isLoadingForReedit == preEditorConfig.isLoadingForReedit
                && editorConfig.lensBeautyMode == preEditorConfig.lensBeautyMode && isInit) {
            return;
        }
        preEditorConfig.mode = mode;
        preEditorConfig.touchMode = editorConfig.touchMode;
        preEditorConfig.previewInputMode = editorConfig.previewInputMode;
        preEditorConfig.editStage = editorConfig.editStage;
        preEditorConfig.isLoadingForReedit = editorConfig.isLoadingForReedit;
        preEditorConfig.lensBeautyMode = editorConfig.lensBeautyMode;
        isInit = true;
        setEditorConfig(editorConfig);
        this.editorConfigUpdated.onNext(this.editorConfig);
    }

    /**
     * The mode is written into the config passed in even when the engine is not alive and nothing
     * is sent.
     */
    public void setCameraConfigEx(CameraConfig config, int mode) {
        config.mode = mode;
        if (((Status) this.status.getValue()).initialized() && !((Status) this.status.getValue()).isDestroyed()) {
            setCameraConfig(config);
        }
    }

    public native void setDefaultBufferSize(int width, int height);

    public native boolean isRunning();

    public void setFrame(int textureId, boolean flipped, int width, int height) {
    }

    public native void setMinFaceRectDistanceForUniqueId(float distance);

    public native void setMultiInputFrame(int index, int textureId);

    public native void setMultiInputFrameByName(String name, int textureId);

    /**
     * The rect is passed as left, top, width and height, not as right and bottom.
     */
    public int getUniqueIdByRectVideoDistortion(RectF rect) {
        return KuruRenderChainWrapper.UniDistortionNode.getUniqueIdByRect(rect.left, rect.top, rect.width(), rect.height());
    }

    public void setUniqueIdByRectVideoDistortion(RectF rect, int uniqueId) {
        KuruRenderChainWrapper.UniDistortionNode.setUniqueIdByRect(rect.left, rect.top, rect.width(), rect.height(), uniqueId);
    }

    public int getUniqueIdByTrackIdVideoDistortion(int trackId) {
        return KuruRenderChainWrapper.UniDistortionNode.getUniqueIdByTrackId(trackId);
    }

    /**
     * Returns null while no stamp callback is set. The two pattern getters below call the callback
     * without this check.
     */
    public String getStampPath(String name) {
        return this.stampCallback == null ? null : this.stampCallback.getStampPath(name);
    }

    public Bitmap getStampImage(String name) {
        return this.stampCallback == null ? null : this.stampCallback.getStampBitmap(name, true);
    }

    public String getPatternEmojiPath(String name) {
        return this.stampCallback.getPatternEmojiPath(name);
    }

    public String getPatternItemPath(String name) {
        return this.stampCallback.getPatternItemPath(name);
    }

    public String getTextExtraData(String name) {
        return this.textStampCallback == null ? null : this.textStampCallback.getTextExtraData(name);
    }

    public String getContentModelPath(String modelName) {
        ContentModel model = ContentModel.valueOf(modelName);
        if (model == ContentModel.FACE_FITTING) {
            return "asset://kuru/models/faceFittingMesh950.bin";
        } else {
            ContentModel picked = this.pickContentModel(model);
            return !ContentModelDownloader.isBuiltInModel(picked) ? ContentModelDownloader.getInstance().getResourcePath(picked) : "asset://" + picked.getResourceName();
        }
    }

    /**
     * The listener also gets whether the front camera is in use, so the same id can lead to
     * different LUT assets.
     */
    public String getLutAssetPathById(int id) {
        return this.kuruEngineEventListener.getLutAssetPathById(id, this.param.isUseFrontCamera());
    }

    public Bitmap getShapeCutImage(int shapeId) {
        return this.shapeCutCallBack == null ? null : this.shapeCutCallBack.getCutoutShapeBitmap(shapeId);
    }

    public String getCropMaskPath(String path) {
        return this.cropCallBack.apply(path);
    }

    /**
     * Returns an empty string, not null, while no gizmo callback is set.
     */
    public String getGizmoPath(int type, boolean selected) {
        return this.gizmoCallback == null ? "" : this.gizmoCallback.getGizmoPath(type, selected);
    }

    public int getBiggestFaceId() {
        return FaceDetector.getBiggestFaceId();
    }

    public RectF getFaceRect(int faceIndex, RectF rect) {
        return FaceDetector.getFaceRect(rect, faceIndex);
    }

    public int getFaceCount() {
        return FaceDetector.getFaceCount();
    }

    public int getFaceCountFromBitmap(Bitmap bitmap) {
        return FaceDetector.getFaceCountFromBitmap(bitmap);
    }

    public float[] getFaceVertexShape(int faceIndex) {
        return FaceDetector.getUlseeVertexShape(faceIndex);
    }

    public void postEventToKuru(String name, String data) {
        postSimpleEventToKuru(name, data);
    }

    public void setGlitterMaskImagePath(String glitterMaskImagePath) {
        this.glitterMaskImagePath = glitterMaskImagePath;
    }

    /**
     * Only PAINT_GLITTER resolves; every other name gives null.
     */
    public String getResourcePath(String name) {
        return name.equals("PAINT_GLITTER") ? this.glitterMaskImagePath : null;
    }

    /**
     * The listener may swap in another model based on the current mode and on whether
     * HIGH_ACC_TRACKER is on. A null answer keeps the model that was asked for.
     */
    private ContentModel pickContentModel(ContentModel model) {
        boolean highAccuracy = this.countTypes.contains(KuruEngine.EngineStatus.CountType.HIGH_ACC_TRACKER);
        ContentModel contentModelByConfig = this.kuruEngineEventListener.getContentModelByConfig(this.param.getMode(), highAccuracy, model);
        if (contentModelByConfig != null) {
            return contentModelByConfig;
        }
        return model;
    }

    public String getCDNResourceModelZipPath(CDNResourcesModel model) {
        return this.getCDNResourceModelZipPath(model.getKuruValue());
    }

    /**
     * Asks for five colors by default.
     */
    public int[] getDominantColor(Bitmap bitmap) {
        return DominantColor.processImage(bitmap, 5);
    }

    public int[] getDominantColor(Bitmap bitmap, int colorCount) {
        return DominantColor.processImage(bitmap, colorCount);
    }

    /**
     * True only when APP_DISTORTION is on and DISABLE_DISTORTION is off.
     */
    public boolean isAppDistortionEnabledInContents() {
        return this.enabled(KuruEngine.EngineStatus.CountType.APP_DISTORTION) && !this.enabled(KuruEngine.EngineStatus.CountType.DISABLE_DISTORTION);
    }

    /**
     * Skin beauty counts as on unless content turns on DISABLE_RENDERCHAIN_SKIN.
     */
    public boolean isAppSkinBeautyEnabledInContents() {
        return !this.enabled(KuruEngine.EngineStatus.CountType.DISABLE_RENDERCHAIN_SKIN);
    }

    public void setShapeCutCallBack(ShapeCutCallBack shapeCutCallBack) {
        this.shapeCutCallBack = shapeCutCallBack;
    }

    public void setCropCallBack(CropCallBack cropCallBack) {
        this.cropCallBack = cropCallBack;
    }

    public void setStampCallback(StampCallback stampCallback) {
        this.stampCallback = stampCallback;
    }

    public void setTextStampCallback(TextStampCallback textStampCallback) {
        this.textStampCallback = textStampCallback;
    }

    public void setGizmoCallback(GizmoCallback gizmoCallback) {
        this.gizmoCallback = gizmoCallback;
    }

    public boolean isEnabledPreviewSticker() {
        return this.isContainType(KuruEngine.EngineStatus.CountType.PREVIEW_STICKER);
    }

    /**
     * Creates the framebuffer name only once, and later calls return at once. The first call needs
     * a current GL context on the calling thread.
     */
    public void init() {
        if (this.bufferId != null) {
            return;
        }
        GLES20.glGenFramebuffers(1, this.bufferId = new int[1], 0);
    }

    /**
     * Creates the sensor listener if initialize did not, for example when the render-kit flag was
     * off. An existing listener is kept.
     */
    public void initSensor() {
        if (this.sensor == null) {
            this.sensor = new RotationSensorEventListener(this.param.getMode(), this.param, this);
        }
    }

    /**
     * Reads a texture by attaching it to the wrapper's framebuffer. The caller's framebuffer
     * binding is saved and restored at the end. The viewport is set to the given size and left
     * that way, and texture unit binding is left at 0.
     */
    public Bitmap buildBitmapFromGL(int textureId, int width, int height) {
        this.init();
        int[] previousFrameBuffer = new int[1];
        // GL_FRAMEBUFFER_BINDING
        GLES20.glGetIntegerv(36006, previousFrameBuffer, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(36160, this.bufferId[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId, 0);
        Bitmap bitmap = this.buildBitmapFromGL(0, 0, width, height);
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, previousFrameBuffer[0]);
        return bitmap;
    }

    /**
     * Reads RGBA bytes straight into an ARGB_8888 bitmap at four bytes per pixel; a 2 x 3 area
     * needs 24 bytes. Rows arrive in GL order, lowest row first, and are copied as they are. A
     * zero or negative size returns a blank 1 x 1 bitmap without reading.
     */
    public Bitmap buildBitmapFromGL(int x, int y, int width, int height) {
        if (width > 0 && height > 0) {
            byte[] pixels = new byte[width * height * 4];
            ByteBuffer buffer = ByteBuffer.wrap(pixels);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // GL_RGBA, GL_UNSIGNED_BYTE
            GLES20.glReadPixels(x, y, width, height, 6408, 5121, buffer);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            return bitmap;
        } else {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * If reading the set throws, the error goes to the listener under the count-types key and the
     * type reads as off. isContainType does the same and adds the type name to the report.
     */
    public boolean enabled(KuruEngine.EngineStatus.CountType type) {
        try {
            return this.countTypes.contains(type);
        } catch (Throwable e) {
            this.kuruEngineEventListener.onErrorCatch("keyEngineStatusCountTypes", e, "enabled");
            return false;
        }
    }

    private boolean isContainType(KuruEngine.EngineStatus.CountType type) {
        try {
            return this.countTypes.contains(type);
        } catch (Throwable e) {
            this.kuruEngineEventListener.onErrorCatch("keyEngineStatusCountTypes", e, "isContainType(" + type.name() + ")");
            return false;
        }
    }

    /**
     * Indexes beyond the CountType range are ignored; with N types, index N does nothing.
     */
    public void setCountTypeEnabled(int index, boolean enabled) {
        if (index < countTypesArray.length) {
            if (enabled && this.needToWaitForFaceDetectSdkInit) {
                this.setCountTypeEnabled(countTypesArray[index], enabled);
                return;
            }
            this.setCountTypeEnabled(countTypesArray[index], enabled);
        }

    }

    /**
     * Order: update the set, ask for face detection or a tracking refresh depending on service and
     * mode, tell the listener about the content model and the type change, then run the per-type
     * actions in the switch. The listener calls happen even when the set already had the type, or
     * did not have it when disabling.
     */
    private void setCountTypeEnabled(KuruEngine.EngineStatus.CountType type, boolean enabled) {
        KuruLogging.K_LOG.info(String.format("* setCountTypeEnabled (%s,  %s)", type, enabled));

        try {
            if (enabled) {
                this.countTypes.add(type);
            } else {
                this.countTypes.remove(type);
            }
        } catch (Throwable e) {
            this.kuruEngineEventListener.onErrorCatch("keyEngineStatusCountTypes", e, "setCountTypeEnabled");
        }

        ServiceConfig.ServiceCode code = ServiceConfig.ServiceCode.find(ServiceConfig.INSTANCE.serviceCode);
        // For EPIK and QINGTU, turning on EYEBALL or FACE_MESH_ADVANCED in image mode while the
        // render mode is not video asks the listener for face detection.
        if (code.isEpiks()) {
            if (enabled && this.sceneRenderConfig.renderMode != RenderMode.VIDEO.ordinal() && this.param.getMode() == Mode.IMAGE && (type == KuruEngine.EngineStatus.CountType.EYEBALL || type == KuruEngine.EngineStatus.CountType.FACE_MESH_ADVANCED || type == KuruEngine.EngineStatus.CountType.SEGMENTATION && this.param.getMode() == Mode.VIDEO)) {
                this.kuruEngineEventListener.onNeedFaceDetect();
            }
        } else if (this.param.getMode().isGallery()) {
            if (!code.isSoda() && !code.isSnow()) {
                TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(true);
            } else if (type != KuruEngine.EngineStatus.CountType.TOUCH) {
                TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(true);
            }

            if (enabled && (type == KuruEngine.EngineStatus.CountType.FACE_LIGHT_DIR || type == KuruEngine.EngineStatus.CountType.SEG_SKIN)) {
                this.kuruEngineEventListener.onNeedFaceDetect();
            }
        }

        this.kuruEngineEventListener.onContentModelEnabled(this.convertToContentModel(type), enabled);
        this.kuruEngineEventListener.onChangeCountTypeEnabled(type, enabled);
        // cases are CountType ordinals
        switch (type.ordinal()) {
            case 9:
                this.enableGyroSensor(enabled);
                break;
            case 28:
                TrackerHolder.INSTANCE.ableAnimation.onNext(enabled);
                break;
            case 52:
                if (enabled) {
                    this.kuruEngineEventListener.checkIsValid(ContentModel.SENSE_NAIL);
                }
                break;
            case 7:
                if (enabled) {
                    this.kuruEngineEventListener.checkIsValid(ContentModel.SENSE_HAND);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Types with no case map to ContentModel.NONE, and NONE is still reported to
     * onContentModelEnabled. Because the cases are ordinals, reordering CountType changes this
     * mapping.
     */
    private ContentModel convertToContentModel(KuruEngine.EngineStatus.CountType type) {
        // cases are CountType ordinals
        switch (type.ordinal()) {
            case 21:
                return ContentModel.FACE_FITTING;
            case 24:
                return ContentModel.SENSE_CAT;
            case 42:
                return ContentModel.SENSE_DOG;
            case 52:
                return ContentModel.SENSE_NAIL;
            case 7:
                return ContentModel.SENSE_HAND;
            case 33:
                return ContentModel.SENSE_BODY_S;
            case 23:
                return ContentModel.SENSE_HAND_2D;
            case 32:
                return ContentModel.SENSE_EAR;
            case 0:
                return ContentModel.VISION_FACE;
            case 3:
                return ContentModel.SENSE_FACE_E;
            case 6:
                return ContentModel.SENSE_BODY_C;
            case 10:
                return ContentModel.SENSE_HAIR;
            case 49:
                return ContentModel.SENSE_FACE_3D_MESH_ADVANCED;
            case 37:
                return ContentModel.SENSE_SEG_SKIN;
            case 38:
                return ContentModel.SENSE_SEG_HEAD;
            case 39:
                return ContentModel.SENSE_SEG_FACE_OCCLUSION;
            case 40:
                return ContentModel.SENSE_SEG_SKY;
            case 1:
                return ContentModel.SENSE_BGSEG;
            case 53:
                return ContentModel.SENSE_FOOT;
            case 57:
                return ContentModel.SENSE_WRIST;
            case 54:
                return ContentModel.SENSE_SEG_TROUSER;
            case 11:
                return ContentModel.SENSE_ATTR;
            case 34:
                return ContentModel.SENSE_ATTR_EX;
            case 61:
                return ContentModel.SENSE_FACE_VERIFY;
            case 55:
                return ContentModel.SENSE_SEG_CLOTHES;
            case 67:
                return ContentModel.SENSE_SEG_ANIMAL;
            default:
                return ContentModel.NONE;
        }
    }

    public int getLensEditorTextCount() {
        return getTextItemCount();
    }

    public int getLensEditorCutoutCount() {
        return getCutoutItemCount();
    }

    public int getLensEditorGiphyCount() {
        return getGiphyItemCount();
    }

    public int getLensEditorGalleryImageCount() {
        return getGalleryImageItemCount();
    }

    public int getLensEditorBrushCount() {
        return getBrushItemCount();
    }

    public int getLensEditorFittingStickerCount() {
        return getFittingStickerCount();
    }

    public int getLensEditorFloatingStickerCount() {
        return getFloatingStickerCount();
    }

    public float getLensEditorSelectedAlpha() {
        return getSelectedNodeAlpha();
    }

    public void onLensEditorSelectedNodeDoubleTapped(int nodeType, String data) {
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorSelectedNodeDoubleTapped(%d, %s)", nodeType, data));
        this.kuruEngineEventListener.onLensEditorSelectedNodeDoubleTapped(nodeType, data);
    }

    public void setLensEditorSelectedAlpha(float alpha) {
        setSelectedNodeAlpha(alpha);
    }

    public void getLensEditorSelectedNodeNClickStickerInfo() {
        getSelectedNodeNClickStickerInfo();
    }

    public int getLensEditorPinStickerCount() {
        return getPinStickerCount();
    }

    public void setLensUIViewScale(float scale) {
        setLensEditorUIViewScale(scale);
    }

    public int getLensEditorStickerItemFromSelectedSticker() {
        return getStickerItemFromSelectedSticker();
    }

    public void onLensEditorStickerCloned() {
        this.kuruEngineEventListener.onLensEditorStickerCloned();
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorStickerCloned"));
    }

    public void onLensEditorTextStickerCountChanged(int count) {
        this.kuruEngineEventListener.onLensEditorTextStickerCountChanged(count);
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorTextStickerCountChanged(%d)", count));
    }

    public void onLensEditorTouchableStickerChanged(TouchableStickerInfo[] previousInfos, TouchableStickerInfo[] currentInfos) {
        KuruLogging.K_LOG.debug(String.format(Locale.US, "123456..onLensEditorTouchableStickerChanged(%d, %d)", previousInfos.length, currentInfos.length));
        this.kuruEngineEventListener.onLensEditorTouchableStickerChanged(previousInfos, currentInfos);
    }

    /**
     * The pin, floating and fitting counts come from the caller. The cutout, giphy, gallery image,
     * text and brush counts are read from native at the moment of the call.
     */
    public void onLensEditorTouchableStickerCountChanged(int pinCount, int floatingCount, int fittingCount) {
        this.kuruEngineEventListener.onLensEditorTouchableStickerCountChanged(pinCount, floatingCount, fittingCount, getCutoutItemCount(), getGiphyItemCount(), getGalleryImageItemCount(), this.getLensEditorTextCount(), this.getLensEditorBrushCount());
    }

    public void onLensEditorTextUpdate(String text) {
        this.kuruEngineEventListener.onLensEditorTextUpdate(text);
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorTextUpdate(%s)", text));
    }

    public void onLensEditorDetailEditModeChanged(int mode) {
        KuruLogging.K_LOG.debug(String.format(Locale.US, "123456..onLensEditorDetailEditModeChanged(%d)", mode));
        this.kuruEngineEventListener.onLensEditorDetailEditMode(mode);
    }

    /**
     * Logs only the first entry, and only when ids is not empty. types, counts, paths and names
     * are read at index 0 alongside it.
     */
    public void onLensEditorNClickStickerInfo(int[] ids, int[] types, int[] counts, String[] paths, String[] names, int size) {
        if (ids.length > 0) {
            KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorNClickStickerInfo(%d, %d, %d, %s, %s)", ids[0], types[0], counts[0], paths[0], names[0]));
        }

        this.kuruEngineEventListener.onLensEditorNClickStickerInfo(ids, types, counts, paths, names, size);
    }

    public void onLensEditorTriggerChanged(int trigger, boolean activated) {
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorTriggerChanged(%d, %b)", trigger, activated));
        this.kuruEngineEventListener.onLensEditorTriggerChanged(trigger, activated);
    }

    private void onLensEditorHitTestFailed() {
        this.kuruEngineEventListener.onLensEditorHitTestFailed();
    }

    private void onLensEditorSelectedKuruNodeChanged(int nodeType, long nodeId) {
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorSelectedKuruNodeChanged(%d, %d)", nodeType, nodeId));
        this.kuruEngineEventListener.onLensEditorSelectedKuruNodeChanged(nodeType, nodeId);
    }

    private void onLensEditorStatusModified(boolean modified) {
        KuruLogging.K_LOG.debug(String.format(Locale.US, " onLensEditorStatusModified(%s)", modified));
        this.kuruEngineEventListener.onLensEditorStatusModified(modified);
    }

    /**
     * False when no engine sticker is set or the listener has no downloaded sticker. Otherwise the
     * downloaded sticker decides for the given trigger type.
     */
    public boolean isAlways(int triggerType) {
        if (this.param.getEngineSticker().isNull()) {
            return false;
        } else {
            EngineDownloadedSticker currentDownloaded = this.kuruEngineEventListener.getCurrentDownloaded();
            return currentDownloaded == null ? false : currentDownloaded.isAlways(triggerType);
        }
    }

    /**
     * Written straight to the native number property mixProgress. The propertyConfig copy is not
     * updated.
     */
    public void updateTransitionProgress(float progress) {
        KuruEngine.PropertyConfig.setNumber("mixProgress", progress);
    }

    public void setViewTransform(float x, float y, float scale, float rotation) {
        kuruTouchExtensionViewTransform(x, y, scale, rotation);
    }

    /**
     * Always stores the raw reading in values. Only when a param exists and it uses the gyro
     * sensor does it reorder the quaternion with w first and have the sensor compute the pitch
     * vector. It then emits the roll in degrees plus 360 while the absolute z is under
     * THRESHOLD_Z. For example, a roll of -π/2 gives -90 and emits 270; the int cast cuts any
     * fraction toward zero.
     */
    @Override
    public void onOrientationChanged(float x, float y, float z, float w, float roll) {
        this.values[0] = x;
        this.values[1] = y;
        this.values[2] = z;
        this.values[3] = w;
        this.values[4] = this.isRollAngleReversed ? roll - 3.141592F : roll;
        if (this.param != null && this.param.useGyroSensor()) {
            this.gyroQuater[0] = w;
            this.gyroQuater[1] = x;
            this.gyroQuater[2] = y;
            this.gyroQuater[3] = z;
            if (this.sensor != null) {
                this.sensor.computePitch(this.gyroQuater, this.transformedPos);
                if (Math.abs(this.transformedPos[2]) < THRESHOLD_Z) {
                    OrientationEvent.INSTANCE.emit((int) Math.toDegrees(this.values[4]) + 360);
                }
            }
        }

    }

    public void setRollAngleReversed(boolean isRollAngleReversed) {
        this.isRollAngleReversed = isRollAngleReversed;
    }

    /**
     * Ignored in gallery modes and when the gyro is forced on. Does nothing when no sensor exists.
     */
    private void enableGyroSensor(boolean enabled) {
        if (!this.param.getMode().isGallery() && !this.param.useForceGyroSensor()) {
            if (this.sensor != null) {
                if (enabled) {
                    this.sensor.startListening();
                } else {
                    this.sensor.stopListening();
                }
            }
        }

    }

    public void setNeedToWaitForFaceDetectSdkInit(boolean needToWaitForFaceDetectSdkInit) {
        this.needToWaitForFaceDetectSdkInit = needToWaitForFaceDetectSdkInit;
    }

    @Nullable
    public RotationSensorEventListener getSensor() {
        return this.sensor;
    }

    /**
     * Returns whether the license check passed. When it fails, the rect passed in is not touched.
     */
    public static boolean getFaceRectStatic(int faceIndex, RectF rect) {
        if (FaceDetector.checkSensetimeLicense()) {
            FaceDetector.getFaceRectStatic(rect, faceIndex);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a valid license each static helper returns a neutral value: an empty array here, an
     * empty string, zero or false below.
     */
    public static STMobileFaceInfo[] getFaceInfosStatic() {
        return FaceDetector.checkSensetimeLicense() ? FaceDetector.getFaceInfosStatic() : new STMobileFaceInfo[0];
    }

    public static String getFaceAttributeStaticByPath(String path, String modelPath) {
        return FaceDetector.checkSensetimeLicense() ? StandaloneSensetimeTracker.getFaceAttributeByPath(path, modelPath) : "";
    }

    public static String getFaceAttributeStatic(Bitmap bitmap, String modelPath) {
        return FaceDetector.checkSensetimeLicense() ? StandaloneSensetimeTracker.getFaceAttribute(bitmap, modelPath) : "";
    }

    public static int getFaceCountFromBitmapStatic(String modelPath, Bitmap bitmap) {
        return FaceDetector.checkSensetimeLicense() ? FaceDetector.getFaceCountFromBitmapStatic(modelPath, bitmap) : 0;
    }

    public static boolean checkValidAIPortraitStatic(Bitmap bitmap, int minFaceSize, boolean singleFace, int rotation) {
        return FaceDetector.checkSensetimeLicense() ? StandaloneSensetimeTracker.checkValidAIPortraitFace(bitmap, minFaceSize, singleFace, rotation) : false;
    }

    public static boolean checkValidAIPortraitStaticByPath(String path, int minFaceSize, int rotation) {
        return FaceDetector.checkSensetimeLicense() ? StandaloneSensetimeTracker.checkValidAIPortraitFaceByPath(path, minFaceSize, rotation) : false;
    }

    /**
     * Without a license returns 18 floats whose first four are -1 and the rest 0. The bitmap
     * version below returns the same.
     */
    public static float[] makeAiPortraitRoiFaceStatic(String path, String modelPath, float scale) {
        if (FaceDetector.checkSensetimeLicense()) {
            return StandaloneSensetimeTracker.makeRoiFace(path, modelPath, scale);
        }
        float[] roi = new float[18];
        for (int i = 0; i < 4; i++) {
            roi[i] = -1.0F;
        }
        return roi;
    }

    public static float[] makeAiPortraitRoiFaceStaticWithBitmap(Bitmap bitmap, String modelPath, float scale) {
        if (FaceDetector.checkSensetimeLicense()) {
            return StandaloneSensetimeTracker.makeRoiFaceWithBitmap(bitmap, modelPath, scale);
        }
        float[] roi = new float[18];
        for (int i = 0; i < 4; i++) {
            roi[i] = -1.0F;
        }
        return roi;
    }

    /**
     * Without a license returns a fixed comma-separated run of -1 values that ends in nodata,
     * without calling the tracker.
     */
    public static String makeAiPortraitRoiFaceUsesSkinStatic(String path, String modelPath, float scale, boolean useSkin,
            boolean useHair, int width, int height, int rotation, boolean mirrored) {
        if (FaceDetector.checkSensetimeLicense()) {
            return StandaloneSensetimeTracker.makeRoiFaceUsesSkin(path, modelPath, scale, useSkin, useHair, width, height, rotation, mirrored);
        }
        return "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,nodata";
    }

    public static String makeAiPortraitRoiFaceUsesSkinStaticWithBitmap(Bitmap bitmap, String modelPath, float scale, boolean useSkin,
            boolean useHair, int width, int height, int rotation, boolean mirrored, boolean singleFace) {
        if (FaceDetector.checkSensetimeLicense()) {
            return StandaloneSensetimeTracker.makeRoiFaceUsesSkinWithBitmap(bitmap, modelPath, scale, useSkin, useHair, width, height, rotation, mirrored, singleFace);
        }
        return "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,nodata";
    }

    /**
     * The model paths are set only when the license is valid; otherwise the call does nothing.
     */
    public static void setStandaloneSenstimeTrackerModelPaths(String faceModelPath, String extraModelPath) {
        if (FaceDetector.checkSensetimeLicense()) {
            StandaloneSensetimeTracker.setStaticModelPaths(faceModelPath, extraModelPath);
        }

    }

    public static void releaseStaticFaceDetector() {
        FaceDetector.releaseStaticFaceDetector();
    }

    public static void releaseStandaloneSensetimeTrackerHandles() {
        StandaloneSensetimeTracker.releaseHandles();
    }

    public void testCutoutTransparent(String path) {
        isCutoutImageTransparent(path);
    }

    public static Throwable getInitialThrowable() {
        return initialThrowable;
    }

    /**
     * In this class the order is NOT_INIT, then CREATED in initialize, RESUME and PAUSE from
     * checkResume, STOP from stop and DESTROYED from release. resume can start again from STOP.
     */
    public enum Status {
        NOT_INIT,
        CREATED,
        RESUME,
        PAUSE,
        STOP,
        DESTROYED;

        public boolean initialized() {
            return this != NOT_INIT;
        }

        public boolean isDestroyed() {
            return DESTROYED == this;
        }

        public boolean isPaused() {
            return this == PAUSE;
        }

        public boolean isStopped() {
            return this == STOP;
        }
    }

    /**
     * Java-side copy of only the number values set through setNumberPropertyConfigEx. getValue
     * returns the default for any key not set there.
     */
    public static class PropertyConfig {
        public Map<String, Float> numberMap = new HashMap<>();

        public float getValue(String key, float defaultValue) {
            Float value = this.numberMap.get(key);
            return value == null ? defaultValue : value;
        }
    }

    /**
     * update sends the whole object to native; updateFrame and updateFixedFrame do this before
     * each frame. There is one draw flag per face up to HumanModel.MAX_FACE, all true by default.
     */
    public static class RenderConfig {
        public long stickerStartTime;
        public boolean isBgAbleToDraw = true;
        public boolean[] isFaceAbleToDraw;
        public boolean needToUpdateFrameTimeByForce;

        public RenderConfig() {
            this.isFaceAbleToDraw = new boolean[HumanModel.MAX_FACE];
            this.needToUpdateFrameTimeByForce = false;
            Arrays.fill(this.isFaceAbleToDraw, true);
        }

        /**
         * Restores only the draw flags. stickerStartTime and the force flag keep their values.
         */
        public void reset() {
            this.isBgAbleToDraw = true;
            Arrays.fill(this.isFaceAbleToDraw, true);
        }

        public void update() {
            KuruEngineWrapper.setRenderConfig(this);
        }
    }

    /**
     * Scene settings plus Java caches of the weights sent to native. Plain field changes reach
     * native only when update, setUniDetailAllWeight or the outer setRenderMode sends the whole
     * object. The named setters send their single value at once.
     */
    public static class SceneRenderConfig {
        public TouchDistortionMode touchDistortionMode;
        public int renderMode;
        public boolean isHighResCapture;
        public int scenePreviewCaptureWidth;
        public int scenePreviewCaptureHeight;
        public float originalImageWidth;
        public float originalImageHeight;
        public float displayWidth;
        public float displayHeight;
        public int filterId;
        public int collageSequence;
        public int collageId;
        public Map<String, Float> meshContourWeightsCache;
        public Map<String, Float> uniDetailWeightsCache;

        public SceneRenderConfig() {
            this.touchDistortionMode = TouchDistortionMode.OFF;
            this.renderMode = RenderMode.PREVIEW.ordinal();
            this.isHighResCapture = false;
            this.scenePreviewCaptureWidth = 0;
            this.scenePreviewCaptureHeight = 0;
            this.originalImageWidth = 1.0F;
            this.originalImageHeight = 1.0F;
            this.displayWidth = 1.0F;
            this.displayHeight = 1.0F;
            this.filterId = 0;
            this.collageSequence = 1;
            this.collageId = 2;
            this.meshContourWeightsCache = new HashMap<>();
            this.uniDetailWeightsCache = new HashMap<>();
        }

        /**
         * Cached so getUniDetailWeight can answer without a native call. The per-person overload
         * below is not cached, so it does not change what getUniDetailWeight returns.
         */
        public void setUniDetailWeight(String key, float weight) {
            this.uniDetailWeightsCache.put(key, weight);
            KuruEngineWrapper.setUniDetailWeight(key, weight);
        }

        public void setUniDetailWeight(String key, float weight, int personIndex) {
            KuruRenderChainWrapper.PersonalBeauty.setUniDetailWeightOnPerson(personIndex, key, weight);
        }

        public void setUniDistortionPath(String path) {
            KuruEngineWrapper.setUniDistortionPath(path);
        }

        /**
         * Sets the all key first, then sends the whole scene config.
         */
        public void setUniDetailAllWeight(float weight) {
            this.setUniDetailWeight("all", weight);
            KuruEngineWrapper.setSceneRenderConfig(this);
        }

        /**
         * Unknown keys read as 0. The same holds for getMeshContourWeight below.
         */
        public float getUniDetailWeight(String key) {
            Float weight = this.uniDetailWeightsCache.get(key);
            return weight == null ? 0.0F : weight;
        }

        public float getMeshContourWeight(String key) {
            Float weight = this.meshContourWeightsCache.get(key);
            return weight == null ? 0.0F : weight;
        }

        /**
         * Stores the enum here, but getTouchDistortionMode reads back from native, not from this
         * field.
         */
        public void setTouchDistortionMode(TouchDistortionMode touchDistortionMode) {
            this.touchDistortionMode = touchDistortionMode;
            KuruEngineWrapper.setTouchDistortionMode(touchDistortionMode.kuruValue);
        }

        public int getTouchDistortionMode() {
            return KuruEngineWrapper.getTouchDistortionMode();
        }

        public void setTouchDistortionActiveUniqueId(int uniqueId) {
            KuruEngineWrapper.setTouchDistortionActiveUniqueId(uniqueId);
        }

        public int getTouchDistortionActiveUniqueId() {
            return KuruEngineWrapper.getTouchDistortionActiveUniqueId();
        }

        /**
         * First match wins: forceVideo, then a high-res snapshot, then a snapshot, then video
         * unless it is a preview video, then preview. For example, isVideo and isPreviewVideo both
         * true give PREVIEW, and isSnapshot with forceVideo gives VIDEO.
         */
        public void setRenderMode(boolean isSnapshot, boolean isVideo, boolean isPreviewVideo, boolean isHighResSnapshot, boolean forceVideo) {
            if (forceVideo) {
                this.renderMode = RenderMode.VIDEO.ordinal();
            } else if (isHighResSnapshot) {
                this.renderMode = RenderMode.SNAPSHOT.ordinal();
            } else if (isSnapshot) {
                this.renderMode = RenderMode.SNAPSHOT.ordinal();
            } else if (isVideo && !isPreviewVideo) {
                this.renderMode = RenderMode.VIDEO.ordinal();
            } else {
                this.renderMode = RenderMode.PREVIEW.ordinal();
            }

        }

        public boolean isSnapshotMode() {
            return this.renderMode == RenderMode.SNAPSHOT.ordinal();
        }

        public void setCanRenderDistortion(boolean canRender) {
            KuruEngineWrapper.setCanRenderDistortion(canRender);
        }

        public void setBrushMinMaxConfig(int type, float min, float max) {
            KuruEngineWrapper.setBrushMinMaxConfig(type, min, max);
            KuruLogging.K_LOG.debug("===== setBrushMinMaxConfig");
        }

        public void setBgDistortionCorrectionEnabled(boolean enabled) {
            KuruEngineWrapper.setBgDistortionCorrectionEnabled(enabled);
        }

        /**
         * A weight equal to the cached one is not sent. Setting "jaw" to 0.5 twice sends only the
         * first call, and the first value for any key is always sent.
         */
        public void setMeshContourWeight(String key, float weight) {
            if (this.checkMeshContourModified(key, weight)) {
                KuruEngineWrapper.setMeshContourWeight(key, weight);
                KuruLogging.K_LOG.debug("===== setMeshContourWeight");
            }

        }

        /**
         * Uses exact float equality and stores the new weight before returning true, so the cache
         * matches what was just sent.
         */
        private boolean checkMeshContourModified(String key, float weight) {
            if (this.meshContourWeightsCache.containsKey(key) && this.meshContourWeightsCache.get(key).floatValue() == weight) {
                return false;
            } else {
                this.meshContourWeightsCache.put(key, weight);
                return true;
            }
        }

        /**
         * Outside EPIK-group services and lens editing, the all weight comes from the first rule
         * that applies. Lens-sticker distortion uses the SSV_STICKER_DISTORTION slider value, app
         * distortion uses 1.0, and a face sticker uses the param's distortion strength. If none
         * applies, the weight is left as it was. The filter id is then copied and the whole config
         * sent.
         */
        public void update(KuruEngineParam engineParam, KuruRenderChainWrapper.RenderParam renderParam) {
            EngineSticker engineSticker = engineParam.getEngineSticker();
            KuruRenderChainWrapper.RenderParam.DistortionMode distortionMode = renderParam.distortionMode;
            boolean isLensMode = engineParam.getKuruEngineWrapper().editorConfig.mode == EditorConfig.Mode.LENS;
            if (!ServiceConfig.ServiceCode.find(ServiceConfig.INSTANCE.serviceCode).isEpiks() && !isLensMode) {
                if (engineSticker.hasLensStickerDistortion()) {
                    this.setUniDetailWeight("all", RenderKitConfig.renderKitInterface.getConfigSliderValue("SSV_STICKER_DISTORTION", engineSticker.getDownloaded()));
                } else if (useAppFaceDistortionValue(distortionMode, engineSticker, engineParam.getSpecialFilter())) {
                    this.setUniDetailWeight("all", 1.0F);
                } else if (engineSticker.hasFace()) {
                    this.setUniDetailWeight("all", engineParam.getDistortionStrength(false));
                }
            }

            this.filterId = engineParam.getFilterId();
            KuruEngineWrapper.setSceneRenderConfig(this);
        }

        /**
         * && binds tighter than ||, so this is true when the distortion mode is not off, or when
         * the sticker's type is app distortion and it is not forced, or when there is no sticker
         * and the special filter either uses app distortion or has a render position.
         */
        static boolean useAppFaceDistortionValue(KuruRenderChainWrapper.RenderParam.DistortionMode mode, EngineSticker sticker, EngineSticker specialFilter) {
            return !mode.isOff() || !sticker.getExtension().forceAppDistortion
                    && sticker.getExtension().getDistortionType().isAppDistortion() || sticker.isNull()
                    && (specialFilter.getExtension().getDistortionType().isAppDistortion() || specialFilter.hasRenderPosition());
        }

        public void update() {
            KuruEngineWrapper.setSceneRenderConfig(this);
        }
    }

    /**
     * Status values and touch areas reported by the engine. The number map has its own lock, and
     * each successful set or clear emits changed after that lock is released. The wrapper sets the
     * listener in its constructor and initialize, and release clears both the listener and the
     * apply action.
     */
    public static class EngineStatus {
        public static final String KEY_BANNER_CONTROL = "bannerControl";
        public static final String KEY_BANNER_ON = "bannerOn";
        /**
         * Number of touch areas. Only the first one starts as the full unit rect.
         */
        static final int MAX_RECT = 10;
        private Function2 applyAction;
        private KuruEngineEventListener kuruEngineEventListener;
        private final String KEY_ENGINE_STATUS_NUMBER_MAP;
        private final Map<String, Float> numberMap;
        public final PublishSubject<VoidType> changed;
        public final BehaviorSubject<Boolean> touchActivated;
        RectF[] touchRects;

        EngineStatus() {
            this.KEY_ENGINE_STATUS_NUMBER_MAP = "keyEngineStatusNumberMap";
            this.numberMap = new HashMap<>();
            this.changed = PublishSubject.create();
            this.touchActivated = BehaviorSubject.createDefault(Boolean.FALSE);
            this.touchRects = ArrayUtil.buildArray(RectF.class, MAX_RECT);
            this.touchRects[0].set(KuruEngineWrapper.DEFAULT_RECT);
        }

        /**
         * Returns an empty string while no action is set, for example before initialize succeeds
         * or after release.
         */
        public String apply(String key, String value) {
            Function2 applyAction = this.applyAction;
            if (applyAction == null) {
                return "";
            }
            return (String) applyAction.invoke(key, value);
        }

        /**
         * A point is touchable if any of the touch rects contains it.
         */
        public boolean canTouch(PointF point) {
            for (RectF rect : this.touchRects) {
                if (rect.contains(point.x, point.y)) {
                    return true;
                }
            }
            return false;
        }

        public void clearValues() {
            try {
                synchronized (this.numberMap) {
                    this.numberMap.clear();
                }
                this.changed.onNext(VoidType.I);
                KuruLogging.K_LOG.info("===== EngineStatus.clearValues");
            } catch (Throwable e) {
                this.kuruEngineEventListener.onErrorCatch("keyEngineStatusNumberMap", e, "clearValues");
            }
        }

        /**
         * Only a stored value of exactly 1.0 reads as true; 0.5 or 2 read as false, and a missing
         * key gives the default.
         */
        public boolean getBoolean(String key, boolean defaultValue) {
            try {
                synchronized (this.numberMap) {
                    Float value = this.numberMap.get(key);
                    if (value != null) {
                        return value.floatValue() == 1.0F;
                    }
                }
                return defaultValue;
            } catch (Throwable e) {
                this.kuruEngineEventListener.onErrorCatch("keyEngineStatusNumberMap", e, "getBoolean");
                return defaultValue;
            }
        }

        public float getNumber(String key, float defaultValue) {
            try {
                synchronized (this.numberMap) {
                    Float value = this.numberMap.get(key);
                    if (value != null) {
                        return value;
                    }
                }
                return defaultValue;
            } catch (Throwable e) {
                this.kuruEngineEventListener.onErrorCatch("keyEngineStatusNumberMap", e, "getNumber");
                return defaultValue;
            }
        }

        public void onGameError(String title, String message, int code, String detail) {
            KuruEngineEventListener kuruEngineEventListener = this.kuruEngineEventListener;
            if (kuruEngineEventListener != null) {
                kuruEngineEventListener.onGameError(title, message, code, detail);
            }
        }

        public void setApplyListener(Function2 applyAction) {
            this.applyAction = applyAction;
        }

        public void setKuruEngineEventListener(KuruEngineEventListener kuruEngineEventListener) {
            this.kuruEngineEventListener = kuruEngineEventListener;
        }

        /**
         * The value is stored under the lock, then changed fires. If either throws, the listener
         * gets the error under the number-map key.
         */
        public void setNumber(String key, float value) {
            try {
                synchronized (this.numberMap) {
                    this.numberMap.put(key, value);
                }
                this.changed.onNext(VoidType.I);
                KuruLogging.K_LOG.debug(String.format("===== EngineStatus.setNumber(%s, %.2f)", key, value));
            } catch (Throwable e) {
                this.kuruEngineEventListener.onErrorCatch("keyEngineStatusNumberMap", e, "setNumber");
            }
        }

        public void setTouchActivated(boolean activated) {
            this.touchActivated.onNext(activated);
        }

        /**
         * The write is posted, so canTouch may still see the old rect until the posted task runs.
         * Width and height become right and bottom; (0.1, 0.2, 0.3, 0.4) gives right 0.4 and
         * bottom 0.6. The index must be below MAX_RECT, and a larger one fails inside the posted
         * task, not in this call.
         */
        public void updateTouchRect(int index, float x, float y, float width, float height) {
            KuruEngineWrapper.getMainHandler().post(() -> {
                RectF rect = this.touchRects[index];
                rect.set(x, y, width + x, height + y);
                KuruLogging.K_LOG.debug(String.format("===== EngineStatus.updateTouchRect(%d, %s)", index, rect.toShortString()));
            });
        }
    }

    /**
     * Sent to native by setCameraConfigEx, which writes mode first. Defaults: a 1 x 1 crop ratio,
     * a 16-float matrix, a preview rect from (0,0) to (1,1) and the field of view that
     * DEFAULT_FIELD_OF_VIEW holds when the object is built.
     */
    public static class CameraConfig {
        public int cameraRotation;
        public int deviceOrientation;
        public float deviceRoll;
        public boolean isFaceFront;
        public boolean isHighResolution;
        public int mode;
        public int trackingImageHeight;
        public int trackingImageWidth;
        public boolean usesPBOMode;
        public PointF cropRatio = new PointF(1.0F, 1.0F);
        public float[] matrix = new float[16];
        public int aspectRatio = AspectRatio.ANY.ordinal();
        public float[] gyroQuaternion = new float[4];
        public float[] previewRectExceptMenus = {0.0F, 0.0F, 1.0F, 1.0F};
        public float fieldOfView = KuruEngineWrapper.DEFAULT_FIELD_OF_VIEW;
    }

    /**
     * Filled in place by UndoManager.getUndoInfo and getRedoInfo.
     */
    public static class CommandInfo {
        public String commandArg;
        public int commandType;
    }

    /**
     * serviceCode is read from RenderKitConfig once, when INSTANCE is created, and the service
     * checks across this class compare against it.
     */
    public static class ServiceConfig {
        public static ServiceConfig INSTANCE = new ServiceConfig();
        public int serviceCode = RenderKitConfig.Companion.getServiceCode();
        public boolean usePersonalBeautyInImage = true;
        public boolean usePersonalBeautyInSticker = false;
        public boolean isBeta = false;

        public enum ServiceCode {
            B612(1),
            KAJI(2),
            SNOW(3),
            SODA(4),
            SODACN(5),
            EPIK(6),
            FOODIE(7),
            FOODIE_CN(8),
            STUDIO_644(9),
            VITA(10),
            CREATOR_STUDIO(11),
            GLOW_UP(12),
            SNOW_STUDIO(14),
            SERVER_API(15),
            QINGTU(16),
            WIKIT(18);

            public final int code;

            ServiceCode(int code) {
                this.code = code;
            }

            /**
             * Linear scan. A code with no constant, such as 13 or 17, gives null.
             */
            @Nullable
            public static ServiceCode find(int code) {
                for (ServiceCode serviceCode : values()) {
                    if (serviceCode.code == code) {
                        return serviceCode;
                    }
                }

                return null;
            }

            /**
             * EPIK and QINGTU form the EPIK group used by setCountTypeEnabled and
             * SceneRenderConfig.update.
             */
            public boolean isEpiks() {
                return this == EPIK || this == QINGTU;
            }

            public boolean isFoodie() {
                return this == FOODIE || this == FOODIE_CN;
            }

            /**
             * B612, KAJI and SNOW count as the SNOW group.
             */
            public boolean isSnow() {
                return this == B612 || this == KAJI || this == SNOW;
            }

            public boolean isSoda() {
                return this == SODA || this == SODACN;
            }
        }
    }

    /**
     * setKuruConfig sends it through updateStickerConfig, which first writes the category tag into
     * stickerConfig. stickerId defaults to -1.
     */
    public static class KuruConfig {
        public long stickerId = -1L;
        public String encryptionPrefix = "<ENCRYPTION_PREFIX>";
        public String lensEncryptionPrefix = "<ENCRYPTION_PREFIX>";
        public StickerConfig stickerConfig = new StickerConfig();

        public static class StickerConfig {
            public String fromCategoryIndexType;
            public boolean imageFilesExtRenamed;
            public boolean maleMakeupOptimization;
            public int maxFrameCount;
            public String path;
            public int[] triggerTypeArray;
            public String encryptionSuffix = "";
            public boolean countScene = true;
            public boolean noUsingFilterOnEdit = false;
            public boolean persistentConfig = true;
            public boolean seekMode = false;
            public String savedEngineVersion = "";
            /**
             * One maximum duration per BeginTrigger value.
             */
            public long[] triggerMaxDurations = new long[BeginTrigger.values().length];
        }
    }

    public static class DominantColor {
        public static native int[] processImage(Bitmap bitmap, int colorCount);
    }

    /**
     * The no-argument license check uses the context held by the top-level KuruConfig.INSTANCE.
     * The static helpers in the wrapper call it before each tracker call.
     */
    public static class FaceDetector {
        public static boolean checkSensetimeLicense() {
            return checkSensetimeLicense(com.linecorp.kuru.KuruConfig.INSTANCE.context);
        }

        public static native boolean checkSensetimeLicense(Context context);

        public static native int getBiggestFaceId();

        public static native int getFaceCount();

        public static native int getFaceCountFromBitmap(Bitmap bitmap);

        public static native int getFaceCountFromBitmapStatic(String modelPath, Bitmap bitmap);

        public static native STMobileFaceInfo[] getFaceInfosStatic();

        public static native RectF getFaceRect(RectF rect, int faceIndex);

        public static native RectF getFaceRectStatic(RectF rect, int faceIndex);

        public static native float[] getUlseeVertexShape(int faceIndex);

        public static native void releaseStaticFaceDetector();
    }

    public static class StandaloneSensetimeTracker {
        public static native boolean checkValidAIPortraitFace(Bitmap bitmap, int minFaceSize, boolean singleFace, int rotation);

        public static native boolean checkValidAIPortraitFaceByPath(String path, int minFaceSize, int rotation);

        public static native String getFaceAttribute(Bitmap bitmap, String modelPath);

        public static native String getFaceAttributeByPath(String path, String modelPath);

        public static native int getFaceCount(Bitmap bitmap);

        public static native int getFaceCountByPath(String path);

        public static native RectF getFaceRectStatic(RectF rect, int faceIndex);

        public static native float[] makeRoiFace(String path, String modelPath, float scale);

        public static native String makeRoiFaceUsesSkin(String path, String modelPath, float scale, boolean useSkin, boolean useHair, int width,
                int height, int rotation, boolean mirrored);

        public static native String makeRoiFaceUsesSkinWithBitmap(Bitmap bitmap, String modelPath, float scale, boolean useSkin,
                boolean useHair, int width, int height, int rotation, boolean mirrored, boolean singleFace);

        public static native float[] makeRoiFaceWithBitmap(Bitmap bitmap, String modelPath, float scale);

        public static native void releaseHandles();

        public static native void setStaticModelPaths(String faceModelPath, String extraModelPath);
    }

    /**
     * Stored as its ordinal in SceneRenderConfig.renderMode, so reordering the constants changes
     * the values sent.
     */
    public enum RenderMode {
        PREVIEW,
        SNAPSHOT,
        VIDEO
    }

    public static class UndoManager {
        public static native boolean canRedo();

        public static native boolean canUndo();

        public static native int getRedoCount();

        public static native void getRedoInfo(CommandInfo info);

        public static native int getRedoStackSize();

        public static native int getUndoCount();

        public static native void getUndoInfo(CommandInfo info);

        public static native int getUndoStackSize();

        public static native boolean redo();

        public static native boolean undo();
    }

    /**
     * Values taken once, when INSTANCE is created. buildExtension receives INSTANCE during
     * initialize.
     */
    public static class InitParam {
        public static final InitParam INSTANCE = new InitParam();
        public int maxFace = HumanModel.getMaxFace();
        public String appVersion = RenderKitConfig.Companion.getAppVersion();
        public String packageName = RenderKitConfig.getInstance().getAppContext().getPackageName();
    }

    public static class Enhance {
        public static native Bitmap getBlendedImage(Bitmap source, Pair<Bitmap, float[]>[] faces);

        public static native Pair<Bitmap, float[]>[] getCroppedFaces(Bitmap source, float scale, int maxCount);

        public static native Bitmap getCroppedImage(float[] rect, Bitmap source, int size);

        @Nullable
        public static native String getFaceDataJsonStr(Bitmap source);

        public static native Bitmap getGenerateBlendedImage(Bitmap source, Size size, Bitmap generated, RectF rect);

        public static native void releaseResources();
    }

    public static class FilterMaker {
        public static native int[] processAndSave(Bitmap bitmap, String path);
    }

    /**
     * UNKNOWN (-1) is the fallback for unmatched values, and LENGTH (26) equals the count of types
     * from BLUSH (0) to HIGHLIGHTER (25).
     */
    public enum KuruMakeupNodeType {
        UNKNOWN(-1),
        BLUSH(0),
        LIP_COLOR(1),
        CONTOUR(2),
        EYE_COLOR(3),
        EYEBROWS(4),
        EYELINER(5),
        EYELASHES(6),
        EYESHADOW_LAYER0(7),
        EYESHADOW_LAYER1(8),
        EYESHADOW_LAYER2(9),
        EYESHADOW_LAYER3(10),
        EYESHADOW_LAYER4(11),
        EYELID(12),
        LIP_LAYER(13),
        EYEBROWS_LAYER0(14),
        EYEBROWS_LAYER1(15),
        EYEBROWS_LAYER2(16),
        IMAGE_EYE_PLIM(17),
        DOUBLE_EYELID(18),
        BEAUTY_MARK_3D(19),
        BEAUTY_MARK_SKIN(20),
        EYELASHES_3D(21),
        LIP_GLOSS(22),
        EYE_LIGHT(23),
        BLUSH_3D(24),
        HIGHLIGHTER(25),
        LENGTH(26);

        public int kuruValue;

        KuruMakeupNodeType(int kuruValue) {
            this.kuruValue = kuruValue;
        }

        /**
         * Linear search over all constants. A value with no match, such as 99, returns UNKNOWN,
         * never null.
         */
        @NonNull
        public static KuruMakeupNodeType findByKuruValue(int kuruValue) {
            return Stream.of(values())
                    .filter(type -> type.kuruValue == kuruValue)
                    .findFirst()
                    .orElse(UNKNOWN);
        }
    }

    /**
     * kuruValue is the number setTouchDistortionMode sends to native.
     */
    public enum TouchDistortionMode {
        OFF(0),
        ON(1),
        ON_DEBUG_MODE(2),
        RENDER(3);

        public final int kuruValue;

        TouchDistortionMode(final int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    public enum PropertyConfigMode {
        LEGACY(0),
        MULTI_STICKER_SLIDER(1);

        public int kuruValue;

        PropertyConfigMode(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    /**
     * Filled by getKuruMakeupInfos. isEmpty is true only when every field holds its default. Since
     * type 0 is BLUSH, a blush entry with no other data also counts as empty.
     */
    public static class LensEditorMakeupTypeInfos {
        public int kuruMakeupNodeType = 0;
        public int assetId = 0;
        public int additionalAseetId = 0;
        public int colorCode = 0;
        public float strength = 0.0F;
        public String resourcePath = "";
        public String additionalResourcePath = "";

        public boolean isEmpty() {
            return this.kuruMakeupNodeType == 0 && this.assetId == 0 && this.additionalAseetId == 0 && this.colorCode == 0 && this.strength == 0.0F && TextUtils.isEmpty(this.resourcePath) && TextUtils.isEmpty(this.additionalResourcePath);
        }

        @Override
        @NonNull
        public String toString() {
            // The type name comes from findByKuruValue, so an unmatched kuruMakeupNodeType prints
            // as UNKNOWN followed by its raw number.
            return String.format("[LensEditorMakeupTypeInfos] type = %s(%d), assetId = %d, additionalAssetId = %d, colorCode = %d, strength = %f, resourcePath = %s, additionalResourcePath = %s", KuruMakeupNodeType.findByKuruValue(this.kuruMakeupNodeType).name(), this.kuruMakeupNodeType, this.assetId, this.additionalAseetId, this.colorCode, this.strength, this.resourcePath, this.additionalResourcePath);
        }
    }
}
