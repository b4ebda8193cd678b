/*
 * Holds two default slide title strings, and getDefault returns the same shared instance on every
 * call.
 */
package unnamed

class SlideTitleDefaults (
    val colorDefaultSlideTitle: String,
    val normalSlideDefaultTitle: String
) {
    companion object {
        private val DEFAULT = SlideTitleDefaults("", "")

        @JvmStatic
        fun getDefault(): SlideTitleDefaults {
            return DEFAULT
        }
    }
}
