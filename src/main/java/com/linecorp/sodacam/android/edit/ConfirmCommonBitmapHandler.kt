/*
 * Confirms an edit by loading the current bitmap from history, having the render layout apply the
 * pending edit to it, saving the result as a new history snapshot on the IO thread and then making
 * it the layout's input. The applied bitmap is emitted only after setInput reports back, while a
 * null layout, a null applied bitmap, an exception or a failed history save are all reported
 * through emitter.onError.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.Bitmap
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import unnamed.BitmapCallback
import io.reactivex.Single as a15
import io.reactivex.SingleEmitter as g15

class ConfirmCommonBitmapHandler(
    private val snapshotHistory: SnapshotHistory,
    private val imageEditRenderLayout: ImageEditRenderLayout?,
) : ConfirmHandler {
    override fun confirm(snapshotInfo: SnapshotInfo): a15<Bitmap?> {
        return snapshotHistory.loadCurrentForSave().o { bitmap: Bitmap ->
            a15.create { emitter: g15<Bitmap?> ->
                imageEditRenderLayout?.run {
                    applyEdit(bitmap, object : BitmapCallback {
                        override fun onAppliedBitmap(applied: Bitmap?) {
                            if (applied != null) {
                                // Exceptions thrown while setting up the history save become
                                // onError rather than escaping the callback.
                                try {
                                    val addHistory = snapshotHistory.addHistory2(applied, snapshotInfo).subscribeOnIoThread()
                                        addHistory.G({
                                            imageEditRenderLayout.setInput(
                                                applied,
                                                true,
                                                {
                                                    emitter.onSuccess(applied)
                                                },
                                            )
                                        }, { error ->
                                            emitter.onError(error)
                                        })
                                } catch (e: Exception) {
                                    emitter.onError(e)
                                }
                            } else {
                                // A null result from applyEdit counts as a failure, not as an
                                // empty success.
                                emitter.onError(RuntimeException("applied bitmap is null"))
                            }
                        }
                    }, false, snapshotInfo)
                } ?: emitter.onError(RuntimeException("imageEditRenderLayout is null"))
            }
        }
    }
}
