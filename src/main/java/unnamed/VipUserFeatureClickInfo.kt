package unnamed

/**
 * The log item of a VIP feature that the user used in the editor: the feature's key and its
 * parameter string.
 */
data class VipUserFeatureClickInfo(
    val keyName: String = "",
    val params: String = "",
) {
    companion object {
        @JvmField
        val empty = VipUserFeatureClickInfo()
    }
}
