/*
 * Brightens or darkens the highlights and shadows of an image on the GPU, using a group that holds
 * one fragment-shader filter. The outer class passes the highlight and shadow amounts to the inner
 * filter, which records each value and uploads it to its uniform. onInit looks up the two uniform
 * locations, and onInitialized then re-sends the stored amounts. Each colour channel is reshaped
 * by power curves, blended according to the pixel's HSV value. An amount within 0.01 of zero skips
 * its adjustment.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import java.util.ArrayList;

public class HHighlightShadowFilter extends FilterOasisGroup {
    /**
     * Runs a pass-through vertex shader with a fragment shader that applies the highlight curve
     * and then the shadow curve to each RGB channel.
     */
    static class HighlightShadow extends GPUImageFilter {
        /**
         * Only the .z output of rgb_to_hsv is used, which is max(r, g, b); both curves use this
         * value from the original colour. A positive highlight amount uses exponents 1.1 and 1.9
         * on 1 - x, which raise x; a negative amount uses 0.85 and 0.65, which lower it. Brighter
         * pixels lean toward the stronger curve. For example, x = 0.5, V = 0.5 and amount 1 give
         * pivot 0.534 and delta 0.732, blended to 0.633; amount 0.5 gives 0.566.
         */
        public static final String HIGHLIGHT_SHADOW_FRAGMENT_SHADER = " precision lowp float; \n" +
                " \n" +
                " varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float highlights;\n" +
                " uniform lowp float shadows;\n" +
                " \n" +
                " vec3 rgb_to_hsv(vec3 c) { \n" +
                "       vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
                "       vec4 p = c.g < c.b ? vec4(c.bg, K.wz) : vec4(c.gb, K.xy);\n" +
                "       vec4 q = c.r < p.x ? vec4(p.xyw, c.r) : vec4(c.r, p.yzx);\n" +
                "       float d = q.x - min(q.w, q.y);\n" +
                "       float e = 1.0e-10;\n" +
                "       return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), d / (q.x + e), q.x);\n" +
                " } \n" +
                " \n" +
                "\n" +
                " float highlightsAdjust(float inLum, float inBlurredLum, float highlightsAmount) {\n" +
                "       float pivot, delta;\n" +
                "       if (highlightsAmount > 0.0) {\n" +
                "           pivot = 1.0 - pow(1.0 - inLum, 1.1);\n" +
                "           delta = 1.0 - pow(1.0 - inLum, 1.9);\n" +
                "       } else {\n" +
                "           pivot = 1.0 - pow(1.0 - inLum, 0.85);\n" +
                "           delta = 1.0 - pow(1.0 - inLum, 0.65);\n" +
                "       }\n" +
                " \n" +
                "       float mixedVal = mix(pivot, delta, inBlurredLum);\n" +
                "       return mix(inLum, mixedVal, abs(highlightsAmount));\n" +
                " } \n" +
                " \n" +
                " \n" +
                " float shadowsAdjust(float inLum, float inBlurredLum, float shadowsAmount) {\n" +
                "       float pivot, delta;\n" +
                "       if (shadowsAmount > 0.0) {\n" +
                "           pivot = pow(inLum, 0.9);\n" +
                "           delta = pow(inLum, 0.6);\n" +
                "       } else {\n" +
                "           pivot = pow(inLum, 1.1);\n" +
                "           delta = pow(inLum, 1.8);\n" +
                "       }\n" +
                "       float mixedVal = mix(pivot, delta, 1.0 - inBlurredLum);\n" +
                "       return mix(inLum, mixedVal, abs(shadowsAmount));\n" +
                " } \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec3 result = textureColor.rgb;\n" +
                "     \n" +
                "     const float MIN_VALUE = 0.01;\n" +
                "     float blurredLum = rgb_to_hsv(result).z;\n" +
                "     \n" +
                "     if(abs(highlights) > MIN_VALUE) {\n" +
                "       result.r = highlightsAdjust(result.r, blurredLum, highlights);\n" +
                "       result.g = highlightsAdjust(result.g, blurredLum, highlights);\n" +
                "       result.b = highlightsAdjust(result.b, blurredLum, highlights);\n" +
                "     }\n" +
                "     \n" +
                "     if (abs(shadows) > MIN_VALUE) {\n" +
                "        result.r = shadowsAdjust(result.r, blurredLum, shadows);\n" +
                "        result.g = shadowsAdjust(result.g, blurredLum, shadows);\n" +
                "        result.b = shadowsAdjust(result.b, blurredLum, shadows);\n" +
                "     }\n" +
                "     gl_FragColor = vec4(result.rgb, textureColor.w);\n" +
                " } ";

        /**
         * These uniform locations are only meaningful after onInit has looked them up in the
         * linked program.
         */
        private int mHighlightLocation;
        private int mShadowLocation;

        /**
         * Stored amounts, which onInitialized uploads again; 0 changes nothing because the shader
         * skips any amount with abs ≤ 0.01.
         */
        private float mHighlights;
        private float mShadows;

        /**
         * Both amounts start at 0, so the shader skips both adjustments and outputs the input
         * colour.
         */
        public HighlightShadow() {
            this(0.f, 0.f);
        }

        @Override
        public void onInit() {
            // Calls super first so that getProgram() returns the program before its uniforms are
            // looked up.
            super.onInit();
            mHighlightLocation = GLES20.glGetUniformLocation(
                    getProgram(), "highlights");
            mShadowLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
        }

        @Override
        public void onInitialized() {
            // Runs after the locations have been fetched, so amounts passed to the constructor
            // reach the shader.
            setHighlights(mHighlights);
            setShadows(mShadows);
        }

        public HighlightShadow(float highlights, float shadows) {
            // The vertex shader only copies the position and the texture coordinate; all the
            // colour work happens in the fragment shader.
            super("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}", HIGHLIGHT_SHADOW_FRAGMENT_SHADER);
            mHighlights = highlights;
            mShadows = shadows;
        }

        /**
         * The sign picks the curve and abs(value) is the blend weight toward it, so 1 or -1
         * applies the full curve.
         */
        public void setHighlights(float highlights) {
            this.mHighlights = highlights;
            setFloat(mHighlightLocation, this.mHighlights);
        }

        /**
         * A positive amount uses x^0.9 and x^0.6, which lift shadows; a negative amount uses x^1.1
         * and x^1.8, which deepen them. The two are blended by 1 - V, so darker pixels get more
         * lift. For example, x = 0.2 and V = 0.2 give 0.235 and 0.381, blended to 0.35 at amount
         * 1.
         */
        public void setShadows(float shadows) {
            this.mShadows = shadows;
            setFloat(mShadowLocation, this.mShadows);
        }
    }

    /**
     * Keeps the single inner filter with its HighlightShadow type, so the setters can reach its
     * uniforms.
     */
    private HighlightShadow highlightShadow;

    /**
     * Being static lets the list be built as the argument to the super constructor, before any
     * instance field exists.
     */
    public static ArrayList<GPUImageFilter> initFilter() {
        ArrayList<GPUImageFilter> ret = new ArrayList<>();
        ret.add(new HighlightShadow(0, 0));
        return ret;
    }

    public HHighlightShadowFilter() {
        super(initFilter());
        // Casts index 0 back to HighlightShadow, matching the single element that initFilter adds.
        highlightShadow = (HighlightShadow) mFilters.get(0);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Forwards to the inner filter; the useful range is -1 to 1, where each end applies the full
     * curve.
     */
    public void setHighlights(float highlights) {
        highlightShadow.setHighlights(highlights);
    }

    /**
     * Forwards to the inner filter; the useful range is -1 to 1, where each end applies the full
     * curve.
     */
    public void setShadows(float shadows) {
        highlightShadow.setShadows(shadows);
    }
}
