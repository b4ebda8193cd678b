/*
 * Bridges SCP lens-editor templates to downloaded-sticker data. templateCallbacks hands the
 * template manager a loader and a TemplateInfo per template. The loader either lists the
 * referenced assets from a template's JSON or fills a LensTemplateSticker from it through
 * populateDownloaded. Parsed stickers are written to stickerCache by sticker id and dropped by
 * evictSticker, which ScpInitializer's default listener calls when a template download finishes.
 */
package com.linecorp.sodacam.android.scp

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.DrawType
import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.config.EditorConfig
import com.linecorp.sodacam.android.kuru.sticker.LensTemplateSticker
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.fendezo.common.scp.model.ScpTemplateModel
import unnamed.AssetReference
import kotlin.io.readText
import unnamed.MainScpManager
import unnamed.IdGenerator as ScpKeys
import unnamed.TemplateHandler
import unnamed.TemplateInfo
import unnamed.TemplateLoader
import java.io.File
import java.io.FileReader
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

object LensEditorScpTemplateHelper {
    /**
     * Keyed by sticker id. Written only by cacheSticker and cleared only by evictSticker.
     */
    private val stickerCache = ConcurrentHashMap<Long, DownloadedSticker>()

    private val templateCallbacks: TemplateHandler = object : TemplateHandler {
        override fun createLoader(template: ScpTemplateModel): TemplateLoader {
            return LensEditorScpTemplateHelper.createTemplateLoader()
        }

        override fun createTemplateInfo(template: ScpTemplateModel): TemplateInfo {
            return LensEditorScpTemplateHelper.buildTemplateInfo(template)
        }
    }

    fun createTemplateLoader(): TemplateLoader {
        return object: TemplateLoader {
            override fun loadTemplate(template: ScpTemplateModel, jsonFile: File) {
                LensEditorScpTemplateHelper.loadTemplateSticker(template, jsonFile)
            }

            /**
             * The JSON is parsed into a tree and re-serialized before DownloadedSticker.fromJson,
             * so fromJson receives the file's top-level object as a compact string.
             */
            override fun readReferences(jsonFile: File): Set<AssetReference> {
                val json = FileReader(jsonFile).use {
                    JsonParser.parseReader(it).asJsonObject.toString()
                }
                val downloadedSticker = DownloadedSticker.fromJson(json)
                return collectReferences(downloadedSticker)
            }
        }
    }

    private fun loadTemplateSticker(template: ScpTemplateModel, jsonFile: File) {
        populateDownloaded(LensTemplateSticker(template), jsonFile)
    }

    /**
     * Because the result is a set, items that share the same refId and refVersion yield a single
     * AssetReference.
     */
    private fun collectReferences(sticker: DownloadedSticker): Set<AssetReference> {
        val refs = HashSet<AssetReference>()

        for (stickerItem in sticker.items) {
            if (isReferencedItem(stickerItem)) {
                refs.add(AssetReference(stickerItem.editor.refId, stickerItem.editor.refVersion))
            }
        }

        return refs
    }

    // The cache is currently not consulted.
    fun findCachedSticker(stickerId: Long): DownloadedSticker? = null

    /**
     * An item counts only if its refId is positive and it is not a local gallery image, a Giphy
     * image, a CLEAR_DEPTH draw or a BRUSH edit. For example, an item with refId 0 is excluded
     * whatever else it is.
     */
    fun isReferencedItem(item: StickerItem): Boolean {
        val editor = item.editor
        return editor.refId > 0 &&
                !editor.isFromLocalGallery &&
                !editor.isGiphyImage &&
                item.drawType != DrawType.CLEAR_DEPTH &&
                editor.editType != StickerItem.EditType.BRUSH
    }

    /**
     * For template id 42 this resolves to <base>/42/42.json under the lens template base
     * directory.
     */
    fun getTemplateJsonFile(template: ScpTemplateModel): File =
            File("${StickerItemHelper.lensTemplateBaseDir}/${template.id}/${template.id}.json")

    /**
     * Local stickers reuse the DownloadedSticker they already hold. Others are read from jsonFile,
     * whose root wraps the sticker in a ResultContainer, and the result is stored by sticker id. A
     * null result leaves templateSticker untouched.
     */
    fun populateDownloaded(templateSticker: LensTemplateSticker, jsonFile: File) {
       val ds =  if (templateSticker.downloadType.isLocal)
           templateSticker.downloadedSticker
       else {
            var ds = findCachedSticker(templateSticker.stickerId)

            if (ds == null) {
                val json = jsonFile.readText()
                // The Boolean adapter makes every Boolean field go through BooleanJsonDeserializer
                // instead of Gson's default handling.
                val gson = GsonBuilder()
                        .registerTypeAdapter(object : TypeToken<Boolean>() {}.type, BooleanJsonDeserializer())
                        .create()
                val resultContainer = gson.fromJson<ResultContainer<DownloadedSticker>>(json,
                        object : TypeToken<ResultContainer<DownloadedSticker>>() {}.type)
                ds = resultContainer.result
                if (ds != null) cacheSticker(templateSticker.stickerId, ds)
            }

           ds
        }

        if (ds != null) {
            // Only LENS beauty mode reads a second file: the scene JSON from the sticker's own
            // folder, <base>/<stickerId>, which supplies the beauty config.
            if (ds.sceneConfig.lensBeautyMode === EditorConfig.LensBeautyMode.LENS) {
                val stickerFolderPath = StickerItemHelper.lensTemplateBaseDir + "/" + templateSticker.stickerId
                val jsonFromSticker = StickerItemHelper.getStickerSceneJsonFromSticker(stickerFolderPath)
                val gson = GsonBuilder()
                        .registerTypeAdapter(object : TypeToken<Boolean>() {}.type, BooleanJsonDeserializer())
                        .create()
                val beautyConfigContainer = gson.fromJson<BeautyConfigContainer>(jsonFromSticker,
                        object : TypeToken<BeautyConfigContainer>() {}.type)
                templateSticker.beautyConfig = beautyConfigContainer.beautyConfig
            }

            // Asset ids the repository reports as missing for this template are appended to
            // lensMissingIds before populate() runs. The folder path and JSON are set on
            // templateSticker last.
            val result = MainScpManager.templateRepository().getOrCreateStatus(templateSticker.template)
            val missingIds = result.missingIds()
            ds.lensMissingIds.addAll(missingIds)
            ds.populate()
            templateSticker.setFolderPathAndLoadJson(StickerItemHelper.lensTemplateBaseDir + "/" + templateSticker.stickerId)
        }
    }

    private fun cacheSticker(stickerId: Long, resultContainer: DownloadedSticker) {
        stickerCache[stickerId] = resultContainer
    }

    /**
     * The key is ScpKeys.nextId() + version + "_" + id, as LensEditorScpAssetHelper keys an asset.
     * The directory, JSON file and both download URLs are all derived from the template id, with the URL file names taken from archiveFileName and jsonFileName.
     */
    fun buildTemplateInfo(template: ScpTemplateModel): TemplateInfo {
        return TemplateInfo(
                ScpKeys.nextId() + template.version() + "_" + template.id,
                File("${StickerItemHelper.lensTemplateBaseDir}/${template.id}"),
                getTemplateJsonFile(template),
                "https://content-api.example/sticker/template/${template.id}/${template.packageZip}",
                "https://content-api.example/sticker/template/${template.id}/${getTemplateJsonFile(template).name}"
        )
    }

    fun evictSticker(stickerId: Long) {
        synchronized(stickerCache) {
            stickerCache.remove(stickerId)
        }
    }
}
