package unnamed

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest

/**
 * Every callback has a default, so a screen overrides only the ones it handles. The screens name
 * the callbacks two ways (onRequest / onRequestEvent, onUpdateProgress / onUpdateProgressEvent, ...):
 * the dispatcher calls the first form, whose default hands the event on to the second, so either
 * override receives it. "Async.ShowProgress" arrives as onClear, then onShowProgress, then
 * onShowProgressEvent.
 */
interface SimpleEventListener {
    fun onRequest(param: SimpleEventRequest) {
        onRequestEvent(param)
    }

    fun onRequestEvent(param: SimpleEventRequest) {
    }

    fun onClear() {
        onShowProgress()
    }

    fun onShowProgress() {
        onShowProgressEvent()
    }

    fun onShowProgressEvent() {
    }

    fun onSaveImage(arg: AsyncSaveImageArg) {
        onSaveImageEvent(arg)
    }

    fun onSaveImageEvent(arg: AsyncSaveImageArg) {
    }

    fun onUpdateProgress(asyncUpdateProgress: AsyncUpdateProgress) {
        onUpdateProgressEvent(asyncUpdateProgress)
    }

    fun onUpdateProgressEvent(param: AsyncUpdateProgress) {
    }

    fun onHideProgress(asyncHideProgress: AsyncHideProgress) {
        onHideProgressEvent(asyncHideProgress)
    }

    fun onHideProgressEvent(param: AsyncHideProgress) {
    }
}
