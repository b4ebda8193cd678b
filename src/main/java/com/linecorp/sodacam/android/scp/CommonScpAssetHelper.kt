/*
 * Turns makeup assets described by a server into download requests, fills Content and SubContent
 * objects from downloaded or bundled sticker JSON, and builds the category tree for a makeup menu.
 * Downloads go through resourceFactory, which pairs createDownloadItem (URL and target directory)
 * with a populator that parses the finished JSON. Loading parses a top-level sticker with
 * parseSticker, looks in a folder named after each sticker item for its own JSON, and copies the
 * parsed fields onto the caller's object. Content loaders also store the sticker's slider in
 * sliderCache, which getSlider reads, so a slider exists only after its content was loaded.
 * buildMakeupData is separate from loading: it only groups categories and wraps their assets.
 */
package com.linecorp.sodacam.android.scp

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.ResultContainer
import com.linecorp.kale.android.camera.shooting.sticker.Slider
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.utils.PlatformUtils
import com.fendezo.common.beauty.domain.LipMakeupType
import com.fendezo.common.beauty.domain.MakeupType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.ContentCategoryType
import com.fendezo.common.beauty.domain.model.MakeupData
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.scp.ScpMenuSubType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import unnamed.AppContainer
import unnamed.CacheReleaser
import unnamed.IdGenerator
import unnamed.ScpAssetPopulator
import unnamed.SceneAssetCategory
import unnamed.StickerAssetParams
import unnamed.StickerCacheManager
import unnamed.StickerResourceFactory
import java.io.File
import java.io.Reader
import java.io.StringReader
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton, so basePath and sliderCache are shared by every caller in the process.
 */
object CommonScpAssetHelper {

    /**
     * URL prefix used by createDownloadItem only when the asset container returns an empty prefix,
     * so it has to be set before downloads that depend on it.
     */
    var basePath: String = ""

    /**
     * Ends with a slash, which getMakeupPath relies on; the other path builders add one more.
     */
    private val makeupDirectory = PlatformUtils.getFilesDirectoryOrInternal().toString() + "/makeup/"

    /**
     * Keyed by content id, written only by loadContentFromJson and loadContentFromAssets and read
     * by getSlider; nothing here removes entries, so a later load of the same id without a slider
     * keeps the old one.
     */
    private val sliderCache = ConcurrentHashMap<Long, Slider>()

    /**
     * Adapter handed to the download machinery; the asset passed to createPopulator is ignored
     * because the populator takes its JSON file as an argument.
     */
    val resourceFactory: StickerResourceFactory =
        object : StickerResourceFactory {

            override fun createDownloadItem(asset: ScpAssetModel): StickerAssetParams {
                return CommonScpAssetHelper.createDownloadItem(asset)
            }

            override fun createPopulator(asset: ScpAssetModel): ScpAssetPopulator {
                return CommonScpAssetHelper.createPopulator()
            }
        }

    /**
     * Overwrites only these seven fields on content and returns that same object, so values such
     * as its id and asset are kept while the look comes from detail.
     */
    fun copyContentFields(content: Content, detail: Content): Content {
        content.layers = detail.layers
        content.resourcePath = detail.resourcePath
        content.contentType = detail.contentType
        content.distortionName = detail.distortionName
        content.eyelashesType = detail.eyelashesType
        content.beautyMark = detail.beautyMark
        content.lipMaskType = detail.lipMaskType
        return content
    }

    fun copySubContentFields(subContent: SubContent, detail: SubContent): SubContent {
        subContent.color = detail.color
        subContent.blendType = detail.blendType
        subContent.resourcePath = detail.resourcePath
        subContent.contentType = detail.contentType
        // The map builds a new list holding the same layer objects, so resizing one list does not
        // touch the other, while changes to a shared layer show in both; null stays null.
        subContent.lipLayer = detail.lipLayer?.map { it }
        subContent.additionalPath = detail.additionalPath
        return subContent
    }

    fun createDownloadItem(asset: ScpAssetModel): StickerAssetParams {
        val orderId = IdGenerator.nextId()
        // For asset id 7 at version 3 with prefix P, the URL is P followed by
        // sticker/asset/7/7_3.zip, and the files land in the same directory that getAssetDirectory
        // returns.
        return StickerAssetParams(
            orderId = orderId + asset.version + "_" + asset.id,
            downloadDirectory = File(makeupDirectory + "/" + asset.id),
            jsonFile = getAssetJsonFile(asset),
            // The prefix that the asset list was served with (stored with the list), else the common manager's.
            downloadUrl =
                AppContainer.getInstance().stickerAssetContainer().cdnPrefix().ifEmpty { basePath } +
                    "sticker/asset/${asset.id}/${asset.id}_${asset.version}.zip",
            downloadFallbackUrl = "",
        )
    }

    /**
     * Each call returns a new stateless populator; if the file parses to null, the safe call skips
     * the release step.
     */
    fun createPopulator(): ScpAssetPopulator {
        return object : ScpAssetPopulator {
            override fun populate(asset: ScpAssetModel, jsonFile: File) {
                // The downloaded sticker's JSON is read (a broken download throws here and is not marked ready), and
                // the sticker cached before under its name is let go.
                prepareSticker(parseSticker(StringReader(CacheReleaser.readFile(jsonFile.absolutePath)))?.result)
            }
        }
    }

    /**
     * Tries the sticker's items in order and returns on the first item whose folder under parent
     * has a .json file; if no item matches, the shared AssetContent.DEFAULT comes back.
     * File.listFiles gives no fixed order, so with several .json files the one picked can vary.
     */
    private fun findContentInDirectory(
        downloadedSticker: DownloadedSticker,
        parent: File,
    ): Content {
        downloadedSticker.items
            .forEach { item ->
                val folderName = DownloadedSticker.removeExtension(item.resourceName)
                parent.listFiles()?.firstOrNull { it.name == folderName }?.let { sticker ->
                    sticker.listFiles()?.firstOrNull { it.name.endsWith(".json") }?.let { json ->
                        val jsonString = CacheReleaser.readFile(json.path)
                        // A new Gson is built on each call, with the project's Boolean adapter
                        // registered so Boolean fields in sticker JSON go through it.
                        val gson =
                            GsonBuilder()
                                .registerTypeAdapter(
                                    object : TypeToken<Boolean>() {}.type,
                                    BooleanJsonDeserializer(),
                                ).create()
                        val afterConverString: Content =
                            gson.fromJson(jsonString, object : TypeToken<Content>() {}.type)
                        // When any layer has its own path, the content path is just the folder
                        // with a trailing slash; otherwise the JSON's resourcePath is appended.
                        // For folder /d/lip1 and resourcePath a.png with no layer paths, the
                        // result is /d/lip1/a.png.
                        afterConverString.resourcePath =
                            json.parent +
                                "/" +
                                if (afterConverString.layers.any { it.resourcePath.isNotEmpty() }) "" else afterConverString.resourcePath
                        return afterConverString
                    }
                }
            }
        return AssetContent.DEFAULT
    }

    /**
     * Same search as findContentInDirectory but in the bundled assets; the JSON name match ignores
     * case here, unlike the directory version. AssetManager.list and open can throw IOException,
     * which reaches the caller.
     */
    private fun findContentInAssets(
        downloadedSticker: DownloadedSticker,
        assetPath: String,
    ): Content {
        downloadedSticker.items
            .forEach { item ->
                val folderName = DownloadedSticker.removeExtension(item.resourceName)
                val fullPath = "$assetPath/$folderName/"
                SodaApplication
                    .getContext()
                    .assets
                    .list(fullPath)
                    ?.firstOrNull { it.endsWith(".json", ignoreCase = true) }
                    ?.let { jsonFileName ->
                        val inputStream = SodaApplication.getContext().assets.open("$fullPath$jsonFileName")
                        val gson =
                            GsonBuilder()
                                .registerTypeAdapter(
                                    object : TypeToken<Boolean>() {}.type,
                                    BooleanJsonDeserializer(),
                                ).create()
                        val afterConverString: Content =
                            inputStream.bufferedReader().use { reader ->
                                gson.fromJson<Content>(
                                    reader,
                                    object : TypeToken<Content>() {}.type,
                                )
                            }
                        afterConverString.resourcePath =
                            "asset://" +
                                fullPath +
                                if (afterConverString.layers.any { it.resourcePath.isNotEmpty() }) "" else afterConverString.resourcePath
                        return afterConverString
                    }
            }
        return AssetContent.DEFAULT
    }

    /**
     * Like findContentInDirectory but for SubContent; here resourcePath is always prefixed, so an
     * empty one becomes the folder path with a trailing slash.
     */
    fun findSubContentInDirectory(
        downloadedSticker: DownloadedSticker,
        parent: File,
    ): SubContent {
        downloadedSticker.items
            .forEach { item ->
                val folderName = DownloadedSticker.removeExtension(item.resourceName)
                parent.listFiles()?.firstOrNull { it.name == folderName }?.let { sticker ->
                    sticker.listFiles()?.firstOrNull { it.name.endsWith(".json") }?.let { json ->
                        val jsonString = CacheReleaser.readFile(json.path)
                        val gson =
                            GsonBuilder()
                                .registerTypeAdapter(
                                    object : TypeToken<Boolean>() {}.type,
                                    BooleanJsonDeserializer(),
                                ).create()
                        val afterConverString: SubContent =
                            gson.fromJson(jsonString, object : TypeToken<SubContent>() {}.type)
                        afterConverString
                            .also {
                                it.resourcePath = json.parent + "/" + it.resourcePath
                                it.lipLayer?.forEach { it.resourcePath = json.parent + "/" + it.resourcePath }
                                // Left alone when null or empty so that an absent extra resource
                                // does not turn into a bare folder path.
                                if (!it.additionalPath.isNullOrEmpty()) {
                                    it.additionalPath = json.parent + "/" + it.additionalPath
                                }
                            }.let {
                                return it
                            }
                    }
                }
            }
        return AssetSubContent.DEFAULT
    }

    fun findSubContentInAssets(
        downloadedSticker: DownloadedSticker,
        assetPath: String,
    ): SubContent {
        downloadedSticker.items
            .forEach { item ->
                val folderName = DownloadedSticker.removeExtension(item.resourceName)
                val fullPath = "$assetPath/$folderName/"
                SodaApplication
                    .getContext()
                    .assets
                    .list(fullPath)
                    ?.firstOrNull { it.endsWith(".json", ignoreCase = true) }
                    ?.let { jsonFileName ->
                        val inputStream = SodaApplication.getContext().assets.open("$fullPath$jsonFileName")
                        val gson =
                            GsonBuilder()
                                .registerTypeAdapter(
                                    object : TypeToken<Boolean>() {}.type,
                                    BooleanJsonDeserializer(),
                                ).create()
                        val afterConverString: SubContent =
                            inputStream.bufferedReader().use { reader ->
                                gson.fromJson<SubContent>(
                                    reader,
                                    object : TypeToken<SubContent>() {}.type,
                                )
                            }
                        afterConverString
                            .also {
                                it.resourcePath = "asset://" + fullPath + it.resourcePath
                            }.let {
                                return it
                            }
                    }
            }
        return AssetSubContent.DEFAULT
    }

    /**
     * Same directory that createDownloadItem downloads into, and the parent of getAssetJsonFile.
     */
    fun getAssetDirectory(asset: ScpAssetModel): File = File(makeupDirectory + "/" + asset.id)

    /** Where a downloaded makeup asset is on disk (its directory); it exists once downloaded. */
    fun getAssetFile(asset: ScpAssetModel): File = getAssetDirectory(asset)

    /**
     * The top-level JSON is named after the asset id inside its own directory, e.g.
     * makeup/7/7.json for id 7; the populator and loadContentFromJson read this file.
     */
    fun getAssetJsonFile(asset: ScpAssetModel): File =
        File(makeupDirectory + "/" + asset.id + "/" + asset.id + ".json")

    /**
     * Appends the id straight onto makeupDirectory, so id 42 gives the files directory plus
     * /makeup/42.
     */
    fun getMakeupPath(id: Long): String = makeupDirectory + id

    private fun createCategory(model: ScpAssetCategoryModel, isVisible: Boolean, isDefaultSelected: Boolean): SceneAssetCategory =
        SceneAssetCategory(model, isVisible, isDefaultSelected)

    /**
     * Status comes from AppContainer for this model, and applyIfReady is called on the new object
     * before it is returned.
     */
    private fun createContent(model: ScpAssetModel, isUsable: Boolean): AssetContent =
        AssetContent(
            model,
            AppContainer.getInstance().getStatus(model),
            isUsable,
        ).also { it.applyIfReady() }

    private fun createSubContent(model: ScpAssetModel, isUsable: Boolean): AssetSubContent =
        AssetSubContent(
            model,
            AppContainer.getInstance().getStatus(model),
            isUsable,
        ).also { it.applyIfReady() }

    /**
     * Evicts then releases the cached sticker for a freshly parsed one; null, as from an empty
     * JSON, does nothing.
     */
    private fun prepareSticker(sticker: DownloadedSticker?) {
        if (sticker != null) {
            StickerCacheManager.evict(sticker)
            StickerCacheManager.release(sticker)
        }
    }

    /**
     * Returns the same content it is given, changed in place. Read or parse errors are not caught
     * here, while an empty result leaves content untouched. The per-item folders are searched next
     * to jsonFile, i.e. inside the asset directory.
     */
    fun loadContentFromJson(content: AssetContent, jsonFile: File): AssetContent {
        val jsonString = CacheReleaser.readFile(jsonFile.absolutePath)
        val result = parseSticker(StringReader(jsonString))
        if (result != null && !result.isEmpty()) {
            prepareSticker(result.result)
            copyContentFields(
                content,
                findContentInDirectory(result.result, jsonFile.parentFile),
            )
            // Stored under content.id, not the sticker's own id, so getSlider must be asked with
            // the content's id.
            result.result.slider?.let { sliderCache[content.id] = it }
        }
        return content
    }

    /**
     * Same flow as loadContentFromJson, but no slider is cached for SubContent.
     */
    fun loadSubContentFromJson(content: AssetSubContent, jsonFile: File): AssetSubContent {
        val jsonString = CacheReleaser.readFile(jsonFile.absolutePath)
        val result = parseSticker(StringReader(jsonString))
        if (result != null && !result.isEmpty()) {
            prepareSticker(result.result)
            copySubContentFields(
                content,
                findSubContentInDirectory(result.result, jsonFile.parentFile),
            )
        }
        return content
    }

    /**
     * Reads the bundled file assetPath/<id>.json. Every exception, including a missing file or
     * malformed JSON, is swallowed, and if it comes before copyContentFields the content keeps its
     * previous values.
     */
    fun loadContentFromAssets(content: AssetContent, assetPath: String) {
        val model = content.asset
        try {
            SodaApplication
                .getContext()
                .assets
                .open("$assetPath/${model.id}.json")
                .use {
                    parseSticker(it.bufferedReader())?.let { result ->
                        if (!result.isEmpty()) {
                            prepareSticker(result.result)
                            copyContentFields(
                                content,
                                findContentInAssets(result.result, assetPath),
                            )
                            result.result.slider?.let { sliderCache[content.id] = it }
                        }
                    }
                }
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * Bundled-asset counterpart of loadSubContentFromJson; errors are swallowed as in
     * loadContentFromAssets and no slider is cached.
     */
    fun loadSubContentFromAssets(content: AssetSubContent, assetPath: String) {
        val model = content.asset
        try {
            SodaApplication
                .getContext()
                .assets
                .open("$assetPath/${model.id}.json")
                .use {
                    parseSticker(it.bufferedReader())?.let { result ->
                        if (!result.isEmpty()) {
                            prepareSticker(result.result)
                            copySubContentFields(
                                content,
                                findSubContentInAssets(result.result, assetPath),
                            )
                        }
                    }
                }
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * Does not close the reader; callers either pass a StringReader or wrap the stream in use.
     * Empty input yields null, which every caller checks for.
     */
    fun parseSticker(jsonString: Reader): ResultContainer<DownloadedSticker>? {
        val gson =
            GsonBuilder()
                .registerTypeAdapter(
                    object : TypeToken<Boolean>() {}.type,
                    BooleanJsonDeserializer(),
                ).create()
        return gson.fromJson(jsonString, object : TypeToken<ResultContainer<DownloadedSticker>>() {}.type)
    }

    /**
     * A recognised lip key decides directly, and only LIP_COLOR counts; untagged categories count
     * when their subType is MAKEUP_ITEM. A missing makeupType is read as an empty string.
     */
    private fun isLipColorCategory(model: ScpAssetCategoryModel): Boolean {
        val scpType = ScpMenuSubType.findByApiKey(model.subType)
        val makeupType = model.additionalInfo?.makeupType ?: ""
        return if (LipMakeupType.hasKeyName(makeupType)) {
            LipMakeupType.LIP_COLOR.getKeyName() == makeupType
        } else {
            scpType == ScpMenuSubType.MAKEUP_ITEM
        }
    }

    /**
     * No subType fallback, so only categories explicitly tagged with the LIP_STYLE key match.
     */
    private fun isLipStyleCategory(model: ScpAssetCategoryModel): Boolean {
        val makeupType = model.additionalInfo?.makeupType ?: ""
        return LipMakeupType.LIP_STYLE.getKeyName() == makeupType
    }

    /**
     * Mirrors isLipColorCategory with LIP_TEXTURE, and MAKEUP_SUB as the fallback for untagged
     * categories.
     */
    private fun isLipTextureCategory(model: ScpAssetCategoryModel): Boolean {
        val scpType = ScpMenuSubType.findByApiKey(model.subType)
        val makeupType = model.additionalInfo?.makeupType ?: ""
        return if (LipMakeupType.hasKeyName(makeupType)) {
            LipMakeupType.LIP_TEXTURE.getKeyName() == makeupType
        } else {
            scpType == ScpMenuSubType.MAKEUP_SUB
        }
    }

    /**
     * The DEFAULT entry always comes first, so three assets give a list of four.
     */
    private fun toContentList(contents: List<ScpAssetModel>, isUsable: Boolean): List<Content> =
        listOf(AssetContent.DEFAULT) + contents.map { createContent(it, isUsable) }

    private fun toStyleList(styles: List<ScpAssetModel>, isUsable: Boolean): List<Content> =
        listOf(AssetContent.DEFAULT) + styles.map { createContent(it, isUsable) }

    /**
     * Only for categories whose keyName is a lip key: the asset is replaced by a copy whose
     * makeupType is the MakeupType.LIP_COLOR key, so a style or texture category that was kept
     * becomes a lip color one. A null additionalInfo stays null in the copy.
     */
    private fun applyLipColorKey(category: SceneAssetCategory, isDefaultSelected: Boolean) {
        if (LipMakeupType.hasKeyName(category.keyName)) {
            val item = category.asset
            val additionalInfo = category.asset.additionalInfo
            category.applyAsset(
                item.copy(
                    additionalInfo =
                        additionalInfo?.copy(
                            makeupType = MakeupType.LIP_COLOR.getKeyName(),
                        ),
                ),
                isDefaultSelected,
            )
        }
    }

    // Keeps non-lip makeup item categories and a single lip category, preferring the lip color one
    private fun filterLipCategories(categories: List<ScpAssetCategoryModel>): List<ScpAssetCategoryModel> {
        val lipTypes =
            categories.filter {
                LipMakeupType.hasKeyName(it.additionalInfo?.makeupType ?: "")
            }
        // Prefers the category tagged LIP_COLOR, otherwise the last lip-tagged one; null when no
        // category carries a lip key.
        val lipColor =
            lipTypes.find {
                LipMakeupType.LIP_COLOR.getKeyName() == it.additionalInfo?.makeupType
            } ?: lipTypes.lastOrNull()
        return mutableListOf<ScpAssetCategoryModel>().apply {
            // Keeps the input order. For [A style, B texture, C untagged MAKEUP_ITEM, D untagged
            // MAKEUP_SUB], no LIP_COLOR exists, so B is chosen and the result is [B, C].
            // Categories sharing the chosen id are all kept.
            categories.forEach { category ->
                val makeupType = category.additionalInfo?.makeupType ?: ""
                val isLipColor =
                    if (LipMakeupType.hasKeyName(makeupType)) {
                        lipColor != null && category.id == lipColor.id
                    } else {
                        isLipColorCategory(category)
                    }
                if (isLipColor) {
                    this += category
                }
            }
        }
    }

    /**
     * Each pair is a category and its assets. Only categories that pass filterLipCategories become
     * menu items; style, content and texture lists are then attached from the matching pairs in
     * data.
     */
    fun buildMakeupData(
        data: List<Pair<ScpAssetCategoryModel, List<ScpAssetModel>>>,
        isVisible: Boolean,
        isDefaultSelected: Boolean,
    ): MakeupData =
        MakeupData().also { out ->
            val lipStyleData = data.filter { isLipStyleCategory(it.first) }
            val lipColorData = data.filter { isLipColorCategory(it.first) }
            val lipTextureData = data.filter { isLipTextureCategory(it.first) }
            out.items =
                filterLipCategories(
                    data.map { it.first },
                ).map {
                    val newVal = createCategory(it, isVisible, isDefaultSelected)
                    // Either the new object's own flag or the model's defaultCategory can mark the
                    // item as default.
                    newVal.isDefaultMakeup = newVal.isDefaultMakeup || it.defaultCategory
                    // A lip-tagged item takes the first lip-tagged style pair; any other item
                    // takes the style pair whose makeupType equals its own.
                    lipStyleData
                        .find { data ->
                            if (LipMakeupType.hasKeyName(it.additionalInfo?.makeupType)) {
                                LipMakeupType.hasKeyName(data.first.additionalInfo?.makeupType)
                            } else {
                                data.first.additionalInfo?.makeupType == it.additionalInfo?.makeupType
                            }
                        }?.let { newVal.styles = toStyleList(it.second, isVisible) }
                    // Contents come only from the lip color pair with the same id; a missing or
                    // empty asset list gives an empty list without the DEFAULT entry.
                    newVal.contents =
                        lipColorData
                            .find { data ->
                                data.first.id == it.id
                            }?.second
                            .let { if (it.isNullOrEmpty()) listOf() else toContentList(it, isVisible) }
                    lipTextureData
                        .find { data ->
                            if (LipMakeupType.hasKeyName(it.additionalInfo?.makeupType)) {
                                LipMakeupType.hasKeyName(data.first.additionalInfo?.makeupType)
                            } else {
                                data.first.additionalInfo?.makeupType == it.additionalInfo?.makeupType
                            }
                        }?.let { pair ->
                            newVal.subContents = pair.second.map { createSubContent(it, isVisible) }
                            // Defaults are stored as strings; non-numeric or missing values become
                            // 0, so "12" gives 12 and "abc" gives 0.
                            newVal.defaultSubContent = pair.first.additionalInfo?.defaultContent?.toLongOrNull() ?: 0L
                            newVal.defaultSubContentOriginalMode = pair.first.additionalInfo?.defaultContentOriginalMode?.toLongOrNull() ?: 0L
                        }
                    // A lip-tagged pair is included when the item's keyName is any lip key, so a
                    // lip item collects its style, color and texture categories together; an
                    // untagged pair must match keyName exactly.
                    newVal.contentCategories =
                        data
                            .filter {
                                if (LipMakeupType.hasKeyName(it.first.additionalInfo?.makeupType ?: "")) {
                                    LipMakeupType.hasKeyName(newVal.keyName)
                                } else {
                                    newVal.keyName == (it.first.additionalInfo?.makeupType ?: "")
                                }
                            }.map { pair ->
                                ContentCategory(
                                    id = pair.first.id,
                                    title = pair.first.title,
                                    categoryType =
                                        when (LipMakeupType.findByKeyName(pair.first.additionalInfo?.makeupType ?: "")) {
                                            LipMakeupType.LIP_STYLE -> ContentCategoryType.STYLE
                                            LipMakeupType.LIP_COLOR -> ContentCategoryType.CONTENT
                                            LipMakeupType.LIP_TEXTURE -> ContentCategoryType.SUB_CONTENT
                                            null ->
                                                when (pair.first.subType) {
                                                    ScpMenuSubType.MAKEUP_ITEM.apiKey -> ContentCategoryType.CONTENT
                                                    ScpMenuSubType.MAKEUP_SUB.apiKey -> ContentCategoryType.SUB_CONTENT
                                                    else -> {
                                                        ContentCategoryType.CONTENT
                                                    }
                                                }
                                        },
                                    defaultContent = pair.first.additionalInfo?.defaultContent?.toLongOrNull() ?: 0L,
                                    defaultContentOriginalMode = pair.first.additionalInfo?.defaultContentOriginalMode?.toLongOrNull() ?: 0L,
                                    defaultContentHdMode = pair.first.additionalInfo?.defaultContentHdMode?.toLongOrNull() ?: 0L,
                                )
                            }
                    // maxOf throws on an empty list, so this guard is needed. The count includes
                    // the DEFAULT entry's layers.
                    if (newVal.contents.isNotEmpty()) {
                        newVal.maxLayerCount = newVal.contents.maxOf { it.layers.size }
                    }
                    // Runs last, after the keyName-based matching above has already used the
                    // category's key.
                    applyLipColorKey(newVal, isDefaultSelected)
                    newVal
                }
        }

    /**
     * Null until a content with this id has been loaded from a sticker that has a slider.
     */
    fun getSlider(id: Long): Slider? = sliderCache[id]
}
