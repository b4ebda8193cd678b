package com.linecorp.sodacam.android.edit

import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.util.Pair
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel
import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.beauty.FaceGuideView
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.enhance.EnhanceViewModel
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.soda.android.R
import unnamed.ColorResolver
import unnamed.EditLayoutHelper
import unnamed.EditStateHandler
import unnamed.RunnableHelper
import unnamed.StateSubject
import unnamed.TouchListener

class PhotoEditLayout : EditLayout() {

    private var previewWidth = 0
    private var pendingTrackId = 0
    private var stickerModel: StickerModel? = null
    private var dslrModeFirst = true
    private var isSwipeLeft = false
    private var layoutHelper: EditLayoutHelper? = null
    private var pendingPair: Pair<*, *>? = null
    private val editStateSubject: StateSubject
    private var beautyController: BeautyEffectController? = null
    private var containerLayout: ViewGroup? = null
    private val enhanceViewModelLazy: Lazy<EnhanceViewModel>
    private val aiHairViewModelLazy: Lazy<AiHairViewModel>
    private val aiFaceViewModelLazy: Lazy<AiFaceViewModel>
    private val bodyBeautyViewModelLazy: Lazy<EditBodyBeautyListViewModel>
    private var stateHandler: EditStateHandler? = null
    private var previewImage: ImageView? = null
    private var styleTitleLayout: View? = null
    private var styleTitleText: TextView? = null
    private var styleDescriptionText: TextView? = null
    private var styleCardView: CardView? = null
    private var faceGuideShown = false
    private var hintTextView: TextView? = null

    /**
     * The view model is created on first access through its Lazy, not when the layout is
     * constructed.
     */
    private val aiFaceViewModel: AiFaceViewModel
        get() = aiFaceViewModelLazy.value

    private val aiHairViewModel: AiHairViewModel
        get() = aiHairViewModelLazy.value

    private val bodyBeautyViewModel: EditBodyBeautyListViewModel
        get() = bodyBeautyViewModelLazy.value

    private val enhanceViewModel: EnhanceViewModel
        get() = enhanceViewModelLazy.value

    private fun hidePowerSeekBarGroup() {
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        resetEditMode()
    }

    private fun showStyleTitle() {
        styleCardView!!.visibility = View.GONE
        val selectedStyleItem = editStyleBottomView.selectedStyleItem
        styleTitleText!!.text = selectedStyleItem.displayName()
        styleTitleText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
        styleDescriptionText!!.text = selectedStyleItem.description()
        styleTitleLayout!!.visibility = View.GONE
        // The layout ends INVISIBLE rather than GONE, so it keeps its space while the swipe
        // animation runs.
        styleTitleLayout!!.visibility = View.INVISIBLE
        val animationRes = if (isSwipeLeft) R.anim.swipe_left_filter else R.anim.swipe_right_filter
        styleTitleLayout!!.startAnimation(AnimationUtils.loadAnimation(context, animationRes))
    }

    private fun onBodyBeautyChanged(b: Boolean) {
        if (b) {
            applyBodyBeautyProgress(bodyBeautyViewModel.selectedType())
            showPowerSeekBar(true)
            throw NullPointerException()
        }
        hideBottomViews()
    }

    private fun applyFilterPowerSeekBar(lutFilterModel: LutFilterModel) {
        // Stored power is a fraction and the seek bar is in percent, so 0.75 becomes 75.
        val progress: Int = Math.round(editFilterBottomView.initFilterPower * 100.0f)
        // The default value is set and laid out before the progress, so the progress is applied
        // against the new default.
        sodaPowerSeekBar.setDefaultValue(lutFilterModel.getDefaultFilterPower(lutFilterModel.frontInGallery))
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.setEffectiveProgress(progress)
    }

    private fun setEffectPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("EFFECT", power)
        // The seek bar value is stored even when no render layout exists yet; only the render
        // update is skipped.
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleEffectPower(power)
        }
    }

    private fun setupEditRenderListeners() {
        val editRenderLayout = editRenderLayout
        if (editRenderLayout != null) {
            // Every layout change is forwarded, so the render layout can adapt to its new bounds.
            editRenderLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                editRenderLayout.onLayoutChanged()
            }
            editRenderLayout.setFaceDetectionListener { faceDataList ->
                RunnableHelper.runOnUiThread {
                    editRenderLayout.setFaceData(faceDataList)
                    // An empty list still reaches setFaceData, but galleryController is not
                    // notified and the track id is left unchanged.
                    if (faceDataList.isNotEmpty()) {
                        // Only the first face decides validity. If it is valid, every valid face
                        // is counted, so three faces with one invalid past index 0 report 2.
                        if (!faceDataList[0].isValid) {
                            galleryController.onInvalidFaceDetected()
                        } else {
                            galleryController.onValidFacesDetected(faceDataList.count { it.isValid })
                        }
                        if (!faceGuideShown) {
                            // -100 is passed in and then compared against, so only another result
                            // sets faceGuideShown. Until then, every detection pass retries and
                            // resets the track id.
                            val trackId: Int = FaceGuideView.findTrackId(faceDataList, -100)
                            beautyController?.setTrackId(trackId)
                            setGalleryTrackId(trackId)
                            if (trackId != -100) {
                                faceGuideShown = true
                            }
                        }
                    }
                }
            }
            editRenderLayout.setSurfaceCallback(galleryController) {
                val layoutContext: Context = context
                val onLoadCompleteCallback: (Boolean) -> Unit = { isLoaded -> onLoadComplete(isLoaded) }
                throw NullPointerException()
            }
            editRenderLayout.setFirstRenderListener { onEditRenderReady(editRenderLayout) }
            editRenderLayout.setBokehListener { scheduleDslrShow() }
            editRenderLayout.setStickerRendererListener(object : StickerRenderer.Listener {
                override fun loadJson(sticker: StickerModel?) {
                    RunnableHelper.runOnUiThread {
                        // A repeat load of the current sticker is ignored, so its tooltip is not
                        // shown again.
                        if (!model.isEventCameraScheme && sticker != stickerModel) {
                            // Pending tooltip and hide callbacks are dropped before hiding, so one
                            // scheduled earlier cannot reappear over the new state.
                            hintTextView!!.removeCallbacks(tooltipRunnable)
                            hintTextView!!.removeCallbacks(hideRunnable)
                            hideRunnable.run()
                            if (editStateSubject.currentValue() == true) {
                                if (editStyleBottomView.selectedStyleItem.hasUnusableAsset()) {
                                    showTooltip(
                                        ColorResolver.getString(R.string.alert_style_asset_cant_use),
                                        3000L
                                    )
                                }
                                if (!shownCustomTooltip) {
                                    // Returning here exits the whole runnable, so setStickerModel
                                    // is skipped. A sticker without touch is then not remembered
                                    // as the current one.
                                    if (sticker == null || sticker.downloadedSticker == null) {
                                        return@runOnUiThread
                                    }
                                    val downloadedSticker = sticker.downloadedSticker!!
                                    if (!downloadedSticker.hasTouch()) {
                                        return@runOnUiThread
                                    }
                                    showTooltip(
                                        ColorResolver.getString(R.string.alert_style_tap_trigger),
                                        3000L
                                    )
                                }
                                setStickerModel(sticker)
                            }
                        }
                    }
                }

                override fun isFirstRendered(needUgcMakeup: Boolean) {
                    RunnableHelper.runOnUiThread {
                        // The pending-state flag is cleared on every first render, even when the
                        // style bottom view is hidden.
                        setPendingStateFlag(false)
                        if (editStyleBottomView.visibility == View.VISIBLE) {
                            // Only UGC_POST items take makeup availability from the renderer;
                            // every other sticker is forced to false.
                            if (editStyleBottomView.selectedStyleItem.contentType() === SodaStickerContentType.UGC_POST) {
                                editStyleBottomView.selectedStyleItem.sticker()
                                    ?.setUgcMakeupAvailable(needUgcMakeup)
                                // Reapplying the style item and refreshing lets the bottom view
                                // pick up the changed makeup availability.
                                setStyleItem(editStyleBottomView.selectedStyleItem)
                                editStyleBottomView.refresh()
                            } else {
                                editStyleBottomView.selectedStyleItem.sticker()
                                    ?.setUgcMakeupAvailable(false)
                            }
                        }
                    }
                }

            })
            editRenderLayout.setTouchEventListener(object : TouchListener {
                override fun onTouchEvent(v: View, event: MotionEvent): Boolean {
                    throw NullPointerException()
                }

            })
        }
    }

    private fun setFilterPower2(power: Float) {
        editStyleBottomView.setEditSeekBarPower("FILTER", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFilterPower(power)
        }
    }

    private fun startDslrMode() {
        editRenderLayout?.setBokehMode(true)
        // The first DSLR entry shows the progress dialog and opens the controller unconditionally.
        // Later entries open it only when it is closed.
        if (dslrModeFirst) {
            dslrModeFirst = false
            progressDig!!.show(ProgressDig.Mode.DSLR)
            // Posting defers open() until the controller view has handled its pending layout work.
            dslrControllerView.post { dslrControllerView.open() }
            return
        }
        if (!dslrControllerView.isOpened()) {
            dslrControllerView.post { dslrControllerView.open() }
        }
    }

    private fun onSubscriptionError(e: Throwable) {
        hideBottomViews()
    }

    private fun setFreePower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("FREE", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFreePower(power)
        }
    }

    private fun setKiraKiraPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("KIRAKIRA", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleKiraKiraPower(power)
        }
    }

    private fun setMakeupPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("MAKEUP", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleMakeupPower(power)
        }
    }

    private fun applyEditMode2(editModeType: EditModeType) {
        setEditMode(true)
        bottomLayer.collapse()
        if (editRenderLayout != null) {
            editRenderLayout!!.setEditModeType(editModeType)
            hidePinchImage()
            editRenderLayout!!.requestRender()
        }

        // Any mode other than DEFAULT or AD counts as editing for the VIP tooltip layer.
        vipTooltipLayer.setEditing(!(editModeType === EditModeType.DEFAULT || editModeType === EditModeType.AD))

        // The preview is laid out at maximum height with the last known width and track id.
        // onEditModeAnimated receives the resulting rect once the animation ends.
        layoutPreview(
            screenSizeHelper.previewMaxHeight(),
            previewWidth,
            pendingTrackId,
            true
        ) { rect -> onEditModeAnimated(editModeType, rect) }
        // Beauty edit mode is applied after the layout request is issued, not after its animation
        // completes.
        setBeautyEditMode(editModeType)
    }

    /**
     * Nothing is posted when the render layout is null, so the runnable is dropped, not queued for
     * later.
     */
    private fun postToRenderLayout(runnable: Runnable) {
        if (editRenderLayout != null) {
            editRenderLayout!!.post(runnable)
        }
    }
}
