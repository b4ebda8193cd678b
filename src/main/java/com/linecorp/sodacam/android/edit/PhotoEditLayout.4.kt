package com.linecorp.sodacam.android.edit

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.beauty.face.beauty.PartialOption
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.beauty.FaceGuideSide
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EditSkinToneBottomView
import com.linecorp.sodacam.android.edit.view.EnhanceBottomView
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionPanel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R
import kotlin.Unit
import kotlin.jvm.functions.Function1
import unnamed.BeautyObserver
import unnamed.BeautyOverlayController
import unnamed.BodyBeautyCallback
import unnamed.DisposableUtils
import unnamed.ExpansionState
import unnamed.ItemObservable
import unnamed.LoadCompleteSignal
import unnamed.ReshapeResult
import unnamed.ResourceDimens
import unnamed.RunnableHelper
import unnamed.StyleItem
import unnamed.SubscriptionHandle
import unnamed.UiSchedulers
import unnamed.ValueConsumer
import unnamed.ViewFadeUtils

@StabilityInferred(parameters = 0)
class PhotoEditLayout : EditLayout {

    private var hintTextView: TextView? = null
    private var hideRunnable: Runnable? = null
    private var showTooltipTask: Runnable? = null
    private lateinit var pinchImageView: PinchImageView
    private var beautyTouchFlag = false
    private var expansionView: ExpansionPanel? = null
    private var isExitingEdit = false
    private var afterStyleRunnable: Runnable? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var pendingRunnable: Runnable? = null
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null
    private var enhanceBottomView: EnhanceBottomView? = null
    private var aiFaceActive = false
    private var pendingPair: Pair<*, *>? = null
    private var skinToneBottomView: EditSkinToneBottomView? = null
    private var bodyBeautyCallback: BodyBeautyCallback? = null
    private var beautyController: BeautyEffectController? = null
    private var extensionCallback: ExpansionState? = null
    private var bgExpansionActive = false
    private var dismissible: BeautyOverlayController? = null
    private var beautyObserverOne: BeautyObserver? = null
    private var loadCompleteSubject: LoadCompleteSignal? = null
    private var previewImage: ImageView? = null
    private var inpaintCircleView: ImageView? = null
    private var compareImageView: ImageView? = null
    private var beautyManualCircleView: ImageView? = null
    private var photoUri: Uri? = null
    private var editMode: EditModeType? = null
    private var bottomPanel: View? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var tooltipCard: CardView? = null
    private var tooltipTextView: TextView? = null

    // Forwards the value to the given callback.
    private fun dispatchChange(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun setCompareImageVisible(flag: Boolean) {
        // GONE frees the layout space. This does nothing if the view is not set.
        compareImageView?.visibility = if (flag) View.VISIBLE else View.GONE
    }

    private fun onLoadFailed(this0: PhotoEditLayout, e1: Throwable): Unit {
        // A load error leaves edit mode without notifying the caller.
        this0.exitEditWithoutCallback()
        return Unit
    }

    private fun dispatchResult(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun hideBottomView(bottomView: View) {
        // The edit state is reported as false and the mode reset before the panel hides. The
        // animation is cleared first, so a running one cannot keep drawing the panel after GONE.
        editStateSubject().onNext(false)
        editMode = EditModeType.DEFAULT
        bottomPanel!!.clearAnimation()
        bottomPanel!!.visibility = View.GONE
        throw NullPointerException()
    }

    private fun isReshapeOptionShown(this0: PhotoEditLayout, it: Beauty): Boolean {
        // Both checks need reshapeBottomView to be set. The second check runs only when the view
        // is visible.
        return (this0.reshapeBottomView!!.getVisibility() == View.VISIBLE && this0.reshapeBottomView!!.isOptionShown())
    }

    private fun testReshapeBeauty(tmp0: Function1<Any, Boolean>, p0: Any): Boolean {
        return tmp0.invoke(p0)
    }

    private fun showTitleText(text: CharSequence) {
        tooltipCard!!.setVisibility(View.GONE)
        titleText!!.setText(text)
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the title is 24 dp.
        titleText!!.setTextSize(1, 24.0f)
        // The subtitle is cleared so text from an earlier screen does not stay under the new
        // title.
        subtitleText!!.setText("")
        bottomPanel!!.setVisibility(View.GONE)
        bottomPanel!!.setVisibility(View.INVISIBLE)
        bottomPanel!!.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.beauty_fade_in))
    }

    private fun exitEditMode(showConfirm: Boolean, callBackPressed: Boolean) {
        // The flag is set first, so it already reads true while setEditMode(false) runs.
        isExitingEdit = true
        setEditMode(false)
        throw NullPointerException()
    }

    private fun subscribeBeautyLoader() {
        applyEditMode2(EditModeType.BEAUTY)
        // Both the result and the error are handled. A failure exits edit just as a false result
        // does. The subscription joins compositeDisposable, so it ends with the layout's other
        // subscriptions.
        val hha1: ReshapeResult<Boolean> = sensetimeModelLoaderUiHandler.loadModel(ContentModel.SENSE_ATTR_EX, ResourceDimens.getPixelSize(R.dimen.edit_bottom_menu_height)).subscribeOn(UiSchedulers.main())
        val layout = this
        val function: Function1<Boolean, Unit> = { b1 -> onSenseTimeReady(layout, b1) }
        val kb = ValueConsumer<Boolean> { o1 -> dispatchSelection(function, o1) }
        val function1: Function1<Throwable, Unit> = { e1 -> onBeautyLoadFailed(layout, e1) }
        val rx: SubscriptionHandle = hha1.subscribe(kb, ValueConsumer<Throwable> { o1 -> dispatchError(function1, o1) })
        DisposableUtils.addTo(rx, compositeDisposable)
    }

    private fun exitPhotoEdit(callBackPressed: Boolean = false) {
        // For the event camera scheme the viewer itself is closed. Otherwise edit mode is exited
        // with no confirmation.
        if (model.isEventCameraScheme) {
            galleryViewerController.exitViewer()
        } else  {
            exitEditMode(false, callBackPressed)
        }
    }

    /**
     * With a partial option, partial mode turns on, the face guide shows for 3000 ms and the
     * tooltip appears. Without one, the tooltip is hidden. Either way the track's partial value is
     * re-applied, so the render matches the new selection.
     */
    private fun onBeautyChanged(this0: PhotoEditLayout, beauty: Beauty?): Unit {
        this0.beautyController?.let {
            it.setPartialMode(beauty!!.hasPartialOption())
        }
        if (beauty!!.hasPartialOption()) {
            this0.beautyController?.showFaceGuide(3000L)
            this0.reshapeTooltipController?.let {
                it.show()
            }
        } else {
            this0.reshapeTooltipController?.let {
                it.hide()
            }
        }
        val partial = this0.galleryController.reshapeModel().getPartial(this0.galleryController.reshapeModel().currentTrackId, beauty)
        this0.applyPartialBeauty(this0.galleryController.reshapeModel().currentTrackId, beauty, partial)
        return Unit
    }

    private fun showTooltip(tooltipMessageResId: Int) {
        val layoutParams = tooltipTextView!!.getLayoutParams() as RelativeLayout.LayoutParams
        if (editFilterBottomView.visibility == View.VISIBLE) {
            // Verb 2 is RelativeLayout.ABOVE. The filter view wins if both bottom views are
            // visible. If neither is visible, the params keep whatever ABOVE anchor they already
            // held.
            layoutParams.addRule(2, R.id.bottom_filter_view)
        } else if (editStyleBottomView.visibility == View.VISIBLE) {
            layoutParams.addRule(2, R.id.bottom_style_view)
        }
        tooltipTextView!!.setLayoutParams(layoutParams)
        ViewFadeUtils.show(tooltipTextView, 0, true, 200)
        tooltipTextView!!.setText(tooltipMessageResId)
        // Any pending post is removed before re-posting, so repeated calls restart the 2-second
        // timer instead of stacking several.
        RunnableHelper.remove(pendingRunnable)
        RunnableHelper.postDelayed(pendingRunnable, 2000L)
    }

    /**
     * A false result means the model is unusable, so editing is left without a callback. The seek
     * bar is hidden without animation before beauty is applied, then hidden again if nothing needs
     * it.
     */
    private fun onSenseTimeReady(this0: PhotoEditLayout, b1: Boolean): Unit {
        if (b1) {
            this0.slideBottomView()
            this0.showPowerSeekBar(false)
            this0.applyBeauty()
            this0.hidePowerSeekBarIfNone()
            // Enable skin texture, tone-up and edit-skin passes; disable oil removal.
            this0.editRenderLayout?.let {
                it.renderView?.let {  renderView ->
                    renderView.renderer?.let {  renderer ->
                        renderer.getRenderParam()?.let {  u_FT_SkinTextureOn ->
                            u_FT_SkinTextureOn.skinTextureOn = true }
                        renderer.getRenderParam()?.let {  u_FT_OilRemoveOn ->
                            u_FT_OilRemoveOn.oilRemoverOn = false }
                        renderer.getRenderParam()?.let {  u_FT_SkinToneupOn ->
                            u_FT_SkinToneupOn.skinToneupOn = true }

                        renderer.getRenderParam()?.editSkinOn = true
                        // One render request comes after all flags are set, so a single frame
                        // picks up every change. Any missing link in the renderer chain skips the
                        // whole block.
                        renderer.requestRender()
                    }
                }
            }
        } else {
            this0.exitEditWithoutCallback()
        }
        return Unit
    }

    private fun dispatchBeautyChange(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun dispatchSelection(tmp0: Function1<Boolean, Unit>, o1: Boolean): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun subscribeSelectedItems() {
        val onChangedSelectedItem: ItemObservable<Beauty> = galleryController.beauty3DModel().onChangedSelectedItem
        val layout = this
        val function: Function1<Beauty, Boolean> = { beauty -> isBeautyBottomVisible(layout, beauty) }
        // Selections are acted on only while the 3D beauty bottom view is showing. This keeps
        // changes made elsewhere from being applied here.
        val y1: ItemObservable<Beauty> = onChangedSelectedItem.filter { o1 -> testSelectedBeauty(function, o1) }
        val function1: Function1<Beauty?, Unit> = { beauty -> onBeautySelectedForTrack(layout, beauty) }
        val rx: SubscriptionHandle = y1.subscribe { o1 -> dispatchBeauty(function1, o1) }
        DisposableUtils.addTo(rx, compositeDisposable)
    }

    /**
     * The option becomes a code, then a side. A null option gives -1 and the first constant gives
     * 1, and both mean ALL. The second constant gives 2, meaning LEFT, and the third gives 3,
     * meaning RIGHT. Any later constant also falls back to ALL.
     */
    private fun onPartialOptionChanged(this0: PhotoEditLayout, option: PartialOption?): Unit {
        // Map the chosen face side to the guide overlay.
        this0.beautyController?.setFaceGuideSide(option.let { if (it == null) -1 else it.ordinal + 1 }
            .let { if (it != 1) if (it != 2) if (it != 3) FaceGuideSide.ALL else FaceGuideSide.RIGHT else FaceGuideSide.LEFT else FaceGuideSide.ALL })
        this0.beautyController?.showFaceGuide(3000L)
        val currentTrackId = this0.galleryController.reshapeModel().currentTrackId
        val selectedItem = this0.galleryController.reshapeModel().selectedItem
        this0.applyPartialBeauty(currentTrackId, selectedItem, option!!)
        return Unit
    }

    private fun onBeautyLoadFailed(this0: PhotoEditLayout, e1: Throwable): Unit {
        this0.exitEditWithoutCallback()
        return Unit
    }

    private fun isBeautyBottomVisible(this0: PhotoEditLayout, it: Beauty): Boolean {
        val view: View? = this0.beauty3DBottomView
        // A null view counts as not visible, so the filter drops every item before the view
        // exists.
        return view != null && view.visibility == View.VISIBLE
    }

    private fun dispatchPartialOption(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun onExitConfirmed(this0: PhotoEditLayout, di: DialogInterface?, i1: Int) {
        // A confirmed exit is treated as a back press.
        this0.exitPhotoEdit(true)
    }

    private fun dispatchError(tmp0: Function1<Throwable, Unit>, o1: Throwable): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun testSelectedBeauty(tmp0: Function1<Beauty, Boolean>, p0: Beauty): Boolean {
        return tmp0.invoke(p0)
    }

    private fun applyStyleItem(item: StyleItem?) {
        item!!.setMakeupStyle(editStyleBottomView.getStyleValue(item.getKey(), "MAKEUP"))
        item.setKiraKiraStyle(editStyleBottomView.getStyleValue(item.getKey(), "KIRAKIRA"))
        item.setFreeStyle(editStyleBottomView.getStyleValue(item.getKey(), "FREE"))
        item.setFilterStyle(editStyleBottomView.getStyleValue(item.getKey(), "FILTER"))
        item.setEffectStyle(editStyleBottomView.getStyleValue(item.getKey(), "EFFECT"))
        // Stored powers are whole percentages. Rounding the value times 10, then scaling by 0.001,
        // divides by 100, so 75 becomes 750 and then 0.75. The int-to-float rounding is exact, so
        // it never shifts the value.
        setMakeupPower(Math.round((item.getMakeupPower().toInt() * 10).toFloat()).toFloat() * 0.001f)
        setFilterPower2(Math.round((item.getFilterPower().toInt() * 10).toFloat()).toFloat() * 0.001f)
        setKiraKiraPower(Math.round((item.getKiraKiraPower().toInt() * 10).toFloat()).toFloat() * 0.001f)
        setEffectPower(Math.round((item.getEffectPower().toInt() * 10).toFloat()).toFloat() * 0.001f)
        setFreePower(Math.round((item.getFreePower().toInt() * 10).toFloat()).toFloat() * 0.001f)
        val seekBarLeft = this.seekBarLeft!!
        // The selected left seek bar picks the left progress and the left default value (from
        // valueAt(0)). Otherwise the right ones are used (from valueAt(1)). Both must come from
        // the same side, or the default mark and the thumb would disagree.
        val defaultPower: Int = if (seekBarLeft.isSelected) item.getLeftProgress().toInt() else item.getRightProgress().toInt()
        var p2: Float = if (seekBarLeft.isSelected) {
            Math.round(item.getLeftValue(item.valueAt(0)) * 10).toFloat() * 0.001f
        } else {
            Math.round(item.getRightValue(item.valueAt(1)) * 10).toFloat() * 0.001f
        }
        // The default value is set and laid out before the progress, so the progress is placed
        // against the current default.
        sodaPowerSeekBar.setDefaultValue(p2)
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.setEffectiveProgress(defaultPower)
    }

    private fun onDialogDismissed(this0: PhotoEditLayout, di: DialogInterface?, i1: Int) {
        // Dismissing the dialog clears the touch flag so beauty touches are handled again.
        this0.beautyTouchFlag = false
    }

    private fun startBeautyManualMode() {

        applyEditMode2(EditModeType.BEAUTY_MANUAL)
        // This is the same model load as the plain beauty mode, but the results go to the
        // manual-mode handlers.
        val hha1: ReshapeResult<Boolean> = sensetimeModelLoaderUiHandler.loadModel(ContentModel.SENSE_ATTR_EX, ResourceDimens.getPixelSize(R.dimen.edit_bottom_menu_height)).subscribeOn(UiSchedulers.main())
        val layout = this
        val function: Function1<Boolean, Unit> = { b1 -> onBeautyModelLoaded(layout, b1) }
        val kb = ValueConsumer<Boolean> { o1 -> applyFirst(function, o1) }
        val function1: Function1<Throwable, Unit> = { e1 -> handleLoadError(layout, e1) }
        val rx: SubscriptionHandle = hha1.subscribe(kb, ValueConsumer<Throwable> { o1 -> applyNext(function1, o1) })
        DisposableUtils.addTo(rx, compositeDisposable)
    }

    private fun onBeautySelectedForTrack(this0: PhotoEditLayout, beauty: Beauty?): Unit {
        val currentTrackId = this0.galleryController.beauty3DModel().currentTrackId
        this0.applyBeautyFromGallery(currentTrackId, beauty!!)
        return Unit
    }

    private fun unsupportedOperation() {
        throw NullPointerException()
    }

    private fun hidePinchImage() {
        pinchImageView.visibility = View.GONE
        throw NullPointerException()
    }

    private fun onBeautyModelLoaded(this0: PhotoEditLayout, b1: Boolean): Unit {
        if (b1) {
            this0.setProgressVisible(false)
            throw NullPointerException()
        } else {
            this0.exitEditWithoutCallback()
        }
        return Unit
    }

    private fun dispatchBeauty(tmp0: Function1<Beauty?, Unit>, o1: Beauty?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun disableEditMode() {
        setProgressVisible(false)
        InpaintSupportChecker.Companion.getInstance().scale
        throw NullPointerException()
    }

    /**
     * The seek bar shows only for a real filter: not the original, not NON_SELECTED, and with a
     * slider. The bottom view must also allow it. INVISIBLE rather than GONE keeps the group's
     * space in the layout. The filter power is applied in the hidden branch too, so the value
     * stays in step with the selected filter.
     */
    private fun updatePowerSeekBar(showAnimation: Boolean) {
        editFilterBottomView.getSelectedFilterListModel().lutFilterModel
            .let { lutFilterModel ->
                if (editFilterBottomView.getSelectedFilterListModel().id != LutFilterModelManager.getOriginalFilter()
                    .id && editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED && lutFilterModel.hasSlider()) {
                    if (editFilterBottomView.isSeekBarAvailable()) {
                        showPowerSeekBar(showAnimation)
                        applyFilterPowerSeekBar(lutFilterModel)
                        sodaPowerSeekBar.refresh()
                    } else {
                        powerSeekBarGroup!!.visibility = INVISIBLE
                    }
                } else {
                    powerSeekBarGroup!!.visibility = INVISIBLE
                    applyFilterPowerSeekBar(lutFilterModel)
                }
            }
    }

}
