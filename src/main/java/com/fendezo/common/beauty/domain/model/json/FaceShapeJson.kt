/*
 * Adds an optional jsonPath, null by default, to the BeautyBaseJson fields.
 */
package com.fendezo.common.beauty.domain.model.json

data class FaceShapeJson (
    var jsonPath: String? = null
) : BeautyBaseJson()
