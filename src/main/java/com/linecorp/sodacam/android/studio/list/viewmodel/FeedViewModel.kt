/*
 * Holds the feed screen's shared state: the selected category/template triple and the refresh,
 * load-more, reload and reset event streams. loadCategories fetches the categories on the io
 * scheduler and records the page token. It puts the liked pseudo category first and hands the
 * result to the listener on the main thread. The subscription is collected in disposables and
 * cancelled in onCleared.
 */
package com.linecorp.sodacam.android.studio.list.viewmodel

import androidx.lifecycle.ViewModel

import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import com.fendezo.soda.android.R

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import unnamed.ColorResolver
import unnamed.ApiHolder as HttpClients
import unnamed.NetworkUtils
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo

class FeedViewModel : ViewModel() {

    interface FeedListener {
        fun onFeedLoaded(studioModel: StudioModel)
        fun onFeedError()
    }

    private var disposables = CompositeDisposable()

    /**
     * The stream starts with all -1 values, meaning nothing is selected yet. A BehaviorSubject
     * gives each new subscriber the latest selection right away.
     */
    val selectionSubject = BehaviorSubject.createDefault(Triple(-1L, -1L, -1L))
    var listener: FeedListener? = null

    fun emitSelection(categoryId: Long, templateId: Long, mappedTemplateId: Long) {
        selectionSubject.onNext(Triple(categoryId, templateId, mappedTemplateId))
    }

    /** The template a scheme asked to open (category, template, mapped template); -1s when none. */
    val schemeTemplateObservable: Observable<Triple<Long, Long, Long>>
        get() = selectionSubject

    fun setSchemeTemplate(categoryId: Long, templateId: Long, mappedTemplateId: Long) =
        emitSelection(categoryId, templateId, mappedTemplateId)

    /** The category the feed shows now (the last selection's). */
    val currentCategoryId: Long
        get() = selectionSubject.value?.first ?: -1L

    /** A like changed in one list; the other lists of the feed redraw their like states. */
    val triggerObservable: PublishSubject<Unit> = PublishSubject.create<Unit>()

    private val refreshSubject = PublishSubject.create<Unit>()
    val refreshObservable: Observable<Unit> = refreshSubject

    fun emitRefresh() {
        refreshSubject.onNext(Unit)
    }

    private val loadMoreSubject = PublishSubject.create<Unit>()
    val loadMoreObservable: Observable<Unit> = loadMoreSubject

    fun emitLoadMore() {
        loadMoreSubject.onNext(Unit)
    }

    val reloadSubject = PublishSubject.create<Unit>()
    val resetSubject = PublishSubject.create<Unit>()

    var lastCursor: Long = -1

    fun loadCategories() {
        HttpClients.holder.getApiService().getCategories()
            .onErrorResumeNext {
                // Network errors are turned into NetworkException or TemporaryException, depending
                // on connectivity. onFeedError runs before the final error consumer. Because of
                // subscribeOnIo, it is called on the io thread.
                listener?.onFeedError()
                if (!NetworkUtils.isConnected()) {
                    Single.error(NetworkException())
                } else {
                    Single.error(TemporaryException())
                }
            }
            .doOnSuccess {
                // A response with a null body or result throws TemporaryException here. This throw
                // comes after onErrorResumeNext, so it goes straight to the error consumer and
                // onFeedError is called here before the throw.
                val studiomodel = it.body()?.result as StudioModel?
                if (studiomodel == null) {
                    listener?.onFeedError()
                    throw TemporaryException()
                }
                // A missing page token is stored as an empty string.
                Template.updatePageToken(studiomodel.pageToken ?: "")
            }
            .map {
                // The non-null assertion holds because doOnSuccess has already rejected a null
                // result.
                it.body()!!.result as StudioModel
            }
            .subscribeOnIo()
            .observeOnMain()
            .subscribe(
                { studioModel ->
                    val categories = studioModel.categories.toMutableList()
                    // Index 0 places the liked pseudo category before every category from the
                    // server.
                    categories.add(0, likeCategory())
                    studioModel.categories = categories
                    listener?.onFeedLoaded(studioModel)
                },
                { error -> error.printStackTrace() }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    // Pseudo category that lists the liked templates, placed first in the feed.
    private fun likeCategory(): Category {
        val like = Category()
        like.title = ColorResolver.getStringById(R.string.studio_list_like_tag)
        // This id is the value StudioTemplateListViewModel.isLikeCategory checks for.
        like.id = 10000L
        return like
    }

    /**
     * The id of the category the feed is to show: StudioFragment sets it and moves the pager to
     * it. -1 until one is set, as in selectionSubject.
     */
    var pendingId: Long = -1
}
