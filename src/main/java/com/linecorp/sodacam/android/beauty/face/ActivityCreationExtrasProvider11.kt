package com.linecorp.sodacam.android.beauty.face

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the extras from [extrasProducer] if present, otherwise the default
 * creation extras of the activity that hosts [fragment].
 */
class ActivityCreationExtrasProvider11(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : Function0<CreationExtras> {
    /**
     * The activity default is read only when extrasProducer is null; requireActivity() then throws
     * if the fragment is detached.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
