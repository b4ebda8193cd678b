package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * The factory of a composed modifier: takes the modifier, the composer and the changed flags.
 */
typealias ComposeModifierFactory = (Modifier, Composer, Int) -> Modifier
