/*
 * Adapts a downloaded sticker record to the engine sticker contract, with most properties read
 * straight from sodaDownloaded. kuruConfig builds a KuruEngineWrapper.KuruConfig on each read from
 * the id, encryption settings, paths, trigger set and per-trigger durations. getResourcePath turns
 * an item's asset name into a file path: UGC_POST lens items go to lens asset folders, and
 * converted .tex/.jte files are used when they exist. populate() loads downloadedSticker from the
 * folder path, and for LENS beauty mode it also parses a BeautyConfig from the scene JSON. NULL is
 * a shared placeholder that returns empty paths and loads nothing.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer
import com.linecorp.kale.android.camera.shooting.sticker.BeginTrigger
import com.linecorp.kale.android.camera.shooting.sticker.DownloadType
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.Extension
import com.linecorp.kale.android.camera.shooting.sticker.SceneConfig
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.linecorp.kale.android.config.EditorConfig
import com.linecorp.kuru.EngineDownloadedSticker
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.scp.BeautyConfigContainer
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.utils.PlatformUtils
import java.io.File
import java.util.Locale
import unnamed.SamplePaths

abstract class SodaSticker @JvmOverloads constructor(val contentType: SodaStickerContentType = SodaStickerContentType.SODA_STYLE) : EngineSticker(), StickerModel {

    /**
     * Backing value for extension; it is private and never reassigned here, so extension keeps
     * this initial instance.
     */
    private var sodaExtension: Extension = Extension()

    /**
     * When true, kuruConfig uses the makeup asset path and encryptionPrefix selects its other
     * prefix.
     */
    var isAiHair: Boolean = false
    /**
     * Read by kuruConfig, which passes each type's kuruValue as an int array; being protected, it
     * is filled by subclasses, not here.
     */
    protected val triggerTypeList = HashSet<TriggerType>()

    /**
     * A live view of sodaDownloaded, so assigning a new sodaDownloaded changes what downloaded
     * returns.
     */
    override val downloaded: EngineDownloadedSticker get() = sodaDownloaded

    /** soda style sticker downloaded */
    var sodaDownloaded: DownloadedSticker = DownloadedSticker()

    override val stickerId: Long
        get() = sodaDownloaded.stickerId

    override val maxFrameCount: Int
        get() = sodaDownloaded.maxFrameCount

    override val downloadedResourcePath: String
        get() = sodaDownloaded.resourcePath

    override val minFps: Long
        get() = sodaDownloaded.minFps

    /**
     * Fixed at 0 rather than read from the downloaded record.
     */
    override val modifiedDate: Long
        get() = 0

    /**
     * UGC_POST content reports LENS_MADE and every other content type reports NONE.
     */
    override val downloadType: DownloadType
        get() = if (contentType === SodaStickerContentType.UGC_POST) DownloadType.LENS_MADE else DownloadType.NONE

    /** style가 가진 모든 extension */
    override val extension: Extension get() = sodaExtension

    override fun hasLensStickerDistortion() = hasStickerDistortion

    override fun hasTouch(): Boolean = sodaDownloaded.hasTouch()

    /**
     * Reads downloadedSticker, not sodaDownloaded, and falls back to a fresh SceneConfig when it
     * is null.
     */
    override val sceneConfig: SceneConfig
        get() = downloadedSticker?.sceneConfig ?: SceneConfig()

    override fun getEffectiveFaceIdx(index: Int) = sodaDownloaded.sceneConfig.getEffectiveFaceIdx(index)

    /**
     * Longest total duration among the items started by the given trigger type.
     */
    override fun getEffectMaxDuration(type: TriggerType): Long {
        // Starts at 0, so a type with no matching items returns 0; items of that type lasting 300
        // and 500 return 500.
        var max: Long = 0
        for (item in sodaDownloaded.items) {
            if (item.triggerType == type) {
                max = Math.max(max, item.totalDuration)
            }
        }
        return max
    }

    fun hasUgcFilter(): Boolean {
        return sodaDownloaded.items.any { it.editor?.lensAssetType === EditorConfig.LensAssetType.LUT_FILTER }
    }

    /**
     * All three must hold: some item is a MAKEUP lens asset, ugcMakeupAvailable is set, and the
     * content is UGC_POST.
     */
    fun hasUgcMakeup(): Boolean {
        return sodaDownloaded.items.any { it.editor?.lensAssetType === EditorConfig.LensAssetType.MAKEUP }
                && ugcMakeupAvailable
                && contentType === SodaStickerContentType.UGC_POST
    }

    fun hasUgcSlider(): Boolean {
        return hasUgcMakeup() || hasUgcFilter()
    }

    /**
     * With slider settings, true only when there is exactly one slider, and false when the list is
     * null. Without them, this is an exclusive or, true when just one of makeup and filter is
     * present.
     */
    fun showOnlyOneSlider(): Boolean {
        return if (hasSliderSetting()) {
            downloadedSticker?.sliderSettings?.sliders?.size == 1
        } else {
            hasUgcMakeup() && !hasUgcFilter() || !hasUgcMakeup() && hasUgcFilter()
        }
    }

    fun needShowSlider(): Boolean {
        // A null downloadedSticker, settings or list gives true, so the slider shows by default;
        // only an empty list hides it.
        return downloadedSticker?.sliderSettings?.sliders?.isNotEmpty() ?: true
    }

    /**
     * Replaced by populate() only in LENS beauty mode; otherwise it keeps this default.
     */
    var beautyConfig: BeautyConfig = BeautyConfig()

    val hasLensBeauty: Boolean
        get() = sceneConfig.lensBeautyMode == EditorConfig.LensBeautyMode.LENS

    val hasStickerDistortion: Boolean
        get() = sodaDownloaded.hasLensStickerDistortion

    /**
     * Read by hasUgcMakeup and never set here, so UGC makeup stays off until a caller sets it.
     */
    var ugcMakeupAvailable: Boolean = false

    /**
     * A new config is built on every read, and each read also creates the sticker directory on
     * disk.
     */
    override val kuruConfig: KuruEngineWrapper.KuruConfig
        get() {
            val config = KuruEngineWrapper.KuruConfig()
            config.stickerId = stickerId

            config.encryptionPrefix = encryptionPrefix

            // UGC_POST uses an empty suffix; other types take the subclass's encryptionSuffix.
            if (contentType === SodaStickerContentType.UGC_POST)
                config.stickerConfig.encryptionSuffix = ""
            else
                config.stickerConfig.encryptionSuffix = encryptionSuffix
            config.stickerConfig.imageFilesExtRenamed = extension.packageFileExtProcessed

            //kuru engine path
            config.stickerConfig.persistentConfig = sodaDownloaded.persistentConfig
            if (isAiHair) {
                config.stickerConfig.path = CommonScpAssetHelper.getMakeupPath(config.stickerId)
            } else {
                // For stickerId 42 this gives the files directory followed by "/style/42".
                config.stickerConfig.path = PlatformUtils.getFilesDirectoryOrInternal().toString() + "/style/" + config.stickerId
            }
            config.stickerConfig.maleMakeupOptimization = SettingPreference.getInstance().isMaleMode
            config.stickerConfig.maxFrameCount = sodaDownloaded.maxFrameCount
            val triggerTypeList = this.triggerTypeList.map { it.kuruValue }
            config.stickerConfig.triggerTypeArray = triggerTypeList.toIntArray()
            // Slot i matches the i-th BeginTrigger value and holds the longest item duration for
            // its trigger, or 0 if none; triggerMaxDurations needs at least that many slots.
            for (i in BeginTrigger.values().indices) {
                val triggerType = BeginTrigger.values()[i].trigger
                val maxDur = getEffectMaxDuration(triggerType)
                config.stickerConfig.triggerMaxDurations[i] = maxDur
            }

            // Makes sure the chosen directory exists before the config is handed out; an existing
            // directory is left as is.
            File(config.stickerConfig.path).mkdirs()
            return config
        }

    /**
     * Only UGC_POST items whose lensAssetType is not NONE use the name argument; every other case
     * ignores it and resolves from item.resourceName instead.
     */
    override fun getResourcePath(item: StickerItem, name: String?): String? {
        var resourceName = name
        if (contentType === SodaStickerContentType.UGC_POST) {
            var isLens = false
            if (item.editor.lensAssetType != EditorConfig.LensAssetType.NONE) {
                isLens = true
                // Asset URIs are returned unchanged, checked before the gallery cutout and giphy
                // folders.
                if (resourceName?.startsWith("asset://") == true) {
                    return resourceName
                }
                if (item.editor.isFromLocalGallery()) {
                    return item.resourcePath + "/cutout/" + resourceName
                }
                if (item.editor.isGiphyImage) {
                    return item.resourcePath + "/giphy/" + resourceName
                }
            }

            if (isLens) {

                val type = item.editor.editType
                // Brush and text edits resolve under subfolders of the item's own resourcePath,
                // not under the lens asset directory.
                if (type == StickerItem.EditType.BRUSH || type == StickerItem.EditType.FACE_BRUSH) {
                    return item.resourcePath + "/brush/" + resourceName
                }

                if (type == StickerItem.EditType.TEXT) {
                    return item.resourcePath + "/text/" + resourceName
                }
                // For "a.png" the path ends in "a.tex" if refId/refVersion/a.tex exists under
                // lensAssetBaseDir, and otherwise keeps "a.png"; ".jpg" works the same way with
                // ".jte".
                if (resourceName != null && resourceName.endsWith(".png")) {
                    val texName = resourceName.substring(0, resourceName.length - 4) + ".tex"
                    if (File(StickerItemHelper.lensAssetBaseDir + "/" + item.editor.refId + "/" + item.editor.refVersion + "/" + texName).exists()) {
                        resourceName = texName
                    }
                } else if (resourceName != null && resourceName.endsWith(".jpg")) {
                    val jteName = resourceName.substring(0, resourceName.length - 4) + ".jte"
                    if (File(StickerItemHelper.lensAssetBaseDir + "/" + item.editor.refId + "/" + item.editor.refVersion + "/" + jteName).exists()) {
                        resourceName = jteName
                    }
                } else if (resourceName != null && resourceName.endsWith(".zip")) {
                    // unzipped
                    resourceName = resourceName.substring(0, resourceName.length - 4)
                }

                return StickerItemHelper.lensAssetBaseDir + "/" + item.editor.refId + "/" + item.editor.refVersion + "/" + resourceName
            }
        }

        // non-lens items resolve from the item's own resource name, preferring converted .tex/.jte files
        resourceName = item.resourceName
        // For "x.png", resourcePath/x.tex is used if it exists; the else branches reassign the
        // value already held, so the name is unchanged.
        if (resourceName != null && resourceName.endsWith(".png")) {
            val texName = resourceName.substring(0, resourceName.length - 4) + ".tex"
            if (File(item.resourcePath + "/" + texName).exists()) {
                resourceName = texName
            } else {
                resourceName = item.resourceName
            }
        } else if (resourceName != null && resourceName.endsWith(".jpg")) {
            val jteName = resourceName.substring(0, resourceName.length - 4) + ".jte"
            if (File(item.resourcePath + "/" + jteName).exists()) {
                resourceName = jteName
            } else {
                resourceName = item.resourceName
            }
        } else if (resourceName?.endsWith(".zip") == true) {
            // unzipped
            resourceName = resourceName.substring(0, resourceName.length - 4)
        }
        return item.resourcePath + "/" + resourceName

    }

    /**
     * Chosen by isAiHair and used as the config's encryptionPrefix.
     */
    private val encryptionPrefix: String
        get() = if (isAiHair) {
            "b612_!@#_"
        } else "soda_!@#_"

    override fun isNull(): Boolean = sodaDownloaded.isNull()

    /**
     * Reads sodaDownloaded.configs, while hasSliderSetting reads downloadedSticker.sliderSettings;
     * the two sources are independent.
     */
    fun hasConfigSlider(): Boolean {
        return sodaDownloaded.configs.sliders.isNotEmpty()
    }

    val firstConfigSliderKey: String?
        get() = sodaDownloaded.configs.sliders.firstOrNull()?.key

    fun hasSliderSetting(): Boolean {
        return downloadedSticker?.sliderSettings?.hasSlider() == true
    }

    /**
     * Starts false and is set only by populate().
     */
    var isPopulated = false
        private set


    /**
     * Locale.US keeps the id in ASCII digits on any device locale, giving stickerDir followed by
     * "/42" for id 42.
     */
    override val stickerDirPath: String
        get() = String.format(Locale.US, "%s/%d", SamplePaths.stickerDir, stickerId)

    companion object {
        // Exposed to Java as a static field. Its downloadedSticker is downloaded cast to
        // DownloadedSticker, or null if the cast fails; the suffix setter discards values and
        // setFolderPathAndLoadJson returns itself without loading.
        @JvmField
        val NULL: SodaSticker = object : SodaSticker() {
            override val downloadedSticker: DownloadedSticker?
                get() = downloaded as? DownloadedSticker

            override var encryptionSuffix: String
                get() = ""
                set(suffix) {}

            override fun getFolderPath(): String = ""

            override fun hasFace(): Boolean {
                return false
            }

            override fun hasRenderPosition(): Boolean {
                return false
            }

            override fun setFolderPathAndLoadJson(folderPath: String): StickerModel {
                return this
            }
        }
    }


    /**
     * Needs the folder path set first, because both loading steps read getFolderPath().
     */
    fun populate() {
        // load downloaded
        downloadedSticker?.populate(getFolderPath())

        // Must run after downloadedSticker.populate, because sceneConfig reads the populated
        // scene config.
        if (sceneConfig.lensBeautyMode == EditorConfig.LensBeautyMode.LENS) {
            val sceneJson = StickerItemHelper.getStickerSceneJsonFromSticker(getFolderPath())
            // Booleans in the scene JSON are read through BooleanJsonDeserializer, and the parsed
            // container's beautyConfig replaces the current one.
            beautyConfig = GsonBuilder()
                    .registerTypeAdapter(object : TypeToken<Boolean>() {

                    }.type, BooleanJsonDeserializer())
                    .create()
                    .fromJson<BeautyConfigContainer>(sceneJson, object : TypeToken<BeautyConfigContainer>() {}.type)
                    .beautyConfig
        }

        // Set even when downloadedSticker was null and nothing was loaded.
        isPopulated = true
    }
}
