package unnamed

/**
 * What the editor's icon ad shows once it is prepared: the saved media file and the title in the
 * user's language. empty() is the state before an ad is prepared or after it is released.
 */
data class AdState(
    val mediaPath: String? = null,
    val title: String = "",
) {
    val isEmpty: Boolean
        get() = mediaPath.isNullOrEmpty()

    companion object {
        private val EMPTY = AdState()

        @JvmStatic
        fun empty(): AdState = EMPTY
    }
}
