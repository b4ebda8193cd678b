package unnamed

import io.reactivex.Observable

/**
 * A screen that runs an AI effect: the progress overlay follows its progress events and can
 * cancel the processing.
 */
interface AiProcessHost {
    fun progressEvents(): Observable<ProgressEvent>

    fun cancelProcessing()
}
