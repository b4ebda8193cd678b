/*
 * Wraps an engine sticker together with its original, content models, name and category. It stores
 * the downloaded data, scene config and extension that it reads from the wrapped sticker at
 * construction. The secondary constructors use one Sticker as both original and sticker and then
 * reset it. The no-argument form wraps Sticker.NULL and backs the NULL singleton.
 * buildEffectFilter creates the filter class of the first built-in item. isNull reports true for
 * either the singleton or a wrapped sticker that is itself null.
 */
package com.fendezo.sticker.model

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.Extension
import com.linecorp.kale.android.camera.shooting.sticker.SceneConfig
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.filter.oasis.filter.sticker.BuiltInSticker
import com.linecorp.kale.android.filter.oasis.filter.sticker.effect.FilterOasisEffectFilter
import com.linecorp.kuru.EngineDownloadedSticker
import com.linecorp.kuru.EngineSticker
import com.fendezo.sticker.model.sticker.Sticker
import com.fendezo.sticker.model.sticker.DownloadedSticker
import unnamed.Instantiator

class BaobabMixedSticker(
    val original: EngineSticker,
    val sticker: EngineSticker,
    val contentModels: List<ContentModel>,
    val name: String = "",
    val stickerCategoryType: StickerCategoryType = StickerCategoryType.IMAGE_EDIT,
) {
    val downloaded: EngineDownloadedSticker = sticker.downloaded
    val sceneConfig: SceneConfig = sticker.sceneConfig
    val extension: Extension = sticker.extension
    var galleryAspectRatio: AspectRatio = AspectRatio.ANY
    var forceOffWatermark: Boolean = false
    var isAppDistortion: Boolean = false
    /**
     * Only DownloadedSticker exposes resource names; any other downloaded type gives an empty
     * list.
     */
    val resourceNames: List<String> = (sticker.downloaded as? DownloadedSticker)?.resourceNames ?: emptyList()

    /**
     * A sticker made in the lens editor.
     */
    val isUgcSticker: Boolean
        get() = sticker.downloadType.isLensMade
    constructor() : this(Sticker.NULL, Sticker.NULL, emptyList())

    /**
     * reset runs after the primary constructor's property initializers, which have already read
     * downloaded, sceneConfig and extension from s.
     */
    constructor(s: Sticker) : this(s, s, s.downloaded.contentModels, s.name) {
        s.reset()
    }

    constructor(
        s: Sticker,
        isGallery: Boolean,
        stickerCategoryType: StickerCategoryType,
        aspectRatio: AspectRatio
    ) : this(s, s, s.downloaded.contentModels, s.name ?: "", stickerCategoryType) {
        galleryAspectRatio = aspectRatio
        s.reset()
    }
    fun buildEffectFilter(): FilterOasisEffectFilter {
        return downloaded.items.firstOrNull { it.drawType.isBuiltIn }?.let {
            // BuiltInSticker.valueOf throws IllegalArgumentException if resourceName matches no
            // entry. With no built-in item, the result is FilterOasisEffectFilter.NULL.
            Instantiator.newInstance(BuiltInSticker.valueOf(it.resourceName).cls) as FilterOasisEffectFilter
        } ?: FilterOasisEffectFilter.NULL
    }

    fun isNull(): Boolean =
        this == NULL || sticker.isNull()

    fun setCustomResourcePath(path: String) {
        sticker.customPath = path
    }

    companion object {
        val NULL = BaobabMixedSticker()
    }
}
