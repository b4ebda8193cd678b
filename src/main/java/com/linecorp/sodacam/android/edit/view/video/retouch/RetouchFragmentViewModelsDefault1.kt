/*
 * Wraps one fragment as a no-argument producer that returns that same fragment on every call.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.fragment.app.Fragment

class RetouchFragmentViewModelsDefault1(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
