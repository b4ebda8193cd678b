/*
 * Holds the serialized settings of one text effect: its type, a light direction with ambient and
 * specular terms, and a blur radius and blur kind. Instances come from the no-arg constructor with
 * defaults or from Builder, which copies its fields across. NULL is a sentinel that isNull detects
 * by identity.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import unnamed.GeometryUtils;
import unnamed.Serialized;
import com.linecorp.kale.android.camera.shooting.sticker.BlurType;
import com.linecorp.kale.android.camera.shooting.sticker.EffectType;

@Serialized
public class EffectLayer {
    /**
     * Shared default instance. isNull compares references, so an EffectLayer with equal default
     * fields is still not NULL.
     */
    public static EffectLayer NULL = new EffectLayer();
    @Serialized
    public EffectType type = EffectType.BLUR;

    @Serialized
    public float[] direction = {1f, 1f, 1f};

    @Serialized
    public float ambient = 1;
    @Serialized
    public float specular = 1;
    @Serialized
    public float blurRadius = 1f;
    @Serialized
    public BlurType blurType = BlurType.OUTER;

    private EffectLayer(final Builder builder) {
        type = builder.type;
        // The builder's array is assigned, not copied, so later writes to it show in this layer.
        direction = builder.direction;
        ambient = builder.ambient;
        specular = builder.specular;

        blurRadius = builder.blurRadius;
        blurType = builder.blurType;
    }

    public EffectLayer() {

    }

    public boolean isNull() {
        return NULL == this;
    }

    /**
     * Casts width to int, so any fraction is dropped. The result of toScreenSize is scaled by
     * blurRadius and divided by the owner's font size. For example, a screen size of 300, a radius
     * of 2 and a font size of 50 give 12. A font size of 0 gives Infinity or NaN.
     */
    public float scaledBlurRadius(TextLayer owner, float width) {
        return GeometryUtils.toScreenSize((int) width) * blurRadius / owner.getFontSize();
    }

    @Override
    public String toString() {
        return type.toString();
    }

    public static final class Builder {
        EffectType type = EffectType.BLUR;
        float[] direction = {1f, 1f, 1f};
        float ambient = 1;
        float specular = 1;
        float blurRadius = 1f;
        BlurType blurType = BlurType.OUTER;

        public Builder() {
        }

        public Builder blurRadius(final float val) {
            blurRadius = val;
            return this;
        }

        public Builder blurType(final BlurType val) {
            blurType = val;
            return this;
        }

        public EffectLayer build() {
            return new EffectLayer(this);
        }

        public Builder direction(final float[] val) {
            direction = val;
            return this;
        }


        public Builder ambient(final float val) {
            ambient = val;
            return this;
        }

        public Builder specular(final float val) {
            specular = val;
            return this;
        }



        public Builder type(final EffectType val) {
            type = val;
            return this;
        }
    }
}
