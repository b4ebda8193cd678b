/*
 * Supplies a view to size and tells whether padding is included, returning the subtractPadding
 * flag as given.
 */
package unnamed

import android.view.View

internal data class RealViewSizeResolver(
    override val view: View,
    private val subtractPadding: Boolean
) : ViewSizeResolver {
    override fun shouldIncludePadding(): Boolean {
        return subtractPadding
    }
}
