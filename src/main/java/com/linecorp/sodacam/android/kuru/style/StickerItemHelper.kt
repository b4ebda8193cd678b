/*
 * Helpers for the files behind style stickers. Lens templates and assets live under a "craft"
 * folder in the app files directory, and asset folders are keyed by id and version. The helpers
 * read a sticker's scene JSON, collect the distinct editable asset references from a style
 * sticker's JSON, and build a built-in UNI distortion item owned by a given sticker.
 */
package com.linecorp.sodacam.android.kuru.style

import com.google.gson.JsonParser
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.DrawType
import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.utils.PlatformUtils
import unnamed.AssetId
import unnamed.ErrorLogger
import unnamed.StickerEligibility
import unnamed.StyleStickerModel
import unnamed.readFileText
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object StickerItemHelper {
    /**
     * Computed once, when the object is first used.
     */
    private val lensDir = PlatformUtils.getFilesDirectory().absolutePath + "/craft"
    val lensTemplateBaseDir = "$lensDir/template"
    val lensAssetBaseDir = "$lensDir/asset"

    fun getStickerSceneJsonFromSticker(stickerDirPath: String): String? {
        try {
            // Reads "<dir>/_sticker/sticker.scene". On an IOException it logs whether the file
            // exists and is readable, then rethrows as an unchecked RuntimeException.
            return File(String.format(Locale.US, "%s/_sticker/sticker.scene", stickerDirPath)).absolutePath.readFileText()
        } catch (e: IOException) {
            val stickerScenePath = String.format(Locale.US, "%s/_sticker/sticker.scene", stickerDirPath)
            val f = File(stickerScenePath)
            val status = "[$stickerDirPath] sticker scene status : " + f.exists() + ", " + f.canRead()
            ErrorLogger.instance.logError(e, "STICKER JSON ERROR", status)
            throw RuntimeException(e)
        }
    }

    /**
     * Builds the path from the style id tag and style id only. It does not check that the file
     * exists.
     */
    fun getJsonFile(item: StyleStickerModel): File? = File("${item.getStyleIdTag()}/${item.getStyleId()}.json")

    /**
     * Any failure (missing file, JSON that is not an object, bad sticker data) is printed and
     * gives an empty list.
     */
    fun extractAssetIds(jsonFile: File): List<AssetId> = try {
        val jsonObject = FileReader(jsonFile).use { reader ->
            JsonParser.parseReader(reader).asJsonObject
        }
        mutableListOf<AssetId>().apply {
            val sticker = DownloadedSticker.fromJson(jsonObject.toString())
            for (item in sticker.items) {
                // Only items that StickerEligibility allows editing contribute asset ids.
                if (!StickerEligibility.canEdit(item)) continue
                // Removes duplicate id and version pairs by scanning the list built so far. Two
                // items referencing id 5 version 2 give one entry, while id 5 with versions 2 and
                // 3 give two entries.
                if (any { it.id == item.editor.refId && it.version == item.editor.refVersion }) continue
                add(AssetId(item.editor.refId, item.editor.refVersion))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }


    /**
     * The item uses face index -1. Its tooltip trigger is ALWAYS when the original trigger is
     * always-on, and FACE_DETECT otherwise.
     */
    fun createDummyUniDistortionItem(
        sticker: SodaSticker,
        appDistortionType: FaceDistortionType,
        originalTriggerType: TriggerType,
    ): StickerItem = StickerItem.Builder()
        .drawType(DrawType.UNI_DISTORTION)
        .faceIdx(-1)
        .isBuiltinDistortion(true)
        .triggerTypeForTooltip(if (originalTriggerType.isAlways) TriggerType.ALWAYS else TriggerType.FACE_DETECT)
        .build()
        .also {
            it.owner = sticker
            // Custom data comes from the built item itself for the given distortion type, so it is
            // set after build rather than through the builder.
            it.customData = it.getCustomData(appDistortionType)
            it.resourceName = "asset://kuru/distortions/uni_v2.json"
        }

    /**
     * For example, id 12 and version 3 give "<files dir>/craft/asset/12/3".
     */
    fun getLensAssetDirPath(id: Long, version: Int): String {
        return "${lensAssetBaseDir}/${id}/${version}"
    }
}
