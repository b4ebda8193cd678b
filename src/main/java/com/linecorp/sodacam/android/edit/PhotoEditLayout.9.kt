package com.linecorp.sodacam.android.edit

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.linecorp.sodacam.android.beauty.UgcBeautyManager
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView
import com.linecorp.sodacam.android.edit.view.EditAiHairBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyManualBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.EditBgExtensionBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditInpaintBottomView
import com.linecorp.sodacam.android.edit.view.EditMakeUpBottomView
import com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EditSkinToneBottomView
import com.linecorp.sodacam.android.edit.view.EnhanceBottomView
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import unnamed.EditTab
import unnamed.EditTabTracker
import unnamed.RunnableHelper
import unnamed.StateSubject
import unnamed.StyleItem

/**
 * Photo edit screen that switches between edit modes. Each mode has its own bottom panel, and
 * every panel, view and controller field stays null until it is assigned.
 */
class PhotoEditLayout : EditLayout {
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var beautyController: BeautyEffectController? = null
    private var editMode: EditModeType? = null
    private var editModeSubject: StateSubject? = null
    private var makeUpBottomView: EditMakeUpBottomView? = null
    private var beautyBottomView: EditBeautyBottomView? = null
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null
    private var ganSkinBottomView: GanSkinBottomView? = null
    private var inpaintBottomView: EditInpaintBottomView? = null
    private var enhanceBottomView: EnhanceBottomView? = null
    private var skinToneBottomView: EditSkinToneBottomView? = null
    private var aiHairBottomView: EditAiHairBottomView? = null
    private var aiFaceBottomView: EditAiFaceBottomView? = null
    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null
    private var bgExtensionBottomView: EditBgExtensionBottomView? = null
    private var beautyTouchBrushIcon: ImageView? = null
    private var compareImageView: ImageView? = null
    private var inpaintCircleView: ImageView? = null
    private var beautyManualCircleView: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var beautyManualPowerSeekBar: SodaPowerSeekBar? = null
    private var bottomPanel: View? = null

    /**
     * The view is sized to the diameter and the glass gets the radius itself. The radius is
     * truncated before doubling, so 12.7 gives a 24 by 24 view and a glass radius of 12.7.
     */
    private fun setBeautyManualCircleSize(radius: Float) {
        val layoutParams = beautyManualCircleView!!.layoutParams
        layoutParams.height = radius.toInt() * 2
        layoutParams.width = radius.toInt() * 2
        glassController?.setRadius(radius)
    }

    /**
     * Stored powers are fractions and the seek bar takes percent, so 0.456 becomes 45.6 and is
     * rounded to 46.
     */
    private fun setBeautyManualPowerValue(beauty: Beauty) {
        val beautyPowers = galleryController.beautyPowers
        val power = beautyPowers.getPower(beauty)
        beautyManualPowerSeekBar?.setEffectiveProgress(Math.round(power * 100))
    }

    private fun setBeautyTouchBrushSize(brushSize: Float) {
        if (editRenderLayout != null) {
            editRenderLayout!!.setDistortionRestoreStrength(0.3f)
            editRenderLayout!!.renderView.editRenderer.release()
            throw NullPointerException()
        }
        val layoutParams = beautyTouchBrushIcon!!.layoutParams as ViewGroup.MarginLayoutParams
        throw NullPointerException()
    }

    private fun setBeautyTouchCompareIconEnabled(b: Boolean) {
        setViewEnabled(compareImageView, b)
    }

    /**
     * editModeSubject must be set before this is called. Subscribers are notified before
     * model.inEditMode changes.
     */
    private fun setEditMode(b: Boolean) {
        editModeSubject!!.onNext(b)
        model.inEditMode = b
    }

    /**
     * Unlike the manual circle, the argument is treated as the diameter here. For example, 40.6
     * gives a 40 by 40 view and a glass radius of 20.3.
     */
    private fun setInpaintCircleSize(radius: Float) {
        val layoutParams = inpaintCircleView!!.layoutParams
        layoutParams.height = radius.toInt()
        layoutParams.width = radius.toInt()
        glassController?.setRadius(radius / 2)
    }

    /**
     * Copies the config's face shape and beauty powers into temporary gallery values. Beauties
     * missing from the returned maps keep their current temporary power.
     */
    private fun setLensBeauty(config: BeautyConfig) {
        val manager = UgcBeautyManager()

        // set face shape
        val faceShapePair = manager.getFaceShape(
            galleryController.beautySource.faceShapeSource.faceShapeList,
            config
        )
        // If no face shape matches the config, the NATURAL default is used with power 0.
        if (faceShapePair != null) {
            val faceShape = faceShapePair.first
            galleryController.faceShapeGallery.setTempFaceShapeAndPower(faceShape, faceShapePair.second)
        } else {
            val defaultFaceShape =
                galleryController.faceShapeGallery.getDefaultItem(QualityMode.NATURAL)
            galleryController.faceShapeGallery.setTempFaceShapeAndPower(defaultFaceShape, 0f)
        }

        // set beauty
        var beautyEntry: Map.Entry<Beauty, Float>?
        val beauties =
            manager.getBeautyParams(galleryController.beautyGallery.beautyList, config).entries.iterator()
        while (beauties.hasNext()) {
            beautyEntry = beauties.next()
            val key = beautyEntry.key
            galleryController.beautyGallery.setTempBeautyPower(key, beautyEntry.value)
        }

        // set beauty manual
        val beautyManuals =
            manager.getBeautyParams(galleryController.beautyManualGallery.beautyList, config).entries.iterator()
        while (beautyManuals.hasNext()) {
            beautyEntry = beautyManuals.next()
            val key = beautyEntry.key
            galleryController.beautyManualGallery.setTempBeautyPower(key, beautyEntry.value)
        }
    }

    private fun setTouchEventListener(b: Boolean) {
        editRenderLayout?.setTouchEventListener(EditRenderTouchListener(b, this))
    }

    /**
     * A null mode falls back to DEFAULT.
     */
    private fun setBeautyEditMode(editModeType: EditModeType?) {
        beautyController?.setMode(editModeType ?: EditModeType.DEFAULT)
    }

    /**
     * The runnable runs right away for every mode except AI_HAIR, which hands it to
     * waitForSenseTimeModel instead. Any mode other than DEFAULT also reports entry through
     * editModeEnteredSubject.
     */
    private fun switchEditMode(editModeType: EditModeType, runnable: Runnable?) {
        if (editModeType != EditModeType.DEFAULT) {
            editModeEnteredSubject().onNext(true)
        }
        if (editModeType != EditModeType.AI_HAIR) {
            runnable?.run()
        }
        // Each branch runs its setup only when its panel is not already visible, so choosing the
        // current mode again does not repeat the setup. A null panel counts as not visible. STYLE
        // and FILTER record their own tabs, and every other mode records BEAUTY.
        when (editModeType) {
            EditModeType.BEAUTY ->           // 전체 보정
                if (beautyBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    beautyFaceModeSetup()
                }
            EditModeType.BEAUTY_MANUAL ->           // 부분 보정
                if (beautyManualBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    startBeautyManualMode()
                }
            EditModeType.STYLE ->           // 스타일
                if (editStyleBottomView.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.STYLE)
                    setupStyleListener()
                }
            EditModeType.FILTER ->           // 필터
                if (editFilterBottomView.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.FILTER)
                    showFilterEditMode()
                }
            EditModeType.MAKEUP ->           // 메이크업
                if (makeUpBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showMakeupPanel()
                }
            EditModeType.GAN_SKIN ->
                if (ganSkinBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showGanSkinMode()
                }
            EditModeType.INPAINT ->           // AI 지우개
                if (inpaintBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showInpaintMode()
                }
            EditModeType.BEAUTY_TOUCH ->
                if (beautyTouchBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    disableRenderTouch()
                }
            EditModeType.THREE_D_BEAUTY ->
                if (beauty3DBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    start3DBeautyMode()
                }
            EditModeType.MIDDLE_FACE_BEAUTY ->
                if (middleFaceBeautyBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    startMiddleFaceBeautyMode()
                }
            // applyEditMode runs before the model wait starts. The deferred runnable goes to
            // waitForSenseTimeModel, not to the early call above.
            EditModeType.AI_HAIR ->           // AI 헤어 스타일링
                if (aiHairBottomView?.visibility != View.VISIBLE) {
                    applyEditMode(EditModeType.AI_HAIR)
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    waitForSenseTimeModel(runnable)
                }
            EditModeType.AI_FACE ->           // AI 얼굴
                if (aiFaceBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showAiFace()
                }
            EditModeType.SKIN_TONE ->           // 피부톤
                if (skinToneBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showSkinTone()
                }
            EditModeType.RESHAPE ->           // 리쉐이프
                if (reshapeBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showReshapePanel()
                }
            EditModeType.BODY_BEAUTY ->           // 체형 보정
                if (bodyBeautyBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    loadBodyBeautyModel()
                }
            EditModeType.BG_EXTENSION ->           // 배경 확장
                if (bgExtensionBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    startBgExtensionMode()
                }
            EditModeType.DSLR_EFFECT ->
                if (dslrControllerView.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    subscribeBgSegmentation()
                }
            EditModeType.ENHANCE ->
                if (enhanceBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    applyEditMode(EditModeType.ENHANCE)
                    initEnhanceController()
                }
            else -> {}
        }
        // The field is set only after the branch setup, so setup code still sees the previous mode
        // here. It is set even when no branch matched or the panel was already visible.
        editMode = editModeType
        // The distortion flag follows the new mode and is applied only when the image render
        // layout exists.
        if (imageEditRenderLayout != null) {
            imageEditRenderLayout!!.setUniDistortionV3(editModeType.useUniDistortionV3)
        }
    }

    private fun clearEditRenderLayout() {
        editRenderLayout
        throw NullPointerException()
    }

    /**
     * This is a no-op when there is no render layout.
     */
    private fun releaseRenderLayout() {
        if (editRenderLayout != null) {
            editRenderLayout!!.release()
        }
    }

    private fun updateStyleSeekBarLabels() {
        val styleItem: StyleItem = editStyleBottomView.selectedStyleItem
        val sticker: SodaSticker? = styleItem.sticker
        val styleSticker: SodaSticker? = styleItem.content.sticker
        val hasSliderSetting = styleSticker != null && styleSticker.hasSliderSetting()
        // A UGC_POST sticker needs a single slider plus either a UGC filter or a slider setting.
        // Other content needs a single slider and a slider setting.
        if (styleItem.contentType == SodaStickerContentType.UGC_POST) {
            if (sticker != null && sticker.showOnlyOneSlider()) {
                setSeekBarEnabled(sticker.hasUgcFilter() || hasSliderSetting)
            } else {
                setSeekBarEnabled(false)
            }
        } else if (sticker != null && sticker.showOnlyOneSlider() && hasSliderSetting) {
            setSeekBarEnabled(true)
        } else {
            setSeekBarEnabled(false)
        }
        seekBarLeft!!.setText(R.string.camera_slide_filter)
        seekBarRight!!.setText(R.string.camera_slide_makeup)

        val (leftLabel, leftEnabled) = styleItem.leftLabel()
        seekBarLeft!!.text = leftLabel
        if (leftEnabled) {
            setSeekBarEnabled(true)
        }

        val (rightLabel, rightEnabled) = styleItem.rightLabel()
        seekBarRight!!.text = rightLabel
        if (rightEnabled) {
            setSeekBarEnabled(false)
        }
    }

    /**
     * All six galleries get the same track id, so each one reads and writes values for the same
     * tracked face.
     */
    private fun setGalleryTrackId(trackId: Int) {
        galleryController.beautyGallery.setCurrentTrackId(trackId)
        galleryController.beautyManualGallery.setCurrentTrackId(trackId)
        galleryController.faceShapeGallery.setCurrentTrackId(trackId)
        galleryController.reshapeGallery.setCurrentTrackId(trackId)
        galleryController.makeupGallery.setCurrentTrackId(trackId)
        galleryController.skinToneGallery.setCurrentTrackId(trackId)
    }

    /**
     * Helpers that take the layout explicitly so callers outside the instance can reach its
     * private state.
     */
    companion object {
        /**
         * Once the style is applied, the progress dialog and the click blocker are removed. The
         * render layout then switches to double-tap only, with other interaction turned off.
         */
        private fun applyStyleResult(layout: PhotoEditLayout, styleItem: StyleItem) {
            layout.applyStyleEffect(true)
            layout.progressDig!!.hide()
            layout.preventClickView.visibility = View.GONE
            layout.editRenderLayout!!.setContent(styleItem.content)
            layout.editRenderLayout!!.setDoubleTapSupported(true)
            layout.editRenderLayout!!.setInteractive(false)
        }

        /**
         * Posting to the render layout defers finishRenderSetup until the view's queue runs it on
         * the UI thread, after the current work finishes.
         */
        private fun scheduleRenderSetup(layout: PhotoEditLayout) {
            layout.editRenderLayout!!.post(Runnable { finishRenderSetup(layout) })
        }

        private fun acceptValue(block: (Any?) -> Unit, value: Any?) {
            block.invoke(value)
        }

        /**
         * The controller is refreshed before it becomes visible, so it first appears with current
         * values.
         */
        private fun showDslrController(layout: PhotoEditLayout) {
            layout.progressDig!!.hide()
            layout.dslrControllerView.refresh()
            layout.dslrControllerView.visibility = View.VISIBLE
        }

        fun callUpdateWhenRendered(layout: PhotoEditLayout) {
            layout.updateWhenRendered()
        }

        fun callAlignGanSkinView(layout: PhotoEditLayout) {
            layout.alignGanSkinView()
        }

        /**
         * The error is not inspected; the preview is refreshed whatever the failure.
         */
        private fun onStyleLoadError(layout: PhotoEditLayout, error: Throwable) {
            layout.updatePreview()
        }

        /**
         * Same end state as applyStyleResult but for a filter, and no content is set.
         */
        private fun finishRenderSetup(layout: PhotoEditLayout) {
            layout.applyFilterEffect(true)
            layout.progressDig!!.hide()
            layout.preventClickView.visibility = View.GONE
            layout.editRenderLayout!!.setDoubleTapSupported(true)
            layout.editRenderLayout!!.setInteractive(false)
        }

        /**
         * The controller is shown through RunnableHelper instead of being called directly.
         */
        private fun scheduleDslrShow(layout: PhotoEditLayout) {
            RunnableHelper.schedule(Runnable { showDslrController(layout) })
        }

        fun callAlignInpaintCircleView(layout: PhotoEditLayout) {
            layout.alignInpaintCircleView()
        }

        fun showFilterList(
            layout: PhotoEditLayout,
            model: SodaFilterListModel,
            showFilterName: Boolean,
            afterRunnable: Runnable?
        ) {
            layout.applyFilterModel(model, showFilterName, afterRunnable)
        }

        fun callResetEditState(layout: PhotoEditLayout) {
            layout.resetEditState()
        }

        fun callResetEditMode(layout: PhotoEditLayout) {
            layout.resetEditMode()
        }
    }
}
