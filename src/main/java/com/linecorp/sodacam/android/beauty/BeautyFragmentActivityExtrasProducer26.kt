/*
 * Decides which CreationExtras a view model is built with: those of an optional producer if it
 * yields any, else the host activity's defaults.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityExtrasProducer26(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisActivityViewModels: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * The fallback runs when there is no producer or the producer returns null, and it calls
     * requireActivity, so the fragment must be attached at that point.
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
