package unnamed

import androidx.lifecycle.LiveData
import com.linecorp.sodacam.android.style.model.StyleItem
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The editor's event helper that HideAnimatorListener reports to: onEvent feeds the events stream
 * (the second-depth panel's hide reports HIDDEN when its animation ends).
 */
object PermissionHelper {
    private val eventSubject = PublishSubject.create<PermissionEvent>()

    val events: Observable<PermissionEvent>
        get() = eventSubject

    @JvmStatic
    fun onEvent(event: PermissionEvent) {
        eventSubject.onNext(event)
    }

    /** Queues a style that is not on disk yet for background download (as EPStyleBottomView's idle scroll does). */
    @JvmStatic
    fun preloadStyle(item: StyleItem) {
        if (!item.isDownloaded) StickerDownloadQueue.pushPending(item)
    }

    /** Fires when a queued style download ends (the download queue's style state), so lists redraw. */
    @JvmStatic
    fun refreshEvent(): LiveData<Boolean> = StickerDownloadQueue.kuruState
}
