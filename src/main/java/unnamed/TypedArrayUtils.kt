/*
 * Reads a color from a TypedArray and returns the given default, after logging a warning and a
 * stack trace, when the lookup throws.
 */
package unnamed

import android.content.res.TypedArray

abstract class TypedArrayUtils {

    companion object {
        @JvmStatic
        fun getColorOrDefault(typedArray: TypedArray, id: Int, defaultColor: Int): Int {
            return try {
                typedArray.getColor(id, defaultColor)
            } catch (e : Exception) {
                Logger.warn("TypedArray", "Failed to resolve color attribute at index $id: ${e.message}")
                e.printStackTrace()
                defaultColor
            }
        }
    }
}
