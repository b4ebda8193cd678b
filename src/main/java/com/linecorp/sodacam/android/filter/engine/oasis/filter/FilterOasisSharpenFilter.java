/*
 * Sharpens edges in one shader pass held by a FilterOasisGroup. The vertex shader works out the
 * four neighbour coordinates and the two multipliers once per vertex, and the fragment shader only
 * samples and combines them. The neighbour step is one over the output width and height, which
 * onOutputSizeChanged sets.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Sharpens by the four-neighbour difference: centre times (1 + 4 s) minus the neighbours times s,
 * with s the sharpness (0 leaves the image as it is). The neighbours lie one output pixel away, so
 * the pass follows the output size. A group holding one shader pass.
 */
public class FilterOasisSharpenFilter extends FilterOasisGroup {

    /**
     * This pass needs its own vertex shader because the neighbour coordinates and the multipliers
     * are passed on as varyings; imageWidthFactor and imageHeightFactor are the size of one pixel
     * in texture units.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float imageWidthFactor;\n" +
            "uniform float imageHeightFactor;\n" +
            "uniform float sharpness;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying float centerMultiplier;\n" +
            "varying float edgeMultiplier;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
            "    vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n" +
            "    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n" +
            "    topTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n" +
            "    bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n" +
            "    centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
            "    edgeMultiplier = sharpness;\n" +
            "}\n";

    /**
     * Flat areas stay as they are because the multipliers cancel: with sharpness 0.5, a uniform
     * colour c gives 3c − 4 × 0.5c = c. A pixel brighter than its neighbours is pushed further up.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 leftTextureCoordinate;\n" +
            "varying highp vec2 rightTextureCoordinate;\n" +
            "varying highp vec2 topTextureCoordinate;\n" +
            "varying highp vec2 bottomTextureCoordinate;\n" +
            "varying highp float centerMultiplier;\n" +
            "varying highp float edgeMultiplier;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    mediump vec3 textureColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    mediump vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n" +
            "    mediump vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n" +
            "    mediump vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n" +
            "    mediump vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n" +
            "    gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier\n" +
            "        + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier\n" +
            "        + bottomTextureColor * edgeMultiplier)), texture2D(inputImageTexture, bottomTextureCoordinate).w);\n" +
            "}\n";

    private final OasisUniformFilter pass;

    public FilterOasisSharpenFilter() {
        // All three uniforms start at 0, so before a size arrives the neighbours coincide with the
        // centre, and with sharpness 0 the pass returns the input.
        this(new OasisUniformFilter(VERTEX_SHADER, FRAGMENT_SHADER,
                new String[]{"sharpness", "imageWidthFactor", "imageHeightFactor"}, new float[]{0f, 0f, 0f}));
    }

    /**
     * Takes the pass as an argument so that the group and the pass field share one object.
     */
    private FilterOasisSharpenFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // A zero size would make the step infinite, so the old step is kept until a real size
        // arrives. Example: 1080 × 1920 gives steps of about 0.00093 and 0.00052.
        if (width > 0 && height > 0) {
            pass.set("imageWidthFactor", 1.0f / width);
            pass.set("imageHeightFactor", 1.0f / height);
        }
    }

    /**
     * Can be called at any time: the value is stored in the pass and applied again after GL init.
     */
    public void setSharpeness(float sharpness) {
        pass.set("sharpness", sharpness);
    }
}
