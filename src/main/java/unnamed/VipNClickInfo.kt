package unnamed

/**
 * The VIP banner's click-log values of an editor feature: the subscription position's nclick and
 * the feature's parameter string.
 */
data class VipNClickInfo(
    val position: String = "",
    val params: String = "",
) {
    companion object {
        private val EMPTY = VipNClickInfo()

        @JvmStatic
        fun empty(): VipNClickInfo = EMPTY
    }
}
