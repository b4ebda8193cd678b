/*
 * Renderer options whose DEFAULT instance leaves recordable on.
 */
package unnamed

data class SnowImageRendererOption(val recordable: Boolean = true) {
    companion object {

        val DEFAULT = SnowImageRendererOption()
    }
}
