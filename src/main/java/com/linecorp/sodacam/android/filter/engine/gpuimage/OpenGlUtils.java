package com.linecorp.sodacam.android.filter.engine.gpuimage;

import unnamed.GlProgramFactory;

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
        return GlProgramFactory.loadTexture(null, data, width, height, format, usedTexId == NO_TEXTURE ? 0 : usedTexId);
    }
}
