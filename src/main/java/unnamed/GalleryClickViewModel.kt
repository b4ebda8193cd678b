package unnamed

import io.reactivex.subjects.PublishSubject

/** The gallery's click events: the editor tells it when an item opens in the editor. */
object GalleryClickViewModel {

    private val editOpenSubject = PublishSubject.create<Unit>()

    @JvmStatic
    fun onEditOpen() = editOpenSubject.onNext(Unit)
}
