/*
 * Sets up a video renderer view around a texture-backed surface holder. initialize must run first:
 * it picks an aspect ratio, creates the holder, adds the holder's view as the bottom child
 * centered in this layout, and hands the holder to a DefaultVideoRendererApi. Only after all of
 * that does it set isInitialized. setTargetSize, release and setVisibility check that flag and
 * leave the holder alone before it is set. prepare does not check the flag, so calling it earlier
 * fails on the uninitialized lateinit holder.
 */
package com.naver.gfpsdk.video.internal.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.vast.VastRequest
import unnamed.DefaultVideoRendererApi

@Keep
internal class DefaultVideoRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoRenderer(context, attrs, defStyleAttr) {

    internal var isInitialized = false

    lateinit var surfaceHolder: DefaultVideoSurfaceHolder

    fun setTargetSize(targetWidth: Float = 0F, targetHeight: Float = 0F, x: Int = 0, y: Int = 0) {
        if (!isInitialized) {
            return
        }
        surfaceHolder.setTargetSizeAndOffset(targetWidth, targetHeight, x, y)
    }

    override fun initialize(videoAdAspectRatio: Float, request: VastRequest) {
        // Falls back to 16:9 when the given ratio is unusable
        val aspectRatio = if (videoAdAspectRatio.isNaN() || videoAdAspectRatio <= 0f) {
            16F / 9F
        } else {
            videoAdAspectRatio
        }
        surfaceHolder = DefaultVideoSurfaceHolder(context, aspectRatio)
        surfaceView = surfaceHolder.getView()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        // Index 0 keeps the video surface beneath any other children added to this layout.
        addView(surfaceView, 0, params)

        videoRendererApi = DefaultVideoRendererApi(context, request).also {
            it.setSurfaceHolder(surfaceHolder)
        }
        isInitialized = true
    }

    fun prepare() {
        // Recreates the Surface from the existing texture before re-attaching the holder to the
        // API.
        surfaceHolder.updateSurface()
        (videoRendererApi as DefaultVideoRendererApi).setSurfaceHolder(surfaceHolder)
    }

    override fun release() {
        if (isInitialized) {
            surfaceHolder.getCurrentSurface()?.release()
            super.release()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (isInitialized) {
            surfaceView.visibility = visibility
        }
    }
}
