package unnamed

import android.util.Size

/**
 * What the video editor hands the retouch controller and presenter as their saveCallback: the GL
 * context, a snapshot of the current edit, the mute state and the video sizes.
 */
interface VideoEditEnvironment {
    fun eglCore(): EglCore

    fun editContent(): EditContent

    fun isMute(): Boolean

    fun getVideoSize(): Size

    fun getOriginalWidth(): Int

    fun getOriginalHeight(): Int
}
