package unnamed

/**
 * The VIP feature that an editor click log names: the feature's key and its parameter string.
 */
data class FeatureInfo(
    val featureId: String = "",
    val nClick: String = "",
) {
    fun isEmpty(): Boolean = featureId.isEmpty()

    /** The VIP feature's name, as the save log's VIPF part lists it. */
    fun vipFeature(): String = featureId

    fun params(): String = nClick

    companion object {
        private val EMPTY = FeatureInfo()

        @JvmStatic
        fun empty(): FeatureInfo = EMPTY
    }
}
