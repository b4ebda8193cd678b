package unnamed

import androidx.fragment.app.DialogFragment
import io.reactivex.subjects.PublishSubject

/**
 * Popups that other parts of the app ask the camera screen to show. They are not kept: a popup
 * posted while the camera screen is not visible is dropped.
 */
object PopupEvents {
    @JvmField
    val stream: PublishSubject<DialogFragment> = PublishSubject.create()
}
