/*
 * Wraps one EGL surface at a time and forwards presentation time, buffer swaps, make-current and
 * validity checks for it to the shared EglCore. The surface starts as EGL_NO_SURFACE.
 * createWindowSurface fills it once, and releaseSurface hands it back to the core and resets it so
 * a new one can be created.
 */
package unnamed;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

@TargetApi(18)
public class EglSurfaceWrapper {
   protected static final String TAG = "Fi";
   protected EglCore core;
   private EGLSurface mEGLSurface;

   protected EglSurfaceWrapper(EglCore core) {
      this.mEGLSurface = EGL14.EGL_NO_SURFACE;
      this.core = core;
   }

   public void setPresentationTime(long nanos) {
      this.core.setPresentationTime(this.mEGLSurface, nanos);
   }

   public boolean swapBuffers() {
      return this.core.swapBuffers(this.mEGLSurface);
   }

   public void makeCurrent() {
      this.core.makeCurrent(this.mEGLSurface);
   }

   public void releaseSurface() {
      this.core.releaseSurface(this.mEGLSurface);
      this.mEGLSurface = EGL14.EGL_NO_SURFACE;
   }

   public boolean isValid() {
      boolean valid = this.core.isSurfaceValid(this.mEGLSurface);
      if (!valid) {
         String tag = TAG;
      }

      return valid;
   }

   public void createWindowSurface(Object surface) {
      if (this.mEGLSurface == EGL14.EGL_NO_SURFACE) {
         this.mEGLSurface = this.core.createWindowSurface(surface);
      } else {
         // A second create without releaseSurface in between is refused.
         throw new IllegalStateException("surface already created");
      }
   }
}
