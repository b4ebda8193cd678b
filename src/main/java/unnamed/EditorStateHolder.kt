/*
 * Base for screen resume and pause hooks, with a companion whose static trackResume and trackPause
 * forward to one shared instance; each holder also carries a BehaviorSubject in delegate.
 */
package unnamed

import android.app.Activity
import io.reactivex.subjects.BehaviorSubject as we0

abstract class EditorStateHolder {
    @JvmField
    var delegate: we0<*> = we0.create<Any>()

    abstract fun onScreenResumed(activity: Activity?, screen: String)

    abstract fun onScreenPaused(activity: Activity?, screen: String)

    companion object {
        @JvmField
        var instance = Pool()

        @JvmStatic
        fun trackResume(activity: Activity?, screen: String) = instance.onScreenResumed(activity, screen)

        @JvmStatic
        fun trackPause(activity: Activity?, screen: String) = instance.onScreenPaused(activity, screen)

    }
}
