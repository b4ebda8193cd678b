package unnamed

import com.fendezo.viewcomponent.common.model.resource.UiText

/** What the proportions screen is told to do: move its slider, or show a message. */
interface ProportionsEvent {
    interface UpdateSeekValue : ProportionsEvent {
        val value: Float
    }

    interface ShowMessage : ProportionsEvent {
        val message: UiText
    }
}
