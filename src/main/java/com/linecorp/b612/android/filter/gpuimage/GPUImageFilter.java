package com.linecorp.b612.android.filter.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import unnamed.GlProgramFactory;

/**
 * One GL program that draws the input texture on a quad into whatever framebuffer is bound. The
 * default shaders copy the texture unchanged. init and destroy can be called repeatedly: onInit
 * runs once until the next destroy. A preFilter is initialized, sized and destroyed with this
 * filter; subclasses draw it where they need it.
 */
public class GPUImageFilter implements AbleToFilter, AbleToFilter.AwareOutputSize {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    protected final GPUImageFilter preFilter;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    private int outputWidth;
    private int outputHeight;
    private boolean initialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader, GPUImageFilter preFilter) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.preFilter = preFilter;
    }

    @Override
    public void init() {
        if (initialized) return;
        if (preFilter != null) {
            preFilter.init();
        }
        onInit();
        initialized = true;
        onInitialized();
    }

    /**
     * Builds the program and looks up the locations of the default attributes and sampler.
     */
    public void onInit() {
        mGLProgId = GlProgramFactory.createProgram(this, vertexShader, fragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    @Override
    public void destroy() {
        if (!initialized) return;
        initialized = false;
        GLES20Ex.glDeleteProgram(this, mGLProgId);
        mGLProgId = 0;
        onDestroy();
        if (preFilter != null) {
            preFilter.destroy();
        }
    }

    public void onDestroy() {
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        if (preFilter != null) {
            preFilter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public boolean needToDraw() {
        return true;
    }

    /**
     * Draws the texture on the quad of cubeBuffer (two floats per vertex) with the coordinates of
     * textureBuffer. Returns 0 once drawn, NO_DRAW before init.
     */
    @Override
    public int onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!initialized) {
            return NO_DRAW;
        }

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        if (textureId != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        onDrawArraysAfter();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 0;
    }

    /**
     * Called with the program in use and the input texture bound, just before the quad is drawn:
     * the place to set extra uniforms and textures.
     */
    protected void onDrawArraysPre() {
    }

    protected void onDrawArraysAfter() {
    }

    /**
     * Queues a task for the next draw, where the GL context is current.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return mGLProgId;
    }

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Sets a float uniform of this program; it takes effect at the next draw (via runOnDraw).
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(() -> GLES20.glUniform1f(location, floatValue));
    }

    /**
     * Sets a vec2 uniform from a point (x, y) of this program; it takes effect at the next draw.
     */
    protected void setPoint(final int location, final PointF point) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0));
    }

    /**
     * Sets a vec3 uniform (three floats) of this program; it takes effect at the next draw.
     */
    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform3fv(location, 1, arrayValue, 0));
    }

    /**
     * Runs once right after init has built the program, so subclasses can send their stored
     * uniform values.
     */
    public void onInitialized() {
    }
}
