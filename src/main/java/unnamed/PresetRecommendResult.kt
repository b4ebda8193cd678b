package unnamed

/** The recommended preset and its face similarity score; empty() when no preset matched. */
data class PresetRecommendResult(val preset: PresetItem, val score: Float) {
    fun isEmpty(): Boolean = preset.id == -1

    /** The recommended preset's id; -1 when there is no recommendation. */
    fun index(): Int = preset.id

    companion object {
        @JvmStatic
        fun empty(): PresetRecommendResult = PresetRecommendResult(PresetItem.empty(), 0f)
    }
}
