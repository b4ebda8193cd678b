/*
 * Picks the CreationExtras for a new view model: a non-null result from the optional producer,
 * otherwise the activity's default creation extras.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityExtrasProducer2(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisActivityViewModels: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    /**
     * The producer runs before the activity lookup, so while it returns non-null extras the
     * fragment's attachment is never checked here.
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
