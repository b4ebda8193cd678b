/*
 * Describes one entry of the "styles" list that StyleJsonResultJsonAdapter parses through its
 * stylesAdapter, as an immutable data class in which every property has a default. Each property
 * carries a JSON key equal to its own name. generateAdapter asks Moshi to produce an adapter for
 * the class, so a key missing from a response leaves that property at its default.
 */
package com.linecorp.sodacam.android.style.response

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.model.VipType
import com.squareup.moshi.JsonClass as JsonClassOption
import unnamed.JsonFieldOption

/**
 * Most properties default to null or false, but smartBlur and adjustableDistortion default to
 * true, mission to MissionType.NONE, and the nullable vipType to VipType.SHUTTER_OFF. An entry
 * like {"id": 5} therefore yields smartBlur true and vipType SHUTTER_OFF. Changing a default
 * changes how every response lacking that key is read.
 */
@JsonClassOption(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class StyleResponseItem(
    @JsonFieldOption(name = "downloadType")
    val downloadType: String? = null,
    @JsonFieldOption(name = "thumbnail")
    val thumbnail: String? = null,
    @JsonFieldOption(name = "thumbnailV2")
    val thumbnailV2: String? = null,
    @JsonFieldOption(name = "thumbnailColor")
    val thumbnailColor: String? = null,
    @JsonFieldOption(name = "newmarkEndDate")
    val newmarkEndDate: Long? = null,
    @JsonFieldOption(name = "updated")
    val updated: Long? = null,
    @JsonFieldOption(name = "version")
    val version: Long? = null,
    @JsonFieldOption(name = "name")
    val name: String? = null,
    @JsonFieldOption(name = "subName")
    val subName: String? = null,
    @JsonFieldOption(name = "id")
    val id: Long? = null,
    @JsonFieldOption(name = "type")
    val type: String? = null,
    @JsonFieldOption(name = "screenCaptureMode")
    val screenCaptureMode: Boolean = false,
    @JsonFieldOption(name = "forMarketing")
    val forMarketing: Boolean = false,
    @JsonFieldOption(name = "sound")
    val sound: Boolean = false,
    @JsonFieldOption(name = "mission")
    val mission: MissionType = MissionType.NONE,
    @JsonFieldOption(name = "extension")
    val extension: StyleExtension? = null,
    @JsonFieldOption(name = "contentType")
    val contentType: SodaStickerContentType? = null,
    @JsonFieldOption(name = "smartBlur")
    val smartBlur: Boolean = true,
    @JsonFieldOption(name = "engineVersion")
    val engineVersion: String? = null,
    @JsonFieldOption(name = "adjustableDistortion")
    val adjustableDistortion: Boolean = true,
    @JsonFieldOption(name = "distortionCompareButton")
    val distortionCompareButton: Boolean = false,
    @JsonFieldOption(name = "vipContent")
    val vipContent: Boolean = false,
    @JsonFieldOption(name = "vipType")
    val vipType: VipType? = VipType.SHUTTER_OFF
)
