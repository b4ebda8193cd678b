package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;

/**
 * Builds the engine's GL programs and textures. The owner argument names who asked, for the error log.
 */
public final class GlProgramFactory {
    private static final String TAG = "GlProgramFactory";

    /**
     * A full-screen quad as a triangle strip, four floats (x, y, z, w) per vertex.
     */
    public static final float[] CUBE = {
            -1.f, -1.f, 0.f, 1.f,
            1.f, -1.f, 0.f, 1.f,
            -1.f, 1.f, 0.f, 1.f,
            1.f, 1.f, 0.f, 1.f
    };

    /**
     * A unit quad around the origin as a triangle strip, four floats (x, y, z, w) per vertex.
     */
    public static final float[] vertexCoords = {
            -.5f, -.5f, 0.f, 1.f,
            .5f, -.5f, 0.f, 1.f,
            -.5f, .5f, 0.f, 1.f,
            .5f, .5f, 0.f, 1.f
    };

    private GlProgramFactory() {
    }

    private static int loadShader(Object owner, int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, owner + " shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles and links the two shaders. 0 when either fails to compile or the link fails.
     */
    public static int createProgram(Object owner, String vertexShader, String fragmentShader) {
        int vertex = loadShader(owner, GLES20.GL_VERTEX_SHADER, vertexShader);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(owner, GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Log.e(TAG, owner + " link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int glCreateProgram(Object owner, String vertexShader, String fragmentShader) {
        return createProgram(owner, vertexShader, fragmentShader);
    }

    /**
     * Uploads bitmap into a new texture, or into textureId when it is not 0. The bitmap is recycled afterwards when
     * recycle is set.
     */
    public static int createTexture(Object owner, Bitmap bitmap, int textureId, boolean recycle) {
        int id = textureId;
        if (id == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            id = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return id;
    }

    /**
     * The bitmap as RGBA (ARGB_8888) pixels, turned by rotation degrees (0: as it is), for texImage2D; a bitmap that
     * is already so is returned itself.
     */
    public static Bitmap convertBitmap(Bitmap bitmap, int rotation) {
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (rotation % 360 == 0) {
            return rgba;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(rgba, 0, 0, rgba.getWidth(), rgba.getHeight(), matrix, true);
    }

    public static int loadTexture(Object owner, Bitmap bitmap, int textureId, boolean recycle) {
        return createTexture(owner, bitmap, textureId, recycle);
    }

    /**
     * Uploads width x height pixels of the given format (GL_ALPHA: one byte a pixel) into a new texture, or into
     * textureId when it is not 0.
     */
    public static int loadTexture(Object owner, Buffer pixels, int width, int height, int format, int textureId) {
        int id = textureId;
        if (id == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            id = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Rows of single bytes need no 4-byte alignment.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels);
        return id;
    }

    /**
     * Deletes the texture; 0 is no texture and is left alone.
     */
    public static void deleteTexture(Object owner, int textureId) {
        if (textureId == 0) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public static int loadTexture(Buffer pixels, int width, int height, int format, int textureId) {
        return loadTexture(null, pixels, width, height, format, textureId);
    }

    public static int loadTexture(Bitmap bitmap, int textureId) {
        return loadTexture(null, bitmap, textureId, false);
    }
    /**
     * Writes four corners as x,y pairs into out (8 floats), in the order given. With flipY the
     * two rows trade places: the third and fourth corners come first.
     */
    public static void fillQuad(float[] out, float x0, float y0, float x1, float y1,
                                float x2, float y2, float x3, float y3, boolean flipY) {
        if (flipY) {
            fillQuad(out, x2, y2, x3, y3, x0, y0, x1, y1, false);
            return;
        }
        out[0] = x0;
        out[1] = y0;
        out[2] = x1;
        out[3] = y1;
        out[4] = x2;
        out[5] = y2;
        out[6] = x3;
        out[7] = y3;
    }

    /**
     * Writes four vertices as x,y,z,w into out (16 floats), in the order given.
     */
    public static void fillVertices(float[] out, float x0, float y0, float z0, float w0,
                                    float x1, float y1, float z1, float w1,
                                    float x2, float y2, float z2, float w2,
                                    float x3, float y3, float z3, float w3) {
        out[0] = x0;
        out[1] = y0;
        out[2] = z0;
        out[3] = w0;
        out[4] = x1;
        out[5] = y1;
        out[6] = z1;
        out[7] = w1;
        out[8] = x2;
        out[9] = y2;
        out[10] = z2;
        out[11] = w2;
        out[12] = x3;
        out[13] = y3;
        out[14] = z3;
        out[15] = w3;
    }
}
