/*
 * Ring of framebuffer and texture pairs, two by default, for rendering into offscreen textures in
 * turn. setSize allocates every pair at one size, and advance or drawNext moves to the next pair,
 * binds it and clears it. finish returns to the default framebuffer and yields the texture just
 * drawn. release deletes every pair and resets the size, so isReady turns false.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

public class FrameBufferGroup {
    protected int[] framebuffers = null;
    protected int[] textures = null;
    private int width = -1;
    private int height = -1;
    /**
     * Stays at -1 until the first advance, so the current texture may only be read after advance
     * or drawNext.
     */
    protected int currentIndex = -1;
    private final int size;

    public FrameBufferGroup() {
        this.size = 2;
    }

    public FrameBufferGroup(int size) {
        this.size = size;
    }

    public void drawNext() {
        advance(false);
    }

    /**
     * Attaches the texture at currentIndex, which matches index when called from advance; the
     * clear is to transparent black.
     */
    protected void bindAndClear(int index, boolean attachTexture) {
        GLES20.glBindFramebuffer(36160, this.framebuffers[index]);
        if (attachTexture) {
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textures[this.currentIndex], 0);
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
    }

    public void advance(boolean attachTexture) {
        // Wraps around, e.g. with size 2 the index goes -1, 0, 1, 0, 1.
        int next = (this.currentIndex + 1) % this.size;
        this.currentIndex = next;
        bindAndClear(next, attachTexture);
    }

    protected void createFrameBuffer(int index, int width, int height) {
        GLES20.glGenFramebuffers(1, this.framebuffers, index);
        GLES20.glGenTextures(1, this.textures, index);
        GLES20.glBindTexture(3553, this.textures[index]);
        // Storage is width by height and is allocated with no initial pixel data.
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        GLES20.glBindFramebuffer(36160, this.framebuffers[index]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textures[index], 0);
        // An incomplete framebuffer is only logged, and the pair stays in the arrays.
        if (GLES20.glCheckFramebufferStatus(36160) != 36053) {
            Log.e("GroupFrameBuffer", "Error creating frame buffer " + this.framebuffers[index] + " " + this.textures[index]);
        }
        // Unbinds the texture and the framebuffer so allocation leaves no binding behind.
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
        int framebuffer = this.framebuffers[index];
        int texture = this.textures[index];
    }

    protected void allocate(int width, int height) {
        this.framebuffers = new int[this.size];
        this.textures = new int[this.size];
        for (int index = 0; index < this.size; index++) {
            createFrameBuffer(index, width, height);
        }
        this.width = width;
        this.height = height;
    }

    protected void releaseBuffer(int index) {
        // Negative or out-of-range indexes and an already released group are ignored; deleted
        // slots are set to -1.
        if (index < 0) {
            return;
        }
        int[] buffers = this.framebuffers;
        if (buffers == null || buffers.length <= index) {
            return;
        }
        int framebuffer = buffers[index];
        int texture = this.textures[index];
        int[] textureIds = {this.textures[index]};
        GLES20.glDeleteTextures(1, textureIds, 0);
        this.textures[index] = -1;
        int[] framebufferIds = {this.framebuffers[index]};
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        this.framebuffers[index] = -1;
    }

    public void release() {
        if (this.framebuffers != null) {
            // The arrays are nulled after every slot is deleted, and width and height return to
            // -1, so isReady reports false and the next setSize reallocates.
            for (int index = 0; index < this.size; index++) {
                releaseBuffer(index);
            }
            this.framebuffers = null;
            this.textures = null;
        }
        this.width = -1;
        this.height = -1;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getRequestedHeight() {
        return this.height;
    }

    public int getRequestedWidth() {
        return this.width;
    }

    public int getCurrentTexture() {
        return this.textures[this.currentIndex];
    }

    public boolean isReady() {
        return (this.framebuffers == null || this.textures == null || this.width <= 0 || this.height <= 0) ? false : true;
    }

    public void setSize(int width, int height) {
        // A -1 in either dimension, or an unchanged size, keeps the current buffers; any other
        // size replaces every pair.
        if (width == -1 || height == -1 || (this.width == width && this.height == height)) {
            return;
        }
        UptimeStopwatch uptimeStopwatch = new UptimeStopwatch();
        if (this.framebuffers != null) {
            release();
        }
        allocate(width, height);
        uptimeStopwatch.getElapsedMillis();
    }

    public int finish() {
        // Binds the default framebuffer again before handing back the texture drawn last.
        GLES20.glBindFramebuffer(36160, 0);
        return this.textures[this.currentIndex];
    }
}
