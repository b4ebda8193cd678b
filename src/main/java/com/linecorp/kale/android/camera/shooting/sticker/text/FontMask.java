/*
 * Describes how text is masked: by a gradient, a single image, or an image sequence of
 * sequenceCount frames, with horizontal and vertical stretch modes for the image. The three
 * is-methods test maskingType, whose default is IMAGE. Builder copies everything except owner,
 * which stays TextLayer.NULL until something else assigns it.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import androidx.annotation.Nullable;

import unnamed.RuntimeOnly;
import unnamed.Serialized;
import com.linecorp.kale.android.camera.shooting.sticker.MaskingType;

@Serialized
public class FontMask {
    /**
     * Horizontal stretch used when none is given, both as the field default and when the builder
     * receives null.
     */
    @RuntimeOnly
    public static final MaskImageStretchType defaultImageStretchX = MaskImageStretchType.MIRRORED_REPEAT;

    @RuntimeOnly
    public static final MaskImageStretchType defaultImageStretchY = MaskImageStretchType.FILL_LINE;

    /**
     * Set only at run time. Neither constructor assigns it.
     */
    @RuntimeOnly
    public TextLayer owner = TextLayer.NULL;
    @Serialized
    public MaskingType maskingType = MaskingType.IMAGE;
    @Serialized
    public GradientColor gradient = new GradientColor();
    @Serialized
    public String image;
    @Serialized
    public int sequenceCount = 0;

    /**
     * Unlike the serialized fields above, these two carry no annotation.
     */
    public MaskImageStretchType imageStretchX = defaultImageStretchX;
    public MaskImageStretchType imageStretchY = defaultImageStretchY;

    public FontMask() {

    }

    private FontMask(final Builder builder) {
        maskingType = builder.maskingType;
        gradient = builder.gradient;
        image = builder.image;
        sequenceCount = builder.sequenceCount;
        imageStretchX = builder.imageStretchX;
        imageStretchY = builder.imageStretchY;
    }

    public boolean isGradientMasking() {
        return MaskingType.GRADIENT == maskingType;
    }

    public boolean isImageMasking() {
        return MaskingType.IMAGE == maskingType;
    }

    public boolean isSequenceImageMasking() {
        return MaskingType.SEQUENCE_IMAGE == maskingType;
    }

    public static final class Builder {
        MaskingType maskingType = MaskingType.IMAGE;
        /**
         * Each builder allocates its own GradientColor, so masks built without a gradient(...)
         * call do not share one.
         */
        GradientColor gradient = new GradientColor();
        String image;
        int sequenceCount = 0;
        public MaskImageStretchType imageStretchX = defaultImageStretchX;
        public MaskImageStretchType imageStretchY = defaultImageStretchY;

        public Builder() {
        }

        public FontMask build() {
            return new FontMask(this);
        }

        public Builder gradient(final GradientColor val) {
            gradient = val;
            return this;
        }

        public Builder image(final String val) {
            image = val;
            return this;
        }

        /**
         * Null falls back to the default instead of being stored, so the built mask never has a
         * null horizontal stretch from here. imageStretchY below follows the same rule.
         */
        public Builder imageStretchX(final @Nullable MaskImageStretchType val) {
            if (null != val) {
                imageStretchX = val;
            } else {
                imageStretchX = defaultImageStretchX;
            }
            return this;
        }

        public Builder imageStretchY(final @Nullable MaskImageStretchType val) {
            if (null != val) {
                imageStretchY = val;
            } else {
                imageStretchY = defaultImageStretchY;
            }
            return this;
        }

        public Builder maskingType(final MaskingType val) {
            maskingType = val;
            return this;
        }

        public Builder sequenceCount(final int val) {
            sequenceCount = val;
            return this;
        }
    }
}
