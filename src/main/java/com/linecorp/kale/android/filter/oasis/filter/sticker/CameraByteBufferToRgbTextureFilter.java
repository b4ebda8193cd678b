/*
 * Turns an NV21 camera frame into an RGB texture on the GPU. makeYUVTextures copies the frame into
 * a direct buffer and uploads it as a full-size luminance texture for Y and a half-size
 * luminance-alpha texture for interleaved VU. onDraw then runs a shader that samples both
 * textures, converts to RGB and renders a quad into an owned frame buffer, returning that buffer's
 * texture id. The quad's position is transformed by the face detection view model's camera matrix
 * combined with a crop scale. onDraw returns -1 until onInit has built the program and a frame has
 * been uploaded, and its viewport size comes from onOutputSizeChanged.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;
import com.linecorp.kuru.impl.FaceDetection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.GlResourceTracker;
import unnamed.GlUtils;
import unnamed.GroupFrameBuffer;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_LUMINANCE;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE1;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDisableVertexAttribArray;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.GLES20.glVertexAttribPointer;
import static android.opengl.GLES20.glViewport;

public class CameraByteBufferToRgbTextureFilter extends AbleToFilter.SafeFilter {

    /**
     * Set only at the end of onInit, once the program and all shader locations exist; onDraw
     * refuses to draw before that.
     */
    private boolean isInitialized = false;

    /**
     * Output size from onOutputSizeChanged, used as the viewport in onDraw; -1 until the first
     * size change.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    /**
     * Texture ids for the Y and VU planes; -1 means no texture, which makes onDraw return -1.
     */
    private int yTexture = -1;
    private int uvTexture = -1;

    public void setCropRatio(Pair<Float, Float> pair) {
        setCropRatio(pair.first, pair.second);
    }

    /**
     * Builds the crop matrix as a pure scale by the reciprocals, e.g. ratios 0.8 and 0.5 give
     * scales 1.25 and 2, so the quad grows past the viewport and its edges are cut off; z keeps
     * scale 1.
     */
    private void setCropRatio(float widthRatio, float heightRatio) {
        cropTransform.reset();
        cropTransform.postScale(1/widthRatio,1/heightRatio, 1.0f);
    }

    @NonNull
    private final FaceDetection.ViewModel faceDetectionViewModel;

    public CameraByteBufferToRgbTextureFilter(@NonNull FaceDetection.ViewModel faceDetectionViewModel) {
        this.faceDetectionViewModel = faceDetectionViewModel;
    }

    /**
     * Rebuilds the matrix on every call by copying the current camera transform and then applying
     * the crop scale with postConcat, so changes to either one take effect on the next draw.
     */
    private float[] getTransform() {
        faceDetectionViewModel.camTransform.copy(transformMatrix);
        transformMatrix.postConcat(cropTransform);
        return transformMatrix.getM();
    }

    private GLMatrix cropTransform = new GLMatrix();
    private GLMatrix transformMatrix = new GLMatrix();

    private ByteBuffer nv21TextureBuffer;
    /**
     * Frame size the NV21 buffer was last allocated for; the -1 start values force allocation on
     * the first frame.
     */
    private int camWidth = -1;
    private int camHeight = -1;


    private void initBuffer(int w, int h) {
        frameBuffer.setup(w, h);
    }

    private GroupFrameBuffer frameBuffer = new GroupFrameBuffer();

    public void bufferSizeChanged(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        initBuffer(width, height);
    }

    /**
     * A frame of w by h holds w*h Y bytes plus w*h/2 interleaved VU bytes, e.g. 640x480 gives
     * 307200 + 153600 = 460800.
     */
    public void makeYUVTextures(int camWidth, int camHeight, byte[] frame) {
        int yuvTextureSize = (int) (camWidth * camHeight * 1.5);
        // On a new frame size the old textures are deleted and the buffer is reallocated at the
        // new size.
        if (this.camWidth != camWidth || this.camHeight != camHeight) {
            GlUtils.deleteTexture(this, yTexture);
            GlUtils.deleteTexture(this, uvTexture);
            yTexture = -1;
            uvTexture = -1;
            byte[] rgbaBuf =  new byte[yuvTextureSize];

            nv21TextureBuffer = ByteBuffer.allocateDirect(yuvTextureSize).order(ByteOrder.nativeOrder());
            nv21TextureBuffer.put(rgbaBuf).position(0);

            this.camWidth = camWidth;
            this.camHeight = camHeight;
        }

        // Copies at most one frame's worth of bytes; a longer array is cut off, and a shorter one
        // leaves the rest of the buffer holding earlier data.
        final int length = frame.length > yuvTextureSize ? yuvTextureSize : frame.length;
        nv21TextureBuffer.put(frame, 0, length).position(0);

        yTexture = GlUtils.loadBufferTexture(nv21TextureBuffer, camWidth, camHeight, GL_LUMINANCE, yTexture);
        // the interleaved VU plane follows the Y plane
        nv21TextureBuffer.position(camWidth * camHeight);
        // Half width and half height because each VU pair covers a 2x2 block of Y pixels; with
        // luminance-alpha the first byte of each pair, V, lands in the luminance channel and U in
        // alpha, which is how the shader reads them.
        uvTexture = GlUtils.loadBufferTexture(nv21TextureBuffer, camWidth / 2, camHeight / 2, GLES20.GL_LUMINANCE_ALPHA, uvTexture);
        // Rewound so the next frame's put starts at the beginning of the buffer.
        nv21TextureBuffer.position(0);
    }

    private int progId;

    private int positionAttribute;
    private int textureCoordsAttribute;
    private int textureMatrixUniform;
    private int textureYUniform;
    private int textureUVUniform;

    @Override
    public boolean needToDraw() {
        return true;
    }

    @Override
    protected void onDestroy() {
        GlUtils.deleteTexture(this, yTexture);
        GlUtils.deleteTexture(this, uvTexture);

        GlResourceTracker.deleteProgram(this, progId);

        frameBuffer.release();
    }

    @Override
    public int onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!isInitialized || yTexture == -1 || uvTexture == -1)
            return -1;

        glViewport(0, 0, imageWidth, imageHeight);

        frameBuffer.bind();

        glUseProgram(progId);

        vertexBuffer.position(0);
        // Two floats per vertex, and the strip below draws four vertices, so both buffers must
        // hold at least eight floats.
        glVertexAttribPointer(positionAttribute, 2, GL_FLOAT, false, 0, vertexBuffer);
        glEnableVertexAttribArray(positionAttribute);

        textureBuffer.position(0);
        glVertexAttribPointer(textureCoordsAttribute, 2, GL_FLOAT, false, 0, textureBuffer);
        glEnableVertexAttribArray(textureCoordsAttribute);

        // Y goes on texture unit 0 and VU on unit 1, and each sampler uniform is set to its unit
        // index.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, yTexture);
        glUniform1i(textureYUniform, 0);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, uvTexture);
        glUniform1i(textureUVUniform, 1);


        // The matrix multiplies the vertex position in the vertex shader, so the camera and crop
        // transforms move the quad while the texture coordinates pass through unchanged.
        glUniformMatrix4fv(textureMatrixUniform, 1, false, getTransform(), 0);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(positionAttribute);
        glDisableVertexAttribArray(textureCoordsAttribute);

        int frameBufferTextureId = frameBuffer.unbindAndGetTextureId();
        // Unit 1 is still active here, so this unbinds the VU texture from that unit.
        glBindTexture(GL_TEXTURE_2D, 0);

        return frameBufferTextureId;
    }

    @Override
    protected void onInit() {
        // The attribute and uniform names looked up below must match the names in the two shader
        // strings.
        progId = GlUtils.createProgramCached(
                this,
                FILTER_BYPASS_VERTEX_SHADER,
                FILTER_NV21_TO_RGB_FRAGMENT_SHADER);

        textureCoordsAttribute = GLES20.glGetAttribLocation(progId, "inputTextureCoordinate");
        positionAttribute = GLES20.glGetAttribLocation(progId, "position");
        textureMatrixUniform = GLES20.glGetUniformLocation(progId, "u_textureMatrix");
        textureYUniform = GLES20.glGetUniformLocation(progId, "uTexPlaneY");
        textureUVUniform = GLES20.glGetUniformLocation(progId, "uTexPlaneUV");

        isInitialized = true;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        bufferSizeChanged(width, height);
    }

    public static final String FILTER_BYPASS_VERTEX_SHADER =
            ""
                    + "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + " \n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform mat4 u_textureMatrix;\n"
                    + " \n"
                    + "void main()\n"
                    + "{\n"
                    + "    gl_Position = u_textureMatrix*position;\n"
                    + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                    + "}";

    public static final String FILTER_NV21_TO_RGB_FRAGMENT_SHADER =
            "" +
                    "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "\n" +
                    "uniform sampler2D uTexPlaneY;\n" +
                    "uniform sampler2D uTexPlaneUV;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    float y, u, v, r, g, b;\n" +
                    "    y = texture2D(uTexPlaneY, textureCoordinate).r;\n" +
                    "    u = texture2D(uTexPlaneUV, textureCoordinate).a - 0.5;\n" +
                    "    v = texture2D(uTexPlaneUV, textureCoordinate).r - 0.5;\n" +
                    "    r = y + 1.370705 * v;\n" +
                    "    g = y - 0.337633 * u - 0.698001 * v;\n" +
                    "    b = y + 1.732446 * u;\n" +
                    "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                    "}\n";

}
