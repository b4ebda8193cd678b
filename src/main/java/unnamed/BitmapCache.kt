/*
 * Caches bitmaps by path and tracks pending paths, with each method synchronized on the instance;
 * only eviction emits on changeSubject.
 */
package unnamed

import android.graphics.Bitmap
import io.reactivex.subjects.PublishSubject

internal class BitmapCache {

    private val pathToBitmap = mutableMapOf<String, Bitmap>()
    private val pendingPaths = arrayListOf<String>()
    val changeSubject = PublishSubject.create<String>()

    @Synchronized
    fun putBitmap(path: String, bitmap: Bitmap) {
        // A recycled bitmap is not stored, and it also clears any earlier entry for the same path.
        if (bitmap.isRecycled) {
            pathToBitmap.remove(path)
            return
        }
        pathToBitmap[path] = bitmap
    }

    @Synchronized
    fun getBitmap(path: String): Bitmap? {
        return pathToBitmap[path]
    }

    @Synchronized
    fun addPending(path: String) {
        pendingPaths.add(path)
    }

    @Synchronized
    fun evictBitmap(path: String) {
        pathToBitmap.remove(path)

        // Emits even when no entry existed, and subscribers run while the lock is still held.
        changeSubject.onNext(path)
    }

    @Synchronized
    fun size(): Int = pathToBitmap.count()

    @Synchronized
    fun removePending(path: String) {
        pendingPaths.remove(path)
    }

    companion object

}
