package unnamed

import com.linecorp.sodacam.android.edit.view.expansion.ExpansionListType

/**
 * One background-extension ratio row: its type, whether it is the selected one, and the icon and
 * title that the type names.
 */
data class ExpansionUiModel(val type: ExpansionListType, val isSelected: Boolean) {
    val iconResId: Int
        get() = type.imgResId()

    val title: String
        get() = ResourceStrings.getString(type.txtResId())
}
