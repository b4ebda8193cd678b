/*
 * Blends an original image with a blurred copy on the GPU, limited by a hue and brightness mask
 * computed per pixel from the original. The caller stores the blurred texture in
 * filterSourceTexture2 before each draw; onDrawArraysPre binds it to texture unit 3 and
 * onDrawArraysAfter unbinds it. onInit looks up every uniform, subscribes to the shared static
 * opacity value so changes reach blurOpacity, and writes seven fixed factor values.
 * onOutputSizeChanged feeds the output size to the vertex shader, and onDestroy releases the
 * opacity subscription.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import unnamed.Callback;
import unnamed.ObservableValue;
import unnamed.SodaUtils;

public class SkinSmoothProcessFilter extends GPUImageFilter {
    /**
     * The number of factorN uniforms in the fragment shader; factorUniforms is sized by it.
     */
    static final int MAX_FACTOR = 7;
    /**
     * Passes vertex positions through unchanged and forwards the texture coordinate to the
     * fragment shader.
     */
    private static final String VERTEX_SHADER = ""
            + " \n"
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + " \n"
            + "uniform vec2 inputTextureSize;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinateUpscale;\n"
            + "varying vec2 textureScale;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureScale = 1.0 / inputTextureSize;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinateUpscale = inputTextureCoordinate.xy * inputTextureSize;\n"
            + "}";

    /**
     * Shared by all instances and sent as blurOpacity; 0.06 means at most 6 percent of the blurred
     * color replaces the adjusted color, and only where the mask is fully open.
     */
    public static ObservableValue<Float> opacity = ObservableValue.create(0.06f);
    HandySubscription subscription = new HandySubscription();
    /**
     * Texture id of the blurred input; it must be assigned before each draw, because
     * onDrawArraysPre binds whatever value it holds.
     */
    public int filterSourceTexture2;
    private int inputTextureSizeUniform;
    public int inputImageTexture2Uniform;
    private int opacityUniform;
    private int[] factorUniforms = new int[MAX_FACTOR];
    private int filterOpacityUniform;
    /**
     * Stays 1, which is at or above the shader's 0.999 cutoff, so the shader writes the blended
     * color without mixing it back toward the original.
     */
    private float filterOpacity = 1;

    @Override
    public void onDestroy() {
        subscription.release();
    }

    @Override
    protected void onDrawArraysAfter() {
        // Unbinds the second texture from unit 3 and makes GL_TEXTURE0 (33984) active again, so
        // later binds do not land on unit 3.
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, 0);
        GLES20.glActiveTexture(33984);
    }

    @Override
    protected void onDrawArraysPre() {
        // 33987 is GL_TEXTURE3 and 3553 is GL_TEXTURE_2D; the sampler uniform is set to 3 to match
        // that unit.
        GLES20.glActiveTexture(33987);
        GLES20.glBindTexture(3553, filterSourceTexture2);
        GLES20.glUniform1i(inputImageTexture2Uniform, 3);
        GLES20.glUniform1f(filterOpacityUniform, filterOpacity);
    }

    @Override
    public void onInit() {
        super.onInit();
        inputTextureSizeUniform = GLES20.glGetUniformLocation(mGLProgId, "inputTextureSize");
        inputImageTexture2Uniform = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        opacityUniform = GLES20.glGetUniformLocation(mGLProgId, "blurOpacity");
        for (int i = 0; i < factorUniforms.length; i++) {
            // Builds the names factor1 to factor7, since the loop index starts at 0 but the shader
            // names start at 1.
            factorUniforms[i] = GLES20.glGetUniformLocation(mGLProgId, SodaUtils.newBuilder("factor").append(i+1).toString());
        }
        filterOpacityUniform = GLES20.glGetUniformLocation(mGLProgId, "filterOpacity");

        // Each later change to the shared opacity value is written to blurOpacity for this
        // program.
        subscription.add(opacity.observe(new Callback<Float>() {
            @Override
            public void call(Float opacity) {
                setFloat(opacityUniform, opacity);
            }
        }));
        subscription.add(opacity.observeCurrent());
        // factor1 scales the brightening weight, and factor2 and factor3 are the brightness and
        // contrast of the brightened color. factor4 scales the darkening weight, and factor5 and
        // factor6 are the brightness and contrast of the darkened color. factor7 at 1.0 reaches
        // the 0.999 cutoff, so the shader skips its extra mix.
        setFloat(factorUniforms[0], 2f);
        setFloat(factorUniforms[1], 1.17f);
        setFloat(factorUniforms[2], 1.125f);
        setFloat(factorUniforms[3], 0.8f);
        setFloat(factorUniforms[4], 0.8f);
        setFloat(factorUniforms[5], 0.8f);
        setFloat(factorUniforms[6], 1.0f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The size becomes inputTextureSize, e.g. a 1080 by 1920 output gives (1080, 1920).
        setPoint(inputTextureSizeUniform, new PointF(width, height));
    }

    public SkinSmoothProcessFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Converts the original pixel to HSV and builds a mask, opacityLimit: it is 0 for hue 0.18 to
     * 0.89 or value at most 0.2, ramps linearly across hue 0.16 to 0.18, hue 0.89 to 0.91 and
     * value 0.2 to 0.3, and is 1 otherwise; a closed mask returns the original color. Otherwise
     * the shader brightens by how much the blur exceeds the original, darkens by how much the
     * original exceeds the blur, then mixes in the blur by blurOpacity times the mask. Example:
     * hue 0.1 and value 0.25 give a mask of 1 - 0.05 / 0.1 = 0.5.
     */
    public static final String FRAGMENT_SHADER = ""
            + " \n"
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinateUpscale;\n"
            + "varying highp vec2 textureScale;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp float blurOpacity;\n"
            + "uniform lowp float factor1;\n"
            + "uniform lowp float factor2;\n"
            + "uniform lowp float factor3;\n"
            + "uniform lowp float factor4;\n"
            + "uniform lowp float factor5;\n"
            + "uniform lowp float factor6;\n"
            + "uniform lowp float factor7;\n"
            + "uniform lowp float filterOpacity;\n"
            + ""
            + "lowp vec3 rgb2hsv(lowp vec3 c) {\n"
            + "\tlowp vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n"
            + "\thighp vec4 p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));\n"
            + "\thighp vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n"
            + "\thighp float d = q.x - min(q.w, q.y);\n"
            + "\thighp float e = 1.0e-10;\n"
            + "\tlowp vec3 hsv = vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), d / (q.x + e), q.x);\n"
            + "\treturn hsv;\n"
            + "}\n"
            + "lowp vec3 ContrastSaturationBrightness(lowp vec3 color, lowp float brt, lowp float sat, lowp float con)\n"
            + "{\n"
            + "\tconst lowp float AvgLumR = 0.5;\n"
            + "\tconst lowp float AvgLumG = 0.5;\n"
            + "\tconst lowp float AvgLumB = 0.5;\n"
            + "\tconst lowp vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);\n"
            + "\tlowp vec3 AvgLumin = vec3(AvgLumR, AvgLumG, AvgLumB);\n"
            + "\tlowp vec3 brtColor = color * brt;\n"
            + "\tlowp vec3 intensity = vec3(dot(brtColor, LumCoeff));\n"
            + "\tlowp vec3 satColor = mix(intensity, brtColor, sat);\n"
            + "\tlowp vec3 conColor = mix(AvgLumin, satColor, con);\n"
            + "\treturn conColor;\n"
            + "}\n"
            + "void main() {\n"
            + "\tlowp vec4 inputColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "\tlowp vec3 hsv = rgb2hsv(inputColor.rgb);\n"
            + "\tlowp float opacityLimit = 1.0;\n"
            + "\tif ((0.18 <= hsv.x && hsv.x <= 0.89) || hsv.z <= 0.2)\n"
            + "\t{\n"
            + "\t\topacityLimit = 0.0;\n"
            + "\t}\n"
            + "\tif (0.16 < hsv.x && hsv.x < 0.18)\n"
            + "\t{\n"
            + "\t\topacityLimit = min(opacityLimit, (0.18 - hsv.x) / 0.02);\n"
            + "\t}\n"
            + "\tif (0.89 < hsv.x && hsv.x < 0.91)\n"
            + "\t{\n"
            + "\t\topacityLimit = min(opacityLimit, 1.0 - (0.91 - hsv.x) / 0.02);\n"
            + "\t}\n"
            + "\tif (0.2 < hsv.z && hsv.z < 0.3)\n"
            + "\t{\n"
            + "\t\topacityLimit = min(opacityLimit, 1.0 - (0.3 - hsv.z) / 0.1);\n"
            + "\t}\n"
            + "\tif (opacityLimit == 0.0)\n"
            + "\t{\n"
            + "\t\t\tgl_FragColor = inputColor;\n"
            + "\t\treturn;\n"
            + "\t}\n"
            + "\tlowp vec4 blurColor = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "\topacityLimit = blurOpacity * opacityLimit;\n"
            + "\tlowp float cDistance = distance(vec3(0.0, 0.0, 0.0), max(blurColor.rgb - inputColor.rgb, 0.0)) * factor1;\n"
            + "\tlowp vec3 brightColor = ContrastSaturationBrightness(inputColor.rgb, factor2, 1.0, factor3);\n"
            + "\tlowp vec3 mix11Color = mix(inputColor.rgb, brightColor.rgb, cDistance);\n"
            + "\tlowp float dDistance = distance(vec3(0.0, 0.0, 0.0), max(inputColor.rgb-blurColor.rgb, 0.0)) * factor4;\n"
            + "\tlowp vec3 darkColor = ContrastSaturationBrightness(inputColor.rgb, factor5, 1.0, factor6);\n"
            + "\tlowp vec3 mix115Color = mix(mix11Color.rgb, darkColor.rgb, dDistance);\n"
            + "\tlowp vec3 mix12Color;\n"
            + "\tif (factor7 < 0.999)\n"
            + "\t{\n"
            + "\t\tlowp vec3 mix116Color = mix(inputColor.rgb, mix115Color.rgb, factor7);\n"
            + "\t\tmix12Color = mix(mix116Color.rgb, blurColor.rgb, opacityLimit);\n"
            + "\t}\n"
            + "\telse\n"
            + "\t{\n"
            + "\t\tmix12Color = mix(mix115Color.rgb, blurColor.rgb, opacityLimit);\n"
            + "\t}\n"
            + "\tif (filterOpacity < 0.999) {\n"
            + "\t\tgl_FragColor = vec4(mix(inputColor.rgb, mix12Color.rgb, filterOpacity), 1.0);\n"
            + "\t} else {\n"
            + "\t\tgl_FragColor = vec4(mix12Color.rgb, 1.0);\n"
            + "\t}\n"
            + "}\n";
}
