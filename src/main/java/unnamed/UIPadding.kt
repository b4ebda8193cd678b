/*
 * Immutable padding values with structural equality over all four sides. The two-argument
 * constructor takes vertical first, so UIPadding(2, 8) has top and bottom of 2 and left and right
 * of 8.
 */
package unnamed

/**
 * UI Padding utility class
 *
 * @param left Left padding
 * @param top Top padding
 * @param right Right padding
 * @param bottom Bottom padding
 */
class UIPadding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    /**
     * Uniform padding for all sides
     *
     * @param all Padding value for all sides
     */
    constructor(all: Int) : this(all, all, all, all)

    /**
     * Vertical and horizontal padding
     *
     * @param vertical Padding for top and bottom sides
     * @param horizontal Padding for left and right sides
     */
    constructor(vertical: Int, horizontal: Int) : this(
        left = horizontal,
        top = vertical,
        right = horizontal,
        bottom = vertical
    )

    /**
     * Total horizontal padding (left + right)
     */
    val horizontal: Int
        get() = left + right

    /**
     * Total vertical padding (top + bottom)
     */
    val vertical: Int
        get() = top + bottom

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIPadding) return false

        // All four sides must match; equal totals such as horizontal are not enough.
        return left == other.left &&
                top == other.top &&
                right == other.right &&
                bottom == other.bottom
    }

    /**
     * Combines the sides in order, so UIPadding(1, 2, 3, 4) gives 31*(31*(31*1+2)+3)+4 = 31810.
     * The order of the sides changes the hash.
     */
    override fun hashCode(): Int {
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    override fun toString(): String {
        return "UIPadding(left=$left, top=$top, right=$right, bottom=$bottom)"
    }

    companion object {
        /**
         * Zero padding
         */
        val ZERO = UIPadding(0, 0, 0, 0)
    }
}
