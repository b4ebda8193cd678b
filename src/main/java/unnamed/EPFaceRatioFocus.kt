package unnamed

data class EPFaceRatioFocus(
    val trackId: Int = -1,
    val item: EPFaceRatio = EPFaceRatio.DEFAULT
) {

    val isActive: Boolean
        get() = item.isVipOnly()
    /**
     * True whenever trackId is -1, whatever the item, or when the item reports isDefault.
     */
    val isValid: Boolean
        get() = trackId == -1 || item.isDefault()
    val scale: Float
        get() = item.default

    /** The selected face ratio item, whose kind sets up the seek bar. */
    val category: EPFaceRatio
        get() = item

    /** A value can be set only while a face is focused. */
    val isEnabled: Boolean
        get() = trackId != -1

    companion object {
        internal val default = EPFaceRatioFocus()

        @JvmStatic
        fun getDefault(): EPFaceRatioFocus = default
    }

}
