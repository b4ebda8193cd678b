/*
 * Wraps a list of beauty metadata entries under one items field.
 */
package com.fendezo.common.beauty.domain.model.json

data class BeautyMetaListJson(
    val items: List<BeautyMetaJson>
)
