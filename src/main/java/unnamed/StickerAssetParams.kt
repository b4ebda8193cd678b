package unnamed

import java.io.File

/**
 * What a sticker asset download needs: its order id, where the zip unpacks to, the JSON file it
 * holds, and where to fetch it from.
 */
data class StickerAssetParams(
    val orderId: String,
    val downloadDirectory: File,
    val jsonFile: File,
    val downloadUrl: String,
    val downloadFallbackUrl: String,
)
