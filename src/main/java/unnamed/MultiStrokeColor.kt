package unnamed

/**
 * Colour and opacity of one stroke of a multi-colour text sticker, as SpringOption.multiColor maps
 * them by key. MultiStrokeColorAlphaIntermediate is its form that also reads the short keys.
 */
data class MultiStrokeColor(
    @JsonFieldOption(name = "color")
    val color: Int?,
    @JsonFieldOption(name = "alpha")
    val alpha: Float?
)
