package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Mixes each pixel between its luminance grey and its colour by saturation (1 leaves it, 0 is grey).
 * A group holding one shader pass, drawn through the group frame buffer.
 */
public class FilterOasisSaturationFilter extends FilterOasisGroup {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float saturation;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n" +
            "}\n";

    private final OasisUniformFilter pass;

    public FilterOasisSaturationFilter() {
        this(new OasisUniformFilter(FRAGMENT_SHADER, new String[]{"saturation"}, new float[]{1f}));
    }

    private FilterOasisSaturationFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    public void setSaturation(float value) {
        pass.set("saturation", value);
    }
}
