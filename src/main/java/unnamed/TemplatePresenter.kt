/*
 * Resolves a template before showing it, and toggles its like state. loadTemplate first makes sure
 * the style or filter named in the template's link is ready, then fetches the template's likes,
 * and tells the view to show the template or an error. Each new load cancels the one before it
 * through the single disposable field. setFavorite sends the new like state to the server, mirrors
 * the result into the local like table and then updates the view.
 */
package unnamed

import unnamed.MissingAssetCallback as AssetLoadCallback
import com.linecorp.sodacam.android.database.DatabaseHolder
import android.net.Uri
import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.scheme.SchemeParamParser
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.studio.list.viewmodel.FeedSharedViewModel
import com.linecorp.sodacam.android.style.StyleViewModel
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Single as m8a
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.schedulers.Schedulers as wf9

class TemplatePresenter : BasePresenter<TemplateView> {
    private val styleViewModel: StyleViewModel
    private val filterViewModel: FilterViewModel
    private val favoriteStore: TemplateLikeRepository
    private val feedSharedViewModel: FeedSharedViewModel

    /**
     * Holds only the latest loadTemplate subscription; favorite requests go through addDisposable
     * instead, so reset never cancels them.
     */
    private var disposable: ix2? = null

    companion object {
        private const val PARAM_STYLE_ID = "styleId"
        private const val PARAM_FILTER_ID = "filterId"
    }

    constructor(styleViewModel: StyleViewModel, filterViewModle: FilterViewModel, feedSharedViewModel: FeedSharedViewModel, view: TemplateView) : super(
        view
    ) {
        this.styleViewModel = styleViewModel
        this.filterViewModel = filterViewModle
        this.feedSharedViewModel = feedSharedViewModel
        // The like table comes from the process-wide DatabaseHolder rather than from the caller.
        this.favoriteStore = TemplateLikeRepository(DatabaseHolder.INSTANCE.database.templateLikeDao)
    }

    /**
     * Nulling the field after dispose lets a later loadTemplate start clean before the view is
     * cleared.
     */
    fun reset() {
        this.disposable.run {
            this?.dispose()
            disposable = null
        }
        this.view.clearTemplate()
    }

    fun loadTemplate(template: Template) {
        // Cancelling the previous load first keeps a slow earlier template from calling back after
        // a newer one was requested.
        this.disposable.run { this?.dispose() }
        val templateSingle = if (template.isExternal()) {
            m8a.just(template)
        } else {
            // The style or filter named in the template link has to be ready first
            val params = SchemeParamParser.parseSchemeParams(Uri.parse(template.link).query.orEmpty())

            // The lookup keys are lowercased ("styleid", "filterid"). A style id wins over a
            // filter id when both are present, and a link with neither fails with
            // TemporaryException.
            when {
                params.containsKey(PARAM_STYLE_ID.lowercase()) -> {
                    val styleId = params[PARAM_STYLE_ID.lowercase()]!!.toLong()
                    loadStyleItem(styleId)
                }
                params.containsKey(PARAM_FILTER_ID.lowercase()) -> {
                    val filterId = params[PARAM_FILTER_ID.lowercase()]!!.toInt()
                    loadFilterModel(filterId)
                }
                else -> {
                    m8a.error(TemporaryException())
                }
            }.map { template }
        }.flatMap { LikeRepository.fetchLikes(it.id) }
            .subscribeOn(wf9.io())
            .observeOn(oe.mainThread())
        disposable = templateSingle.subscribe(
            { onTemplateResolved(template, it) }, { reportTemplateError(template, it) }
        )
    }

    /**
     * The error's type is ignored: the view gets NetworkException when offline and
     * TemporaryException otherwise.
     */
    private fun <T : Throwable> reportTemplateError(template: Template, error: T) {
        if (!NetworkUtil.isConnected()) {
            this.view.showError(template.id, NetworkException())
        } else {
            this.view.showError(template.id, TemporaryException())
        }
    }

    private fun onTemplateResolved(template: Template, result: LikeRepository.FetchResult) {
        this.view.showTemplate(template.id)
    }

    /**
     * The true flag is passed both when looking up the filter and when updating it. An unknown id
     * fails at once with TemporaryException.
     */
    private fun loadFilterModel(filterId: Int): m8a<SodaFilterListModel> {
        val model = filterViewModel.findFilterById(filterId, true)
            ?: return m8a.error(TemporaryException())
        // A ready filter resolves at once. Otherwise only onFilterDownloaded settles the result, and the
        // other callbacks leave it waiting.
        return if (model.isReadyStatus) {
            m8a.just(model)
        } else {
            // The listener is registered before updateFilter is called, so a download callback
            // fired during that call still reaches the emitter.
            m8a.create { emitter ->
                filterViewModel.setListener(object : FilterViewModel.Listener {
                    override fun onDataChanged() {
                    }

                    override fun onFilterDownloaded(success: Boolean, filterListModel: SodaFilterListModel) {
                        // Download events for other filters are skipped, leaving this Single
                        // pending.
                        if (filterListModel.id != filterId) {
                            return
                        }
                        if (success) {
                            emitter.onSuccess(filterListModel)
                        } else {
                            emitter.onError(TemporaryException())
                        }
                    }

                    override fun onSelectedFilterReset() {
                    }

                    override fun onDownloadUnavailable() {
                    }

                    override fun onFilterItemUpdated(filterListModel: SodaFilterListModel, index: Int, group: Boolean, reset: Boolean, init: Boolean) {
                    }

                })
                filterViewModel.updateFilter(model, true)
            }
        }
    }

    /**
     * There are three outcomes. A style that needs unlock and is blocked is downloaded, and only
     * success is reported. A style that needs unlock and is not blocked resolves at once. Any
     * other style is downloaded with a callback that can also fail.
     */
    private fun loadStyleItem(styleId: Long): m8a<StyleStickerModel> {
        val styleItem = styleViewModel.findStyleModel(styleId)
            ?: return m8a.error(TemporaryException())
        return if (styleItem.needsUnlock()) {
            if (styleViewModel.isStyleBlocked(styleItem)) {
                m8a.create { emitter ->
                    styleViewModel.downloadStyle(styleItem) {
                        emitter.onSuccess(styleItem)
                    }
                }
            } else {
                m8a.just(styleItem)
            }
        } else {
            m8a.create { emitter ->
                styleViewModel.downloadStyle(styleItem, object : AssetLoadCallback {
                    // The missing asset ids are ignored, and any failure becomes
                    // TemporaryException.
                    override fun onDownloadFailed(missingAssetIds: List<*>) {
                        emitter.onError(TemporaryException())
                    }

                    override fun onDownloadCompleted(missingAssetIds: List<*>) {
                        emitter.onSuccess(styleItem)
                    }
                })
            }
        }
    }

    /**
     * This check differs from loadTemplate. It searches the raw link for the camelCase names and
     * reads them with getQueryParameter. For example, "…?filterId=12" has no "styleId", so filter
     * 12 is looked up and counts as ready only if isReadyStatus is true.
     */
    fun isTemplateReady(template: Template): Boolean {
        val uri = Uri.parse(template.link)
        when {
            template.link.contains(PARAM_STYLE_ID) -> {
                // A link that contains "styleId" but has no such parameter falls back to id 0.
                val styleId = uri.getQueryParameter(PARAM_STYLE_ID)?.toLong() ?: 0L
                val stickerModel = styleViewModel.findStyleModel(styleId)
                // A style counts as ready exactly when needsUnlock() returns true. A style that
                // isn't found yields false.
                return stickerModel?.needsUnlock() == true
            }
            template.link.contains(PARAM_FILTER_ID) -> {
                val filterId = uri.getQueryParameter(PARAM_FILTER_ID)?.toInt() ?: SodaFilterListModel.NULL.id
                val model : SodaFilterListModel? = filterViewModel.findFilterById(filterId, true)
                return model?.isReadyStatus == true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Both stores receive the inverse of the argument. For example, like = true writes false
     * locally and sends false to the server.
     */
    fun setFavorite(template: Template, like: Boolean) {
        RecentTemplateStore.setTemplateEnabled(template, !like)
        this.feedSharedViewModel.emit()
        LikeRepository.setLike(template.id, !like)
            .doOnSuccess { applyFavoriteState(it) }
            .observeOn(oe.mainThread())
            .subscribe({ notifyFavoriteChanged(it) }, { reportFavoriteError(it) }).let { addDisposable(it) }
    }

    private fun applyFavoriteState(result: LikeRepository.Result) {
        // The server's returned state decides whether the row is inserted or deleted, not the
        // value that was requested.
        if (result.like) {
            this.favoriteStore.insertLike(result.id)
        } else {
            this.favoriteStore.deleteLike(result.id)
        }
    }

    private fun notifyFavoriteChanged(result: LikeRepository.Result) {
        this.view.updateLike(result.id, result.like)
    }

    private fun reportFavoriteError(error: Throwable) {
        // Connectivity alone chooses the exception shown; the original error is dropped.
        this.view.showLikeError(
            if (!NetworkUtil.isConnected()) NetworkException()
            else TemporaryException()
        )
    }
}
