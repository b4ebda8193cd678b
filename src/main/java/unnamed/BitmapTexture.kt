/*
 * Wraps a Bitmap, capturing its size eagerly and loading a texture from it only on first textureId
 * access; deleteTexture skips deletion when none was loaded.
 */
package unnamed

import android.graphics.Bitmap
import com.linecorp.kale.android.filter.oasis.filter.utils.Size

class BitmapTexture(private val bitmap: Bitmap) {

    val textureId by lazy {
        decoded = true
        GlProgramFactory.loadTexture(bitmap, 0)
    }

    val size: Size

    private var decoded: Boolean = false

    init {
        size = Size(bitmap.width, bitmap.height)
    }

    fun deleteTexture() {
        if (decoded) {
            GlProgramFactory.deleteTexture(this, textureId);
        }
    }

}
