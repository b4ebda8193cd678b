package unnamed

/**
 * The edit category a tooltip belongs to: the style and filter menus have their own, every other
 * menu counts as OTHER.
 */
enum class TooltipKind {
    STYLE,
    FILTER,
    OTHER
}
