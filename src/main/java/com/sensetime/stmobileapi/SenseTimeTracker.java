/*
 * Wraps one shared native human-action detector for still images: the instance is created from
 * bundled models once, then runs face detection on raw image bytes. Each DetectType pairs a bit
 * mask with the model it needs. DetectConfig.IMAGE keeps two masks. One is the set of enabled
 * detection bits, published through a BehaviorSubject and passed to every detect call. The other
 * is the set of bits whose models are already loaded, so a model is added once and removed in bulk
 * by releaseModels.
 */
package com.sensetime.stmobileapi;

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader;
import com.linecorp.kuru.impl.TrackerHolder;
import com.linecorp.kuru.KuruConfig;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.utils.KuruLogging;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.fendezo.renderkit.RenderKitConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java.util.Arrays;

import com.annimon.stream.Stream;
import io.reactivex.subjects.BehaviorSubject;

public class SenseTimeTracker {
    /**
     * The single native detector shared by every SenseTimeTracker and by DetectConfig.IMAGE;
     * initFaceDetectSdk creates it and destroyImageInstance frees it.
     */
    public static final STMobileHumanActionNative IMAGE_INSTANCE = new STMobileHumanActionNative();

    /**
     * Creation config passed unchanged to createInstanceFromAssetFile.
     */
    private int createConfigForImage = 327680;
    /**
     * Holds the init state; createDefault means getValue always returns a value, so the cast in
     * isInitedFaceDetectSdk has a value to unbox.
     */
    public BehaviorSubject isInitedFaceDetectSdkSubject = BehaviorSubject.createDefault(Boolean.FALSE);

    public static int DEFAULT_BODY_LIMIT = 1;
    public static int DEFAULT_HAND_LIMIT = 4;
    /**
     * Face limit applied to the native instance through setParam during init.
     */
    private final int faceCount;

    public SenseTimeTracker(int faceCount) {
        this(faceCount, true);
    }

    /**
     * When checkLicense is true and the license check fails, the constructor throws and no tracker
     * is returned.
     */
    public SenseTimeTracker(int faceCount, Boolean checkLicense) {
        this.faceCount = faceCount;
        RenderKitConfig.getInstance().getLogger().log("[k]SenseTimeTracker.constructor-#1");
        KuruLogging.PROFILER.tick();
        if (checkLicense && !STLicenseUtils.checkLicense(KuruConfig.INSTANCE.context)) {
            throw new RuntimeException("license failed!");
        }
        KuruLogging.PROFILER.tockWithInfo("SenseTimeTracker Init");
        RenderKitConfig.getInstance().getLogger().log("[k]SenseTimeTracker.constructor-#2");
    }

    public STMobileFaceInfo[] detect(byte[] imageData, int width, int height, int imageMode) {
        return detect(imageData, width, height, imageMode, Arrays.asList(new DetectType[]{DetectType.EXTRA_FACE}));
    }

    /**
     * Each listed type is switched on in DetectConfig.IMAGE before detecting, so the enabled mask
     * read on the next line already includes them; nothing here switches them off again.
     */
    public STMobileFaceInfo[] detect(byte[] imageData, int width, int height, int imageMode, List<DetectType> detectTypes) {
        detectTypes.forEach(it -> {
            DetectConfig.IMAGE.setEnabled(it, true);
        });
        // Runs on the instance made by initFaceDetectSdk, using the current enabled mask as the
        // detect config.
        return IMAGE_INSTANCE.humanActionDetect(imageData, 3, (long) DetectConfig.IMAGE.config.getValue(), imageMode, width, height).getFaceInfos();
    }

    public synchronized void initFaceDetectSdk() {
        initFaceDetectSdk(new ArrayList<>());
    }

    /**
     * Synchronized, with an early return once the subject reports true, so repeated or concurrent
     * calls build the instance only once until destroyImageInstance resets the flag.
     */
    public synchronized void initFaceDetectSdk(List<ContentModel> tagModels) {
        if (isInitedFaceDetectSdk()) {
            return;
        }
        KuruLogging.PROFILER.tick();

        // The base model must be created before any sub model is added or any parameter is set,
        // because those calls act on this instance.
        IMAGE_INSTANCE.createInstanceFromAssetFile(ContentModel.SENSE_FACE_E.getResourceName(), createConfigForImage, KuruConfig.INSTANCE.context.getAssets());
        for (ContentModel model : tagModels) {
            IMAGE_INSTANCE.addSubModelFromAssetFile(model.getResourceName(), KuruConfig.INSTANCE.context.getAssets());
        }
        // Face, body and hand limits are set after the caller's tag models and before the hair and
        // background models are added.
        IMAGE_INSTANCE.setParam(0, faceCount);
        IMAGE_INSTANCE.setParam(200, DEFAULT_BODY_LIMIT);
        IMAGE_INSTANCE.setParam(101, DEFAULT_HAND_LIMIT);
        IMAGE_INSTANCE.addSubModelFromAssetFile(ContentModel.SENSE_HAIR.getResourceName(), KuruConfig.INSTANCE.context.getAssets());
        IMAGE_INSTANCE.addSubModelFromAssetFile(ContentModel.SENSE_BGSEG.getResourceName(), KuruConfig.INSTANCE.context.getAssets());

        KuruLogging.PROFILER.tockWithInfo("SenseTimeTracker for image init");
        // Published last, so observers see true only after every model and parameter above is in
        // place.
        isInitedFaceDetectSdkSubject.onNext(Boolean.TRUE);
    }

    // Each type pairs a detection flag with the model it needs
    public enum DetectType {
        EXTRA_FACE(new Builder().detectValue(16777216L).resourceName(ContentModel.NONE)),
        EYEBALL(new Builder().detectValue(67108864L).resourceName(ContentModel.NONE)),
        BODY(new Builder().detectValue(402653184L).resourceName(ContentModel.SENSE_BODY_C).body(true)),
        HAND(new Builder().detectValue(13582267154628352L).resourceName(ContentModel.SENSE_HAND)),
        HAIR(new Builder().detectValue(536870912L).resourceName(ContentModel.SENSE_HAIR)),
        MOUTH_AH(new Builder().detectValue(4L)),
        HEAD_PITCH(new Builder().detectValue(16L)),
        BROW_JUMP(new Builder().detectValue(32L)),
        HAND_2D_SKELETON(new Builder().detectValue(2199023255552L).resourceName(ContentModel.SENSE_HAND_2D)),
        EAR(new Builder().detectValue(1125899906842624L).resourceName(ContentModel.SENSE_EAR)),
        SEGMENTAITION(new Builder().detectValue(65536L).resourceName(ContentModel.SENSE_BGSEG)),
        SEG_SKIN(new Builder().detectValue(8589934592L).resourceName(ContentModel.SENSE_SEG_SKIN)),
        SEG_HEAD(new Builder().detectValue(4294967296L).resourceName(ContentModel.SENSE_SEG_HEAD)),
        SEG_FACE_OCCLUSION(new Builder().detectValue(17179869184L).resourceName(ContentModel.SENSE_SEG_FACE_OCCLUSION)),
        SEG_SKY(new Builder().detectValue(1152921504606846976L).resourceName(ContentModel.SENSE_SEG_SKY)),
        FACE_MESH_ADVANCED(new Builder().detectValue(18014398509481984L).resourceName(ContentModel.SENSE_FACE_3D_MESH_ADVANCED)),
        /**
         * With no detectValue set this stays at the Builder default of 0, so enabling it changes
         * neither mask in setEnabled.
         */
        CUSTOM_FILTER(new Builder().resourceName(ContentModel.KURU_FILTERMAKER)),
        NAIL(new Builder().detectValue(4611686018427387904L).resourceName(ContentModel.SENSE_NAIL)),
        FOOT(new Builder().detectValue(34359738368L).resourceName(ContentModel.SENSE_FOOT)),
        WRIST(new Builder().detectValue(Long.MIN_VALUE).resourceName(ContentModel.SENSE_WRIST)),
        SEG_TROUSER(new Builder().detectValue(68719476736L).resourceName(ContentModel.SENSE_SEG_TROUSER));

        public final long detectValue;
        public final ContentModel resource;
        public final boolean body;

        DetectType(Builder builder) {
            detectValue = builder.detectValue;
            resource = builder.resource;
            body = builder.body;
        }

        /**
         * Unset fields keep their defaults of 0 for detectValue, ContentModel.NONE for resource
         * and false for body.
         */
        public static final class Builder {
            private long detectValue = 0;
            private ContentModel resource = ContentModel.NONE;
            private boolean body = false;

            public Builder detectValue(long detectValue) {
                this.detectValue = detectValue;
                return this;
            }

            public Builder resourceName(ContentModel resourceName) {
                this.resource = resourceName;
                return this;
            }

            public Builder body(boolean body){
                this.body = body;
                return this;
            }

        }
    }

    /**
     * True when the two masks share at least one bit; for example configs 6 and target 4 give
     * true, while target 8 gives false.
     */
    public static boolean checkFlag(long configs, long target) {
        return (configs & target) != 0;
    }

    /**
     * Resets the engine's video instances only after the native library has loaded and the engine
     * is initialized; otherwise it does nothing.
     */
    public static void videoInstanceReset() {
        if (KuruEngineWrapper.isLibraryLoaded.get() && KuruEngineWrapper.isInit) {
            KuruEngineWrapper.resetSensetimeVideoInstances();
        }
    }

    /**
     * Destroys only an instance that was created, then publishes false so a later
     * initFaceDetectSdk builds it again.
     */
    public synchronized void destroyImageInstance() {
        if (isInitedFaceDetectSdk()) {
            IMAGE_INSTANCE.destroyInstance();
            isInitedFaceDetectSdkSubject.onNext(Boolean.FALSE);
        }
    }

    public boolean isInitedFaceDetectSdk() {
        return (Boolean) isInitedFaceDetectSdkSubject.getValue();
    }

    public enum DetectConfig {
        /**
         * The single constant; it forwards model loading and removal to IMAGE_INSTANCE and logs
         * each native return code.
         */
        IMAGE {
            @Override
            void addSubModelFromAssetFile(String addModel) {
                int ret = SenseTimeTracker.IMAGE_INSTANCE.addSubModelFromAssetFile(addModel, KuruConfig.INSTANCE.context.getAssets());
                KuruLogging.K_LOG.info(String.format("[IMAGE] addSubModelFromAssetFile ret=%d from resourceName=%s", ret, addModel));
                // Adding a model from assets also asks the image tracking to refresh; the
                // file-path variant below does not.
                TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(Boolean.TRUE);
            }

            @Override
            void addSubModelFromFile(String path) {
                int ret = SenseTimeTracker.IMAGE_INSTANCE.addSubModel(path);
                KuruLogging.K_LOG.info(String.format("[IMAGE] loadStandardMeshObjFromAssetFile ret=%d from resourceName=%s", ret, path));
            }

            @Override
            void loadStandardMeshObjFromAssetFile(String path) {
                int ret = SenseTimeTracker.IMAGE_INSTANCE.loadStandardMeshObjFromAssetFile(path, 1, KuruConfig.INSTANCE.context.getAssets());
                KuruLogging.K_LOG.info(String.format("[IMAGE] loadStandardMeshObjFromAssetFile ret=%d from resourceName=%s", ret, path));
            }

            @Override
            int removeSubModelByConfig(int detectValue) {
                KuruLogging.K_LOG.info(String.format("[IMAGE] removeSubModelByConfig from detectValue=%X", detectValue));
                return SenseTimeTracker.IMAGE_INSTANCE.removeSubModelByConfig(detectValue);
            }

            // Signals a tracking refresh only when the new enabled mask differs from the one
            // currently published.
            @Override
            void checkForUpdate(long enabledBuilderTypeConfigs) {
                if (enabledBuilderTypeConfigs != (long) config.getValue()) {
                    TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.onNext(Boolean.TRUE);
                }
            }
        };

        /**
         * Restores the enabled mask and clears the type set, but leaves loadedConfig as it is, so
         * models already loaded stay recorded until releaseModels.
         */
        public void reset() {
            config.onNext(DEFAULT_CONFIG);
            types.clear();
            KuruLogging.K_LOG.info(String.format("DetectConfig.reset() [%s]", this));
        }

        abstract void addSubModelFromFile(String addModel);

        abstract void addSubModelFromAssetFile(String addModel);

        abstract int removeSubModelByConfig(int value);

        abstract void loadStandardMeshObjFromAssetFile(String path);

        /**
         * Enabled-detection mask; setEnabled publishes each change and detect reads it.
         */
        public BehaviorSubject config;
        public Set<DetectType> types;
        public BehaviorSubject body;
        /**
         * Its one constant takes the downloader's resource path for the body model, computed when
         * Body is first initialized.
         */
        public enum Body {
            BODY_73(ContentModelDownloader.getInstance().getResourcePath(ContentModel.SENSE_BODY_C));

            public final String resourceName;
            Body(String resourceName) {
                this.resourceName = resourceName;
            }
        }

        public static final long DEFAULT_CONFIG = 2251799813685249L;
        /**
         * Bits whose models have already been added to the native instance; starting at
         * DEFAULT_CONFIG marks those bits as loaded from the start.
         */
        long loadedConfig = DEFAULT_CONFIG;

        /**
         * Every constant starts with the default mask, an empty type set and BODY_73, then runs
         * the init hook.
         */
        DetectConfig() {
            this.config = BehaviorSubject.createDefault(DEFAULT_CONFIG);
            this.types = new HashSet<>();
            this.body = BehaviorSubject.createDefault(Body.BODY_73);
            init();
        }


        /**
         * Empty hook for a constant to override; IMAGE does not.
         */
        void init() {

        }

        /**
         * The type is checked, its model is loaded if needed, and then the new mask is published.
         * For example, if loadedConfig is 0b0001 and a type with bit 0b0100 and a non-empty
         * resource name is enabled, loaded becomes 0b0101, the model is added and loadedConfig
         * takes 0b0101. Enabling it again leaves loaded equal, so nothing is reloaded.
         */
        public void setEnabled(DetectType detectType, boolean isEnabled) {
            // Works on a copy so the comparison below can tell whether this call adds any new bit.
            long loaded = loadedConfig;

            long enabledBuilderTypeConfigs = (long) config.getValue();
            if (isEnabled) {
                RenderKitConfig.renderKitInterface.checkContent(detectType.resource);
                // Types whose resource name is empty enable their detection bits without marking
                // any model as loaded.
                if (!detectType.resource.getResourceName().isEmpty()) {
                    loaded |= detectType.detectValue;
                }
                enabledBuilderTypeConfigs |= detectType.detectValue;

                types.add(detectType);
                // Called before the new mask is published, so it compares against the previous
                // value.
                checkForUpdate(enabledBuilderTypeConfigs);

            } else {
                enabledBuilderTypeConfigs &= ~detectType.detectValue;
                types.remove(detectType);
            }

            // On disable, loaded equals loadedConfig, so this block only runs when enabling adds a
            // new model bit.
            if (loaded != loadedConfig) {
                KuruLogging.PROFILER.tick();
                String path = detectType.resource.getResourceName();
                // For Epiks service codes no model is added, yet loadedConfig is still updated
                // below.
                if (!KuruEngineWrapper.ServiceConfig.ServiceCode
                        .find(KuruEngineWrapper.ServiceConfig.INSTANCE.serviceCode).isEpiks()) {
                    // Built-in models load from assets by resource name; others load from the path
                    // the downloader resolves.
                    if (!ContentModelDownloader.isBuiltInModel(detectType.resource)) {
                        addSubModelFromFile(ContentModelDownloader.getInstance().getResourcePath(detectType.resource));
                    } else {
                        addSubModelFromAssetFile(path);
                    }
                    // The advanced face-mesh type also needs its standard mesh file, loaded right
                    // after its sub model.
                    if (detectType.detectValue == 18014398509481984L) {
                        loadStandardMeshObjFromAssetFile("kuru/models_3d/M_FaceMesh_2396_standard_replace_face_refine_0210.obj");
                    }
                }
                KuruLogging.PROFILER.tockWithInfo("DetectConfig load model " + path);
                loadedConfig = loaded;
            }

            // Disabling frees a model only for the advanced face-mesh type; every other model
            // stays loaded and recorded.
            if (!isEnabled) {
                if (detectType.detectValue == 18014398509481984L) {
                    loadedConfig &= ~detectType.detectValue;
                    removeSubModelByConfig(7);
                }
            }

            // Published after any loading, so a detect call that reads this mask runs with the
            // needed model already added.
            config.onNext(enabledBuilderTypeConfigs);
            KuruLogging.K_LOG.warn(String.format("DetectConfig.setEnabled (%s, 0x%013x, %s, %s) [%s]", this, config.getValue(), detectType, isEnabled, types.toString()));
        }

        /**
         * Default does nothing; IMAGE overrides it to request a tracking refresh.
         */
        void checkForUpdate(long enabledBuilderTypeConfigs) {

        }

        /**
         * Frees every model recorded in loadedConfig, unless the service code is Epiks, and then
         * clears the record in both cases.
         */
        public final void releaseModels() {
            int serviceCode = KuruEngineWrapper.ServiceConfig.INSTANCE.serviceCode;
            boolean isEnipks = KuruEngineWrapper.ServiceConfig.ServiceCode.find((serviceCode)).isEpiks();
            if (isEnipks) {
                // NOP, not support for EPIKS
            } else {
                // A type is removed when any of its bits overlaps loadedConfig, so a zero
                // detectValue never matches.
                Stream.of(DetectType.values())
                        .filter(it -> checkFlag(loadedConfig, it.detectValue))
                        .forEach(it -> {
                            removeSubModelByConfig((int) it.detectValue);
                        });
            }
            // Zeroed after removal, so the next setEnabled treats each model as unloaded and adds
            // it again.
            loadedConfig = 0;
            KuruLogging.K_LOG.info(String.format("DetectConfig.release() [%s]", this));
        }
    }

}
