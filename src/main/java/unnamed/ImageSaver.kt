package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.linecorp.sodacam.android.camera.controller.CameraTakeController

/**
 * Turns a still the camera delivered as JPEG bytes into the camera's taken picture: the bytes are
 * decoded, turned upright by the given orientation, run through the render chain of the camera's
 * render view (the current filter and style), and handed to the controller as the taken bitmap.
 * onDone runs once the picture is handed on, or at once when there is no picture.
 */
class ImageSaver(private val controller: CameraTakeController, private val orientation: Int) {

    fun save(data: ByteArray?, onDone: () -> Unit) {
        val decoded = data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (decoded == null) {
            onDone()
            return
        }
        val upright = rotate(decoded, orientation)
        val renderView = controller.getCenterLayout()?.cameraRenderView
        if (renderView == null) {
            controller.onPreviewBitmapTaken(upright)
            onDone()
            return
        }
        renderView.processBitmap(upright, object : BitmapCallback {
            override fun onAppliedBitmap(applied: Bitmap?) {
                controller.onPreviewBitmapTaken(applied ?: upright)
                onDone()
            }
        })
    }

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }
}
