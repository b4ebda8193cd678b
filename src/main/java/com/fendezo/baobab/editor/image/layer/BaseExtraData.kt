/*
 * Holds the isVip flag and the menuFrom value, which is stored as an EditMenuFrom ordinal and
 * shifts if that enum is reordered.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
open class BaseExtraData {
    // 사용되지 않는 자리표시자 필드
    private val placeholder = ""

    @JsonFieldOption(name = "isVip")
    open var isVip: Boolean = false

    @JsonFieldOption(name = "menuFrom")
    open var menuFrom: Int = EditMenuFrom.NONE.ordinal

}
