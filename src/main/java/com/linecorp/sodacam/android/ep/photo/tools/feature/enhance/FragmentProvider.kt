/*
 * Returns the same fragment given at construction on every call.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
