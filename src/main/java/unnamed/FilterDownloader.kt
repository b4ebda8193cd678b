package unnamed

import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Downloads filters: a web page's "downloadFilters" request (the filters it names, through the
 * screen's filter list), and, for the download queue, one filter archive into its folder.
 */
class FilterDownloader(
    private val sendCallbackProvider: SendCallbackProvider,
    private val viewModel: FilterViewModel,
) {
    private val disposables = CompositeDisposable()

    /**
     * options: the page's DownloadFilterRequest, {"contentList":[..]}. Downloads each known filter in turn and answers the page with
     * success and the ids that are now ready.
     */
    fun download(callback: String, options: String) {
        val ids = JSONObject(options).optJSONArray("contentList") ?: JSONArray()
        val models = (0 until ids.length()).mapNotNull { viewModel.findFilterById(ids.optInt(it), true) }
        disposables.add(
            Observable.fromIterable(models)
                .concatMapSingle { model: SodaFilterListModel -> viewModel.downloadFilterAsync(model) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { done -> sendResult(callback, done.size == models.size, done.map { it.id }) },
                    { sendResult(callback, false, emptyList()) },
                ),
        )
    }

    private fun sendResult(callback: String, success: Boolean, ids: List<Int>) {
        val json = JSONObject()
        json.put("success", success)
        json.put("result", JSONObject().put("filterIds", JSONArray(ids)))
        sendCallbackProvider.sendCallback(callback, json.toString())
    }

    companion object {
        /**
         * Fetches the filter's archive from url and unzips it into localPath with its password;
         * true when the filter's files are in place.
         */
        @JvmStatic
        fun download(url: String, localPath: String, password: String, withStatusCheck: Boolean): Boolean =
            ZipDownloader2.downloadAndUnzip(url, localPath, password, withStatusCheck)
    }
}
