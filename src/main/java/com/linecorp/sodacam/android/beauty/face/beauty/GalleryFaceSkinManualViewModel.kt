/*
 * Narrows the skin view model to manual retouching: its list keeps only edit-retouch items from
 * four categories. Every item's power reads as 1, and it adds a blemish brush size and an
 * erase-mode flag that resetAll clears.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.edit.view.brush.CommonEditBrushSize
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MenuType
import io.reactivex.subjects.BehaviorSubject as si0

@StabilityInferred(parameters = 0)
class GalleryFaceSkinManualViewModel(
        beautyManager: BeautyManager
) : GalleryFaceSkinViewModel(beautyManager) {
    var currentBlemishBrushSize: CommonEditBrushSize = DEFAULT_BRUSH_SIZE
    /**
     * Starts at false, so a new subscriber receives the current mode right away.
     */
    val isEraseMode: si0<Boolean> = si0.createDefault(false)

    companion object {
        val DEFAULT_BRUSH_SIZE = CommonEditBrushSize.SIZE3
    }

    /**
     * Rebuilt from the manager's map on each access, in SKIN, TONE, DETAIL, EYES order; a category
     * missing from the map adds nothing.
     */
    override val beautyList: List<Beauty> get() {
        return listOf(CategoryType.SKIN, CategoryType.TONE, CategoryType.DETAIL, CategoryType.EYES).flatMap {
            beautyManager.container.beautyMap[it]
                    ?.filter {
                        it.menu == MenuType.EDIT_RETOUCH
                    }
                    ?.toList()
                    .orEmpty()
        }
    }

    override fun resetAll(removeHistory: Boolean) {
        super.resetAll(removeHistory)
        isEraseMode.onNext(false)
    }

    /**
     * Returns 1 for every beauty, whatever its stored value.
     */
    override fun getBeautyPower(beauty: Beauty): Float = 1f

    fun setBrushSize(brushSize: CommonEditBrushSize = DEFAULT_BRUSH_SIZE) {
        currentBlemishBrushSize = brushSize
    }

    fun setSkinToneBeauty() {
        // Picks the first item whose key starts with "skintoneup", ignoring case; if none matches,
        // the selection is unchanged.
        val beauty = beautyList.firstOrNull { it.keyName.startsWith("skintoneup", ignoreCase = true) }
        beauty?.let(::setSelectedItem)
    }
}
