/*
 * Wraps one external OES GL texture and the SurfaceTexture that writes frames into it, so a render
 * thread can sample camera or decoder output. setup creates the pair once and routes every frame
 * callback through onFrameAvailable. That callback sets a flag under frameLock and forwards to the
 * stored listener. updateIfAvailable, on the GL thread, clears the flag and latches the frame with
 * updateTexImage, which also refreshes transformMatrix. setPreviewTexture hands the surface
 * texture to the camera controller at most once until unbound, and release frees both objects.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log

import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper

class CameraTextureHolder : SurfaceTexture.OnFrameAvailableListener
{
   // Filled by getTransformMatrix after each latch; textureMatrix returns this same array, so
   // callers see later updates in place.
   val transformMatrix: FloatArray = FloatArray(16)
   // 0 before setup, the generated GL name after it, and -1 after release.
   var textureId: Int = 0
      private set
   var surfaceTexture: SurfaceTexture? = null
      private set

   // Written by the producer's callback and cleared by the consumer, always under frameLock;
   // several frames arriving before one latch collapse into a single true.
   private var frameAvailable: Boolean = false // 프레임들을 그릴 준비가 되었는가?
   private var frameListener: SurfaceTexture.OnFrameAvailableListener? = null

   // Once true, setPreviewTexture does not attach the surface texture to a controller again; a
   // null controller or release resets it.
   private var isPreviewBound: Boolean = false
   // Lets updateIfAvailable latch frames even when DeviceSettingManager.isGpuSupported is false.
   private var forceUpdate: Boolean = false

   private val frameLock: Any = Any()

   // Needs a current GL context on the calling thread and leaves the new texture bound to the
   // external target. External textures take no mipmaps or repeat wrapping, hence linear filters
   // and clamp-to-edge.
   private fun createOesTexture(): Int {
      val textures = IntArray(1)
      GLES20.glGenTextures(1, textures, 0)
      GLHelper.checkGlError("glGenTextures")

      val textureId = textures[0]
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
      GLHelper.checkGlError("glBindTexture $textureId")

      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
      GLHelper.checkGlError("glTexParameter")

      return textureId
   }

   /** While false, updateTexImageIfAvailable takes no frame (VideoEditRenderer turns it on). */
   var enabled: Boolean = true

   /** The surface texture's matrix of the last updated frame. */
   val textureMatrix: FloatArray
      get() = transformMatrix

   /** Creates the texture and its surface texture; onFrame is told of each new frame. */
   fun initialize(bindToPreview: Boolean, onFrame: () -> Unit) =
      setup(bindToPreview, SurfaceTexture.OnFrameAvailableListener { onFrame() })

   // While disabled this returns false without reading or clearing frameAvailable, so a pending
   // frame is still taken once it is enabled again.
   fun updateTexImageIfAvailable(): Boolean = enabled && updateIfAvailable()

   fun initWithListener(listener: SurfaceTexture.OnFrameAvailableListener?) {
      setup(false, listener)
   }

   // Only the first call has an effect: later calls keep the first listener and texture. The
   // holder registers itself as the SurfaceTexture listener, so frames always pass through
   // onFrameAvailable before reaching the stored listener.
   fun setup(bindToPreview: Boolean, listener: SurfaceTexture.OnFrameAvailableListener?) {
      if(this.surfaceTexture == null) { // 이미 생성된 경우 다시 만들지 않는다
         this.frameListener = listener
         this.frameAvailable = false

         this.textureId = createOesTexture()
         this.surfaceTexture = SurfaceTexture(this.textureId)
         this.surfaceTexture!!.setOnFrameAvailableListener(this)
         if (bindToPreview) {
            this.isPreviewBound = true
         }
      }
   }

   fun setForceUpdate(enabled: Boolean) {
      this.forceUpdate = enabled
   }

   // A null controller only clears the bound flag, so the next non-null call attaches again. The
   // surface texture must already exist. If the controller throws a RuntimeException, the flag
   // stays false and a later call retries.
   fun setPreviewTexture(cameraController: CameraTakeController?) {
      if (cameraController == null) {
         this.isPreviewBound = false
         return
      }

      try {
         if (!this.isPreviewBound) {
            Log.e("CameraANRTest", "setUpSurfaceTexture controller.setPreviewTexture(surfaceTexture)")
            cameraController.setPreviewTexture(this.surfaceTexture!!)
            this.isPreviewBound = true
         }
      } catch (e: RuntimeException) {
         e.printStackTrace()
      }
   }

   /**
    * @return 텍스처가 준비되지 않았거나, 갱신이 필요한데 새 프레임이 없으면 false
    */
   fun updateIfAvailable(): Boolean {
      // This check passes when the surface texture exists or the preview is marked bound. With GPU
      // support or forceUpdate, it returns false when no frame arrived since the last latch.
      // Otherwise it clears the flag and latches. Without either, it returns true and latches
      // nothing.
      if (!(this.surfaceTexture == null) || this.isPreviewBound) {
         return if (DeviceSettingManager.isGpuSupported || this.forceUpdate) {
            synchronized(this.frameLock) {
               if (!this.frameAvailable) {
                  return false
               }
               this.frameAvailable = false
            }
            // Runs after the lock is released, so onFrameAvailable never waits on this GL work.
            updateTexImage()
            true
         } else {
            true
         }
      }
      return false
   }

   // Must run on the thread owning the GL context; after release it does nothing.
   fun updateTexImage(){
      if(this.surfaceTexture != null){
         this.surfaceTexture!!.updateTexImage()
         this.surfaceTexture!!.getTransformMatrix(this.transformMatrix)
      }
   }

   // The stored listener is called while frameLock is held, so a listener that calls back into
   // updateIfAvailable from another thread waits here.
   override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
      synchronized(this.frameLock) {
         this.frameAvailable = true
         frameListener!!.onFrameAvailable(surfaceTexture)
      }
   }

   // Flags are cleared first, so a later updateIfAvailable returns false. A second call only
   // clears the flags again.
   fun release() {
      this.isPreviewBound = false
      this.frameAvailable = false
      if (this.surfaceTexture != null) {
         this.surfaceTexture!!.release()
         this.surfaceTexture = null
         GLES20.glDeleteTextures(1, intArrayOf(this.textureId), 0)
         GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
         this.textureId = -1
      }
   }
}
