package com.linecorp.kuru;

import android.graphics.PointF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.annotations.SerializedName;
import com.linecorp.kale.android.filter.oasis.filter.utils.HslVector4;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kuru.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KuruRenderChainWrapper {
    public RenderParam param;

    public static class ImageDetailParam {
        public float brightness = 0;
        public float contrast = 0;
        public float saturation = 0;
        public float temperature = 0;
        public float vignette = 0;
        public float dehaze = 0;
        public float fade = 0;
        public float highlights = 0;
        public float shadows = 0;
        public float sharpen = 0;
        public float grain = 0;
        public float grainBlur = 0;
        public float grainRoughness = 0.5f;
        public float tint = 0;
        public float lux = 0;
        public float vibrance = 0.0f;
        public float brilliance = 0.0f;
        public float clarity = 0.0f;
        public float texture = 0.0f;
        public float hue = 0.0f;
        public float autoAdjustStrength = 0;
        public float tintHighlightPower = 0;
        public Vector3 tintHighlightColor = new Vector3(0, 0, 0);
        public Vector3 tintShadowColor = new Vector3(0, 0, 0);
        public float tintShadowPower = 0;
        @Override
        public ImageDetailParam clone() {
            ImageDetailParam param = new ImageDetailParam();
            param.brightness = brightness;
            param.contrast = contrast;
            param.saturation = saturation;
            param.temperature = temperature;
            param.vignette = vignette;
            param.fade = fade;
            param.dehaze = dehaze;
            param.highlights = highlights;
            param.shadows = shadows;
            param.sharpen = sharpen;
            param.grain = grain;
            param.grainBlur = grainBlur;
            param.grainRoughness = grainRoughness;
            param.tint = tint;
            param.lux = lux;
            param.vibrance = vibrance;
            param.brilliance = brilliance;
            param.clarity = clarity;
            param.texture = texture;
            param.hue = hue;
            // The tint colour vectors are assigned by reference, so the clone and this param hold
            // the same Vector3 objects.
            param.tintHighlightColor = tintHighlightColor;
            param.tintHighlightPower = tintHighlightPower;
            param.tintShadowColor = tintShadowColor;
            param.tintShadowPower = tintShadowPower;
            param.autoAdjustStrength = autoAdjustStrength;
            return param;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ImageDetailParam other = (ImageDetailParam)o;
            // Floats are compared with ==, so a NaN field never equals anything and -0.0f equals
            // 0.0f. Both params' tint colour vectors must be non-null.
            return (brightness == other.brightness && contrast == other.contrast &&
                    saturation == other.saturation && temperature == other.temperature &&
                    vignette == other.vignette && fade == other.fade &&
                    dehaze == other.dehaze && highlights == other.highlights && shadows == other.shadows &&
                    sharpen == other.sharpen && grain == other.grain && grainBlur == other.grainBlur &&
                    grainRoughness == other.grainRoughness && tint == other.tint &&
                    lux == other.lux && vibrance == other.vibrance &&
                    brilliance == other.brilliance && clarity == other.clarity &&
                    texture == other.texture && hue == other.hue &&
                    tintHighlightColor.x == other.tintHighlightColor.x &&
                    tintHighlightColor.y == other.tintHighlightColor.y &&
                    tintHighlightColor.z == other.tintHighlightColor.z &&
                    tintHighlightPower == other.tintHighlightPower &&
                    tintShadowColor.x == other.tintShadowColor.x &&
                    tintShadowColor.y == other.tintShadowColor.y &&
                    tintShadowColor.z == other.tintShadowColor.z &&
                    tintShadowPower == other.tintShadowPower &&
                    autoAdjustStrength == other.autoAdjustStrength);
        }

        /**
         * grainRoughness counts as unmodified at 0.5, its default, not at 0. The tint colours and
         * tint powers are not checked here.
         */
        public boolean isModified() {
            return (brightness != 0 || contrast != 0 || saturation != 0 || temperature != 0 || vignette != 0 ||
                    fade != 0 || highlights != 0 || dehaze != 0 || shadows != 0 ||
                    sharpen != 0 || grain != 0 || grainBlur != 0 || grainRoughness != 0.5f || tint != 0 || lux != 0 ||
                    vibrance != 0.0f || brilliance != 0.0f ||
                    clarity != 0.0f || texture != 0.0f ||
                    hue != 0.0f || autoAdjustStrength != 0);
        }

        public void reset(){
            brightness = 0;
            brilliance = 0;
            contrast = 0;
            saturation = 0;
            temperature = 0;
            vignette = 0;
            fade = 0;
            dehaze = 0;
            highlights = 0;
            shadows = 0;
            sharpen = 0;
            grain = 0;
            grainBlur = 0;
            grainRoughness = 0.5f;
            tint = 0;
            lux = 0;
            vibrance = 0.0f;
            clarity = 0.0f;
            texture = 0.0f;
            hue = 0.0f;
            tintHighlightColor = new Vector3(0, 0, 0);
            tintHighlightPower = 0;
            tintShadowColor = new Vector3(0, 0, 0);
        }

        /**
         * Overwrites every field from the source. The source must be non-null.
         */
        public void set(ImageDetailParam param) {
            brightness = param.brightness;
            contrast = param.contrast;
            saturation = param.saturation;
            temperature = param.temperature;
            vignette = param.vignette;
            dehaze = param.dehaze;
            fade = param.fade;
            highlights = param.highlights;
            shadows = param.shadows;
            sharpen = param.sharpen;
            grain = param.grain;
            grainBlur = param.grainBlur;
            grainRoughness = param.grainRoughness;
            tint = param.tint;
            lux = param.lux;
            vibrance = param.vibrance;
            brilliance = param.brilliance;
            clarity = param.clarity;
            texture = param.texture;
            hue = param.hue;
            // Colour vectors are taken by reference from the source, so later edits to their
            // components show in both params.
            tintHighlightColor = param.tintHighlightColor;
            tintHighlightPower = param.tintHighlightPower;
            tintShadowColor = param.tintShadowColor;
            tintShadowPower = param.tintShadowPower;
            autoAdjustStrength = param.autoAdjustStrength;
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ImageDetailParam").append('\n');
            builder.append("brightness(").append(brightness).append(") ");
            builder.append("contrast(").append(contrast).append(") ");
            builder.append("saturation(").append(saturation).append(") ");
            builder.append("temperature(").append(temperature).append(") ");
            builder.append("vignette(").append(vignette).append(") ");
            builder.append("dehaze(").append(dehaze).append(") ");
            builder.append("fade(").append(fade).append(") ");
            builder.append("highlights(").append(highlights).append(") ");
            builder.append("shadows(").append(shadows).append(") ");
            builder.append("sharpen(").append(sharpen).append(") ");
            builder.append("grain(").append(grain).append(") ");
            builder.append("grainBlur(").append(grainBlur).append(") ");
            builder.append("grainRoughness(").append(grainRoughness).append(") ");
            builder.append("tint(").append(tint).append(") ");
            builder.append("lux(").append(lux).append(") ");
            builder.append("vibrance(").append(vibrance).append(") ");
            builder.append("brilliance(").append(brilliance).append(") ");
            builder.append("clarity(").append(clarity).append(") ");
            builder.append("texture(").append(texture).append(") ");
            builder.append("hue(").append(hue).append(") ");
            builder.append("autoAdjustStrength(").append(autoAdjustStrength).append(")");

            return builder.toString();
        }
    }

    /**
     * Split-tone settings are pushed to the native side through setParam with a raw handle.
     */
    public static class ImageSplitToneNode {
        public static class Param {
            public float tintShadowsIntensity = 0;
            public float tintHighlightsIntensity = 0;
            public Vector3 tintShadowsColor = new Vector3(0, 0, 0);
            public Vector3 tintHighlightsColor = new Vector3(0, 0, 0);

            public Param clone() {
                Param splitTone = new Param();
                splitTone.tintShadowsIntensity = tintShadowsIntensity;
                splitTone.tintHighlightsIntensity = tintHighlightsIntensity;
                // Colours get new vectors here, so editing the clone's components leaves this
                // param unchanged.
                splitTone.tintShadowsColor = new Vector3(tintShadowsColor);
                splitTone.tintHighlightsColor = new Vector3(tintHighlightsColor);
                return splitTone;
            }

            /**
             * Writes into the existing colour vectors instead of replacing them, so any holder of
             * this param's vectors sees the new values. Both params must have non-null colours.
             */
            public void copy(Param param) {
                this.tintShadowsIntensity = param.tintShadowsIntensity;
                this.tintHighlightsIntensity = param.tintHighlightsIntensity;
                this.tintShadowsColor.x = param.tintShadowsColor.x;
                this.tintShadowsColor.y = param.tintShadowsColor.y;
                this.tintShadowsColor.z = param.tintShadowsColor.z;
                this.tintHighlightsColor.x = param.tintHighlightsColor.x;
                this.tintHighlightsColor.y = param.tintHighlightsColor.y;
                this.tintHighlightsColor.z = param.tintHighlightsColor.z;
            }

            @Override public boolean equals(@Nullable final Object other) {
                if (!(other instanceof Param)) return false;
                final Param o = (Param)other;
                // Equality treats two params with all intensities at zero as equal whatever their
                // colours hold, since neither tint has any effect then. Once any intensity is
                // non-zero, colours and intensities must all match.
                if (tintHighlightsIntensity == 0 && o.tintHighlightsIntensity == 0 && tintShadowsIntensity == 0 && o.tintShadowsIntensity == 0)
                    return true;
                return tintHighlightsIntensity == o.tintHighlightsIntensity &&
                        tintShadowsIntensity == o.tintShadowsIntensity &&
                        tintShadowsColor.equals(o.tintShadowsColor) &&
                        tintHighlightsColor.equals(o.tintHighlightsColor);
            }

            public void reset(){
                // Unlike copy, reset swaps in new vectors, so references taken earlier keep their
                // old values.
                tintHighlightsColor = new Vector3(0, 0, 0);
                tintHighlightsIntensity = 0;
                tintShadowsColor = new Vector3(0, 0, 0);
                tintShadowsIntensity = 0;
            }

            @NonNull
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                builder.append("ImageSplitToneParam").append('\n');
                builder.append("tintHighlightsColor(").append(tintHighlightsColor.x).append(", ");
                builder.append(tintHighlightsColor.y).append(", ").append(tintHighlightsColor.z).append(")").append('\n');
                builder.append("tintHighlightsIntensity(").append(tintHighlightsIntensity).append(")").append('\n');
                builder.append("tintShadowsColor(").append(tintShadowsColor.x).append(", ");
                builder.append(tintShadowsColor.y).append(", ").append(tintShadowsColor.z).append(")").append('\n');
                builder.append("tintShadowsIntensity(").append(tintShadowsIntensity).append(")");

                return builder.toString();
            }
        }

        static public native void setParam(long handle, Param param);
    }

    public static class ImageHSLNode {
        public static class Param {
            public static final float INVALID_NEW_HUE = -1.0f;
            public static final int[] COLORS_INT = {
                    -1763047, -1736935, -1719527,
                    -15080167, -15114779, -1762843,
                    -1762945
            };
            /**
             * Matches the seven entries in COLORS_INT.
             */
            public static final int ORIGINAL_COLOR_SIZE = 7;
            public static final int STRENGTHS_SIZE = 12;
            public static final int CUSTOM_COLOR_MAX_SIZE = 5;

            /**
             * Starts with STRENGTHS_SIZE vectors. clone and copy can change the count to match
             * another param.
             */
            public List<HslVector4> strengths = new ArrayList<>(Arrays.asList((HslVector4[]) ArrayUtil.buildArray(HslVector4.class, STRENGTHS_SIZE)));
            /**
             * One slot per custom colour. INVALID_NEW_HUE marks a slot that holds no chosen hue.
             */
            public List<Float> newHues = new ArrayList<>(Collections.nCopies(CUSTOM_COLOR_MAX_SIZE, INVALID_NEW_HUE));

            public Param clone() {
                Param hslParam = new Param();
                // The new param's default strengths are dropped and replaced by copies of this
                // param's vectors, so the clone has the same count as the source.
                hslParam.strengths.clear();
                for (int idx = 0; idx < strengths.size(); ++idx) {
                    hslParam.strengths.add(new HslVector4(strengths.get(idx)));
                }
                // Writes by index into the CUSTOM_COLOR_MAX_SIZE slots of the fresh param, so a
                // source with more hues than that makes set throw IndexOutOfBoundsException.
                for (int idx = 0; idx < newHues.size(); ++idx) {
                    hslParam.newHues.set(idx, newHues.get(idx));
                }

                return hslParam;
            }

            public void copy(Param param) {
                strengths.clear();
                for (HslVector4 strength : param.strengths) {
                    strengths.add(new HslVector4(strength));
                }
                // Iterates this param's hue count and reads the source by the same index, so the
                // source needs at least that many entries. Strengths, by contrast, take the
                // source's size.
                for (int idx = 0; idx < newHues.size(); ++idx) {
                    newHues.set(idx, param.newHues.get(idx));
                }
            }


            @Override
            public boolean equals(@Nullable Object other) {
                if (!(other instanceof Param)) return false;

                final Param otherParam = (Param)other;

                // Strength lists of different length are unequal. Otherwise vectors are compared
                // pairwise in order.
                if (strengths.size() != otherParam.strengths.size()) return false;
                for (int idx = 0; idx < strengths.size(); ++idx) {
                    if (!strengths.get(idx).equals(otherParam.strengths.get(idx))) {
                        return false;
                    }
                }

                // Hues are compared only up to this param's size, with boxed Float.equals. A
                // shorter other list throws, and a longer one's extra entries are ignored.
                for (int idx = 0; idx < newHues.size(); ++idx) {
                    if (!otherParam.newHues.get(idx).equals(newHues.get(idx))) {
                        return false;
                    }
                }

                return true;
            }

            /**
             * Only the strength vectors count as a modification. A hue set in newHues alone still
             * reports false.
             */
            public boolean isModified() {
                for (HslVector4 strength : strengths) {
                    if (strength.x != 0 || strength.y != 0 || strength.z != 0 || strength.w != 0) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Zeroes the existing vectors in place and keeps the list length. Every hue slot goes
             * back to INVALID_NEW_HUE.
             */
            public void reset() {
                for (HslVector4 hslVector : strengths) {
                    hslVector.x = 0;
                    hslVector.y = 0;
                    hslVector.z = 0;
                    hslVector.w = 0;
                }
                Collections.fill(newHues, INVALID_NEW_HUE);
            }

            @NonNull
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                builder.append("ImageHslParam").append('\n');
                for (int idx = 0; idx < strengths.size(); ++idx) {
                    final HslVector4 hslVector = strengths.get(idx);
                    builder.append("idx(").append(idx).append(") : ")
                            .append(hslVector.x).append(", ")
                            .append(hslVector.y).append(", ")
                            .append(hslVector.z).append(", ")
                            .append(hslVector.w);
                    if (idx + 1 < strengths.size()) {
                        builder.append("\n");
                    }
                }

                for (int idx = 0; idx < newHues.size(); ++idx) {
                    final Float hue = newHues.get(idx);
                    builder.append("idx(").append(idx).append(") : ").append(hue);
                    if (idx + 1 < newHues.size()) {
                        builder.append("\n");
                    }
                }

                return builder.toString();
            }
        }

        static public byte[] getOriginalColors(final KuruRenderChainWrapper kuruRenderChainWrapper) {
            return getOriginalColors(handleOf(kuruRenderChainWrapper));
        }

        public static byte[] getCurrentColors(final KuruRenderChainWrapper kuruRenderChainWrapper) {
            return getCurrentColors(handleOf(kuruRenderChainWrapper));
        }

        /**
         * Returns without touching native state when the wrapper is not valid. The two getters
         * above make no such check.
         */
        static public void setParam(final KuruRenderChainWrapper kuruRenderChainWrapper, final Param param) {
            if (!kuruRenderChainWrapper.isValid()) return;

            setParam(handleOf(kuruRenderChainWrapper), param);
        }

        static public native byte[] getOriginalColors(long handle);
        static public native byte[] getCurrentColors(long handle);
        static protected native void setParam(long handle, Param param);
    }

    public static class ImageCurveParam {
        /**
         * Each channel starts as the identity curve from (0,0) to (1,1). The serialized names fix
         * the JSON keys, so renaming the fields does not change stored data.
         */
        @SerializedName("rgb") public ArrayList<PointF> rgb = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));
        @SerializedName("red") public ArrayList<PointF> red = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));
        @SerializedName("green") public ArrayList<PointF> green = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));
        @SerializedName("blue") public ArrayList<PointF> blue = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));

        /**
         * Each channel is rebuilt from new PointF objects, because PointF is mutable and sharing
         * points would let edits leak between the two params.
         */
        @Override
        public ImageCurveParam clone() {
            ImageCurveParam curveParam = new ImageCurveParam();
            curveParam.rgb.clear();
            curveParam.red.clear();
            curveParam.green.clear();
            curveParam.blue.clear();

            for (int i = 0; i < rgb.size(); ++i){
                PointF point = rgb.get(i);
                curveParam.rgb.add(new PointF(point.x, point.y));
            }
            for (int i = 0; i < red.size(); ++i){
                PointF point = red.get(i);
                curveParam.red.add(new PointF(point.x, point.y));
            }
            for (int i = 0; i < green.size(); ++i){
                PointF point = green.get(i);
                curveParam.green.add(new PointF(point.x, point.y));
            }
            for (int i = 0; i < blue.size(); ++i){
                PointF point = blue.get(i);
                curveParam.blue.add(new PointF(point.x, point.y));
            }

            return curveParam;
        }

        /**
         * Returns true on any difference. Point order matters and coordinates must match exactly,
         * so [(0,0),(1,1)] and [(1,1),(0,0)] differ.
         */
        private boolean isNotEqualArray(List<PointF> list1, List<PointF> list2){
            if (list1.size() != list2.size())
                return true;
            for (int i = 0; i < list1.size(); ++i) {
                PointF pointF1 = list1.get(i);
                PointF pointF2 = list2.get(i);
                if (pointF1.x != pointF2.x || pointF1.y != pointF2.y) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Clears and refills the existing lists with new PointF objects, so list references held
         * elsewhere see the copied points. Editing a point afterwards does not touch the source.
         */
        public void copy(ImageCurveParam param) {
            rgb.clear();
            red.clear();
            green.clear();
            blue.clear();
            for(PointF point : param.rgb){
                rgb.add(new PointF(point.x, point.y));
            }
            for(PointF point : param.red){
                red.add(new PointF(point.x, point.y));
            }
            for(PointF point : param.green){
                green.add(new PointF(point.x, point.y));
            }
            for(PointF point : param.blue){
                blue.add(new PointF(point.x, point.y));
            }
        }

        @Override
        public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object obj) {
            if (obj == null || !(obj instanceof ImageCurveParam))
                return false;
            ImageCurveParam curveParam = (ImageCurveParam) obj;
            if (isNotEqualArray(rgb, curveParam.rgb)
                    || isNotEqualArray(red, curveParam.red)
            || isNotEqualArray(green, curveParam.green)
                    || isNotEqualArray(blue, curveParam.blue)) {
                return false;
            }
            return true;
        }

        /**
         * Replaces each list with a new identity curve from (0,0) to (1,1) instead of clearing it.
         * Lists obtained earlier keep their old points.
         */
        public void reset(){
            rgb = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
            red = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
            green = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
            blue = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("CurveParam").append('\n');
            builder.append("rgb");
            for (int idx = 0; idx < rgb.size(); ++idx) {
                PointF point = rgb.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < rgb.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');
            builder.append("red");
            for (int idx = 0; idx < red.size(); ++idx) {
                PointF point = red.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < red.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');
            builder.append("green");
            for (int idx = 0; idx < green.size(); ++idx) {
                PointF point = green.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < green.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');
            builder.append("blue");
            for (int idx = 0; idx < blue.size(); ++idx) {
                PointF point = blue.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < blue.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');

            return builder.toString();
        }
    }

    public static class AdjustSelectiveParam {
        /**
         * -1 is the default id of a param built here. clone carries the id over.
         */
        public int id = -1;
        public int type = 0;
        public float range = 0.0f;
        public float brightness = 0.0f;
        public float brilliance = 0.0f;
        public float clarity = 0.0f;
        public float contrast = 0.0f;
        public float saturation = 0.0f;
        public float sharpen = 0.0f;
        public float highlights = 0.0f;
        public float shadows = 0.0f;
        public float dehaze = 0.0f;
        public float temperature = 0.0f;
        public float texture = 0.0f;
        public float tint = 0.0f;
        public float vibrance = 0.0f;

        /**
         * Copies every field, including id, so the clone matches this param field for field.
         */
        public AdjustSelectiveParam clone() {
            final AdjustSelectiveParam param = new AdjustSelectiveParam();
            param.type = type;
            param.range = range;
            param.brightness = brightness;
            param.brilliance = brilliance;
            param.clarity = clarity;
            param.contrast = contrast;
            param.saturation = saturation;
            param.sharpen = sharpen;
            param.highlights = highlights;
            param.shadows = shadows;
            param.dehaze = dehaze;
            param.temperature = temperature;
            param.texture = texture;
            param.tint = tint;
            param.vibrance = vibrance;
            param.id = id;
            return param;
        }

        /**
         * id and type are not considered, and range counts like any adjustment, so a param with
         * only range set reports changed.
         */
        public boolean isChanged() {
            return (range != 0.0f ||
                    brightness != 0.0f ||
                    clarity != 0.0f ||
                    contrast != 0.0f ||
                    saturation != 0.0f ||
                    sharpen != 0.0f ||
                    highlights != 0.0f ||
                    shadows != 0.0f ||
                    dehaze != 0.0f ||
                    temperature != 0.0f ||
                    texture != 0.0f ||
                    tint != 0.0f ||
                    vibrance != 0.0f ||
                    brilliance != 0.0f);
        }
    }

}
