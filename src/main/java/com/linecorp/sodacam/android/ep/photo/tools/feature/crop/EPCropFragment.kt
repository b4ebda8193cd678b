/*
 * Runs the photo editor's crop tool: it shows the current photo in a crop view, switches between
 * page menus, and drives one shared seek bar for rotation or skew. User input flows into
 * EPCropViewModel, whose state flows are collected back into the crop view and bar while the view
 * is started. On confirm, the crop view's matrices, angles and overlay rectangle go to the crop
 * processor, and the result is saved before the feature is applied. The binding exists only
 * between onCreateView and onDestroyView, and every collector and listener here reads it, so they
 * must run only while the view is alive.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import com.linecorp.kuru.callback.CropCallBack
import com.linecorp.kuru.layer.CommandPushDetailType
import com.linecorp.sodacam.android.ep.EPTwoDepthFragment
import com.linecorp.sodacam.android.ep.common.loading.EditLoadingUiHandler
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPSnapshotViewModel
import com.linecorp.sodacam.android.ep.photo.PhotoSourceFactory
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPSkewType
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsCropBinding
import com.fendezo.baobab.editor.image.layer.NonTemplateOriginFeatureExtraData
import com.fendezo.baobab.util.EditTempFileHelper
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import unnamed.BitmapUtils2 as BitmapUtils
import unnamed.AngleState as CropFocus
import unnamed.CropProcessor
import unnamed.DispatcherProvider
import unnamed.EditPhotoCache
import unnamed.SchemeParser
import com.linecorp.sodacam.android.utils.addTo
import unnamed.composeObservableObserveOnMain
import com.linecorp.sodacam.android.ep.ext.lazyPageEditLoadingUiHandler as editLoadingUiHandler
import unnamed.BitmapSaver
import unnamed.setOnClick
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.TimeUnit

class EPCropFragment : EPTwoDepthFragment() {
    /**
     * Backing field for the view binding; set in onCreateView and set to null in onDestroyView.
     */
    private var _binding: FragmentEditPhotoToolsCropBinding? = null

    /**
     * requireNotNull throws IllegalArgumentException when this is read before onCreateView or
     * after onDestroyView.
     */
    private val binding: FragmentEditPhotoToolsCropBinding
        get() = requireNotNull(_binding)

    private val viewModel: EPCropViewModel by viewModels()

    /**
     * Resolved through the fragmentEditController delegate from controllers().cropProcessor, and
     * used for every crop, whether run by coroutine or by blocking call.
     */
    private val controller: CropProcessor by fragmentEditController {
        controllers().cropProcessor
    }

    /**
     * The loading overlay is tied to binding.viewLoading, so the handler needs a live view when it
     * shows loading.
     */
    private val loadingHandler: EditLoadingUiHandler by editLoadingUiHandler {
        binding.viewLoading
    }

    /**
     * The first part of the focus picks the page and the second part carries the skew type. Only
     * ROTATE and SKEW move the shared bar; on any other page the bar is left as it is.
     */
    private fun applyFocus(focus: CropFocus, showLevelText: Boolean = true) {
        when (focus.first) {
            EPCropPage.ROTATE -> applyRotateProgress(showLevelText)
            EPCropPage.SKEW -> applySkewProgress(focus.second, showLevelText)
            else -> Unit
        }
    }

    /**
     * Reuses the child fragment already tagged with the page name, or creates a new one. commitNow
     * swaps the menu container at once, so the new page is in place when this returns.
     */
    private fun showPage(page: EPCropPage) {
        val fragment = childFragmentManager.findFragmentByTag(page.name)
            ?: page.createFragment()
        childFragmentManager.commitNow {
            replace(binding.containerMenu.id, fragment, page.name)
        }
    }

    /**
     * The bar reports tenths of a degree, so a progress of 125 sets an angle of 12.5.
     */
    private val angleBarListener = object : SodaPowerSeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
            viewModel.setAngle(progress / 10f)
        }

        override fun onStartTrackingTouch(seekbar: SodaPowerSeekBar) {
            binding.cropView.setRotateHandle(true)
        }

        override fun onStopTrackingTouch(seekbar: SodaPowerSeekBar) {
            binding.cropView.setRotateHandle(false)
            // Only the rotate listener calls resetImage when the drag ends; the skew listener does
            // not.
            binding.cropView.resetImage()
        }
    }

    /**
     * Shares angleBar with angleBarListener, and the current page decides which one is attached.
     * Progress also maps to a skew in tenths, so -300 gives -30.0.
     */
    private val levelBarListener = object : SodaPowerSeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
            viewModel.setSkew(progress / 10f)
        }

        override fun onStartTrackingTouch(seekbar: SodaPowerSeekBar) {
            binding.cropView.setRotateHandle(true)
        }

        override fun onStopTrackingTouch(seekbar: SodaPowerSeekBar) {
            binding.cropView.setRotateHandle(false)
        }
    }

    private fun setUpAngleView() {
        // 회전각 상태 복원
        viewLifecycleOwner.repeatOnStarted {
            // Whenever the page changes, the matching listener is attached to the bar first. The
            // bar is then synced to the stored focus without the level-text popup.
            viewModel.pageState.collect { page ->
                when (page) {
                    EPCropPage.ROTATE -> attachAngleListener()
                    EPCropPage.SKEW -> attachLevelListener()
                    else -> Unit
                }
                applyFocus(viewModel.angleFocus.value, false)
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            // isInit is true only for the first value, so a restored angle moves the bar without
            // showing its text, while later changes do show it.
            viewModel.angleFocus.collectWithInit { focus, isInit ->
                applyFocus(focus, !isInit)
            }
        }

        // init: centred bar covering -45° to 45° in 0.1° steps
        with(binding.angleBar) {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            setOffsetType(SodaPowerSeekBar.OffsetType.CENTER, (-45 * 10f).toInt(), (45 * 10f).toInt())
            // Locale.US keeps a dot as the decimal mark, so a progress of -7 shows "-0.7°" in
            // every locale.
            setOnLevelTextGenerator { progress ->
                String.format(Locale.US, "%.1f°", progress / 10f)
            }
            setDefaultValue(0f)
        }
    }

    private fun setUpCategory() {
        // Styles the category tabs once the view is started. A tap at a position sets the page at
        // the same index of EPCropPage.list.
        viewLifecycleOwner.launchWhenStarted {
            val editTabLayout = binding.categoryLayout
            val customTabView = editTabLayout.apply {
                setBoldOnSelected(true)
                setAnimation(true)
                setUnderLine(false)
                setCustomTabView(R.layout.edit_manual_skin_category_list_item, R.id.category_name)
            }

            val items = EPCropPage.list
            customTabView.setOnItemClickListener { position ->
                viewModel.setPage(EPCropPage.list[position])
            }
            // Titles follow the order of EPCropPage.list. The click handler and processScheme
            // both rely on that order to map a position to a page.
            customTabView.setCategoryList(ArrayList(items.map { it.titleResId }))
            // The indicator starts at position 0. processScheme may later move it to another tab.
            customTabView.setIndicatorPosition(0)
        }
    }

    private fun attachAngleListener() {
        binding.angleBar.setOnSeekBarChangeListener(angleBarListener)
    }

    private fun attachLevelListener() {
        binding.angleBar.setOnSeekBarChangeListener(levelBarListener)
    }

    /**
     * Converts the view model's angle back to bar units. An angle of -12.5 sets the progress to
     * -125.
     */
    private fun applyRotateProgress(showLevelText: Boolean) {
        binding.angleBar.effectiveProgress = (viewModel.angle.value * 10f).toInt()

        if (showLevelText) {
            binding.angleBar.setShowLevelText(true)
            binding.angleBar.showLevelTextNow()
        }
    }

    /**
     * Reads the skew from viewModel.getSkew() and scales it by 10 into bar units, as the rotate
     * case does with the angle.
     */
    private fun applySkewProgress(type: EPSkewType, showLevelText: Boolean) {
        val progress = viewModel.getSkew()

        binding.angleBar.effectiveProgress = (progress * 10f).toInt()

        if (showLevelText) {
            binding.angleBar.setShowLevelText(true)
            binding.angleBar.showLevelTextNow()
        }
    }

    private fun setUpCropView() {
        // Decoding the full-size bitmap runs on the background dispatcher. Setting it on the view
        // happens after that work returns.
        viewLifecycleOwner.launchWhenStarted {
            val bitmap = withContext(DispatcherProvider.background()) {
                getCurrentBitmap()
            }

            binding.cropView.setImageBitmap(bitmap)
            binding.viewBg.visibility = View.VISIBLE

            // fit image
            binding.cropView.setCropType(EPCropType.TYPE_ORIGINAL)
            binding.cropView.applyCropWhenLaidOut()
            // The view model's crop type is set only after the image has been fitted with
            // TYPE_ORIGINAL.
            binding.cropView.setCropType(viewModel.cropType.value)
        }
    }

    private fun setUpPage() {
        // 페이지 메뉴 복원
        viewLifecycleOwner.repeatOnStarted {
            viewModel.pageState.collect { page ->
                showPage(page)
            }
        }
    }

    /**
     * If a decoded bitmap is cached for the current path, the crop uses it; otherwise the
     * processor crops from the path itself. Both calls return an Rx single that await suspends on.
     * runCatching turns any failure into null, including a null bitmap hitting !!, and callers
     * fall back to the uncropped image.
     */
    private suspend fun getCropBitmap(): Bitmap? {
        val currentPath = photoSaveManager.getCurrentPath()
        val cropView = binding.cropView
        return runCatching {
            with(cropView) {
                if (photoSaveManager.hasCachedBitmap(currentPath)) {
                    val bitmap = photoSaveManager.loadBitmap(currentPath, maxSize = Int.MAX_VALUE, keepRatio = true)!!
                    controller.cropFromBitmap(
                        source = bitmap,
                        transM = currentImageMatrix,
                        preTransM = preImageMatrix,
                        rotate = polyAngleX,
                        skew = polyAngleY,
                        bmpSize = getDrawableSize,
                        cropRect = overlayRect
                    )
                } else {
                    controller.cropFromPath(
                        path = currentPath,
                        transM = currentImageMatrix,
                        preTransM = preImageMatrix,
                        rotate = polyAngleX,
                        skew = polyAngleY,
                        bmpSize = getDrawableSize,
                        cropRect = overlayRect
                    )
                }
            }.await()
        }.getOrNull()
    }

    /**
     * Gives the editor a callback that crops whatever path it is handed, using the crop view's
     * current geometry. blockingGet waits on the caller's thread, and the binding is read there,
     * so the view must still exist.
     */
    internal fun createCropCallBack(): CropCallBack {
        return object : CropCallBack {
            override fun apply(path: String): String {
                val bitmap = with(binding.cropView) {
                    controller.cropFromPath(
                        path = path,
                        transM = currentImageMatrix,
                        preTransM = preImageMatrix,
                        rotate = polyAngleX,
                        skew = polyAngleY,
                        bmpSize = getDrawableSize,
                        cropRect = overlayRect
                    ).blockingGet()
                }

                // Writes the cropped bitmap to a PNG temp file named with "crop_mask". The file's
                // absolute path is what the callback returns.
                val cropFile = EditTempFileHelper.getTempFile(EditTempFileHelper.FileExt.PNG, "crop_mask")
                BitmapUtils.saveBitmap(bitmap, cropFile, Bitmap.CompressFormat.PNG)

                return cropFile.absolutePath
            }
        }
    }

    /**
     * Loads the current photo at full size (maxSize Int.MAX_VALUE) and keeps its ratio. The !!
     * throws if loading returns null.
     */
    private fun getCurrentBitmap(): Bitmap {

        val currentPath = photoSaveManager.getCurrentPath()

        return photoSaveManager.loadBitmap(currentPath, maxSize = Int.MAX_VALUE, keepRatio = true)!!
    }

    /**
     * The crop and the save both run in the background while the loading UI is shown. applyFeature
     * runs only after BitmapSaver has stored the crop, or the whole image if the crop returned
     * null.
     */
    private fun confirm() {
        loadingHandler.launchWithLoading {
            withContext(DispatcherProvider.background()) {
                val cropBitmap = getCropBitmap() ?: getCurrentBitmap()
                BitmapSaver.instance.save(cropBitmap)
            }
            applyFeature()
        }
    }

    /**
     * Categories and page collection are set up before the crop view and bar, so the page flow
     * already has its menu collector running when the bar collectors start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpCategory()
        setUpPage()
        setUpCropView()
        setUpAngleView()
    }

    /**
     * Builds the snapshot from the cached original file and the CROP command type, and marks the
     * feature data with the VIP flag. The complete callback exits the feature.
     */
    override suspend fun awaitSnapshotFeature(isVip: Boolean): EPSnapshotViewModel.Info {
        val contentSource = PhotoSourceFactory.fromString(EditPhotoCache.originFile().canonicalPath)
        val type = CommandPushDetailType.CROP
        val feature = NonTemplateOriginFeatureExtraData(type.arg).apply {
            this.isVip = isVip
        }
        return EPSnapshotViewModel.Info(
            feature,
            type,
            createNClickData(),
            contentSource,
            false,
            complete = {
                exitFeature()
            }
        )
    }

    /**
     * The special flag counts only when the crop view can still scale the image.
     */
    override fun getFeatureNClick(): EPNClickEvent =
        EPNClickEvent.Crop(
            viewModel.special.value && binding.cropView.canScaleImage(),
            viewModel.usedRotate.value,
            viewModel.usedSkew.value
        )

    /**
     * The base class reads this flag from the view model's modifiedState.
     */
    override val originalState: StateFlow<Boolean>
        get() = viewModel.modifiedState

    override fun getTransitionViews(): List<View> =
        listOf(binding.containerFeature)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditPhotoToolsCropBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The cache and the image are cleared while the binding is still set. Nulling _binding must
     * come last, because the binding getter throws once it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EditPhotoCache.clear()
        binding.cropView.clearImage()
        _binding = null
    }

    override suspend fun onReadyController() {
        // Resets the preview provider with null as soon as the controller is ready.
        previewProvider.reset(null)
    }

    /**
     * Finds the page whose keyName matches the scheme's pageKey, or CROP if none matches. It waits
     * for READY_CONTROLLER, then selects that tab index and sets the page, so the tab and the view
     * model agree.
     */
    override fun processScheme(schemeData: String) {
        val scheme = SchemeParser(schemeData)
        viewLifecycleOwner.launchWhenStarted {
            val tab = EPCropPage.list.firstOrNull {
                it.keyName == scheme.pageKey
            } ?: EPCropPage.CROP
            val index = EPCropPage.list.indexOf(tab)

            awaitFeatureUntil(EPSchemeMode.READY_CONTROLLER)
            binding.categoryLayout.setSelectedPosition(index)
            viewModel.setPage(tab)
        }
    }

    /**
     * Each angle event re-applies the stored focus to the bar without the level-text popup.
     */
    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            viewModel.angleEvent.collect {
                applyFocus(viewModel.angleFocus.value, false)
            }
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // Every crop type the view model emits is set on the view and applied once it is laid
            // out.
            viewModel.cropType.collect { type ->
                binding.cropView.apply {
                    setCropType(type)
                    applyCropWhenLaidOut()
                }
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            viewModel.flipVertical.collect {
                with(binding.cropView) {
                    // A value the view already shows (the first one, or false after a reset, which
                    // clears the view's flips) leaves the image as it is.
                    if (isFlipVertical() == it) return@collect
                    getBindMatrix().let {
                        // Mirrors left to right: x is scaled by -1 about the drawable's centre.
                        it.postScale(-1f, 1f, getDrawableSize.centerX(), getDrawableSize.centerY())
                        setBindMatrix(it)
                        applyDrawableMatrix()
                    }
                }
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            viewModel.flipHorizontal.collect {
                with(binding.cropView) {
                    if (isFlipHorizontal() == it) return@collect
                    getBindMatrix().let {
                        // Scales y by -1 about the drawable's centre, which mirrors the image top
                        // to bottom. As with the other flip, a value the view already shows is
                        // skipped.
                        it.postScale(1f, -1f, getDrawableSize.centerX(), getDrawableSize.centerY())
                        setBindMatrix(it)
                        applyDrawableMatrix()
                    }
                }
            }
        }

        // Rotation is ignored while the view cannot scale the image. Otherwise the crop type turns
        // CUSTOM before the rotation is applied.
        viewLifecycleOwner.repeatOnStarted {
            viewModel.rotateFlow.collect { rotate ->
                if (binding.cropView.canScaleImage()) {
                    binding.cropView.apply {
                        setCropType(EPCropType.CUSTOM)
                        scale_or_rotate(rotate, false)
                    }
                }
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            // The true flag makes skew_XY skew along the horizontal axis, and the vertical
            // collector below passes false.
            viewModel.horizontalSkewFlow.collect { skew ->
                if (binding.cropView.canScaleImage()) {
                    binding.cropView.apply {
                        setCropType(EPCropType.CUSTOM)
                        skew_XY(skew, true)
                    }
                }
            }
        }

        viewLifecycleOwner.repeatOnStarted {
            viewModel.verticalSkewFlow.collect { skew ->
                if (binding.cropView.canScaleImage()) {
                    binding.cropView.apply {
                        setCropType(EPCropType.CUSTOM)
                        skew_XY(skew, false)
                    }
                }
            }
        }

        // throttleLast passes on at most one event per 200 ms window, the latest one. On the main
        // thread, it updates the special flag and sends isCropEnabled to the reset flow.
        binding.cropView.scaleChangeListener
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .composeObservableObserveOnMain()
                .subscribe {
                    viewLifecycleOwner.launch {
                        viewModel.setSpecial(binding.cropView.scaleOrZoom)
                        viewModel.getResetFlow().emit(binding.cropView.isCropEnabled)
                    }
                }
                .addTo(disposables)

        // Changes to the overlay rectangle feed the same special and reset updates, with the same
        // throttle.
        binding.cropView.overlayRectChangeListener
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .composeObservableObserveOnMain()
                .subscribe {
                    viewLifecycleOwner.launch {
                        viewModel.setSpecial(binding.cropView.scaleOrZoom)
                        viewModel.getResetFlow().emit(binding.cropView.isCropEnabled)
                    }
                }
                .addTo(disposables)

        // The filter works out to modified or page == CROP. On the CROP page, reset is always
        // fully opaque; on ROTATE, it stays at 0.3 until something is modified.
        viewLifecycleOwner.repeatOnStarted {
            combine(
                viewModel.isModified,
                viewModel.pageState
            ) { modified, page -> (modified && page != EPCropPage.CROP) || page == EPCropPage.CROP }.collect { enabled ->
                binding.resetLayout.alpha = if (enabled) 1.0f else 0.3f
            }
        }
    }

    override fun onFeatureStart() {
        binding.btnClose.setOnClick {
            onDismissFeature()
        }

        binding.btnConfirm.setOnClick {
            confirm()
        }

        // An alpha of exactly 1.0 is what marks reset as enabled.
        binding.resetLayout.setOnClick {
            if (binding.resetLayout.alpha == 1.0f) {
                binding.cropView.apply {
                    // Clears the transform and takes the crop type from the ratio. The view model
                    // is reset after that, and the bar is then re-synced with its text shown.
                    resetTransform()
                    setCropTypeFromRatio()
                    applyCropWhenLaidOut()
                }
                viewModel.reset()
                applyFocus(viewModel.angleFocus.value, true)
                // Fits the image again with TYPE_ORIGINAL, then restores the crop type the view
                // model now holds after the reset.
                binding.cropView.apply {
                    setCropType(EPCropType.TYPE_ORIGINAL)
                    applyCropWhenLaidOut()
                    setCropType(viewModel.cropType.value)
                }
                // Dims reset until isModified or the page emits again.
                binding.resetLayout.alpha = 0.3f
            }
        }
    }

    /** Reach the fragment's private members for the collectors and actions beside it. */
    companion object {
        internal fun getViewModelOf(fragment: EPCropFragment): EPCropViewModel = fragment.viewModel

        internal fun attachAngleTo(fragment: EPCropFragment) = fragment.attachAngleListener()

        internal fun attachLevelTo(fragment: EPCropFragment) = fragment.attachLevelListener()

        /**
         * Returns null when the crop fails, in the same way getCropBitmap does.
         */
        internal suspend fun getCropBitmapOf(fragment: EPCropFragment): Bitmap? = fragment.getCropBitmap()

        internal fun applyFocusTo(fragment: EPCropFragment, focus: CropFocus, showLevelText: Boolean = true) =
            fragment.applyFocus(focus, showLevelText)
    }

    /** The view binding for the collectors and actions beside this fragment; valid only while the view exists. */
    internal fun getBindingOf(): FragmentEditPhotoToolsCropBinding = binding


    /**
     * Full-size load of the current photo; it throws if the bitmap cannot be loaded.
     */
    internal fun getCurrentBitmapOf() = getCurrentBitmap()

    /** Shows the menu of the given page, for PageCollector. */
    internal fun onPageChanged(page: EPCropPage) = showPage(page)
}
