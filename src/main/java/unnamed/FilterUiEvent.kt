package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel

/**
 * What the edit filter view model tells its screen after the engine's filter state changed: the
 * filter to select in the list, the filter whose power to re-apply, or the brush-mode tooltip.
 */
sealed class FilterUiEvent {
    /** The engine now renders model; showName says whether the screen shows its name. */
    class FilterChanged(val model: SodaFilterListModel, val showName: Boolean) : FilterUiEvent()

    /** The engine's strength for model changed; the screen applies the model again. */
    class PowerChanged(val model: SodaFilterListModel) : FilterUiEvent()

    object ShowBrushModeTooltip : FilterUiEvent()
}
