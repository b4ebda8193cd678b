/*
 * Loads studio categories from the API for a listener and carries the selected category, item and
 * beauty-template ids through a state subject. loadCategories fetches the data, records the CDN
 * url on Template, prepends a liked-templates category and hands the result to listener.onLoaded.
 * Request failures call onLoadFailed. Every subscription goes into disposables, which onCleared
 * disposes.
 */
package com.linecorp.sodacam.android.studio.list.viewmodel

import androidx.lifecycle.ViewModel
import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.studio.data.Category
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.infra.serverapi.ApiClient
import io.reactivex.Single as AsyncSingle
import io.reactivex.disposables.CompositeDisposable
import unnamed.NetworkChecker
import unnamed.ResourceUtils
import unnamed.StateSubject

class StudioActivityViewModel : ViewModel() {
    interface ListCallback {
        fun onLoaded(studioModel: StudioModel)
        fun onLoadFailed()
    }

    private val disposables: CompositeDisposable
    /**
     * Each slot stays -1 until emitParams sends a triple.
     */
    private val paramsSubject = StateSubject.createDefault(Triple<Long, Long, Long>(-1L, -1L, -1L))
    val reloadSubject = PublishSubject.create<Unit>()
    val retrySubject = PublishSubject.create<Unit>()

    var listener: ListCallback? = null
    var selectedId = -1L

    init {
        disposables = CompositeDisposable()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private fun createLikeCategory(): Category {
        val category = Category()
        val name = ResourceUtils.getStringById(R.string.studio_list_like_tag)
        category.name = name
        // fixed id of the liked-templates category
        category.id = 10000L
        return category
    }

    fun loadCategories() {
        // Any request error first notifies the listener. It is then rethrown as TemporaryException
        // when the network is available and as NetworkException otherwise.
        val disposable = ApiClient.getStudioService().getCategories().onErrorResumeNext { error ->
            listener?.onLoadFailed()
            AsyncSingle.error(if (NetworkChecker.isNetworkAvailable()) TemporaryException() else NetworkException())
        }.doOnSuccess { response ->
            response.body()?.result ?: run { listener?.onLoadFailed(); throw TemporaryException() }
            // A response without a body or result has already thrown TemporaryException on the
            // line above, so the non-null assertions here hold.
            val cdnUrl = response.body()!!.result!!.cdnUrl
            // A null cdnUrl is passed as an empty string.
            Template.updateCdnUrl(cdnUrl ?: "")
        }.map { response ->
            response.body()!!.result!!
        }
            .observeOnMainThread()
            .subscribeOnIoThread()
            .subscribe({ studioApiResult ->
                val items = studioApiResult.categories.toMutableList()
                // The liked category goes first, ahead of every server category.
                items.add(0, createLikeCategory())
                studioApiResult.categories = items
                listener?.onLoaded(studioApiResult)
            }, {})

        // Tied to disposables so that onCleared cancels a request still in flight.
        disposable.addTo(disposables)
    }

    fun getParamsSubject() = paramsSubject

    fun emitParams(categoryId: Long, studioItemId: Long, beautyTemplateId: Long) {
        paramsSubject.onNext(Triple(categoryId, studioItemId, beautyTemplateId))
    }
}
