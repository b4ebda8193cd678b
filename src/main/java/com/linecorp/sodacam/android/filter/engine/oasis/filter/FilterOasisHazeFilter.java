package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Fades the image (the editor's fade tool): lifts the colours toward white by an amount that
 * starts at distance and changes by slope from top to bottom. 0 and 0 leave the image as it is.
 * A group holding one shader pass.
 */
public class FilterOasisHazeFilter extends FilterOasisGroup {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float distance;\n" +
            "uniform highp float slope;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = vec4(1.0);\n" +
            "    highp float d = textureCoordinate.y * slope + distance;\n" +
            "    highp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    c = (c - d * color) / (1.0 - d);\n" +
            "    gl_FragColor = c;\n" +
            "}\n";

    private final OasisUniformFilter pass;

    public FilterOasisHazeFilter() {
        this(new OasisUniformFilter(FRAGMENT_SHADER, new String[]{"distance", "slope"}, new float[]{0f, 0f}));
    }

    private FilterOasisHazeFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    public void setDistance(float distance) {
        pass.set("distance", distance);
    }

    public void setSlope(float slope) {
        pass.set("slope", slope);
    }
}
