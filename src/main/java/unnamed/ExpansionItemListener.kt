package unnamed

import com.linecorp.sodacam.android.edit.view.expansion.ExpansionListType

/**
 * Hears a tap on a background-extension ratio row, with its type and adapter position.
 */
interface ExpansionItemListener {
    fun onItemClick(expansionListType: ExpansionListType, position: Int)
}
