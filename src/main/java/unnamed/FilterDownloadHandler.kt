/*
 * Handles a JS-bridge request to download filters by content id and reports the outcome as a JSON
 * JsBridgeResponse sent under the callback name. downloadFilters checks the network, parses the
 * option JSON into a DownloadFilterRequest and starts one combined download. With await set, the
 * response waits for the downloads to finish; otherwise success is sent right away. Downloaded
 * filters can also be recorded as favorites in a task posted to DatabaseHolder, after which the
 * favorite and combined lists are rebuilt.
 */
package unnamed

import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.jsbridge.DownloadFilterRequest
import com.linecorp.sodacam.android.jsbridge.model.JsBridgeResponse
import java.io.IOException
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.functions.Consumer as qa2

class FilterDownloadHandler(
    private val sendCallbackProvider: SendCallbackProvider,
    private val filterViewModel: FilterViewModel,
) {
    /**
     * Keeps each download subscription, while subscription holds only the latest so that a new
     * request can cancel it.
     */
    private var disposables: c82 = c82()
    private var subscription: ix2? = null


    private fun subscribeFilterDownloads(s: String, downloadList: List<Int>, addToFavorite: Boolean, await: Boolean ) {
        // A new request cancels any download still running from the previous one.
        subscription?.dispose()
        // One failing id, including an id with no filter model, errors the whole stream, so toList
        // emits either every downloaded model or an error.
        val downloadObservable : l08<SodaFilterListModel>  = l08.fromIterable(downloadList)
            .flatMapSingle { contentId: Int ->
                val filterModel = filterViewModel.findFilterById(contentId, false)
                if (filterModel!= null) {
                    filterViewModel.createDownloadObservable(filterModel)
                } else {
                    m8a.error(java.lang.Exception("filterModel not found"))
                }
            }

        subscription = downloadObservable.toList()
            .subscribe(
                qa2<List<SodaFilterListModel>> { downloaded ->
                    if (addToFavorite) {
                        // Favorites are inserted with the current time, then both lists are
                        // rebuilt, in that order within one posted task.
                        DatabaseHolder.INSTANCE.post {
                            for (downloadedItem in downloaded) {
                                DatabaseHolder.INSTANCE.database.filterFavoriteDao.insert(
                                    FilterFavorite(
                                        downloadedItem.id,
                                        true,
                                        System.currentTimeMillis()
                                    )
                                )
                            }
                            FilterRepository.buildFavorites()
                            FilterRepository.refreshCombinedFilters()
                        }
                    }
                    if (await) {
                        sendResponse(s, true)
                    }
                },
                qa2<Throwable> { throwable: Throwable? ->
                    if (await) {
                        sendResponse(s, false)
                    }
                }
            )
        disposables.add(subscription!!)
    }

    /**
     * Serializes a JsBridgeResponse carrying only the success flag and hands it to the provider
     * under the callback name.
     */
    fun sendResponse(callback: String, success: Boolean) {
        val response = JsBridgeResponse.create<Any>(success)
        val json =
            MoshiProvider.adapter(JsBridgeResponse::class.java).toJson(response)

        sendCallbackProvider.sendCallback(callback, json)
    }

    @Throws(IOException::class)
    fun downloadFilters(callback: String, option: String) {
        // Without network the request fails at once and the option is never parsed.
        if (!NetworkUtil.isNetworkAvailable()) {
            sendResponse(callback, false)
            return
        }

        // Malformed JSON can throw from fromJson, hence the IOException declaration; a null result
        // sends no response at all.
        val downloadFilterRequest =
            Json.moshi.adapter(DownloadFilterRequest::class.java)
                .fromJson(option)

        if (downloadFilterRequest != null) {
            subscribeFilterDownloads(
                callback, downloadFilterRequest.contentList, downloadFilterRequest.addToFavorite,
                downloadFilterRequest.await
            )

            // A non-awaited request gets success right after subscribing, before any download
            // finishes.
            if (downloadFilterRequest.await.not()) {
                sendResponse(callback, true)
            }
        }
    }

}
