/*
 * A function object that always returns the same fragment it was built with.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.fragment.app.Fragment

class ViewModelsFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
