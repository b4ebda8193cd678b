/*
 * Draws a background-blurred preview: a copy of the input is downsampled and Gaussian-blurred four
 * times, then stretched to fill the output, and the sharp preview texture is drawn on top, shrunk
 * to 70% around the centre. makeBlurTexture ping-pongs the blur between two small frame buffers
 * that are created in onInit and sized in onOutputSizeChanged, so those two must run in that order
 * before any draw. The four-argument onDraw renders into groupFrameBuffer and returns its texture.
 * The three-argument onDraw blurs the engine's scale input texture and draws into whatever
 * framebuffer was bound on entry. Both paths skip drawing during a reduction section and record
 * whether a preview was drawn in the shared preview draw info.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker.effect;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kuru.KuruEngineParam;
import com.linecorp.kuru.impl.GroupFrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.GaussianBlurFilter;
import unnamed.TextureCoordinates;
import unnamed.TraceLog;

public class FilterOasisBlurPreviewScaleFilter extends FilterOasisEffectFilter {

    /**
     * Static and not final, yet changing it later leaves the vertex arrays unchanged, because they
     * compute their values from it when the class loads or when an instance is built.
     */
    private static float BG_PREVIEW_SCALE_FACTOR = 0.7f;
    /**
     * Preview quad for a square collage rect: x spans ±0.7 but y only ±0.525 (0.7 × 0.75). It
     * pairs with the texture coordinates built in loadBuffer, which sample only the middle 3/4 of
     * the texture's height. Each vertex is x, y, z, w, in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    private static final float[] squareVertexData = new float[] {
            -1.f * BG_PREVIEW_SCALE_FACTOR,  -1.f * BG_PREVIEW_SCALE_FACTOR * 0.75f, 0.f, 1.f,
            1.f * BG_PREVIEW_SCALE_FACTOR, -1.f * BG_PREVIEW_SCALE_FACTOR * 0.75f,  0.f, 1.f,
            -1.f * BG_PREVIEW_SCALE_FACTOR, 1.f * BG_PREVIEW_SCALE_FACTOR * 0.75f,  0.f, 1.f,
            1.f * BG_PREVIEW_SCALE_FACTOR, 1.f * BG_PREVIEW_SCALE_FACTOR * 0.75f,  0.f, 1.f
    };

    /**
     * Divisor for the blur buffer size: at 20, a 1080×1920 output gives 54×96 blur buffers, so
     * each blur pass runs on far fewer pixels.
     */
    private float gaussianScaleFactor = 20f;

    /**
     * Full-screen quad in clip space, used to stretch the blurred texture over the whole output.
     */
    private final float[] blurVertexData = new float[]{
            -1.f, -1.f, 0.f, 1.f,
            1.f, -1.f, 0.f, 1.f,
            -1.f, 1.f, 0.f, 1.f,
            1.f, 1.f, 0.f, 1.f
    };

    /**
     * Same quad shrunk to 70% on both axes and centred, so the sharp preview leaves a border of
     * blur 15% of the width and height on each side.
     */
    private final float[] previewScaleVertexData = new float[] {
            -1.f * BG_PREVIEW_SCALE_FACTOR, -1.f * BG_PREVIEW_SCALE_FACTOR, 0.f, 1.f,
            1.f * BG_PREVIEW_SCALE_FACTOR, -1.f * BG_PREVIEW_SCALE_FACTOR, 0.f, 1.f,
            -1.f * BG_PREVIEW_SCALE_FACTOR, 1.f * BG_PREVIEW_SCALE_FACTOR, 0.f, 1.f,
            1.f * BG_PREVIEW_SCALE_FACTOR, 1.f * BG_PREVIEW_SCALE_FACTOR, 0.f, 1.f
    };

    private FloatBuffer blurVertexBuffer;
    private FloatBuffer previewScaleVertexBuffer;
    /**
     * Shared engine state: it supplies the scale input texture, the collage rect, the engine
     * wrapper and the event listener, and holds the preview draw info this filter writes.
     */
    private final KuruEngineParam filterOasisParam;

    private FloatBuffer squareScreenVertexBuffer;

    private FloatBuffer squareScreenTextureBuffer;

    private final GaussianBlurFilter gaussianBlurFilter;
    /**
     * Pass-through drawer used for both the stretched blur and the scaled preview; it and the blur
     * filter are both added to the group's filter list in the constructor.
     */
    private final BuiltInTransformFilter transformFilter;

    /**
     * Ping-pong targets for the blur passes, sized to the output divided by gaussianScaleFactor.
     */
    private GroupFrameBuffer blurFrameBuffer;
    private GroupFrameBuffer blurFrameBufferPass2;

    /**
     * Textures written by the latest pass into each blur buffer, kept as fields so makeBlurTexture
     * can feed one pass's output into the next.
     */
    private int blurTexID = 0;
    private int blurTexIDPass2 = 0;

    /**
     * Blurs inputTextureID, then draws the blur full-screen and fallbackTextureID as the scaled
     * preview into groupFrameBuffer, and returns that buffer's texture. Returns -1 when the filter
     * is not ready or either texture is 0, and returns fallbackTextureID unchanged during a
     * reduction section.
     */
    public int onDraw(int fallbackTextureID, int inputTextureID, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || !groupFrameBuffer.isReady() || inputTextureID == 0 ||
                fallbackTextureID == 0) {
            return -1;
        }

        // During a reduction section no composite is made, and the shared preview draw info
        // records that no preview was drawn.
        if (filterOasisParam.getKuruEngineEventListener().isReductionSectionType()) {
            filterOasisParam.getPreviewDrawInfo().isDrawn = false;
            return fallbackTextureID;
        }

        inputTextureID = makeBlurTexture(inputTextureID, cubeBuffer, textureBuffer);

        // The blur passes work at the reduced buffer size, so the viewport is set back to the full
        // output size before drawing into groupFrameBuffer.
        GLES20.glViewport(0, 0, this.getOutputWidth(), this.getOutputHeight());
        groupFrameBuffer.bind();

        // The caller's textureBuffer must hold two floats per vertex, matching the 8-byte stride
        // that BuiltInTransformFilter uses.
        transformFilter.onDraw(inputTextureID, blurVertexBuffer, textureBuffer);

        drawPreviewTexture(fallbackTextureID, textureBuffer);

        filterOasisParam.getPreviewDrawInfo().isDrawn = true;
        GroupFrameBuffer.swap(blurFrameBuffer, blurFrameBufferPass2);
        return groupFrameBuffer.unbindAndGetTexture();
    }

    /**
     * Blurs the engine's scale input texture and draws into the framebuffer bound by the caller.
     * Returns -1 when the filter is not ready, when fallbackTextureID or the scale input texture
     * is 0, or during a reduction section, and 0 after drawing. Unlike the other onDraw, it
     * records the 0.7 scale in the preview draw info.
     */
    @Override
    public int onDraw(int fallbackTextureID, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        runPendingOnDrawTasks();
        if (!isInitialized() || !groupFrameBuffer.isReady() || fallbackTextureID == 0 || filterOasisParam.getScaleInputTextureID() == 0) {
            return -1;
        }

        if (filterOasisParam.getKuruEngineEventListener().isReductionSectionType()) {
            filterOasisParam.getPreviewDrawInfo().isDrawn = false;
            return -1;
        }

        updatePreviewTransformInfo();

        // Saved so the framebuffer bound on entry can be restored after makeBlurTexture renders
        // into the blur buffers.
        int[] oldBindFramebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldBindFramebuffer, 0);

        // blur
        int bgBlurTextureID = makeBlurTexture(filterOasisParam.getScaleInputTextureID(), cubeBuffer, textureBuffer);

        // Without this restore, the stretched blur and the preview would land in whatever
        // framebuffer makeBlurTexture left bound instead of the caller's target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldBindFramebuffer[0]);

        GLES20.glViewport(0, 0, this.getOutputWidth(), this.getOutputHeight());
        transformFilter.onDraw(bgBlurTextureID, blurVertexBuffer, textureBuffer);

        drawPreviewTexture(fallbackTextureID, textureBuffer);

        filterOasisParam.getPreviewDrawInfo().isDrawn = true;

        return 0;
    }

    /**
     * Picks the preview geometry from the collage rect. An exactly square rect uses the shorter
     * square quad with its own cropped texture coordinates; any other shape uses the 70% quad with
     * the caller's coordinates.
     */
    private void drawPreviewTexture(int fallbackTextureID, FloatBuffer textureBuffer) {

        Rect cr = filterOasisParam.getCollageRect();

        if (cr.width() == cr.height()) {
            transformFilter.onDraw(fallbackTextureID, squareScreenVertexBuffer, squareScreenTextureBuffer);
        } else {
            transformFilter.onDraw(fallbackTextureID, previewScaleVertexBuffer, textureBuffer);
        }
    }

    public FilterOasisBlurPreviewScaleFilter(KuruEngineParam filterOasisParam) {
        this.filterOasisParam = filterOasisParam;

        gaussianBlurFilter = new GaussianBlurFilter();
        filters.add(gaussianBlurFilter);

        transformFilter = new BuiltInTransformFilter();
        filters.add(transformFilter);
    }

    /**
     * Copies each vertex array into a direct, native-order float buffer, as glVertexAttribPointer
     * needs, and rewinds it to position 0.
     */
    private void loadBuffer() {
        blurVertexBuffer = ByteBuffer.allocateDirect(blurVertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) blurVertexBuffer.put(blurVertexData)).position(0);

        previewScaleVertexBuffer = ByteBuffer.allocateDirect(previewScaleVertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) previewScaleVertexBuffer.put(previewScaleVertexData)).position(0);

        squareScreenVertexBuffer = ByteBuffer.allocateDirect(squareVertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) squareScreenVertexBuffer.put(squareVertexData)).position(0);

        // Built by hand from FULL_SCREEN_COORDS: the x of each vertex is taken from the even
        // indices 0, 2, 4 and 6, and each y is replaced.
        squareScreenTextureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.FULL_SCREEN_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // keep the full width but crop the texture vertically to its middle 3/4
        squareScreenTextureBuffer.put(TextureCoordinates.FULL_SCREEN_COORDS[0]);
        // y is 1/8 for the first two vertices and 7/8 for the last two, matching the
        // bottom-then-top vertex order of squareVertexData.
        squareScreenTextureBuffer.put((1.f/8.f)*1.f);

        squareScreenTextureBuffer.put(TextureCoordinates.FULL_SCREEN_COORDS[2]);
        squareScreenTextureBuffer.put((1.f/8.f)*1.f);

        squareScreenTextureBuffer.put(TextureCoordinates.FULL_SCREEN_COORDS[4]);
        squareScreenTextureBuffer.put((1.f/8.f)*7.f);

        squareScreenTextureBuffer.put(TextureCoordinates.FULL_SCREEN_COORDS[6]);
        squareScreenTextureBuffer.put((1.f/8.f)*7.f);
        ((Buffer) squareScreenTextureBuffer).position(0);

    }

    // blurs the input four times, ping-ponging between the two blur frame buffers
    private int makeBlurTexture(int fallbackTextureID, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        // deciI records whether the last pass wrote blurFrameBuffer (0) or blurFrameBufferPass2
        // (1). Trace: i=0 goes from the source to blurTexID, i=1 to blurTexIDPass2, i=2 to
        // blurTexID, and i=3 to blurTexIDPass2, so deciI ends at 1.
        int deciI = 0;
        for (int i = 0; i < 4; ++i) {
            deciI = i % 2;
            if (deciI == 0) {
                gaussianBlurFilter.setGroupFrameBuffer(blurFrameBuffer);

                if (i == 0) {
                    blurTexID = gaussianBlurFilter.onDraw(fallbackTextureID, cubeBuffer, textureBuffer);
                } else {
                    blurTexID = gaussianBlurFilter.onDraw(blurTexIDPass2, cubeBuffer, textureBuffer);
                }
            } else {
                gaussianBlurFilter.setGroupFrameBuffer(blurFrameBufferPass2);

                blurTexIDPass2 = gaussianBlurFilter.onDraw(blurTexID, cubeBuffer, textureBuffer);
            }
        }

        // With four passes this returns blurTexIDPass2; the check would select blurTexID if the
        // pass count were odd.
        int bgBlurTextureID = blurTexIDPass2;
        if (deciI == 0) {
            bgBlurTextureID = blurTexID;
        }

        return bgBlurTextureID;
    }

    /**
     * Hands both blur buffers to the engine wrapper only when a wrapper exists and is alive;
     * otherwise they are left as created.
     */
    private void setupGroupFrameBuffer() {
        if (filterOasisParam.getKuruEngineWrapper() != null && filterOasisParam.getKuruEngineWrapper().isAlive()) {
            GroupFrameBuffer.setEngine(filterOasisParam.getKuruEngineWrapper(), blurFrameBuffer, blurFrameBufferPass2);
        }
    }

    /**
     * Clears the previous preview transform and records the 0.7 scale that the preview quads use.
     */
    private void updatePreviewTransformInfo() {

        filterOasisParam.getPreviewDrawInfo().reset();
        filterOasisParam.getPreviewDrawInfo().scale = BG_PREVIEW_SCALE_FACTOR;

    }

    @Override
    public void onInit() {
        super.onInit();
        // loadBuffer runs only here, so the vertex buffers stay null until onInit has run.
        loadBuffer();
        // Passes the line number of this call, read from a new Throwable's stack trace, to
        // TraceLog.
        TraceLog.log("transform filter", new Throwable().getStackTrace()[0].getLineNumber());
        // Created here, so onInit must run before onOutputSizeChanged, which sizes them.
        this.blurFrameBuffer = new GroupFrameBuffer(filterOasisParam.getKuruEngineWrapper());
        this.blurFrameBufferPass2 = new GroupFrameBuffer(filterOasisParam.getKuruEngineWrapper());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Math.round rounds to the nearest whole size, e.g. 720/20 = 36 and 1280/20 = 64;
        // gaussianBlurFilter gets the same size, so it renders at the buffers' resolution.
        int scaledWidth = Math.round(width/gaussianScaleFactor);
        int scaledHeight = Math.round(height/gaussianScaleFactor);

        blurFrameBuffer.onOutputSizeChanged(scaledWidth, scaledHeight);
        blurFrameBufferPass2.onOutputSizeChanged(scaledWidth, scaledHeight);

        gaussianBlurFilter.onOutputSizeChanged(scaledWidth, scaledHeight);
        setupGroupFrameBuffer();

    }

    /**
     * Takes effect only at the next onOutputSizeChanged, which is where the blur buffer size is
     * computed.
     */
    public void setGaussianScaleFactor(float scaleFactor) {
        this.gaussianScaleFactor = scaleFactor;
    }

    /**
     * Draws one texture onto a quad as it is. The vertex shader passes position straight through,
     * so the quad's placement comes entirely from the vertex buffer given to onDraw.
     */
    private class BuiltInTransformFilter extends GPUImageFilter {
        static final String FILTER_TRANSFORM_VERTEX_SHADER =
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}";

        static final String FILTER_TRANSFORM_FRAGMENT_SHADER =
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}";

        /**
         * This class's own flag, set at the end of onInit after the attribute and uniform
         * locations are looked up; onDraw refuses to draw until then.
         */
        private boolean isInitialized = false;

        private int positionAttribute;

        private int textureCoordsAttribute;

        private int textureUniform;

        BuiltInTransformFilter() {
            super(FILTER_TRANSFORM_VERTEX_SHADER, FILTER_TRANSFORM_FRAGMENT_SHADER);
        }


        @Override
        public boolean needToDraw() {
            return true;
        }

        /**
         * Returns -1 before onInit and 0 otherwise. A textureId of 0 still sets and clears the
         * attributes but draws nothing.
         */
        @Override
        public int onDraw(final int textureId, final FloatBuffer cubeBuffer,
                          final FloatBuffer textureBuffer) {
            if (isInitialized == false) {
                return -1;
            }

            GLES20.glUseProgram(mGLProgId);


            ((Buffer) cubeBuffer).position(0);
            // Positions hold four floats per vertex (16-byte stride) and texture coordinates hold
            // two (8 bytes). Each buffer is rewound first, so the same buffer can be reused across
            // draws.
            GLES20.glVertexAttribPointer(positionAttribute, 4, GLES20.GL_FLOAT, false, 16, cubeBuffer);
            GLES20.glEnableVertexAttribArray(positionAttribute);


            ((Buffer) textureBuffer).position(0);
            GLES20.glVertexAttribPointer(textureCoordsAttribute, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordsAttribute);

            if (textureId != 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(textureUniform, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }

            GLES20.glDisableVertexAttribArray(positionAttribute);
            GLES20.glDisableVertexAttribArray(textureCoordsAttribute);
            // Leaves no 2D texture bound on the active unit after drawing.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            return 0;
        }

        @Override
        public void onInit() {
            super.onInit();

            textureCoordsAttribute = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
            positionAttribute = GLES20.glGetAttribLocation(mGLProgId, "position");
            textureUniform = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");

            isInitialized = true;
        }
    }
}
