/*
 * Gives a fragment a lazily built COSensetimeLoader that is created on first access, so that first
 * access must happen while the fragment is attached.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.common.sensetime.COSensetimeLoader
import kotlin.Lazy as LazyValue

fun Fragment.sensetimeLoader(): LazyValue<COSensetimeLoader> {
    return lazy { createSensetimeLoader(this) }
}

private fun createSensetimeLoader(fragment: Fragment): COSensetimeLoader {
    val childFragmentManager = fragment.childFragmentManager
    return COSensetimeLoader(childFragmentManager, fragment)
}
