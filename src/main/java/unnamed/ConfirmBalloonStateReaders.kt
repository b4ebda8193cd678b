package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/**
 * Readers for the confirm balloon's remembered state: the measured image height and whether the
 * text content has been laid out.
 */
fun readImageHeight(state: MutableState<Dp>): Dp = state.value

fun readTextContentReady(state: MutableState<Boolean>): Boolean = state.value
