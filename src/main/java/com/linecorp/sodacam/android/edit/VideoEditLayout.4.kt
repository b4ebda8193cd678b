/*
 * Runs the video edit screen on top of EditLayout. One shared power seek bar drives whichever
 * bottom panel is visible: each seek bar event is routed to the beauty, reshape, 3D, style,
 * filter, makeup or body-beauty model for that panel, and the video view is then redrawn. Body
 * beauty needs a model loaded in the background before its controller can be built around the
 * render view's renderer; the load reports back through companion callbacks. Those companion
 * helpers take the layout as an explicit parameter, which lets them work as plain callbacks.
 * Routing depends only on bottom-view visibility, so the first visible panel in the listener's
 * check order receives the change.
 */
package com.linecorp.sodacam.android.edit

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.StickerSlider
import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSettings
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.edit.body.BodyBeautyController
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.makeup.VideoEditMakeUpViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.soda.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.BodyBeautyHelper
import unnamed.BodyBeautyStore
import unnamed.BodyBeautyTimer
import unnamed.FilterHelper
import unnamed.LazyValue
import unnamed.ResourceStrings
import unnamed.RxUtils
import unnamed.StringUtils
import unnamed.StyleItem

class VideoEditLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditLayout(context, attrs, defStyleAttr) {
    /**
     * Must be set before body beauty loads successfully, because the success callback builds its
     * controller from this layout's render view.
     */
    private var videoRenderLayout: VideoEditRenderLayout? = null
    private var isAdShown: Boolean = false
    lateinit var editMakeUpBottomView: EPMakeUpBottomView
    lateinit var editBodyBeautyBottomView: EditBodyBeautyBottomView
    private var videoUri: Uri? = null
    private var targetImage: ImageView? = null
    private var animatedView: View? = null
    private var filterTitleView: TextView? = null
    private var filterSubtitleView: TextView? = null
    private var cardView: CardView? = null
    /**
     * Created on the first successful body-beauty model load and kept for later loads; stays null
     * until then, so power updates before loading are dropped by the safe call.
     */
    private var bodyBeautyController: BodyBeautyController? = null
    private var renderHeight = 0
    private var stickerModel: StickerModel? = null
    private var hasPendingUpdate: Boolean = false
    private var controllerBarHandler: VideoControllerBarHandler? = null
    /**
     * Starts as DEFAULT; loadBodyBeautyModel switches it through startEditMode before the model
     * request is made.
     */
    private var editModeType: EditModeType = EditModeType.DEFAULT
    private val bodyBeautyHelper = BodyBeautyHelper()
    private val filterHelper = FilterHelper()
    private val bodyBeautyViewModelLazy = LazyValue()
    private val bodyBeautyStore = BodyBeautyStore()
    private var reshapeTooltipController: ReshapeTooltipController? = null
    /**
     * Notified of the model load outcome (loaded or failed); while it is null those notifications
     * are skipped.
     */
    private var bodyBeautyTimer: BodyBeautyTimer? = null
    /**
     * The lambda's this is the enclosing layout, so running this resets this layout's edit view.
     */
    private val captureRunnable = Runnable { resetEditView(this) }

    private fun loadBodyBeautyModel() {
        // Enters body-beauty mode before the load starts, so the UI is already in that mode when
        // either callback arrives.
        startEditMode(EditModeType.BODY_BEAUTY_VIDEO)
        // The bottom menu height is passed along with the model request; the result is observed on
        // the main thread because both callbacks change views.
        val disposable = sensetimeModelLoaderUiHandler
            .loadModel(ContentModel.SENSE_BODY_S, ResourceStrings.getDimensionPixelSize(R.dimen.edit_bottom_menu_height))
            .C(AndroidSchedulers.mainThread())
            .subscribe({ loaded -> onBodyBeautyToggled(this, loaded) }, { error -> onBodyBeautyError(this, error) })
        // Adding the subscription to the shared composite lets it be disposed together with the
        // layout's other subscriptions, so a late result cannot touch views after teardown.
        RxUtils.addTo(disposable, compositeDisposable)
    }

    // Positions the filter name view relative to the resized render area.
    private fun updateTopMargin(containerHeight: Int) {
        // Half of the vertical space left after the bottom area and the render container, which
        // puts the container in the middle. Example: screen 2000, bottom area 500, container 1000
        // gives (2000-500-1000)*0.5 = 250.
        val paddingTop = (((screenSizeHelper.getScreenHeight() - EditLayout.getBottomAreaHeight()) - containerHeight).toFloat() * 0.5f).toInt()
        // Adds 20% of the container height to that padding, so with the numbers above the title
        // sits at 250 + 200 = 450 px from the top.
        val h = (paddingTop + (containerHeight.toFloat() * 0.2f).toInt()).toInt()
        // Requires animatedView to be set and its parent to be a RelativeLayout; the cast fails
        // otherwise.
        val layoutParams = animatedView!!.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.topMargin = h
        animatedView!!.setLayoutParams(layoutParams)
        animatedView!!.requestLayout()
    }

    /**
     * Shows the power bar only for a real filter, meaning neither the original filter nor the
     * unselected marker, that has a slider while the panel's slider is visible. Every other case
     * hides the bar.
     */
    private fun updateFilterSeekBar(showAnimation: Boolean) {
        val lutFilterModel: LutFilterModel = editFilterBottomView.getSelectedFilterListModel().lutFilterModel
        if (editFilterBottomView.getSelectedFilterListModel().id != LutFilterModelManager.INSTANCE.originalFilter.id
            && editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED
            && lutFilterModel.hasSlider()
        ) {
            if (editFilterBottomView.isSliderVisible()) {
                showPowerSeekBar(showAnimation)
                // Reapplies the stored power before refreshing the bar, so the rendered filter and
                // the bar agree.
                applyFilterPower(lutFilterModel)
                sodaPowerSeekBar.refreshProgress()
                return
            }
            // The filter has a slider but the panel hides it, so the bar is hidden without
            // reapplying power.
            powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
            return
        }
        powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
        // With no usable slider, the filter's power is still applied so the render matches the
        // selection.
        applyFilterPower(lutFilterModel)
    }

    private fun setupSeekBarListener() {
        sodaPowerSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // Only the 3D-beauty and reshape view models track drag start; other panels ignore it.
            override fun onStartTrackingTouch(sodaPowerSeekBar: SodaPowerSeekBar) {
                when {
                    edit3DBeautyBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.getThreeDBeautyViewModel().onStartTrackingTouch()
                    }
                    editReshapeBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.getReshapeViewModel().onStartTrackingTouch()
                    }
                }
            }

            override fun onStopTrackingTouch(sodaPowerSeekBar: SodaPowerSeekBar) {
                // Read before the branch because only the body-beauty case uses it, converting it
                // to power with the same /100, capped at 1 rule as onProgressChanged.
                val progress: Int = sodaPowerSeekBar.getEffectiveProgress()
                when {
                    edit3DBeautyBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.getThreeDBeautyViewModel().onStopTrackingTouch()
                    }
                    editReshapeBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.getReshapeViewModel().onStopTrackingTouch()
                        reshapeTooltipController?.onSeekBarReleased()
                    }
                    editBodyBeautyBottomView.getVisibility() == View.VISIBLE -> {
                        // Commits the selected type's power first, then reapplies with isEnding
                        // true so the controller knows the drag has finished, and finally updates
                        // the VIP content list from the used contents.
                        bodyBeautyViewModel.commitPower(bodyBeautyViewModel.getSelectedType())
                        var progressFloat = progress.toFloat()
                        progressFloat /= 100f
                        var power: Float = progressFloat
                        if (progressFloat > 1f) power = 1f
                        applyBodyBeautyPower(power, true)
                        vipContentViewModel.setBodyBeautyContents(bodyBeautyViewModel.getUsedContents(true))
                    }
                }
            }

            override fun onProgressChanged(sodaPowerSeekBar: SodaPowerSeekBar, progress: Int, isUser: Boolean) {
                // Progress maps to power by dividing by 100 and capping at 1. For example 45 gives
                // 0.45 and 150 gives 1.0.
                var progressFloat = progress.toFloat()
                progressFloat /= 100f
                var power: Float = progressFloat
                if (progressFloat > 1f) power = 1f
                // Only the first matching branch runs. Beauty, reshape, 3D and body beauty react
                // only to user drags, while style, filter and makeup also follow programmatic
                // progress changes such as refreshProgress.
                when {
                    editBeautyBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyBeautyPower(power)
                    }
                    editReshapeBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyReshapeSeekPower(power)
                    }
                    edit3DBeautyBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyThreeDPower(power)
                    }
                    editStyleBottomView.getVisibility() == View.VISIBLE -> {
                        // The selected left button means the left slider is edited; otherwise the
                        // right one is.
                        if (seekBarLeft!!.isSelected) {
                            applyStylePower(true, power)
                        } else {
                            applyStylePower(false, power)
                        }
                    }
                    editFilterBottomView.getVisibility() == View.VISIBLE -> {
                        updateFilterPower(power)
                    }
                    editMakeUpBottomView.getVisibility() == View.VISIBLE -> {
                        // Only user drags are cached as the makeup power, but every change,
                        // programmatic ones included, is pushed to the power stream.
                        if (isUser) {
                            galleryController.getMakeUpViewModel().cachePower(power)
                        }
                        galleryController.getMakeUpViewModel().getOnChangedPower().onNext(power)
                    }
                    editBodyBeautyBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyBodyBeautyPower(power, isEnding = false)
                    }
                }
            }

            private fun applyThreeDPower(power: Float) {
                val model: FaceBeautyViewModel = galleryController.getThreeDBeautyViewModel()
                // Emits the selected item paired with the new power, then requests a redraw so the
                // video frame reflects it.
                model.getOnChangedPower().onNext(Pair(model.getSelectedItem(), power))
                this@VideoEditLayout.refreshVideoLayout()
            }

            private fun applyBeautyPower(power: Float) {
                // With no beauty item selected, nothing is emitted, but the video is still
                // redrawn.
                if (editBeautyBottomView.hasSelectedItem()) {
                    val model: FaceBeautyViewModel = galleryController.getBeautyViewModel()
                    model.getOnChangedPower().onNext(Pair(model.getSelectedItem(), power))
                }
                this@VideoEditLayout.refreshVideoLayout()
            }

            private fun applyReshapeSeekPower(power: Float) {
                // Partial reshape goes through the reshape view model and updates VIP usage. When
                // partial reshape is in use, RESHAPE becomes the last selected option for the VIP
                // tooltip.
                if (editReshapeBottomView.isReshapeSelected()) {
                    val model: FaceBeautyViewModel = galleryController.getReshapeViewModel()
                    model.getOnChangedPower().onNext(Pair(model.getSelectedItem(), power))
                    val isUsing: Boolean = galleryController.getReshapeViewModel().isUsingPartial()
                    vipContentViewModel.setReshapePartialUsed(isUsing)
                    if (isUsing) {
                        editReshapeBottomView.setLastSelectedOption(VipTooltipLayer.ListType.RESHAPE)
                    }
                } else {
                    val model: FaceShapeViewModel = galleryController.getFaceShapeViewModel()
                    // Face-shape mode sends power only when a shape is selected; a null selection
                    // is skipped.
                    val type: FaceShape? = model.getSelectedItem().getValue() as FaceShape?
                    if (type != null) {
                        model.getOnChangedPower().onNext(Pair(type, power))
                    }
                }
                this@VideoEditLayout.refreshVideoLayout()
            }

            private fun applyBodyBeautyPower(power: Float, isEnding: Boolean) {
                val type: BodyBeautyType = bodyBeautyViewModel.getSelectedType()
                // Stores the power in the view model and forwards it to the controller when one
                // exists; isEnding marks the final value of a drag.
                bodyBeautyViewModel.setPower(type, power)
                bodyBeautyController?.updatePower(type, power, isEnding)
            }

            private fun applyStylePower(hasLeft: Boolean, power: Float) {
                val seekbarName: String?
                val currentStyleItem: StyleItem = editStyleBottomView.getSelectedStyleItem()
                // UGC posts always use fixed names, with MAKEUP on the right and FILTER on the
                // left. Other styles take the type from the matching slider info and fall back to
                // the same names.
                if (currentStyleItem.getContentType() === SodaStickerContentType.UGC_POST) {
                    seekbarName = if (!hasLeft) "MAKEUP" else "FILTER"
                } else {
                    seekbarName = if (!hasLeft) {
                        if (currentStyleItem.getRightSliderInfo() != null) currentStyleItem.getRightSliderInfo()!!.type else "MAKEUP"
                    } else {
                        if (currentStyleItem.getLeftSliderInfo() != null) currentStyleItem.getLeftSliderInfo()!!.type else "FILTER"
                    }
                }
                if (StringUtils.isNotEmpty(seekbarName)) {
                    val sliderSettings: StickerSliderSettings? = currentStyleItem.getStickerItem().getSliderSettings()
                    if (sliderSettings != null) {
                        // Slider index 1 is the right bar and 0 is the left one, and the power
                        // goes to that slider's own type.
                        val slider: StickerSlider? = sliderSettings.getSlider(if (!hasLeft) 1 else 0)
                        val modelType: String? = slider?.type
                        if (modelType != null) {
                            val stickerItem = currentStyleItem.getStickerItem()
                            // Powers for all sliders are gathered in the settings' slider order
                            // and passed along, so the layout can apply the whole set with the new
                            // value for modelType.
                            val sliderPowers = stickerItem.getSliderPowers(sliderSettings.getSliders().map { setting -> setting.type })
                            this@VideoEditLayout.layoutSliderPower(modelType, power, sliderPowers.toFloatArray())
                        }
                    } else {
                        // Without slider settings, the resolved name picks the effect to adjust;
                        // names not listed here change nothing.
                        when (seekbarName) {
                            "MAKEUP" -> this@VideoEditLayout.applyMakeupPowerFromLayout(power)
                            "FREE" -> this@VideoEditLayout.applyReshapePower(power)
                            "KIRAKIRA" -> this@VideoEditLayout.applyKiraKiraPowerFromLayout(power)
                            "EFFECT" -> this@VideoEditLayout.applyEffectPower(power)
                            "FILTER" -> this@VideoEditLayout.applyFilterPowerFromLayout(power)
                            else -> {
                            }
                        }
                    }
                }
            }
        })
        // Touches on the compare icon go to onOriginalTouch, and taps on the left and right style
        // buttons go to the enable and disable click handlers.
        compareIcon.setOnTouchListener { view, event -> onOriginalTouch(this, view, event) }
        seekBarLeft!!.setOnClickListener { view -> onStyleClickEnable(this, view) }
        seekBarRight!!.setOnClickListener { view -> onStyleClickDisable(this, view) }
    }

    private fun animateFilterSwipe(isLeftSwipe: Boolean) {
        animatedView!!.setVisibility(View.GONE)
        animatedView!!.setVisibility(View.VISIBLE)
        cardView!!.setVisibility(View.GONE)
        filterSubtitleView!!.setVisibility(View.VISIBLE)
        // Needs the selected filter to carry item info, since the title and description are read
        // from it.
        val filterItemInfo = this.editFilterBottomView.getSelectedFilterListModel().filterItemInfo
        filterTitleView!!.text = filterItemInfo!!.getTitle()
        // The first argument of setTextSize is TypedValue.COMPLEX_UNIT_DIP, so the title is 26 dp
        // and the subtitle 14 dp.
        filterTitleView!!.setTextSize(1, 26f)
        filterSubtitleView!!.text = filterItemInfo.getDescription()
        filterSubtitleView!!.setTextSize(1, 14f)
        animatedView!!.requestLayout()
        // The swipe direction picks the left or right slide animation.
        animatedView!!.startAnimation(AnimationUtils.loadAnimation(getContext(), if (isLeftSwipe) R.anim.swipe_left_filter else R.anim.swipe_right_filter))
    }

    companion object {
        private fun onBodyBeautyToggled(layout: VideoEditLayout, success: Boolean) {
            if (success) {
                // The controller is built once and reused, but initialize runs on every successful
                // load.
                if (layout.bodyBeautyController == null) {
                    layout.bodyBeautyController = BodyBeautyController(layout.videoRenderLayout!!.getRenderView().getEditRenderer())
                }
                layout.bodyBeautyController?.initialize()
                // After initializing, the currently selected body type is applied and the power
                // bar is shown with animation.
                layout.applyBodyBeautyType(layout.bodyBeautyViewModel.getSelectedType())
                layout.showPowerSeekBar(true)
                layout.bodyBeautyTimer?.onLoaded()
            } else {
                // A failed load closes every bottom panel and resets the body-beauty panel, so the
                // user falls back out of body-beauty mode.
                layout.bodyBeautyTimer?.onFailed()
                layout.hideAllBottomViews()
                layout.resetBottomView(layout.editBodyBeautyBottomView)
            }
        }

        /**
         * An error is handled exactly like an unsuccessful load; the throwable itself is not
         * inspected.
         */
        private fun onBodyBeautyError(layout: VideoEditLayout, error: Throwable) {
            layout.bodyBeautyTimer?.onFailed()
            layout.hideAllBottomViews()
            layout.resetBottomView(layout.editBodyBeautyBottomView)
        }

        private fun onMakeUpContentChanged(layout: VideoEditLayout, model: VideoEditMakeUpViewModel, content: Pair<*, *>) {
            // The pair holds the previous content first and the current content second.
            val previousContent: Content = content.first as Content
            val currentContent: Content = content.second as Content
            // Counts as selected unless both sides are none.
            val isSelected: Boolean = !(previousContent.isNone() && currentContent.isNone())
            // Prefers the previous content and uses the current one only when the previous is
            // none. Example: previous none and current A give A, with the bar shown.
            val resolvedContent: Content = if (previousContent.isNone()) currentContent else previousContent
            if (!isSelected) {
                layout.powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
            } else {
                layout.showPowerSeekBar(false)
                layout.sodaPowerSeekBar.refreshProgress()
            }
            val makeupType: Makeup? = model.getSelectedMakeup()
            if (makeupType != null) {
                if (isSelected) {
                    // The default marker is set only when something is selected, but the power for
                    // the resolved content is always pushed to the stream.
                    layout.sodaPowerSeekBar.setDefaultValue(model.getDefaultPower(resolvedContent))
                }
                val power: Float = model.getPower(makeupType, resolvedContent)
                model.getOnChangedPower().onNext(power)
            }
        }

        /**
         * Confirming a discard runs the back-press path with callBackPressed set.
         */
        private fun onDiscardConfirmed(layout: VideoEditLayout, dialog: DialogInterface, which: Int) = layout.handleBackPressed(callBackPressed = true)

        private fun onDialogDismiss(dialog: DialogInterface, which: Int) {}

        private fun refreshRenderLayout(layout: VideoEditLayout) = layout.editRenderLayout!!.requestRender()

        private fun onHidePowerSeekBar2(layout: VideoEditLayout) = layout.hidePowerSeekBar2()

        private fun refreshBodyBeauty(layout: VideoEditLayout) = layout.applyBodyBeautyFromLayout()

        /**
         * Restores the history or default filter first and attaches the layout's filter helper. It
         * then hides the power bar and all panels before reapplying the selected style.
         */
        private fun resetFilterPanel(layout: VideoEditLayout) {
            layout.applyHistoryOrDefault()
            layout.editFilterBottomView.setFilterHelper(layout.filterHelper)
            layout.powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
            layout.hideAllBottomViews()
            layout.applySelectedStyle()
        }
    }
}
