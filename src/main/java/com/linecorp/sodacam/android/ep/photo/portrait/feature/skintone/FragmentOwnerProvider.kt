/*
 * Function object that returns the same fragment it was built with, on every call.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
