package com.linecorp.sodacam.android.edit

import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryMiddleFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.beauty.FaceGuideView
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyManualBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditMakeUpBottomView
import com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionPanel
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import unnamed.BeautyObserver
import unnamed.BodyBeautyCallback
import unnamed.Analytics
import unnamed.ConfirmInfo
import unnamed.DisposableUtils
import unnamed.EditModeSubject
import unnamed.ResourceUtils
import unnamed.RunnableHelper
import unnamed.SchemeUtils
import unnamed.StyleItem
import unnamed.SingleUtils
import unnamed.StorageUtils
import unnamed.AnimationConfig
import java.util.ArrayList

/**
 * Photo edit screen: sets up the image render layout, applies styles and beauty panels,
 * dispatches touches to the renderer and saves the edited photo.
 */
class PhotoEditLayout : EditLayout {
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var pendingRunnable: Runnable? = null
    private var expansionView: ExpansionPanel? = null
    private var beautyBottomView: EditBeautyBottomView? = null
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var ganSkinBottomView: GanSkinBottomView? = null
    private var makeUpBottomView: EditMakeUpBottomView? = null
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null

    private var previewImage: ImageView? = null
    private var compareImageView: ImageView? = null
    private var beautyController: BeautyEffectController? = null
    private var bodyBeautyCallback: BodyBeautyCallback? = null
    private var editModeSubject: EditModeSubject? = null
    private var photoUri: Uri? = null
    private var editMode: EditModeType
    private var aiHairViewModelLazy: BeautyObserver? = null
    private var stickerModel: StickerModel? = null
    private var tooltipTextView: TextView? = null
    private var imageMatrix = Matrix()
    private var afterStyleRunnable: Runnable? = null
    private var beautyRunnable: Runnable? = null
    private var inpaintCircleView: ImageView? = null
    private var editContainer: ViewGroup? = null
    private var frameContainer: FrameLayout? = null
    private var pinchImageView: PinchImageView
    private var beautyTouchActive = false
    private var beauty3DActive = false
    private var bgExpansionActive = false
    private var isFilterApplying = false
    private var filterNameShown = false
    private var shownCustomTooltip = false
    private fun setupRenderLayout() {
        val context = getContext()
        val renderLayout = ImageEditRenderLayout(context)
        renderLayout.setUniDistortionV3(editMode.useUniDistortionV3)
        renderLayout.setFaceGuideListener(object : FaceGuideView.FaceGuideListener {
            override fun onFaceGuideChanged(index: Int) {
                // Moves the face-guide update onto the main thread, where view state is touched.
                RunnableHelper.runOnMainThread(Runnable { updateFaceGuideState(this@PhotoEditLayout, index) })
            }

            override fun onFaceFocused(index: Int) {
                val layout = imageEditRenderLayout
                if (layout != null) {
                    val bundle = layout.getFaceGuideResult(index)
                    val viewController = renderLayout.getFaceGuideViewController()
                    viewController?.onFaceGuideResult(bundle)
                }
            }

            override fun onFaceSelected(index: Int, isSelected: Boolean) {
                // When the render layout is not set yet, -100 is passed instead of a face-guide
                // result.
                val value = imageEditRenderLayout?.getFaceGuideResult(index) ?: -100
                val viewController = renderLayout.getFaceGuideViewController()
                viewController?.setSelectedFace(value)
                skinToneController
                if (isSelected) {
                    // 3D beauty logs "distortion3d" rather than the mode's own itemCode.
                    val itemCode = if (editMode === EditModeType.THREE_D_BEAUTY) "distortion3d" else editMode.itemCode
                    Analytics.logEditAction("edit", itemCode, "selectFace")
                    imageEditRenderLayout?.alignFaceGuide(index)
                }
            }

            override fun onFaceTouched(index: Int, isFaceGuideSelected: Boolean) {}

            private fun updateFaceGuideState(layout: PhotoEditLayout, index: Int) {
                // A null value passes this check; only an explicit false skips the update.
                if (layout.getFaceGuideModel().getValue() != false) {
                    if (index >= 2) {
                        if (makeUpBottomView?.getVisibility() == 0) {
                            placeholderModel
                        } else {
                            placeholderModel
                        }
                    } else if (index == 0) {
                        placeholderModel
                    } else {
                        placeholderModel
                    }
                    reshapeBottomView?.setFaceGuideIndex(index)
                }
            }
        })
        renderLayout.setMatrixChangedListener { pinchZoomController -> onMatrixChanged(this, pinchZoomController) }
        appKuruTouchMediator.init({ motionEvent -> this@PhotoEditLayout.dispatchKuruTouch(motionEvent) }, renderLayout)
        imageEditRenderLayout = renderLayout
        pinchImageView.setOnPinchListener { imageView -> onPinchMatrixChanged(this@PhotoEditLayout, imageView) }
        editRenderLayout = imageEditRenderLayout
        setupEditRenderListeners()
        val viewController = imageEditRenderLayout?.getFaceGuideViewController()
        if (viewController != null) {
            val rx = viewController.observeTrackId().subscribe { faceIndex ->
                onTrackIdChanged(this@PhotoEditLayout, viewController, faceIndex)
            }
            // Tied to the layout's composite disposable, so the track-id subscription ends along
            // with the others.
            DisposableUtils.addTo(rx, getCompositeDisposable())
        }
        beautyController = viewController
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Keeps the render view above the bottom margin reserved by EditLayout.
        layoutParams.bottomMargin = EditLayout.getRenderBottomMargin()
        if (frameContainer != null) {
            frameContainer!!.addView(editRenderLayout, layoutParams)
        }
        editRenderLayout!!.setEditRenderViewCallback(object : EditRenderView.RenderCallback {
            override fun onRenderInfoChanged(renderInfo: EditRenderView.RenderInfo?) {
                // A null renderInfo counts as not selected for every view model refreshed below.
                val sharpenSelected = renderInfo != null && renderInfo.isSelected()
                galleryController.faceBeautyViewModel.refresh(sharpenSelected)
                galleryController.faceSkinViewModel.refresh(sharpenSelected)
                galleryController.faceShapeViewModel.refresh(sharpenSelected)
                galleryController.beauty3DViewModel.refresh(sharpenSelected)
                galleryController.middleFaceBeautyViewModel.refresh(sharpenSelected)
            }

            override fun onRenderRequested() {
                editRenderLayout?.refreshRender()
            }

            override fun onRenderStarted() {}
            override fun onFirstFrameRendered() {
                editRenderLayout?.let { renderLayout ->
                    renderLayout.post {
                        if (!isViewReady) {
                            val beautyTouchView = beautyTouchBottomView
                            val shouldShowPlaceholder = !bottomLayer.isExpanded() &&
                                    beautyTouchView != null &&
                                    beautyTouchView.visibility == View.VISIBLE
                            // The pinch image is hidden once the first rendered frame is ready to
                            // replace it.
                            pinchImageView.setVisibility(View.GONE)
                            if (shouldShowPlaceholder) {
                                val touchView = beautyTouchBottomView
                                if (touchView != null && touchView.visibility == View.VISIBLE) {
                                    placeholderModel
                                }
                            }
                        }
                    }
                }
            }
        })
        initListeners()
    }

    private fun animateGalleryOffset(slideUp: Boolean) {
        if (slideUp) {
            // Slides the pinch view up by the gallery top height; false returns it to 0.
            pinchImageView.animate()
                    .setDuration(AnimationConfig.duration())
                    .translationY(-ResourceUtils.getDimension(R.dimen.gallery_top_height))
        } else {
            pinchImageView.animate()
                    .setDuration(AnimationConfig.duration())
                    .translationY(0F)
        }
    }

    private fun applyStyleItem(styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean, fromUser: Boolean, afterRunnable: Runnable?) {
        // Runs pendingRunnable on the main thread before the new style is applied.
        RunnableHelper.runOnMainThread(pendingRunnable)
        // The original item clears the style and returns early. It skips the seek bar refresh and
        // leaves shownCustomTooltip as it was.
        if (styleItem.isOriginal()) {
            galleryController.makeUpViewModel.refresh()
            updateStyleName(styleItem)
            showStyleNameAnimation()
            restoreGalleryControllers()
            imageEditRenderLayout?.clearStyle()
            return
        }
        shownCustomTooltip = false
        if (isNotSameItem) {
            updateStyleSeekBarLabels()
            if (editRenderLayout != null) {
                isFilterApplying = true
                // The callback applies the style's beauty and then afterRunnable. afterRunnable
                // never runs when the item is the same as the current one or editRenderLayout is
                // null.
                editRenderLayout!!.setStyle(styleItem.style) { onStyleApplied(this@PhotoEditLayout, styleItem, afterRunnable) }
            }
            // The tooltip flag is set only for user picks outside a scheme, and only when the
            // display name is non-empty.
            if (!scheme && fromUser) {
                val label = styleItem.style.getDisplayName(true)
                if (label != null && label.isNotEmpty()) {
                    shownCustomTooltip = true
                }
                editRenderLayout!!.showStyleInfo(styleItem.style)
            }
        }
        // Scheme-driven styles skip the name label, seek bar refresh and name animation.
        // selectStyleItem runs in both cases.
        if (!scheme) {
            updateStyleName(styleItem)
        }
        selectStyleItem(styleItem.style)
        if (!scheme) {
            sodaPowerSeekBar.refreshProgress()
            if (isNotSameItem) {
                showStyleNameAnimation()
            }
        }
    }

    private fun onMatrixChanged(layout: PhotoEditLayout, pinchZoomController: PinchZoomController) {
        // One Matrix is reused for every event. It is reset before being filled so no earlier
        // values remain.
        imageMatrix.reset()
        pinchZoomController.getMatrix(imageMatrix)
        pinchImageView.setDisplayMatrix(imageMatrix, -1L)

        // update glass
        val bounds = RectF(pinchZoomController.getDisplayRect())
        val glassController = glassController
        if (glassController != null) {
            glassController.updateDisplayRect(pinchZoomController.mapRect(bounds))
        }
    }

    /**
     * Reverse sync: the pinch view's matrix is pushed to the renderer, then a render is requested.
     */
    private fun onPinchMatrixChanged(layout: PhotoEditLayout, pinchImageView: PinchImageView) {
        layout.imageMatrix.reset()
        pinchImageView.copyDisplayMatrix(layout.imageMatrix)
        layout.imageEditRenderLayout?.applyMatrix(layout.imageMatrix)
        layout.getEditRenderLayout()?.refreshRender()
    }

    private fun bindViewModels() {
        val makeupViewModel: GalleryMakeUpViewModel = getGalleryController().makeUpViewModel
        makeupViewModel.setRequestListener(object : MakeupViewModel.OnRequestRenderListener {
            override fun onChangedMakeupParam() {
                if (getEditRenderLayout() != null) {
                    getEditRenderLayout()!!.requestRender()
                }
            }
        })
        // Stays null unless the scheme is editable.
        val schemeEditMode: EditModeType? = if (isSchemeEditable()) SchemeUtils.toEditMode(getModel().getScheme(), false) else null
        // These bottom views must exist before binding; a null one throws. Only
        // bodyBeautyBottomView is optional.
        makeUpBottomView!!.setMakeUpViewModel(makeupViewModel)
        // The casts throw ClassCastException if the controller holds a different view model type.
        beautyBottomView!!.setBeautyViewModel(getGalleryController().faceSkinViewModel as GalleryFaceSkinViewModel)
        beautyManualBottomView!!.setBeautyViewModel(getGalleryController().manualBeautyViewModel)
        beauty3DBottomView!!.setBeautyViewModel(getGalleryController().beauty3DViewModel as Gallery3DBeautyViewModel)
        middleFaceBeautyBottomView!!.setBeautyViewModel(getGalleryController().middleFaceBeautyViewModel as GalleryMiddleFaceBeautyViewModel, schemeEditMode)
        reshapeBottomView!!.setBeautyViewModel(getGalleryController().faceBeautyViewModel as GalleryFaceBeautyViewModel, getGalleryController().faceShapeViewModel)
        ganSkinBottomView!!.setGanSkinViewModel(getGalleryController().ganSkinViewModel)
        val bodyBeautyBottomView = bodyBeautyBottomView
        bodyBeautyBottomView?.setViewModel(bodyBeautyViewModel)
    }

    private fun updateWhenRendered() {
        // Does nothing until the render layout exists.
        if (editRenderLayout == null) {
            return
        }
        resetEditMode()
    }

    private fun onStyleApplied(layout: PhotoEditLayout, styleItem: StyleItem, runnable: Runnable?) {
        layout.applyStyleItemBeauty(styleItem.style)
        if (runnable != null) {
            runnable.run()
        }
    }

    private fun dispatchKuruTouch(motionEvent: MotionEvent): Boolean {
        // Any missing link in the chain returns false, so the touch is treated as not consumed.
        val layout = imageEditRenderLayout ?: return false
        val renderView = layout.getRenderView() ?: return false
        val renderer = renderView.getEditRenderer() ?: return false
        return renderer.onTouchEvent(motionEvent)
    }

    private fun resetSeekBarOffset() {
        // DEFAULT is set first, so every mode other than 3D beauty ends with the default offset.
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (beautyBottomView!!.isThreeDBeautyMode()) {
            val beautyItem: Beauty = getGalleryController().beauty3DViewModel.getSelectedItem()
            sodaPowerSeekBar.setVisibility(View.VISIBLE)
            // Full-duplex items switch the seek bar to a centered offset.
            if (beautyItem.getFullDuplex()) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
        }
    }

    private fun resetEditState() {
        // The GAN skin state, VIP flag and edit mode are cleared before the render itself is
        // reset.
        getGalleryController().ganSkinViewModel.reset()
        getVipContentViewModel().setVipItemApplied(false)
        resetEditMode()
        imageEditRenderLayout?.resetRender()
    }

    private fun saveEditedPhoto(scheme: Boolean, confirmInfo: ConfirmInfo): Boolean {
        // Once a save has started, filterNameShown is set below, so every later call returns false
        // without saving again.
        if (filterNameShown) {
            return false
        }
        val context = getContext()
        // The storage check comes before the paywall, so a missing-storage alert is shown without
        // asking for payment.
        if (StorageUtils.isNoStorage(context, photoUri)) {
            showAlertDialog(R.string.common_alert_nostorage, false, null)
            return false
        }
        if (getVipContentViewModel().isVipLocked()) {
            val viewModel = getVipContentViewModel()
            // Requires the view's context to be a FragmentActivity; otherwise the cast throws.
            val activity = getContext() as FragmentActivity
            val e = confirmInfo.vipItems
            // A true result means the paywall took over and this save is abandoned.
            if (viewModel.checkPaywall(activity, e, editMediaType = VipTooltipLayer.EditMediaType.PHOTO)) {
                return false
            }
        }
        val selectedEditMode = confirmInfo.editModeCode
        // Empty tags are dropped. An analyticsTag of "" logs just "MT:photo", and "abc" logs
        // "abc,MT:photo".
        val items = listOf<String>(confirmInfo.editParam.analyticsTag, "MT:photo")
        val tags = ArrayList<String>()
        for (item in items) {
            if (item.isNotEmpty()) {
                tags.add(item)
            }
        }
        Analytics.logEditDone("edit", selectedEditMode, "done", tags.joinToString(","))
        // Set before the asynchronous bitmap work starts, so a repeat tap while it runs is
        // rejected by the check at the top.
        filterNameShown = true
        val digProvider = progressDig
        digProvider?.show(ProgressDig.Mode.EDIT)
        val rx = DisposableUtils.ioSchedule(SingleUtils.fromResult(confirmInfo.bitmapSource.createBitmap(confirmInfo.editParam))).subscribe(
            { bitmap -> onCaptureFinished(this@PhotoEditLayout, scheme, bitmap) },
            { e -> onEditError(this@PhotoEditLayout, scheme, e) }
        )
        DisposableUtils.addTo(rx, getCompositeDisposable())
        // True means the save was started, not that it finished. The result arrives later through
        // onCaptureFinished or onEditError.
        return true
    }
}
