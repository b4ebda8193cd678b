/*
 * Abstract sharing entry point with one shared instance created lazily on first access. It also
 * holds a string state stream that starts from the empty string.
 */
package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.share.type.AppType
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * 공유 매니저
 */
abstract class ShareManager {

    interface ShareListener

    /**
     * createDefault gives the subject a current value from the start, so every new subscriber
     * receives the latest string at once.
     */
    private val stateStream: we0<String> = we0.createDefault("")
    private val stateObservable: l08<String> = stateStream
    abstract fun startShare(activity: Activity, type: AppType, callback: ShareCallback)
    
    abstract fun addShareListener(listener: ShareListener)

    interface ShareCallback

    companion object {
        /**
         * Kotlin lazy is synchronized by default, so StubSnsLoginHandler is built only once even
         * under concurrent first access.
         */
        private val lazyInstance = lazy<ShareManager> { StubSnsLoginHandler() }

        val instance: ShareManager
            get() = lazyInstance.value
    }
}
