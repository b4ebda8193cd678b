/*
 * Holds one skin tone's key, background color and nclickId, each with a default.
 */
package com.fendezo.common.beauty.domain.model.json

data class SkinToneJson(
    var keyName: String = "",
    var bgColor: String = "",
    var nclickId: Long = 0
)
