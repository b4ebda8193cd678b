/*
 * Helpers for OpenGL ES 2.0 shader programs and 2D textures. The program builders compile a vertex
 * and a fragment shader, link them, and return the program id, or 0 on any failure. The cached
 * variant allocates and frees the program through GlResourceTracker keyed by a caller object, and
 * it logs failures. The texture loaders take -1 to create and configure a new texture, or an
 * existing id to overwrite its pixels, and they return the id to use. All calls need a current GL
 * context on the calling thread.
 */
package unnamed;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.linecorp.kuru.utils.KuruLogging;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public abstract class GlUtils {
    /**
     * Four 2D corners of the -1..1 square, ordered so that a four-vertex triangle strip covers it.
     */
    public static final float[] QUAD_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Returns 0 if either shader fails to compile or the link fails; on a link failure the program
     * is first freed through GlResourceTracker under callerObj.
     */
    public static int createProgramCached(Object callerObj, String vertexSrc, String fragSrc) {
        int[] linkStatus = new int[1];

        int vertS = compileShader(vertexSrc, GL_VERTEX_SHADER);
        if (vertS == 0) {
            KuruLogging.K_LOG.warn("Vertex Shader Failed");
            return 0;
        }
        int fragS = compileShader(fragSrc, GL_FRAGMENT_SHADER);
        if (fragS == 0) {
            KuruLogging.K_LOG.warn("Fragment Shader Failed");
            return 0;
        }

        final int program = GlResourceTracker.createProgram(callerObj);
        glAttachShader(program, vertS);
        glAttachShader(program, fragS);
        glLinkProgram(program);

        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] <= 0) {
            final String log = glGetProgramInfoLog(program);
            KuruLogging.K_LOG.warn("Linking Failed - " + log);
            GlResourceTracker.deleteProgram(callerObj, program);
            return 0;
        }

        // The shaders are still attached, so glDeleteShader only flags them, and they are freed
        // together with the program.
        glDeleteShader(vertS);
        glDeleteShader(fragS);

        return program;
    }

    /**
     * Same steps as createProgramCached, but uses a plain glCreateProgram with no logging and no
     * tracker.
     */
    public static int createProgram(String vertexSrc, String fragSrc) {
        int[] linkStatus = new int[1];

        int vertS = compileShader(vertexSrc, GL_VERTEX_SHADER);
        if (vertS == 0) {
            return 0;
        }
        int fragS = compileShader(fragSrc, GL_FRAGMENT_SHADER);
        if (fragS == 0) {
            return 0;
        }

        final int program = glCreateProgram();
        glAttachShader(program, vertS);
        glAttachShader(program, fragS);
        glLinkProgram(program);

        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] <= 0) {
            return 0;
        }

        glDeleteShader(vertS);
        glDeleteShader(fragS);

        return program;
    }

    /**
     * Returns the new shader id, or 0 when GL_COMPILE_STATUS reports failure.
     */
    public static int compileShader(String src, int type) {
        int[] compileStatus = new int[1];
        int shader = glCreateShader(type);
        glShaderSource(shader, src);
        glCompileShader(shader);
        glGetShaderiv(shader, GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            glGetShaderInfoLog(shader);
            return 0;
        }

        return shader;
    }

    /**
     * @param recycle true - bitmap is recycled
     */
    public static int loadBitmapTexture(Bitmap bitmap, int textureId, boolean recycle) {
        final int[] texture = new int[1];
        if (textureId == -1) {
            glGenTextures(1, texture, 0);
            glBindTexture(GL_TEXTURE_2D, texture[0]);

            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            // 구한 텍스쳐로 붙이기
            glBindTexture(GL_TEXTURE_2D, textureId);
            GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bitmap);
            texture[0] = textureId;
        }

        // Recycling comes after the upload because GL has already copied the pixels.
        if (recycle) {
            bitmap.recycle();
        }
        return texture[0];
    }

    /**
     * Works like loadBitmapTexture but for raw bytes. gpuFormat serves as both the internal and
     * the pixel format with one unsigned byte per channel, so the buffer needs width × height ×
     * channels bytes; for example, 4 × 2 RGBA needs 32 bytes.
     */
    public static int loadBufferTexture(ByteBuffer buffer, int width, int height, int gpuFormat, int textureId) {
        final int[] texture = new int[1];
        if (textureId == -1) {
            glGenTextures(1, texture, 0);
            glBindTexture(GL_TEXTURE_2D, texture[0]);

            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D, 0, gpuFormat, width, height, 0, gpuFormat, GL_UNSIGNED_BYTE, buffer);
        } else {
            // 구한 텍스쳐로 붙이기
            glBindTexture(GL_TEXTURE_2D, textureId);
            glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height, gpuFormat, GL_UNSIGNED_BYTE, buffer);
            texture[0] = textureId;
        }
        return texture[0];
    }

    /**
     * Uploads RGBA pixels sized by the camera preview, with one int per pixel, so a 640 × 480
     * preview needs 307200 ints.
     */
    public static int loadPreviewTexture(IntBuffer buffer, Camera.Size previewSize, int textureId) {
        final int[] texture = new int[1];
        if (textureId == -1) {
            glGenTextures(1, texture, 0);
            glBindTexture(GL_TEXTURE_2D, texture[0]);

            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, previewSize.width, previewSize.height, 0, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
        } else {
            // 구한 텍스쳐로 붙이기
            glBindTexture(GL_TEXTURE_2D, textureId);
            glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, previewSize.width, previewSize.height, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
            texture[0] = textureId;
        }
        return texture[0];
    }

    /**
     * -1 counts as no texture and is ignored; any other id is freed through GlResourceTracker
     * under callerObj.
     */
    public static void deleteTexture(Object callerObj, int textureId) {
        if (textureId == -1) return;
        int[] textures = new int[1];
        textures[0] = textureId;
        GlResourceTracker.deleteTextures(callerObj, 1, textures, 0);
    }
}
