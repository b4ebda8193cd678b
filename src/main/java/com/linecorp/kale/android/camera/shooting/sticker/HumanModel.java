/*
 * Keeps the tracked face state for a camera frame in a fixed set of MAX_FACE FaceData slots,
 * created once and refilled in place, and publishes the face count, combined face actions and
 * sticker timing through BehaviorSubjects. build refreshes the state from the engine event
 * listener each frame, while set copies another model's state into this one and then runs
 * checkReset. When initRx is true, subscriptions made in the constructor log face changes, record
 * when faces first appear, and restart the sticker clock when checkReset reports a completed loop.
 * The camera config methods fill the engine wrapper's CameraConfig from this state and the
 * listener and hand it to the engine.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.graphics.PointF;

import com.linecorp.b612.android.activity.activitymain.takemode.lenseditor.LensEditorMode;
import com.linecorp.sodacam.android.orientation.Orientation;
import com.linecorp.kale.android.config.EditorConfig;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kuru.KuruEngineParam;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.impl.FaceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import unnamed.EmptyRunnable;
import unnamed.Logger2;
import com.annimon.stream.Stream;
import unnamed.OrientationUtils;

public class HumanModel {

    static final Logger2 LOG = new Logger2("HumanModel");

    public static int MAX_FACE = 10;
    public static int getMaxFace() {
        return MAX_FACE;
    }

    /**
     * One slot per possible face, indexed 0 to MAX_FACE-1; the loops below assume its size equals
     * getMaxFace(), so MAX_FACE must not change after a model is constructed.
     */
    public final List<FaceData> fds = new ArrayList<>();

    public Observable<Integer> distinctFaceNum;
    /**
     * faceNum holds the number of valid faces and faceAction the bit-OR of their actions; both
     * start at 0 and are read back through getValue with a cast.
     */
    public BehaviorSubject faceNum = BehaviorSubject.createDefault(0); //int
    public BehaviorSubject faceAction = BehaviorSubject.createDefault(0); //int
    public Orientation orientation = Orientation.PORTRAIT_0;
    public boolean isFacingFront = false;

    private final KuruEngineParam params;

    public long faceStartTime;
    public OrientationUtils.RotationInfo cameraOrientation = new OrientationUtils.RotationInfo();
    public long frame = 0;

    public PointF cropRatio = new PointF(1, 1f);
    public Size previewSize = new Size();

    public BehaviorSubject stickerStartTime = BehaviorSubject.createDefault(0L);

    /**
     * Last loop count from checkReset; the restart chain in the constructor reacts only when this
     * changes to 1.
     */
    BehaviorSubject overMax = BehaviorSubject.createDefault(0L);

    /**
     * Maps face id to slot and is rebuilt on each set, so getFdById reflects the slots as of the
     * last set.
     */
    HashMap<Integer, FaceData> faceMap = new HashMap<>();

    public final boolean initRx;

    public void set(HumanModel temp) {
        set(temp, false, temp.frame);
        for (int i = 0, faceSize = getMaxFace(); i < faceSize; i++) {
            FaceData d = fds.get(i);
            FaceData t = temp.fds.get(i);
        }
        stickerStartTime = temp.stickerStartTime;
    }

    public HumanModel(KuruEngineParam params) {
        this(false, params);
    }

    public HumanModel(boolean initRx, KuruEngineParam params) {
        this.initRx = initRx;
        this.params = params;
        distinctFaceNum = faceNum.distinctUntilChanged();
        for (int i = 0, faceSize = getMaxFace(); i < faceSize; i++) {
            fds.add(new FaceData(this, i));
        }
        if (initRx) {
            distinctFaceNum.subscribe(x -> LOG.debug("# of face : " + x));
            distinctFaceNum.map(x -> faceDetected()).distinctUntilChanged().subscribe(x -> LOG.debug((boolean) x ? "(+) face detected" : "(-) no face"));
            // Fires only on a change from no face to at least one face, since the boolean is made
            // distinct and then filtered to true.
            distinctFaceNum.map(x -> faceDetected()).distinctUntilChanged().filter(x -> faceDetected()).subscribe(x -> {
                faceStartTime = getPresentationTime();
            });
            stickerStartTime
                .distinctUntilChanged()
                .subscribe(x -> {});
            // When the loop count turns to 1 with a sticker loaded, the lens editor off and no
            // video editing, the sticker start time moves to the current engine time just before
            // the next draw; the following checkReset then yields 0, so the chain can fire again.
            overMax.distinctUntilChanged()
                .filter(x -> (Long) x == 1L && !params.getEngineSticker().isNull())
                .filter(x -> params.getKuruEngineEventListener().getLensModeValue() == LensEditorMode.OFF)
                .filter(x -> !useVideoEdit)
                .subscribe(x -> params.getKuruEngineEventListener().runOnBeforeDraw(() -> {
                    stickerStartTime.onNext(getPresentationTime());
                }));
        }
    }

    public long getPresentationTime() {
        return params.getKuruEngineWrapper().getEngineTime();
    }

    /**
     * previewSize and cameraOrientation are shared with the source by reference, while cropRatio
     * is copied into this model's own PointF.
     */
    public void set(HumanModel temp, boolean allFaceData, long _frame) {
        previewSize = temp.previewSize;
        isHighResolution = temp.isHighResolution;
        cropRatio.set(temp.cropRatio);
        cameraOrientation = temp.cameraOrientation;
        orientation = temp.orientation;
        this.frame = _frame;
        int newFaceNum = (Integer) temp.faceNum.getValue();

        // The new count is published before the slots are copied, so subscribers see it alongside
        // the old face data.
        faceNum.onNext(newFaceNum);

        // With full copying and at least one face, slots are copied as a whole and ids are left to
        // FaceData.set; otherwise ids are handled in the loop below.
        if (allFaceData && newFaceNum >= 1) {
            for (int i = 0, faceSize = getMaxFace(); i < faceSize; i++) {
                fds.get(i).set(temp.fds.get(i), true, params);
            }

        } else {
            for (int i = 0, faceSize = getMaxFace(); i < faceSize; i++) {
                FaceData d = fds.get(i);
                FaceData t = temp.fds.get(i);

                // With full copying but no face, both this slot and the source slot take their
                // index as id, so the source model is changed too; otherwise the id follows the
                // source slot.
                if (allFaceData) {
                    d.id = i;
                    t.id = i;
                } else {
                    d.id = t.id;
                }
                d.set(temp.fds.get(i), allFaceData, params);
            }
        }


        // If two slots share an id, the later slot ends up in the map.
        faceMap.clear();
        for (FaceData d : fds) {
            faceMap.put(d.id, d);
        }
        checkReset();

        faceAction.onNext(temp.faceAction.getValue());

    }

    /**
     * Returns null when no slot has that id.
     */
    public FaceData getFdById(int id) {
        return faceMap.get(id);
    }


    public FaceData getFirstFd() {
        return fds.get(0);
    }

    // falls back to the first face when no face matches the id
    public FaceData getFaceDataById(int id) {
        // Matches on getEffectiveId rather than on the id key that getFdById uses.
        if (id == FaceData.INVALID_FACE_ID) return fds.get(0);
        for (FaceData f : fds) {
            if (f.getEffectiveId() == id) {
                return f;
            }
        }
        return fds.get(0);
    }

    public int getMaleFaceCount() {
        // Only valid slots are counted, split by isMale.
        return (int) Stream.of(fds).filter(x -> x.isValid && x.isMale).count();
    }

    public int getFemaleFaceCount() {
        return (int) Stream.of(fds).filter(x -> x.isValid && !x.isMale).count();
    }

    public boolean isHighResolution;

    private boolean highResolutionDetected;

    public KuruEngineWrapper.CameraConfig cc;

    /**
     * Fills the given config in place and returns that same object.
     */
    public KuruEngineWrapper.CameraConfig getUpdatedCameraConfig(KuruEngineWrapper.CameraConfig cameraConfig) {
        KuruEngineWrapper kuruEngineWrapper = params.getKuruEngineWrapper();
        int deviceOrientation;

        // With the lens editor active on model input, orientation is forced to 0 regardless of how
        // the device is held.
        if (params.getKuruEngineEventListener().getLensModeValue() != LensEditorMode.OFF && kuruEngineWrapper.editorConfig.previewInputMode == EditorConfig.PreviewInputMode.MODEL_INPUT) {
            deviceOrientation = 0;
        } else {
            deviceOrientation = orientation.degree;
        }


        cameraConfig.isHighResolution = isHighResolution;
        cameraConfig.isFaceFront = isFacingFront;
        cameraConfig.deviceOrientation = deviceOrientation;
        cameraConfig.trackingImageWidth = previewSize.width;
        cameraConfig.trackingImageHeight = previewSize.height;
        // Without PBO sync the tracking size comes from the listener's base width and the preview
        // aspect ratio: a 720x1280 preview with base width 480 gives 480 by (int)(480 x 0.5625) =
        // 270.
        if (!params.getKuruEngineEventListener().usesPBOSync()) {
            float previewAspectRatio = (float)previewSize.width / previewSize.height;
            cameraConfig.trackingImageWidth = params.getKuruEngineEventListener().getBaseImageWidth();
            cameraConfig.trackingImageHeight = (int)(cameraConfig.trackingImageWidth * previewAspectRatio);
        }
        cameraConfig.usesPBOMode = params.getKuruEngineEventListener().usesPBOSync();
        cameraConfig.cameraRotation = params.getKuruEngineEventListener().getCameraRotation();
        cameraConfig.cropRatio = params.getKuruEngineEventListener().getCropRatio();
        cameraConfig.aspectRatio = params.getKuruEngineEventListener().getPreviewAspectRatio();
        // Otherwise the quaternion keeps its previous value; the first four entries of values are
        // the quaternion and the fifth is read as roll.
        if (params.getKuruEngineEventListener().ableToUpdateRendering()) {
            cameraConfig.gyroQuaternion = Arrays.copyOf(kuruEngineWrapper.values, 4);
        }
        cameraConfig.deviceRoll  = kuruEngineWrapper.values[4];
        // Clamps the field of view to 45..180, so 30 becomes 45 and 200 becomes 180.
        cameraConfig.fieldOfView = Math.min(180, Math.max(45, params.getKuruEngineEventListener().getFieldOfView()));
        cameraConfig.previewRectExceptMenus = params.getKuruEngineEventListener().getPreviewRectInScreen();
        return cameraConfig;
    }

    public void buildCameraConfig() {
        // Does nothing until the preview size is known, so the aspect ratio is never computed from
        // a zero size.
        if (previewSize.width == 0 || previewSize.height == 0) return;
        this.cc = getUpdatedCameraConfig(params.getKuruEngineWrapper().cameraConfig);
        params.getKuruEngineWrapper().setCameraConfigEx(cc, params.getMode().getKuruValue());
    }

    public HumanModel(HumanModel defaultEditConfig) {
        // Builds a model without the Rx subscriptions, then copies the given model's state and
        // face ids.
        this(false, defaultEditConfig.params);
        isHighResolution = true;
        set(defaultEditConfig);
    }

    public void buildVideoEditConfig(int width, int height) {
        KuruEngineWrapper kuruEngineWrapper = params.getKuruEngineWrapper();
        // The device orientation of 90 passed here is replaced right after by the model's own
        // orientation.
        buildEditConfig(width, height, 90, 270);
        cc.deviceOrientation = orientation.degree;
        kuruEngineWrapper.setCameraConfigEx(cc, params.getMode().getKuruValue());
    }

    public void buildPhotoEditConfig(int width, int height) {
        KuruEngineWrapper kuruEngineWrapper = params.getKuruEngineWrapper();
        buildEditConfig(width, height, 0, 270);
        kuruEngineWrapper.setCameraConfigEx(cc, params.getMode().getKuruValue());
    }

    /**
     * Writes into the wrapper's CameraConfig and into the RotationInfo the listener returns,
     * without sending anything to the engine; both public callers do that afterwards.
     */
    private void buildEditConfig(int width, int height, int deviceOrientation, int engineRotation) {
        cc = params.getKuruEngineWrapper().cameraConfig;
        OrientationUtils.RotationInfo cross = params.getKuruEngineEventListener().getCameraOrientation();
        cross.rotationDegrees = engineRotation;
        cc.isHighResolution = false;
        cc.isFaceFront = false;
        cc.deviceOrientation = deviceOrientation;
        cc.trackingImageWidth = width;
        cc.trackingImageHeight = height;
        cc.cropRatio.set(1, 1f);
        // The result of calcAspectRatio is stored as its enum ordinal.
        cc.aspectRatio = AspectRatio.calcAspectRatio(width, height).ordinal();

        cc.gyroQuaternion = Arrays.copyOf(params.getKuruEngineWrapper().values, 4);
        cc.deviceRoll  = params.getKuruEngineWrapper().values[4];
        cc.fieldOfView = Math.min(180, Math.max(45, params.getKuruEngineEventListener().getFieldOfView()));
    }

    public boolean ableToUpdate() {
        return isHighResolution || params.getKuruEngineEventListener().ableToUpdateRendering();
    }

    public boolean useVideoEdit;

    public void build() {
        // Skips the whole frame, frame counter included, when neither high resolution nor the
        // listener allows updating.
        if (!ableToUpdate()) return;
        // Counts come from the slots as the previous buildFace left them, since buildFace refills
        // them later in this method.
        buildInner();
        isFacingFront = params.isUseFrontCamera();

        previewSize = params.getKuruEngineEventListener().getDetectionPreviewSize();

        cropRatio.set(params.getKuruEngineEventListener().getCropRatio());
        cameraOrientation = params.getKuruEngineEventListener().getCameraOrientation();

        params.getKuruEngineEventListener().buildFace(this);

        this.frame++;
        if (isHighResolution) {
            KaleLogging.CUR_LOG.warn("* high resolution faceNum " + faceNum.getValue());
        }
    }

    void buildInner() {

        int faceCnt = 0;
        int fA = 0;
        for (int i = 0, faceSize = getMaxFace(); i < faceSize; i++) {
            FaceData fd = fds.get(i);
            if (fd.isValid) {
                // For example, valid faces with actions 0b01 and 0b10 give 0b11 and a count of 2.
                fA |= fd.faceAction;
                faceCnt++;
            }
        }

        faceNum.onNext(faceCnt);

        faceAction.onNext(fA);
    }

    public boolean faceDetected() {
        return (Integer) faceNum.getValue() > 0;
    }

    /**
     * Replaces every slot object; faceMap keeps pointing at the old objects until the next set.
     */
    public void resetFaceDataList() {
        fds.clear();
        for (int i = 0, faceSize = getMaxFace(); i < faceSize; i++) {
            fds.add(new FaceData(this, i));
        }
    }

    public KuruEngineParam getKuruEngineParams() {
        return this.params;
    }

    // publishes how many full sticker loops have passed since stickerStartTime
    void checkReset() {
        if (!initRx) {
            return;
        }
        if (isHighResolution) {
            return;
        }
        // Converts elapsed engine time to frames at the sticker's minimum fps and then to loops: a
        // gap of 2500 at 24 fps gives 2500 x 24 / 1000 = 60 frames, and at 30 frames per loop that
        // is 2. getMaxFrameCount must not be 0, or the long division throws ArithmeticException.
        long gap = getPresentationTime() - (Long) stickerStartTime.getValue();
        long gapFrame = gap * params.getEngineSticker().getMinFps() / 1000;
        long over = gapFrame / params.getEngineSticker().getMaxFrameCount();
        overMax.onNext(over);
    }



    public void resetTimeEx(KuruEngineParam params) {
        KaleLogging.K_LOG.info("reset");
        resetTimeEx(params, EmptyRunnable.NULL);
    }

    public void resetTimeEx(KuruEngineParam params, Runnable runnable) {
        // Queued to run after the face queue, where the runnable runs first and resetTime after
        // it.
        params.getKuruEngineEventListener().runOnAfterFaceQueue(() -> resetTimeEx(runnable));

    }

    private void resetTimeEx(Runnable runnable) {
        runnable.run();
        resetTime();
    }

    public void resetTime() {
        if (!useVideoEdit) {
            stickerStartTime.onNext(getPresentationTime());
        }
        // Setting overMax back to 0 lets the distinct filter pass the next 1, so a later loop can
        // restart the sticker again.
        overMax.onNext(0L);
        for (FaceData d : fds) {
            d.resetTime();
        }
        faceNum.onNext(0);
        faceAction.onNext(0);
        getKuruEngineParams().getKuruEngineWrapper().kuruEngine.faceStateExtension.resetTime();

        // Recomputes count and actions from the slots after each FaceData.resetTime, replacing the
        // zeros published above.
        buildInner();
    }

    public boolean isSimilar(HumanModel changedHumanModel) {
        if (faceNum.getValue() != changedHumanModel.faceNum.getValue()) {
            return false;
        }
        // Only the first faceNum slots are compared; slots beyond the current count are ignored.
        for (int i = 0; i < (Integer) faceNum.getValue(); i++) {
            if (!fds.get(i).isSimilar(changedHumanModel.fds.get(i))) {
                KaleLogging.CUR_LOG.error("*** face not matched");
                return false;
            }
        }
        return true;
    }

    public boolean isHighResolutionDetected() {
        return highResolutionDetected;
    }

    public void setHighResolutionDetected(boolean highResolutionDetected) {
        this.highResolutionDetected = highResolutionDetected;
    }
}
