/*
 * Loads pages of templates for one category. For the liked category, it fetches details for the
 * presenter's liked ids. For other categories, it fetches by cursor. Each successful page updates
 * pageToken, marks liked templates, and starts downloads for animated templates with no files on
 * disk. It then registers the templates with TemplateFileLocator and advances nextCursor.
 * presenter must be set before any load. The returned Single runs on the io scheduler once the
 * caller subscribes.
 */
package com.linecorp.sodacam.android.studio.list.viewmodel

import androidx.lifecycle.ViewModel

import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.infra.serverapi.model.TemplateDetailReqModel
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

import unnamed.ZipDownloader2 as DownloadHelper
import unnamed.ApiHolder as HttpClients
import unnamed.NetworkUtils
import unnamed.StudioPresenter
import com.linecorp.sodacam.android.mvp.studio.StudioRootPresenter
import unnamed.TemplateFileLocator

class StudioTemplateListViewModel : ViewModel() {

    var isEndReached: Boolean = false
    /**
     * loadNextPage is the only place that sets this flag, and nothing in this class clears it.
     */
    val loading = AtomicBoolean(false)
    var pageToken: String? = ""
        private set
    /**
     * Stays -1 until the first page arrives; after that it holds the id of the page's last
     * template, or -1 if the page was empty.
     */
    var nextCursor: Long = -1
        private set
    var categoryId: Long = -1L
    private val disposables = CompositeDisposable()
    fun isLikeCategory(): Boolean {
        // 10000 matches the id FeedViewModel gives its liked pseudo category.
        return categoryId == 10000L
    }

    fun loadNextPage(): Single<StudioModel> {
        loading.set(true)
        return loadPage(nextCursor)
    }

    fun loadPage(cursor: Long = 0): Single<StudioModel> {
        // The liked branch ignores cursor and asks for details of every liked id after
        // loadLikeList completes. It casts presenter to StudioRootPresenter, which fails for any
        // other presenter type.
        return (if (isLikeCategory()) {
            (presenter as StudioRootPresenter).loadLikeList().flatMap {
                HttpClients
                    .holder
                    .getApiService()
                    .getTemplateDetails(TemplateDetailReqModel(presenter.likedTemplateIds))
            }
        } else {
            HttpClients
                .holder
                .getApiService()
                .getCategoryTemplates(categoryId, cursor)
        })
            .onErrorResumeNext {
                // Request failures become NetworkException when offline and TemporaryException
                // otherwise.
                if (!NetworkUtils.isConnected()) {
                    Single.error(NetworkException())
                } else {
                    Single.error(TemporaryException())
                }
            }
            .doOnSuccess {
                // A null body or result throws TemporaryException. That throw reaches the
                // subscriber unchanged, because onErrorResumeNext sits upstream of this step.
                val studiomodel = it.body()?.result as StudioModel?
                if (studiomodel == null) {
                    throw TemporaryException()
                } else {
                    pageToken = studiomodel.pageToken
                    studiomodel.pageToken?.let { pageTokens.add(it) }
                    Template.updatePageToken(studiomodel.pageToken)
                    studiomodel.templates.forEach {
                        // isLiked is set from the presenter's liked ids, so it is correct before
                        // the templates are shown.
                        it.isLiked = it.id in presenter.likedTemplateIds

                        if (it.isAnimThumbnail2()) {
                            val templateDir: File = TemplateFileLocator.getTemplateDir(it.path)
                            val f = templateDir.list()
                            // Start the download only when nothing is on disk and no download is running yet.
                            if (f.isEmpty()) {
                                // Locking on downloadingIds stops two concurrent pages from
                                // starting the same download. If download returns false, the id is
                                // removed so a later page can try again.
                                synchronized(this.presenter.downloadingIds) {
                                    if (it.id !in this.presenter.downloadingIds) {
                                        this.presenter.addDownloading(it.id)
                                        if (!DownloadHelper.downloadAndUnzip(
                                                it.name,
                                                templateDir.absolutePath,
                                                "",
                                                false
                                            )
                                        ) {
                                            this.presenter.removeDownloading(it.id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    TemplateFileLocator.updateTemplates(studiomodel.templates)
                    // For example, a page with template ids 12, 15 and 20 sets nextCursor to 20,
                    // and the next call to loadNextPage requests from there.
                    if (studiomodel.templates.size == 0) {
                        nextCursor = -1
                    } else nextCursor = studiomodel.templates.last().id
                }
            }
            .map {
                // The non-null assertion holds because doOnSuccess has already rejected a null
                // result.
                it.body()!!.result as StudioModel
            }
            .subscribeOn(Schedulers.io())
    }

    fun setSelectedTemplates(selected: List<Template>?) {
        // The lists are replaced, not merged: passing null leaves them empty.
        selectedTemplates.clear()
        selected?.let {
            selectedTemplates.addAll(it)
        }
    }

    fun setSelectedCategories(selected: List<Category>?) {
        selectedCategories.clear()
        selected?.let {
            selectedCategories.addAll(it)
        }
    }

    val selectedTemplates = ArrayList<Template>()
    val selectedCategories = ArrayList<Category>()

    /**
     * loadPage reads this property, so calling it before presenter is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: StudioPresenter

    /** Takes the feed's model provider (the studio presenter, StudioRootPresenter). */
    fun setPresenter(provider: unnamed.StudioModelProvider) {
        presenter = provider as StudioPresenter
    }

    /** The page tokens of the pages loaded so far; a list screen places its recommendation rows by them. */
    private val pageTokens = ArrayList<String>()

    @JvmName("getPageTokens")
    fun getPageToken(): List<String> = pageTokens

    /** The feed type of the selected category (e.g. RANDOM); the recommendation rows carry it. */
    fun getRecommendType(): String = selectedCategories.firstOrNull()?.feedType ?: ""

    val loadingSubject = BehaviorSubject.createDefault(false)

    /** The list screen pushes a scroll here; it logs what is on screen once the scrolls stop. */
    val contentViewSubject = PublishSubject.create<Unit>()

    /** The category's random-order flag from its first page: a refresh then refetches and reshuffles. */
    var isRandomOrder: Boolean = false

    /** The category's title and subtitle, from its first page. */
    var title: String? = null
    var subTitle: String? = null
    val resultSubject = PublishSubject.create<Unit>()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
