package unnamed;

import static android.opengl.GLES20.*;

import android.util.Log;

/**
 * Every method here issues GLES20 calls, so it must run on a thread with a current GL context.
 */
public class GroupFrameBuffer {
    /**
     * Extra buffer ids, sized on creation.
     */
    private int[] bufferIds;
    /**
     * Framebuffer id.
     */
    private int[] framebufferIds;
    /**
     * Texture id attached to the framebuffer.
     */
    private int[] textureIds;
    /**
     * Width of the main buffer
     */
    private int width = -1;

    /**
     * Height of the main buffer
     */
    private int height = -1;

    public boolean dirty = false;

    /**
     * Vertices of a full-screen quad.
     */
    public static final float[] VERTICES           = {-1.0f, -1.0f, 1.0f,  -1.0f,
                                                      -1.0f, 1.0f,  1.0f,  1.0f};


    /**
     * Binds the buffer to the current rendering operation.
     */
    public void bind() {
        // This is a no-op before create() and after release().
        if (framebufferIds == null)
            return;
        glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[0]);
        // The texture is reattached on every bind.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureIds[0], 0);
    }

    /**
     * Sets up a new frame buffer with linear sampling and no extra buffers.
     *
     * @param newWidth  Width of the frame buffer in pixels
     * @param newHeight Height of the frame buffer in pixels
     */
    public void setup(int newWidth, int newHeight) {
        create(newWidth, newHeight, 0, false);
    }

    /**
     * Resizes the frame buffer to the new width and height.
     *
     * @param newWidth  The new width of the main buffer
     * @param newHeight The new height of the main buffer
     * @param newBuffers The number of extra buffer slots
     * @param nearest If false linear sampling will be used
     */
    public void create(int newWidth, int newHeight, int newBuffers, boolean nearest) {
        // Existing GL objects are deleted before new ids are generated, so recreating the buffer
        // does not leak them.
        if (framebufferIds != null) {
            release();
        }
        width = newWidth;
        height = newHeight;
        framebufferIds = new int[1];
        textureIds = new int[1];
        GlResourceTracker.genFramebuffers(this, 1, framebufferIds, 0);
        GlResourceTracker.genTextures(this, 1, textureIds, 0);
        glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        // Null data allocates storage without contents. For example, 1920x1080 RGBA takes 1920 *
        // 1080 * 4 = 8,294,400 bytes.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, newWidth, newHeight, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, nearest ? GL_NEAREST : GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, nearest ? GL_NEAREST : GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
            Log.e("GroupFrameBuffer", "Error creating frame buffer " + framebufferIds[0] + " " + textureIds[0]);
        }

        glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureIds[0], 0);
        // Clearing gives the new texture defined contents before first use.
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        glFlush();

        // Both bindings are reset, so later drawing goes to the default framebuffer.
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        bufferIds = new int[newBuffers];
    }

    /**
     * Releases all the objects that are currently contained in the buffer.
     */
    public void release() {
        // Nulling the ids makes a second call do nothing. It also makes bind, unbind and
        // getTextureId inactive. Width, height and bufferIds are kept.
        if (textureIds != null) {
            GlResourceTracker.deleteTextures(this, textureIds.length, textureIds, 0);
            textureIds = null;
        }
        if (framebufferIds != null) {
            GlResourceTracker.deleteFramebuffers(this, framebufferIds.length, framebufferIds, 0);
            framebufferIds = null;
        }
    }

    /**
     * Retrieves the id of the main texture in the buffer.
     *
     * @return The id of the texture in the framebuffer, -1 if there is none.
     */
    public int getTextureId() {
        // Returns -1 before create() and after release().
        if (framebufferIds != null && textureIds != null && textureIds.length != 0)
            return textureIds[0];
        return -1;
    }



    /** Recreates the buffer at the new size; the same size keeps it. */
    public void resize(int newWidth, int newHeight) {
        if (framebufferIds == null || width != newWidth || height != newHeight) {
            setup(newWidth, newHeight);
        }
    }

    public int textureId() {
        return getTextureId();
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * Unbinds the buffer from the current rendering operation.
     */
    public void unbind() {
        if (framebufferIds == null)
            return;
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    /**
     * Unbinds the buffer and returns the resulting texture.
     *
     * @return The id of the texture, -1 if there is none.
     */
    public int unbindAndGetTextureId() {
        unbind();
        return getTextureId();
    }



    /** Sizes the output buffer the effect passes draw into; the same size keeps the buffer. */
    public void setOutputSize(int newWidth, int newHeight) {
        resize(newWidth, newHeight);
    }

    public int outputWidth() {
        return width;
    }

    public int outputHeight() {
        return height;
    }

    /**
     * Reads width x height RGBA pixels from the bound buffer (from its bottom-left corner) into a
     * new bitmap. GL rows run bottom-up, so the rows are flipped to the bitmap's top-down order
     * unless flipVertical asks to keep GL's order.
     */
    public android.graphics.Bitmap readBitmap(int readWidth, int readHeight, boolean flipVertical) {
        java.nio.ByteBuffer pixels = java.nio.ByteBuffer.allocateDirect(readWidth * readHeight * 4)
                .order(java.nio.ByteOrder.nativeOrder());
        glReadPixels(0, 0, readWidth, readHeight, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(readWidth, readHeight,
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        if (flipVertical) {
            return bitmap;
        }
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1f, -1f);
        android.graphics.Bitmap flipped = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, readWidth, readHeight, flip, false);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    /** Starts drawing into the buffer. */
    public void begin() {
        bind();
    }

    /** Ends drawing into the buffer; later draws go to the screen. */
    public void end() {
        unbind();
    }
}
