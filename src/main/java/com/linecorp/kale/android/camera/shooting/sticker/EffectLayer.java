/*
 * Mutable settings for one effect layer: a type, a three-element direction, ambient and specular
 * levels, and a blur radius and blur type. Instances come from the public constructor or from
 * Builder, and both start from the same defaults. NULL is one shared default instance, and isNull
 * recognizes it by reference rather than by field values.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class EffectLayer {

    /**
     * Not final, so reassigning NULL changes what isNull matches. A separately built default layer
     * with equal fields is still not NULL.
     */
    public static EffectLayer NULL = new EffectLayer();

    public EffectType type = EffectType.BLUR;

    public float[] direction = new float[]{1, 1, 1};

    public float ambient = 1;

    public float specular = 1;

    public float blurRadius = 1;

    public BlurType blurType = BlurType.OUTER;

    public EffectLayer() {
    }

    private EffectLayer(Builder builder) {
        type = builder.type;
        // The builder's array reference is assigned, not copied, so the layer and builder share
        // one direction array.
        direction = builder.direction;
        ambient = builder.ambient;
        specular = builder.specular;
        blurRadius = builder.blurRadius;
        blurType = builder.blurType;
    }

    public boolean isNull() {
        return NULL == this;
    }

    @Override
    public String toString() {
        return type.toString();
    }

    public static final class Builder {
        EffectType type = EffectType.BLUR;
        float[] direction = new float[]{1, 1, 1};
        float ambient = 1;
        float specular = 1;
        float blurRadius = 1;
        BlurType blurType = BlurType.OUTER;

        public Builder() {
        }

        public Builder type(EffectType type) {
            this.type = type; return this;
        }

        public Builder direction(float[] dir) {
            this.direction = dir; return this;
        }

        public Builder ambient(float ambient) {
            this.ambient = ambient; return this;
        }

        public Builder specular(float specular) {
            this.specular = specular; return this;
        }

        public Builder blurRadius(float blurRadius) {
            this.blurRadius = blurRadius; return this;
        }

        public Builder blurType(BlurType blurType) {
            this.blurType = blurType; return this;
        }

        public EffectLayer build() {
            return new EffectLayer(this);
        }
    }
}
