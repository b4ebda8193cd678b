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

    /** Whether the editor has shown this state's ad; each loaded state is shown once. */
    private var shown = false

    fun isShown(): Boolean = shown

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    companion object {
        private val EMPTY = AdState()

        @JvmStatic
        fun empty(): AdState = EMPTY
    }
}
