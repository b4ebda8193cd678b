/*
 * Adds a Fragment extension that returns a Lazy, which builds a DiContainerRegistry for that
 * fragment on first access and then reuses it.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.di.DiContainerRegistry

fun Fragment.lazyDiContainerRegistry(): Lazy<DiContainerRegistry> {
    return lazy { createDiContainerRegistry(this) }
}

private fun createDiContainerRegistry(fragment: Fragment): DiContainerRegistry {
    return DiContainerRegistry(fragment)
}
