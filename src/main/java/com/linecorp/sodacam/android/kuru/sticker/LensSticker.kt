/*
 * Wraps a downloaded asset as a sticker whose content is read from the first .json file in its
 * folder. setFolderPathAndLoadJson must run before the getters report anything. It records the
 * folder, resolves the JSON path and parses the file. It then keeps only items with a draw type
 * and points each item's resources at the folder. Finally it derives the face, render-position and
 * distortion flags that the getters return.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.scp.model.ScpAssetModel
import java.io.File
import unnamed.readFileText

class LensSticker(val asset: ScpAssetModel) : SodaSticker(SodaStickerContentType.UGC_POST) {

    companion object {
        @JvmField
        val NULL = LensSticker(ScpAssetModel.Companion.default)
    }

    private var folderPath: String = ""
    override fun getFolderPath(): String = folderPath
    override fun hasFace(): Boolean = hasFace
    override fun hasRenderPosition(): Boolean = hasRenderPosition
    /**
     * Always empty; assigned values are discarded.
     */
    override var encryptionSuffix : String
        get() {  return "" }
        set(value) {}

    override val downloadedSticker: DownloadedSticker?
        get() = sodaDownloaded

    private var hasFace = false
    private var hasRenderPosition = false
    private var hasDistortion = false
    private var jsonPath = ""

    override val stickerId: Long get() = asset.id
    /**
     * Identity and null-ness both come from the asset id; an id of 0 counts as null.
     */
    override fun isNull(): Boolean = asset.id == 0L

    override fun setFolderPathAndLoadJson(folderPath: String): StickerModel {
        this.folderPath = folderPath
        this.jsonPath = folderPath + "/" + getJsonPath(folderPath)
        loadJson()
        return this
    }

    /**
     * Returns the bare file name, not a path. If the folder is missing, unreadable or has no .json
     * file, it returns an empty string, so jsonPath ends with a slash.
     */
    private fun getJsonPath(folder: String): String {
        try {
            val dir = File(folder)
            val files = dir.list()
            if (files != null) {
                for (file in files) {
                    if (file.endsWith(".json")) {
                        return file
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    private fun loadJson() {
        val sticker = DownloadedSticker.fromJson(jsonPath.readFileText())
        sticker.items.filter { it.drawType != null }.toList().apply {
            sticker.items.clear()
            sticker.items.addAll(this)
            sticker.populate()
            sticker.items.forEach { item ->
                item.resourcePath = folderPath

                // Flags are only ever set to true and are never reset. hasDistortion is updated
                // first, so a distortion item also marks hasFace.
                hasDistortion = hasDistortion || item.getDrawType().kindfOfDistortion()
                hasFace = hasFace ||
                        !item.getTriggerType().noFace() || !item.getTriggerTypeForTooltip().noFace() ||
                        hasDistortion ||  item.getDrawType().hasContent()
                hasRenderPosition = hasRenderPosition || item.renderPosition == RenderPositionType.BEFORE_SKIN_EX
                hasKuru = hasKuru || item.getDrawType().kuruNode
            }
            this@LensSticker.sodaDownloaded = sticker
        }
    }

}
