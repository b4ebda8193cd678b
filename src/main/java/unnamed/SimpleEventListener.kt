package unnamed

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest

/**
 * Request, clear and save have empty defaults; implementers need only provide the two progress
 * callbacks.
 */
interface SimpleEventListener {
    fun onRequest(param: SimpleEventRequest) {
    }

    fun onClear() {
    }

    /** An AI process started: the screen shows its progress. */
    fun onShowProgress() {
    }

    fun onSaveImage(arg: AsyncSaveImageArg) {
    }

    fun onUpdateProgress(asyncUpdateProgress: AsyncUpdateProgress)

    fun onHideProgress(asyncHideProgress: AsyncHideProgress)
}
