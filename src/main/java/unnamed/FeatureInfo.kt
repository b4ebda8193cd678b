package unnamed

/**
 * The VIP feature that an editor click log names: the feature's key and its parameter string.
 */
data class FeatureInfo(
    val featureId: String = "",
    val nClick: String = "",
) {
    fun isEmpty(): Boolean = featureId.isEmpty()

    companion object {
        private val EMPTY = FeatureInfo()

        @JvmStatic
        fun empty(): FeatureInfo = EMPTY
    }
}
