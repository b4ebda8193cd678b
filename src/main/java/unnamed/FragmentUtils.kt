/*
 * Removes a tagged, added fragment synchronously, even after state is saved; otherwise does
 * nothing.
 */
package unnamed

import androidx.fragment.app.FragmentManager

fun FragmentManager.removeFragmentByTag(tag: String) {
    val fragment = findFragmentByTag(tag)
    if (fragment != null && fragment.isAdded) {
        val ft = beginTransaction()
        ft.remove(fragment)
        ft.commitNowAllowingStateLoss()
    }
}
