/*
 * Lazily supplies the host activity's default view model factory for activity-scoped view models.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class CameraTakeFragmentActivityViewModelFactory6(private val fragment: Fragment) :
  Function0<ViewModelProvider.Factory> {
  /**
   * The activity is looked up on each call, so it throws if the fragment is detached.
   */
  override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
