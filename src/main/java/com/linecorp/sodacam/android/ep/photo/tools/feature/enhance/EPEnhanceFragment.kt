/*
 * Drives the photo editor's enhance screen. It has a portrait/background tab pair, a horizontal
 * item list, a before/after comparison view and a loading overlay, all fed by flows from
 * EPEnhanceViewModel. Item and tab taps go to the view model but are refused with a tooltip while
 * a run is loading, except the "none" item, which cancels the run. Finished results arrive as a
 * path, a file or an EnhanceResult. An EnhanceResult is first expanded into every missing
 * portrait/background combination through the controller and EPEnhanceTempFileHelper before it is
 * shown. Errors become a tooltip or a retry dialog, and destroying the view clears the temp files.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import unnamed.controllerLazy as controllerProvider
import unnamed.noticeTooltipController as tooltipControllerLazy
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.PhotoSourceFactory as SnapshotSources
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.EPEnhanceTempFileHelper
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.list.EPEnhanceItemAdapter
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceBackgroundItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceError
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceModel
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceNotice
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhancePortraitItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceTab
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsEnhanceBinding
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.aiImage
import com.fendezo.workbag.extension.asyncOnLifecycle
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnLifecycle
import com.fendezo.workbag.extension.repeatOnStarted as launchRepeatOnLifecycle
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.rx2.await
import unnamed.AnalyticsLogger
import unnamed.DispatcherProvider as AppDispatchers
import unnamed.BitmapUtils2 as BitmapUtils
import unnamed.DimenUtils
import unnamed.EditError
import unnamed.EnhanceItemListener
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import unnamed.EnhanceScheme
import unnamed.ResourceStrings
import unnamed.diffUiHandlerLazy
import unnamed.hideLayout
import unnamed.onPressChanged
import unnamed.onThrottledClick
import unnamed.runWithContext

@SuppressLint("ClickableViewAccessibility")
class EPEnhanceFragment : EPTwoDepthFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so getBinding throws outside that window
     * and every view access below must happen while the view exists.
     */
    private var binding: FragmentEditPhotoToolsEnhanceBinding? = null

    private val viewModel by viewModels<EPEnhanceViewModel>(
        factoryProducer = { EPEnhanceViewModel.Factory }
    )

    private var alertDialog: CustomAlertDialog? = null

    /**
     * The views are passed as lambdas so the binding is read only when the handler first needs
     * them, not at fragment construction when binding is still null.
     */
    private val diffUiHandler by diffUiHandlerLazy(
        afterView = { getBinding().imageAfter },
        beforeView = { getBinding().imageBefore }
    )

    /**
     * Auto-dismiss starts off, so a tooltip stays until hidden; onReadyController switches it on
     * once the controller is ready.
     */
    private val tooltipController by tooltipControllerLazy(
        this, tooltipProvider = { binding?.textTooltip },
        setUp = { it.setReady(false) }
    )

    private val controller by controllerProvider {
        controllers().enhanceProcessor
    }

    /**
     * Used only from background dispatchers with submit().get(), which blocks that worker thread
     * until the bitmap is decoded and throws if the load fails.
     */
    private val glideRequests by lazy {
        Glide.with(this)
    }

    private val itemAdapter = EPEnhanceItemAdapter(
        object : EnhanceItemListener {
            override fun onItemClick(item: EnhanceItem) {
                // The analytics label joins the tab and the item, giving "Enhance_p:<nClick>" on
                // the portrait tab and "Enhance_b:<nClick>" on the background tab.
                val tabName = if (viewModel.getSelectedTab().isPortrait()) "Enhance_p" else "Enhance_b"
                AnalyticsLogger.sendClick(
                    "edit",
                    "enhance",
                    "portrait",
                    "$tabName:${item.nClick}"
                )

                // The none item is always accepted, even during a run, and it cancels the running
                // enhance; any other item is rejected while loading so the selection cannot change
                // under a run.
                if (item.isNone()) {
                    viewModel.selectTab(item)
                    if (viewModel.isLoading()) {
                        viewModel.cancel(false)
                    }

                    return
                }

                if (viewModel.isLoading()) {
                    showErrorFor(EPEnhanceError.SWITCH_TAP_IN_LOADING)
                    return
                }

                viewModel.selectTab(item)
            }

            // Each row observes its own state and selection flows, so rows update without a new
            // list being submitted.
            override fun state(item: EnhanceItem): Flow<EPEnhanceState> {
                return viewModel.getStateFlow(item)
            }

            override fun selected(item: EnhanceItem): Flow<Boolean> {
                return viewModel.isSelectedFlow(item)
            }
        }
    )

    private fun setUpItemList() {
        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.getEnhanceList()
                .collect {
                    // Each emitted list replaces the adapter contents; per-row state comes from
                    // the listener flows instead.
                    itemAdapter.submitList(it)
                }
        }

        getBinding().listEnhance.run {
            adapter = itemAdapter
            // With no animator, state and selection changes redraw rows at once rather than
            // running change animations.
            itemAnimator = null
            addItemDecoration(
                HorizontalRecyclerViewItemDecoration(
                    DimenUtils.dpToPx(9),
                    DimenUtils.dpToPx(9),
                    DimenUtils.dpToPxFloat(4.5f).toInt()
                )
            )
        }
    }

    private fun setUpTab() {
        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.getTabVisible().collect { visible ->
                // GONE, not INVISIBLE, so hidden buttons take no layout space; both buttons always
                // share one visibility.
                val visibility = if (visible) View.VISIBLE else View.GONE
                getBinding().btnPortrait.visibility = visibility
                getBinding().btnBackground.visibility = visibility
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.getSelectedTabFlow()
                .collect {
                    // Both buttons are styled from the same emission, so exactly one of them is
                    // bold at a time.
                    getBinding().btnPortrait.applyTabStyle(it.isPortrait())
                    getBinding().btnBackground.applyTabStyle(!it.isPortrait())
                }
        }

        getBinding().btnPortrait.onThrottledClick {
            selectTab(EPEnhanceTab.Portrait)
        }

        getBinding().btnBackground.onThrottledClick {
            selectTab(EPEnhanceTab.Background)
        }
    }

    /**
     * Uses the same loading guard as item taps: during a run the tab stays unchanged and only the
     * tooltip appears.
     */
    private fun selectTab(item: EPEnhanceTab) {
        if (viewModel.isLoading()) {
            showErrorFor(EPEnhanceError.SWITCH_TAP_IN_LOADING)
            return
        }

        viewModel.setTab(item)
    }

    private fun showRetryDialog(
        message: String,
        showLoadingRetryError: Boolean = false
    ) {
        // Dismissing any open dialog first keeps at most one dialog on screen, since alertDialog
        // holds only the latest.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }

        alertDialog =
            CustomAlertDialog.Builder(requireActivity())
                .setContentText(message)
                .setPositiveButton(R.string.error_network_retry) { _, _ ->
                    viewModel.retryEnhance(photoSaveManager, controller)
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    if (viewModel.hasAnySuccess()) return@setNegativeButton

                    exitFeature()
                }
                .setCancelable2(true)
                .show()
    }

    /**
     * Same retry and cancel behaviour as showRetryDialog, with a fixed message for failed model
     * downloads.
     */
    private fun showModelDownloadError() {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }

        alertDialog =
            CustomAlertDialog.Builder(requireActivity())
                .setContentRes(R.string.edit_download_models_failed)
                .setPositiveButton(R.string.error_network_retry) { _, _ ->
                    viewModel.retryEnhance(photoSaveManager, controller)
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    if (viewModel.hasAnySuccess()) return@setNegativeButton

                    exitFeature()
                }
                .setCancelable2(true)
                .show()
    }

    /**
     * Bounds come from the controller's image size, so the comparison view maps both images to the
     * original's coordinates. The given path is paired with the helper's result file, and the
     * comparison is reset only when resetDiff is true.
     */
    private fun showImageFromPath(path: String, resetDiff: Boolean) {
        val result = EPEnhanceTempFileHelper.getSourceFile()

        val width = getRenderViewModel().imageBounds.width()
        val height = getRenderViewModel().imageBounds.height()
        diffUiHandler.updateImageSize(
            width = width,
            height = height
        )

        diffUiHandler.setGravity(PinchImageView.Gravity.BOTTOM)
        diffUiHandler.setImages(path.aiImage(), result.canonicalPath.aiImage())
        if (resetDiff) {
            diffUiHandler.resetDiff()
        }
    }

    // Loads the stored background result of the item, if one was saved.
    private suspend fun getBg(item: EnhanceItem): Bitmap? {
        // A missing background file yields null without a Glide load, and the caller then skips
        // that combination.
        if (!EPEnhanceTempFileHelper.getBackgroundFile(item.mode).exists()) {
            return null
        }

        return runWithContext(AppDispatchers.background()) {
            glideRequests.asBitmap()
                .load(EPEnhanceTempFileHelper.getBackgroundFile(item.mode))
                .submit()
                .get()
        }
    }

    // Loads the stored face results of the item, paired with their positions; null if any face is missing.
    private suspend fun getFaceList(
        item: EnhanceItem,
        facePosList: List<FloatArray>
    ): Array<Pair<Bitmap, FloatArray>>? {
        // All faces must be stored; if even one index is missing, the whole list is null and the
        // portrait is skipped.
        if (!facePosList.indices.all { EPEnhanceTempFileHelper.hasIndexedModeFile(item, it) }) {
            return null
        }

        // The placeholders are overwritten by index. Each parallel job writes only its own slot,
        // and joinAll makes every slot filled before the array is returned.
        val faceList = Array(facePosList.size) { Pair(BitmapUtils.emptyBitmap(), FloatArray(0)) }
        facePosList.indices.map { index ->
            asyncOnLifecycle(AppDispatchers.background()) {
                val bitmap = glideRequests.asBitmap()
                    .load(EPEnhanceTempFileHelper.getIndexedModeFile(item.mode, index))
                    .submit()
                    .get()
                faceList[index] = Pair(bitmap, facePosList[index])
            }
        }.joinAll()

        return faceList
    }

    /**
     * The result is flagged ready before display; if display throws, the flag is set back to
     * false.
     */
    private fun applyResultPath(path: String) {
        tooltipController.hideTooltip()
        try {
            viewModel.setResultReady(true)
            showImageFromPath(path, false)
        } catch (e: Exception) {
            viewModel.setResultReady(false)
        }
    }

    /**
     * Checks run in order: ConvertFailed gives the convert retry dialog, the loading tap gives
     * only a tooltip, and download or missing-model errors give the model dialog. Anything else
     * falls back to the convert retry dialog.
     */
    private fun showErrorFor(error: EditError) {
        tooltipController.hideTooltip()
        val isModelError = error is EPModelError.DownloadFailed || error is EPModelError.ModelNotFound

        if (error is EPModelError.ConvertFailed) {
            showRetryDialog(ResourceStrings.getString(R.string.edit_enhance_convert_retry))
            return
        }

        if (error == EPEnhanceError.SWITCH_TAP_IN_LOADING) {
            tooltipController.show(error)
            return
        }

        if (isModelError) {
            showModelDownloadError()
            return
        }

        showRetryDialog(ResourceStrings.getString(R.string.edit_enhance_convert_retry))
    }

    /**
     * Renders the missing combinations before showing enhancedFile(result). Any exception during
     * rendering, including a null compose result, leaves the result not ready and shows nothing.
     * The comparison state is kept because this path passes resetDiff false.
     */
    private fun handleSuccess(result: EnhanceResult, resetDiff: Boolean) {
        viewLifecycleOwner.launchOnLifecycle {
            try {
                makeEnhanceImage(result)
                val file = EPEnhanceTempFileHelper.getResultFile(result)
                tooltipController.hideTooltip()
                viewModel.setResultReady(true)
                showImageFromPath(file.canonicalPath, resetDiff)
            } catch (e: Exception) {
                viewModel.setResultReady(false)
            }
        }
    }

    /**
     * Skips rendering because the file is already complete; its collector passes resetDiff true,
     * so the comparison view is reset.
     */
    private fun handleSuccess(file: File, resetDiff: Boolean) {
        viewLifecycleOwner.launchOnLifecycle {
            try {
                tooltipController.hideTooltip()
                viewModel.setResultReady(true)
                showImageFromPath(file.canonicalPath, resetDiff)
            } catch (e: Exception) {
                viewModel.setResultReady(false)
            }
        }
    }

    // Renders and stores every portrait/background combination that has not been saved yet.
    private suspend fun makeEnhanceImage(result: EnhanceResult) {
        // With no detected face there are no portrait combinations, so only the background version
        // is stored.
        if (!viewModel.getEnhanceModelState().hasPositions()) {
            val backgroundItem = EPEnhanceBackgroundItem.of(result)
            EPEnhanceTempFileHelper.saveBackgroundBitmap(backgroundItem.mode, result.bgBitmap)
            return
        }

        // Faces are cropped and saved before the loop so that getFaceList below can find them.
        makeFaceImageIfExistBgForFace(result)

        // These per-mode caches load each face list and background once across the nested loop.
        // For example, 2 portrait items by 3 backgrounds, none saved, give at most 2 face-list
        // loads, 3 background loads and 6 compositions.
        val faceListMap = LinkedHashMap<EPEnhanceModel, Array<Pair<Bitmap, FloatArray>>>()
        val facePosList = result.facePosList
        val bgMap = LinkedHashMap<EPEnhanceModel, Bitmap>()
        for (portraitItem in EPEnhancePortraitItem.list) {
            for (backgroundItem in EPEnhanceBackgroundItem.list) {
                if (EPEnhanceTempFileHelper.hasFacePairFile(portraitItem, backgroundItem)) {
                    continue
                }

                val portraitMode = portraitItem.mode
                // Takes the cached value first, then loads and caches it, and otherwise skips this
                // pair. A null load is not cached, so it is retried for the next background.
                val faceList = faceListMap[portraitMode]
                    ?: getFaceList(portraitItem, facePosList)?.also { faceListMap[portraitMode] = it }
                    ?: continue

                val bgMode = backgroundItem.mode
                val bg = bgMap[bgMode]
                    ?: getBg(backgroundItem)?.also { bgMap[bgMode] = it }
                    ?: continue

                // await suspends until the controller finishes; a null result fails the non-null
                // assertion, and handleSuccess catches that.
                val enhanced = controller.blendWithFaces(bg, faceList).await()
                EPEnhanceTempFileHelper.saveFacePairBitmap(portraitItem, backgroundItem, enhanced!!)
            }
        }
    }

    /**
     * Crops every face at its position from the result bitmap and saves each one by index in
     * parallel. joinAll makes all files exist before returning.
     */
    private suspend fun makeFaceImageIfExistBgForFace(result: EnhanceResult) {
        val bitmap = result.bgBitmap ?: return
        val facePosList = result.facePosList
        val faceBitmaps = controller.cropFaces(bitmap, facePosList).await()!!

        faceBitmaps.map { (index, faceBitmap) ->
            launchOnLifecycle {
                EPEnhanceTempFileHelper.saveFace(result, index, faceBitmap)
            }
        }.joinAll()
    }

    override fun setUpCollectState() {
        // The loading label puts the progress on its own line, for example the loading text
        // followed by "\n 42%".
        getBinding().viewAiLoading.setTextListener { _, _, percentage ->
            ResourceStrings.getString(R.string.edit_enhance_convert_loading) + "\n " + "$percentage%"
        }

        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.getUiStateFlow().collect { state ->
                // Content is shown only on success and hidden during loading and failure.
                getBinding().containerContent.isVisible = state.isSuccess
                // Loading wins if both flags are set; a state that is neither loading nor success
                // resets the loading view.
                when {
                    state.isLoading -> getBinding().viewAiLoading.show()
                    state.isSuccess -> getBinding().viewAiLoading.finish()
                    else -> getBinding().viewAiLoading.hide()
                }
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.resultPathFlow()
                .collect {
                    applyResultPath(it)
                }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.resultFileFlow()
                .collect {
                    handleSuccess(it, true)
                }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle {
            viewModel.enhanceResultFlow()
                .collect {
                    handleSuccess(it, false)
                }
        }

        // The original button is shown only for a successful UI load; a null or failed result
        // hides it.
        viewLifecycleOwner.launchOnLifecycle {
            val result = viewModel.awaitUiLoaded()

            getBinding().btnOriginal.visibility = if (result?.isSuccess == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun setUpCollectEvent() {
        viewLifecycleOwner.launchRepeatOnLifecycle {
            // Every event from the view model goes through showErrorFor, so events decide between
            // a tooltip and a dialog in one place.
            viewModel.eventFlow().collect {
                showErrorFor(it)
            }
        }
    }

    override fun onFeatureStart() {
        // Cancelling from the loading overlay stops the run and closes the fragment, whereas the
        // close button stops it and uses goBack.
        getBinding().viewAiLoading.setCancelListener {
            viewModel.cancel(false)

            exitFeature()
        }

        getBinding().btnClose.onThrottledClick {
            viewModel.cancel(false)

            onDismissFeature()
        }

        getBinding().btnConfirm.onThrottledClick {
            // Confirm is ignored during a run, so an unfinished result is never confirmed.
            if (viewModel.isLoading()) return@onThrottledClick

            applyFeature()
        }

        // While the button is pressed, diff mode is off; analytics are sent only on press, not on
        // release.
        getBinding().btnOriginal.onPressChanged { toggled ->
            if (toggled) {
                AnalyticsLogger.sendClick(
                    "edit",
                    "bottom",
                    "showOriginal",
                    "Tab:${getCurrentTab().keyName}"
                )
            }
            diffUiHandler.setDiffMode(!toggled)
        }
    }

    /**
     * Selected tabs get the full colour and bold type; unselected ones get the 50% opacity colour
     * and normal weight.
     */
    private fun TextView.applyTabStyle(
        isSelected: Boolean
    ) {
        setTextColor(
            if (isSelected) {
                ResourceStrings.getColor(R.color.gray70)
            } else {
                ResourceStrings.getColor(R.color.gray70_opacity50)
            }
        )
        typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun getEditState() = viewModel.getResultFlow()

    override fun getProgressStateFlow() = viewModel.getProgress()

    /**
     * The output file is chosen from the model path and the selected items, so the snapshot holds
     * the combination currently on screen.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val file = EPEnhanceTempFileHelper.outputFile(viewModel.getPortraitItem(), viewModel.getBackgroundItem())
        val type = CommandPushDetailType.ENHANCE
        val editData = NonTemplateOriginFeatureExtraData(type.arg)
        editData.isVip = isVip
        val source = SnapshotSources.fromPath(file.canonicalPath)
        return EPSnapshotViewModel.Info(
            editData,
            type,
            createNClickData(),
            source,
            complete = { exitFeature() },
        )
    }

    /**
     * Runs two independent coroutines. The first waits for the controller, then applies the
     * scheme's portrait and background items. The second waits for the UI load and, on success,
     * shows the face or no-face notice; on failure it shows nothing.
     */
    override fun processScheme(schemeData: String) {
        val enhanceScheme = EnhanceScheme(schemeData)

        viewLifecycleOwner.launchOnLifecycle {
            awaitFeatureUntil(EPSchemeMode.READY_CONTROLLER)
            viewModel.applyInitialItems(
                enhanceScheme.enhancePortrait,
                enhanceScheme.enhanceBackground
            )
        }

        viewLifecycleOwner.launchOnLifecycle {
            val result = viewModel.awaitUiLoaded()
            val success = result?.isSuccess == true
            if (!success) return@launchOnLifecycle

            if (viewModel.getEnhanceModelState().hasPositions()) {
                tooltipController.send(EPEnhanceNotice.FACE_OR_BG)
            } else {
                tooltipController.send(EPEnhanceNotice.NO_FACE)
            }
        }
    }

    /**
     * Hides the bottom menu, lets later tooltips dismiss themselves and initialises the model off
     * the main thread with the current tab state.
     */
    override suspend fun onReadyController() {
        bottomMenuLayout().hideLayout()

        tooltipController.setReady(true)
        runWithContext(AppDispatchers.background()) {
            viewModel.initEnhanceModel(photoSaveManager, controller)
        }
    }

    private fun getBinding() = requireNotNull(binding)

    override fun getFeatureNClick(): EPNClickEvent = viewModel.createNClickLog()

    override fun getTransitionViews(): List<View> {
        return listOf(getBinding().imageAfter)
    }

    override val transition get() = viewModel.previewState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditPhotoToolsEnhanceBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Restores the bottom menu hidden in onReadyController and deletes the temp images, so a new
     * view starts without stored results.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        bottomMenuLayout().visibility = View.VISIBLE
        EPEnhanceTempFileHelper.clearCache()
        alertDialog?.dismiss()
        alertDialog = null
        binding = null
    }

    /**
     * Any run still in progress is cancelled whenever the fragment pauses, using the default
     * argument rather than the false passed by the buttons.
     */
    override fun onPause() {
        super.onPause()

        viewModel.cancel()
    }

    /**
     * Tabs and the item list are wired here, after the binding exists, because both read views
     * through getBinding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpTab()
        setUpItemList()
    }

    companion object

    /** The view binding for the collectors and actions beside this fragment; valid only while the view exists. */
    internal fun getBindingOf(): FragmentEditPhotoToolsEnhanceBinding = getBinding()
}
