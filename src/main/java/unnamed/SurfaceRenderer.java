package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceRenderer extends EglSurfaceBase2 {
    /**
     * Only the Surface constructor sets these; the other constructors leave surface null, so
     * release skips it.
     */
    private boolean releaseSurface;
    private Surface surface;

    public SurfaceRenderer(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        this.createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public SurfaceRenderer(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        this.createWindowSurface(surfaceTexture);
    }

    public SurfaceRenderer(EglCore eglCore, int width, int height) {
        super(eglCore);
        this.createOffscreenSurface(width, height);
    }

    /**
     * The EGL surface is freed first. The Surface is released only when ownership was handed over,
     * and clearing it stops a second call from releasing it again.
     */
    public void release() {
        this.releaseEglSurface();
        if(this.surface != null) {
            if(this.releaseSurface) {
                this.surface.release();
            }
            this.surface = null;
        }
    }
}
