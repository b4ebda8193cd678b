/*
 * Wraps a fixed Fragment as a function that returns that same instance on every call.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.fragment.app.Fragment

internal class AiFlashFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
