package unnamed

import com.fendezo.soda.android.R

/**
 * Widths of an editor menu item: a plain item, the focused item (which shows its eraser icon
 * beside it) and the expanded/collapsed widths its holder animates between.
 */
object MenuDimens {
    fun itemWidth(): Int = ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_width)

    fun focusedItemWidth(): Int = ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_focused_width)

    fun expandedWidth(): Int = focusedItemWidth()

    fun collapsedWidth(): Int = itemWidth()
}
