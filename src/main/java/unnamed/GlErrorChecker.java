package unnamed;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs a pending GL error with the place that checked for it.
 */
public final class GlErrorChecker {
    private GlErrorChecker() {
    }

    public static void check(String where, int line) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GlErrorChecker", where + ":" + line + " GL error 0x" + Integer.toHexString(error));
        }
    }
}
