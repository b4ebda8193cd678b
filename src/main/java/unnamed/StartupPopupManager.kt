package unnamed

import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * The notice popup that the launcher shows at start-up, through GuidePopupHelper. initialize loads
 * the notice and guide popups; from then on a popup counts as pending until the load has reported
 * no notice, or until a loaded notice has been dismissed. The launcher holds back incoming intents
 * while one is pending, and shows the notice with showPopup once the preview and splash are done.
 */
object StartupPopupManager {
    /**
     * False until initialize, so intents are not held back when no load was started.
     */
    private val pendingState = BehaviorSubject.createDefault(false)
    private var pendingSubscription: Disposable? = null

    @JvmStatic
    fun initialize() {
        pendingSubscription?.dispose()
        pendingSubscription = Observable.combineLatest(
            GuidePopupHelper.observeCombinedState(),
            GuidePopupHelper.getDismissedSubject(),
        ) { pending: Boolean, dismissed: Boolean -> pending && !dismissed }
            .subscribe { pendingState.onNext(it) }
        GuidePopupHelper.loadPopups()
    }

    @JvmStatic
    fun getPendingState(): BehaviorSubject<Boolean> = pendingState

    @JvmStatic
    fun getPendingChanges(): Observable<Boolean> = pendingState

    /**
     * False when no notice was loaded; otherwise whether the notice dialog is on screen, from the
     * first time it is shown.
     */
    @JvmStatic
    fun getVisibilityChanges(): Observable<Boolean> = GuidePopupHelper.observeNoticeStream()

    @JvmStatic
    fun showPopup(activity: FragmentActivity) {
        GuidePopupHelper.showNoticeIfNeeded(activity)
    }
}
