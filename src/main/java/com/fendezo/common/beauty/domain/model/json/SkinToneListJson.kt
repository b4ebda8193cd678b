/*
 * Wraps a list of SkinToneJson items, which has no default value.
 */
package com.fendezo.common.beauty.domain.model.json

data class SkinToneListJson(
    var items: List<SkinToneJson>
)
