package unnamed

import com.linecorp.sodacam.android.edit.sensetime.State
import io.reactivex.subjects.BehaviorSubject

/**
 * A dialog that shows a model download: the state it renders (downloading or a failure to retry),
 * the download percentage, and the callback that hears its cancel and retry buttons. The download
 * side pushes into the two subjects; the dialog renders whatever they hold.
 */
interface ModelDownloadingDialog {

    fun getState(): BehaviorSubject<State>

    fun getProgress(): BehaviorSubject<Int>

    fun getCallback(): ModelDownloadingCallback?
}
