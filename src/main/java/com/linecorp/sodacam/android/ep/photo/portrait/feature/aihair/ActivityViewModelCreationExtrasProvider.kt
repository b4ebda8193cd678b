/*
 * Yields CreationExtras for a ViewModel scoped to the fragment's host activity.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityViewModelCreationExtrasProvider(val extrasProducer: (() -> CreationExtras)?, val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer wins when it is non-null; otherwise requireActivity throws unless the
        // fragment is attached.
        return extrasProducer?.let { it() } ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
