package com.linecorp.sodacam.android.kuru.sticker

import com.linecorp.kale.android.camera.shooting.sticker.DownloadedSticker

interface StickerModel {

    /**
     * Implementations may return themselves, as NULL does.
     */
    fun setFolderPathAndLoadJson(folderPath: String): StickerModel

    fun getFolderPath(): String

    /**
     * May be null; callers fall back to defaults.
     */
    val downloadedSticker: DownloadedSticker?

    var encryptionSuffix: String
}
