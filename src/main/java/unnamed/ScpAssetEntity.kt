/*
 * Immutable record of one asset's fields, with data-class equality, hashing, copy and
 * destructuring over all 35 properties in declaration order.
 */
package unnamed

import com.fendezo.common.scp.model.MediaAssets

/**
 * Only the nullable properties may be left null; newmarkEndDate is nullable but hotmarkEndDate is
 * not, and submitImageCount is held as a String.
 */
data class ScpAssetEntity @JvmOverloads constructor(
    val id: Long,
    val modified: Long,
    val name: String,
    val subNames: String,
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
    val paddingImage: Boolean,
    val newmarkStartDate: Long,
    val newmarkEndDate: Long?,
    val hotmarkStartDate: Long,
    val hotmarkEndDate: Long,
    val comparePreview: Boolean?,
    val screenCaptureMode: Boolean?,
    val beforeThumbnailType: String,
    val tooltipBanner: String,
    val galleryGuideSlt: String,
    val showOnlyOnAssetStore: Boolean,
    val mediaAssets: List<MediaAssets>?,
    val defaultColor: String?,
    val contentType: String?,
    val builtinId: String,
    val defaultInInventory: Boolean,
    val paid: Boolean,
    // Not columns of the asset table (AssetRoomDao reads the 32 before them): empty when read back.
    val beforeThumbnail: String = "",
    val afterThumbnail: String = "",
    val submitImageCount: String = ""
)
