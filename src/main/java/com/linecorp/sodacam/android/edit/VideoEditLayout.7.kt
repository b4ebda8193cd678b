/*
 * Drives the video edit screen's power sliders, tooltips and bottom panels. Each slider handler
 * writes a power twice: into the style bottom view's stored seek-bar values and into the render
 * layout, so applyStyleItemValues can later read the stored values back. The reset and refresh
 * helpers run the tooltip and dismiss runnables, save filter or style state into filterHelper, and
 * close the bottom views unless a scheme is being applied. handleSchemeUri turns a scheme string
 * into style, filter, makeup, beauty and reshape settings for the matching bottom views.
 * resetBottomView returns the screen to DEFAULT mode.
 */
package com.linecorp.sodacam.android.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.infra.log.EditMenuOpenType
import com.linecorp.sodacam.android.scheme.MakeupSchemeParser
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.kuru.PartialOption
import com.fendezo.soda.android.R
import java.util.HashMap
import unnamed.CameraSettings
import unnamed.EditContent
import unnamed.FilterHelper
import unnamed.FilterManager
import unnamed.FilterPowerCalculator
import unnamed.LazyValue
import unnamed.MathUtils
import unnamed.PairUtils
import unnamed.SchemeUtil
import unnamed.StyleItem
import unnamed.StyleItem3

// Part 7 of 11 of VideoEditLayout. This section holds the power slider handlers, the
// tooltip and overlay helpers, the bottom-view reset logic, scheme handling and the
// style and filter application code. Members used here but declared in other parts:
// fun setEffectPower(power: Float)
// fun setFilterPower2(power: Float)
// fun setFreePower(power: Float)
// fun updateCompareIconVisibility(editModeType: EditModeType)
// fun layoutRenderSize(width: Int, height: Int, isTwoDepth: Boolean, animation: (Pair<*, *>) -> Unit)
// fun setEditModeType(value: EditModeType)
// fun hideAllBottomViews()
// fun logMenuOpen(editModeType: EditModeType, editMenuOpenType: EditMenuOpenType)
// fun getTooltipSubject(): Subject<Boolean>
// fun updateSeekBarSelection(selected: Boolean)
// fun refreshRenderLayout()
// fun applyFilter(model: SodaFilterListModel, showFilterName: Boolean, afterRunnable: Runnable)
// fun applyHistoryOrDefault()
// fun applyStyleItem2(styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean, fromUser: Boolean, afterRunnable: Runnable)
// fun getBodyBeautyViewModel(): EditBodyBeautyListViewModel
// fun getVideoEditScopeViewModel(): VideoEditScopeViewModel
// fun applyBeautyPartial(beauty: Beauty, partialOption: PartialOption)
// fun showRenderWithStyle(layout: VideoEditLayout, styleItem: StyleItem)
// fun runExitAnimation(layout: VideoEditLayout, bottomView: View, pair: Pair<*, *>)
// fun postRenderReady(layout: VideoEditLayout)
class VideoEditLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : EditLayout(context, attrs, defStyleAttr) {
    /**
     * Receives either the loaded bitmap or the failure drawable in setTargetBitmap, and its top
     * and bottom margins are set through setTargetImageMargins.
     */
    private lateinit var targetImage: ImageView
    /**
     * resetBottomView dereferences this with !!, so it must be assigned before any bottom view is
     * reset.
     */
    private var animatedView: View? = null
    private var filterTitleView: TextView? = null
    private var filterSubtitleView: TextView? = null
    private var tooltipTextView: TextView? = null
    /**
     * Both resetEditState and refreshEditState run this and dismissTask first, so both must be
     * initialized before either method is called.
     */
    private lateinit var hideTooltipRunnable: Runnable
    private lateinit var dismissRunnable: Runnable
    /**
     * These are the render dimensions that resetBottomView passes back to layoutRenderSize when it
     * leaves a bottom view.
     */
    private var renderWidth = 0
    private var renderHeight = 0
    private var editFinished = false
    private var hasPendingUpdate = false
    /**
     * handleSchemeUri sets this to true only for a MAKEUP scheme whose showtooltip parameter is
     * "true", ignoring case.
     */
    private var isRenderReady = false
    private var editModeType = EditModeType.DEFAULT
    private lateinit var dismissTask: Runnable
    /**
     * Holds the filter list model saved by resetEditState and the style content saved by
     * refreshEditState. refreshEditState later restores the filter from it.
     */
    private lateinit var filterHelper: FilterHelper
    private lateinit var bodyBeautyViewModelLazy: LazyValue
    lateinit var editBodyBeautyBottomView: EditBodyBeautyBottomView

    private var reshapeTooltipController: ReshapeTooltipController? = null


    /**
     * Stores the power under the "KIRAKIRA" key first. That way applyStyleItemValues reads back
     * the same value the renderer received.
     */
    private fun applyKiraKiraPower(power: Float) {
        getEditStyleBottomView().setEditSeekBarPower(
            "KIRAKIRA",
            power
        ) // 저장된 seek bar seek 값을 갱신함
        getEditRenderLayout()?.setStyleKiraKiraPower(power)
    }

    /**
     * Chooses which seek bar side is selected. The content-type rule runs first, then the label
     * flags can override it. The right label is applied last, so if both flags are true the final
     * state is unselected.
     */
    private fun updateSeekBarLabels() {
        val styleItem = getEditStyleBottomView().getSelectedStyleItem()
        val sticker = styleItem.getSticker()
        val cameraSettings = styleItem.getStyleContent()
        val hasSliderSetting = cameraSettings.getSticker()?.hasSliderSetting() ?: false

        // slider표시여부
        if (styleItem.getContentType() == SodaStickerContentType.UGC_POST) {
            if (sticker != null && sticker.showOnlyOneSlider()) {
                updateSeekBarSelection(sticker.hasUgcFilter() || hasSliderSetting)
            } else {
                updateSeekBarSelection(false)
            }
        } else if (sticker != null && sticker.showOnlyOneSlider() && hasSliderSetting) {
            updateSeekBarSelection(true)
        } else {
            updateSeekBarSelection(false)
        }

        // The default filter and makeup captions are set first. The item's own labels below then
        // replace them.
        getSeekBarLeft()!!.setText(R.string.camera_slide_filter)
        getSeekBarRight()!!.setText(R.string.camera_slide_makeup)

        // 슬라이더 text 및 slider 선택 여부
        val sliderLeft = styleItem.getLeftSliderLabel()
        getSeekBarLeft()!!.setText(sliderLeft.first)
        if (sliderLeft.second) {
            updateSeekBarSelection(true)
        }

        val sliderRight = styleItem.getRightSliderLabel()
        getSeekBarRight()!!.setText(sliderRight.first)
        if (sliderRight.second) {
            updateSeekBarSelection(false)
        }
    }

    /**
     * Called with scheme=true while a scheme is being applied, so the bottom views stay open. Any
     * other caller closes them all.
     */
    private fun resetEditState(scheme: Boolean) {
        hideTooltipRunnable.run()
        dismissTask.run()
        // A clone is saved so that later changes to the selected model do not alter the saved
        // copy.
        filterHelper.saveFilterListModel(getEditFilterBottomView().getSelectedFilterListModel().clone())
        // Any real filter selection deselects the style. Only the NON_SELECTED sentinel leaves the
        // style selection alone.
        if (getEditFilterBottomView().getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED) {
            getEditStyleBottomView().updateStyleSelection(false)
        }

        if (!scheme) {
            hideAllBottomViews()
        }
    }

    /**
     * Returns true only when the reshape panel is visible and also in editing mode. The beauty
     * argument does not affect the result.
     */
    private fun isReshapeBottomShown(layout: VideoEditLayout, beauty: Beauty): Boolean {
        return layout.getEditReshapeBottomView().getVisibility() == VISIBLE && layout.getEditReshapeBottomView().isEditing()
    }

    /**
     * Same two-step write as applyKiraKiraPower, using the "MAKEUP" key and the makeup power of
     * the render layout.
     */
    private fun applyMakeupPower(power: Float) {
        getEditStyleBottomView().setEditSeekBarPower(
            "MAKEUP",
            power
        ) // 저장된 seek bar seek 값을 갱신함
        getEditRenderLayout()?.setStyleMakeupPower(power)
    }

    /**
     * The save button is enabled exactly when the scope view model reports changes.
     */
    private fun updateSaveButtonState() {
        getTopEditView().setSaveBtnEnable(getVideoEditScopeViewModel().hasChanges())
    }

    /**
     * Clears the rendered style and saves the selected style content before deciding the filter.
     * An editable style restores the saved filter and then applies history or a default. A style
     * that is not editable resets the filter.
     */
    private fun refreshEditState(scheme: Boolean) {
        hideTooltipRunnable.run()
        dismissTask.run()
        getEditRenderLayout()?.resetStyle()
        filterHelper.saveStyleContent(getEditStyleBottomView().getSelectedStyleItem().getStyleContent())
        if (getEditStyleBottomView().getSelectedStyleItem().isFilterEditable()) {
            getEditFilterBottomView().restoreFilter(filterHelper)
            applyHistoryOrDefault()
        } else {
            getEditFilterBottomView().resetFilter()
        }

        if (!scheme) {
            hideAllBottomViews()
        }
    }

    /**
     * Copies the stored seek-bar powers for this item's id back into the item. It then pushes each
     * power to the renderer and sets up the seek bar for whichever side is selected.
     */
    private fun applyStyleItemValues(item: StyleItem3) {
        item.setMakeupPower(getEditStyleBottomView().getSeekBarPower(item.getId(), "MAKEUP"))
        item.setKiraKiraPower(getEditStyleBottomView().getSeekBarPower(item.getId(), "KIRAKIRA"))
        item.setFreePower(getEditStyleBottomView().getSeekBarPower(item.getId(), "FREE"))
        item.setFilterPower(
            getEditStyleBottomView().getSeekBarPower(
                item.getId(),
                "FILTER"
            )
        )
        item.setEffectPower(getEditStyleBottomView().getSeekBarPower(item.getId(), "EFFECT"))

        // Each stored power is multiplied by 10, rounded, then multiplied by 0.001, which is 1/100
        // overall. For example, a stored 70 gives 700, which becomes 0.7.
        applyMakeupPower((MathUtils.round(item.getMakeupPower().toInt() * 10) * 0.001f))
        setFilterPower2((MathUtils.round(item.getFilterPower().toInt() * 10) * 0.001f))
        applyKiraKiraPower((MathUtils.round(item.getKiraKiraPower().toInt() * 10) * 0.001f))
        setEffectPower((MathUtils.round(item.getEffectPower().toInt() * 10) * 0.001f))
        setFreePower((MathUtils.round(item.getFreePower().toInt() * 10) * 0.001f))

        var progress: Int
        var defaultValue = 0f

        // The left side uses slider 0 and the right side uses slider 1. The default marker uses
        // the same ×10, ×0.001 scaling: a default power of 50 becomes 0.5.
        if (getSeekBarLeft()!!.isSelected) {
            progress = item.getLeftProgress().toInt()
            defaultValue = MathUtils.round(item.getLeftDefaultPower(item.getSlider(0)) * 10) * 0.001f
        } else {
            progress = item.getRightProgress().toInt()
            defaultValue = MathUtils.round(item.getRightDefaultPower(item.getSlider(1)) * 10) * 0.001f
        }

        // The default value is set and a layout is requested before the progress is applied, so
        // the marker is in place when the thumb moves.
        getSodaPowerSeekBar().setDefaultValue(defaultValue)
        getSodaPowerSeekBar().requestLayout()
        getSodaPowerSeekBar().setEffectiveProgress(progress)
    }

    /**
     * Fails with a cast exception if the function returns something other than a Boolean.
     */
    private fun invokePredicate(function: Function1<Any, *>, value: Any): Boolean {
        return function.invoke(value) as Boolean
    }

    /**
     * Stores the single power under the given seek-bar key. The whole powers array then goes to
     * the render layout, and it may be null.
     */
    private fun applySliderPower(seekBarType: String, power: Float, powers: FloatArray?) {
        getEditStyleBottomView().setEditSeekBarPower(seekBarType, power)
        getEditRenderLayout()?.setSliderSettingsPower(powers)
    }

    /**
     * Assumes the image's layout params are MarginLayoutParams; the cast throws otherwise.
     */
    private fun setTargetImageMargins(topMargin: Int, bottomMargin: Int) {
        val layoutParams = targetImage.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.bottomMargin = bottomMargin
        targetImage.setLayoutParams(layoutParams)
    }

    /**
     * Builds an EditContent describing the current edit. The maps are merged in the order reshape,
     * beauty, 3D beauty, so on a duplicate key the 3D beauty value wins.
     */
    private fun buildEditSnapshot(): EditContent {
        val fitPower = HashMap<Any, Any?>()
        fitPower.putAll(getEditReshapeBottomView().getCurrentValues())
        fitPower.putAll(getEditBeautyBottomView().getCurrentValues())
        fitPower.putAll(getEdit3DBeautyBottomView().getCurrentValues())
        val faceShape = getGalleryController().getFaceShapeController().getSelectedItem().getData() as FaceShape?
        val fitId = if (faceShape != null)
            faceShape to getGalleryController().getFaceShapeController().getFaceShapePower(faceShape)
        else
            null
        val styleItem = getEditStyleBottomView().getSelectedStyleItem()
        var lutModel: LutFilterModel? = null
        var nonUpdatePoint: List<*> = ArrayList<Any>()
        // The LUT model and the makeup items are captured only for filter-editable styles.
        // Otherwise the snapshot carries a null LUT and an empty list.
        if (styleItem.isFilterEditable()) {
            lutModel = getEditFilterBottomView().getSelectedFilterListModel().lutFilterModel
            nonUpdatePoint = getEditMakeUpBottomView().getMakeupItems(getGalleryController().getMakeupController().getCachedMakeupList())
        }

        // Copied into a new map, so later changes to the body beauty values do not alter this
        // snapshot.
        val bodyBeauty = HashMap<BodyTag, Float>()
        bodyBeauty.putAll(getBodyBeautyViewModel().getBodyBeautyValues())

        return EditContent(
            styleItem.getStyleContent(),
            lutModel,
            nonUpdatePoint,
            fitPower,
            fitId,
            null, bodyBeauty
        )
    }

    /**
     * Shows the partial tooltip only for beauties that have a partial option. It then looks up the
     * partial for the current track and applies it.
     */
    private fun onBeautyChanged(layout: VideoEditLayout, beauty: Beauty) {
        if (beauty.hasPartialOption()) {
            layout.reshapeTooltipController?.showPartialTooltip()
        } else {
            layout.reshapeTooltipController?.hidePartialTooltip()
        }
        val partialOption = layout.getGalleryController().getBeautyController().getPartial(
            layout.getGalleryController().getBeautyController().getCurrentTrackId(),
            beauty
        )
        layout.applyBeautyPartial(beauty, partialOption)
    }

    /**
     * A null bitmap shows the failure drawable. The load listener is notified in both cases, and
     * the compare icon is updated afterwards.
     */
    private fun setTargetBitmap(bitmap: Bitmap?, editModeType: EditModeType) {
        if (bitmap != null) {
            targetImage.setImageBitmap(bitmap)
        } else {
            targetImage.setImageResource(R.drawable.loading_img_fail)
        }
        if (getOnLoadListener() != null) {
            getOnLoadListener()?.onLoad()
        }
        updateCompareIconVisibility(editModeType)
    }

    /**
     * Scoped to the activity, so every caller with the same activity gets the same view model
     * instance.
     */
    private fun obtainScopeViewModel(activity: FragmentActivity): VideoEditScopeViewModel {
        return ViewModelProvider(activity).get(VideoEditScopeViewModel::class.java)
    }

    /**
     * Clears the beauty selection and hides the seek bar group. INVISIBLE keeps its layout space.
     */
    private fun hidePowerSeekBar2() {
        getEditBeautyBottomView().clearSelection()
        getPowerSeekBarGroup()!!.setVisibility(INVISIBLE)
        hideAllBottomViews()
    }

    private fun invokeConsumer2(function: Function1<Any, *>, value: Any) {
        function.invoke(value)
    }

    /**
     * Does nothing when there is no render layout.
     */
    private fun postToRenderLayout(runnable: Runnable) {
        getEditRenderLayout()?.post(runnable)
    }

    private fun hideOverlayView(layout: VideoEditLayout) {
        layout.tooltipTextView?.visibility = GONE
    }

    /**
     * Throws if option is null, because of the !!.
     */
    private fun applyPartialOption(layout: VideoEditLayout, option: PartialOption?) {
        val selected = layout.getGalleryController().getBeautyController().getSelectedItem()
        layout.applyBeautyPartial(selected, option!!)
    }


    /**
     * Does nothing without a render layout. Otherwise, style settings take priority over filter
     * settings. If neither is present or resolvable, the progress dialog and the click blocker are
     * dismissed straight away.
     */
    private fun handleSchemeUri() {
        if (getEditRenderLayout() == null) return

        val scheme = getModel().getScheme()

        val styleId = SchemeUtil.getStyleId(scheme) // styleId
        val filterId = SchemeUtil.getFilterId(scheme) // filterId

        val styleIntensity = SchemeUtil.getStyleIntensity(scheme)
        val filterIntensity = SchemeUtil.getFilterIntensity(scheme)

        val reshapeSetting = SchemeUtil.getReshapeSetting(scheme)
        val makeupSetting = MakeupSchemeParser.parse(scheme)
        val beautySetting = SchemeUtil.getBeautySetting(scheme)

        // The mode is read with true as the second argument and logged as a SCHEME menu opening
        // before any setting is applied.
        val editType = SchemeUtil.getEditModeType(scheme, true)
        logMenuOpen(editType, EditMenuOpenType.SCHEME)
        val parsedSchemeMap = HashMap<String, String>()
        val uri = Uri.parse(scheme)
        // Keys are lowercased, so "showTooltip" and "SHOWTOOLTIP" both match. A missing value
        // becomes an empty string. If two keys differ only in case, the one iterated last wins.
        for (key in uri.queryParameterNames) {
            val pair = PairUtils.pairOf(key.lowercase(), uri.getQueryParameter(key) ?: "")
            parsedSchemeMap[pair.first] = pair.second
        }

        // show tooltip
        if (editType == EditModeType.RESHAPE) {
            // A missing key gives null, and null never equals "true". Any other value, including
            // an empty one, is passed on to applyTooltipOption.
            if (parsedSchemeMap["showtooltip"].equals("true", ignoreCase = true)) {
                reshapeTooltipController?.showTooltip()
            } else {
                reshapeTooltipController?.applyTooltipOption(parsedSchemeMap["showtooltip"] ?: "")
            }
        } else if (editType == EditModeType.MAKEUP) {
            if (parsedSchemeMap["showtooltip"].equals("true", ignoreCase = true)) {
                isRenderReady = true
            }
        }

        // style 및 filter 의 power 설정
        if (styleIntensity != 0L) {
            getEditStyleBottomView().setStyleIntensity(styleIntensity)
        }
        if (filterIntensity != 0L) {
            getEditFilterBottomView().setFilterIntensity(filterIntensity, true)
        }

        if (styleId != 0L) { // style이 있는 경우
            // style 과 filter를 같이 설정하진 않기 때문에 필터는 없음.
            val styleItem = getEditStyleBottomView().findStyleItem(styleId, styleIntensity)
            if (styleItem != null) {

                // A ready item gets NATURAL quality on its first slider, then is selected and
                // applied. The post-apply step runs only after the apply finishes. An item that is
                // not ready goes through onStyleItemSelected instead.
                if (styleItem.isReady() == true) {
                    styleItem.getStyleContent().applyQualityMode(QualityMode.NATURAL, styleItem.getStyleContent().getSlider(0))
                    getEditStyleBottomView().setStyleModel(styleItem)
                    getEditStyleBottomView().selectStyleItem(styleItem)
                    applyStyleItem2(styleItem, true, true, false) {
                        postStyleApply(editType, this@VideoEditLayout, styleItem)
                    }
                } else {
                    getEditStyleBottomView().onStyleItemSelected(styleItem, false, true)
                }

                getEditRenderLayout()!!.requestRender()
            } else {
                getProgressDig()!!.dismiss()
                getPreventClickView().setVisibility(GONE)
            }
        } else if (filterId != 0L) { // filter만 있는경우
            val newFilterListModel = FilterManager.getFilterListModel(filterId.toInt(), filterIntensity)
            if (newFilterListModel != null) {
                // In FILTER mode the filter is only selected in the panel. In any other mode its
                // power is computed and the filter is applied directly, with the slider group
                // hidden.
                if (editType == EditModeType.FILTER) {
                    getEditFilterBottomView().selectFilter(newFilterListModel)
                } else {
                    getEditFilterBottomView().setSelectedFilterListModel(newFilterListModel)

                    val powerCalculator = FilterPowerCalculator(false)
                    // When CameraSettings has no filter power option, true is used.
                    val filterPower: Float = powerCalculator.calculatePower(newFilterListModel, CameraSettings.getInstance().getFilterPowerOption() ?: true, QualityMode.NATURAL)
                    getEditFilterBottomView().setFilterPower(filterPower)
                    applyFilter(newFilterListModel, false) {
                        this@VideoEditLayout.postRenderReady(this@VideoEditLayout)
                    }
                    getPowerSeekBarGroup()!!.visibility = INVISIBLE
                }
                getEditRenderLayout()!!.requestRender()
            } else {
                getProgressDig()!!.dismiss()
                getPreventClickView().visibility = GONE
            }
        } else {
            getProgressDig()!!.dismiss()
            getPreventClickView().visibility = GONE
        }

        // Makeup settings are applied whatever the edit mode is.
        if (!makeupSetting.isEmpty()) {
            getEditMakeUpBottomView().applyMakeupSetting(makeupSetting)
        }

        // 입력받은 뷰티값 적용
        if (beautySetting.isNotEmpty()) {
            // Beauty values reach only the panel that matches the scheme's mode. For other modes
            // they are ignored.
            when (editType) {
                EditModeType.BEAUTY -> {
                    getEditBeautyBottomView().applyBeautySetting(beautySetting)
                }
                EditModeType.RESHAPE -> {
                    getEditReshapeBottomView().applyBeautySetting(beautySetting)
                }
                EditModeType.THREE_D_BEAUTY -> {
                    getEdit3DBeautyBottomView().applyBeautySetting(beautySetting)
                }
                else -> {}
            }
        }
        // This checks the layout's current editModeType field, not the mode parsed from the
        // scheme.
        if (editModeType == EditModeType.BODY_BEAUTY_VIDEO) {
            val bodyBeautySetting = SchemeUtil.getBodyBeautySetting(scheme)
            if (bodyBeautySetting.isNotEmpty()) {
                editBodyBeautyBottomView.applyBodyBeautySetting(bodyBeautySetting)
            }
        }

        // Reshape settings apply only when the scheme's mode is RESHAPE.
        if (reshapeSetting.isNotEmpty() && editType == EditModeType.RESHAPE
        ) {
            getEditReshapeBottomView().applyReshapeSetting(reshapeSetting)
        }
    }

    private fun showOverlayView(layout: VideoEditLayout) {
        layout.tooltipTextView?.visibility = VISIBLE
    }

    private fun invokeCallback2(function: Function1<Any, *>, value: Any) {
        function.invoke(value)
    }

    /**
     * For every mode except STYLE, showing the render with the style is posted to the render
     * layout's queue rather than run inline.
     */
    private fun postStyleApply(type: EditModeType, layout: VideoEditLayout, styleItem: StyleItem) {
        if (type != EditModeType.STYLE) {
            layout.getEditRenderLayout()!!.post(Runnable {
                showRenderWithStyle(layout, styleItem)
            })
        }
    }

    /**
     * Returns the screen to DEFAULT. The click blocker goes up before the render size change, and
     * the exit animation for the bottom view runs from the size callback. Zoom, double tap and the
     * 16x max scale are restored last.
     */
    private fun resetBottomView(bottomView: View) {
        getTooltipSubject().onNext(false)
        setEditModeType(EditModeType.DEFAULT)
        animatedView!!.clearAnimation()
        animatedView!!.visibility = GONE
        getEditRenderLayout()!!.setEditModeType(EditModeType.DEFAULT)
        getVipTooltipLayer().setTooltipVisible(false)

        getPreventClickView().setVisibility(VISIBLE)

        // Passing false for isTwoDepth restores the saved render size for the default,
        // single-depth layout.
        layoutRenderSize(renderWidth, renderHeight, false) { pair ->
            runExitAnimation(this, bottomView, pair)
            Unit
        }
        getBottomLayer().showDefault()

        getEditRenderLayout()!!.setOverlayVisible(false)
        getEditRenderLayout()!!.resetZoom()
        getEditRenderLayout()!!.setDoubleTapSupported(true)
        getEditRenderLayout()!!.setMaxScale(16f)
    }

}
