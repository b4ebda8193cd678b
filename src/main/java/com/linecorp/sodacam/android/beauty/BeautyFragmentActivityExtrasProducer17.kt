/*
 * Chooses which CreationExtras feed view model creation: the optional producer's result when it is
 * non-null, else the hosting activity's defaultViewModelCreationExtras.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityExtrasProducer17(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisActivityViewModels: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val function = this.extrasProducer
        // A null producer skips straight to the fallback; a producer that returns null also falls
        // through, so the activity default is used in both cases.
        if (function != null) {
            val extras = function.invoke()
            if (extras != null) {
                return extras
            }
        }
        val defaultViewModelCreationExtras =
            thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
        return defaultViewModelCreationExtras
    }
}
