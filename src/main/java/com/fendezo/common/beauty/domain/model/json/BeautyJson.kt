/*
 * A beauty item that adds render type and device-level limits to the base fields; data-class
 * equality ignores the inherited fields.
 */
package com.fendezo.common.beauty.domain.model.json

import com.fendezo.common.beauty.domain.model.RenderType

data class BeautyJson(
    var renderType: RenderType?,

    var minDeviceLevel: String?,

    var maxDeviceLevel: String?,

    var fullDuplex: Boolean?
) : BeautyBaseJson()
