package unnamed

import com.linecorp.sodacam.android.edit.EditModeType

/**
 * What an edit confirm logs: the edit mode, its click value, whether VIP items were used and the
 * menu's extra values (none for menus without VIP content).
 */
data class ConfirmNClick(
    val type: EditModeType,
    val nClick: String,
    val isVip: Boolean,
    val extra: ConfirmNClickExtra? = null
)
