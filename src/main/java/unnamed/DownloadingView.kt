package unnamed

import com.linecorp.sodacam.android.edit.sensetime.State
import io.reactivex.subjects.BehaviorSubject

/**
 * A model-download overlay: the state and progress subjects that drive it, and the controller its
 * buttons report to.
 */
interface DownloadingView {

    val state: BehaviorSubject<State>

    fun controller(): DownloadController?

    val progress: BehaviorSubject<Int>
}
