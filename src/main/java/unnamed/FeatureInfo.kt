package unnamed

/**
 * One edit feature as the photo editor's click log reports it: the feature's name and its
 * parameter string. empty() is the value of a feature that reports nothing.
 */
data class FeatureInfo(
    val name: String = "",
    val param: String = "",
) {
    val isEmpty: Boolean
        get() = name.isEmpty() && param.isEmpty()

    companion object {
        private val EMPTY = FeatureInfo()

        @JvmStatic
        fun empty(): FeatureInfo = EMPTY
    }
}
