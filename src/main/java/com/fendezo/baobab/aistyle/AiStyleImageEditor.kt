/*
 * Connects a TextureView's surface callbacks and the host lifecycle to the engine's
 * rendering-enabled flag, and forwards capture and face-count requests to the lazily obtained
 * controller. When the texture becomes available it is wrapped in a Surface. When the texture is
 * destroyed, rendering is switched off and both the wrapper and the texture are released.
 * Lifecycle pause and resume push false or true to the same flag.
 */
package com.fendezo.baobab.aistyle

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AiStyleController
import unnamed.AiStyleStickerController
import unnamed.Casts
import unnamed.EngineEventHandler
import kotlin.Lazy as LazyValue

class AiStyleImageEditor(
  private val stateSubject: EngineEventHandler,
  private val valueProvider: LazyValue<AiStyleController>,
) : LifecycleEventObserver, TextureView.SurfaceTextureListener {
  /**
   * Non-null only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
   */
  private var surface: Surface? = null

  /**
   * Read through valueProvider on every access.
   */
  private val aiStyleController: AiStyleController
    get() = valueProvider.value

  override fun onSurfaceTextureAvailable(
    surface: SurfaceTexture,
    width: Int,
    height: Int,
  ) {
    createSurface(surface, width, height)
  }

  private fun createSurface(
    surface: SurfaceTexture,
    width: Int,
    height: Int,
  ) {
    this.surface = Surface(surface)
  }

  override fun onSurfaceTextureSizeChanged(
    surface: SurfaceTexture,
    width: Int,
    height: Int,
  ) {
  }

  override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
  }

  /**
   * Returning false tells TextureView not to release the SurfaceTexture itself, because it is
   * released explicitly just above.
   */
  override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
    stateSubject.renderingEnabled.onNext(false)
    this.surface?.release()
    this.surface = null
    surface.release()
    return false
  }

  fun resumeRendering() {
    stateSubject.renderingEnabled.onNext(true)
  }

  private fun pauseRendering() {
    stateSubject.renderingEnabled.onNext(false)
  }

  override fun onStateChanged(
    source: LifecycleOwner,
    event: Lifecycle.Event,
  ) {
    when (event) {
      Lifecycle.Event.ON_PAUSE -> pauseRendering()
      Lifecycle.Event.ON_RESUME -> resumeRendering()
      else -> Unit
    }
  }

  suspend fun capture(): Bitmap? {
    // Any Throwable, cancellation included, is printed and turned into null.
    return try {
      stateObservable?.capture()
    } catch (e: Throwable) {
      e.printStackTrace()
      null
    }
  }

  // Counts faces on the controller's thread; any failure yields 0.
  suspend fun getFaceCountFromBitmap(inputImage: Bitmap): Int {
    return try {
      // Suspends until the queued Runnable runs on the controller's queue, then resumes with its
      // face count.
      suspendCancellableCoroutine { continuation ->
        aiStyleController.queueEvent(
          Runnable {
            continuation.resume(aiStyleController.getFaceCount(inputImage))
          },
        )
      }
    } catch (e: CancellationException) {
      // Cancellation is rethrown so the caller's coroutine still cancels instead of receiving 0.
      throw e
    } catch (e: Throwable) {
      0
    }
  }

  val stateObservable: AiStyleStickerController?
    get() {
      Casts.checkNull(valueProvider.value)
      return null
    }

  companion object
}
