/*
 * Lazily inflates a ViewStub into a four-column grid of iPhone-mode filters and keeps it in step
 * with IphoneFilterRepository and an activity-scoped QualityModeViewModel. The first show()
 * inflates the view and sets up Rx subscriptions. The repository's loading state switches between
 * the loading view and the list, and refreshes the items from the cache. The view model's
 * selected-model and selected-id streams update the highlight or select a filter by id. Clicks log
 * analytics, save the choice to CameraPrefs and go through selectModel, which downloads pending
 * filters before handing them to the view model, and all subscriptions are cleared when the
 * activity is destroyed.
 */
package com.linecorp.sodacam.android.camera.view

import android.graphics.Rect
import android.view.View
import android.view.ViewStub
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.CameraTopIPhoneListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.sodacam.databinding.CameraTakeTopIphoneLayoutBinding
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.CameraPrefs
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import unnamed.IphoneFilterRepository
import unnamed.OnModelClickListener
import unnamed.RxUtils
import unnamed.StickerAssetState
import unnamed.ViewUtils2
import unnamed.ViewVisibilityAnimator as ViewVisibilityUtils

class CameraTopIPhoneLayer constructor(
    private val activity: FragmentActivity,
    private val viewStub: ViewStub,
    private val model: CameraModel
) {
    /**
     * Set only at the end of inflateView, so the stub is never inflated twice and hide() can skip
     * all work before the first show().
     */
    private var inflated: Boolean = false
    private var binding: CameraTakeTopIphoneLayoutBinding? = null
    private var listAdapter: CameraTopIPhoneListAdapter? = null
    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance that any other code
     * fetching QualityModeViewModel from this activity receives.
     */
    private val viewModel: QualityModeViewModel = ViewModelProvider(activity).get(QualityModeViewModel::class.java)
    private val disposables = CompositeDisposable()

    /**
     * Analytics suffix that tells whether this layer runs in the preview camera or the main
     * camera.
     */
    private fun buildTag(): String {
        val isPreview = model.cameraRunMode.runMode.isPreviewCamera()
        return if (isPreview) {
            "GCT:preview"
        } else {
            "GCT:main"
        }
    }

    private fun inflateView() {
        if (inflated) {
            return
        }

        // bind
        binding = CameraTakeTopIphoneLayoutBinding.bind(viewStub.inflate())

        // Both analytics events are sent and the choice is saved to CameraPrefs before selectModel
        // runs, so the stored id and VIP flag change even when the filter still has to be
        // downloaded; the sizeBytes value serves as the filter id throughout.
        val adapter = CameraTopIPhoneListAdapter(object : OnModelClickListener {
            override fun onClick(stickerModel: StickerAssetState) {
                AnalyticsLogger.sendEvent(
                    "camera", "iphoneMode", "selectFilter",
                    "IPFID:" + stickerModel.sizeBytes + "," + buildTag()
                )
                AnalyticsLogger.sendEvent(
                    "camera", "iphoneMode", "selectedFilter",
                    "IPFID:" + stickerModel.sizeBytes + "," + buildTag() + ",Select_type:click"
                )
                // 存檔
                CameraPrefs.getInstance().setIphoneModeId(stickerModel.sizeBytes)
                CameraPrefs.getInstance().setIphoneModeVip(stickerModel.isVip2())
                selectModel(stickerModel)
            }
        })
        listAdapter = adapter

        binding?.contentList?.let { v ->
            val spanCount = 4

            v.adapter = adapter
            v.layoutManager = GridLayoutManager(activity, spanCount)
            v.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val topOffset = DensityUtils.dpToPx(20f)
                private val itemWidth = DensityUtils.dpToPx(68f)

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    val column = position % spanCount

                    val totalWidth = parent.measuredWidth
                    // Example with 4 columns, totalWidth 700 and itemWidth 136 px: innerMargin =
                    // (700 - 544) / 3 = 52, giving left/right offsets of 0/39, 13/26, 26/13 and
                    // 39/0, so each gap is 39+13 or 26+26 = 52 and each cell gives up 39 px;
                    // integer division can leave a pixel or two unused.
                    val innerMargin = (totalWidth - itemWidth * spanCount) / (spanCount - 1)

                    // Every column takes an equal share of the margins, so each gap is innerMargin
                    // wide and the outer edges stay at 0.
                    if (column == 0) {
                        // first
                        outRect.left = 0
                        outRect.right = innerMargin - innerMargin / spanCount
                    } else if (column == spanCount - 1) {
                        // last
                        outRect.left = column * innerMargin / spanCount
                        outRect.right = 0
                    } else {
                        outRect.right = innerMargin - (column + 1) * innerMargin / spanCount
                        outRect.left = column * innerMargin / spanCount
                    }

                    // Only rows after the first get a top gap, so the first row sits flush with
                    // the top of the list.
                    if (position >= spanCount) {
                        outRect.top = topOffset
                    }
                }
            })
        }

        // Attaches the downloading_progress_anim animation to the icon inside the loading view.
        binding?.loadingView?.findViewById<View>(R.id.downloading_icon)?.let {
            with(AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.downloading_progress_anim)) {
                it.animation = this
            }
        }

        // 顯示或隱藏下載進度條
        RxUtils.addTo(
            RxUtils.observeOnMain(IphoneFilterRepository.loadingSubject)
                .subscribe(this@CameraTopIPhoneLayer::updateVisibility),
            disposables
        )
        // The filter passes only when loading has ended (false) and the cache holds items, so the
        // list is not refreshed during a load or with an empty cache.
        RxUtils.addTo(
            RxUtils.observeOnMain(IphoneFilterRepository.loadingSubject.filter(this::shouldShowFilter))
                .subscribe(this::refreshList),
            disposables
        )

        // The highlight is driven by this view model stream rather than being set directly in
        // selectModel.
        RxUtils.addTo(
            RxUtils.observeOnMain(viewModel.selectedModelObservable)
                .subscribe(this::updateSelected),
            disposables
        )

        // Ids arriving on this subject are logged with Select_type:scheme and then looked up in
        // the list.
        RxUtils.addTo(
            RxUtils.observeOnMain(viewModel.selectedIdSubject)
                .subscribe(this::onSchemeSelected),
            disposables
        )

        // Ties the subscriptions' lifetime to the activity; clear() disposes them but leaves the
        // container usable.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposables.clear()
            }
        })

        inflated = true
    }

    private fun onSchemeSelected(l: Long) {
        // 紀錄來源
        val tag = buildTag()
        AnalyticsLogger.sendEvent(
            "camera", "iphoneMode", "selectedFilter",
            "IPFID:" + l + "," + tag + ",Select_type:scheme"
        )
        // If the list has no item with this id yet, for example before the cache has loaded, the
        // event is still logged but nothing is selected.
        listAdapter?.findItemById(l)?.let { model ->
            selectModel(model)
        }
    }


    /**
     * true shows the loading view and hides the list; false does the opposite.
     */
    private fun updateVisibility(b: Boolean) {
        binding?.contentList?.let { ViewUtils2.setVisible(it, !b) }
        binding?.loadingView?.let { ViewUtils2.setVisible(it, b) }
    }

    private fun shouldShowFilter(it: Boolean): Boolean {
        return IphoneFilterRepository.cache.isNotEmpty() && !it
    }

    /**
     * The emitted value is ignored; the items always come from the repository cache.
     */
    private fun refreshList(b: Boolean) {
        val models = IphoneFilterRepository.cache
        listAdapter?.setItems(models)
    }

    private fun updateSelected(it: StickerAssetState) {
        listAdapter?.setSelectedId(it.sizeBytes)
    }

    fun selectModel(stickerModel: StickerAssetState) {
        // A pending filter is downloaded first and is handed to the view model only once the
        // download completes.
        if (stickerModel.isDownloadPending) {
            // 觸發下載
            IphoneFilterRepository.downloadModel(stickerModel, object : MakeupViewModel.DownloadListener {
                override fun onComplete(asset: ScpAssetModel) {
                    // setup model
                    viewModel.setSelectedModel(stickerModel)
                }

                // On failure the view model's eventSubject is signalled, and post queues the list
                // redraw on the list's UI thread.
                override fun onFail(asset: ScpAssetModel, t: Throwable) {
                    viewModel.eventSubject.onNext(Unit)
                    // 在 binding 存在再呼叫
                    binding?.contentList?.post { listAdapter?.notifyDataSetChanged() }
                }
            })

            // Redraws the items right after the download starts, before any result arrives.
            listAdapter?.notifyDataSetChanged()
            return
        }

        viewModel.setSelectedModel(stickerModel)
    }

    fun show() {
        // Repeated calls only change visibility, because inflateView returns early once inflated
        // is set.
        inflateView()
        ViewVisibilityUtils.setVisibility(binding?.root, View.VISIBLE, true)
    }

    fun hide() {
        // 沒有 inflate，不用執行後面的 code
        if (!inflated) {
            return
        }

        // binding is non-null here because inflated is set only after binding is assigned; the
        // hide animation runs only if the root is currently visible.
        if (binding!!.root.visibility == View.VISIBLE) {
            ViewVisibilityUtils.setVisibility(binding?.root, View.GONE, true)
        }
    }

}
