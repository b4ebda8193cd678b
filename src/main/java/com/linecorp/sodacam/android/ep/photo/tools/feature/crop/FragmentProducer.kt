/*
 * Wraps one fragment as a no-argument function that returns it on every call.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import androidx.fragment.app.Fragment

internal class FragmentProducer(private val fragment: Fragment) : () -> Fragment {

    override fun invoke() = fragment

}
