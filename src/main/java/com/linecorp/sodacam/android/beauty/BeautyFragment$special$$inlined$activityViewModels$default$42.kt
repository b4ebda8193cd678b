/*
 * Supplies the hosting activity's default ViewModelProvider.Factory, so view models are created at
 * activity scope.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

public class `BeautyFragment$special$$inlined$activityViewModels$default$42`(
  private val `$this_activityViewModels`: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
  /**
   * requireActivity throws IllegalStateException if this runs while the fragment is detached.
   */
  public override fun invoke(): ViewModelProvider.Factory = `$this_activityViewModels`.requireActivity().defaultViewModelProviderFactory
}
