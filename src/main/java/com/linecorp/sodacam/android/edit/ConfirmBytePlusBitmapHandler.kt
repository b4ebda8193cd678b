/*
 * Confirms an edit by saving the render layout's AI face image as a new history snapshot, then
 * making it the layout's input and emitting it; a missing layout or image, or a failed history
 * save, ends in onError instead.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.Bitmap
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import io.reactivex.Single as a15
import io.reactivex.SingleEmitter as g15
import io.reactivex.disposables.Disposable as r41

class ConfirmBytePlusBitmapHandler(
    private val snapshotHistory: SnapshotHistory,
    private val imageEditRenderLayout: ImageEditRenderLayout?,
) : ConfirmHandler {
    override fun confirm(snapshotInfo: SnapshotInfo): a15<Bitmap?> {
        return a15.create { emitter: g15<Bitmap?> ->
            var r: r41? = null
            imageEditRenderLayout?.let { editRenderLayout ->
                editRenderLayout.getAiFaceImage()?.let { image ->
                    r =
                        snapshotHistory.addHistory2(image, snapshotInfo)
                            .subscribe({
                                editRenderLayout.setInput(
                                    image,
                                    true,
                                    onLoadBitmap = {
                                        // Emitted only once setInput calls back, so the layout
                                        // already holds the image.
                                        emitter.onSuccess(image)
                                    },
                                )
                            }, { error ->
                                error.printStackTrace()
                                emitter.onError(error)
                            })
                }
            }
            // r is still null only when the layout or its image was null, since otherwise it holds
            // what G returned.
            if (r == null) {
                emitter.onError(IllegalStateException("AiFace image file is null"))
            }
        }
    }
}
