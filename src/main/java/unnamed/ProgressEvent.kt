package unnamed

import android.graphics.Bitmap

/**
 * What the AI effect's progress overlay shows: nothing, a progress message, the end of the
 * processing, or a before/after preview split at ratio (0..1 of the width).
 */
sealed class ProgressEvent {
    object Hide : ProgressEvent()

    data class Message(val text: String) : ProgressEvent()

    object Finish : ProgressEvent()

    data class BeforeAfter(val before: Bitmap, val after: Bitmap, val ratio: Float) : ProgressEvent()
}
