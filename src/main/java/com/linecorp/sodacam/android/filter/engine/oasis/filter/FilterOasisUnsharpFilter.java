/*
 * Sharpens by pushing each pixel away from the mean of its eight neighbours, taken from a box of
 * ±blurSize pixels, in one pass held by a FilterOasisGroup. The pixel size in texture units comes
 * from onOutputSizeChanged.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Unsharp mask in one pass: the colour plus intensity times its difference from a blur of the
 * eight neighbours at blurSize output pixels. A group holding one shader pass.
 */
public class FilterOasisUnsharpFilter extends FilterOasisGroup {

    /**
     * With intensity above 1, mix extrapolates past the sharp colour: intensity 1.5 gives 1.5 ×
     * sharp − 0.5 × blurred, which equals sharp wherever the area is flat.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "uniform highp float blurSize;\n" +
            "uniform highp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 dx = vec2(texelWidth * blurSize, 0.0);\n" +
            "    highp vec2 dy = vec2(0.0, texelHeight * blurSize);\n" +
            "    lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 blurredImageColor = (\n" +
            "        texture2D(inputImageTexture, textureCoordinate - dx).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate + dx).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate - dy).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate + dy).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate - dx - dy).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate + dx - dy).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate - dx + dy).rgb +\n" +
            "        texture2D(inputImageTexture, textureCoordinate + dx + dy).rgb) / 8.0;\n" +
            "    gl_FragColor = vec4(sharpImageColor.rgb * intensity + blurredImageColor * (1.0 - intensity), sharpImageColor.a);\n" +
            "}\n";

    private final OasisUniformFilter pass;

    public FilterOasisUnsharpFilter(float blurSize, float intensity) {
        // The shader's intensity is 1 plus the given amount, so an amount of 0 leaves the image
        // unchanged and 0.5 becomes 1.5.
        this(new OasisUniformFilter(FRAGMENT_SHADER,
                new String[]{"blurSize", "intensity", "texelWidth", "texelHeight"},
                new float[]{blurSize, 1.0f + intensity, 0f, 0f}));
    }

    private FilterOasisUnsharpFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The texel sizes start at 0, so until a size arrives all eight samples read the centre
        // and the output equals the input; a zero size is skipped because it would give an
        // infinite step.
        if (width > 0 && height > 0) {
            pass.set("texelWidth", 1.0f / width);
            pass.set("texelHeight", 1.0f / height);
        }
    }
}
