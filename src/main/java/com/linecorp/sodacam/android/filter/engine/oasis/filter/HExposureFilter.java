package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Brightens or darkens by exposure stops: the colour times 2^exposure (0 leaves it as it is).
 * A group holding one shader pass, drawn through the group frame buffer.
 */
public class HExposureFilter extends FilterOasisGroup {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float exposure;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n" +
            "}\n";

    private final OasisUniformFilter pass;

    public HExposureFilter() {
        this(new OasisUniformFilter(FRAGMENT_SHADER, new String[]{"exposure"}, new float[]{0f}));
    }

    private HExposureFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    public void setExposure(float value) {
        pass.set("exposure", value);
    }
}
