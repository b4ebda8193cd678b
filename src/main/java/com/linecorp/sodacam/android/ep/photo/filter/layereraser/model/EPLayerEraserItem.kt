package com.linecorp.sodacam.android.ep.photo.filter.layereraser.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendezo.baobab.editor.image.brush.LayerEraserType
import com.fendezo.soda.android.R
import com.linecorp.kuru.KuruRenderChainWrapper

/**
 * The tools of the layer-eraser menu. Each wraps a [LayerEraserType] (scheme/log key and the kuru
 * mask brush it sets), the icon and label of its row, whether tapping it makes it the selected
 * tool (brushes) or only runs once (AI, switch, reset), and the sliders it shows while selected.
 * None is "nothing selected" and is not listed.
 */
enum class EPLayerEraserItem(
    private val type: LayerEraserType,
    @param:DrawableRes val drawableResId: Int,
    @param:StringRes val txtResId: Int,
    val isUiSelectable: Boolean,
    val sliderInfo: EPLayerEraserSliderInfo = EPLayerEraserSliderInfo.DEFAULT,
    /** The brush whose usage count puts this item's key in the click log; null when not logged. */
    val kuruTypeForNClick: KuruRenderChainWrapper.CustomMaskBrushType? = type.kuruType,
) {
    None(LayerEraserType.None, 0, 0, false, kuruTypeForNClick = null),
    AI(LayerEraserType.AI, R.drawable.edit_aiface, R.string.edit_portrait_category_ai, false),
    Outline(
        LayerEraserType.Outline, R.drawable.edit_filter_eraser_outline, R.string.edit_filter_eraser_outline, true,
        EPLayerEraserSliderInfo(listOf(EPLayerEraserSliderType.SIZE)),
    ),
    Eraser(
        LayerEraserType.Eraser, R.drawable.beauty_skinmanual_eraser, R.string.edit_filter_eraser, true,
        EPLayerEraserSliderInfo(listOf(EPLayerEraserSliderType.SIZE, EPLayerEraserSliderType.OPACITY)),
    ),
    Pen(
        LayerEraserType.Pen, R.drawable.edit_touch_restore_selector, R.string.edit_filter_eraser_restore, true,
        EPLayerEraserSliderInfo(listOf(EPLayerEraserSliderType.SIZE, EPLayerEraserSliderType.OPACITY)),
    ),
    BlurEdge(
        LayerEraserType.BlurEdge, R.drawable.edit_filter_eraser_blur, R.string.edit_filter_eraser_bluredges, true,
        EPLayerEraserSliderInfo(listOf(EPLayerEraserSliderType.NO_NAME)),
    ),
    Switch(LayerEraserType.Switch, R.drawable.edit_filter_eraser_switch, R.string.edit_filter_eraser_switch, false),
    Reset(LayerEraserType.Reset, R.drawable.icon_reset, 0, false, kuruTypeForNClick = null),
    ;

    val keyName: String get() = type.keyName

    /** The kuru mask brush set when this item is chosen; null for items that set none. */
    val kuruType: KuruRenderChainWrapper.CustomMaskBrushType? get() = type.kuruType

    /** Whether strokes on the preview draw with this tool (its eraser type's). */
    val isTouchable: Boolean get() = type.isTouchable

    companion object {
        /** The rows of the menu, in order; None is left out. */
        fun allItems(): List<EPLayerEraserItem> = entries.filter { it != None }
    }
}
