package unnamed

/**
 * A deep link into the reshape screen: which category ("category"), item ("menu") or panel to
 * open ("face", "shape", "more", "preset"/"my" as category) and which tip to show ("tooltip").
 */
class ReshapeScheme(schemeData: String) : DeepLinkData(schemeData) {

    fun categoryKey(): String = getQueryParams()["category"].orEmpty()

    fun menuKey(): String = getQueryParams()["menu"].orEmpty()

    fun isFaceCategory(): Boolean = categoryKey() == "face"

    fun isShapeCategory(): Boolean = categoryKey() == "shape" || categoryKey() == "faceshape"

    fun isMore(): Boolean = categoryKey() == "more" || menuKey() == "more"

    fun isPreset(): Boolean = categoryKey() == "preset" || categoryKey() == "my"

    fun tooltipType(): String = getQueryParams()["tooltip"].orEmpty()

    /** No tip named: the screen shows its usual tips. */
    fun isDefaultTooltip(): Boolean = tooltipType().isEmpty()
}
