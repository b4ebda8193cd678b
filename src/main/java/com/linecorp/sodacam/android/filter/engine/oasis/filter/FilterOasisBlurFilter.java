/*
 * Softens an image with a fixed nine-tap kernel that a FilterOasisGroup runs once along x and once
 * along y. The radius is kept in pixels and turned into a texture offset from the output size, so
 * both setBlurRadiusInPixels and onOutputSizeChanged refresh the offsets, and they can be called
 * in either order.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Gaussian blur in two passes (horizontal, then vertical), each a nine-tap kernel whose taps lie
 * radius output pixels apart; the group frame buffer carries the first pass to the second.
 */
public class FilterOasisBlurFilter extends FilterOasisGroup {

    /**
     * The weights sum to 1.0, so flat areas keep their brightness; a larger radius spreads the
     * same nine samples wider rather than adding samples.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidthOffset;\n" +
            "uniform highp float texelHeightOffset;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    lowp vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.18;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - step) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + step) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * step) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * step) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 3.0 * step) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 3.0 * step) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - 4.0 * step) * 0.05;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + 4.0 * step) * 0.05;\n" +
            "    gl_FragColor = sum;\n" +
            "}\n";

    private static final String[] NAMES = {"texelWidthOffset", "texelHeightOffset"};

    private final OasisUniformFilter horizontal;
    private final OasisUniformFilter vertical;
    /**
     * Kept in pixels so it still holds when the size changes; the default of 1 puts neighbouring
     * taps one pixel apart.
     */
    private float blurRadiusInPixels = 1.0f;

    public FilterOasisBlurFilter() {
        this(new OasisUniformFilter(FRAGMENT_SHADER, NAMES, new float[]{0f, 0f}),
                new OasisUniformFilter(FRAGMENT_SHADER, NAMES, new float[]{0f, 0f}));
    }

    /**
     * The same objects go to the group's pass list and to the fields, which lets updateOffsets
     * reach each pass.
     */
    private FilterOasisBlurFilter(OasisUniformFilter horizontal, OasisUniformFilter vertical) {
        super(OasisUniformFilter.passes(horizontal, vertical));
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    private void updateOffsets() {
        int width = getOutputWidth();
        int height = getOutputHeight();
        // Example: radius 2 on a 720-wide output gives 2/720 ≈ 0.0028, so the taps reach ±8
        // pixels. With no size yet, the offsets stay 0 and every tap reads the centre.
        if (width > 0 && height > 0) {
            horizontal.set("texelWidthOffset", blurRadiusInPixels / width);
            vertical.set("texelHeightOffset", blurRadiusInPixels / height);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateOffsets();
    }

    public void setBlurRadiusInPixels(float radius) {
        blurRadiusInPixels = radius;
        updateOffsets();
    }

    /**
     * Returns the pixel radius as it was set, not the texture offset.
     */
    public float getBlurRadiusInPixels() {
        return blurRadiusInPixels;
    }
}
