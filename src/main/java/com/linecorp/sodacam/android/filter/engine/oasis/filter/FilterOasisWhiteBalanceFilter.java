/*
 * Shifts colour temperature in one pass held by a FilterOasisGroup. The shader blends each pixel
 * with an overlay of a warm colour, and setTemperature turns kelvin into the blend factor through
 * mixOf, keeping the kelvin value for getTemperature.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter;

/**
 * Warms or cools the image (the editor's warmth tool) by a colour temperature in kelvin; 5000 K
 * leaves it as it is, lower is cooler, higher warmer. A group holding one shader pass.
 */
public class FilterOasisWhiteBalanceFilter extends FilterOasisGroup {

    public static final float NEUTRAL_TEMPERATURE = 5000f;

    /**
     * A factor above 0 moves toward the overlay, which raises red and removes blue. A negative
     * factor extrapolates the other way, lowering red and raising blue.
     */
    private static final String FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform lowp float temperature;\n" +
            "uniform lowp float tint;\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump vec3 yiq = RGBtoYIQ * source.rgb;\n" +
            "    yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);\n" +
            "    lowp vec3 rgb = YIQtoRGB * yiq;\n" +
            "    lowp vec3 processed = vec3(\n" +
            "        (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),\n" +
            "        (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
            "        (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
            "    gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n" +
            "}\n";

    private final OasisUniformFilter pass;
    /**
     * Holds kelvin, while the uniform holds mixOf of it; the uniform's starting value of 0 equals
     * mixOf(5000), so the two agree before the first set.
     */
    private float temperature = NEUTRAL_TEMPERATURE;

    public FilterOasisWhiteBalanceFilter() {
        this(new OasisUniformFilter(FRAGMENT_SHADER, new String[]{"temperature", "tint"}, new float[]{0f, 0f}));
    }

    private FilterOasisWhiteBalanceFilter(OasisUniformFilter pass) {
        super(OasisUniformFilter.passes(pass));
        this.pass = pass;
    }

    /** The shader's mix factor: 0 at 5000 K, toward the warm filter above it, away below it. */
    static float mixOf(float kelvin) {
        // Cooling is steeper than warming: 4000 K gives 0.0004 × −1000 = −0.4, while 6000 K gives
        // 0.00006 × 1000 = 0.06 and 10000 K gives 0.3.
        return kelvin < NEUTRAL_TEMPERATURE
                ? 0.0004f * (kelvin - NEUTRAL_TEMPERATURE)
                : 0.00006f * (kelvin - NEUTRAL_TEMPERATURE);
    }

    public void setTemperature(float kelvin) {
        temperature = kelvin;
        pass.set("temperature", mixOf(kelvin));
    }

    /**
     * Returns the kelvin value as it was set, not the blend factor.
     */
    public float getTemperature() {
        return temperature;
    }
}
