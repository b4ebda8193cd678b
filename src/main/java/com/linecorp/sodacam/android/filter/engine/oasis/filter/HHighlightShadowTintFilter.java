/*
 * Tints the shadows and highlights of an image separately in a single GPU pass. The outer group
 * builds a one-element filter list that holds a ColorTint. It keeps a typed reference to that
 * ColorTint and forwards its four public setters to it. ColorTint stores each color and intensity
 * in a field and writes it to the matching shader uniform. After the GL program is built, onInit
 * looks up the uniform locations and onInitialized sends every stored value again, so values set
 * before then still reach the shader.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import java.util.ArrayList;

public class HHighlightShadowTintFilter  extends FilterOasisGroup {
    private ColorTint colorTint;

    public HHighlightShadowTintFilter() {
        super(initFilter());
        // The cast relies on initFilter placing the ColorTint at index 0 of the list given to the
        // superclass. Inserting another filter ahead of it would make this lookup fail.
        colorTint = (ColorTint) mFilters.get(0);
    }

    /**
     * Static so it can run inside the super(...) call, before any instance field exists. Each call
     * returns a new list holding one new ColorTint.
     */
    public static ArrayList<GPUImageFilter> initFilter() {
        ArrayList<GPUImageFilter> gpuImageFilters = new ArrayList<>();
        gpuImageFilters.add(new ColorTint());


        return gpuImageFilters;
    }

    /**
     * Only delegates to the group, because the tint shader reads no size-dependent uniform.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }


    /**
     * The shader reads the color as a vec3, so three floats are expected, one blend weight per RGB
     * channel.
     */
    public void setHighlightColor(float[] color){
        colorTint.setHighlightColor(color);
    }
    /**
     * The shader doubles this value and skips the highlight step when its magnitude is 0.01 or
     * less.
     */
    public void setHighlightIntensity(float value){
        colorTint.setHighlightIntensity(value);
    }

    public void setShadowColor(float[] color){
        colorTint.setShadowColor(color);
    }
    public void setShadowIntensity(float value){
        colorTint.setShadowIntensity(value);
    }

    /**
     * Holds the tint parameters on the CPU side so they can be sent again once the program exists.
     */
    static class ColorTint extends GPUImageFilter {
        /**
         * Colors start as zero arrays and intensities at 0, so until they are set the shader skips
         * both tint steps.
         */
        private float[] mHighlightColor = new float[3];
        private int mHighlightColorLocation;
        private float mHighlightIntensity;
        private int mHighlightIntensityLocation;

        private float[] mShadowColor = new float[3];
        private int mShadowColorLocation;
        private float mShadowIntensity;
        private int mShadowIntensityLocation;


        /**
         * Uses a pass-through vertex shader; all of the tint work happens in the fragment shader.
         */
        public ColorTint() {
            super("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}", VIGNETTE_FRAGMENT_SHADER);

        }

        @Override
        public void onInit() {
            // Must run first, because the uniform locations below can only be looked up on the
            // program it builds.
            super.onInit();

            // The names must match the uniforms declared in VIGNETTE_FRAGMENT_SHADER; a mismatched
            // name gives no valid location.
            mHighlightColorLocation = GLES20.glGetUniformLocation(getProgram(), "highlightsColor");
            mHighlightIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "highlightsIntensity");

            mShadowColorLocation = GLES20.glGetUniformLocation(getProgram(), "shadowsColor");
            mShadowIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "shadowsIntensity");
        }

        @Override
        public void onInitialized() {

            // Sends the stored colors and intensities once the program exists.
            setHighlightColor(mHighlightColor);
            setShadowColor(mShadowColor);
            setHighlightIntensity(mHighlightIntensity);
            setShadowIntensity(mShadowIntensity);
        }



        /**
         * Keeps the caller's array itself rather than a copy. onInitialized sends that same array
         * again.
         */
        public void setHighlightColor(float[] color) {
            this.mHighlightColor = color;
            setFloatVec3(mHighlightColorLocation, mHighlightColor);
        }

        public void setHighlightIntensity(float intensity) {
            this.mHighlightIntensity = intensity;
            setFloat(mHighlightIntensityLocation, mHighlightIntensity);
        }

        public void setShadowColor(float[] color) {
            this.mShadowColor = color;
            setFloatVec3(mShadowColorLocation, mShadowColor);
        }

        public void setShadowIntensity(float intensity) {
            this.mShadowIntensity = intensity;
            setFloat(mShadowIntensityLocation, mShadowIntensity);
        }


        /**
         * tintRaiseShadowsCurve is a per-channel cubic that lifts dark values: an input of 0 gives
         * 0.2515 and an input of 1 gives about 1.0084. tintShadows blends each channel toward the
         * curve by that channel of tintColor, so a channel weighted 0 is unchanged; it then blends
         * by tintAmount and clamps the result to 0..1. tintHighlights mirrors the curve around 1
         * to pull bright values down and weights by 1 minus tintColor. Shadows are tinted first;
         * intensities are doubled, so 0.5 gives a full blend. Alpha passes through unchanged.
         */
        public static final String VIGNETTE_FRAGMENT_SHADER = "precision lowp float; \n" +
                " \n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp vec3 highlightsColor;\n" +
                " uniform lowp vec3 shadowsColor;\n" +
                " uniform lowp float highlightsIntensity;\n" +
                " uniform lowp float shadowsIntensity;\n" +
                " \n" +
                " \n" +
                " \n" +
                " vec3 tintRaiseShadowsCurve(vec3 color) {\n" +
                " \n" +
                "       vec3 co1 = vec3(-0.003671);\n" +
                "       vec3 co2 = vec3(0.3842);\n" +
                "       vec3 co3 = vec3(0.3764);\n" +
                "       vec3 co4 = vec3(0.2515);\n" +
                " \n" +
                " \n" +
                "       vec3 comp1 = co1 * pow(color, vec3(3.0));\n" +
                "       vec3 comp2 = co2 * pow(color, vec3(2.0));\n" +
                "       vec3 comp3 = co3 * color;\n" +
                "       vec3 comp4 = co4;\n" +
                " \n" +
                "       return comp1 + comp2 + comp3 + comp4;\n" +
                " } \n" +
                " \n" +
                " vec3 tintShadows(vec3 texel, vec3 tintColor, float tintAmount) {\n" +
                "       vec3 raisedShadows = tintRaiseShadowsCurve(texel);\n" +
                " \n" +
                "       vec3 tintedShadows = mix(texel, raisedShadows, tintColor);\n" +
                "       vec3 tintedShadowsWithAmount = mix(texel, tintedShadows, tintAmount);\n" +
                " \n" +
                " \n" +
                "       return clamp(tintedShadowsWithAmount, 0.0, 1.0);\n" +
                " } \n" +
                " \n" +
                " vec3 tintHighlights(vec3 texel, vec3 tintColor, float tintAmount) {\n" +
                " \n" +
                "       vec3 loweredHighlights = vec3(1.0) - tintRaiseShadowsCurve(vec3(1.0) - texel);\n" +
                " \n" +
                " \n" +
                "       vec3 tintedHighlights = mix(texel, loweredHighlights, (vec3(1.0) - tintColor));\n" +
                "       vec3 tintedHighlightsWithAmount = mix(texel, tintedHighlights, tintAmount);\n" +
                " \n" +
                " \n" +
                "       return clamp(tintedHighlightsWithAmount, 0.0, 1.0);\n" +
                " }\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "       lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "       vec3 result = textureColor.rgb;\n" +
                " \n" +
                "       const float MIN_VALUE = 0.01;\n" +
                " \n" +
                "       if (abs(shadowsIntensity) > MIN_VALUE) { \n" +
                "           result.rgb = tintShadows(result.rgb, shadowsColor, shadowsIntensity * 2.0); \n" +
                "       }\n" +
                "       if (abs(highlightsIntensity) > MIN_VALUE) {\n" +
                "           result.rgb = tintHighlights(result.rgb, highlightsColor, highlightsIntensity * 2.0);\n" +
                "       }\n" +
                " \n" +
                "     gl_FragColor = vec4(result.rgb, textureColor.w);\n" +
                " }";

    }

}
