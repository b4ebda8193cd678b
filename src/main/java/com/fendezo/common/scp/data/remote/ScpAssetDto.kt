/*
 * Holds one asset record parsed from remote JSON through a Moshi-generated adapter, which builds
 * the record in a single pass from the keys present.
 */
package com.fendezo.common.scp.data.remote

import com.fendezo.common.scp.model.MediaAssets
import com.fendezo.common.scp.model.SubmitImageCount
import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, an absent key takes the listed Kotlin default, an absent nullable
 * key without a default becomes null, and a missing id, modified, types or version makes parsing
 * fail.
 */
@JsonClass(generateAdapter = true)
data class ScpAssetDto(
    val id: Long,
    val modified: Long,
    val name: String = "",
    val subNames: String?,
    val thumbnail: String?,
    val thumbnailColor: String?,
    val types: List<String>,
    val defaultAssetType: String?,
    val brushType: String?,
    val mosaicType: String?,
    val downloadType: String?,
    val version: Int,
    val provider: String?,
    val assetKeyName: String?,
    val vipType: String?,
    val paddingImage: Boolean?,
    val newmarkStartDate: Long = 0,
    val newmarkEndDate: Long?,
    val hotmarkStartDate: Long = 0,
    val hotmarkEndDate: Long?,
    val comparePreview: Boolean?,
    val screenCaptureMode: Boolean?,
    val beforeThumbnailType: String = "",
    val tooltipBanner: ScpTooltipBannerDto = ScpTooltipBannerDto.Companion.EMPTY,
    val galleryGuideSlt: String = "",
    val showOnlyOnAssetStore: Boolean?,
    val mediaAssets: List<MediaAssets>?,
    val defaultColor: String?,
    val contentType: String?,
    val stockImageType: String?,
    val builtinId: String = "",
    val defaultInInventory: Boolean = false,
    val paid: Boolean = false,
    val beforeThumbnail: String = "",
    val afterThumbnail: String = "",
    val submitImageCount: SubmitImageCount? = null
)
