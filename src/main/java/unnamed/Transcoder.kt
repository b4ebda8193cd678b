package unnamed

import io.reactivex.Observable
import io.reactivex.Single

/**
 * One segment of a video save, as VideoSaver drives it: prepare, start, drain until finished,
 * then release; dispose frees what the segment borrowed.
 */
interface Transcoder {
    val progress: Float

    val isFinished: Boolean

    fun prepare(): Single<Boolean>

    fun start(): Single<Boolean>

    fun drain(): Observable<Float>

    fun release(): Single<Boolean>

    fun dispose()
}
