package unnamed

import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * What the proportions screen is told to show: a tooltip message, or the slider's progress.
 */
sealed interface ProportionState : ProportionsEvent {
    data class ShowTooltip(override val message: UiText) : ProportionState, ProportionsEvent.ShowMessage

    data class SetProgress(val progress: Float) : ProportionState, ProportionsEvent.UpdateSeekValue {
        override val value: Float
            get() = progress
    }
}
