package com.linecorp.sodacam.android.edit

import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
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
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EditSkinToneBottomView
import com.linecorp.sodacam.android.edit.view.EnhanceBottomView
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import unnamed.DisposableUtils
import unnamed.FilterModelRepository
import unnamed.FilterPowerCalculator
import unnamed.FilterSettings
import unnamed.ResourceDimens
import unnamed.SchemeUtils
import unnamed.StyleItem
import unnamed.StyleStickerItem
import unnamed.ViewAnimationChain
import unnamed.kb2
import unnamed.ni
import unnamed.si0

class PhotoEditLayout : EditLayout {

  private var stickerModel: StickerModel? = null

  private lateinit var pinchImageView: PinchImageView

  private var isReady = false

  private var isBusy = false

  private lateinit var editModeSubject: si0<Boolean>

  private var beautyTouchBottomView: EditBeautyTouchBottomView? = null

  private var beautyBottomView: EditBeautyBottomView? = null

  private var beautyManualBottomView: EditBeautyManualBottomView? = null

  private var reshapeBottomView: EditReshapeBottomView? = null

  private var beauty3DBottomView: Edit3DBeautyBottomView? = null

  private var beauty3DActive = false

  private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null

  private var makeUpBottomView: EditMakeUpBottomView? = null

  private var enhanceBottomView: EnhanceBottomView? = null

  private var inpaintBottomView: EditInpaintBottomView? = null

  private var skinToneBottomView: EditSkinToneBottomView? = null

  private lateinit var loadCompleteSubject: si0<Boolean>

  private var aiHairBottomView: EditAiHairBottomView? = null

  private var aiFaceBottomView: EditAiFaceBottomView? = null

  private var bgExtensionBottomView: EditBgExtensionBottomView? = null

  private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null

  private var circleImageView: ImageView? = null

  private var brushImageView: ImageView? = null

  private var guideImageView: ImageView? = null

  private var iconImageView: ImageView? = null

  private var powerSeekBar: SodaPowerSeekBar? = null

  private var ganSkinBottomView: GanSkinBottomView? = null

  private var photoUri: Uri? = null

  private lateinit var editMode: EditModeType

  private var overlayView: View? = null

  private var titleTextView: TextView? = null

  private var descriptionTextView: TextView? = null

  private fun subscribeBgSegmentation() {
    // The mode switches to DSLR_EFFECT before the segmentation model loads. Each load result then
    // opens or closes DSLR mode through onBottomLayerChanged.
    applyEditMode2(EditModeType.DSLR_EFFECT)
    val rx = sensetimeModelLoaderUiHandler
        .load(ContentModel.SENSE_BGSEG_HIGH, ResourceDimens.getDimenPx(R.dimen.edit_bottom_menu_height))
        .D(ni.c())
        .M(kb2 { b -> onBottomLayerChanged(this@PhotoEditLayout, b) }, kb2 { e -> onStyleLoadError(this@PhotoEditLayout, e) })
    // The subscription is added to compositeDisposable so it is disposed together with the
    // layout's other subscriptions.
    DisposableUtils.addTo(rx, compositeDisposable)
  }

  private fun applyScheme() {
    // Returns before anything is parsed if the render layout does not exist yet.
    if (editRenderLayout == null) {
      return
    }

    val scheme = model.scheme

    val styleId = SchemeUtils.getStyleId(scheme)
    val filterId = SchemeUtils.getFilterId(scheme)
    val styleIndex = SchemeUtils.getStyleIndex(scheme)
    val filterIndex = SchemeUtils.getFilterIndex(scheme)
    val reshapeKey = SchemeUtils.getReshapeKey(scheme)
    val makeupId = SchemeUtils.getMakeupId(scheme)
    val makeupTone = SchemeUtils.getMakeupTone(scheme)
    val beautyKey = SchemeUtils.getBeautyKey(scheme)
    val type = SchemeUtils.getEditType(scheme, false)
    val aiArg1 = SchemeUtils.getAiFirstArg(scheme)
    val aiArg2 = SchemeUtils.getAiSecondArg(scheme)
    val skinToneArg = SchemeUtils.getSkinToneSequence(scheme)
    val bgExtensionArg = SchemeUtils.getBgExtensionKey(scheme)
    val inpaintArg = SchemeUtils.getInpaintKey(scheme)

    // Any non-default edit type hides the pinch view before the mode is prepared.
    if (type != EditModeType.DEFAULT) {
      pinchImageView.visibility = View.GONE
    }

    prepareEditMode(type)

    if (styleIndex != 0L) {
      editStyleBottomView.selectStyleById(styleIndex)
    }

    if (filterIndex != 0L) {
      editFilterBottomView.selectFilterById(filterIndex,true)
    }

    when {
      // Style takes precedence over filter. When both ids are set, only the style is applied here.
      // A zero id counts as absent.
      styleId != 0L -> {
        val styleItem = editStyleBottomView.findStyle(styleId, styleIndex)
        if (styleItem != null) {
          // A loaded style is applied directly with NATURAL quality at its index 0 power. An
          // unloaded one is handed to applyStyle instead.
          if (styleItem.isLoaded) {
            styleItem.effect.applyQuality(QualityMode.NATURAL, styleItem.effect.getPower(0))
            editStyleBottomView.styleModel = styleItem
            editStyleBottomView.markStyleSelected(styleItem)
            applyStyleItem2(styleItem, true, true, false) { postStyleApply(type, this@PhotoEditLayout, styleItem) }
          } else {
            editStyleBottomView.applyStyle(styleItem, false, true)
          }
          editRenderLayout!!.refresh()
        } else {
          // Without a matching item, the progress dialog and click blocker must still be
          // dismissed, or the screen stays blocked.
          progressDig!!.hide()
          preventClickView.visibility = View.GONE
        }
      }
      filterId != 0L -> {
        val filterModel = FilterModelRepository.Lookup.find(filterId.toInt(), filterIndex)
        if (filterModel != null) {
          // In FILTER mode the filter is shown in the list. Other modes apply it in the background
          // with a computed power and hide the power seek bar.
          if (type == EditModeType.FILTER) {
            editFilterBottomView.showFilterModel(filterModel)
          } else {
            editFilterBottomView.selectedFilterListModel = filterModel

            val filterPowerCalculator = FilterPowerCalculator(false)
            val isAutoPower = FilterSettings.get().isAutoPower
            // A null auto power setting is treated as enabled.
            val power = filterPowerCalculator.calculatePower(filterModel, isAutoPower ?: true, QualityMode.NATURAL)
            editFilterBottomView.filterPower = power
            applyFilterModel(filterModel, false) { scheduleRenderSetup(this@PhotoEditLayout) }
            // INVISIBLE keeps the seek bar's layout space, so the surrounding layout does not
            // shift.
            powerSeekBarGroup!!.visibility = View.INVISIBLE
          }
          editRenderLayout!!.refresh()
        } else {
          progressDig!!.hide()
          preventClickView.visibility = View.GONE
        }
      }
      else -> {
        progressDig!!.hide()
        preventClickView.visibility = View.GONE
      }
    }

    // Makeup is applied for any edit type, unlike the beauty key below, which is routed by type.
    if (makeupId.isNotEmpty()) {
      makeUpBottomView!!.applyScheme(makeupId, makeupTone)
    }

    if (beautyKey.isNotEmpty()) {
      when(type){
        EditModeType.BEAUTY -> beautyBottomView!!.applyBeautyScheme(beautyKey)
        EditModeType.RESHAPE -> reshapeBottomView!!.applyReshapeScheme(beautyKey)
        EditModeType.THREE_D_BEAUTY -> beauty3DBottomView!!.applyThreeDScheme(beautyKey)
        EditModeType.MIDDLE_FACE_BEAUTY -> middleFaceBeautyBottomView!!.selectBeautyByKeyName(beautyKey)
        EditModeType.BEAUTY_MANUAL -> throw NullPointerException()
        else -> {}
      }
    }

    // The reshape mode key is used only when the scheme type is RESHAPE.
    if (reshapeKey.isNotEmpty() && type == EditModeType.RESHAPE) {
      reshapeBottomView?.applyReshapeMode(reshapeKey)
    }

    // These checks read the editMode field, not the type parsed from the scheme above.
    if (editMode == EditModeType.AI_HAIR) {
      aiHairBottomView?.processScheme(aiArg1, aiArg2)
    }

    if (editMode == EditModeType.SKIN_TONE && skinToneArg.isNotEmpty()) {
      throw NullPointerException()
    }

    if (editMode == EditModeType.AI_FACE) {
      aiFaceBottomView?.processScheme(aiArg1, aiArg2)
    }

    if (editMode == EditModeType.BODY_BEAUTY) {
      // The body beauty key is read from the scheme only in BODY_BEAUTY mode.
      val bodyBeautyArg = SchemeUtils.getBodyBeautyKey(scheme)
      if (bodyBeautyArg.isNotEmpty()) {
        bodyBeautyBottomView?.applyBodyBeautyScheme(bodyBeautyArg)
      }
    }

    if (editMode == EditModeType.BG_EXTENSION && bgExtensionArg.isNotEmpty()) {
      bgExtensionBottomView?.selectTypeByNClick(bgExtensionArg)
    }

    if (editMode == EditModeType.INPAINT && inpaintArg.isNotEmpty()) {
      inpaintBottomView?.selectInpaintType(inpaintArg)
    }

  }

  private fun applyStyleItemBeauty(styleItem: StyleStickerItem?) {
    // Callers must pass a non-null item, because it is dereferenced with !!.
    val sticker = styleItem!!.sticker
    // Lens beauty comes from the sticker only when it has one. Otherwise the gallery's own
    // controllers are restored.
    if (sticker != null && sticker.hasLensBeauty) {
      setLensBeauty(sticker.beautyConfig)
    } else {
      restoreGalleryControllers()
    }
    editRenderLayout?.setRenderOptions(EditRenderView.RenderOptions(true))
  }

  private fun updateCompareIcon(editModeType: EditModeType, bottomHeight: Int? = null) {
    val compareIcon = compareIcon
    if (model.isInEditMode && editModeType != EditModeType.AI_HAIR && editModeType != EditModeType.DSLR_EFFECT
        && editModeType != EditModeType.BEAUTY_TOUCH && editModeType != EditModeType.GAN_SKIN && editModeType != EditModeType.ENHANCE
        && editModeType != EditModeType.SKIN_TONE && editModeType != EditModeType.BEAUTY_MANUAL && editModeType != EditModeType.BG_EXTENSION) {
      throw NullPointerException()
    }
    // Reaching this line always hides the compare icon.
    compareIcon.visibility = View.GONE
    // The bottom height changes only when a value is passed.
    bottomHeight?.let { updateBottomHeight(it) }
  }

  companion object {
    /**
     * Picks the bottom view for the mode and sets the tooltip list type. Modes without a view
     * return before any animation or render setting is changed.
     */
    private fun onEditModeAnimated(editModeType: EditModeType, editLayout: PhotoEditLayout, rect: Rect) {
      val view: FrameLayout? = when (editModeType) {
        EditModeType.AI_HAIR -> editLayout.aiHairBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.AIHAIR) }
        EditModeType.AI_FACE -> editLayout.aiFaceBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.AIFACE) }
        EditModeType.DSLR_EFFECT -> editLayout.dslrControllerView.apply {
          editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.ETC)
          // DSLR and beauty touch modes clear the render layout on entry.
          editLayout.clearEditRenderLayout2()
        }
        EditModeType.SKIN_TONE -> editLayout.skinToneBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.SKIN_TONE) }
        EditModeType.BODY_BEAUTY -> editLayout.bodyBeautyBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.BODY_BEAUTY) }
        EditModeType.BG_EXTENSION -> editLayout.bgExtensionBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.BG_EXTENSION) }
        EditModeType.ENHANCE -> editLayout.enhanceBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.ENHANCE) }
        EditModeType.GAN_SKIN -> editLayout.ganSkinBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.GAN_SKIN) }
        EditModeType.BEAUTY_TOUCH -> editLayout.beautyTouchBottomView.apply {
          editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.BEAUTY_TOUCH)
          editLayout.clearEditRenderLayout2()
        }
        EditModeType.BEAUTY -> editLayout.beautyBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.BEAUTY_SKIN) }
        EditModeType.BEAUTY_MANUAL -> editLayout.beautyManualBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.BEAUTY_MANUAL) }
        EditModeType.RESHAPE -> editLayout.reshapeBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.BEAUTY) }
        EditModeType.MAKEUP -> editLayout.makeUpBottomView.apply {
          editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.MAKEUP)
          editLayout.galleryController.makeupEnteredSubject().onNext(true)
        }
        EditModeType.THREE_D_BEAUTY -> editLayout.beauty3DBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.THREE_D_BEAUTY) }
        EditModeType.MIDDLE_FACE_BEAUTY -> editLayout.middleFaceBeautyBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.MIDDLE_FACE_BEAUTY) }
        EditModeType.STYLE -> editLayout.editStyleBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.STYLE) }
        EditModeType.FILTER -> editLayout.editFilterBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.FILTER) }
        EditModeType.INPAINT -> editLayout.inpaintBottomView.apply { editLayout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.INPAINT) }
        else -> null
      }
      // apply on a null bottom view still runs its block, so the tooltip list type is updated even
      // when this returns before animating.
      if (view == null) {
        return
      }

      // update compare icon
      editLayout.updateCompareIcon(editModeType)

      // chain animation
      ViewAnimationChain()
          .slideIn(editLayout.topEditView)
          .slideOut(view)
          .slideIn(editLayout.galleryTopView)
          .start(EditModeAnimatorListener(editLayout, editModeType))

      editLayout.editRenderLayout?.apply {
        // Double tap is turned off for every mode that reaches this point.
        doubleTapSupported = false

        if (editModeType == EditModeType.BEAUTY_TOUCH) {
          // Only beauty touch raises the zoom limit, to 32x.
          maxScale = 32f
        }

        if (editModeType == EditModeType.DSLR_EFFECT) {
          setDslrMode(true)
        }
      }
    }

    /**
     * A true result starts DSLR mode only while the bottom layer is closed and the DSLR controller
     * is visible. A false result always exits DSLR mode.
     */
    private fun onBottomLayerChanged(editLayout: PhotoEditLayout, b: Boolean) {
      if (b) {
        if (!editLayout.bottomLayer.isOpened() && editLayout.dslrControllerView.visibility == View.VISIBLE) {
          editLayout.startDslrMode()
        }
      } else {
        editLayout.exitDslrMode()
      }
    }

    private fun onLoadComplete(editLayout: PhotoEditLayout, loaded: Boolean) {
      // The loaded flag is ignored, so true is emitted on every call.
      editLayout.loadCompleteSubject.onNext(true)
    }

    private fun onEditRenderReady(renderLayout: EditRenderLayout, layout: PhotoEditLayout) {
      renderLayout.editViewRenderMediator = GalleryMediaInfoProvider(layout)
      // The scheme is applied at most once per layout, because beauty3DActive is set right after.
      // Later render-ready calls fall through to the plain switchEditMode branch.
      if (layout.model.isEventCameraScheme && !layout.beauty3DActive) {
        layout.applyScheme()
        layout.beauty3DActive = true
      } else if (SchemeUtils.isPreviewScheme(layout.model.scheme) && !layout.beauty3DActive) {
        layout.progressDig!!.hide()
        layout.preventClickView.visibility = View.GONE
        if (layout.editMode.enableInPhoto) {
          // In a preview scheme, applyScheme runs only after the mode switch completes, so the
          // bottom views it drives are already prepared.
          layout.switchEditMode(layout.editMode, Runnable { applySchemeCallback(layout) })
        } else {
          // A mode that is not enabled in photos falls back to DEFAULT, and its scheme arguments
          // are never applied.
          layout.editMode = EditModeType.DEFAULT
          layout.vipTooltipLayer.updateListType(VipTooltipLayer.ListType.ETC)
        }
        layout.beauty3DActive = true
      } else {
        layout.progressDig!!.hide()
        layout.preventClickView.visibility = View.GONE
        layout.switchEditMode(layout.editMode)
      }
      layout.ganSkinBottomView!!.refreshIfVisible()
      // The pinch view is hidden only when the rendered state reports exactly true.
      if (layout.renderedState().j() == true) {
        layout.pinchImageView.visibility = View.GONE
      }
    }

    private fun postStyleApply(type: EditModeType, layout: PhotoEditLayout, styleItem: StyleItem) {
      // STYLE mode skips the follow-up step. Other modes post it to the render layout's queue so
      // it runs after the current UI work.
      if (type == EditModeType.STYLE) {
        return
      }
      layout.editRenderLayout!!.post(Runnable { applyStyleResult(layout, styleItem) })
    }

    private fun applySchemeCallback(layout: PhotoEditLayout) {
      layout.applyScheme()
    }
  }

}
