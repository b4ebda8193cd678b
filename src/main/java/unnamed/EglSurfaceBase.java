/*
 * Wraps one EGL surface whose EGL work is all done through a shared EglCore: a subclass creates a
 * window surface, makes it current, swaps buffers and releases it, after which a new surface may
 * be created.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;

public abstract class EglSurfaceBase {
    protected EglCore eglCore;
    /**
     * EGL_NO_SURFACE marks that no surface exists; createWindowSurface relies on it to refuse a
     * second creation.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * -1 means no size is known; releaseSurface restores both sizes to this value.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;

    protected EglSurfaceBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    /**
     * Throws IllegalStateException while a surface exists, so releaseSurface must be called before
     * creating a new one.
     */
    public void createWindowSurface(Object window) {
        if (this.eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        } else {
            this.eglSurface = this.eglCore.createWindowSurface(window);
        }
    }

    public EGLContext getEglContext() {
        return this.eglCore.getEglContext();
    }

    public EglCore getEglCore() {
        return this.eglCore;
    }

    public boolean isCurrent() {
        return this.eglCore.isCurrent(this.eglSurface);
    }

    public void makeCurrent() {
        this.eglCore.makeCurrent(this.eglSurface);
    }

    public void releaseSurface() {
        this.eglCore.releaseSurface(this.eglSurface);
        // Resetting to EGL_NO_SURFACE is what lets createWindowSurface succeed again later.
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        this.surfaceHeight = this.surfaceWidth = -1;
    }

    public void setPresentationTime(long timeMillis) {
        this.eglCore.setPresentationTime(this.eglSurface, timeMillis);
    }

    public boolean swapBuffers() {
        return this.eglCore.swapBuffers(this.eglSurface);
    }
}
