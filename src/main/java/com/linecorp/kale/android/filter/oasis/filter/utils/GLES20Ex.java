package com.linecorp.kale.android.filter.oasis.filter.utils;

import android.opengl.GLES20;

/**
 * GL calls made on behalf of an owner filter.
 */
public final class GLES20Ex {
    private GLES20Ex() {
    }

    /**
     * Deletes the program; 0 is no program and is left alone.
     */
    public static void glDeleteProgram(Object owner, int program) {
        if (program == 0) {
            return;
        }
        GLES20.glDeleteProgram(program);
    }

    public static void glGenTextures(Object owner, int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
    }

    public static void glDeleteTextures(Object owner, int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
    }
}
