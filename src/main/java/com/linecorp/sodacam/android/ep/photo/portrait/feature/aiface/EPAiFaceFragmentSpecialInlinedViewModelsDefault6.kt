/*
 * Returns the captured fragment on every call, wherever a Fragment producer is expected.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.fragment.app.Fragment

public class EPAiFaceFragmentSpecialInlinedViewModelsDefault6(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
