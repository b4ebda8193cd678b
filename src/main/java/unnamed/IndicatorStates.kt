package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Writers for the pager dot indicator's Compose state: current page, highlighted range and the
 * dragging flag.
 */
object IndicatorStates {
    fun setPage(state: MutableIntState, page: Int) {
        state.intValue = page
    }

    fun clearRange(state: MutableState<DotRange>) {
        state.value = DotRange.Empty
    }

    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
