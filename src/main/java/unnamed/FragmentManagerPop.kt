package unnamed

import androidx.fragment.app.FragmentManager

/** Removes the fragment added under tag, if it is there (state loss allowed, as the callers commit). */
fun FragmentManager.popFragment(tag: String) {
    val fragment = findFragmentByTag(tag) ?: return
    beginTransaction().remove(fragment).commitAllowingStateLoss()
}
