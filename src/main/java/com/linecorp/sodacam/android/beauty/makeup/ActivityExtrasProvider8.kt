/*
 * Supplies CreationExtras for view models, using the given producer when present, else the host
 * activity's defaults.
 */
package com.linecorp.sodacam.android.beauty.makeup

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 액티비티의 CreationExtras를 가져옵니다.
 */
class ActivityExtrasProvider8(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws while the fragment is unattached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
