/*
 * Groups FaceShapeJson items with an optional defaultId that may be null.
 */
package com.fendezo.common.beauty.domain.model.json

data class FaceShapeListJson(
    var defaultId: Long?,
    var items: List<FaceShapeJson>
)
