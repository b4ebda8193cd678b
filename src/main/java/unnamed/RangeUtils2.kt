/*
 * Builds a Dispatcher from two resolved colors, and checks whether a Dispatcher equals
 * Dispatcher.EMPTY.
 */
package unnamed

object RangeUtils2 {

    @JvmStatic
    fun createRange(a: Int, b: Int): Dispatcher {
        return Dispatcher(
            ColorHelper.resolveColor(colorOf(a)),
            ColorHelper.resolveColor(colorOf(b))
        )
    }

    @JvmStatic
    fun isEmptyRange(range: Dispatcher): Boolean {
        return range == Dispatcher.EMPTY
    }
}
