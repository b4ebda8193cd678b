/*
 * Stand-in for the page-tracking analytics service the camera reports to (page start/end and the
 * service's device id). No such service is served here: page calls record nothing, and the device
 * id handed out is the install's own id from DuidProvider.
 */
package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.SodaApplication
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object AnalyticsTracker {

    private val deviceIdSubject = BehaviorSubject.createDefault("")

    /**
     * Empty until requestDeviceId is called, then the device id.
     */
    @JvmStatic
    val deviceIdObservable: Observable<String>
        get() = deviceIdSubject

    @JvmStatic
    fun requestDeviceId() {
        deviceIdSubject.onNext(DuidProvider.getDuid(SodaApplication.getContext()))
    }

    @JvmStatic
    fun onPageStart(activity: Activity, pageName: String) {
    }

    @JvmStatic
    fun onPageEnd(activity: Activity, pageName: String) {
    }
}
