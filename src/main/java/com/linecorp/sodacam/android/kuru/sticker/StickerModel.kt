/*
 * Sets how a sticker gets its folder, loads its JSON, and exposes its downloaded data and
 * encryption suffix.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.fendezo.sticker.model.sticker.DownloadedSticker

interface StickerModel {

    fun setFolderPathAndLoadJson(folderPath: String): StickerModel

    fun getFolderPath(): String

    val downloadedSticker: DownloadedSticker?

    var encryptionSuffix: String
}
