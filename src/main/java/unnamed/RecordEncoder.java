package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * An EGL window surface on an EglCore that draws into a Surface or a SurfaceTexture. release frees
 * the EGL surface, and the Surface too when releaseSurface was passed.
 */
public class RecordEncoder extends EglSurfaceBase {
    private Surface surface;
    private boolean releaseSurface;

    public RecordEncoder(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public RecordEncoder(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createWindowSurface(surfaceTexture);
    }

    /** Starts drawing into this window: makes its surface current on the calling thread. */
    public void start() {
        makeCurrent();
    }

    public void release() {
        releaseSurface();
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }

    /**
     * Whether the Surface this window draws into is still valid (false when built on a
     * SurfaceTexture or after release).
     */
    public boolean isValid() {
        return surface != null && surface.isValid();
    }
}
