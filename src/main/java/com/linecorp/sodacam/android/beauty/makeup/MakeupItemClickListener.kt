package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Makeup

interface MakeupItemClickListener {

    /**
     * Receives the makeup of the tapped row, set through the adapter.
     */
    fun onItemClick(makeup: Makeup)

    /**
     * Receives the makeup whose VIP label was tapped; by default the tap selects the makeup like
     * a row tap, which then runs the VIP check.
     */
    fun onVipClick(makeup: Makeup) = onItemClick(makeup)
}
