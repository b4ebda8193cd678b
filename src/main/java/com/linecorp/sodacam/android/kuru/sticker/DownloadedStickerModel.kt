/*
 * Loads a downloaded sticker from its folder. setFolderPathAndLoadJson stores the folder, finds
 * the JSON file whose name ends with the folder's own name plus .json, reads it and passes the
 * text to populateJson. populateJson parses it, drops unusable and duplicate items, sets each
 * item's resource path, and folds the items into flags for distortion, face use, render position
 * and hasKuru before storing the result as sodaDownloaded. The flags only ever change from false
 * to true, so a second load never clears them. Subclasses override populateJson to parse their own
 * sticker type while reusing the folder lookup.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import unnamed.CacheReleaser
import java.io.File

open class DownloadedStickerModel(
    contentType: SodaStickerContentType
) : SodaSticker(contentType) {
    protected var _hasDistortion: Boolean = false
    protected var _hasFace: Boolean = false
    protected var _hasRenderPosition: Boolean = false
    protected var _folderPath: String = ""
    protected var _jsonPath: String = ""
    protected var _encryptionSuffix = ""

    override fun setFolderPathAndLoadJson(folderPath: String): SodaSticker {
        _folderPath = folderPath
        // With no matching file, getJsonPath returns an empty name, so the path ends in a bare
        // slash.
        _jsonPath = "$folderPath/${getJsonPath(folderPath)}"
        // _folderPath must already be set here, because populateJson copies getFolderPath into
        // every item's resourcePath.
        loadJson()

        return this
    }

    override val downloadedSticker: DownloadedSticker?
        get() = sodaDownloaded

    override fun getFolderPath(): String {
        return _folderPath
    }

    override var encryptionSuffix: String
        get() = _encryptionSuffix
        set(suffix) {
            _encryptionSuffix = suffix
        }

    /**
     * Returns the first entry, in File.list order, ending in the folder name plus .json; for
     * folder /x/abc both abc.json and my_abc.json match. A missing folder or any exception gives
     * an empty string.
     */
    protected fun getJsonPath(folder: String): String {
        try {
            for (p in File(folder).list() ?: arrayOf()) {
                if (p.endsWith(File(folder).name + ".json")) {
                    return p
                }
            }
        } catch (e: Exception) {}

        return ""
    }


    fun getRootDir(): File {
        return File(_folderPath)
    }

    override fun hasFace(): Boolean {
        return _hasFace
    }

    override fun hasRenderPosition(): Boolean {
        return _hasRenderPosition
    }

    protected fun loadJson() {
        // A missing or unreadable file throws IOException here.
        val jsonString: String = CacheReleaser.readFile(_jsonPath)

        populateJson(jsonString)
    }

    open fun populateJson(jsonString: String) {
        val downloadedSticker: DownloadedSticker = DownloadedSticker.fromJson(jsonString)

        // drawTypeのないもの、リソース、GIPHY画像のアイテムを除外
        val validItems: MutableList<StickerItem> = mutableListOf()
        for (i: StickerItem in downloadedSticker.items) {
            if (i.drawType == null || i.drawType.isResource() || i.editor.isGiphyImage) {
                continue
            }
            validItems.add(i)
        }
        // distinct uses StickerItem equality and keeps the first of each group of equal items.
        val distinctValidItems: List<StickerItem> = validItems.distinct()
        // The parsed list is replaced in place, so populate below sees only the kept items.
        downloadedSticker.items.clear()
        downloadedSticker.items.addAll(distinctValidItems)

        downloadedSticker.populate()
        for (i in downloadedSticker.items) {
            i.resourcePath = getFolderPath()
            _hasDistortion =  _hasDistortion || i.getDrawType().kindfOfDistortion()
            // _hasDistortion was updated on the line above, so any distortion item also makes
            // _hasFace true.
            _hasFace = _hasFace || !i.triggerType.noFace() || !i.triggerTypeForTooltip.noFace() || _hasDistortion || i.getDrawType().hasContent()
            _hasRenderPosition = _hasRenderPosition || i.renderPosition == RenderPositionType.BEFORE_SKIN_EX
            hasKuru = hasKuru || i.getDrawType().kuruNode

            // One entry is appended per kept item, duplicates included, and the list keeps growing
            // across loads.
            triggerTypeList.add(i.triggerTypeForTooltip)
        }

        sodaDownloaded = downloadedSticker
    }
}
