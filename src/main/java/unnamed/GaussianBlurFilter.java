/*
 * Blurs an image in two GPU passes, added to the group's list in order: horizontal, then vertical.
 * Nine taps per axis cover a 9x9 texel area with 18 reads instead of 81. Both passes share one
 * shader pair and read the outer blurSize each time they draw, so changing it needs no rebuild.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

/**
 * Separable Gaussian blur: a horizontal pass, then a vertical one, each sampling nine texels.
 * blurSize scales the distance between the samples, in texels of the output size.
 */
public class GaussianBlurFilter extends FilterGroup {
    /**
     * Sample i lands at the coordinate plus (i - 4) steps. With a step of (0.001, 0), sample 0 is
     * at x - 0.004, sample 4 at x, and sample 8 at x + 0.004.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "\n" +
            "varying vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        blurCoordinates[i] = inputTextureCoordinate.xy + singleStepOffset * float(i - 4);\n" +
            "    }\n" +
            "}";
    /**
     * The weights are symmetric around sample 4 and add up to 1.00, so a flat color comes out
     * unchanged.
     */
    private static final String FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "varying highp vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 sum = vec4(0.0);\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[0]) * 0.05;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[1]) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[2]) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[3]) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[4]) * 0.18;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[5]) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[6]) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[7]) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[8]) * 0.05;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    /**
     * At 1, the nine samples sit one texel apart, spanning 4 texels each way; at 2 they span 8
     * each way.
     */
    private float blurSize = 1f;

    public GaussianBlurFilter() {
        super();
        filters.add(new BlurPass(true));
        filters.add(new BlurPass(false));
    }

    /**
     * Makes no GL call; the value reaches the shaders in each pass's next onDrawArraysPre.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    /**
     * Inner class, so both passes read the enclosing filter's current blurSize.
     */
    private class BlurPass extends GPUImageFilter {
        private final boolean horizontal;
        private int texelWidthOffsetLocation;
        private int texelHeightOffsetLocation;

        BlurPass(boolean horizontal) {
            super(VERTEX_SHADER, FRAGMENT_SHADER);
            this.horizontal = horizontal;
        }

        @Override
        public void onInit() {
            super.onInit();
            // Looked up only after super.onInit, since getProgram has a program only from then.
            texelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
            texelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        }

        @Override
        protected void onDrawArraysPre() {
            // One texel of the output size times blurSize, along this pass's axis only.
            GLES20.glUniform1f(texelWidthOffsetLocation, horizontal ? blurSize / getOutputWidth() : 0f);
            // For the vertical pass with an output height of 1920 and blurSize 1, the step is
            // 1/1920 ≈ 0.00052, while the width offset stays 0.
            GLES20.glUniform1f(texelHeightOffsetLocation, horizontal ? 0f : blurSize / getOutputHeight());
        }
    }
}
