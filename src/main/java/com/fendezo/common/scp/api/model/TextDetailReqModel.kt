/*
 * A mutable request model for text details whose three fields all start with non-null defaults.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TextDetailReqModel {
    var captionOids:List<String> = listOf()
    var fontIds:List<Long> = listOf()
    var dl:String = "S"
}
