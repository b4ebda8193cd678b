/*
 * Runs onClick on each detected tap; keying pointerInput on onClick restarts detection when a
 * different lambda is passed.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.onTapClick(onClick: () -> Unit): Modifier =
    this.pointerInput(onClick) {
        detectTapGestures {
            onClick()
        }
    }
