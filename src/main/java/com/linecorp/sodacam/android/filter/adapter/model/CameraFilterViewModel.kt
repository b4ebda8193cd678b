/*
 * Drives filter selection for the camera screen. A chosen filter is applied at once when its
 * assets are ready, or it is queued for download; once applied, the listener, the saved choice and
 * analytics are updated. selectFilter, applyFilter and downloadFilter each branch on the model's
 * ready status, and every ready branch ends in notifySelectionChanged. lastFilter and
 * pendingFilter hold the most recent request and the filter that is waiting for or finishing a
 * download. Two subjects publish events: one when a selection is applied or a download fails, and
 * one when setFilterChanged(true) is called.
 */
package com.linecorp.sodacam.android.filter.adapter.model

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import unnamed.MissingAssetCallback as AssetLoadCallback
import unnamed.AnalyticsLogger as Analytics
import unnamed.MapUtils2
import unnamed.NetworkUtil
import unnamed.PairFactory
import com.linecorp.sodacam.android.database.entity.ReadyStatus as ReadyState
import unnamed.StickerDownloadQueue

class CameraFilterViewModel(cameraRunMode: CameraModel.CameraRunMode) : FilterViewModel((cameraRunMode)) {
    /**
     * Passes the run mode to each view model it creates. create builds a CameraFilterViewModel
     * whatever modelClass is requested and casts it to T without a check.
     */
    class Factory(private val cameraRunMode: CameraModel.CameraRunMode) : ViewModelProvider.Factory {
        /** Built from the camera model: its run mode. */
        constructor(cameraModel: CameraModel) : this(cameraModel.cameraRunMode)

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CameraFilterViewModel((cameraRunMode)) as T
        }

    }

    /**
     * Screen name for this view model; the edit variant returns "edit".
     */
    override val logScreen: String
        get() = "camera"

    private fun notifySelectionChanged(
        sodaFilterListModel: SodaFilterListModel,
        bySwipe: Boolean,
        needSmoothScroll: Boolean,
        showTooltip: Boolean,
        byUser: Boolean,
        isFrontCamera: Boolean,
        qualityMode: QualityMode,
        isSave: Boolean,
        isNormalCamera: Boolean,
        filterSelectFrom: FilterSelectFrom,
    ) {
        // Taken before the selection changes, so the listener receives the old position; any
        // negative index becomes 0.
        val prev: Int = (findFilterIndex(this.selectedSodaFilterModel).coerceAtLeast(minimumValue = 0))
        this.selectFilter(sodaFilterListModel, isFrontCamera, qualityMode)
        // The choice is saved only when saving is requested and the camera is in normal mode;
        // otherwise selectFilter alone changes it.
        if (isSave && isNormalCamera) {
            this.saveSelectedFilter(qualityMode, this.selectedSodaFilterModel)
        }

        getListener()?.onFilterItemUpdated(sodaFilterListModel, prev, needSmoothScroll, showTooltip, byUser)
        filterAppliedSubject.onNext(true)
        // The suffix is "GCT:preview" for a preview-camera run mode and "GCT:main" otherwise,
        // including when runMode or its inner runMode is null.
        val isPreviewCamera = (if (runMode?.runMode?.isPreviewCamera() == true) "preview" else "main")
        val selectType: String = ("GCT:" + isPreviewCamera)
        // AUTO and SCHEME selections send no swipe or select preview event.
        val NDSfilterG: String? = when (filterSelectFrom) {
            FilterSelectFrom.SWIPE -> {
                "swipeFilter"
            }

            FilterSelectFrom.CLICK -> {
                "selectFilter"
            }
            else -> {
                null
            }
        }
        if (NDSfilterG != null) {
            // For example, a filter whose ndsValue is X on the main camera gives the label
            // "X,GCT:main".
            Analytics.sendEvent(
                "camera", "preview", NDSfilterG,
                (this.selectedSodaFilterModel.ndsValue) + "," + selectType
            )
        }
        // Only AUTO sends no selectedFilter event; SCHEME is counted here but not in the event
        // above.
        val filterSelectEvent: String? = when (filterSelectFrom) {
            FilterSelectFrom.SWIPE -> {
                "swipe"
            }

            FilterSelectFrom.CLICK -> {
                "click"
            }

            FilterSelectFrom.SCHEME -> {
                "scheme"
            }
            else -> {
                null
            }
        }
        if (filterSelectEvent != null) {
            Analytics.sendEvent(
                "camera", "filter", "selectedFilter",
                MapUtils2.join(
                    (this.selectedSodaFilterModel.ndsValue),
                    selectType, (PairFactory.create("Select_type", filterSelectEvent))
                )
            )
        }

    }

    /**
     * User-initiated path: always smooth scroll and byUser true, and it returns selectFilter's
     * result.
     */
    fun selectFilterFromUser(
        sodaFilterListModel: SodaFilterListModel,
        bySwipe: Boolean,
        isFrontCamera: Boolean,
        qualityMode: QualityMode,
        isSave: Boolean,
        isNormalCamera: Boolean,
        filterSelectFrom: FilterSelectFrom,
    ): Boolean {
        return this.selectFilter(
            (sodaFilterListModel),
            bySwipe,
            (true),
            (true),
            isFrontCamera,
            qualityMode,
            isSave,
            isNormalCamera,
            filterSelectFrom
        )
    }

    /**
     * Returns true only when the model was already selected. Otherwise a Ready model is
     * applied, a Downloading model is left as is, and any other state starts a download.
     */
    fun selectFilter(
        sodaFilterListModel: SodaFilterListModel, bySwipe: Boolean, needSmoothScroll: Boolean, byUser: Boolean,
        isFrontCamera: Boolean, qualityMode: QualityMode, isSave: Boolean, isNormalCamera: Boolean,
        filterSelectFrom: FilterSelectFrom,
    ): Boolean {
        // Set before the same-model check, so a repeated tap still updates lastFilter, and any
        // pending download target is dropped.
        this.lastFilter = (sodaFilterListModel)
        this.pendingFilter = (SodaFilterListModel.NULL)
        // Identity, not equality: a different instance with equal content counts as a new
        // selection.
        if (this.selectedSodaFilterModel === sodaFilterListModel) {
            // Tapping the already selected filter toggles its visibility state
            if (sodaFilterListModel.isNotOriginal) {
                // The original filter never flips seekBarEnabled.
                this.seekBarEnabled = !this.seekBarEnabled
            }

            return true
        }

        // Passes true here, while applyFilter and downloadFilter pass false.
        sodaFilterListModel.updateUsedDate((System.currentTimeMillis()), true)
        if ((sodaFilterListModel.readyStatus is ReadyState.Ready)) {
            // Applied with the tooltip shown; needSmoothScroll and byUser come from the caller.
            this.notifySelectionChanged(
                (sodaFilterListModel),
                bySwipe,
                needSmoothScroll,
                true,
                byUser,
                isFrontCamera,
                qualityMode,
                isSave,
                isNormalCamera,
                filterSelectFrom
            )
        } else if (sodaFilterListModel.readyStatus !is ReadyState.Downloading) {
            this.downloadFilter((sodaFilterListModel))
        }

        return false
    }

    /**
     * Downloading only records the default. Ready applies at once as a SCHEME selection, showing
     * the tooltip only when the selection actually changes. Other states download, but only while
     * connected; offline nothing changes.
     */
    fun downloadFilter(
        sodaFilterListModel: SodaFilterListModel,
        isFrontCamera: Boolean,
        scrollSmooth: Boolean,
        qualityMode: QualityMode,
        isSave: Boolean,
        isNormalCamera: Boolean,
    ) {
        sodaFilterListModel.updateUsedDate((System.currentTimeMillis()), false)
        when (sodaFilterListModel.readyStatus) {
            is ReadyState.Downloading -> {
                // The running download is not restarted; the model is only recorded as pending.
                this.pendingFilter = (sodaFilterListModel)
            }

            is ReadyState.Ready -> {
                this.pendingFilter = (sodaFilterListModel)
                // The tooltip test uses != (equals), unlike the identity check in selectFilter.
                this.notifySelectionChanged(
                    (sodaFilterListModel),
                    false,
                    (true),
                    (this.selectedSodaFilterModel != sodaFilterListModel),
                    false,
                    isFrontCamera,
                    qualityMode,
                    isSave,
                    isNormalCamera,
                    FilterSelectFrom.SCHEME
                )
            }

            else -> {
                // When offline, the status stays unchanged, and no download or analytics event
                // happens.
                if (NetworkUtil.isConnected()) {
                    // The model is marked downloading and the listener is told before enqueuing,
                    // so the list shows progress and later taps see Downloading and do not enqueue
                    // again.
                    sodaFilterListModel.updateReadyStatus((ReadyState.downloading))
                    getListener()?.onDataChanged()
                    (StickerDownloadQueue.enqueueDownload(
                        (sodaFilterListModel),
                        object : AssetLoadCallback {
                            // The callback looks the model up again by id and works on that
                            // instance; if the lookup returns null, the failure is ignored.
                            override fun onDownloadFailed(missingAssetIds: List<*>) {
                                val newModel: SodaFilterListModel = (findFilterById(
                                    sodaFilterListModel.id,
                                    scrollSmooth
                                )
                                    ?: return)
                                newModel.updateReadyStatus((ReadyState.failed))
                                // setValue is LiveData's main-thread setter, so these callbacks
                                // must arrive on the main thread; Pair(false, model) reports the
                                // failure.
                                FilterViewModel.Companion.getSharedLiveData().setValue((Pair(false, newModel)))
                                filterAppliedSubject.onNext(false)
                            }

                            override fun onDownloadCompleted(missingAssetIds: List<*>) {
                                // The model is found by id and category; if none matches, the
                                // completed download is dropped with no status change.
                                val newModel: SodaFilterListModel = (findFilterCategory(
                                    sodaFilterListModel.id,
                                    sodaFilterListModel.categoryId,
                                    scrollSmooth
                                )
                                    ?: return)
                                var isSuccess: Boolean = (true)
                                // A populate exception turns the completion into a failure: the
                                // status becomes failed and isSuccess false. No false is sent on
                                // filterAppliedSubject, unlike onDownloadFailed.
                                try {
                                    newModel.populate()
                                    newModel.updateReadyStatus((ReadyState.ready))
                                } catch (e: java.lang.Exception) {
                                    isSuccess = false
                                    newModel.updateReadyStatus((ReadyState.failed))
                                }
                                // Set whether or not populate succeeded, and to the captured model
                                // rather than newModel.
                                this@CameraFilterViewModel.pendingFilter = (sodaFilterListModel)
                                FilterViewModel.Companion.getSharedLiveData().setValue((Pair(isSuccess, newModel)))
                            }
                        }))

                    // A null ndsValue is sent as an empty label; this event fires once per
                    // enqueue, right after it.
                    val NDSName: String? = sodaFilterListModel.ndsValue
                    Analytics.sendEvent(
                        "camera",
                        "preview", "doDownloadFilter", NDSName ?: ""
                    )
                }
            }
        }
    }


    fun applyFilter(
        sodaFilterListModel: SodaFilterListModel,
        bySwipe: Boolean,
        isFrontCamera: Boolean,
        qualityMode: QualityMode,
        isSave: Boolean,
        isNormalCamera: Boolean,
        filterSelectFrom: FilterSelectFrom,
    ) {
        try {
            // Unlike selectFilter, there is no same-model check and pendingFilter is kept, so a
            // ready filter that is already selected is applied again.
            this.lastFilter = (sodaFilterListModel)
            sodaFilterListModel.updateUsedDate((System.currentTimeMillis()), false)
            if (sodaFilterListModel.readyStatus is ReadyState.Ready) {
                // Applied quietly: no smooth scroll, no tooltip and byUser false.
                this.notifySelectionChanged(
                    (sodaFilterListModel),
                    bySwipe,
                    (false),
                    (false),
                    false,
                    isFrontCamera,
                    qualityMode,
                    isSave,
                    isNormalCamera,
                    filterSelectFrom
                )
            } else if (sodaFilterListModel.readyStatus !is ReadyState.Downloading) {
                this.downloadFilter((sodaFilterListModel))
            }

        } catch (e: java.lang.Exception) {
            // Any exception from selecting or starting a download is logged and swallowed; a null
            // message is logged as "enull".
            e.message.let { msg -> Log.e("CameraFilterViewModel", "e$msg") }
        }
    }

    /**
     * A swipe selection relative to the current filter, always with isNormalCamera true, so saving
     * depends only on isSave.
     */
    fun selectPreviousFilter(isFrontCamera: Boolean, qualityMode: QualityMode, isSave: Boolean) {
        this.selectFilterFromUser(
            (this.getNextFilter(this.selectedSodaFilterModel)),
            true,
            isFrontCamera,
            qualityMode,
            isSave,
            (true),
            FilterSelectFrom.SWIPE
        )
    }

    /**
     * Mirror of selectPreviousFilter: a swipe selection, saved only when isSave is true.
     */
    fun selectNextFilter(isFrontCamera: Boolean, qualityMode: QualityMode, isSave: Boolean) {
        this.selectFilterFromUser(
            (this.getPreviousFilter(this.selectedSodaFilterModel)),
            true,
            isFrontCamera,
            qualityMode,
            isSave,
            (true),
            FilterSelectFrom.SWIPE
        )
    }

    /**
     * Each true marks the selected filter as changed by a scheme, one refresh request for the
     * filter panel.
     */
    private val filterChangedSubject = PublishSubject.create<Unit>()

    /**
     * false emits nothing. PublishSubject delivers only to observers already subscribed, so a flag
     * raised before subscription is lost.
     */
    fun setFilterChanged(changed: Boolean) {
        if (changed) filterChangedSubject.onNext(Unit)
    }

    fun observeFilterChanged(): Observable<Unit> = filterChangedSubject

    /** True each time a selection is applied to the camera, false when a filter's download failed. */
    private val filterAppliedSubject = PublishSubject.create<Boolean>()

    /**
     * Exposed as Observable, so callers can subscribe but cannot emit.
     */
    fun filterAppliedEvent(): Observable<Boolean> = filterAppliedSubject
}
