/*
 * Confirms an edit by decoding the enhanced image file held by the render layout, recording it in
 * the snapshot history, and loading it back into the preview. Only then does the returned Single
 * succeed with that bitmap. A null layout, a null or missing file, or a history failure ends the
 * Single with an error instead.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * @param snapshotHistory for history recording
 * @param renderLayout preview image control
 */
class ConfirmEnhanceBitmapHandler(private val snapshotHistory: SnapshotHistory, private val renderLayout: ImageEditRenderLayout?) // allow renderLayout is null
    : ConfirmHandler {
    override fun confirm(snapshotInfo: SnapshotInfo): Single<Bitmap> {
        // Nothing runs until subscription, and each subscriber repeats the decode and the history
        // write.
        return Single.create { subscribeEnhance(snapshotInfo, it) }
    }

    private fun subscribeEnhance(snapshotInfo: SnapshotInfo, emitter: SingleEmitter<Bitmap>) {
        renderLayout?.getEnhanceImageFile()?.let { enhanceImageFile ->
            if (enhanceImageFile.exists()) {
                val bitmap = BitmapFactory.decodeFile(enhanceImageFile.absolutePath)
                snapshotHistory.addHistory2(bitmap, snapshotInfo).subscribe({
                    // Success is emitted from setInput's callback, so subscribers get the bitmap
                    // only after the preview has taken it.
                    renderLayout?.setInput(bitmap, true) { emitter.onSuccess(bitmap) }
                }, { e ->
                    e.printStackTrace()
                    emitter.onError(e)
                })
            } else {
                emitter.onError(IllegalStateException("enhance image file not exist"))
            }
        } ?: kotlin.run {
            emitter.onError(IllegalStateException("enhance image file is null"))
        }
    }
}
