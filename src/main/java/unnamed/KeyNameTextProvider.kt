package unnamed

import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * An option that has a key name and a text to show.
 */
interface KeyNameTextProvider {
    val keyName: String
    val text: UiText
}
