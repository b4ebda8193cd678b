/*
 * onInit runs after the base program is built. It looks up the two uniforms, uploads the lookup
 * bitmap as a texture, marks the program ready and applies the stored intensity. onDestroy deletes
 * that texture and clears the flag, so a later setIntensity only stores its value until the next
 * init. Each draw binds the lookup texture to unit 3 before the arrays are drawn and unbinds it
 * afterwards.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

/**
 * Colour lookup through a 512x512 LUT bitmap of 8x8 tiles of 64x64 (blue picks the tile, two
 * neighbouring tiles are mixed; red and green the texel within it), mixed with the input by an
 * intensity from 0 (input unchanged) to 1 (full lookup, the default). Alpha is kept.
 */
public class LutFilter extends GPUImageFilter {
    /**
     * Worked example: blue 0.5 gives blueColor 31.5. Its floor, 31, picks tile row 3, column 7,
     * and its ceil, 32, picks row 4, column 0. The two lookups are mixed half and half. Within a
     * tile, the 0.5/512 offset and the span of 0.125 - 1/512 keep the sample on texel centres. Red
     * 0 lands on the centre of the tile's first texel and red 1 on the centre of its last, so
     * filtering never reads the neighbouring tile.
     */
    private static final String LUT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float blueColor = textureColor.b * 63.0;\n" +
            "\n" +
            "    highp vec2 quad1;\n" +
            "    quad1.y = floor(floor(blueColor) / 8.0);\n" +
            "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
            "    highp vec2 quad2;\n" +
            "    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
            "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
            "\n" +
            "    highp vec2 texPos1;\n" +
            "    texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n" +
            "    texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n" +
            "    highp vec2 texPos2;\n" +
            "    texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n" +
            "    texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n" +
            "\n" +
            "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
            "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
            "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
            "}";

    private final Bitmap bitmap;
    private int lookupTextureId = 0;
    private int lookupTextureLocation;
    private int intensityLocation;
    private float intensity = 1.0f;
    private boolean programReady = false;

    public LutFilter(Bitmap bitmap) {
        super(NO_FILTER_VERTEX_SHADER, LUT_FRAGMENT_SHADER);
        this.bitmap = bitmap;
    }

    @Override
    public void onInit() {
        super.onInit();
        lookupTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        lookupTextureId = GlProgramFactory.createTexture(this, bitmap, 0, false);
        programReady = true;
        setIntensity(intensity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlProgramFactory.deleteTexture(this, lookupTextureId);
        lookupTextureId = 0;
        programReady = false;
    }

    /**
     * Kept for the next init when the program is not built yet.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // Before onInit the uniform location is not yet looked up, so the value is only kept here.
        if (programReady) {
            setFloat(intensityLocation, intensity);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTextureId);
        // This 3 must match GL_TEXTURE3 above, or the shader samples whatever texture is bound to
        // another unit.
        GLES20.glUniform1i(lookupTextureLocation, 3);
    }

    @Override
    protected void onDrawArraysAfter() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unit 0 is made active again for the draws that follow.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
