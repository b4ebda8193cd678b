/*
 * Returns the host activity's default view model factory, looked up anew on each call.
 */
package com.linecorp.sodacam.android.beauty.makeup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 액티비티의 ViewModelProvider.Factory를 가져옵니다.
 */
class ActivityFactoryProvider9(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is unattached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
