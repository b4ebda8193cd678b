/*
 * Nullable fit type, scale and Z rotation for a beauty mark.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.FaceFitType

class BeautyMarkJson(
    var faceFitType: FaceFitType?,

    var scale: Float?,

    var rotateZ: Float?
)
