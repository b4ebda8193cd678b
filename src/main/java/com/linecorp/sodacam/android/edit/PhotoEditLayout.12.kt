package com.linecorp.sodacam.android.edit

import com.linecorp.sodacam.android.edit.body.ImageBodyBeautyController
import com.linecorp.sodacam.android.kuru.sticker.StickerModel

import unnamed.BodyBeautyCallback
import unnamed.Dismissible
import unnamed.StyleItem

class PhotoEditLayout protected constructor() :
    com.linecorp.sodacam.android.edit.EditLayout(null, null, null, null, null, null, null, null, null) {
    private var stickerModel: StickerModel? = null

    var dslrModeFirst = false

    var shownCustomTooltip = false

    private var showTooltipTask: java.lang.Runnable? = null
    /**
     * 提示布局
     */
    private var hintTextView: android.widget.TextView? = null
    /**
     * 隐藏提示框任务
     */
    private var hideRunnable: java.lang.Runnable? = null
    private var imageEditRenderLayout: com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout? = null
    private var expansionView: com.linecorp.sodacam.android.edit.view.expansion.ExpansionController? = null
    private var beautyTouchBottomView: com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView? = null
    private var beautyBottomView: com.linecorp.sodacam.android.edit.view.EditBeautyBottomView? = null
    private var beautyManualBottomView: com.linecorp.sodacam.android.edit.view.EditBeautyManualBottomView? = null
    private var reshapeBottomView: com.linecorp.sodacam.android.edit.view.EditReshapeBottomView? = null

    private var beauty3DBottomView: com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView? = null

    private var middleFaceBeautyBottomView: com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView? = null
    private var makeUpBottomView: com.linecorp.sodacam.android.edit.view.EditMakeUpBottomView? = null
    private var enhanceBottomView: com.linecorp.sodacam.android.edit.view.EnhanceBottomView? = null
    private var inpaintBottomView: com.linecorp.sodacam.android.edit.view.EditInpaintBottomView? = null

    private var skinToneBottomView: com.linecorp.sodacam.android.edit.view.EditSkinToneBottomView? = null

    private var makeupOptionLayout: com.linecorp.sodacam.android.camera.view.verticallayout.MakeupVerticalOptionLayout? = null
    private var beautyController: com.linecorp.sodacam.android.edit.beauty.BeautyController? = null
    private var aiHairBottomView: com.linecorp.sodacam.android.edit.view.EditAiHairBottomView? = null
    private var dismissible: Dismissible? = null
    private var aiFaceBottomView: com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView? = null
    private var bgExtensionBottomView: com.linecorp.sodacam.android.edit.view.EditBgExtensionBottomView? = null
    private var bodyBeautyBottomView: com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView? = null
    private var bodyBeautyCallback: BodyBeautyCallback? = null
    private var editContainer: android.view.ViewGroup? = null
    private var backPressInProgress = false
    private var ganSkinBottomView: com.linecorp.sodacam.android.edit.view.GanSkinBottomView? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressDig!!.dismiss()
        if (editRenderLayout != null) editRenderLayout!!.release()
        if (makeupOptionLayout != null) makeupOptionLayout!!.release()
        compositeDisposable.dispose()
        val makeUpBottomView = makeUpBottomView
        makeUpBottomView?.release()
        val beautyBottomView = beautyBottomView
        beautyBottomView?.release()
        val reshapeBottomView = reshapeBottomView
        reshapeBottomView?.release()
        val beauty3DBottomView = beauty3DBottomView
        beauty3DBottomView?.release()
        val middleFaceBeautyBottomView = middleFaceBeautyBottomView
        middleFaceBeautyBottomView?.release()
        val ganSkinBottomView = ganSkinBottomView
        ganSkinBottomView?.release()
        enhanceViewModel.release()
        val bodyBeautyBottomView = bodyBeautyBottomView
        bodyBeautyBottomView?.release()

        galleryController.getMakeupViewModel().setRequestListener(null)
        // Loaded and pending gallery items are cleared so nothing from this layout is held after
        // it leaves the window.
        galleryController.getLoadedItems().clear()
        galleryController.getPendingItems().clear()
        vipContentBridge.release()
        val beautyController = beautyController
        // Both the beauty controller and the gallery get the same track id, -100, on detach.
        beautyController?.setTrackId(-100)
        setGalleryTrackId(-100)
    }

    /**
     * 展示当前美妆或者美颜的power值
     * @param trackId
     * @param selectedMakeup
     * @param content
     */
    fun setMakeupPowerValue(
        trackId: Int,
        selectedMakeup: com.fendezo.common.beauty.domain.model.Makeup,
        content: com.fendezo.common.beauty.domain.model.Content
    ) {
        // With no content the seek bar group is hidden but still takes space. Otherwise it is
        // shown and reset before its default value is set.
        if (content.isNone()) powerSeekBarGroup!!.visibility =
            android.view.View.INVISIBLE else {
            showPowerSeekBar(false)
            sodaPowerSeekBar.reset()
        }
        if (!content.isNone()) { //默认power
            val position = galleryController.getMakeupViewModel().getDefaultPower(content)
            sodaPowerSeekBar.setDefaultValue(position)
        }
        // The power is looked up and emitted even when the content is none, so listeners always
        // get a value for this track.
        val power = galleryController.getMakeupViewModel().getPower(
            trackId,
            selectedMakeup,
            content
        )
        galleryController.getMakeupViewModel().onChangedPower.onNext(power)
    }

    private var beautySwitch: androidx.appcompat.widget.SwitchCompat? = null
    fun setSwitchChecked(beautyEffectOn: Boolean) {
        if (beautySwitch != null) {
            beautySwitch!!.isChecked = beautyEffectOn
        }
        if (beautySwitch != null) {
            // Skips the toggle animation so a state set from code shows at once.
            beautySwitch!!.jumpDrawablesToCurrentState()
        }
    }

    fun setSwitchOnCheckedListener(listener: android.widget.CompoundButton.OnCheckedChangeListener) {
        if (beautySwitch != null) {
            beautySwitch!!.setOnCheckedChangeListener(listener)
        }
    }

    /**
     * Returns true when the press is consumed. Progress dialog, loading view and a pending press
     * block it outright. After that, the first visible panel in the order below is closed. The
     * method returns false only after finishEdit() runs, when no panel was open and confirmExit()
     * did not take the press.
     */
    override fun handleBackPress(): Boolean {
        return if (progressDig!!.isShowing()) {
            true
        } else if (loadingView?.getVisibility() == VISIBLE) {
            true
        } else if (backPressInProgress) {
            true
        } else {
            // Set before any panel is closed, so repeated presses are swallowed while a close is
            // pending. This method clears it only on the preset-fragment path and when no panel is
            // open. Every other branch returns true with it still set.
            backPressInProgress = true
            if (remoteAsyncProgressHandler.isRunning()) {
                cancelRemoteProgress()
                return true
            }
            if (dslrControllerView.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            }
            if (editFilterBottomView.getVisibility() == VISIBLE) {
                if (powerSeekBarGroup != null) {
                    // INVISIBLE keeps the seek bar's space in the layout, unlike GONE.
                    powerSeekBarGroup!!.visibility = INVISIBLE
                }
                resetEditMode()
                return true
            }
            if (makeUpBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            }
            if (beautyBottomView!!.getVisibility() == VISIBLE) {
                // Closing is posted to the render layout rather than done inline. The same is done
                // for the 3D and reshape panels below.
                postToRenderLayout(Runnable { refreshEditRender(this) })
                return true
            }
            if (beautyManualBottomView!!.getVisibility() == VISIBLE) {
                if (dismissible != null) {
                    dismissible!!.dismiss()
                }
                resetEditMode()
                return true
            }
            if (beauty3DBottomView!!.getVisibility() == VISIBLE || middleFaceBeautyBottomView!!.getVisibility() == VISIBLE) {
                postToRenderLayout(Runnable { hideSeekBarAndReset(this) })
                return true
            } else if (reshapeBottomView!!.getVisibility() == VISIBLE) {
                // While the preset management fragment is shown, back closes only that fragment
                // and leaves the reshape panel open. The flag is cleared here so the next press
                // can close the panel.
                if ((getContext() as androidx.fragment.app.FragmentActivity).getSupportFragmentManager()
                        .findFragmentByTag(com.linecorp.sodacam.android.edit.view.ReshapePresetManagementFragment.Companion.getFragmentTag()) != null
                ) {
                    (galleryController
                            .getFaceBeautyViewModel() as com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel).showPresetManagementEvent
                        .onNext(false)
                    backPressInProgress = false
                    return true
                }
                postToRenderLayout(Runnable { hidePowerSeekBarGroup(this) })
                return true
            } else if (beautyTouchBottomView!!.getVisibility() == VISIBLE) {
                updateWhenRendered()
                return true
            } else if (editStyleBottomView.getVisibility() == VISIBLE) {
                clearRenderAndReset()
                return true
            } else if (ganSkinBottomView!!.getVisibility() == VISIBLE) {
                resetEditState()
                return true
            } else if (enhanceBottomView != null && enhanceBottomView!!.getVisibility() == VISIBLE) {
                enhanceViewModel.cancel()
                if (imageEditRenderLayout != null) imageEditRenderLayout!!.resetPreview()
                resetEditMode()
                return true
            } else if (inpaintBottomView != null && inpaintBottomView!!.getVisibility() == VISIBLE) {
                unsupportedOperation()
                resetEditMode()
                return true
            } else if (aiHairBottomView != null && aiHairBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            } else if (aiFaceBottomView != null && aiFaceBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            } else if (skinToneBottomView != null && skinToneBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            } else if (bodyBeautyBottomView != null && bodyBeautyBottomView!!.getVisibility() == VISIBLE) {
                // Body-beauty state is reset, and listeners are told with null, before the edit
                // mode is reset.
                ImageBodyBeautyController.reset()
                bodyBeautyCallback!!.onChanged(null)
                resetEditMode()
                return true
            } else if (bgExtensionBottomView != null && bgExtensionBottomView!!.getVisibility() == VISIBLE) {
                if (expansionView != null) {
                    expansionView!!.cancel()
                }
                resetEditMode()
                return true
            }
            backPressInProgress = false
            if (confirmExit()) {
                return true
            }
            finishEdit()
            false
        }
    }

    override fun isEditBlocked(): Boolean {
        return false
    }

    /**
     * 应用素材
     *
     * @param styleItem     素材
     * @param isNotSameItem 是否是同一个素材
     * @param fromUser      是否用户选择的
     * @param afterRunnable 在素材应用完成后执行
     */
    override fun onStyleItemSelected(
        styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean,
        fromUser: Boolean, afterRunnable: Runnable?
    ) {
        // Only a user choice drops the sticker model. A selection made from code keeps it.
        if (fromUser) {
            stickerModel = null
        }
        // Cancels any pending show and hide of the tooltip, then runs the hide task at once so the
        // tooltip is gone before the new item is applied.
        hintTextView!!.removeCallbacks(showTooltipTask)
        hintTextView!!.removeCallbacks(hideRunnable)
        hideRunnable!!.run()
        sodaPowerSeekBar.setOffsetType(com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar.OffsetType.DEFAULT)
        // Compare is enabled only for a real item that is not a scheme.
        if (editRenderLayout != null) editRenderLayout!!.setCompareEnabled(
            !styleItem.isNone() && !scheme
        )
        // The VIP tooltip is hidden for non-VIP items. For VIP items it is left as it is.
        if (!styleItem.isVip()) {
            vipTooltipLayer.setVisible(false)
        }
        applyStyleItem(styleItem, isNotSameItem, scheme, fromUser, afterRunnable)
    }
}
