package com.linecorp.sodacam.android.edit

import android.graphics.Matrix
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.beautytouch.BeautyTouchController
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyManualBottomView
import com.linecorp.sodacam.android.edit.view.EditMakeUpBottomView
import com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.renderer.Renderer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import unnamed.DisposableUtils
import unnamed.EnhanceRenderController
import unnamed.ResourceDimens
import unnamed.RunnableHelper
import unnamed.ni

class PhotoEditLayout(mode: EditMode) : EditLayout(mode) {

    private var stickerModel: StickerModel? = null
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var enhanceRenderController: EnhanceRenderController? = null

    private var beautyBottomView: EditBeautyBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var pendingRunnable: Runnable? = null
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null
    private var makeUpBottomView: EditMakeUpBottomView? = null
    private var isFilterApplying: Boolean = false
    private var aiFaceActive: Boolean = false
    private var compareImageView: ImageView? = null

    private var inpaintCircleView: ImageView? = null

    private var bottomPanelContainer: ViewGroup? = null
    private var beautyManualCircleView: ImageView? = null

    private var ganSkinBottomView: GanSkinBottomView? = null

    private var photoUri: Uri? = null
    private var tooltipCard: CardView? = null
    private var imageMatrix: Matrix? = null
    private var faceGuideShown = false
    private var controlContainer: ViewGroup? = null

    private fun setVisibleBeautySeekBar(selectedItem: Beauty) {
        // DEFAULT is set first so an item that is not fullDuplex never keeps the CENTER offset
        // left by an earlier selection.
        val type = SodaPowerSeekBar.OffsetType.DEFAULT
        sodaPowerSeekBar.setOffsetType(type)

        // Throws if beautyBottomView is null; the seek bar and control container are only changed
        // while that panel is active.
        if (beautyBottomView!!.isActive()) {
            val model: FaceBeautyViewModel = galleryController.faceBeautyViewModel()
            // Switch items show the control container instead of the seek bar. NONE and one-touch
            // items hide both.
            if (model.isSwitchItem(selectedItem)) {
                powerSeekBarGroup?.visibility = View.GONE
                setControlContainerVisible(true)
            } else if (selectedItem == Beauty.NONE || model.isOneTouchItem(selectedItem)) {
                powerSeekBarGroup?.visibility = View.GONE
                setControlContainerVisible(false)
            } else {
                powerSeekBarGroup?.visibility = View.VISIBLE
                setControlContainerVisible(false)
                if (selectedItem.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(type)
                }
                // Refresh after setting the offset so the bar redraws with the new offset type.
                sodaPowerSeekBar.refresh()
            }
        }
    }

    private var beautySwitch: SwitchCompat? = null
    private var isStateChanged: Boolean = false

    private fun setupMakeUpSubscriptions() {
        val model: GalleryMakeUpViewModel = galleryController.makeUpViewModel()
        // Subscriptions are added to compositeDisposable so they are disposed together with it.
        compositeDisposable.b(
            run {
                val powerStream =
                    model.onDataInitialized.flatMap { model.onChangedPower }
                // Power is scaled by 100 and rounded, e.g. 0.375 becomes 38.
                powerStream.subscribe { power: Float ->
                    sodaPowerSeekBar.setEffectiveProgress(Math.round(power * 100.0f))
                }
            }
        )
        compositeDisposable.b(
            run {
                val contentStream =
                    model.onDataInitialized.flatMap { model.onSelectedMakeupContent }
                contentStream.subscribe { content ->
                    onMakeupContentSelected(model, this, content)
                }
            }
        )
    }

    private fun resetRenderLayoutView() {
        editRenderLayout?.resetRenderView()
    }

    /**
     * Panels are checked in a fixed order, and only the first visible one is applied.
     */
    private fun applyTrackSelection(trackId: Int) {
        if (reshapeBottomView?.visibility == View.VISIBLE) {
            val selectedItem = galleryController.faceShapeViewModel().selectedItem
            // Falls back to the NATURAL default when this track has no face shape selected.
            selectedItem.onNext(
                galleryController.faceShapeViewModel().getSelectedFaceShape(trackId)
                    ?: galleryController.faceShapeViewModel().getDefaultItem(QualityMode.NATURAL)
            )
            applyBeautyWithOption(
                trackId,
                galleryController.reshapeViewModel().selectedItem
            )
            return
        }
        if (beautyBottomView?.visibility == View.VISIBLE) {
            applyBeautyChange(trackId, galleryController.faceBeautyViewModel().selectedItem)
            return
        }
        if (beauty3DBottomView?.visibility == View.VISIBLE) {
            applyBeautyFromGallery(trackId, galleryController.beauty3DViewModel().selectedItem)
            return
        }
        if (middleFaceBeautyBottomView?.visibility == View.VISIBLE) {
            applyBeautyEffect(trackId, galleryController.middleFaceBeautyViewModel().selectedItem)
            return
        }
        if (makeUpBottomView?.visibility == View.VISIBLE) {
            // Returns without change when no makeup or no content for it is selected.
            val selectedMakeup = galleryController.makeUpViewModel().selectedMakeup ?: return
            val selectedContent =
                galleryController.makeUpViewModel().getSelectedMakeupContent(selectedMakeup) ?: return
            setMakeupPowerValue(trackId, selectedMakeup, selectedContent)
        }
    }

    private fun initEnhanceController() {
        enhanceViewModel.initEnhance()
        // The controller is created once, and only when the render view already has an
        // editRenderer; otherwise it stays null.
        if (enhanceRenderController == null) {
            val editRenderer = imageEditRenderLayout?.getRenderView()?.editRenderer
            if (editRenderer != null) {
                enhanceRenderController = EnhanceRenderController(editRenderer)
            }
        }
        if (enhanceRenderController != null) {
            imageEditRenderLayout?.setEnhanceCenterViewController()
            throw NullPointerException()
        }
    }

    private fun alignGanSkinView() {
        // Margins are zeroed so the view sits flush against the end and bottom of its container.
        val param = beautyManualCircleView!!.layoutParams as ViewGroup.MarginLayoutParams
        param.marginStart = 0
        param.topMargin = 0
        val set = ConstraintSet()
        // The cast requires bottomPanelContainer to be a ConstraintLayout.
        val layout = bottomPanelContainer as ConstraintLayout

        // Cloning first keeps the layout's other constraints; only END and BOTTOM are replaced.
        // Target id 0 is ConstraintSet.PARENT_ID.
        set.clone(layout)
        set.connect(beautyManualCircleView!!.id, ConstraintSet.END, 0, ConstraintSet.END)
        set.connect(beautyManualCircleView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        set.applyTo(layout)
    }

    private fun alignInpaintCircleView() {
        val param = inpaintCircleView!!.layoutParams as ViewGroup.MarginLayoutParams
        param.marginStart = 0
        param.topMargin = 0
        val set = ConstraintSet()
        val layout = root.findViewById<ConstraintLayout>(R.id.inpaint_center_layout)
        set.clone(layout)
        set.connect(R.id.inpaint_circle, ConstraintSet.END, 0, ConstraintSet.END)
        set.connect(R.id.inpaint_circle, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        set.applyTo(layout)
    }

    private fun showFilterMode() {
        setTouchEventListener(true)
        updatePowerSeekBar(true)
        applyEditMode(EditModeType.FILTER)
    }

    private fun showGanSkinMode() {
        // Does nothing if the GAN skin panel was never created.
        if (ganSkinBottomView == null) return

        imageEditRenderLayout?.setGanSkin()
        applyEditMode(EditModeType.GAN_SKIN)

        // Posted so bottomLayer updates after the render layout's pending layout pass.
        editRenderLayout?.post {
            bottomLayer.updateLayout()
        }

        galleryController.editViewModel().onGanSkinEntered().onNext(true)
        // INVISIBLE keeps the group's size in layout, unlike GONE, so the layout listener below
        // receives real bounds.
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        powerSeekBarGroup!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int, i8: Int,
            ) {
                val location = IntArray(2)
                powerSeekBarGroup!!.getLocationOnScreen(location)
                // Runs only for the first layout pass.
                powerSeekBarGroup!!.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Skin flags are cleared before one requestRender, so a single redraw shows them all off.
     */
    private fun resetAllEditModes() {
        editRenderLayout?.let {
            it.getRenderView()?.renderer?.let { renderer: Renderer ->
                renderer.renderParam?.skinTextureOn = false
                renderer.renderParam?.oilRemoverOn = false
                renderer.renderParam?.skinToneupOn = false
                renderer.renderParam?.editSkinOn = false
                renderer.renderParam?.bodyBeautifyOn = false
                renderer.requestRender()
            }
        }
        editRenderLayout?.setBokehMode(false)
        makeUpBottomView?.reset()
        beautyBottomView?.reset()
        beautyManualBottomView?.reset()
        reshapeBottomView?.reset()
        beauty3DBottomView?.reset()
        middleFaceBeautyBottomView?.reset()
        editStyleBottomView.reset()
        imageEditRenderLayout?.resetEditState()
        imageEditRenderLayout?.resetOverlay()
        imageEditRenderLayout?.clearRender()
        // The image filter goes back to ORIGINAL_FILTER.
        imageEditRenderLayout?.setLutFilterModel(SodaFilterListModel.ORIGINAL_FILTER.lutFilterModel)
        editFilterBottomView.reset()
        val state = BeautyTouchController.BeautyTouchState.START
        throw NullPointerException()
    }

    private fun showInpaintMode() {
        applyEditMode(EditModeType.INPAINT)

        // Model loading is sized by the bottom menu height. Success goes to handleExitCallback and
        // failure to onErrorDismiss.
        val observable = sensetimeModelLoaderUiHandler
            .loadModels(
                InpaintSupportChecker.getModelType(),
                ResourceDimens.getDimension(R.dimen.edit_bottom_menu_height),
            )
            .D(ni.c())
        // Adding the subscription to compositeDisposable cancels loading when that container is
        // disposed.
        DisposableUtils.addTo(
            observable.M(
                { loaded -> handleExitCallback(this, loaded) },
                { error -> onErrorDismiss(this, error) },
            ),
            compositeDisposable,
        )
    }

    private fun applyDownloadingSelection(
        sodaFilterListModel: SodaFilterListModel?,
        showFilterName: Boolean,
        afterRunnable: Runnable?,
    ) {
        // A null model throws here, and a model with id -1 is ignored.
        if (sodaFilterListModel!!.id == -1) return
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        // Failures in populate or setPower are only logged. The filter is still applied in
        // whatever state it has.
        try {
            sodaFilterListModel.populate()
            sodaFilterListModel.setPower(editFilterBottomView.initFilterPower)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        // Cancels any earlier deferred action so it cannot run after this selection.
        RunnableHelper.cancel(pendingRunnable)
        // Beauty view models are restored before the new LUT is set.
        restoreGalleryControllers()
        editRenderLayout?.setLutFilterModel(sodaFilterListModel.lutFilterModel, afterRunnable)

        applyFilterPowerSeekBar(sodaFilterListModel.lutFilterModel)
        sodaPowerSeekBar.refresh()
        updatePowerSeekBar(false)
        if (showFilterName) {
            animateFilterSwipe(true)
        }
        // The VIP tooltip is hidden only for non-VIP filters; for VIP content it stays as it was.
        if (!sodaFilterListModel.isVipContent) {
            vipTooltipLayer.showTooltip(false)
        }
    }

    private fun restoreGalleryControllers() {
        galleryController.faceShapeViewModel().restore()
        galleryController.reshapeViewModel().restore()
        galleryController.faceBeautyViewModel().restore()
        galleryController.beauty3DViewModel().restore()
        galleryController.middleFaceBeautyViewModel().restore()
    }

}
