/*
 * Wraps GLES20 calls that create, generate and delete programs, textures and framebuffers,
 * reporting each one to LeakDebug under an owner object so allocations and releases can be
 * matched. A program is counted only when glCreateProgram returns a nonzero handle, and deleting
 * handle 0 does nothing.
 */
package unnamed;

import android.opengl.GLES20;

import com.linecorp.sodacam.android.filter.engine.gpuimage.util.LeakDebug;

public abstract class GlResourceTracker {

    public static int createProgram(Object owner) {
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            LeakDebug.INTANCE.increaseProgram(owner);
        }
        return program;
    }

    public static void deleteProgram(Object owner, int program) {
        if (program == 0) return;
        GLES20.glDeleteProgram(program);
        LeakDebug.INTANCE.releaesProgram(owner);
    }

    public static void deleteTextures(Object owner, int n, int[] textures, int offset) {
        // A one-element array already marked -1 by an earlier delete returns here, so it is not
        // released or counted twice. After a delete the whole array is reset to -1, not just the n
        // entries from offset.
        if (n == 1 && textures[0] == -1) {
            return;
        }
        GLES20.glDeleteTextures(n, textures, offset);
        LeakDebug.INTANCE.releaseTexture(owner, n, textures);
        for (int i = 0; i < textures.length; i++) {
            textures[i] = -1; //reset texture ids to the invalid marker
        }
    }

    public static void genFramebuffers(Object owner, int n, int[] framebuffers, int offset) {
        GLES20.glGenFramebuffers(n, framebuffers, offset);
        LeakDebug.INTANCE.increaseFrameBuffer(owner, n);
    }

    public static void deleteFramebuffers(Object owner, int n, int[] framebuffers, int offset) {
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
        LeakDebug.INTANCE.releaseFrameBuffer(owner, n);
    }

    public static void genTextures(Object owner, int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
        LeakDebug.INTANCE.increaseTexture(owner, n);
    }
}
