/*
 * Converts SCP asset, category, template and status data between three shapes: server DTOs become
 * Room entities, entities become the models the screens use, and download records map to and from
 * status rows. Each function copies fields one by one and keeps no state, so they can be called in
 * any order from any thread. A few fill defaults where the server sent null, or turn stored names
 * and JSON text back into typed values.
 */
package unnamed

import com.fendezo.common.scp.data.local.asset.ScpAssetStatusEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateCategoryEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateEntity
import com.fendezo.common.scp.data.local.template.ScpTemplateStatusEntity
import com.fendezo.common.scp.data.remote.ScpAssetCategoryDto
import com.fendezo.common.scp.data.remote.ScpAssetDto
import com.fendezo.common.scp.data.remote.ScpTemplateCategoryDto
import com.fendezo.common.scp.data.remote.ScpTemplateDto
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.ScpBeforeThumbnailType
import com.fendezo.common.scp.model.ScpTemplateCategoryModel
import com.fendezo.common.scp.model.ScpTemplateModel
import com.fendezo.common.scp.model.ScpTooltipBanner
import com.fendezo.common.scp.model.SubmitImageCount
import com.fendezo.common.scp.model.VipType

/**
 * The SCP asset mapper (SettingsHolder hands it to AssetRepositoryImpl): server answer to stored
 * row, stored row to model, and a download record to its status row.
 */
object AssetEntityMapper {

    /** The tooltip banner is kept as its JSON; the submit image count is not a column. */
    fun toAssetEntity(dto: ScpAssetDto): ScpAssetEntity = ScpAssetEntity(
        dto.id, dto.modified, dto.name, dto.subNames ?: "", dto.thumbnail, dto.thumbnailColor, dto.types,
        dto.defaultAssetType, dto.brushType, dto.mosaicType, dto.downloadType, dto.version, dto.provider,
        dto.assetKeyName, dto.vipType, dto.paddingImage ?: true, dto.newmarkStartDate, dto.newmarkEndDate,
        dto.hotmarkStartDate, dto.hotmarkEndDate ?: 0L, dto.comparePreview, dto.screenCaptureMode,
        dto.beforeThumbnailType, dto.tooltipBanner.toJson2(), dto.galleryGuideSlt, dto.showOnlyOnAssetStore ?: false,
        dto.mediaAssets, dto.defaultColor, dto.contentType, dto.builtinId, dto.defaultInInventory, dto.paid,
        dto.beforeThumbnail, dto.afterThumbnail
    )

    /**
     * The stored vip type and before-thumbnail type are looked up by name, and the tooltip banner
     * is parsed back from the JSON text that toAssetEntity wrote. A null mediaAssets becomes an
     * empty list. Because the submit image count is never stored, every model read from the
     * database gets SubmitImageCount.default, whatever the server first sent.
     */
    fun toAssetModel(entity: ScpAssetEntity): ScpAssetModel = ScpAssetModel(
        id = entity.id,
        modified = entity.modified,
        name = entity.name,
        subNames = entity.subNames,
        thumbnail = entity.thumbnail,
        thumbnailColor = entity.thumbnailColor,
        types = entity.types,
        defaultAssetType = entity.defaultAssetType,
        brushType = entity.brushType,
        mosaicType = entity.mosaicType,
        downloadType = entity.downloadType,
        version = entity.version,
        provider = entity.provider,
        assetKeyName = entity.assetKeyName,
        vipType = VipType.findByName(entity.vipType),
        paddingImage = entity.paddingImage,
        newmarkStartDate = entity.newmarkStartDate,
        newmarkEndDate = entity.newmarkEndDate,
        hotmarkStartDate = entity.hotmarkStartDate,
        hotmarkEndDate = entity.hotmarkEndDate,
        comparePreview = entity.comparePreview,
        screenCaptureMode = entity.screenCaptureMode,
        beforeThumbnailType = ScpBeforeThumbnailType.fromName(entity.beforeThumbnailType),
        tooltipBanner = ScpTooltipBanner.parse(entity.tooltipBanner),
        galleryGuideSlt = entity.galleryGuideSlt,
        showOnlyOnAssetStore = entity.showOnlyOnAssetStore,
        mediaAssets = entity.mediaAssets ?: emptyList(),
        defaultColor = entity.defaultColor,
        contentType = entity.contentType,
        builtinId = entity.builtinId,
        defaultInInventory = entity.defaultInInventory,
        paid = entity.paid,
        beforeThumbnail = entity.beforeThumbnail,
        afterThumbnail = entity.afterThumbnail,
        submitImageCount = SubmitImageCount.default,
    )

    /**
     * The arguments are positional, so their order must follow ScpAssetCategory's constructor
     * exactly; a reordered constructor would silently swap fields of the same type.
     */
    fun toCategoryEntity(dto: ScpAssetCategoryDto): ScpAssetCategory = ScpAssetCategory(
        dto.id, dto.modified, dto.title, dto.type, dto.assetIds, dto.subType, dto.defaultCategory, dto.additionalInfo
    )

    /**
     * Named arguments map the row's categoryId to the model's id and isDefaultCategory to
     * defaultCategory, so a renamed row property fails to compile instead of shifting values.
     */
    fun toCategoryModel(category: ScpAssetCategory): ScpAssetCategoryModel = ScpAssetCategoryModel(
        modified = category.modified,
        title = category.title,
        id = category.categoryId,
        type = category.type,
        assetIds = category.assetIds,
        subType = category.subType,
        defaultCategory = category.isDefaultCategory,
        additionalInfo = category.additionalInfo,
    )

    /**
     * stickerId takes the record's id and modifiedDate takes its modifiedTime; readyStatus passes
     * through as it is.
     */
    fun toStatusEntity(record: ScpAssetRecord): ScpAssetStatusEntity =
        ScpAssetStatusEntity(stickerId = record.id, readyStatus = record.readyStatus, modifiedDate = record.modifiedTime)

    /**
     * Mirrors toStatusEntity, so a record written and read back keeps the same id, ready status
     * and modified time.
     */
    fun toAssetRecord(status: ScpAssetStatusEntity): ScpAssetRecord =
        ScpAssetRecord(status.stickerId, readyStatus = status.readyStatus, modifiedTime = status.modifiedDate)

    /**
     * Keeps only the eight fields listed here; any other template data the server sends is dropped
     * before storage.
     */
    fun toTemplateEntity(dto: ScpTemplateDto): ScpTemplateEntity = ScpTemplateEntity(
        dto.id, dto.modified, dto.newmarkEndDate, dto.hotmarkEndDate, dto.packageZip, dto.thumbnail, dto.downloadType, dto.soundBadge
    )

    /**
     * Passes the eight stored fields back in the same order as toTemplateEntity, so the two
     * constructors must keep matching positions.
     */
    fun toTemplateModel(entity: ScpTemplateEntity): ScpTemplateModel = ScpTemplateModel(
        entity.id, entity.modified, entity.newmarkEndDate, entity.hotmarkEndDate, entity.packageZip, entity.thumbnail,
        entity.downloadType, entity.soundBadge
    )

    fun toTemplateCategoryEntity(dto: ScpTemplateCategoryDto): ScpTemplateCategoryEntity =
        ScpTemplateCategoryEntity(dto.id, dto.modified, dto.title, dto.templateIds)

    /**
     * The model takes modified, title, id, templateIds, so id moves from first position in the
     * entity to third here.
     */
    fun toTemplateCategoryModel(category: ScpTemplateCategoryEntity): ScpTemplateCategoryModel =
        ScpTemplateCategoryModel(category.modified, category.title, category.id, category.templateIds)

    /**
     * The template's version is stored as modifiedDate, next to its download time and the ids of
     * assets still missing, all read through ScpTemplateStatus's accessors.
     */
    fun toTemplateStatusEntity(status: ScpTemplateStatus): ScpTemplateStatusEntity = ScpTemplateStatusEntity(
        templateId = status.templateId(), readyStatus = status.readyStatus(), modifiedDate = status.version(),
        downloadedDate = status.downloadTime, missingAssetIds = status.missingIds()
    )
}
