package unnamed

import com.fendezo.sticker.model.sticker.DownloadedSticker
import java.util.concurrent.ConcurrentHashMap

/**
 * The downloaded stickers loaded so far, by sticker id.
 */
object StickerCacheManager {
    private val stickers = ConcurrentHashMap<Long, DownloadedSticker>()

    @JvmStatic
    fun register(sticker: DownloadedSticker) {
        stickers[sticker.stickerId] = sticker
    }

    /**
     * Readies a loaded sticker for rendering: its items are sorted and filled in (populate) once.
     */
    @JvmStatic
    fun prepare(sticker: DownloadedSticker) {
        if (!sticker.isPopulated) {
            sticker.populate()
        }
    }

    /** Keeps a prepared sticker loaded under its id, so later lookups find it ready. */
    @JvmStatic
    fun preload(sticker: DownloadedSticker) = register(sticker)

    /**
     * Drops the sticker loaded earlier under this sticker's id, so the new load takes its place.
     */
    @JvmStatic
    fun evict(sticker: DownloadedSticker) {
        stickers.remove(sticker.stickerId)
    }

    /**
     * Drops this very sticker wherever it is held.
     */
    @JvmStatic
    fun release(sticker: DownloadedSticker) {
        stickers.values.remove(sticker)
    }

    /** Drops every loaded sticker, so the next loads read their files again. */
    @JvmStatic
    fun clear() {
        stickers.clear()
    }
}
