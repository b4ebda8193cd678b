/*
 * Provides OpenGL ES 2.0 helpers as a singleton: direct native-order buffers for vertex and index
 * data, small 2D vector math on flat float arrays, and readback of rendered pixels into ARGB_8888
 * bitmaps. Texture readback lazily creates one framebuffer through init, attaches the texture to
 * it, reads with the plain readback overload, then restores the binding that was active before.
 * Every GL call here needs a current context on the calling thread.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import unnamed.CameraConfigBuilder;

public enum  GLHelper {
    INSTANCE;

    public static final String TAG = "GLHelper";
    /**
     * Static and never reset here, so only the first GL error is sent through sendException and
     * later ones are only logged.
     */
    public static boolean sentNeloLog = false;

    public static final int BYTES_PER_FLOAT = 4;
    public static final short BYTES_PER_SHORT = 2;

    /**
     * Components per vector. Here vecId counts whole vectors, so in a VEC2 array vector 3 starts
     * at index 6.
     */
    public static int VEC2 = 2;
    public static int VEC3 = 3;
    public static int VEC4 = 4;




    public void clearGlStatus() {
        // While a buffer is bound to GL_ARRAY_BUFFER, glVertexAttribPointer treats its pointer as
        // an offset into that buffer, so unbinding lets later draws read client-side FloatBuffers
        // like the ones made here.
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public FloatBuffer createFloatBuffer(int n) {
        // GL reads Java buffers from direct, native-order memory. For example, n = 8 gives 32
        // bytes for four 2D vertices.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(n * GLHelper.BYTES_PER_FLOAT);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer ret = byteBuffer.asFloatBuffer();
        return ret;
    }

    public ShortBuffer createShortBuffer(short [] shorts) {

        // The put advances the position to the end, so it is reset to 0 afterward so that GL reads
        // from the first index.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(shorts.length * BYTES_PER_SHORT).order(ByteOrder.nativeOrder());
        ShortBuffer drawListBuffer = byteBuffer.asShortBuffer();
        ((Buffer) drawListBuffer.put(shorts)).position(0);
        return drawListBuffer;
    }



    int getGlValue(int glLocation) {
        int[] v = new int[]{0};
        GLES20.glGetIntegerv(glLocation, v, 0);
        return v[0];
    }

    /**
     * Holds the one framebuffer name shared by both texture readback overloads, and stays null
     * until init runs.
     */
    private int bufferId[] = null;

    /**
     * Runs at the start of each texture readback, and after the first call it returns at once, so
     * the same framebuffer is reused.
     */
    public void init() {
        if (bufferId != null) {
            return;
        }
        int[] t = new int[1];
        bufferId = t;
        GLES20.glGenFramebuffers(1, t, 0);
    }

    public float length(float x, float y) {
        return (float)Math.sqrt(x*x + y*y);
    }

    /**
     * Normalizes vector vecId in place. For example, vecId 1 reads indices 2 and 3, and (3, 4)
     * becomes (0.6, 0.8).
     */
    public void normalizeV2(float [] vec, int vecId) {
        float x = vec[VEC2 * vecId];
        float y = vec[VEC2 * vecId + 1];
        float l = length(x, y);
        vec[VEC2 * vecId] = x / l;
        vec[VEC2 * vecId + 1] = y / l;
    }

    public void setV2(float [] vec, PointF point, int vecId) {
        vec[VEC2 * vecId] = point.x;
        vec[VEC2 * vecId + 1] = point.y;
    }

    /**
     * Maps clip space -1..1 to 0..1 by changing the passed point and returning that same object.
     * For example, -1 gives 0 and 0.5 gives 0.75.
     */
    public PointF vertexToNormalized(PointF vertexPoint) {
        vertexPoint.x = (vertexPoint.x + 1) / 2;
        vertexPoint.y = (vertexPoint.y + 1) / 2;
        return vertexPoint;
    }

    /**
     * Applies the same mapping, scaled to pixels: with outputSize.x 1080, x 0.5 becomes 0.75 ×
     * 1080 = 810.
     */
    public PointF vertexToNormalized(PointF vertexPoint, PointF outputSize) {
        vertexPoint.x = (vertexPoint.x + 1) / 2 * outputSize.x;
        vertexPoint.y = (vertexPoint.y + 1) / 2 * outputSize.y;
        return vertexPoint;
    }




    /**
     * Reads from whatever framebuffer is currently bound.
     */
    public Bitmap buildBitmapFromGL(int x, int y, int outputWidth, int outputHeight) {
        // A zero or negative size yields a 1×1 bitmap, so callers still get a non-null result.
        if (outputWidth <= 0 || outputHeight <= 0) {
            return Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        }
        // Uses four bytes per RGBA pixel, so 1080×1920 needs 8,294,400 bytes.
        byte [] data = new byte[outputWidth * outputHeight * 4];
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // The GL_RGBA byte layout matches the memory layout that copyPixelsFromBuffer reads for
        // ARGB_8888.
        GLES20.glReadPixels(x, y, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);

        return bitmap;
    }



    /**
     * Each call fetches and clears a single pending error flag.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            if (!sentNeloLog) {
                CameraConfigBuilder.DEFAULT_SINK.sendException("[GLError]", msg);
                sentNeloLog = true;
            }
        }
    }

    public static boolean useShareEglContext() {
        return false;
    }

    /**
     * Reads from origin (0, 0) at the object's output size.
     */
    public Bitmap buildBitmapFromGL(AbleToFilter.AwareOutputSize awareOutputSize) {
        return buildBitmapFromGL(0, 0, awareOutputSize.getOutputWidth(), awareOutputSize.getOutputHeight());
    }

    public Bitmap buildBitmapFromGL(int textureId, AbleToFilter.AwareOutputSize awareOutputSize) {
        init();
        int old[] = new int[1];
        // Saves the caller's framebuffer binding so it can be put back at the end.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, old, 0);
        GLES20.glViewport(0, 0, awareOutputSize.getOutputWidth(), awareOutputSize.getOutputHeight());

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bufferId[0]);
        //                                                                              activated texture id
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        Bitmap bitmap = buildBitmapFromGL(awareOutputSize);
        // This leaves the caller's framebuffer bound and no 2D texture bound, while the texture
        // stays attached to the shared framebuffer until the next readback replaces it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, old[0]);
        return bitmap;

    }

    /**
     * Follows the same sequence as the AwareOutputSize overload, with an explicit width and
     * height.
     */
    public Bitmap buildBitmapFromGL(int textureId, int width, int height) {
        init();
        int old[] = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, old, 0);
        GLES20.glViewport(0, 0, width, height);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bufferId[0]);
//                                                                              activated texture id
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
       Bitmap bitmap =  buildBitmapFromGL(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, old[0]);
        return bitmap;
    }



}
