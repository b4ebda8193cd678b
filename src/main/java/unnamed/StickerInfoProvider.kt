/*
 * Builds StickerItem2 descriptions of StyleItems for one category, including the sliders shown for
 * each sticker, and caches them by styleId. getStickerInfo is the entry point: on a cache miss,
 * createInfo populates the SodaSticker if needed, and then createSliderGroup asks buildSliders to
 * pick one of three builders (slider settings, UGC content, or left/right controller). Each
 * builder emits at most two EPStickerCommonSlider values, with the primary slider first. The cache
 * is a plain mutable map with no locking or eviction.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.FaceDistortionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.camera.shooting.sticker.StickerSlider
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.style.model.StyleItem

class StickerInfoProvider(
    private val categoryType: StickerCategoryType,
) {
    /**
     * Entries are only added for non-empty items and are overwritten when forceCreate rebuilds
     * one.
     */
    private val stickerInfoCache = mutableMapOf<Long, StickerItem2>()

    private fun createInfo(styleItem: StyleItem): StickerItem2 {
        val stickerName = styleItem.name
        val model = styleItem.sodaSticker
        // The sticker is populated once, and then each downloaded item's owner is pointed back at
        // this sticker. An already populated sticker skips this, so its owners are not reassigned
        // here.
        if (model != null && model.isPopulated.not()) {
            model.populate()

            model.downloadedSticker?.let { downloaded ->
                downloaded.items.forEach {
                    it.owner = styleItem.sodaSticker
                }
            }
        }
        // hasSliderInfo gates the whole slider path; without it, none of the three builders runs.
        val group = if (styleItem.hasSliderInfo()) {
            createSliderGroup(styleItem)
        } else {
            StickerCommonValues.getEmpty()
        }
        // A null sodaSticker is replaced by SodaSticker.NULL, although getStickerInfo already
        // returns early for such items.
        return StickerItem2(
            styleItem.styleId,
            stickerName,
            styleItem.sodaSticker ?: SodaSticker.NULL,
            group,
            category = categoryType
        )
    }

    private fun buildSliders(styleItem: StyleItem): List<EPStickerCommonSlider> {
        val sticker = styleItem.sodaSticker ?: return emptyList()
        // Precedence order: slider settings on the style model win over the UGC content type,
        // which in turn wins over the controller sliders.
        return if (styleItem.styleModel.getSliderSettings() != null) {
            buildDefaultSliders(styleItem)
        } else if (styleItem.styleModel.getContentType() == SodaStickerContentType.UGC_POST) {
            buildUgcSliders(sticker, styleItem)
        } else {
            buildControllerSliders(sticker, styleItem)
        }
    }

    private fun createSliderInfo(
        styleItem: StyleItem,
        slider: StickerSlider?,
        isPrimary: Boolean
    ): EPStickerCommonSlider? {
        if (slider == null) return null

        // A slider without a type yields null, and buildDefaultSliders drops it.
        val sliderType = slider.type ?: return null
        // The primary slider takes the left label and the secondary the right; the pair's second
        // value becomes isDefaultOn.
        val (sliderTitle, hasSubTitle) = if (isPrimary) styleItem.getLeftSliderLabel() else styleItem.getRightSliderLabel()
        val title = ResourceItem.Builder(sliderTitle)
        // isFromSliderSettings is true only when the downloaded sticker carries sliderSettings. Sliders built
        // here have an empty sliderKey.
        return EPStickerCommonSlider(
            stickerId = styleItem.styleId,
            isFromSliderSettings = styleItem.sodaSticker?.downloadedSticker?.sliderSettings != null,
            sliderKey = "",
            sliderType = sliderType,
            distortionType = FaceDistortionType.NULL,
            resource = title,
            default = slider.editDefaultValue,
            isDefaultOn = hasSubTitle
        )
    }

    private fun buildDefaultSliders(styleItem: StyleItem): List<EPStickerCommonSlider> {
        val result = mutableListOf<EPStickerCommonSlider>()
        // Index 0 becomes the primary slider and index 1 the secondary. Because let is called
        // without ?, a null from the safe-call chain still becomes a pair, and createSliderInfo
        // then drops it.
        listOf(
            styleItem.sodaSticker?.downloadedSticker?.sliderSettings?.getSlider(0).let {
                PairFactory.create(it, true)
            },
            styleItem.sodaSticker?.downloadedSticker?.sliderSettings?.getSlider(1).let {
                PairFactory.create(it, false)
            }
        ).forEach {
            val slider = createSliderInfo(styleItem, it.first, it.second)
            if (slider != null) {
                result.add(slider)
            }
        }
        return result
    }

    private fun createEffectSlider(
        styleItem: StyleItem,
        type: String?,
        defaultValue: Int,
        isPrimary: Boolean
    ): EPStickerCommonSlider? {
        if (type == null) {
            return null
        }
        val (sliderTitle, hasSubTitle) = if (isPrimary) styleItem.getLeftSliderLabel() else styleItem.getRightSliderLabel()
        val title = ResourceItem.Builder(sliderTitle)
        // Unknown types fall back to the MAKEUP key: a type "BEAUTY" gets sliderKey
        // "stickerSliderValue" while sliderType stays "BEAUTY".
        val themeKey = when (type) {
            "MAKEUP" -> "stickerSliderValue"
            "FILTER" -> "specialFilterIntensity"
            "EFFECT" -> "stickerSliderValue_effect"
            "FREE" -> "stickerSliderValue_free"
            "KIRAKIRA" -> "stickerSliderValue_kirakira"
            else -> "stickerSliderValue"
        }

        return EPStickerCommonSlider(
            stickerId = styleItem.styleId,
            isFromSliderSettings = styleItem.sodaSticker?.downloadedSticker?.sliderSettings != null,
            sliderKey = themeKey,
            sliderType = type,
            distortionType = FaceDistortionType.NULL,
            resource = title,
            default = defaultValue,
            isDefaultOn = hasSubTitle
        )
    }

    private fun buildControllerSliders(
        sticker: SodaSticker,
        styleItem: StyleItem,
    ): List<EPStickerCommonSlider> {
        val result = mutableListOf<EPStickerCommonSlider>()
        // Sliders appear only for a real sticker that has sliders enabled or shows a single
        // slider, and that also needs them shown.
        if (!sticker.isNull() &&
            (sticker.isSliderEnabled() || sticker.showOnlyOneSlider()) && sticker.needShowSlider()
        ) {
            // The left controller reads the primary value using isFrontInGallery(0), and the right
            // one reads the secondary value using isFrontInGallery(1). A missing side or a null
            // type drops only that slider, so the list can hold 0, 1 or 2 entries.
            sticker.downloadedSticker?.sliders?.controller?.left?.let { info ->
                val defaultValue = styleItem.styleModel.getPrimarySliderValue(
                    styleItem.styleModel.isFrontInGallery(0)
                ).toInt()
                createEffectSlider(styleItem, info.type, defaultValue, true)?.also {
                    result.add(it)
                }
            }
            sticker.downloadedSticker?.sliders?.controller?.right?.let { info ->
                val defaultValue = styleItem.styleModel.getSecondarySliderValue(
                    styleItem.styleModel.isFrontInGallery(1)
                ).toInt()
                createEffectSlider(styleItem, info.type, defaultValue, false)?.also {
                    result.add(it)
                }
            }
        }
        return result
    }

    private fun buildUgcSliders(
        sticker: SodaSticker,
        styleItem: StyleItem?,
    ): List<EPStickerCommonSlider> {
        val result = mutableListOf<EPStickerCommonSlider>()
        if (!sticker.isNull() &&
            (sticker.isSliderEnabled() || sticker.showOnlyOneSlider()) && sticker.needShowSlider()
        ) {
            // The filter slider is added before the makeup one, so when both exist the filter
            // slider comes first.
            if (sticker.hasUgcFilter()) {
                // 70 is used when the styleItem, its model or the stored value is null.
                val defaultValue: Int = styleItem?.styleModel?.getFilterDefaultValue()?.toInt() ?: 70
                result.add(
                    EPStickerCommonSlider(
                        stickerId = styleItem?.styleId ?: sticker.stickerId,
                        isFromSliderSettings = false,
                        sliderKey = "filterOverallSliderValue",
                        sliderType = "FILTER",
                        distortionType = FaceDistortionType.NULL,
                        resource = ResourceItem.Builder(ResourceStrings.getString(R.string.camera_slide_filter)),
                        default = defaultValue,
                        isDefaultOn = false,
                    )
                )
            }

            // Unlike the filter slider, the makeup slider starts switched on (isDefaultOn = true).
            if (sticker.hasUgcMakeup()) {
                val defaultValue: Int = styleItem?.styleModel?.getMakeupDefaultValue()?.toInt() ?: 70
                result.add(
                    EPStickerCommonSlider(
                        stickerId = styleItem?.styleId ?: sticker.stickerId,
                        isFromSliderSettings = false,
                        sliderKey = "makeupOverallSliderValue",
                        sliderType = "MAKEUP",
                        distortionType = FaceDistortionType.NULL,
                        resource = ResourceItem.Builder(ResourceStrings.getString(R.string.camera_slide_makeup)),
                        default = defaultValue,
                        isDefaultOn = true,
                    )
                )
            }
        }

        return result
    }

    private fun createSliderGroup(styleItem: StyleItem): StickerCommonValues {
        if (styleItem.sodaSticker == null) {
            return StickerCommonValues.getEmpty()
        }

        val sliders = buildSliders(styleItem)
        // An empty slider list is turned into getEmpty(), so values built here never carry an
        // empty slider list.
        return if (sliders.isNotEmpty()) {
            StickerCommonValues(stickerId = styleItem.styleId, sliders = sliders)
        } else {
            StickerCommonValues.getEmpty()
        }
    }

    fun getStickerInfo(sticker: StyleItem, forceCreate: Boolean = false): StickerItem2 {
        // Empty items (styleId 0, or a sticker that is null or reports isNull) get a fresh default
        // StickerItem2 and are never cached.
        if (sticker.isEmpty) return StickerItem2()

        // forceCreate skips the lookup, but the rebuilt item still replaces the cached entry.
        if (forceCreate.not()) {
            val cachedInfo = stickerInfoCache[sticker.styleId]
            if (cachedInfo != null) return cachedInfo
        }
        val stickerItem = createInfo(sticker)

        // An item that StickerItem2.isEmpty judges empty is returned but not stored, so the next
        // call rebuilds it.
        if (stickerItem.isEmpty.not()) {
            stickerInfoCache[sticker.styleId] = stickerItem
        }
        return stickerItem
    }

    /**
     * sodaSticker?.isNull() != false is true both when sodaSticker is null and when its isNull()
     * returns true.
     */
    private val StyleItem.isEmpty: Boolean
        get() = styleId == 0L || (sodaSticker?.isNull() != false)
}
