/*
 * Converts remote SAN DTOs into popup entities, file and button models, and floating banner
 * models. Absent optional strings become empty strings. Enum-typed fields are resolved by a
 * case-insensitive match on entry names, and each lookup falls back to a fixed default when
 * nothing matches or the input is null. toPopupModel passes the DTO's own buttons to
 * buildPopupModel, and the private map helpers just forward to the public converters.
 */
package unnamed

import com.fendezo.common.san.data.remote.ButtonDto
import com.fendezo.common.san.data.remote.SanFilesDto
import com.fendezo.common.san.data.remote.SanFloatingBannerDto
import com.fendezo.common.san.data.remote.SanPopupDto
import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.DisplayClearType
import com.fendezo.common.san.feature.popup.model.PushStatus
import com.fendezo.common.san.feature.popup.model.SanButtonModel
import com.fendezo.common.san.feature.popup.model.SanVipTargetType

object SanModelMapper {
    fun toPopupModel(value: SanPopupDto, popupType: PopupType): SanPopupEntity {
        return buildPopupModel(value, popupType, value.buttons)
    }

    /**
     * The button list is its own argument and is not read from value, and a null list stays null
     * in the entity instead of becoming empty.
     */
    fun buildPopupModel(value: SanPopupDto, popupType: PopupType, buttons: List<ButtonDto>?): SanPopupEntity {
        // Here an absent displayClearCount becomes -1 and an unmatched displayClear becomes
        // BUTTON_TAP, while the banner mapping below uses 0 and DISPLAY_COUNT for the same cases.
        return SanPopupEntity(
            id = value.id,
            popupType = popupType.name,
            title = value.title,
            body = value.body,
            androidAppVersionEnd = value.androidAppVersionEnd ?: "",
            androidAppVersionStart = value.androidAppVersionStart ?: "",
            androidVersionEnd = value.androidVersionEnd ?: "",
            androidVersionStart = value.androidVersionStart ?: "",
            displayGap = value.displayGap,
            endTime = value.endTime,
            startTime = value.startTime,
            minDeviceLevel = value.minDeviceLevel,
            name = value.name,
            status = value.status,
            valid = value.valid,
            app = value.app,
            buttons = buttons?.map { mapButtonItem(it) },
            popupFiles = value.popupFiles?.map { mapFileDtoToModel(it) },
            priority = value.priority,
            displayClear = findDisplayClearType(value.displayClear, DisplayClearType.BUTTON_TAP),
            displayClearCount = value.displayClearCount ?: -1,
            updateTextShowMaxVersion = value.updateTextShowMaxVersion ?: "",
            vipTargetType = findVipTargetType(value.vipTargetType ?: ""),
            displayPosition = value.displayPosition ?: "",
            releaseDate = value.releaseDate,
            customParameters = value.customParameters,
            closeButtonOn = value.closeButtonOn,
            closeButtonType = value.closeButtonType,
            noButtonSetting = value.noButtonSetting,
            pushStatus = findPushStatus(value),
            vipSegmentTags = value.vipSegmentTags
        )
    }

    fun toFileModel(value: SanFilesDto): SanFileModel {
        return SanFileModel(
            type = value.type,
            url = value.url,
            ratio = value.ratio,
            thumbnailUrl = value.thumbnailUrl,
            mediaType = value.mediaType
        )
    }

    fun toButtonModel(value: ButtonDto): SanButtonModel {
        return SanButtonModel(
            action = value.action,
            androidStore = value.androidStore,
            link = value.link,
            schema = value.schema,
            text = value.text,
            linkType = value.linkType,
            backgroundColor = value.backgroundColor,
            textColor = value.textColor
        )
    }

    /**
     * Matching ignores case, so "button_tap" and "Button_Tap" both resolve to BUTTON_TAP, and any
     * string matching no entry also gives BUTTON_TAP.
     */
    fun parseDisplayClearType(value: String): DisplayClearType {
        return DisplayClearType.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
            ?: DisplayClearType.BUTTON_TAP
    }

    private fun mapFileDtoToModel(it: SanFilesDto): SanFileModel {
        return toFileModel(it)
    }

    private fun mapButtonItem(it: ButtonDto): SanButtonModel {
        return toButtonModel(it)
    }

    /**
     * A null pushStatus matches no entry name, so it falls through to ALL, as does any unknown
     * value.
     */
    private fun findPushStatus(dto: SanPopupDto): PushStatus =
        PushStatus.entries.firstOrNull { it.name.equals(dto.pushStatus, ignoreCase = true) }
            ?: PushStatus.ALL

    /**
     * The popup mapping turns a null vipTargetType into an empty string before calling this, so
     * that case ends in ALL.
     */
    private fun findVipTargetType(name: String): SanVipTargetType {
        return SanVipTargetType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?: SanVipTargetType.ALL
    }

    /**
     * The DISPLAY_COUNT default applies to the banner mapping, which passes no default; the popup
     * mapping overrides it with BUTTON_TAP.
     */
    private fun findDisplayClearType(
        name: String?,
        default: DisplayClearType = DisplayClearType.DISPLAY_COUNT
    ): DisplayClearType {
        return DisplayClearType.entries.firstOrNull {
            it.name.equals(name, ignoreCase = true)
        } ?: default
    }

    /**
     * This is a member extension, so a caller needs SanModelMapper in scope as a receiver, e.g.
     * with(SanModelMapper) { dto.toFloatingBannerModel() }. Null tags become an empty list, a null
     * countdown becomes 0L, and a null bannerContent stays null.
     */
    fun SanFloatingBannerDto.toFloatingBannerModel(): FloatingBannerModel {
        return FloatingBannerModel(
            id = id,
            displayPosition = displayPosition,
            priority = priority,
            popupFiles = popupFiles?.map { mapFileItem(it) },
            vipSegmentTags = vipSegmentTags ?: emptyList(),
            bannerContent = bannerContent?.let { it.toBannerContentModel() },
            countDownTime = countDownTime ?: 0L,
            vipTargetType = findVipTarget(vipTargetType),
            displayGap = displayGap,
            displayClear = findDisplayClearType(displayClear),
            displayClearCount = displayClearCount ?: 0
        )
    }

    private fun mapFileItem(it: SanFilesDto): SanFileModel =
        toFileModel(it)


    /**
     * This accepts a nullable name directly. Null matches no entry and returns the default ALL,
     * the same result findVipTargetType reaches by way of an empty string.
     */
    private fun findVipTarget(name: String?, default: SanVipTargetType = SanVipTargetType.ALL): SanVipTargetType {
        return SanVipTargetType.entries.firstOrNull {
            it.name.equals(name, ignoreCase = true)
        } ?: default
    }
}
