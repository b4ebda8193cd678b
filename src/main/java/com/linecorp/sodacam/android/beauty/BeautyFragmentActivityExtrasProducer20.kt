/*
 * Resolves view model CreationExtras by trying an optional caller-given producer first and falling
 * back to the host activity's default extras.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityExtrasProducer20(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisActivityViewModels: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * Two paths lead to the default: extrasProducer is null, or it exists and returns null. Only
     * the fallback path calls requireActivity, which throws when the fragment is unattached.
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
