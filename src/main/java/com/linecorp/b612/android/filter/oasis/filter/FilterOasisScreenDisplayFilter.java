/*
 * Draws one input texture as a four-vertex triangle strip into a stored viewport rectangle with a
 * pass-through shader pair, either to the current target (onDraw) or to the screen (drawToScreen).
 * Both entry points set the viewport and then share drawFrame, which may clear first and, on
 * screen draws, can blend an overlay texture on alternate frames. The overlay texture is created
 * in onInit and deleted in onDestroy, so draws are only valid between those two calls.
 */
package com.linecorp.b612.android.filter.oasis.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4;

import java.nio.FloatBuffer;

import unnamed.ResourceHolder;
import unnamed.GlProgramFactory;

public class FilterOasisScreenDisplayFilter extends GPUImageFilter {

    public interface BackgroundColorProvider {
        Vector4 getBackgroundColor();
    }

    /**
     * Chooses drawFrame's behaviour: SCREEN allows the overlay, OVERLAY skips the white or black
     * fallback clear, and RECORD re-selects texture unit 0 before unbinding.
     */
    enum DrawOn {
        BUFFER, SCREEN, RECORD, OVERLAY
    }

    /**
     * Shared instance that always returns the same all-zero Vector4, so drawFrame clears every
     * channel, alpha included, to zero.
     */
    public static final BackgroundColorProvider TRANSPARENT_BACKGROUND = new BackgroundColorProvider() {
        private final Vector4 color = new Vector4(0f, 0f, 0f, 0f);
        @Override
        public Vector4 getBackgroundColor() {
            return color;
        }
    };

    private volatile boolean preserveAlpha;
    private Rect viewport = new Rect();

    private boolean clearToWhite = false;
    private boolean clearToBlack = false;

    private BackgroundColorProvider backgroundProvider;

    private boolean showOverlay = false;
    /**
     * Incremented only by screen draws while showOverlay is set, because the && chain
     * short-circuits before the ++. A wrap past Integer.MAX_VALUE still alternates, since
     * Integer.MIN_VALUE % 2 is 0.
     */
    private int frameCounter = 0;
    private int overlayTexture = 0;
    private final ResourceHolder resourceHolder = new ResourceHolder();

    public FilterOasisScreenDisplayFilter(boolean preserveAlpha, BackgroundColorProvider backgroundProvider) {
        super(
            "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
            "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}"
        );
        this.preserveAlpha = preserveAlpha;
        this.backgroundProvider = backgroundProvider;
    }

    /**
     * Returns -1 when the filter is not initialized and 0 after drawing. The program is made
     * current before the pending tasks run, so those tasks run with it bound.
     */
    private int drawFrame(int texture, FloatBuffer mGLCubeBuffer, FloatBuffer mGLTextureBuffer, DrawOn drawOn) {
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return -1;
        }
        // A non-null provider color takes priority. Without a provider, white is checked before
        // black, so white wins if both flags are set.
        if (backgroundProvider != null && backgroundProvider.getBackgroundColor() != null) {
            Vector4 backgroundColor = backgroundProvider.getBackgroundColor();
            if (backgroundColor != null) {
                float[] v = backgroundColor.v;
                GLES20.glClearColor(v[0], v[1], v[2], v[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        } else if (drawOn != DrawOn.OVERLAY) {
            if (clearToWhite) {
                GLES20.glClearColor(1f, 1f, 1f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else if (clearToBlack) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }

        // Rewinding matters because glVertexAttribPointer reads from the buffer's current
        // position. Each vertex holds two floats, tightly packed.
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // On screen draws, blend the overlay texture on every other frame
        if (drawOn == DrawOn.SCREEN && showOverlay && frameCounter++ % 2 == 0) {
            drawOverlay();
        }
        // drawOverlay reuses the attribute arrays and sampler unit set up above, so it has to run
        // before these arrays are disabled.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        if (drawOn == DrawOn.RECORD) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return 0;
    }

    /**
     * Redraws the same quad with the overlay texture bound in place of the input. GL_ONE with
     * GL_ONE_MINUS_SRC_ALPHA composites it as premultiplied-alpha color over what is already
     * drawn.
     */
    private void drawOverlay() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public int drawToScreen(int texture, FloatBuffer vertexBuffer, FloatBuffer textureCoordinateBuffer) {
        GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
        return drawFrame(texture, vertexBuffer, textureCoordinateBuffer, DrawOn.SCREEN);
    }

    /**
     * Takes edges, not a size. For example, setViewport(0, 0, 1080, 1920) gives glViewport(0, 0,
     * 1080, 1920), and setViewport(100, 0, 1180, 1920) also yields a width of 1080.
     */
    public void setViewport(int left, int top, int right, int bottom) {
        viewport.set(left, top, right, bottom);
    }

    public void setViewportRect(Rect viewport) {
        this.viewport.set(viewport);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zeroing the handle afterwards keeps a later delete from naming a texture that is already
        // freed.
        GLES20Ex.glDeleteTextures(this, 1, new int[]{overlayTexture}, 0);
        overlayTexture = 0;
        resourceHolder.release();
    }

    @Override
    public int onDraw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureCoordinateBuffer) {
        int retval;
        GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());
        // Uses BUFFER, so this path never draws the overlay and keeps the normal clear rules.
        retval = drawFrame(texture, vertexBuffer, textureCoordinateBuffer, DrawOn.BUFFER);
        return retval;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Builds the overlay from a one-pixel ARGB_8888 bitmap, so the whole quad samples a single
        // color.
        overlayTexture = GlProgramFactory.createTexture(this, Bitmap.createBitmap(new int[]{0x40FFFFFF}, 1, 1, Bitmap.Config.ARGB_8888), 0, true);
    }

    /**
     * Keeps no alpha and clears nothing before drawing (no background provider).
     */
    public FilterOasisScreenDisplayFilter() {
        this(false, null);
    }
}
