/*
 * Requests a saved bitmap from the photo save controller, then hands it to the engine event
 * bridge, exposing the result as a Single of Any; both import aliases name io.reactivex.Single.
 */
package unnamed

import android.graphics.Bitmap
import io.reactivex.Single as m8a
import io.reactivex.Single as g9a
import unnamed.EngineEventHandler as KuruEventBridge

class KuruPhotoProcessor(
    private val kuruEngineEventBridge: KuruEventBridge,
    private val photoSaveManager: PhotoSaveController,
)  {
    fun processPhoto(): m8a<Any> {
        // flatMap runs processData only after the bitmap Single succeeds; an error from loadData
        // skips it and reaches the caller.
        val data: m8a<Any> = (loadData(false).flatMap {
            this.processData(it)
        })
        return data
    }

    private fun loadData(t: Boolean): m8a<Pair<Bitmap, Boolean>> {
        val bitmapSingle = photoSaveManager.requestSaveBitmap(t)
        // The Boolean is fixed to false, and processData reads only the bitmap.
        val pair: m8a<Pair<Bitmap, Boolean>> = bitmapSingle.map({ bitmap ->
            Pair(bitmap, false)
        })
        return pair
    }

    private fun processData(pair: Pair<Bitmap, Boolean>): g9a<Any> {
        val data: g9a<Any> = kuruEngineEventBridge.getVoidObservable(pair.first).map { it }

        return data
    }
}
