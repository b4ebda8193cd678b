/*
 * Darkens an image toward its corners in one GPU pass. The group wraps a single Vignette that is
 * created with strength 0, so the image is unchanged until setVignette is called. The group
 * forwards that setter through a typed reference. Vignette stores the strength in a field and
 * looks up the uniform in onInit once the program exists. It then sends the stored value again in
 * onInitialized.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import java.util.ArrayList;

public class HVignetteFilter extends FilterOasisGroup {

    private Vignette vignette;

    public HVignetteFilter() {
        super(initFilter());
        // The cast relies on initFilter putting the Vignette at index 0 of the list.
        vignette = (Vignette) mFilters.get(0);
    }

    /**
     * Static so it can be called inside super(...). Each call creates a new Vignette with strength
     * 0.
     */
    public static ArrayList<GPUImageFilter> initFilter() {
        ArrayList<GPUImageFilter> gpuImageFilters = new ArrayList<>();
        gpuImageFilters.add(new Vignette(0.0f));

        return gpuImageFilters;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }


    public void setVignette(float value){
        vignette.setVignette(value);
    }

    static class Vignette extends GPUImageFilter {
        private float mVignette;
        private int mVignetteLocation;

        public Vignette() {
            this(0.0f);
        }

        @Override
        public void onInit() {
            super.onInit();

            mVignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");

        }

        @Override
        public void onInitialized() {
            setVignette(mVignette);
        }

        public void setVignette(float value) {
            // The stored value is the one that onInitialized sends again after the program is
            // built.
            this.mVignette = value;
            setFloat(mVignetteLocation, mVignette);
        }

        /**
         * Only stores the starting strength. No uniform location exists yet, so the value reaches
         * the shader in onInitialized.
         */
        public Vignette(float vignette) {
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
            this.mVignette = vignette;
        }


        /**
         * radDist is 0 at the center and 1 at a corner, because the distance from the center to a
         * corner is sqrt(0.5). At a corner with vignette 1, easeInOutSigmoid(0.7, 0.62) uses t of
         * about 2.63 and returns about 0.87, so mag is about 0.56. The color is then raised to
         * about the power 2.28 and mixed toward black by mag squared, about 0.31. At the center,
         * or with vignette 0, mag is 0 and the color is left unchanged.
         */
        public static final String VIGNETTE_FRAGMENT_SHADER = "precision lowp float; \n" +
                " \n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform lowp float vignette;\n" +
                " \n" +
                "float easeInOutSigmoid(float value, float strength) { \n" +
                "   float t = 1.0 / (1.0 - strength); \n" +
                "   if (value > 0.5) { \n" +
                "       return 1.0 - pow(2.0 - 2.0 * value, t) * 0.5; \n" +
                "   } else { \n" +
                "       return pow(2.0 * value, t) * 0.5; \n" +
                "   } \n" +
                "} \n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     const lowp float midpoint = 0.7; \n" +
                "     const lowp float fuzziness = 0.62; \n" +
                "     vec3 result = textureColor.rgb;\n" +
                "     \n" +
                "     lowp float radDist = length(textureCoordinate - 0.5) / sqrt(0.5); \n" +
                "     lowp float mag = easeInOutSigmoid(radDist * midpoint, fuzziness) * vignette * 0.645; \n" +
                "     result.rgb = mix(pow(result.rgb, vec3(1.0 / (1.0 - mag))), vec3(0.0), mag * mag); \n" +
                "     \n" +
                "     gl_FragColor = vec4(result.rgb, textureColor.w);\n" +
                " }";
    }
}
