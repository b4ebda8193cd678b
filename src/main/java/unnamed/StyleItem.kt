package unnamed

import com.linecorp.sodacam.android.style.response.StyleCategoryItem

/**
 * One style as a list shows it: the style's model, the category it is shown under, and whether it
 * is the selected one.
 */
class StyleItem(val styleModel: StyleStickerModel, val category: StyleCategoryItem) {
    var isSelected = false

    val id: Long
        get() = styleModel.getStyleId()
}
