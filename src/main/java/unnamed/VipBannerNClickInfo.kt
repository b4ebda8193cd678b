/*
 * Pairs a subpValue and an extraPath string, with one shared default instance returned by
 * getDefault.
 */
package unnamed

data class VipBannerNClickInfo(
    val subpValue: String = "",
    val extraPath: String = ""
) {

    companion object {
        private val default = VipBannerNClickInfo()

        @JvmStatic
        fun getDefault(): VipBannerNClickInfo = default
    }

}
