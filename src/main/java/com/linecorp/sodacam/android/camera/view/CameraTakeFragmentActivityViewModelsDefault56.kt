package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

public class CameraTakeFragmentActivityViewModelsDefault56(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    public override operator fun invoke(): CreationExtras {
        // Falls back to the activity's extras when there is no producer or it yields null
        val producer = extrasProducer
        if (producer != null) {
            val extras = producer.invoke()
            if (extras != null) {
                return extras
            }
        }
        // Only reached on fallback, so non-null producer extras never need the fragment attached;
        // otherwise this throws IllegalStateException.
        val owner = fragment.requireActivity()
        return owner.defaultViewModelCreationExtras
    }
}
