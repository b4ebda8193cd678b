package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Stretches the colours away from mid grey by contrast (1 leaves them as they are).
 * A group holding one shader pass, drawn through the group frame buffer.
 */
public class HContrastFilter extends FilterOasisGroup {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
            "}\n";

    private final OasisUniformFilter pass;

    public HContrastFilter() {
        this(new OasisUniformFilter(FRAGMENT_SHADER, new String[]{"contrast"}, new float[]{1f}));
    }

    private HContrastFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    public void setContrast(float value) {
        pass.set("contrast", value);
    }
}
