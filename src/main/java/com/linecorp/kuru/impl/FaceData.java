package com.linecorp.kuru.impl;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.linecorp.kale.android.camera.shooting.sticker.BeginTrigger;
import com.linecorp.kale.android.camera.shooting.sticker.FaceLocationType;
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType;
import com.linecorp.kuru.KuruEngineParam;

import java.util.EnumMap;
import java.util.Map;

/**
 * Per-face tracking output. Arrays are preallocated at fixed sizes, with points stored interleaved
 * as x,y (or x,y,z for 3D).
 */
public class FaceData {
    public final static int POINT_2D = 2;
    public final static int POINT_3D = 3;
    public final static int SHAPE_SIZE = 66;
    /**
     * 66 points * 2 = 132 floats; the 3D form is 66 * 3 = 198.
     */
    public final static int SHAPE_SIZE_2D = SHAPE_SIZE * POINT_2D;
    public final static int SHAPE_SIZE_3D = SHAPE_SIZE * POINT_3D;
    public final static int SENSETIME_SHAPE_SIZE = 106;
    /**
     * 106 * 2 = 212 floats; the extra set below is 134 * 2 = 268.
     */
    public final static int SENSETIME_SHAPE_SIZE_2D = SENSETIME_SHAPE_SIZE * 2;
    public final static int SENSETIME_EXTRA_SHAPE_SIZE = 134; // extra face points
    public final static int SENSETIME_EXTRA_SHAPE_SIZE_2D = SENSETIME_EXTRA_SHAPE_SIZE * 2;
    /**
     * Already a float count (76), not a point count like the sizes above; the center size 4 holds
     * two x,y pairs.
     */
    public final static int SENSETIME_EYEBALL_SHAPE_SIZE_2D = 76;
    @SuppressWarnings("unused")
    public final static int EYE_CONTOUR_POINTS_SIZE = 38;
    public final static int BLEND_SHAPE_FEATURE_SIZE = 51;

    public final static int POSE_SIZE = 6;
    public final static int SENSETIME_EYEBALL_CENTER_SIZE_2D = 4;

    @SuppressWarnings("unused")
    public int sensetimeId;

    public float[] ulseeShape = new float[SHAPE_SIZE_2D];
    public float[] ulseeShape3d = new float[SHAPE_SIZE_3D];
    @Deprecated
    public float[] ulseeShapePortrait = new float[SHAPE_SIZE_2D]; // do not use
    public float yaw, pitch, roll;
    public float relativeYaw, relativePitch, relativeRoll;
    public float compensatedYaw;
    public float compensatedPitch;

    public float[] ulseePose = new float[POSE_SIZE];
    public float[] blendShapeCoefficients = new float[BLEND_SHAPE_FEATURE_SIZE];

    @SuppressWarnings("unused")
    public float[] ulseePoseEx = new float[POSE_SIZE];

    public RectF normalizedFaceRect = new RectF();
    public boolean isMale = false;
    public PointF faceCenter = new PointF();
    public float faceScale = 1.0f;
    public float faceY = 0.0f;
    public float eyeDist;

    public float[] sensetimeShape = new float[SENSETIME_SHAPE_SIZE_2D];
    public float[] sensetimeVertexShape = new float[SENSETIME_SHAPE_SIZE_2D];
    public float[] sensetimeInvertFlippedVertexShape = new float[SENSETIME_SHAPE_SIZE_2D];

    public float[] sensetimeExtraShape = new float[SENSETIME_EXTRA_SHAPE_SIZE_2D];
    public float[] sensetimeExtraVertexShape = new float[SENSETIME_EXTRA_SHAPE_SIZE_2D];

    public float[] sensetimeEyeballContourVertexShape = new float[SENSETIME_EYEBALL_SHAPE_SIZE_2D];
    public float[] sensetimeEyeballCenterShape = new float[SENSETIME_EYEBALL_CENTER_SIZE_2D];
    @SuppressWarnings("unused")
    public RectF leftIris = new RectF();
    @SuppressWarnings("unused")
    public RectF rightIris = new RectF();
    @SuppressWarnings("unused")
    public float leftIrisScore = 1.0f;
    @SuppressWarnings("unused")
    public float rightIrisScore = 1.0f;

    public RectF faceRect = new RectF(); // ulsee bounding rect
    public RectF vertexFaceRect = new RectF(); // vertex bounding rect

    public int displayOrder;

    public int id;

    /**
     * The face clustering's unique face id for this tracked face; the video retouch writes it in
     * once it matches the face, and it is -1 until then.
     */
    public int uniqueId = -1;
    public long faceAction;

    public boolean mouthClosed;
    @SuppressWarnings("unused")
    public float sizeRatio = 1.0f;

    Matrix matrix = new Matrix();

    public float[] ulseeVertexShape = new float[FaceData.SHAPE_SIZE_2D];

    /**
     * Shared empty array; it is static but not final, so any code can reassign it.
     */
    public static float[] NULL_FLOAT_ARRAY = new float[0];

    public static int INVALID_FACE_ID = -1;

    public float legacyRoll;

    public boolean isValid;

    public FaceData(int id) {
        this.id = id;
    }

    public FaceData(com.linecorp.kale.android.camera.shooting.sticker.HumanModel owner, int id) {
        this(id);
        this.owner = owner;
    }

    /**
     * The id a valid face is known by; INVALID_FACE_ID while the slot holds no face.
     */
    public int getEffectiveId() {
        return isValid ? id : INVALID_FACE_ID;
    }

    /**
     * Forgets every trigger's start time.
     */
    public void resetTime() {
        startTimes.clear();
    }

    /**
     * Two slots are similar when both hold no face, or both hold the face with the same id.
     */
    public boolean isSimilar(FaceData other) {
        return isValid == other.isValid && (!isValid || id == other.id);
    }

    /**
     * Averages the 106 x,y pairs of sensetimeVertexShape. For example, if every point is (1,2),
     * the result is (1,2); with all-zero arrays it returns (0,0).
     */
    /**
     * A point of the face that text and stickers are placed at, and the face's radius there.
     */
    public static class FacePosition {
        public PointF center = new PointF();
        public float radius;

        /**
         * Puts center halfway between points p1 and p2 of shape (x, y pairs).
         */
        public void buildCenter(float[] shape, int p1, int p2) {
            center.x = (shape[p1 * 2] + shape[p2 * 2]) / 2;
            center.y = (shape[p1 * 2 + 1] + shape[p2 * 2 + 1]) / 2;
        }
    }

    /**
     * The prebuilt positions, by FaceLocationType ordinal below FaceLocationType.PREBUILD_SIZE.
     */
    public FacePosition[] positions = new FacePosition[FaceLocationType.PREBUILD_SIZE];

    {
        for (int i = 0; i < positions.length; i++) {
            positions[i] = new FacePosition();
        }
    }

    /**
     * The human model this face belongs to.
     */
    public com.linecorp.kale.android.camera.shooting.sticker.HumanModel owner;

    /**
     * When each trigger started on this face, in presentation time. A trigger that has not started has no entry.
     */
    public final Map<TriggerType, Long> startTimes = new EnumMap<>(TriggerType.class);

    public long getStartTime(TriggerType triggerType) {
        Long startTime = startTimes.get(triggerType);
        return startTime == null ? TriggerType.INVALID_DISMISS_TIME : startTime;
    }

    /**
     * True when the tracker reports bt's face action for this face.
     */
    public boolean isActivated(BeginTrigger bt) {
        return (faceAction & bt.faceAction) != 0;
    }

    public PointF getVertexCenter() {
        PointF offsetPoint = new PointF();
        for (int i = 0; i < SENSETIME_SHAPE_SIZE; i++) {
            offsetPoint.x += sensetimeVertexShape[i * 2];
            offsetPoint.y += sensetimeVertexShape[i * 2 + 1];
        }
        offsetPoint.x = offsetPoint.x / SENSETIME_SHAPE_SIZE;
        offsetPoint.y = offsetPoint.y / SENSETIME_SHAPE_SIZE;
        return offsetPoint;
    }

    public void setIsValid(boolean valid) {
        this.isValid = valid;
    }

    /**
     * Takes the detection of other (shapes, pose, angles, rects, positions, actions). With allFaceData the id
     * comes along too; otherwise this slot keeps the id its caller gave it. The trigger start times stay this
     * slot's own.
     */
    public void set(FaceData other, boolean allFaceData, KuruEngineParam params) {
        if (allFaceData) {
            id = other.id;
        }
        isValid = other.isValid;
        sensetimeId = other.sensetimeId;
        System.arraycopy(other.ulseeShape, 0, ulseeShape, 0, ulseeShape.length);
        System.arraycopy(other.ulseeShape3d, 0, ulseeShape3d, 0, ulseeShape3d.length);
        System.arraycopy(other.ulseeShapePortrait, 0, ulseeShapePortrait, 0, ulseeShapePortrait.length);
        System.arraycopy(other.ulseeVertexShape, 0, ulseeVertexShape, 0, ulseeVertexShape.length);
        System.arraycopy(other.ulseePose, 0, ulseePose, 0, ulseePose.length);
        System.arraycopy(other.ulseePoseEx, 0, ulseePoseEx, 0, ulseePoseEx.length);
        System.arraycopy(other.blendShapeCoefficients, 0, blendShapeCoefficients, 0, blendShapeCoefficients.length);
        System.arraycopy(other.sensetimeShape, 0, sensetimeShape, 0, sensetimeShape.length);
        System.arraycopy(other.sensetimeVertexShape, 0, sensetimeVertexShape, 0, sensetimeVertexShape.length);
        System.arraycopy(other.sensetimeInvertFlippedVertexShape, 0, sensetimeInvertFlippedVertexShape, 0, sensetimeInvertFlippedVertexShape.length);
        System.arraycopy(other.sensetimeExtraShape, 0, sensetimeExtraShape, 0, sensetimeExtraShape.length);
        System.arraycopy(other.sensetimeExtraVertexShape, 0, sensetimeExtraVertexShape, 0, sensetimeExtraVertexShape.length);
        System.arraycopy(other.sensetimeEyeballContourVertexShape, 0, sensetimeEyeballContourVertexShape, 0, sensetimeEyeballContourVertexShape.length);
        System.arraycopy(other.sensetimeEyeballCenterShape, 0, sensetimeEyeballCenterShape, 0, sensetimeEyeballCenterShape.length);
        yaw = other.yaw;
        pitch = other.pitch;
        roll = other.roll;
        relativeYaw = other.relativeYaw;
        relativePitch = other.relativePitch;
        relativeRoll = other.relativeRoll;
        compensatedYaw = other.compensatedYaw;
        compensatedPitch = other.compensatedPitch;
        legacyRoll = other.legacyRoll;
        normalizedFaceRect.set(other.normalizedFaceRect);
        faceRect.set(other.faceRect);
        vertexFaceRect.set(other.vertexFaceRect);
        leftIris.set(other.leftIris);
        rightIris.set(other.rightIris);
        leftIrisScore = other.leftIrisScore;
        rightIrisScore = other.rightIrisScore;
        isMale = other.isMale;
        faceCenter.set(other.faceCenter);
        faceScale = other.faceScale;
        faceY = other.faceY;
        eyeDist = other.eyeDist;
        displayOrder = other.displayOrder;
        faceAction = other.faceAction;
        mouthClosed = other.mouthClosed;
        sizeRatio = other.sizeRatio;
        for (int i = 0; i < positions.length; i++) {
            positions[i].center.set(other.positions[i].center);
            positions[i].radius = other.positions[i].radius;
        }
    }

    /**
     * Always returns false; no coefficients are built here.
     */
    public boolean buildBlendShapeCoefficients() {
        return false;
    }
}
