/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.fragment.app.Fragment

class FragmentProviderCopy(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
