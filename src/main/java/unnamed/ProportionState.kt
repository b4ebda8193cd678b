package unnamed

import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * What the proportions screen is told to show: a tooltip message, or the slider's progress.
 */
sealed interface ProportionState {
    data class ShowTooltip(val message: UiText) : ProportionState

    data class SetProgress(val progress: Float) : ProportionState
}
