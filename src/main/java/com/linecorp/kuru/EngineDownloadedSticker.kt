/*
 * Holds a downloaded sticker's settings: render flags, resource locations, its item list with a
 * selected index, scene, slider, configs and music. Items sit in a synchronized list and,
 * separately, in itemMap keyed by item id, which isAlways consults. Subclasses can override the
 * open checks.
 */
package com.linecorp.kuru

import com.google.gson.annotations.SerializedName
import com.linecorp.kale.android.camera.shooting.sticker.Configs
import com.linecorp.kale.android.camera.shooting.sticker.PropertyConfigSlider
import com.linecorp.kale.android.camera.shooting.sticker.SceneConfig
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kale.android.camera.shooting.sticker.StickerMusic
import com.linecorp.kale.android.common.tool.ClassType
import java.util.Collections
import unnamed.IndexedField
import unnamed.MimeUtils
import com.annimon.stream.Optional as Selectable
import unnamed.ToolField
import unnamed.ToolIgnore

@ToolField
abstract class EngineDownloadedSticker {
    @ToolField @JvmField var noFilterOnSticker: Boolean = false
    @ToolField @JvmField var seekMode: Boolean = false
    @JvmField var seekTime = 0f
    @ToolField @JvmField var noUsingFilterOnEdit: Boolean = false
    @ToolField @JvmField var stickerOnEffect: Boolean = false
    @ToolField @JvmField var filterResourceName: String? = null
    @ToolField @JvmField var resourcePath = ""
    @ToolField @JvmField var filterPosition: KuruRenderChainWrapper.FilterPosition = KuruRenderChainWrapper.FilterPosition.NORMAL

    /**
     * Index into items used by selectedItem; it starts at -1.
     */
    @ToolIgnore @JvmField var itemIdx = -1
    @ToolField
    @IndexedField(indexField = "itemIdx")
    @JvmField
    val items: MutableList<StickerItem> = Collections.synchronizedList(ArrayList())
    @JvmField var propertyConfigSlider = PropertyConfigSlider()
    /**
     * isAlways returns false for any item id not present in this map.
     */
    @ToolIgnore @JvmField val itemMap = HashMap<Int, StickerItem>()
    @ToolField @JvmField var sceneConfig: SceneConfig = SceneConfig()
    /**
     * Defaults to Configs.NULL instead of null so the field stays non-nullable; Gson reads it from
     * the "configs" key.
     */
    @SerializedName("configs") @JvmField var configs: Configs = Configs.NULL
    @SerializedName("stickerMusic") @JvmField var stickerMusic = StickerMusic.NULL

    open fun isRenderableItem(stickerItem: StickerItem) = true
    open fun hasLut() = MimeUtils.isNotEmpty(filterResourceName)

    open fun isAlways(stickerItemId: Int): Boolean {
        val item = itemMap[stickerItemId] ?: return false

        return item.triggerType.isAlways
    }

    open val selectedItem: Selectable<StickerItem>
        get() = ClassType.getSelected(items, itemIdx)

    /**
     * True only when the engine's status allows seeking and this sticker also has seekMode set.
     */
    open fun isSeekMode(engine: KuruEngine): Boolean =
        engine.engineStatus.isSeekEnabled && seekMode
}
