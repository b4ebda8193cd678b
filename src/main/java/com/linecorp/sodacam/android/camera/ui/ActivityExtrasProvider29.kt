/*
 * Supplies ViewModel creation extras for a fragment.
 */
package com.linecorp.sodacam.android.camera.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProvider29(private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment): () -> CreationExtras {
    /**
     * A missing producer or a null result falls back to the host activity's defaults;
     * requireActivity throws when the fragment is detached.
     */
    override fun invoke(): CreationExtras = (extrasProducer?.invoke()) ?: (fragment.requireActivity()).defaultViewModelCreationExtras
}
