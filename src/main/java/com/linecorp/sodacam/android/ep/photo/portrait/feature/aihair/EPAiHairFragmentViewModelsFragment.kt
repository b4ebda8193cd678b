/*
 * Returns the fragment given at construction on every call, as a fragment-producing function.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.fragment.app.Fragment

class EPAiHairFragmentViewModelsFragment(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
