/*
 * Fetches paged template search results and search keywords from the server API, downloading
 * resources for new downloadable templates and keeping paging state between calls. Both public
 * search entry points go through the private search. Its success block records the next cursor and
 * the query, and loadNextPage then reuses both with a fixed page size of 50. The keyword cursor
 * lives in the companion object, so loadKeywords calls continue from the last page fetched by any
 * instance. A response with a null result is turned into a TemporaryException, so subscribers get
 * an error rather than an empty list.
 */
package com.linecorp.sodacam.android.studio.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.infra.serverapi.model.TemplateSearchReqModel
import com.linecorp.sodacam.android.studio.data.KeywordList
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.data.TemplateList
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.ZipDownloader2 as DownloadHelper
import unnamed.ApiHolder as HttpClients
import unnamed.TemplateFileLocator

class StudioTemplateSearchViewModel : ViewModel() {
    val loadingFirst = MutableLiveData(true)
    val loadingNext = MutableLiveData(false)
    val hasMore = MutableLiveData(true)
    val errorVisible = MutableLiveData(true)
    val emptyVisible = MutableLiveData(false)
    /**
     * Cursor for the next page from the last successful search. It starts at 0 and only search
     * writes it, so callers can read it but cannot reset it.
     */
    var cursor: Int = 0
        private set
    val searching: AtomicBoolean = AtomicBoolean(false)
    var queryState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
        private set
    var queryEvents: PublishSubject<String> = PublishSubject.create()
        private set
    private var query: String = ""
    val resultEvents: PublishSubject<TemplateList> = PublishSubject.create()

    /** True while the screen's first load (liked templates) runs; results wait until it is false. */
    val isInitialLoading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    /** The first page of each search, as the screen shows it (resultEvents). */
    val searchResult: PublishSubject<TemplateList>
        get() = resultEvents

    /** Fed on each scroll of the result grid; the screen logs the templates it shows. */
    val scrollEvent: PublishSubject<Unit> = PublishSubject.create()

    val isSearchTextEmpty = MutableLiveData<Boolean>(true)
    val isRecentSearchEmpty = MutableLiveData<Boolean>(true)
    val hasSearchResult = MutableLiveData<Boolean>(false)
    val isNetworkError = MutableLiveData<Boolean>(false)
    val isSearchResultShown = MutableLiveData<Boolean>(false)

    /** The cursor of the next result page (cursor); 0 when there is none. */
    val nextCursor: Int
        get() = cursor

    /** Set while a next page loads (searching). */
    val isLoadingMore: AtomicBoolean
        get() = searching

    /** The next page of the last search (loadNextPage). */
    fun loadMore(): Single<TemplateList> = loadNextPage()

    /** The hot keywords of the search screen (loadKeywords). */
    fun loadHotKeywords(): Single<KeywordList> = loadKeywords()

    companion object {

        private var keywordCursor: Int? = null
    }


    private fun search(req: TemplateSearchReqModel): Single<TemplateList> {
        return HttpClients.holder.getApiService().templateSearch(req)
            .doOnSuccess {
                if (it.result != null) {
                    Template.createAll(it.result!!.meta)
                    it.result!!.templates.forEach { template ->
                        if (template.isDownloadable) {
                            // Templates that are not downloadable are only registered and never
                            // fetched.
                            val dir = TemplateFileLocator.getTemplateDir(template.id)
                            // Only fetch resources whose local folder is still empty
                            if (dir.list().isEmpty()) {
                                DownloadHelper.downloadAndUnzip(template.downloadUrl, dir.absolutePath, "", false)
                            }
                        }
                    }
                    TemplateFileLocator.registerTemplates(it.result!!.templates)
                    // These two writes drive loadNextPage. For example, a search for "cat"
                    // answered with nextCursor 50 makes the next loadNextPage request cursor 50,
                    // size 50, query "cat".
                    cursor = it.result!!.nextCursor
                    query = req.query
                } else {
                    throw TemporaryException()
                }
            }
            .map { it.result!! }
            .subscribeOn(Schedulers.io())

    }

    fun search(cursor: Int, fetchSize: Int, query: String): Single<TemplateList> =
        search(TemplateSearchReqModel(cursor, fetchSize, query))

    /**
     * Until a search has succeeded, this asks for cursor 0 with an empty query.
     */
    fun loadNextPage(): Single<TemplateList> =
        search(TemplateSearchReqModel(cursor, 50, query))

    fun loadKeywords(): Single<KeywordList> {
        return HttpClients.holder.getApiService().templateSearchKeyword(keywordCursor)
            .doOnSuccess {
                if (it.result != null) {
                    keywordCursor = it.result!!.nextCursor
                } else {
                    throw TemporaryException()
                }
            }
            .map { it.result!! }
            .subscribeOn(Schedulers.io())
    }
}
