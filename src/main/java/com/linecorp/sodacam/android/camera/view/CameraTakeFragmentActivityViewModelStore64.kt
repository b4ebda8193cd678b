/*
 * Lazily supplies the host activity's view model store, so view models are shared activity-wide.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class CameraTakeFragmentActivityViewModelStore64(private val fragment: Fragment) :
  Function0<ViewModelStore> {
  /**
   * Resolved per call; throws if the fragment is detached.
   */
  override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
