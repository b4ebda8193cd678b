package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Makeup

interface MakeupItemClickListener {

    /**
     * Receives the makeup of the tapped row, set through the adapter.
     */
    fun onItemClick(makeup: Makeup)
}
