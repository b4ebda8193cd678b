/*
 * Prepares studio templates for use and toggles their likes, reporting each outcome to the
 * attached view. A template's link names either a style or a filter. That asset is fetched as a
 * Single from the view models, then the template creation is synced through StudioSynchronize.
 * Callback-based downloads are adapted into Singles by the two nested listeners. Only one template
 * download runs at a time, held in disposable, while like requests are handed to the base
 * presenter's disposal via addDisposable.
 */
package com.linecorp.sodacam.android.mvp.studio

import android.net.Uri
import com.linecorp.apiSycn.StudioSynchronize
import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import unnamed.AssetDownloadListener
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.studio.StudioCacheManager
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.style.StyleViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AppHolder
import unnamed.BasePresenter
import io.reactivex.disposables.Disposable
import unnamed.NetworkChecker
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter
import unnamed.StudioView
import com.linecorp.sodacam.android.style.model.StyleItem

open class StudioTemplatePresenter(private val styleViewModel: StyleViewModel,
                              private val filterViewModle: FilterViewModel,
                              view: StudioView)
  : BasePresenter<StudioView>(view) {
  /**
   * The single in-flight template download; each downloadResource disposes it before replacing it,
   * and cancelDownload clears it.
   */
  private var disposable: Disposable? = null

  private val listener = AppHolder.Companion.instance().templateLikeListener()


  fun cancelDownload() {
    disposable?.dispose()
    disposable = null
    view.onDownloadCanceled()
  }

  /**
   * An unknown id fails at once with TemporaryException, and a ready model emits immediately.
   * Otherwise the listener is registered before downloadFilter so the finish callback resolves
   * this emitter.
   */
  private fun fetchFilterModel(filterId: Int): Single<SodaFilterListModel> {
    val filterModel = filterViewModle.findFilterById(filterId, true) ?: return Single.error(TemporaryException())

    return when {
      filterModel.isReadyStatus -> Single.just(filterModel)
      else -> Single.create { emitter ->
        filterViewModle.setFilterDownloadListener(FilterReadyListener(emitter, filterId))
        filterViewModle.downloadFilter(filterModel, true)
      }
    }
  }

  /**
   * Three outcomes: an unknown id fails, a downloaded style emits at once or after loadStyle when
   * it still needs loading, and a style that is not downloaded is downloaded first through
   * StyleDownloadListener.
   */
  private fun getStyleItem(styleId: Long): Single<StyleItem> {
    val styleItem = styleViewModel.findStyleItemById(styleId) ?: return Single.error(TemporaryException())

    return when {
      styleItem.isDownloaded -> when {
        styleViewModel.needsLoading(styleItem) -> Single.create { emitter ->
          styleViewModel.loadStyle(styleItem,
              { emitter.onSuccess(styleItem)
              })
        }
        else -> Single.just(styleItem)
      }
      else -> Single.create { emitter ->
        styleViewModel.downloadStyle(styleItem,
            StyleDownloadListener(emitter, styleItem))
      }
    }
  }

  fun downloadResource(template: Template) {

    // Cancel previous, if-one are processing.
    disposable?.dispose()

    // Make sure the template's style or filter is available, then continue with the template itself.
    val downloadContent: Single<Template> = when {

      isTemplateReady(template) -> Single.just(template)

      else -> {
        // A link without a query becomes an empty string, which leads to the error branch below.
        val qs = Uri.parse(template.link).query ?: ""
        val queryHash = SchemeRouter.instance.parseQueryMap(qs)
        when {
          // The style is checked before the filter, so a link carrying both keys uses the style;
          // lookups use the lowercase key, e.g. "styleid".
          queryHash.containsKey("styleId".lowercase()) -> {
            val styleId = queryHash["styleId".lowercase()]!!
            getStyleItem(styleId.toLong())
          }
          queryHash.containsKey("filterId".lowercase()) -> {
            val filterId = queryHash["filterId".lowercase()]!!
            fetchFilterModel(filterId.toInt())
          }
          else -> {
            Single.error(TemporaryException())
          }
        }.map { template }
      }
    }

    // The template id is synced only after its style or filter is ready; the work runs on the io
    // scheduler and results are delivered on the main thread.
    disposable = downloadContent.flatMap { StudioSynchronize.syncTemplateCreate(it.id) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          view.onDownloadCompleted(template.id)
        }, {
          // Any failure is reported as NetworkException when offline and as TemporaryException
          // otherwise, whatever the original error was.
          if (!NetworkChecker.isAvailable()) {
            view.onDownloadFailed(template.id, NetworkException())
          } else {
            view.onDownloadFailed(template.id, TemporaryException())
          }
        })
  }

  /**
   * A plain substring test on the whole link picks the branch, then the exact-case query parameter
   * is read. For "...?filterId=12" this returns findFilterModel(12, true)?.isReadyStatus. A
   * missing styleId becomes 0, and any null result collapses to false.
   */
  fun isTemplateReady(template: Template): Boolean {
    val idFromTemplateUrl = Uri.parse(template.link)

    return (if (template.link.contains("styleId")) {
      val styleId = idFromTemplateUrl.getQueryParameter("styleId")?.toLong() ?: 0
      styleViewModel.findStyleItemById(styleId)?.isDownloaded
    } else if (template.link.contains("filterId")) {
      val filterId = idFromTemplateUrl.getQueryParameter("filterId")?.toInt() ?: SodaFilterListModel.NULL.id
      filterViewModle.findFilterById(filterId, true)?.isReadyStatus
    } else {
      false
    }) ?: false
  }

  fun onClickLikeBtn(template: Template, isLiked: Boolean) {
    // The cache is flipped before the request, so the view can show the new state before the
    // server answers.
    StudioCacheManager.setLiked(template, !isLiked)
    val disposable = StudioSynchronize.syncTemplateLike(template.id, !isLiked)
        .doOnSuccess {
          if (it.isLike) {
            listener.onTemplateLiked(it.templateId)
          } else {
            listener.onTemplateUnliked(it.templateId)
          }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
              view.onLikeUpdated(it.templateId, it.isLike)
            },
            {
              StudioCacheManager.setLiked(template, isLiked)
              view.onLikeFailed(if (NetworkChecker.isAvailable()) TemporaryException() else NetworkException())
            }
        )

    addDisposable(disposable)
  }

  /**
   * Resolves the style Single from download callbacks; the missing asset ids are ignored in both
   * outcomes.
   */
  private class StyleDownloadListener(private val emitter: SingleEmitter<StyleItem>,
                                      private val styleItem: StyleItem) : AssetDownloadListener {
    override fun onDownloadCompleted(missingAssetIds: List<String>) {
      emitter.onSuccess(styleItem)
    }

    override fun onDownloadFailed(missingAssetIds: List<String>) {
      emitter.onError(TemporaryException())
    }
  }

  private class FilterReadyListener(private val emitter: SingleEmitter<SodaFilterListModel>, private val filterId: Int) : FilterViewModel.FilterDownloadListener {
    override fun onFilterStatusChanged(model: SodaFilterListModel?, type: Int, success: Boolean, stopDownload: Boolean, isShootingMode: Boolean) {}

    /**
     * Only this callback settles the Single: a success that carries no model still fails.
     */
    override fun onDownloadFinished(success: Boolean, model: SodaFilterListModel?) {
      if (model != null && model.id != filterId) return
      when {
        success && model != null -> emitter.onSuccess(model)
        else -> emitter.onError(TemporaryException())
      }
    }

    override fun onDownloadCancel() {}
    override fun onDownloadStart() {}
    override fun onDataChanged() {}

  }

  companion object

}
