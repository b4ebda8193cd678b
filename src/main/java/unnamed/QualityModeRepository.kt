package unnamed

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * The camera's quality modes, looked up by the id the camera preferences keep. requestInProgress
 * is true while a load runs, so callers leave the current mode alone meanwhile.
 */
object QualityModeRepository {
    private val requestInProgress = BehaviorSubject.createDefault(false)

    @JvmStatic
    fun getRequestInProgress(): BehaviorSubject<Boolean> = requestInProgress

    /** Unknown or missing ids give NATURAL, as QualityMode.findById. */
    @JvmStatic
    fun findById(id: Int?): Single<QualityMode> = Single.fromCallable { QualityMode.findById(id) }

    @JvmStatic
    fun loadAll(): Single<List<QualityMode>> =
        Single.fromCallable { QualityMode.values().toList() }
            .doOnSubscribe { requestInProgress.onNext(true) }
            .doFinally { requestInProgress.onNext(false) }
}
