package unnamed

/**
 * A VIP feature that the user used, as the editor's click log reports it: the feature's name and
 * its parameter string. empty is the value of a feature that was not used.
 */
data class VipUserFeatureClickInfo(
    val name: String = "",
    val param: String = "",
) {
    val isEmpty: Boolean
        get() = name.isEmpty() && param.isEmpty()

    companion object {
        @JvmField
        val empty = VipUserFeatureClickInfo()
    }
}
