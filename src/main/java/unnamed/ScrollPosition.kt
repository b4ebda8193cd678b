/*
 * Holds a position and an offset as a value compared on both fields.
 */
package unnamed

class ScrollPosition(val position: Int, val offset: Int) {
    companion object Companion {
        private val ZERO: ScrollPosition = ScrollPosition(0, 0)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ScrollPosition) {
            return false
        }
        if (this.position != other.position) {
            return false
        }
        return this.offset == other.offset
    }

    override fun hashCode(): Int {
        var i = this.position.hashCode()
        val i2 = this.offset.hashCode()
        // Combines the fields as 31 * position + offset, e.g. position 2 and offset 5 give 67,
        // consistent with equals.
        return i2 + (31 * i)
    }

    override fun toString(): String {
        return "ScrollInfo(position=" + position + ", offset=" + offset + ")"
    }
}
