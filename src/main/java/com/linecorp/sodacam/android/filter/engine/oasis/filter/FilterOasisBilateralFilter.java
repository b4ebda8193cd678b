/*
 * Smooths an image while keeping its edges, using one shader run twice by a FilterOasisGroup:
 * first along x, then along y, with the group frame buffer carrying the result between the two.
 * The step in texture units is texelSpacing divided by the output width or height, so it is
 * recomputed on every size change and on every parameter update.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Edge-preserving blur in two passes (horizontal, then vertical), each a nine-tap kernel whose taps
 * lie texelSpacing output pixels apart. A tap's weight falls with its colour distance from the
 * centre, scaled by distanceNormalize, so edges are kept while flat skin is smoothed.
 */
public class FilterOasisBilateralFilter extends FilterOasisGroup {

    /**
     * The base weights sum to 1.0 (0.18 + 2 × (0.15 + 0.12 + 0.09 + 0.05)), and dividing by
     * weightSum restores that total once some taps lose weight. Example: with factor 4, a tap 0.1
     * away in colour keeps 1 − 0.4 = 0.6 of its weight, and a tap 0.25 or more away counts for
     * nothing.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidthOffset;\n" +
            "uniform highp float texelHeightOffset;\n" +
            "uniform mediump float distanceNormalizationFactor;\n" +
            "lowp vec4 centralColor;\n" +
            "lowp float weightSum;\n" +
            "lowp vec4 tap(highp vec2 coordinate, lowp float weight)\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, coordinate);\n" +
            "    lowp float w = (1.0 - min(distance(centralColor, color) * distanceNormalizationFactor, 1.0)) * weight;\n" +
            "    weightSum += w;\n" +
            "    return color * w;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 delta = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    centralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    weightSum = 0.18;\n" +
            "    lowp vec4 sum = centralColor * 0.18;\n" +
            "    sum += tap(textureCoordinate - delta, 0.15);\n" +
            "    sum += tap(textureCoordinate + delta, 0.15);\n" +
            "    sum += tap(textureCoordinate - 2.0 * delta, 0.12);\n" +
            "    sum += tap(textureCoordinate + 2.0 * delta, 0.12);\n" +
            "    sum += tap(textureCoordinate - 3.0 * delta, 0.09);\n" +
            "    sum += tap(textureCoordinate + 3.0 * delta, 0.09);\n" +
            "    sum += tap(textureCoordinate - 4.0 * delta, 0.05);\n" +
            "    sum += tap(textureCoordinate + 4.0 * delta, 0.05);\n" +
            "    gl_FragColor = sum / weightSum;\n" +
            "}\n";

    private static final String[] NAMES = {"texelWidthOffset", "texelHeightOffset", "distanceNormalizationFactor"};

    private final OasisUniformFilter horizontal;
    private final OasisUniformFilter vertical;
    private float texelSpacing;

    public FilterOasisBilateralFilter(float texelSpacing, float distanceNormalize) {
        // Both passes start with zero offsets, so until a size arrives every tap reads the centre
        // and the output equals the input. Only texelWidthOffset is ever set on the horizontal
        // pass and only texelHeightOffset on the vertical one, which keeps each pass on one axis.
        this(new OasisUniformFilter(FRAGMENT_SHADER, NAMES, new float[]{0f, 0f, distanceNormalize}),
                new OasisUniformFilter(FRAGMENT_SHADER, NAMES, new float[]{0f, 0f, distanceNormalize}));
        this.texelSpacing = texelSpacing;
    }

    /**
     * The same two objects go to the group's pass list and to the fields, so later updates reach
     * the passes that actually draw.
     */
    private FilterOasisBilateralFilter(OasisUniformFilter horizontal, OasisUniformFilter vertical) {
        super(OasisUniformFilter.passes(horizontal, vertical));
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    private void updateOffsets() {
        int width = getOutputWidth();
        int height = getOutputHeight();
        // A zero size would give an infinite step, so the old offsets are kept instead. Example:
        // spacing 2 on a 1080-wide output gives 2/1080 ≈ 0.00185, so the taps reach ±8 pixels.
        if (width > 0 && height > 0) {
            horizontal.set("texelWidthOffset", texelSpacing / width);
            vertical.set("texelHeightOffset", texelSpacing / height);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateOffsets();
    }

    public void updateParameter(float texelSpacing, float distanceNormalize) {
        this.texelSpacing = texelSpacing;
        horizontal.set("distanceNormalizationFactor", distanceNormalize);
        vertical.set("distanceNormalizationFactor", distanceNormalize);
        updateOffsets();
    }
}
