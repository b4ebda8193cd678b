/*
 * Wraps a downloaded sticker with a face effect. faceEffect starts as FaceEffectModel.NULL, and
 * fromJson parses a JSON envelope into a ResultContainer and returns its result.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.linecorp.sodacam.android.kuru.sticker.FaceEffectModel
import com.fendezo.sticker.model.sticker.DownloadedSticker

class FaceEffectDownloadedSticker : DownloadedSticker() {
    var faceEffect: FaceEffectModel = FaceEffectModel.NULL

    companion object {
        @Throws(Exception::class)
        fun fromJson(item: String?): FaceEffectDownloadedSticker {
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
            // knows to build FaceEffectDownloadedSticker inside the container.
            val type = object : TypeToken<ResultContainer<FaceEffectDownloadedSticker>>() {}.type
            return (Gson().fromJson<ResultContainer<FaceEffectDownloadedSticker>>(item, type)).result
        }
    }
}
