package com.linecorp.kale.android.filter.oasis.filter;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kale.android.filter.oasis.filter.sticker.PboNative;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;

import java.nio.FloatBuffer;

import unnamed.GroupFrameBuffer;

/**
 * Face-detection feed of a render pass. Each onDraw copies the input frame into a frame buffer of
 * the output size, whose texture it returns for the passes that follow (the input id itself is
 * never returned), and also draws the frame scaled down into a small RGBA frame buffer that is
 * read back through two pixel-pack buffers. The readback started on one frame is mapped on the
 * next, so {@link #getBufferPtr()} / {@link #getBufferSize()} give the previous frame's pixels
 * ({@link #imageWidth} x {@link #imageHeight}, 4 bytes a pixel) without stalling the GPU; the
 * mapping stays valid until the next onDraw or destroy. Size 0 means there is nothing to read yet.
 * <p>
 * The small buffer is sized by {@link #initPixelBuffer(int, int)}; with
 * {@code pixelBufferFollowsOutputSize} set, onOutputSizeChanged sizes it too (guess: the video
 * renderers never call initPixelBuffer, the camera pipelines do).
 */
public class ScaleDownAndCompressChannelFilter extends AbleToFilter.SafeFilter {

    /** Longer side of the read-back image, in pixels. */
    private static final int MAX_SCALED_SIZE = 360;

    private static final int BYTES_PER_PIXEL = 4;

    private final boolean pixelBufferFollowsOutputSize;

    /** Width of the read-back image; -1 until the pixel buffer is set up. */
    public int imageWidth = -1;
    /** Height of the read-back image; -1 until the pixel buffer is set up. */
    public int imageHeight = -1;

    private final GroupFrameBuffer outputFrameBuffer = new GroupFrameBuffer();
    private final GroupFrameBuffer scaledFrameBuffer = new GroupFrameBuffer();

    /** Draws the input frame unchanged into whichever frame buffer is bound. */
    private final GPUImageFilter passThroughFilter = new GPUImageFilter();
    private boolean isInitialized = false;

    private int outputWidth = -1;
    private int outputHeight = -1;

    private int[] pixelBuffers;
    /** Pixel buffer that receives this frame's readback; the other one holds the previous frame. */
    private int writeIndex = 0;
    /** How many readbacks have been started since the pixel buffers were made. */
    private int readbackCount = 0;
    private int mappedIndex = -1;

    private long bufferPtr = 0L;
    private int bufferSize = 0;

    public ScaleDownAndCompressChannelFilter() {
        this(false);
    }

    public ScaleDownAndCompressChannelFilter(boolean pixelBufferFollowsOutputSize) {
        this.pixelBufferFollowsOutputSize = pixelBufferFollowsOutputSize;
    }

    /** Native address of the last mapped readback, 0 when none is mapped. */
    public long getBufferPtr() {
        return bufferPtr;
    }

    /** Byte size of the last mapped readback, 0 when none is mapped. */
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public boolean needToDraw() {
        return true;
    }

    @Override
    protected void onInit() {
        passThroughFilter.init();
        isInitialized = true;
    }

    @Override
    protected void onDestroy() {
        isInitialized = false;
        releasePixelBuffers();
        outputFrameBuffer.release();
        scaledFrameBuffer.release();
        passThroughFilter.destroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (width <= 0 || height <= 0) return;
        if (width != outputWidth || height != outputHeight) {
            outputWidth = width;
            outputHeight = height;
            outputFrameBuffer.setup(width, height);
        }
        if (pixelBufferFollowsOutputSize) {
            initPixelBuffer(width, height);
        }
    }

    /**
     * Sizes the read-back image for a frame of width x height: the same aspect with the longer
     * side at most {@link #MAX_SCALED_SIZE}. Drops any readback in flight.
     */
    public void initPixelBuffer(int width, int height) {
        if (width <= 0 || height <= 0) return;
        float scale = Math.min(1f, (float) MAX_SCALED_SIZE / Math.max(width, height));
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));

        releasePixelBuffers();
        imageWidth = scaledWidth;
        imageHeight = scaledHeight;
        scaledFrameBuffer.setup(scaledWidth, scaledHeight);

        int size = scaledWidth * scaledHeight * BYTES_PER_PIXEL;
        pixelBuffers = new int[2];
        GLES20.glGenBuffers(2, pixelBuffers, 0);
        for (int buffer : pixelBuffers) {
            GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, buffer);
            GLES20.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, size, null, GLES30.GL_STREAM_READ);
        }
        GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        writeIndex = 0;
        readbackCount = 0;
    }

    @Override
    public int onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!isInitialized || outputWidth <= 0 || outputHeight <= 0) return NO_DRAW;

        // The previous frame's mapping ends here, before its buffer can be written again.
        unmapPixelBuffer();

        drawInto(outputFrameBuffer, outputWidth, outputHeight, textureId, vertexBuffer, textureBuffer);
        int outputTextureId = outputFrameBuffer.unbindAndGetTextureId();

        if (pixelBuffers != null && imageWidth > 0 && imageHeight > 0) {
            drawInto(scaledFrameBuffer, imageWidth, imageHeight, textureId, vertexBuffer, textureBuffer);
            readBackScaledFrame();
            scaledFrameBuffer.unbind();
        }

        return outputTextureId;
    }

    private void drawInto(GroupFrameBuffer frameBuffer, int width, int height, int textureId,
                          FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        frameBuffer.bind();
        GLES20.glViewport(0, 0, width, height);
        passThroughFilter.onDraw(textureId, vertexBuffer, textureBuffer);
    }

    /**
     * Starts this frame's readback into one pixel buffer (the scaled frame buffer must be bound)
     * and maps the other one, filled on the previous frame.
     */
    private void readBackScaledFrame() {
        int size = imageWidth * imageHeight * BYTES_PER_PIXEL;

        GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pixelBuffers[writeIndex]);
        PboNative.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        readbackCount++;

        int readIndex = 1 - writeIndex;
        if (readbackCount > 1) {
            GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pixelBuffers[readIndex]);
            long ptr = PboNative.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, size, GLES30.GL_MAP_READ_BIT);
            if (ptr != 0L) {
                bufferPtr = ptr;
                bufferSize = size;
                mappedIndex = readIndex;
            }
        }
        GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        writeIndex = readIndex;
    }

    private void unmapPixelBuffer() {
        if (mappedIndex >= 0 && pixelBuffers != null) {
            GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pixelBuffers[mappedIndex]);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        }
        mappedIndex = -1;
        bufferPtr = 0L;
        bufferSize = 0;
    }

    private void releasePixelBuffers() {
        unmapPixelBuffer();
        if (pixelBuffers != null) {
            GLES20.glDeleteBuffers(pixelBuffers.length, pixelBuffers, 0);
            pixelBuffers = null;
        }
        readbackCount = 0;
    }
}
