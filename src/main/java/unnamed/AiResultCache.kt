package unnamed

/**
 * The sticker ids whose AI result is already at hand, so applying one of them again needs no new
 * request.
 */
class AiResultCache {
    private val stickerIds = mutableSetOf<Long>()

    fun contains(stickerId: Long): Boolean = stickerId in stickerIds

    fun clear() {
        stickerIds.clear()
    }
}
