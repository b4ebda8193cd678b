/*
 * Maps each origin emission to the BG_CORRECTION VIP feature, one output per input.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeVipFeature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class BgCorrectionFlow(private val origin: Flow<Boolean>) : Flow<ReshapeVipFeature?> by (
    origin.map {
        /**
         * The Boolean is ignored; false also yields this.
         */
        ReshapeVipFeature.BG_CORRECTION
    }
)
