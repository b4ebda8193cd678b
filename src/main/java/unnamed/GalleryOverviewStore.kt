/*
 * Process-wide holder of the gallery overview. The first successful loadOverview shuffles the
 * thumbnails of buttons flagged for random thumbnails, stores the CDN prefix as the title and
 * emits the buttons. The BehaviorSubject replays the latest list to later subscribers.
 */
package unnamed

import com.linecorp.sodacam.android.infra.serverapi.model.GalleryButtonModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable

object GalleryOverviewStore {

    val overviewSubject = BehaviorSubject.create<List<GalleryButtonModel>>()

    @JvmName("overviewSubjectOf")
    fun getOverviewSubject(): BehaviorSubject<List<GalleryButtonModel>> = overviewSubject
    var overviewTitle = ""
        private set

    private val disposables = CompositeDisposable()

    fun loadOverview() {
        //이미 로드 하였습니다.
        if (overviewSubject.hasValue().not()) {
            val overviewDisposable = ApiHolder.getApiService().getGalleryOverview()
                .applySchedulers()
                .subscribe({ galleryOverView ->
                    galleryOverView.buttons.forEach {
                        if (it.randomThumbnail) {
                            it.thumbnailFileNames = it.thumbnailFileNames.shuffled()
                        }
                    }

                    // Set before onNext, so subscribers reading overviewTitle in their callback
                    // see the new prefix.
                    overviewTitle = galleryOverView.cdnPrefix

                    overviewSubject.onNext(galleryOverView.buttons)

                }, {
                    // load errors are ignored
                })

            overviewDisposable.addToDisposables(disposables)
        }
    }


}
