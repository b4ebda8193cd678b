/*
 * Request model holding a list of long sticker ids, a type that defaults to "S", and an optional
 * string id.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class StickerDetailReqModel {
    var stickers: List<Long> = listOf()
    var type: String = "S"
    var stickerId: String? = null
}
