/*
 * Picks the CreationExtras for creating an activity-scoped view model. It uses the caller's
 * producer result if that is non-null, and otherwise the hosting activity's default extras.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

public class `BeautyFragment$special$$inlined$activityViewModels$default$38`(
  private val `$extrasProducer`: Function0<CreationExtras?>?,
  private val `$this_activityViewModels`: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  public override fun invoke(): CreationExtras {
    val extrasProducer = `$extrasProducer`
    if (extrasProducer != null) {
      // The producer runs on every invoke, and nothing here caches its result.
      val res = extrasProducer()
      if (res != null) {
        return res
      }
    }
    // No producer or no result: use the activity's default extras
    return `$this_activityViewModels`.requireActivity().defaultViewModelCreationExtras
  }
}
