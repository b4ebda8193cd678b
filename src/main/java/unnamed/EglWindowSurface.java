/*
 * Creates an EGL surface on an EglCore through the base class, from a Surface, a SurfaceTexture or
 * a fixed offscreen size. Only the Surface constructor keeps the Surface, and release() frees it
 * as well only when that constructor was given releaseSurface true.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * An EGL window or offscreen surface on an EglCore (ImageEditRenderer's and EditPreviewRenderer's
 * windowSurface and captureSurface).
 */
public class EglWindowSurface extends EglSurfaceBase2 {
    private boolean releaseSurface;
    private Surface surface;

    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        this.createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public EglWindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        this.createWindowSurface(surfaceTexture);
    }

    public EglWindowSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        this.createOffscreenSurface(width, height);
    }

    /**
     * The EGL surface is released before the Surface it draws to; the reference is cleared either
     * way, so a second call skips it.
     */
    public void release() {
        this.releaseSurface();
        if(this.surface != null) {
            if(this.releaseSurface) {
                this.surface.release();
            }
            this.surface = null;
        }
    }
}
