/*
 * Supplies the hosting activity's ViewModelStore, so view models kept there outlive this fragment.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

public class `BeautyFragment$special$$inlined$activityViewModels$default$37`(
  private val `$this_activityViewModels`: Fragment
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
  /**
   * Fails with IllegalStateException if called while the fragment is detached.
   */
  public override fun invoke(): ViewModelStore = `$this_activityViewModels`.requireActivity().viewModelStore
}
