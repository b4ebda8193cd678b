/*
 * Pairs a brush size with a mutable enabled flag and offers five shared preset instances. Equality
 * and hashing use the size alone.
 */
package unnamed

import com.linecorp.sodacam.android.edit.view.video.retouch.brush.CommonBrushSize

data class BrushConfig(
        val brushSize: CommonBrushSize,
        var enabled: Boolean = false
){
    companion object {
        val small: BrushConfig = BrushConfig(CommonBrushSize.SIZE1)
        val medium: BrushConfig = BrushConfig(CommonBrushSize.SIZE2)
        val large: BrushConfig = BrushConfig(CommonBrushSize.SIZE3)
        val xLarge: BrushConfig = BrushConfig(CommonBrushSize.SIZE4)
        val xxLarge: BrushConfig = BrushConfig(CommonBrushSize.SIZE5)

        /**
         * Returns a new list on each call, but its elements are the shared companion instances, so
         * setting enabled on one preset changes it wherever that preset is used.
         */
        fun getAll() = arrayListOf(
            small,
            medium,
            large,
            xLarge,
            xxLarge
        )

        /**
         * The default is the third of the five presets in getAll order.
         */
        fun getDefaultBrush() = large
    }

    // Two configs are equal when they share a brush size; the enabled flag is ignored.
    override fun equals(other: Any?): Boolean {
        return other is BrushConfig && other.brushSize == brushSize
    }

    override fun hashCode(): Int {
        return brushSize.hashCode()
    }

    /**
     * Produces text such as "SIZE3,false" for the large preset while it is disabled.
     */
    override fun toString(): String {
        return brushSize.name +
                "," +  enabled.toString()

    }
}
