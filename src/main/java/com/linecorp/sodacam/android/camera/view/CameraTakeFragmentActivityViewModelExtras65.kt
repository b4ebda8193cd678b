/*
 * Lazily supplies creation extras for a view model scoped to the fragment's host activity.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CameraTakeFragmentActivityViewModelExtras65(
  private val extrasProducer: (() -> CreationExtras)?,
  private val fragment: Fragment) :
  Function0<CreationExtras> {
  /**
   * A non-null producer's result wins; otherwise the activity defaults are used, which throws if
   * the fragment is detached.
   */
  override fun invoke(): CreationExtras =
    extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
