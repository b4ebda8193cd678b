/*
 * Resolves the CreationExtras for building a view model: the optional caller-supplied producer
 * takes priority, and the host activity's default extras serve as the fallback.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityExtrasProducer11(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisActivityViewModels: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * Two cases fall back to the activity default: extrasProducer is null, or it exists but
     * returns null. For example, a producer returning null yields
     * requireActivity().defaultViewModelCreationExtras.
     */
    override fun invoke(): CreationExtras {
        val function = this.extrasProducer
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
