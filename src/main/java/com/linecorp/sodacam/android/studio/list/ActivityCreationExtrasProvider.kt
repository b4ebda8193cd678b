/*
 * Supplies view-model CreationExtras from the given producer when one is set, and otherwise from
 * the fragment's host activity defaults, read on each call.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
