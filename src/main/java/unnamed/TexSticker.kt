package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.fendezo.sticker.ContentType
import com.fendezo.sticker.model.sticker.Sticker
import java.io.File

/**
 * Sticker whose resources live under [resourceBasePath]. A .png resource resolves to the .tex file
 * next to it when one exists; otherwise the .png or .zip extension is dropped.
 */
class TexSticker(
    id: Long,
    private val resourceBasePath: String,
    private var contentType: ContentType
) : Sticker(id) {
    override fun getResourcePath(item: StickerItem, value: String?): String? {
        // A null value gives null rather than the base path.
        if (value == null) return null
        var path: String = value
        // "a/b.png" gives "base/a/b.tex" when that file exists, else "base/a/b". A ".zip" value
        // also loses its extension; other values keep theirs.
        if (path.endsWith(".png")) {
            path = path.substring(0, path.length - 4)
            val texPath = "$path.tex"
            if (File("${resourceBasePath}/${texPath}").exists()) {
                path = texPath
            }
        } else if (path.endsWith(".zip")) {
            path = path.substring(0, path.length - 4)
        }
        return "${resourceBasePath}/$path"
    }
}
