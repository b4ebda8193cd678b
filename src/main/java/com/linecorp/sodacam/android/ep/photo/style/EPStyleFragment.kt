/*
 * Runs a style-editing screen: a bottom list of styles, a two-tab strength slider, tooltips and a
 * preview touch layer, all backed by a distortion controller held in presenter. Picking a style
 * goes through selectStyle and applyStyleItem into the view model's selectSticker callback, which
 * then updates the slider, seek bar and tooltip. The controller sends action/argument pairs on its
 * eventSubject, and onReadyController routes them by action name to the progress overlay, image
 * saving or sticker event forwarding. The view state is shared through binding, which is null
 * outside the view's lifetime, and through selectedStyleItem, which is read from the bottom view.
 * The slider tab must be selected before updateSeekBar runs, because the seek bar values depend on
 * which tab is selected.
 */
package com.linecorp.sodacam.android.ep.photo.style

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageArg
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncSaveImageResult
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickParam
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoStyleContentBinding
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import unnamed.AnalyticsLogger
import unnamed.BaobabDistortionController
import unnamed.BitmapUtils2
import unnamed.DefaultControllerFactory
import unnamed.DispatcherProvider
import unnamed.HandlerUtils
import unnamed.ProgressOverlay
import unnamed.SaveImageFileProvider
import unnamed.SchemeUtils
import unnamed.SharedControllerFactory
import unnamed.SharedController as SharedEditController
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleManager
import unnamed.StyleSchemeData as StyleScheme
import unnamed.ViewUtils2
import unnamed.VisibilityAnimator
import unnamed.runWithoutAwait
import unnamed.setOnTouchListenerForListener
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider

/**
 * EP 에서 사용되는 베이고밥 기반 화면. Android View 기반 Ui 를 가진다.
 */
class EPStyleFragment : EPTwoDepthFragment() {

    //region View

    private var asyncProgressView: ProgressOverlay? = null

    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks that can outlive the view check
     * it for null before touching any widget.
     */
    private var binding: FragmentEditPhotoStyleContentBinding? = null
    /**
     * Throws IllegalArgumentException from requireNotNull when read while the view is destroyed,
     * so only code that runs during the view's lifetime uses it.
     */
    private val requireBinding: FragmentEditPhotoStyleContentBinding
        get() = requireNotNull(binding)
    /**
     * Gives the bottom view's current selection, or StyleItem.none() when there is no binding or
     * no selection, so readers never see null.
     */
    private val selectedStyleItem: StyleItem
        get() = binding?.editStyleBottomView?.selectedStyleItem
            ?: StyleItem.none()

    //endregion

    //region HAS-A StyleViewModel

    private val styleViewModel: EPStyleViewModel by viewModels { EPStyleViewModel.provideFactory() }

    /**
     * Page-level view model used to leave the feature, restore the tab, clear a camera scheme and
     * check whether a save is in progress.
     */
    private val pageViewModel: EPPageViewModel by editViewModels { EPPageViewModel.getFactory() }

    //endregion

    //region Controller

    private val presenter: BaobabDistortionController by ControllerLazy(
        FragmentOwnerProvider(this),
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        if (BaobabDistortionController::class == SharedEditController::class) {
            // Chooses the factory by comparing the controller class with the shared controller
            // class: the shared factory is used only when they are the same class, and the default
            // factory otherwise.
            SharedControllerFactory()
        } else {
            DefaultControllerFactory()
        },
    ) { controllers().getBaobabDistortionController() }

    //endregion

    //region Runnable

    private val autoHideTooltipRunnable: Runnable = Runnable {
        // Fades the category tooltip out over 200 ms. It is posted through HandlerUtils by
        // showTooltipResource and cancelled when a style is applied.
        binding?.categoryTooltip?.let { VisibilityAnimator.animateVisibilityWithDuration(it, View.GONE, true, 200) }
    }

    /**
     * Posted on the tooltip view itself, so View.removeCallbacks on that view can cancel it before
     * it runs.
     */
    private val hideTooltipRunnable: Runnable = Runnable {
        binding?.editViewTooltip?.visibility = View.GONE
    }

    /**
     * Posted rather than run directly by showTooltip, so the text is set before the tooltip
     * becomes visible on the next frame.
     */
    private val showTooltipRunnable: Runnable = Runnable {
        binding?.editViewTooltip?.visibility = View.VISIBLE
    }

    //endregion

    //region TouchListener

    private val touchListener2 = object : View.OnTouchListener {

        // True only while the controller has accepted an ACTION_DOWN as a trigger touch. Move and
        // up events are forwarded only in that state.
        private var isTouching = false

        // Returning isTouching means the preview consumes the gesture only while a trigger touch
        // is active. If the controller rejects the down, the rest of the gesture is not claimed
        // here.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The controller decides whether this touch starts a trigger. Its answer both
                    // gates later events and becomes this call's return value.
                    isTouching = presenter.onTouchDown(event)
                }

                // Logs a tap on a trigger style with the selected style ID, then finishes the
                // touch in the controller. After this, isTouching keeps its value until the next
                // ACTION_DOWN.
                MotionEvent.ACTION_UP -> {
                    if (isTouching) {
                        AnalyticsLogger.sendEvent(
                            "edit",
                            "style",
                            "tapTriggerStyle",
                            mapOf("SID" to selectedStyleItem.styleId),
                        )
                        presenter.onTouchUp(event)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isTouching) {
                        presenter.onTouchMove(event)
                    }
                }

                // For example, a one-finger trigger touch followed by a second finger gives
                // pointerCount 2. The controller cancels the touch and the remaining moves and the
                // final up are ignored.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // A second finger cancels the running trigger touch.
                    if (event.pointerCount > 1 && isTouching) {
                        presenter.onTouchCancel()
                        isTouching = false
                    }
                }
            }
            return isTouching
        }
    }

    //endregion

    //region Callback

    companion object {

        //region Action（액션 이름 리스트）

        private const val ACTION_ASYNC_SHOW_PROGRESS: String =
            "Async.ShowProgress"

        /**
         * Action names compared by onReadyController against the action of each controller event.
         * An action not listed here is ignored.
         */
        private const val ACTION_ASYNC_UPDATE_PROGRESS =
            "Async.UpdateProgress"

        private const val ACTION_ASYNC_HIDE_PROGRESS =
            "Async.HideProgress"

        private const val ACTION_ASYNC_SAVE_IMAGE =
            "Async.SaveImage"

        private const val ACTION_SIMPLE_EVENT_REQUEST_MANAGER =
            "SimpleEventRequestManager"

        //endregion
    }

    //endregion

    //region 라이프사이클

    //region View 생성, 소멸

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The bottom view receives the view model before the binding is stored, so it is wired
        // before any later lifecycle callback reads requireBinding.
        val viewBinding = FragmentEditPhotoStyleContentBinding.inflate(inflater, container, false)
        viewBinding.editStyleBottomView.setViewModel(styleViewModel)
        this.binding = viewBinding
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress overlay is built before any controller progress action can reach
        // onShowProgress or onUpdateProgress.
        setUpAsyncProgress()
        setUpSeekBar()
    }

    /**
     * The bottom view is released while the binding still exists, and then the binding is cleared
     * so delayed callbacks see null and return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.editStyleBottomView?.release()
        binding = null
    }

    //endregion

    //endregion

    override fun onBeforeOnClose(callback: OnBackPressedCallback) {
        // Closing with back leaves the style feature the same way as the snapshot completion does.
        exitFeature()
    }

    //region 뷰 바인딩, 초기화

    override fun loadViewBinding() {
        // Holding the original button reports a check state: checking it logs the current tab
        // once, and both states are passed to the original-image view model.
        requireBinding.btnOriginal.setOnTouchListenerForListener { isChecked ->
            if (isChecked) {
                AnalyticsLogger.sendEvent(
                    "edit", "bottom", "showOriginal",
                    "Tab:${getCurrentTab().keyName}"
                )
            }
            originalImageViewModel.setShowOriginal(isChecked)
        }
        requireBinding.editStyleBottomView.setOnBtnClickListener(
            object : EPStyleBottomView.OnStyleActionListener {
                override fun onApplyClick() {
                    // Apply goes through performCloseClicked, which only closes while the render
                    // mode is original.
                    performCloseClicked()
                }

                override fun onNetworkError() {
                    showTooltip(
                        SodaApplication.getContext().getString(R.string.alert_network_error),
                        2000L
                    )
                }

                override fun onShowTooltip(titleResId: Int) {
                    showTooltipResource(titleResId)
                }

                override fun onStyleSelected(
                    styleListItem: StyleItem,
                    isNotSameItem: Boolean,
                    fromUser: Boolean,
                ) {
                    // Selections from the list never count as scheme launches, so after a new item
                    // is selected the slider visibility is recomputed in the selectSticker
                    // callback.
                    selectStyle(
                        styleItem = styleListItem,
                        isNotSameItem = isNotSameItem,
                        schemeLaunch = false,
                        fromUser = fromUser,
                        doAfter = {
                            // Do nothing.
                        },
                    )
                }

                override fun onCancel() {
                    // Cancel closes through the restore path instead of the apply path.
                    performCloseRestoreClicked()
                }
            },
        )
    }

    private fun setUpAsyncProgress() {
        // 비동기 프로그래스바 초기화
        asyncProgressView = ProgressOverlay(requireBinding.editAsyncProgressView) {
            // Passed to the overlay as its callback. It also clears the bottom view's processing
            // flag, which onHideProgress does not do.
            hideAsyncProgress()
        }
    }

    private fun setUpSeekBar() {
        requireBinding.seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        requireBinding.seekBar.setOnSeekBarChangeListener(
            object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags are saved. Programmatic changes, such as setting
                    // effectiveProgress in updateSeekBar, are not written back to the view model.
                    if (fromUser)
                        // The value is stored per style and per tab, where true means the left tab
                        // is selected.
                        styleViewModel.setSliderValue(
                            selectedStyleItem,
                            requireBinding.seekBarLeft.isSelected,
                            progress,
                        )
                }

                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    // Do nothing.
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    // Do nothing.
                }
            },
        )
        requireBinding.seekBarLeft.setOnClickListener {
            // The tab selection is changed first, because updateSeekBar reads
            // seekBarLeft.isSelected to pick which slider's default and saved value to show.
            setTabSelected(true)
            updateSeekBar(selectedStyleItem)
        }
        requireBinding.seekBarRight.setOnClickListener {
            setTabSelected(false)
            updateSeekBar(selectedStyleItem)
        }
    }

    private fun setTabSelected(isFirstSelected: Boolean) {

        // Shadows the property with a local that returns quietly instead of throwing when the view
        // is gone.
        val requireBinding = binding ?: return

        // Exactly one of the two tabs is selected after each call. Left selected means the left
        // slider is the active one.
        when (isFirstSelected) {
            true -> {
                requireBinding.seekBarLeft.isSelected = true
                requireBinding.seekBarRight.isSelected = false
            }

            else -> {
                requireBinding.seekBarLeft.isSelected = false
                requireBinding.seekBarRight.isSelected = true
            }
        }
    }

    /**
     * Loads the slider for the selected tab, marks its default on the bar and moves the thumb to
     * the saved value, or to the default when nothing is saved.
     */
    private fun updateSeekBar(styleItem: StyleItem) {
        val progressResult = styleViewModel.findSlider(
            styleItem.styleId,
            requireBinding.seekBarLeft.isSelected,
        )
        // Scales the default to a fraction for the bar's marker. For example, a default of 70
        // becomes 0.7f.
        val normalProgress = progressResult.getDefaultValue() / 100f
        val savedProgress = styleViewModel.findSliderIndex(
            styleItem,
            requireBinding.seekBarLeft.isSelected,
        )
        // For example, with a default of 70 and a saved value of 40 the thumb goes to 40. With no
        // saved value it goes to 70.
        val currentProgress = savedProgress ?: progressResult.getDefaultValue()
        requireBinding.seekBar.setDefaultValue(normalProgress)
        // The layout is requested after the default changes so the marker is redrawn at its new
        // position.
        requireBinding.seekBar.requestLayout()
        requireBinding.seekBar.effectiveProgress = currentProgress
    }

    //endregion

    //region public: 스키마 표시

    override fun schemeLaunch(schemeData: String) {
        // The parsed scheme is checked inside launchWhenStarted, so the bottom view is touched
        // only once the view lifecycle has started.
        val schemeExtra = StyleScheme(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            when {
                // A category ID is checked first. The style is looked up within that category, and
                // nothing happens if it is not found.
                schemeExtra.categoryId() != 0L -> {
                    val styleBottomView = requireBinding.editStyleBottomView
                    styleViewModel.findStyleInCategory(
                        schemeExtra.styleId,
                        schemeExtra.categoryId()
                    )?.let { styleItem ->
                        when (styleItem.isReadyState) {
                            true -> {
                                // A ready style is reset to natural quality before it is shown and
                                // selected.
                                styleItem.updateAllValues(
                                    QualityMode.NATURAL,
                                    false
                                )
                                styleBottomView.setStyleModel(styleItem)
                                styleBottomView.scrollToItem(styleItem)
                                // Counts as a scheme launch, so the selectSticker callback skips
                                // recomputing slider visibility. doAfter closes the screen and
                                // clears the camera scheme only when the scheme asks to close
                                // after applying.
                                selectStyle(
                                    styleItem = styleItem,
                                    isNotSameItem = true,
                                    schemeLaunch = true,
                                    fromUser = false,
                                    doAfter = {
                                        if (SchemeUtils.isCloseAfterApply(schemeData)) {
                                            performCloseClicked()
                                            pageViewModel.clearEventCameraScheme()
                                        }
                                    },
                                )
                            }

                            else -> {
                                // A style that is not ready is handed to the bottom view's own
                                // selection instead of being applied here.
                                styleBottomView.selectStyleItem(styleItem, false, true)
                            }
                        }
                    }
                }

                // With no category but a style ID, the list only scrolls to the style and does not
                // select it.
                schemeExtra.styleId != 0L -> {
                    runWithoutAwait {
                        requireBinding.editStyleBottomView.scrollToStyle(
                            schemeExtra.styleId
                        )
                    }
                }

                else -> {
                    // Do nothing.
                }
            }
        }
    }

    //endregion

    //region public

    fun selectStyle(
        styleItem: StyleItem,
        isNotSameItem: Boolean,
        schemeLaunch: Boolean,
        fromUser: Boolean,
        doAfter: Runnable?,
    ) {
        // Returns early after the view is destroyed, since every step below touches the binding.
        if (binding == null) return
        // Pending show and hide runs are removed, and the tooltip is hidden right away, so a
        // tooltip for the previous style cannot appear after the switch.
        requireBinding.editViewTooltip.removeCallbacks(showTooltipRunnable)
        requireBinding.editViewTooltip.removeCallbacks(hideTooltipRunnable)
        hideTooltipRunnable.run()
        // The slider offset is reset before the new style configures the bar.
        requireBinding.seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        applyStyleItem(styleItem, isNotSameItem, schemeLaunch, fromUser, doAfter)
    }

    //endregion

    //region 핸들러

    private fun saveImage(arg: String) {
        // Runs on the IO dispatcher because it parses the argument, reads pixels and writes a
        // file.
        lifecycleScope.launch(DispatcherProvider.io()) {
            val saveImageArg = AsyncSaveImageArg.parse(arg)
            val params = saveImageArg.params
            val styleId = selectedStyleItem.styleId
            // Only PNG gives a .png name. Every other compress format is named .jpg, while the
            // bitmap is still saved in params.format.
            val extension = if (params.format == android.graphics.Bitmap.CompressFormat.PNG) "png" else "jpg"
            val savedFile = SaveImageFileProvider.getFile(styleId, "${saveImageArg.requestId}.$extension")
            // The file is keyed by style ID and request ID. An existing file is reused without
            // reading the texture again, and its path is still reported.
            if (!savedFile.exists()) {
                savedFile.createNewFile()
                // Awaits the controller's texture readback for the given texture ID and size
                // before writing.
                val bitmap = presenter.readBitmapAsync(
                    params.textureId,
                    params.width,
                    params.height,
                ).await()
                BitmapUtils2.saveBitmap(bitmap, savedFile, params.format)
            }
            val result = AsyncSaveImageResult(
                saveImageArg.requestId,
                savedFile.canonicalPath
            ).toJsonString()
            // Replies through the callback named in the request, with JSON holding the request ID
            // and the canonical file path.
            presenter.postEvent(saveImageArg.callback, result)
        }
    }

    private fun hideAsyncProgress() {
        asyncProgressView?.stopProgress()
        requireBinding.editStyleBottomView.setProcessing(false)
    }

    private fun onShowProgress(arg: String) {
        asyncProgressView?.startProgress()
    }

    private fun onUpdateProgress(arg: String) {
        // A missing or invalid argument yields an empty progress value instead of an exception.
        val progressInfo = AsyncUpdateProgress.parseOrEmpty(arg)
        asyncProgressView?.update(
            progressInfo.start,
            progressInfo.progress(),
            progressInfo.durationMillis,
        )
    }

    private fun onHideProgress(arg: String) {
        asyncProgressView?.stopProgress()
    }

    private fun sendSimpleEvent(arg: String) {
        // The raw argument string is passed to the controller unchanged.
        presenter.requestStickerEvent(arg)
    }

    //endregion

    //region 멤버 함수

    //region ProgressBar

    private fun showTooltipResource(titleResId: Int) {
        // The tooltip fades in over 200 ms. Any earlier auto-hide is removed so each call restarts
        // the 2000 ms hide timer.
        VisibilityAnimator.animateVisibilityWithDuration(requireBinding.categoryTooltip, View.VISIBLE, true, 200)
        binding?.categoryTooltip?.setText(titleResId)
        HandlerUtils.removeCallbacks(autoHideTooltipRunnable)
        HandlerUtils.postDelayed(autoHideTooltipRunnable, 2000L)
    }

    /**
     * A pending hide is removed so only this call's hideDelay applies. For example, a network
     * error keeps the tooltip for 2000 ms.
     */
    private fun showTooltip(tooltipText: String, hideDelay: Long) {
        binding?.editViewTooltip?.apply {
            removeCallbacks(hideTooltipRunnable)
            text = tooltipText
            post(showTooltipRunnable)
            postDelayed(hideTooltipRunnable, hideDelay)
        }
    }

    //endregion

    //region 기타

    private fun updateSliderVisibility() {
        // Hides the slider group unless the selected style allows a slider, then shows one or both
        // tabs and syncs the seek bar.
        val selectedStyle = selectedStyleItem
        val selectedStyleModel = selectedStyle.sticker()
        // A sticker that neither supports two sliders nor is limited to one slider gets no slider
        // at all.
        if (!selectedStyle.supportsDualSlider() && selectedStyleModel != null &&
            !selectedStyleModel.showOnlyOneSlider()
        ) {
            requireBinding.seekBarGroup.visibility = View.INVISIBLE
            return
        }
        // Hides the slider only when a sticker exists and reports it needs no slider. With no
        // sticker the value is null, the comparison is false, and the checks continue.
        if (selectedStyle.sticker()?.needShowSlider()?.not() == true) {
            requireBinding.seekBarGroup.visibility = View.INVISIBLE
            return
        }
        when (selectedStyle.isNone()) {
            true -> {
                requireBinding.seekBarGroup.visibility = View.INVISIBLE
            }

            else -> {
                // A single-slider sticker shows only one tab: the right tab when it has UGC
                // makeup, the left tab otherwise.
                if (selectedStyleModel != null && selectedStyleModel.showOnlyOneSlider()) {
                    when (selectedStyleModel.hasUgcMakeup()) {
                        true -> {
                            requireBinding.seekBarLeft.visibility = View.GONE
                            requireBinding.seekBarRight.visibility = View.VISIBLE
                        }

                        else -> {
                            requireBinding.seekBarLeft.visibility = View.VISIBLE
                            requireBinding.seekBarRight.visibility = View.GONE
                        }
                    }
                } else {
                    // Both tabs are shown for the style content type, or for a sticker that has
                    // both UGC makeup and UGC filter. Any other case hides the group and returns
                    // before the seek bar is touched.
                    when (selectedStyle.contentType() == SodaStickerContentType.SODA_STYLE ||
                        (selectedStyleModel != null &&
                            selectedStyleModel.hasUgcMakeup() &&
                            selectedStyleModel.hasUgcFilter())
                    ) {
                        true -> {
                            requireBinding.seekBarLeft.visibility = View.VISIBLE
                            requireBinding.seekBarRight.visibility = View.VISIBLE
                        }

                        else -> {
                            requireBinding.seekBarGroup.visibility = View.INVISIBLE
                            return
                        }
                    }
                }
                // The seek bar is synced before the group becomes visible, so the old values are
                // not shown first.
                updateSeekBar(selectedStyle)
                if (requireBinding.seekBarGroup.visibility != View.VISIBLE) {
                    requireBinding.seekBarGroup.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateStyleTexts() {
        binding?.let {
            val style = selectedStyleItem
            it.tooltipNameTextView.text = style.title()
            it.tooltipNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            it.tooltipNameExplainTextView.text = style.description()
            it.tooltipNameView.visibility = View.GONE
            // The visibility is set just before the swipe animation is started on this view.
            it.tooltipNameView.visibility = View.INVISIBLE
            it.tooltipNameView.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.swipe_left_filter)
            )
        }
    }

    private fun updateSliderForItem(styleItem: StyleItem?) {
        // When the bottom view disables sliders, the group stays hidden no matter which style is
        // selected.
        if (requireBinding.editStyleBottomView.isSliderEnabled().not()) {
            requireBinding.seekBarGroup.visibility = View.INVISIBLE
            return
        }
        val selectedStyleModel = selectedStyleItem.sticker()
        // The first condition checks the passed item, while the content type is read from the
        // bottom view's selection.
        when (styleItem != null && styleItem.isNone() ||
            selectedStyleItem.contentType() != SodaStickerContentType.SODA_STYLE
        ) {
            true -> {
                // Non-style content keeps a slider only for a UGC post whose sticker has a UGC
                // filter or UGC makeup. The full visibility rules in updateSliderVisibility then
                // decide.
                if (selectedStyleItem.contentType() == SodaStickerContentType.UGC_POST &&
                    selectedStyleModel != null &&
                    (selectedStyleModel.hasUgcFilter() ||
                        selectedStyleModel.hasUgcMakeup())
                ) {
                    updateSliderVisibility()
                } else {
                    requireBinding.seekBarGroup.visibility = View.INVISIBLE
                }
            }

            else -> {
                updateSliderVisibility()
            }
        }
    }

    private fun showStyleTooltip(styleItem: StyleItem, stickerHasTouch: Boolean) {
        // A tooltip text from the style model wins. Otherwise, a sticker that reacts to touch gets
        // the generic tap-trigger hint. Both stay for 3000 ms.
        val helpText = styleItem.styleModel.tooltipText(true)
        if (!helpText.isNullOrEmpty()) {
            showTooltip(helpText, 3000L)
            return
        }
        if (stickerHasTouch) {
            showTooltip(ViewUtils2.getString(R.string.alert_style_tap_trigger), 3000L)
        }
    }

    private fun updateTabs() {
        val selectedStyle = selectedStyleItem
        val selectedStyleModel = selectedStyle.sticker()
        // False when the style model has no sticker.
        val showFilterTab =
            selectedStyle.styleModel.getSticker()?.hasSliderSetting() ?: false
        // For a UGC post, the left tab starts selected only when the sticker is single-slider and
        // has a filter or a slider setting. Any other style selects left only for a single-slider
        // sticker that has a slider setting.
        when (selectedStyle.contentType() == SodaStickerContentType.UGC_POST) {
            true -> {
                if (selectedStyleModel != null && selectedStyleModel.showOnlyOneSlider()) {
                    setTabSelected(selectedStyleModel.hasUgcFilter() || showFilterTab)
                } else {
                    setTabSelected(false)
                }
            }

            else -> {
                if (selectedStyleModel != null && selectedStyleModel.showOnlyOneSlider() && showFilterTab) {
                    setTabSelected(true)
                } else {
                    setTabSelected(false)
                }
            }
        }

        // The labels can override the choice above. A left label with a filter selects left, and a
        // right label with makeup then selects right, so right wins when both flags are true.
        selectedStyle.getLeftSliderLabel().also { (name, hasFilter) ->
            requireBinding.seekBarLeft.text = name
            when (hasFilter) {
                true -> setTabSelected(true)
                else -> {
                    // Do nothing.
                }
            }
        }
        selectedStyle.getRightSliderLabel().also { (name, hasMakeup) ->
            requireBinding.seekBarRight.text = name
            when (hasMakeup) {
                true -> setTabSelected(false)
                else -> {
                    // Do nothing.
                }
            }
        }
    }

    //endregion

    //endregion

    private fun applyStyleItem(
        styleItem: StyleItem,
        isNotSameItem: Boolean,
        schemeLaunch: Boolean,
        fromUser: Boolean,
        doAfter: Runnable?,
    ) {
        // A pending auto-hide of the category tooltip is cancelled before a style is applied.
        HandlerUtils.cancel(autoHideTooltipRunnable)
        // Selecting none hides or updates the slider from the empty selection, refreshes the texts
        // and resets the sticker, with nothing to do when the reset finishes.
        when (styleItem.isNone()) {
            true -> {
                updateSliderForItem(styleItem)
                updateStyleTexts()
                styleViewModel.resetSticker {}
            }

            else -> {
                updateTabs()
                // The callback returns early if the view was destroyed while selecting. Otherwise
                // it runs doAfter first, and then, only for a newly chosen item, updates the
                // slider, seek bar and tooltip.
                styleViewModel.selectSticker(styleItem) { stickerResult ->
                    if (binding == null) return@selectSticker
                    doAfter?.run()
                    if (isNotSameItem) {
                        if (schemeLaunch.not()) {
                            updateSliderForItem(styleItem)
                        }
                        updateSeekBar(styleItem)
                        showStyleTooltip(styleItem, stickerResult.hasTouch())
                    }
                }
                // For a normal selection, the bar is reset and either the texts are refreshed for
                // a new item or the slider is updated for the same item. A scheme launch skips all
                // of this.
                when (schemeLaunch) {
                    true -> {
                        // Do nothing.
                    }

                    else -> {
                        requireBinding.seekBar.reset()
                        when (isNotSameItem) {
                            true -> {
                                updateStyleTexts()
                            }

                            else -> {
                                updateSliderForItem(styleItem)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun exitFeature() {
        // The feature is cleared before the tab is restored.
        pageViewModel.setFeature(EPFeature.noneFeature)
        pageViewModel.restoreTab()
    }

    fun featureStateFlow(): StateFlow<*> = styleViewModel.featureState()

    override fun originalAvailableFlow(): Flow<Boolean> = originalButtonVisibility()

    fun originalButtonVisibility(): StateFlow<Boolean> = styleViewModel.originalButtonVisibility()

    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            styleViewModel.eventFlow.collect {
                // Each event from the view model is applied to the controller while the view is at
                // least started.
                it.apply(presenter)
            }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // The original-compare button is shown only while comparison is available, and it is
            // removed from layout otherwise.
            originalButtonVisibility().collect { isCompareAvailable ->
                requireBinding.btnOriginal.visibility =
                    if (isCompareAvailable) View.VISIBLE else View.GONE
            }
        }
    }

    override suspend fun onReadyController() {
        // Controller events are collected in the view's lifecycle scope. An action not listed in
        // the companion object falls through the when and is ignored.
        viewLifecycleOwner.launch {
            presenter.eventSubject
                .asFlow()
                .collect { (action, arg) ->
                    when (action) {
                        ACTION_ASYNC_SHOW_PROGRESS ->
                            onShowProgress(arg)

                        ACTION_ASYNC_UPDATE_PROGRESS ->
                            onUpdateProgress(arg)

                        ACTION_ASYNC_HIDE_PROGRESS ->
                            onHideProgress(arg)

                        ACTION_ASYNC_SAVE_IMAGE ->
                            saveImage(arg)

                        ACTION_SIMPLE_EVENT_REQUEST_MANAGER ->
                            sendSimpleEvent(arg)
                    }
                }
        }
    }

    override fun createNClickParam(): NClickParam {
        // Combines the selected style, the controller's active tap-trigger index and the stored
        // parameters for that style.
        val styleItem = requireBinding.editStyleBottomView.selectedStyleItem
        val filterMode = presenter.getActiveTapTriggerIndex()
        val styleParameters = styleViewModel.getStyleParameters(styleItem.styleId)
        return NClickParam.Style(styleItem, styleParameters, filterMode)
    }

    override fun releaseController() {
        // The controller is deactivated and auto distortion is turned off before the base release
        // runs, in the reverse order of prepareController.
        presenter.setAutoAppDistortion(false)
        presenter.setActive(false)
        super.releaseController()
    }

    override suspend fun prepareController() {
        // Auto distortion is set from controller availability before the base preparation. The
        // controller is activated only after that preparation.
        presenter.setAutoAppDistortion(BaobabDistortionController.isAvailable())
        super.prepareController()
        presenter.setActive(true)
        // The favorites listener is registered on StyleManager. Both callbacks return early when
        // the view is gone.
        StyleManager.setFavoriteListener(object : StyleManager.FavoriteStyleListener {

            override fun onFavoriteReset() {
                binding ?: return
                requireBinding.editStyleBottomView.refreshFavorite()
                requireBinding.editStyleBottomView.clearFavoriteSelection()
            }

            override fun onFavoriteListUpdated(favoriteList: List<*>) {
                // Favorite updates are ignored while the page is saving. Slider visibility is
                // recomputed only for a real style whose slider is enabled, and the list is
                // refreshed in either case.
                if (pageViewModel.isSaving().value || binding == null) return
                if (selectedStyleItem.isNone().not() &&
                    requireBinding.editStyleBottomView.isSliderEnabled()
                )
                    updateSliderVisibility()

                requireBinding.editStyleBottomView.updateFavoriteList()
                requireBinding.editStyleBottomView.refreshStyles()
            }
        })
    }

    fun onCreateViewSnapshotPlaceholder() = Unit

    override fun performCloseClicked() {
        // Close requests are ignored unless the render mode is original.
        if (!renderMode.isOriginalMode()) {
            return
        }
        super.performCloseClicked()
    }

    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        // The snapshot is tagged as an AR filter, with VIP status carried in the extra data. Its
        // completion leaves the feature.
        val type = CommandPushDetailType.AR_FILTER
        val data = NonTemplateOriginFeatureExtraData(type.arg)
        data.isVip = isVip
        return EPSnapshotViewModel.Info(
            data,
            type,
            createNClickData(),
            complete = { exitFeature() },
        )
    }

    override fun getTransitionViews(): List<ViewGroup> = listOf(
        requireBinding.containerFeature,
        requireBinding.containerFragment,
    )

    /**
     * Preview touches use the same trigger-touch handling as touchListener2, including its consume
     * rules.
     */
    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean =
        touchListener2.onTouch(v, event)
}
