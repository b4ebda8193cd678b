package unnamed

import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.feature.popup.GuidePopupPosition
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanButtonModel
import com.fendezo.common.san.feature.popup.model.SanPopupModel

/**
 * Turns a stored popup row into the display model the loaders hand out. Type and position names
 * that match no constant become UNKNOWN and UNDEFINED; lists typed loosely in the row keep only
 * elements of the model's element types.
 */
object PopupModelMapper {
    fun toPopupModel(entity: SanPopupEntity): SanPopupModel =
        SanPopupModel(
            id = entity.id,
            title = entity.title,
            body = entity.body,
            popupType = PopupType.values().firstOrNull { it.name.equals(entity.popupType, true) } ?: PopupType.UNKNOWN,
            buttons = entity.buttons.orEmpty().filterIsInstance<SanButtonModel>(),
            displayPosition = GuidePopupPosition.values().firstOrNull { it.name.equals(entity.displayPosition, true) }
                ?: GuidePopupPosition.UNDEFINED,
            customParameters = entity.customParameters.entries.associate { (k, v) -> k.toString() to v.toString() },
            files = entity.popupFiles.orEmpty().filterIsInstance<SanFileModel>(),
            displayClear = entity.displayClear,
            displayClearCount = entity.displayClearCount,
            isCloseButtonOn = entity.closeButtonOn,
            closeButtonType = entity.closeButtonType,
            isUpdatePopup = PopupType.UPDATE.name.equals(entity.popupType, true),
            noButtonSetting = entity.noButtonSetting,
            vipSegmentTags = entity.vipSegmentTags.orEmpty().map { it.toString() },
        )
}
