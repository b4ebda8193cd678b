/*
 * Two string fields, both empty by default; EMPTY uses those defaults.
 */
package unnamed

data class VipUserFeatureNClickInfo(
    val keyNames: String = "",
    val docId: String = ""
) {

    companion object {
        val EMPTY = VipUserFeatureNClickInfo()
    }
}
