/*
 * Lazily supplies the hosting activity's ViewModel store, so view models kept there outlive the
 * fragment and are shared with the activity.
 */
package com.linecorp.sodacam.android.beauty.face

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityStoreLambda31(private val fragment: Fragment):
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Fails when the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
