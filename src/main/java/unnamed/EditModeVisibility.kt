/*
 * Decides which edit modes to show, and in what order. It picks one of two fixed lists by asking
 * ServiceType whether this is the scheme service. It then drops every mode that fails any of five
 * checks: video support, photo support, scheme-mode support, a caller's force-hide flag, or the
 * minimum device level. The result keeps the order of the chosen list.
 */
package unnamed

import com.linecorp.sodacam.android.edit.EditModeType
import com.fendezo.workbag.devicelevel.DeviceLevel

object EditModeVisibility {

    /**
     * Menu order used outside the scheme service; a mode absent from this list can never be
     * returned, whatever its flags say.
     */
    private val normalModes = listOf(
        EditModeType.AI_HAIR,

        // 화질강화
        EditModeType.ENHANCE,

        // 사진 확장
        EditModeType.BG_EXTENSION,

        // 인페인팅 제거
        EditModeType.INPAINT,

        // AI 리쉐입 EditMode
        EditModeType.RESHAPE,

        //MBA 얼굴 보정 Edit Mode -> 미드페이스 업
        EditModeType.MIDDLE_FACE_BEAUTY,

        //3D 얼굴 Edit Mode
        EditModeType.THREE_D_BEAUTY,

        // AI 자동보정 EditMode
        EditModeType.BEAUTY_TOUCH,
        EditModeType.BEAUTY_TOUCH_VIDEO,

        // 동영상 전신 정형 EditMode
        EditModeType.BODY_BEAUTY_VIDEO,

        //필터
        EditModeType.FILTER,

        EditModeType.AI_FACE,
        EditModeType.GAN_SKIN,

        EditModeType.SKIN_TONE,
        EditModeType.BEAUTY,
        EditModeType.BEAUTY_MANUAL,
        EditModeType.BODY_BEAUTY,
        EditModeType.STYLE,
        EditModeType.MAKEUP,
        EditModeType.DSLR_EFFECT
    )

    /**
     * Holds the same twenty modes as normalModes, with STYLE moved up to FILTER's slot and FILTER
     * placed after BODY_BEAUTY.
     */
    private val schemeModes = listOf(
        EditModeType.AI_HAIR,

        // 화질강화
        EditModeType.ENHANCE,

        // 사진 확장
        EditModeType.BG_EXTENSION,

        // 인페인팅 제거
        EditModeType.INPAINT,

        // AI 리쉐입 EditMode
        EditModeType.RESHAPE,

        //MBA 얼굴 보정 Edit Mode -> 미드페이스 업
        EditModeType.MIDDLE_FACE_BEAUTY,

        //3D 얼굴 Edit Mode
        EditModeType.THREE_D_BEAUTY,

        // AI 자동보정 EditMode
        EditModeType.BEAUTY_TOUCH,
        EditModeType.BEAUTY_TOUCH_VIDEO,

        // 동영상 전신 정형 EditMode
        EditModeType.BODY_BEAUTY_VIDEO,

        //Style
        EditModeType.STYLE,

        EditModeType.AI_FACE,
        EditModeType.GAN_SKIN,

        EditModeType.SKIN_TONE,
        EditModeType.BEAUTY,
        EditModeType.BEAUTY_MANUAL,
        EditModeType.BODY_BEAUTY,

        //필터
        EditModeType.FILTER,
        EditModeType.MAKEUP,
        EditModeType.DSLR_EFFECT
    )

    /**
     * A mode survives only if all five checks return false. For example, with isVideo true, a mode
     * whose enableInVideo is false is dropped even when forceHideMap maps it to false.
     */
    @JvmStatic
    fun getVisibleEditModes(
        isVideo: Boolean,
        isSchemeMode: Boolean,
        deviceLevel: DeviceLevel,
        forceHideMap: Map<EditModeType, Boolean>,
    ): List<EditModeType> {
        val editModes = selectModes()

        return editModes.asSequence()
            .filterNot { isHiddenInVideo(isVideo, it) }
            .filterNot { isHiddenInPhoto(isVideo, it) }
            .filterNot { isHiddenInScheme(isSchemeMode, it) }
            .filterNot { isForceHidden(forceHideMap, it) }
            .filterNot { isBelowDeviceLevel(deviceLevel, it) }
            .toList()
    }

    private fun selectModes(): List<EditModeType> {
        // The list is chosen by the service type, independently of the isSchemeMode argument,
        // which only feeds the enableInSchemeMode check.
        return if (ServiceType.isSodaScheme()) {
            schemeModes
        } else {
            normalModes
        }
    }

    /**
     * For a video only enableInVideo is consulted and for a photo only enableInPhoto, so at most
     * one of these two checks can drop a given mode.
     */
    private fun isHiddenInVideo(isVideo: Boolean, editMode: EditModeType): Boolean =
        isVideo && !editMode.enableInVideo

    private fun isHiddenInPhoto(isVideo: Boolean, editMode: EditModeType): Boolean =
        !isVideo && !editMode.enableInPhoto

    private fun isHiddenInScheme(isSchemeMode: Boolean, editMode: EditModeType): Boolean =
        isSchemeMode && !editMode.enableInSchemeMode

    /**
     * A missing key or a false value keeps the mode; only an explicit true hides it.
     */
    private fun isForceHidden(
        forceHideMap: Map<EditModeType, Boolean>,
        editMode: EditModeType,
    ): Boolean = forceHideMap[editMode] == true

    /**
     * minDeviceLevel is a code converted through fromCode; a device ranked equal to that level
     * keeps the mode, and only a lower rank hides it.
     */
    private fun isBelowDeviceLevel(deviceLevel: DeviceLevel, editMode: EditModeType): Boolean =
        deviceLevel < DeviceLevel.fromCode(editMode.minDeviceLevel)
}
