package unnamed

import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.utils.ImageFileType
import io.reactivex.Single

/**
 * Loads the stickers of the given script ids, and turns image sources into local file paths.
 */
interface StickerSource {
    fun loadStickers(scriptIds: List<Number>, scriptVersions: List<Int>): Single<List<SodaSticker>>

    /**
     * A maxSize of zero or less keeps each image at its own size.
     */
    fun loadImages(images: List<String>, imageFileType: ImageFileType?, maxSize: Int = 0): Single<List<String>>
}
