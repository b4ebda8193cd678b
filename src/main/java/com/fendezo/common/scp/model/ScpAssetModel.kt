/*
 * Describes one asset record with its identity, timing, thumbnail, type list, paid and VIP data,
 * badge windows and display flags. Many fields have constructor defaults, so only the rest must be
 * passed. The companion keeps one shared empty instance. The secondary constructor rebuilds a
 * record with a new version number. As a data class, it compares by all fields and offers copy()
 * for other one-field changes.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass as tw7

/**
 * Nullable fields without a default, such as thumbnail or the mark dates, must still be passed,
 * even if only as null. Fields with a default, like subNames or paid, may be left out. Equality
 * and hashCode cover every field, including the types and mediaAssets lists, so two records
 * differing only in version are not equal.
 */
@tw7(generateAdapter = true)
data class ScpAssetModel(
    val id: Long,
    val modified: Long,
    val name: String,
    val subNames: String = "",
    val thumbnail: String?,
    val thumbnailColor: String?,
    val types: List<ScpAssetTypeModel>,
    val defaultAssetType: String?,
    val brushType: String?,
    val mosaicType: String?,
    val downloadType: String?,
    val version: Int,
    val provider: String?,
    val assetKeyName: String?,
    val vipType: VipType,
    val paddingImage: Boolean = true,
    val newmarkStartDate: Long?,
    val newmarkEndDate: Long?,
    val hotmarkStartDate: Long?,
    val hotmarkEndDate: Long?,
    val comparePreview: Boolean?,
    val screenCaptureMode: Boolean?,
    val beforeThumbnailType: ScpBeforeThumbnailType = ScpBeforeThumbnailType.HUMAN,
    val tooltipBanner: ScpTooltipBanner = ScpTooltipBanner.DEFAULT,
    val galleryGuideSlt: String = "",
    val showOnlyOnAssetStore: Boolean,
    val mediaAssets: List<MediaAssets>,
    val defaultColor: String?,
    val contentType: String?,
    val builtinId: String = "",
    val defaultInInventory: Boolean = false,
    val paid: Boolean = false,
    val beforeThumbnail: String = "",
    val afterThumbnail: String = "",
    val submitImageCount: SubmitImageCount = SubmitImageCount.default,
) {
    /**
     * Holds one prebuilt instance that serves as the empty placeholder record.
     */
    companion object {

        /**
         * Every read returns the same DEFAULT object rather than a fresh one. Because this is a
         * getter with no backing field, it reads DEFAULT at call time and does not depend on
         * DEFAULT being declared below it.
         */
        val default: ScpAssetModel
            get() = DEFAULT

        /**
         * Unlike the constructor, it fills nullable fields with concrete empty values instead of
         * null: empty strings for thumbnail and provider, 0 for the mark dates and false for
         * comparePreview. downloadType is set to "MANUAL". submitImageCount is left out, so it
         * takes SubmitImageCount.default.
         */
        private val DEFAULT = ScpAssetModel(
            id = 0,
            modified = 0,
            name = "",
            subNames = "",
            thumbnail = "",
            thumbnailColor = "",
            types = listOf(),
            defaultAssetType = null,
            brushType = null,
            mosaicType = null,
            downloadType = "MANUAL",
            version = 0,
            provider = "",
            assetKeyName = null,
            vipType = VipType.NONE,
            paddingImage = true,
            newmarkStartDate = 0,
            newmarkEndDate = 0,
            hotmarkStartDate = 0,
            hotmarkEndDate = 0,
            comparePreview = false,
            screenCaptureMode = false,
            beforeThumbnailType = ScpBeforeThumbnailType.HUMAN,
            tooltipBanner = ScpTooltipBanner.DEFAULT,
            galleryGuideSlt = "",
            showOnlyOnAssetStore = false,
            mediaAssets = listOf(),
            defaultColor = "",
            contentType = "",
            builtinId = "",
            defaultInInventory = false,
            paid = false,
            beforeThumbnail = "",
            afterThumbnail = "",
        )
    }

    // Copies the given model with another version; submitImageCount falls back to its default.
    constructor(scpAssetModel: ScpAssetModel, version: Int) : this(
        id = scpAssetModel.id,
        modified = scpAssetModel.modified,
        name = scpAssetModel.name,
        subNames = scpAssetModel.subNames,
        thumbnail = scpAssetModel.thumbnail,
        thumbnailColor = scpAssetModel.thumbnailColor,
        types = scpAssetModel.types,
        defaultAssetType = scpAssetModel.defaultAssetType,
        brushType = scpAssetModel.brushType,
        mosaicType = scpAssetModel.mosaicType,
        downloadType = scpAssetModel.downloadType,
        version = version,
        provider = scpAssetModel.provider,
        assetKeyName = scpAssetModel.assetKeyName,
        vipType = scpAssetModel.vipType,
        paddingImage = scpAssetModel.paddingImage,
        newmarkStartDate = scpAssetModel.newmarkStartDate,
        newmarkEndDate = scpAssetModel.newmarkEndDate,
        hotmarkStartDate = scpAssetModel.hotmarkStartDate,
        hotmarkEndDate = scpAssetModel.hotmarkEndDate,
        comparePreview = scpAssetModel.comparePreview,
        screenCaptureMode = scpAssetModel.screenCaptureMode,
        beforeThumbnailType = scpAssetModel.beforeThumbnailType,
        tooltipBanner = scpAssetModel.tooltipBanner,
        galleryGuideSlt = scpAssetModel.galleryGuideSlt,
        showOnlyOnAssetStore = scpAssetModel.showOnlyOnAssetStore,
        mediaAssets = scpAssetModel.mediaAssets,
        defaultColor = scpAssetModel.defaultColor,
        contentType = scpAssetModel.contentType,
        builtinId = scpAssetModel.builtinId,
        defaultInInventory = scpAssetModel.defaultInInventory,
        paid = scpAssetModel.paid,
        beforeThumbnail = scpAssetModel.beforeThumbnail,
        afterThumbnail = scpAssetModel.afterThumbnail,
    )
}
