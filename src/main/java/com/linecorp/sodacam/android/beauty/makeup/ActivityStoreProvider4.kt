/*
 * Returns the host activity's ViewModelStore, read on each call.
 */
package com.linecorp.sodacam.android.beauty.makeup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 액티비티의 ViewModelStore를 가져옵니다.
 */
class ActivityStoreProvider4(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws while the fragment is unattached.
        return fragment.requireActivity().viewModelStore
    }
}
