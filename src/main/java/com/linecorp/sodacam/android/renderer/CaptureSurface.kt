package com.linecorp.sodacam.android.renderer

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import unnamed.BitmapCallback
import unnamed.GroupFrameBuffer

/**
 * The offscreen surface a capture is drawn into: prepareCapture (or beginDraw) binds the target
 * buffer at the capture size, the caller draws, and endDraw reads the pixels back and hands the
 * bitmap to the pending callback. Runs on the GL thread.
 */
class CaptureSurface {
    private var initialized = false
    private var target: GroupFrameBuffer? = null
    private var callback: BitmapCallback? = null
    private var width = 0
    private var height = 0

    fun init() {
        initialized = true
    }

    /** True between beginDraw/prepareCapture and endDraw. */
    fun isActive(): Boolean = initialized && target != null

    fun prepareCapture(callback: BitmapCallback, target: GroupFrameBuffer, width: Int, height: Int) {
        this.callback = callback
        beginDraw(target, width, height)
    }

    fun beginDraw(target: GroupFrameBuffer, width: Int, height: Int) {
        if (target.width() != width || target.height() != height) {
            target.create(width, height, 0, false)
        }
        target.bind()
        GLES20.glViewport(0, 0, width, height)
        this.target = target
        this.width = width
        this.height = height
    }

    /** Reads the drawn capture back for a pending callback, then unbinds the target. */
    fun endDraw() {
        val pending = callback
        callback = null
        if (pending != null) {
            val bitmap = try {
                readBitmap(width, height, false)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            pending.onResult(bitmap)
        }
        target?.unbind()
        target = null
    }

    /** Reads the bound frame buffer's width × height pixels into a new bitmap; flipVertical turns it upside down. */
    fun readBitmap(width: Int, height: Int, flipVertical: Boolean): Bitmap {
        val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        buffer.rewind()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        if (!flipVertical) return bitmap
        val matrix = android.graphics.Matrix().apply { postScale(1f, -1f) }
        val flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
        if (flipped != bitmap) bitmap.recycle()
        return flipped
    }

    fun release() {
        callback = null
        target = null
        initialized = false
    }
}
