/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import androidx.fragment.app.Fragment

class FragmentViewModelOwner(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
