/*
 * Describes one face distortion effect: its group, the face anchor it sits on, whether it bulges
 * or shifts, and its scale, offset, radii, angle and a min/max range. Instances come from the
 * no-argument constructor with the field defaults, from a copy of another instance, or from the
 * Builder, whose own defaults differ because scale, offsets, radii and angle start at zero there.
 * The shared NULL instance marks the absence of a distortion and is recognised by identity.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import unnamed.NoObfuscate;

// face distortion (FD)
@NoObfuscate
public class FaceDistortion {

    public static final int INVALID_ID = -100;

    @NoObfuscate
    public Group group = Group.NONE;

    public enum Group {
        NONE,
        SLIM,
        LIFT,
        FACE_SHORT,
        CHIN_SHORT,
        CHIN_LONG,
        EYE_ENLARGE,
        EYE_TAIL,
        SMALLER,
        FACE
        ;

        public boolean isNone() {
            return this == NONE;
        }

        public boolean isJawLong() {
            return this == CHIN_LONG;
        }
    }

    public enum EffectType {
        bulge(1),
        shift(2);

        /**
         * Integer code carried by each effect type: 1 for bulge, 2 for shift.
         */
        public final int glValue;

        EffectType(int glValue) {
            this.glValue = glValue;
        }

        public boolean isBulge() {
            return this == bulge;
        }
    }

    @NoObfuscate
    public FaceAnchorType faceAnchor = FaceAnchorType.LEFT_EYE;

    @NoObfuscate
    public EffectType type = EffectType.bulge;

    @NoObfuscate
    public float scale = 8.901345f;

    @NoObfuscate
    public float offsetX = 0f;

    @NoObfuscate
    public float offsetY = -0.2298851f;

    @NoObfuscate
    public float radiusX = 1.473214f;

    @NoObfuscate
    public float radiusY = 1.473214f;

    @NoObfuscate
    public float angle = 0f;

    public float min = 0;

    public float max = 1;

    public static FaceDistortion NULL = new FaceDistortion();

    public FaceDistortion() { }

    /**
     * Copies every field one by one, including min and max; the result is a new object, so isNull
     * is false for it even when NULL is the source.
     */
    public FaceDistortion(FaceDistortion distortion) {
        group = distortion.group;
        faceAnchor = distortion.faceAnchor;
        type = distortion.type;
        scale = distortion.scale;
        offsetX = distortion.offsetX;
        offsetY = distortion.offsetY;
        radiusX = distortion.radiusX;
        radiusY = distortion.radiusY;
        angle = distortion.angle;
        min = distortion.min;
        max = distortion.max;
    }

    /**
     * min keeps its field default of 0, since the Builder has no min setting.
     */
    private FaceDistortion(Builder builder) {
        group = builder.group;
        scale = builder.scale;
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;
        faceAnchor = builder.faceAnchor;
        radiusX = builder.radiusX;
        radiusY = builder.radiusY;
        angle = builder.angle;
        type = builder.type;
        max = builder.max;
    }

    /**
     * Returns the stored angle with its sign flipped, so a stored 30 reads as -30; the field
     * itself keeps the unflipped value.
     */
    public float getAngle() {
        return -angle;
    }

    /**
     * Flips offsetY the same way, so the default -0.2298851 reads as 0.2298851.
     */
    public float getOffsetY() {
        return -offsetY;
    }

    /**
     * Identity check against the shared NULL instance; an object equal to it field for field is
     * not NULL.
     */
    boolean isNull() {
        return NULL == this;
    }

    public static final class Builder {

        private Group group = Group.NONE;
        private float scale;
        private float offsetX;
        private float offsetY;
        private FaceAnchorType faceAnchor = FaceAnchorType.LEFT_EYE;
        private float radiusX;
        private float radiusY;
        private float angle;
        private EffectType type = EffectType.bulge;
        private float max = 1f;

        public Builder() {
        }

        public Builder group(Group val) {
            group = val;
            return this;
        }

        public Builder scale(float val) {
            scale = val;
            return this;
        }

        public Builder offsetX(float val) {
            offsetX = val;
            return this;
        }

        public Builder offsetY(float val) {
            offsetY = val;
            return this;
        }

        public Builder faceAnchor(FaceAnchorType val) {
            faceAnchor = val;
            return this;
        }

        public Builder radiusX(float val) {
            // Also sets radiusY to the same value, so a circular radius needs one call; for an
            // ellipse, call radiusY after radiusX, or a later radiusX call overwrites it.
            radiusX = val;
            radiusY(val);
            return this;
        }

        public Builder radiusY(float val) {
            radiusY = val;
            return this;
        }

        public Builder angle(float val) {
            angle = val;
            return this;
        }

        public Builder type(EffectType val) {
            type = val;
            return this;
        }

        public Builder max(float val) {
            max = val;
            return this;
        }

        public FaceDistortion build() {
            return new FaceDistortion(this);
        }
    }
}
