/*
 * Blends an image delivered by a view model with each camera frame through a skin filter. start
 * subscribes to the view model's enabled, strength and image streams, and each update is wrapped
 * in a Runnable queued on rootRenderer before a frame is requested. An arriving bitmap is drawn
 * into mainBuffer, and that buffer's texture becomes inputTextureId. render copies the incoming
 * frame into secondaryBuffer, passes inputTextureId through kuruRenderer.drawImageFrame, and hands
 * both results to ganSkinFilter. init must run before rendering and releaseResources undoes it,
 * while stop also disposes the subscriptions.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.opengl.GLES20.GL_CLAMP_TO_EDGE
import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_MAG_FILTER
import android.opengl.GLES20.GL_TEXTURE_MIN_FILTER
import android.opengl.GLES20.GL_TEXTURE_WRAP_S
import android.opengl.GLES20.GL_TEXTURE_WRAP_T
import android.opengl.GLES20.GL_UNPACK_ALIGNMENT
import android.opengl.GLES20.glBindTexture
import android.opengl.GLES20.glGetIntegerv
import android.opengl.GLES20.glPixelStorei
import android.opengl.GLES20.glTexParameterf
import android.opengl.GLES20.glViewport
import android.opengl.GLUtils.texImage2D
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.kale.android.filter.oasis.filter.utils.GLES20Ex
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel
import com.linecorp.sodacam.android.kuru.KuruRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import io.reactivex.disposables.CompositeDisposable
import unnamed.FrameBuffer
import unnamed.FrameSize
import unnamed.GanSkinFilter
import unnamed.GlConstants

class GanSkinRenderer(private val context: Context?, private val rootRenderer: RootRenderer) {
  private lateinit var kuruRenderer: KuruRenderer
  private var frameSize: FrameSize? = null

  private var enabled: Boolean = false
  private var active: Boolean = false
  private var initialized = false
  private var strength: Float = 0f
  private var inputTextureId: Int = 0

  private var viewModel: GanSkinViewModel? = null

  private val disposables: CompositeDisposable = CompositeDisposable()

  private var ganSkinFilter = GanSkinFilter()
  private var imageFilter: GPUImageFilter = GPUImageFilter()

  //  holds the bitmap delivered by the view model
  private var mainBuffer: FrameBuffer = FrameBuffer()

  //  holds a copy of the frame passed to render()
  private var secondaryBuffer: FrameBuffer = FrameBuffer()

  /**
   * Direct buffer in native byte order, 4 bytes per float, rewound to position 0 so reads start at
   * the first coordinate; it is built on first use.
   */
  private val flipTextureBuffer: FloatBuffer by lazy {
    val coords = GlConstants.FLIP_TEXTURE_COORDS
    ByteBuffer.allocateDirect(coords.size * 4)
      .order(ByteOrder.nativeOrder())
      .asFloatBuffer()
      .apply {
        put(coords)
        position(0)
      }
  }

  private val glCubeBuffer: FloatBuffer by lazy {
    val cube = KuruRenderer.CUBE
    ByteBuffer.allocateDirect(cube.size * 4)
      .order(ByteOrder.nativeOrder())
      .asFloatBuffer()
      .apply {
        put(cube)
        position(0)
      }
  }

  /**
   * Creates a linearly filtered, edge-clamped texture, uploads the bitmap and leaves its id in
   * textures[0] for the caller to delete. Unpack alignment follows width: 720 gives 4, 722 gives
   * 2, 721 gives 1, and the value read beforehand is restored afterwards so later uploads see the
   * old setting.
   */
  private fun uploadTexture(width: Int, height: Int, image: Bitmap, textures: IntArray) {
    GLES20Ex.glGenTextures(this, 1, textures, 0)
    glBindTexture(GL_TEXTURE_2D, textures[0])
    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR.toFloat())
    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR.toFloat())
    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE.toFloat())
    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE.toFloat())
    val params = IntArray(1)
    glGetIntegerv(GL_UNPACK_ALIGNMENT, params, 0)
    if (width % 4 == 0) {
      glPixelStorei(GL_UNPACK_ALIGNMENT, 4)
    } else if (width % 2 == 0) {
      glPixelStorei(GL_UNPACK_ALIGNMENT, 2)
    } else {
      glPixelStorei(GL_UNPACK_ALIGNMENT, 1)
    }
    texImage2D(GL_TEXTURE_2D, 0, image, 0)
    glPixelStorei(GL_UNPACK_ALIGNMENT, params[0])
  }

  /**
   * Id 0 names no texture, so it is skipped; the target is unbound before deletion.
   */
  private fun deleteTexture(textureId: Int) {
    if (textureId == 0) return
    val textures = intArrayOf(textureId)
    glBindTexture(GL_TEXTURE_2D, 0)
    GLES20Ex.glDeleteTextures(this, 1, textures, 0)
  }

  // true when the incoming texture should be passed through unchanged
  fun shouldBypass(): Boolean {
    // Short-circuits on active first, so viewModel is only dereferenced after start has set it;
    // any zero texture or zero strength also bypasses.
    return !(active && viewModel!!.isEnabled() && inputTextureId != 0 && strength != 0f)
  }

  /**
   * Draws the bitmap with flipped texture coordinates into mainBuffer at that buffer's size, frees
   * the temporary upload texture and returns mainBuffer's texture, which then backs
   * inputTextureId.
   */
  private fun renderBitmapToTexture(bitmap: Bitmap): Int {
    val textures = IntArray(1)
    uploadTexture(bitmap.width, bitmap.height, bitmap, textures)
    val textureId = textures[0]
    mainBuffer.bind()
    glViewport(0, 0, mainBuffer.width, mainBuffer.height)
    imageFilter.onDraw(textureId, glCubeBuffer, flipTextureBuffer)
    deleteTexture(textureId)
    return mainBuffer.textureId
  }

  /**
   * Calls made while already active return at once; context must be a FragmentActivity or the cast
   * throws.
   */
  fun start(kuruRenderer: KuruRenderer) {
    if (active) return
    active = true
    this.kuruRenderer = kuruRenderer
    frameSize = FrameSize.create()

    viewModel = ViewModelProvider(context as FragmentActivity).get(
      GanSkinViewModel::class.java
    )
    viewModel!!.apply {

      enabledSubject
        .filter { flag -> !flag }
        .distinctUntilChanged()
        .subscribe { flag ->
          rootRenderer.queueRenderWithRefresh(Runnable { enabled = flag })
          if (!flag) {
            rootRenderer.requestRenderFrame()
          }
        }
        .let(disposables::add)

      // Only changed strength values are forwarded, and the field is assigned inside the queued
      // runnable.
      strengthSubject
        .distinctUntilChanged()
        .subscribe { value ->
          rootRenderer.queueRenderWithRefresh(Runnable { strength = value })
          rootRenderer.requestRenderFrame()
        }
        .let(disposables::add)

      resultSubject
        .subscribe { result ->
          rootRenderer.queueRenderWithRefresh(Runnable {
            // The buffer is resized to the bitmap before drawing so the viewport in
            // renderBitmapToTexture covers the whole image.
            val bitmap = result.bitmap ?: return@Runnable
            resizeMainBuffer(bitmap.width, bitmap.height)
            inputTextureId = renderBitmapToTexture(bitmap)
          })
          rootRenderer.requestRenderFrame()
        }
        .let(disposables::add)
    }

  }

  /**
   * Resizing is skipped when the dimensions already match.
   */
  private fun resizeMainBuffer(width: Int, height: Int) {
    if (mainBuffer.width == width && mainBuffer.height == height) {
      return
    }
    mainBuffer.resize(width, height)
  }

  fun resizeSecondaryBuffer(width: Int, height: Int) {
    // The frame size both passes use follows the renderer's output size.
    frameSize?.set(width, height)
    if (secondaryBuffer.width == width && secondaryBuffer.height == height) {
      return
    }
    secondaryBuffer.resize(width, height)
  }

  /**
   * Resources are freed before the subscriptions added in start are disposed, and active is
   * cleared so shouldBypass returns true.
   */
  fun stop() {
    releaseResources()
    disposables.clear()
    active = false
  }

  /**
   * No-op unless init ran; zeroing inputTextureId keeps frames bypassed until a new image arrives,
   * and the view model is told of the release.
   */
  fun releaseResources() {
    if (!initialized) return
    ganSkinFilter.destroy()
    imageFilter.destroy()
    inputTextureId = 0
    mainBuffer.release()
    secondaryBuffer.release()
    viewModel?.onRendererReleased()
    initialized = false
  }

  /**
   * Fresh FrameBuffer objects replace the ones freed by releaseResources.
   */
  fun init() {
    if (initialized) return
    initialized = true
    mainBuffer = FrameBuffer()
    secondaryBuffer = FrameBuffer()
    ganSkinFilter.init()
    imageFilter.init()
  }

  fun render(
    textureId: Int,
    vertexBuffer: FloatBuffer,
    textureBuffer: FloatBuffer,
    isRecording: Boolean
  ): Int {
    if (shouldBypass()) return textureId

    // Both passes use frameSize, not the buffers' own sizes; the frame is first copied into
    // secondaryBuffer so the filter reads a copy of the source.
    val rect = Rect(0, 0, frameSize!!.width, frameSize!!.height)
    secondaryBuffer.bind()
    glViewport(0, 0, rect.right, rect.bottom)
    imageFilter.onDraw(textureId, vertexBuffer, textureBuffer)

    val sourceTexture = secondaryBuffer.textureId
    // The stored image texture is rendered by kuruRenderer at frame size, and its result is given
    // to the filter together with the copied source.
    val filteredMask = kuruRenderer.drawImageFrame(
      inputTextureId,
      frameSize!!.width,
      frameSize!!.height,
      false,
      false
    )

    ganSkinFilter.setRect(rect)
    ganSkinFilter.setStrength(strength)

    return ganSkinFilter.applyTo(
      filteredMask,
      sourceTexture,
      vertexBuffer,
      textureBuffer,
      frameSize
    )
  }

  /**
   * Any nonzero id here lets render run instead of bypassing.
   */
  fun setInputTextureId(textureId: Int) {
    inputTextureId = textureId
  }

  /**
   * Host callbacks: one queues work for the renderer, the other asks it to draw a new frame.
   */
  interface RootRenderer {
    fun queueRenderWithRefresh(runnable: Runnable)
    fun requestRenderFrame()
  }

}
