/*
 * Owns one EGL surface on a shared EglCore. A create call makes either an offscreen or a window
 * surface, and the other methods forward that surface to EglCore for making it current, swapping
 * buffers and checking validity. releaseSurface returns the field to EGL_NO_SURFACE, so a new
 * surface can be created afterwards.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;

public abstract class EglSurfaceBase2 {
    protected EglCore eglCore;
    /**
     * EGL_NO_SURFACE marks the empty state; both create methods throw IllegalStateException unless
     * the field holds it.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Only offscreen creation records a size; window surfaces leave both values at -1, and
     * releaseSurface resets them to -1.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;

    protected EglSurfaceBase2(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void createOffscreenSurface(int width, int height) {
        if (this.eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        } else {
            this.eglSurface = this.eglCore.createOffscreenSurface(width, height);
            this.surfaceWidth = width;
            this.surfaceHeight = height;
        }
    }

    public void createWindowSurface(Object surface) {
        if (this.eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        } else {
            this.eglSurface = this.eglCore.createWindowSurface(surface);
        }
    }

    public EGLContext getEglContext() {
        return this.eglCore.getEglContext();
    }

    public boolean isSurfaceValid() {
        return this.eglCore.isSurfaceValid(this.eglSurface);
    }

    public void makeCurrent() {
        this.eglCore.makeCurrent(this.eglSurface);
    }

    public void releaseCurrent() {
        this.eglCore.releaseCurrent();
    }

    public void releaseSurface() {
        this.eglCore.releaseSurface(this.eglSurface);
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        this.surfaceHeight = -1;
        this.surfaceWidth = -1;
    }

    public boolean isCurrent() {
        return this.eglCore.isCurrent(this.eglSurface);
    }

    public boolean swapBuffers() {
        return this.eglCore.swapBuffers(this.eglSurface);
    }
}
