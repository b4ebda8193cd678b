/*
 * Row state for one face beauty entry in a selectable, expandable list.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.RenderType

data class FaceBeautyListItem(
    val beauty: Beauty,
    var selected: Boolean,
    val isDefault: Boolean,
    val enabled: Boolean,
    var isExpanded: Boolean = false
) {
    /**
     * Only the onetouch entry and blemish-type entries report false here.
     */
    val isErasable
        get() = beauty.keyName != "onetouch" && beauty.renderType != RenderType.BLEMISH
}
