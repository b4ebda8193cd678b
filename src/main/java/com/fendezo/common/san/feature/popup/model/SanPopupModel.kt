/*
 * Holds one popup's settings and carries them across Android Parcels. writeToParcel writes each
 * field in a fixed order, and Creator reads them back in that same order. The derived flags read
 * the private fields or compare the model by value with the shared EMPTY instance. The clear
 * methods pass this popup's id to SanRegistry.popupContainer. The button-tap and not-show-again
 * clears act only when displayClear matches their own type.
 */
package com.fendezo.common.san.feature.popup.model

import android.os.Parcel
import android.os.Parcelable
import com.fendezo.common.san.data.remote.NoButtonSetting
import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.feature.popup.GuidePopupPosition
import com.fendezo.common.san.feature.popup.PopupType
import unnamed.SanRegistry

data class SanPopupModel(
    val id: String = "", // 팝업 id
    val title: String = "", // title
    private val body: String = "", // body text
    val popupType: PopupType = PopupType.UNKNOWN, // type
    val buttons: List<SanButtonModel> = emptyList(), // button 정보
    val displayPosition: GuidePopupPosition = GuidePopupPosition.UNDEFINED, // 팝업 위치
    private val customParameters: Map<String, String> = emptyMap(), // custom params
    val files: List<SanFileModel> = emptyList(), // file 정보
    private val displayClear: DisplayClearType = DisplayClearType.BUTTON_TAP, // 팝업 노출 후
    private val displayClearCount: Int = 0, // 노출 카운트
    val isCloseButtonOn: Boolean = true, // 닫기 버튼 사용 유무
    val closeButtonType: String = "", // 닫기 버튼 타입
    val isUpdatePopup: Boolean = false, // 업데이트 팝업 유무
    val noButtonSetting: NoButtonSetting? = null, // 타겟 설정 정보
    private val vipSegmentTags: List<String> = emptyList(), // vip segment 정보
) : Parcelable {

    val isNotShowAgain: Boolean
        get() = displayClear == DisplayClearType.NOT_SHOW_AGAIN

    /**
     * True for a blank id, an UNKNOWN type or a model equal in every field to EMPTY. Data-class
     * equality compares all fields, so a separately built all-default model also matches.
     */
    val isInvalid: Boolean
        get() = this == EMPTY || id.isEmpty() || popupType == PopupType.UNKNOWN

    /** The body text. */
    val message: String
        get() = body

    val type: PopupType
        get() = popupType

    /** A popup that must not be shown: an empty or invalid one. */
    val isHidden: Boolean
        get() = isInvalid

    override fun describeContents(): Int = 0

    /**
     * The write order here is the parcel format, and createFromParcel reads in exactly this order.
     * Any field added, removed or moved must change in both places, or every later read lands on
     * the wrong value.
     */
    override fun writeToParcel(output: Parcel, flags: Int) = with(output) {
        writeString(id)
        writeString(title)
        writeString(body)
        // Enums are stored by name and read back with valueOf, so renaming a constant breaks
        // parcels written with the old name.
        writeString(popupType.name)
        // Each collection is written as a count followed by its elements, so the reader knows how
        // many to pull. For example, two buttons write 2 and then both button payloads.
        writeInt(buttons.size)
        buttons.forEach { it.writeToParcel(output, flags) }
        writeString(displayPosition.name)
        writeInt(customParameters.size)
        customParameters.forEach {
            writeString(it.key)
            writeString(it.value)
        }
        writeInt(files.size)
        files.forEach { it.writeToParcel(output, flags) }
        writeString(displayClear.name)
        writeInt(displayClearCount)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero value as true.
        writeInt(if (isCloseButtonOn) 1 else 0)
        writeString(closeButtonType)
        writeInt(if (isUpdatePopup) 1 else 0)
        // A 0 or 1 presence flag goes before the nullable setting, so the reader knows whether a
        // setting payload follows.
        if (noButtonSetting == null) {
            writeInt(0)
        } else {
            writeInt(1)
            noButtonSetting.writeToParcel(output, flags)
        }
        writeStringList(vipSegmentTags)
    }

    class Creator : Parcelable.Creator<SanPopupModel> {
        override fun createFromParcel(source: Parcel): SanPopupModel = source.run {
            // Each !! throws if the parcel holds a null where the writer put a string.
            val id = readString()!!
            val title = readString()!!
            val body = readString()!!
            // valueOf throws IllegalArgumentException for a name with no matching constant.
            val popupType = PopupType.valueOf(readString()!!)

            val buttonSize = readInt()
            val buttons = ArrayList<SanButtonModel>(buttonSize).apply {
                repeat(buttonSize) {
                    add(SanButtonModel.CREATOR.createFromParcel(source))
                }
            }

            val position = GuidePopupPosition.valueOf(readString()!!)

            val paramSize = readInt()
            // LinkedHashMap keeps the keys in written order, and a repeated key overwrites the
            // earlier entry.
            val customParams = LinkedHashMap<String, String>(paramSize).apply {
                repeat(paramSize) {
                    put(
                        readString()!!,
                        readString()!!
                    )
                }
            }

            val fileSize = readInt()
            val fileModels = ArrayList<SanFileModel>(fileSize).apply {
                repeat(fileSize) {
                    add(SanFileModel.CREATOR.createFromParcel(source))
                }
            }

            val displayClearType = DisplayClearType.valueOf(readString()!!)
            val displayClearCount = readInt()
            val closeButtonOn = readInt() != 0
            val closeButtonType = readString()!!
            val isUpdatePopup = readInt() != 0

            // This mirrors the presence flag: 0 means null, and no setting payload is read.
            val noButtonSetting: NoButtonSetting? = if (readInt() == 0) {
                null
            } else {
                NoButtonSetting.CREATOR.createFromParcel(source)
            }

            // This must stay the last read, to match writeStringList at the end of writeToParcel.
            val vipSegmentTags = createStringArrayList()!!

            SanPopupModel(
                id = id,
                title = title,
                body = body,
                popupType = popupType,
                buttons = buttons,
                displayPosition = position,
                customParameters = customParams,
                files = fileModels,
                displayClear = displayClearType,
                displayClearCount = displayClearCount,
                isCloseButtonOn = closeButtonOn,
                closeButtonType = closeButtonType,
                isUpdatePopup = isUpdatePopup,
                noButtonSetting = noButtonSetting,
                vipSegmentTags = vipSegmentTags,
            )
        }

        override fun newArray(size: Int): Array<SanPopupModel?> = arrayOfNulls(size)
    }

    /**
     * 버튼 클릭 시 clear 처리
     */
    fun clearOnButtonTap() {
        // Other clear types leave the container untouched, so callers can invoke this on any tap
        // without checking the type first.
        if (displayClear == DisplayClearType.BUTTON_TAP) {
            SanRegistry.popupContainer.clearButtonTapState(id)
        }
    }

    /**
     * 다시 보지 않기 설정 시 clear 처리
     */
    fun clearNotShowAgain() {
        // This runs only when the popup was configured as NOT_SHOW_AGAIN, and it is a no-op
        // otherwise.
        if (displayClear == DisplayClearType.NOT_SHOW_AGAIN) {
            SanRegistry.popupContainer.clearNotShowAgainState(id)
        }
    }

    /**
     * popup 관련 저장 상태 초기화
     */
    fun clearStoredState() {
        // Unlike the two methods above, this runs whatever displayClear is, and it clears both the
        // display state and the history for this id.
        SanRegistry.popupContainer.clearDisplayState(id)
        SanRegistry.popupContainer.clearDisplayHistory(id)
    }

    /**
     * Lists every constructor field, private ones included, but labels isCloseButtonOn as
     * closeButtonOn.
     */
    override fun toString(): String {
        return "SanPopupModel(" +
            "id=$id, " +
            "title=$title, " +
            "body=$body, " +
            "popupType=$popupType, " +
            "buttons=$buttons, " +
            "displayPosition=$displayPosition, " +
            "customParameters=$customParameters, " +
            "files=$files, " +
            "displayClear=$displayClear, " +
            "displayClearCount=$displayClearCount, " +
            "closeButtonOn=$isCloseButtonOn, " +
            "closeButtonType=$closeButtonType, " +
            "isUpdatePopup=$isUpdatePopup," +
            " noButtonSetting=$noButtonSetting," +
            " vipSegmentTags=$vipSegmentTags" +
            ")"
    }

    companion object {

        /**
         * A shared all-defaults instance that isInvalid and isNone compare against by value, not
         * by identity.
         */
        private val EMPTY = SanPopupModel()

        @JvmField
        val CREATOR: Parcelable.Creator<SanPopupModel> = Creator()

        /**
         * Returns the same shared instance on every call.
         */
        fun getEmpty(): SanPopupModel = EMPTY
    }

    /** The empty model (all defaults, as getEmpty gives) marks a position with nothing to show. */
    fun isNone(): Boolean = this == EMPTY
}
