/*
 * Owns an external OES texture plus the SurfaceTexture and Surface built on it, so a producer can
 * render into the Surface while GL code samples the texture. initTexture must run on a thread with
 * a current GL context before getSurface or updateTexImage is used. onFrameAvailable raises a flag
 * under frameLock and forwards the frame to the caller's listener; updateTexImage waits for that
 * flag, consumes it, and latches the frame along with its transform matrix. release frees the
 * Surface, the SurfaceTexture and the texture.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper;

import unnamed.TaggedLogger;
import unnamed.LoggerFactory;

public class OesTextureHolder implements SurfaceTexture.OnFrameAvailableListener {
    private static TaggedLogger LOG = LoggerFactory.SURFACE_LOGGER;

    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private float[] transformMatrix = new float[16];
    private Object frameLock = new Object();
    private boolean frameAvailable;

    public OesTextureHolder() {
    }

    public void initTexture(SurfaceTexture.OnFrameAvailableListener listener) {
        this.frameListener = listener;

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLHelper.checkGlError("glGenTextures");

        int texId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLHelper.checkGlError("glBindTexture " + texId);

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // Clamp to edge is the only option
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLHelper.checkGlError("glTexParameter");

        this.textureId = texId;
        this.surfaceTexture = new SurfaceTexture(textureId);

        // This object registers itself rather than the caller's listener, so the frame flag is
        // already set when the caller hears of the frame.
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(surfaceTexture);
    }

    public Surface getSurface() {
        return surface;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * The same array is returned on every call and is overwritten by each successful
     * updateTexImage, so read it after that call.
     */
    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            // A second frame arriving before updateTexImage has consumed the first throws instead
            // of being silently dropped. The caller's listener runs while frameLock is held.
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
            frameListener.onFrameAvailable(surfaceTexture);
        }
    }


    public void release() {
        if (surfaceTexture != null) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            surfaceTexture.release();
            surfaceTexture.setOnFrameAvailableListener(null);
            GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            textureId = -1;
        }
    }

    /**
     * Waits for the onFrameAvailable callback, then calls updateTexImage.
     */
    public boolean updateTexImage() {
        synchronized (frameLock) {
            // Each round waits up to 500 ms. If the frame is still missing after a round, or the
            // wait is interrupted, the method logs and returns false without latching. The flag is
            // cleared under the lock before latching, so the next onFrameAvailable can set it
            // again.
            while (!frameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us, with a timeout.
                    frameLock.wait(500);
                    if (!frameAvailable) {
                        LOG.error("Surface frame wait timed out");
                        return false;
                    }
                } catch (InterruptedException ie) {
                    LOG.error(ie);
                    return false;
                }
            }
            frameAvailable = false;
        }

        // Latch the data.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        return true;
    }
}
