/*
 * Wraps one fixed fragment in a Function0; every invoke returns that same instance.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.fragment.app.Fragment

class EPRemoveFragmentViewModelsDefault6(
    private val fragment: Fragment,
) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
