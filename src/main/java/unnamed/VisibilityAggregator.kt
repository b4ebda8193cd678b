package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Follows a view's aggregated visibility (View.onVisibilityAggregated) and runs work in a scope
 * that lives only while the view is visible: a block asked for while the view is visible runs at
 * once in that scope; one asked for while hidden waits and runs when the view becomes visible
 * (the latest request wins). Hiding the view cancels the scope and so everything launched in it.
 */
class VisibilityAggregator {
    private var visible = false
    private var scope: CoroutineScope? = null
    private var pending: (CoroutineScope.() -> Unit)? = null

    fun onVisibilityChanged(isVisible: Boolean) {
        visible = isVisible
        if (isVisible) {
            val activeScope = scope ?: CoroutineScope(DispatcherProvider.main().immediate).also { scope = it }
            pending?.let { block ->
                pending = null
                activeScope.block()
            }
        } else {
            scope?.cancel()
            scope = null
        }
    }

    fun doOnVisibilityAggregated(block: CoroutineScope.() -> Unit) {
        val activeScope = scope
        if (visible && activeScope != null) {
            activeScope.block()
        } else {
            pending = block
        }
    }
}
