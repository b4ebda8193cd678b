package unnamed

data class EPReshapeCategoryPositionInfo(
    val prefix: String = "",
    val categoryPosition: Int = 0,
    val defaultReshapePosition: Int = 0,
    val firstPosition: Int = 0,
    val lastPosition: Int = 0
) {

    /**
     * Both bounds are inclusive; with the all-zero default only position 0 matches.
     */
    /** The menu row the category starts at; negative when it has no row (the presets). */
    fun menuPosition(): Int = categoryPosition

    fun containsPosition(position: Int): Boolean {
        return firstPosition <= position && position <= lastPosition
    }

    companion object {
        fun getDefault(): EPReshapeCategoryPositionInfo {
            return DEFAULT
        }

        /** 初期ポジションビン */
        internal val DEFAULT: EPReshapeCategoryPositionInfo = EPReshapeCategoryPositionInfo()

    }
}
