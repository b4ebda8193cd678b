package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.linecorp.kuru.wrapper.AppKuruEventListener
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderView

/**
 * The photo editor's renderer (ImageEditRenderView): the image edit renderer, with the distortion
 * (reshape) brush events going to the Kuru event listeners that the editor adds.
 */
class DistortionEditRenderer(
    context: Context?,
    processHandler: SodaKuruEngineEventListener.ProcessHandler
) : ImageEditRenderer(context, processHandler) {

    /** Tells the view the fitted image rect each time the viewport is refitted to an image. */
    fun setOnImageBoundsChanged(listener: (RectF) -> Unit) {
        setRectCallback(listener)
    }

    /**
     * Uploads bitmap at the view size; onLoadBitmap is told on the main thread once it is shown.
     * needFaceDetection hands a preview copy to the engine's face detection; recycleBitmap frees
     * the caller's bitmap once it is on the GPU (the renderer keeps only its size).
     */
    fun loadBitmap(
        bitmap: Bitmap,
        onLoadBitmap: ImageEditRenderView.OnLoadBitmapListener?,
        width: Int,
        height: Int,
        needFaceDetection: Boolean,
        recycleBitmap: Boolean
    ) {
        loadBitmap(bitmap, isBokehMode2(), object : ImageEditRenderView.LoadListener {
            override fun onLoaded() {
                if (recycleBitmap) {
                    queueOnRenderThread { bitmap.recycle() }
                }
                onLoadBitmap?.onLoad()
            }
        }, width, height, needFaceDetection)
    }

    /** Background distortion correction of the reshape tools. */
    fun setBgDistortionCorrectionEnabled(on: Boolean) = setBgDistortion(on)

    /** The engine's uni-distortion v3 reshape mode. */
    fun setUniDistortionV3(on: Boolean) = setUniDistortion(on)

    fun addKuruEventListener(listener: AppKuruEventListener) = addKuruEventListener2(listener)

    fun removeKuruEventListener(listener: AppKuruEventListener) = removeKuruEventListener2(listener)
}
