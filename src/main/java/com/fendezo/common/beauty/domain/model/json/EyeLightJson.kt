/*
 * Holds one eye light entry with a key name, background color and nclickId.
 */
package com.fendezo.common.beauty.domain.model.json

data class EyeLightJson(
    var keyName: String = "",
    var bgColor: String = "",
    var nclickId: Long = 0
)
