/*
 * Exposes the camera screen's streams as the Rx subjects themselves, so a holder can both observe
 * them and push values. Alongside them are requestReset and two other views of the screen.
 */
package unnamed

import android.content.Intent
import com.linecorp.sodacam.android.camera.model.CameraModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The camera screen's state streams and requests, as CameraActivityViewModel exposes them.
 */
interface CameraScreenOutputs {
    fun asActions(): CameraScreenListener
    fun asBeautyActions(): CameraScreenOutputs

    /**
     * Publish subjects deliver only events that come after subscribing; behavior subjects also
     * replay their latest value.
     */
    fun getIntents(): PublishSubject<Intent>
    fun getBeautyVisibleState(): BehaviorSubject<Boolean>

    fun getScreenState(): BehaviorSubject<CameraModel.ScreenState>
    fun getResetRequests(): PublishSubject<Boolean>
    fun getCaptureRequests(): PublishSubject<Unit>
    fun getBackPressRequests(): Observable<Unit>
    fun getSwitchCameraRequests(): BehaviorSubject<Unit>

    fun requestReset()
}
