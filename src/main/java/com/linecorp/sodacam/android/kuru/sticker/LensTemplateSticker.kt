/*
 * Wraps a downloaded template as a sticker loaded from its folder. setFolderPathAndLoadJson
 * records the folder and finds the JSON file whose name ends with the folder's name. It parses
 * that file, drops items without a draw type and points item resources at the folder. It also
 * accumulates the face, render-position and distortion flags.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.scp.model.ScpTemplateModel
import java.io.File
import unnamed.readFileText

class LensTemplateSticker(val template: ScpTemplateModel) : SodaSticker(SodaStickerContentType.UGC_POST) {

    private var folderPath: String = ""
    override fun getFolderPath(): String = folderPath
    override fun hasFace(): Boolean = hasFace
    override fun hasRenderPosition(): Boolean = hasRenderPosition
    /**
     * Always empty; the setter ignores its value.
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


    override fun setFolderPathAndLoadJson(folderPath: String): StickerModel {
        this.folderPath = folderPath
        this.jsonPath = folderPath + "/" + getJsonPath(folderPath)
        loadJson()
        return this
    }

    // Looks for the JSON file named after the folder itself
    private fun getJsonPath(folder: String): String {
        try {
            val dir = File(folder)
            val files = dir.list()
            if (files != null) {
                for (file in files) {
                    // Matches by suffix: for folder /a/bow, both bow.json and rainbow.json match,
                    // and the first in dir.list order wins. An empty result leaves jsonPath as the
                    // folder plus a slash.
                    if (file.endsWith(File(folder).name + ".json")) {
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
        // Items without a draw type are removed from the parsed sticker before populate runs, so
        // every later step sees only items with a draw type.
        sticker.items.filter { it.drawType != null }.toList().apply {
            sticker.items.clear()
            sticker.items.addAll(this)
            sticker.populate()
            sticker.items.forEach { item ->
                item.resourcePath = folderPath
                hasDistortion = hasDistortion || item.getDrawType().kindfOfDistortion()
                // hasDistortion is updated just above, so a distortion item also sets hasFace; the
                // flags never reset.
                hasFace = hasFace ||
                        !item.getTriggerType().noFace() || !item.getTriggerTypeForTooltip().noFace() ||
                        hasDistortion ||  item.getDrawType().hasContent()
                hasRenderPosition = hasRenderPosition || item.renderPosition == RenderPositionType.BEFORE_SKIN_EX
                hasKuru = hasKuru || item.getDrawType().kuruNode
            }
            this@LensTemplateSticker.sodaDownloaded = sticker
        }
    }

}
