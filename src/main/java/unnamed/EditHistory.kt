package unnamed

/**
 * One skin-tone slider change: whether it was made in auto mode, then the cool-warm and tan-light
 * values before the drag and after it.
 */
data class EditHistory(
    val isAuto: Boolean,
    val beforeCoolWarm: Int,
    val beforeTanLight: Int,
    val afterCoolWarm: Int,
    val afterTanLight: Int
)
