/*
 * Holds one flag per balloon edge, all false by default, and toString labels them with a
 * VC-prefixed name.
 */
package unnamed

data class BalloonOverflowPolicy(
    val left: Boolean = false,
    val top: Boolean = false,
    val right: Boolean = false,
    val bottom: Boolean = false
) {
    override fun toString(): String {
        return "VCBalloonOverflowPolicy(left=$left, top=$top, right=$right, bottom=$bottom)"
    }
}
