package com.linecorp.sodacam.android.filter.engine.gpuimage;

import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * GL helpers of the gpuimage filters: the full-screen quad and texture upload.
 */
public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;

    /**
     * A full-screen quad as a triangle strip, two floats (x, y) per vertex.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Uploads width x height pixels of the given format into a new texture when usedTexId is
     * NO_TEXTURE, else into usedTexId; returns the texture id.
     */
    public static int loadTexture(Buffer data, int width, int height, int format, int usedTexId) {
        int id = usedTexId;
        if (id == NO_TEXTURE) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            id = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        return id;
    }
}
