/*
 * Describes how text is masked: maskingType selects an image, an image sequence or a gradient, and
 * each is* method tests for exactly one of these three types. A mask comes from the default
 * constructor or from the Builder, whose defaults are the same: image masking, a new
 * GradientColor, no image and a sequenceCount of 0.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class FontMask {
    public MaskingType maskingType = MaskingType.IMAGE;

    public GradientColor gradient = new GradientColor();

    public String image;

    public int sequenceCount = 0;

    public boolean isImageMasking() {
        return maskingType == MaskingType.IMAGE;
    }

    public boolean isSequenceImageMasking() {
        return maskingType == MaskingType.SEQUENCE_IMAGE;
    }

    public boolean isGradientMasking() {
        return maskingType == MaskingType.GRADIENT;
    }

    public FontMask() {
    }

    private FontMask(Builder builder) {
        maskingType = builder.maskingType;
        // The GradientColor is taken by reference, so several masks built from one Builder share
        // the same gradient object.
        gradient = builder.gradient;
        image = builder.image;
        sequenceCount = builder.sequenceCount;
    }

    public static final class Builder {
        MaskingType maskingType = MaskingType.IMAGE;
        GradientColor gradient = new GradientColor();
        String image;
        int sequenceCount = 0;

        public Builder() {
        }

        public Builder maskingType(MaskingType val) {
            maskingType = val;
            return this;
        }

        public Builder gradient(GradientColor val) {
            gradient = val;
            return this;
        }

        public Builder image(String val) {
            image = val;
            return this;
        }

        public Builder sequenceCount(int val) {
            sequenceCount = val;
            return this;
        }

        public FontMask build() {
            return new FontMask(this);
        }
    }
}
