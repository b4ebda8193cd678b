package unnamed

import android.app.Activity
import io.reactivex.subjects.BehaviorSubject

/** The screen-state holder that EditorStateHolder.instance hands out: it keeps which screen is in front. */
class Pool : EditorStateHolder() {
    private val screens = BehaviorSubject.create<kotlin.Pair<String, Boolean>>()

    init {
        delegate = screens
    }

    /** The screen that was resumed last and is not paused, or null. */
    val resumedScreen: String?
        get() = screens.value?.takeIf { it.second }?.first

    override fun onScreenResumed(activity: Activity?, screen: String) {
        if (activity != null) screens.onNext(screen to true)
    }

    override fun onScreenPaused(activity: Activity?, screen: String) {
        if (activity != null) screens.onNext(screen to false)
    }
}
