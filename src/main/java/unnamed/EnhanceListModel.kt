package unnamed

import com.linecorp.sodacam.android.edit.enhance.EnhanceListItemStatus
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode

/**
 * One row of the edit enhance list: its mode and its download status.
 */
data class EnhanceListModel(val mode: EnhanceMode, var status: EnhanceListItemStatus) {
    /** A row of the mode that shows no download status yet. */
    constructor(mode: EnhanceMode) : this(mode, EnhanceListItemStatus.IDLE)

    companion object {
        /** The portrait row selected when a face is found (HD face, as the enhance view model starts). */
        fun portraitDefault() = EnhanceListModel(EnhanceMode.HD_FACE)

        /** The background row selected when no face is found (natural, as the view model starts). */
        fun backgroundDefault() = EnhanceListModel(EnhanceMode.NATURAL)

        fun none() = EnhanceListModel(EnhanceMode.NONE)
    }
}
