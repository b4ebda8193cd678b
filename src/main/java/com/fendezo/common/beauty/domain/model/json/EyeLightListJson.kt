/*
 * Wraps a list of EyeLightJson entries under a single items field.
 */
package com.fendezo.common.beauty.domain.model.json

data class EyeLightListJson (
    var items: List<EyeLightJson>
)
