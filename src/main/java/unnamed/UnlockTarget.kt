/*
 * Holds unlock flags and a makeup category, with shared DEFAULT instances built from the
 * constructor defaults.
 */
package unnamed

data class UnlockTarget(
    val isUnlockTarget: Boolean = false,
    val isAllContentId: Boolean = false
) {
    data class Params(
        val makeupCategory: String = ""
    ) {
        companion object {
            val DEFAULT = Params()
        }
    }

    companion object {
        val DEFAULT = UnlockTarget()
    }
}
