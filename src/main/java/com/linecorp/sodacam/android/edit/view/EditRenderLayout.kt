/*
 * Wraps an edit preview's render view in a frame layout and passes the screen's edits, touches and
 * layout changes on to that view and its renderer. Most setters forward to renderView or
 * renderView.editRenderer. Filter, style, sticker and bokeh changes then ask for a render; the
 * ones routed through refreshPreview skip it while a video layout is saving. Touches reach the
 * renderer in two ways. The KuruTouchHandler callbacks forward directly, while a TouchForwarder
 * registered on the render view publishes the zoom state and pushes the current view transform to
 * the renderer before handing the event to a TouchController. The edit mode and the zoomed state
 * live in BehaviorSubjects, so each subscriber gets the latest value at once.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.linecorp.kuru.impl.FaceData
import com.linecorp.kuru.impl.FaceDetection
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.beauty.FaceGuideView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.kuru.KuruTouchHandler
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2

import java.util.ArrayList

import unnamed.RenderMediator
import unnamed.ResultCallback2
import unnamed.StyleStickerModel
import unnamed.TextTooltip
import unnamed.TouchController
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0

abstract class EditRenderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), KuruTouchHandler {

    /**
     * Subclasses supply the view that most members forward to. It is read on every call, so it
     * must exist before any forwarding method runs.
     */
    abstract val renderView: EditRenderView

    val currentScale: Float
        get() = renderView.currentScale

    val previewScale: Float
        get() = renderView.currentScale

    val previewBound: RectF
        get() = renderView.controller.getImageBound(null)

    val frameRenderEvent: l08<*>
        get() = renderView.editRenderer.frameRendered

    val tapTriggerIdx: Int
        get() = renderView.editRenderer.getTapTriggerIndex()

    /**
     * Holds the style tooltip. showStyleCustomTooltip creates nothing while it is null, and
     * applyScaleAndMargins keeps its bottom margin in step with the render area.
     */
    protected var styleTextTooltipContainer: FrameLayout? = null
    protected var styleCustomTextTooltip: TextTooltip? = null
    protected var faceGuideView: FaceGuideView? = null
    /**
     * Starts as DEFAULT; being a BehaviorSubject, it hands each new subscriber the last mode set
     * through setEditModeType.
     */
    protected val editMode: we0<EditModeType> =
        we0.createDefault(EditModeType.DEFAULT)
    var faceGuideViewController: BeautyEffectController?
        get() = null
        protected set(value) {}

    /**
     * While this is true, refreshPreview drops render requests on a VideoEditRenderLayout; image
     * layouts ignore it.
     */
    var saving: Boolean = false

    /**
     * Starts false. On each forwarded touch, TouchForwarder pushes true while the preview is
     * zoomed away from scale 1, and false at exactly 1.
     */
    protected val enabledSubject: we0<Boolean> =
        we0.createDefault(false)

    /**
     * The forwarder currently added to renderView, kept so it can be removed before a new one is
     * added or in removeTouchListener.
     */
    private var touchListener: View.OnTouchListener? = null

    protected val previewRect = RectF()

    open fun destroyRenderer(onDestroyed: (() -> Unit)? = null) {
        // The UI event listener is detached before the renderer is torn down, so events stop
        // reaching the screen before destruction begins.
        renderView.setUiEventListener(null)
        renderView.destroyRenderer(onDestroyed)
    }

    fun setEditRenderViewCallback(callback: EditRenderView.EditRenderListener) {
        renderView.editRenderer.setRenderListener(callback)
    }

    fun setEditEnabled(enabled: Boolean?) {
        renderView.editRenderer.setStyleEnabled(enabled!!)
        // After the style flag changes, beauty parameters are re-initialised from the renderer's
        // defaults, since initWithParams passes null here.
        renderView.initWithParams()
    }

    fun setEditModeType(editModeType: EditModeType) {
        editMode.onNext(editModeType)
    }

    /** The host screen resumed: rendering goes on. */
    open fun onResume() = resumeRendering()

    /** The host screen paused: rendering stops. */
    open fun onPause() = pauseRendering()

    /**
     * Places the render view: scaled by scale around its centre and moved down by translateY;
     * with applyRenderMargin the top and bottom margins are set on it as well.
     */
    open fun applyRenderTransform(scale: Float, translateY: Float, topMargin: Int, bottomMargin: Int, applyRenderMargin: Boolean) {
        renderView.scaleX = scale
        renderView.scaleY = scale
        renderView.translationY = translateY
        if (applyRenderMargin) {
            (renderView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = topMargin
                it.bottomMargin = bottomMargin
                renderView.layoutParams = it
            }
        }
    }

    open fun pauseRendering() {
        renderView.editRenderer.resumeRendering()
    }

    open fun resumeRendering() {
        renderView.editRenderer.beginFirstRender()
    }

    fun requestRender() {
        renderView.requestRender()
    }

    fun setLocked(lock: Boolean) {
        renderView.setLocked(lock)
    }

    fun setContinuousRender(flag: Boolean) {
        renderView.setContinuousRender(flag)
    }

    fun setTouchEventListener(controller: TouchController?) {
        // Removing the old forwarder first keeps at most one registered. A null controller still
        // installs a forwarder, which then leaves touches alone and returns false.
        touchListener?.let {
            renderView.removeTouchListener(it)
        }
        touchListener = TouchForwarder(controller, this)
        renderView.addTouchListener(touchListener!!)
    }

    fun removeTouchListener() {
        touchListener?.let {
            renderView.removeTouchListener(it)
        }
        touchListener = null
    }

    /**
     * These KuruTouchHandler callbacks go straight to the renderer, without the zoom-state and
     * transform update that TouchForwarder performs.
     */
    override fun onTouchDown(e: MotionEvent): Boolean {
        return renderView.editRenderer.onTouchDown2(e)
    }

    override fun onTouchMove(event: MotionEvent?) {
        val touch = event
        renderView.editRenderer.onTouchMove2(touch)
    }

    override fun onTouchCancel() {
        renderView.editRenderer.onTouchCancel2()
    }

    override fun onTouchUp() {
        renderView.editRenderer.onTouchUp2()
    }

    fun setBeautyTouchBrushSize(size: Float) {
        renderView.editRenderer.setTouchDistortionBrushSize2(size)
    }

    fun setDoubleTapSupported(supported: Boolean) {
        renderView.setDoubleTapSupported(supported)
    }

    fun setEnableTapTrigger(enable: Boolean) {
        renderView.setEnableTapTrigger(enable)
    }

    fun applyLutFilterModel(lutFilterModel: LutFilterModel) {
        // Only the filter strength changes here; the filter itself is not reloaded, unlike
        // setLutFilterModel.
        renderView.editRenderer.setFilterPower2(lutFilterModel)
        refreshPreview()
    }

    fun refreshPreview() {
        // Video layouts skip preview renders while saving. Image layouts always request one, so
        // this is the only place the saving flag matters.
        if (saving && this is VideoEditRenderLayout) {
            return
        }
        renderView.editRenderer.requestRender()
    }

    fun setForceLip240(flag: Boolean) {
        renderView.editRenderer.setExtraFaceForced(flag)
    }

    fun postRenderTask(runnable: Runnable) {
        renderView.editRenderer.queueOnRenderThread(runnable)
    }

    @JvmOverloads
    fun setLutFilterModel(lutFilterModel: LutFilterModel, afterRunnable: Runnable? = null) {
        // An id of -1 is ignored entirely: no reload, filter change or render happens.
        if (lutFilterModel.id == -1)
            return
        // Releasing the style first makes a newly chosen filter replace any previewed style,
        // mirroring setStyle, which clears the filter before applying a style.
        renderView.reloadRenderer()
        // Strength is set before the filter. The model's gallery front flag and afterRunnable are
        // passed to the renderer together with the filter. Beauty defaults are then re-initialised
        // and one render is requested.
        renderView.editRenderer.setFilterPower2(lutFilterModel)
        renderView.editRenderer.setFilterWithCallback(lutFilterModel, lutFilterModel.getFrontInGallery(), afterRunnable)
        renderView.initWithParams()
        renderView.editRenderer.requestRender()
    }

    @JvmOverloads
    fun setStyle(item: StyleStickerModel, afterRunnable: Runnable? = null) {
        renderView.editRenderer.clearFilter2()
        // Each slider value is multiplied by 10, truncated to an integer and scaled by 0.001. For
        // example, 75 becomes 750 and then 0.75f, while 33.37 becomes 333 and then 0.333f, so
        // anything below a tenth of a slider step is dropped.
        renderView.editRenderer.setStyle2(
            item,
            (item.getMakeupSliderValue() * 10L).toInt() * 0.001f,
            (item.getFilterSliderValue() * 10L).toInt() * 0.001f,
            (item.getKirakiraSliderValue() * 10L).toInt() * 0.001f,
            (item.getStyleSliderValue() * 10L).toInt() * 0.001f,
            (item.getFreeSliderValue() * 10L).toInt() * 0.001f,
            afterRunnable
        )
        renderView.editRenderer.requestRender()
    }

    fun setUiEventListener(listener: ResultCallback2?) {
        renderView.setUiEventListener(listener)
    }

    fun setMaxScale(maxScale: Float) {
        renderView.setMaxScale(maxScale)
    }

    open fun setSurfaceCallback(galleryController: GalleryListController, runnable: Runnable) {
        renderView.setSurfaceCallback(
            galleryController,
            runnable
        )
    }

    fun setBokehPower(power: Float) {
        renderView.editRenderer.setBokehPower2(power)
        refreshPreview()
    }

    fun setBokehMode(value: Boolean) {
        renderView.editRenderer.setBokehMode2(value)
    }

    fun setBokehListener(listener: BaseRenderView.RenderReadyListener?) {
        renderView.editRenderer.setBokehListener(listener)
    }

    fun setFirstRenderListener(listener: BaseRenderView.UiEventCallback?) {
        renderView.editRenderer.setFirstRenderListener(listener)
    }

    fun setInpaintBrushScale(scale: Float) {
        renderView.editRenderer.setInpaintBrushScale2(scale)
    }

    fun setInpaintBrushMinMaxSize(minScale: Float, maxScale: Float) {
        renderView.editRenderer.setInpaintBrushSizeRange(minScale, maxScale)
    }

    fun setInpaintModelSize(scale: Int) {
        renderView.editRenderer.setInpaintModelSize2(scale)
    }

    fun initBeautyParams(initParams: EditRenderView.InitParams? = null) {
        renderView.initWithParams(initParams)
    }

    fun setMakeUpOnOff(on: Boolean) {
        renderView.editRenderer.setMakeupOnOff2(on)
    }

    fun isEditRendererEnabled(): Boolean {
        return renderView.editRenderer.hasTouchSticker()
    }

    fun setFaceData(faceDataList: ArrayList<FaceData>) {}

    fun setSliderSettingsPower(power: FloatArray) {
        renderView.editRenderer.setSliderSettingsPower2(power)
    }

    fun setStickerRendererListener(listener: StickerRenderer.Listener?) {
        renderView.editRenderer.setStickerRendererListener2(listener)
    }

    fun setFaceDetectionListener(listener: FaceDetection.Ctrl.Listener?) {
        renderView.editRenderer.setFaceDetectionListener2(listener)
    }

    fun setStickerPower(power: Float) {
        renderView.editRenderer.setStickerPower2(power)
        renderView.editRenderer.requestRender()
    }

    fun setEditViewRenderMediator(editViewRenderMediator: RenderMediator) {
        renderView.editRenderer.setMediaInfoProvider(editViewRenderMediator.mediaInfoProvider)
    }

    /**
     * Unlike applyRenderTransform, this scales and moves the whole layout, not just the render
     * view, and also shifts the tooltip container's bottom margin.
     */
    fun applyScaleAndMargins(
        scale: Float,
        translateY: Float,
        topMargin: Int,
        bottomMargin: Int,
        applyRenderMargin: Boolean
    ) {
        if (applyRenderMargin) {
            // The hard cast requires the parent to give this layout MarginLayoutParams; otherwise
            // it throws ClassCastException. The margins are changed in place on the existing
            // params object.
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = topMargin
            layoutParams.bottomMargin = bottomMargin
        }

        scaleX = scale
        scaleY = scale
        // Pivot at the top centre: the layout scales downward from its top edge and stays centred
        // on the render view's width. For example, a width of 1080 gives a pivotX of 540.
        pivotX = renderView.width / 2.0f
        pivotY = 0f
        translationY = translateY

        val container = styleTextTooltipContainer
        if (container != null) {
            val params = container.layoutParams as ViewGroup.MarginLayoutParams
            // The tooltip container's bottom margin follows the render area's bottom margin,
            // keeping tooltips above the same bottom strip.
            params.bottomMargin = bottomMargin
            container.layoutParams = params
        }
    }

    fun setStyleMakeupPower(power: Float) {
        renderView.editRenderer.setStyleMakeupPower2(power)
    }

    fun setStyleFilterPower(power: Float) {
        renderView.editRenderer.setStyleFilterPower2(power)
    }

    fun setStyleKiraKiraPower(power: Float) {
        renderView.editRenderer.setStyleKiraKiraPower2(power)
    }

    fun setStyleEffectPower(power: Float) {
        renderView.editRenderer.setStyleEffectPower2(power)
    }

    fun setStyleFreePower(power: Float) {
        renderView.editRenderer.setStyleFreePower2(power)
    }

    fun clearStyleCustomTooltip() {
        styleCustomTextTooltip?.clear()
        styleCustomTextTooltip = null
    }

    fun showStyleCustomTooltip(item: StyleStickerModel) {
        // The previous tooltip is cleared first, so at most one is shown. Without a container,
        // none is created and styleCustomTextTooltip stays null.
        clearStyleCustomTooltip()
        styleTextTooltipContainer?.let {
            TextTooltip(it, item.getTooltip(true)).also { tooltip ->
                tooltip.show()
                styleCustomTextTooltip = tooltip
            }
        }
    }

    fun setDistortionRestoreStrength(strength: Float) {
        renderView.editRenderer.setDistortionRestoreStrength2(strength)
    }

    fun setTouchBeautyRestoreMode(restoreMode: Boolean) {
        renderView.editRenderer.setTouchBeautyRestore(restoreMode)
    }

    /**
     * A touch listener added to renderView: before delegating each event to the controller, it
     * syncs the renderer with the view's current zoom and pan.
     */
    private class TouchForwarder constructor(
        private val controller: TouchController?,
        private val layout: EditRenderLayout
    ) : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            controller?.let {
                // Zoom state comes from the scale before the controller handles this event. The
                // transform sent next is also the one from before this event.
                layout.enabledSubject.onNext(!(layout.renderView.currentScale == 1f))
                layout.applyRenderTransform()
                return it.onTouch(v!!, event!!)
            }
            return false
        }
    }

    /**
     * Sends pan as a fraction of the view size. For example, a 1080x1920 view with translation
     * (108, -192) gives 0.1 and -0.1, with aspect 1080/1920 = 0.5625.
     */
    private fun applyRenderTransform() {
        val scale = renderView.currentScale
        val translation = renderView.currentTranslation
        val w = renderView.width.toFloat()
        val h = renderView.height.toFloat()
        renderView.editRenderer.setViewTransform(
            scale,
            translation.v[0] / w,
            translation.v[1] / h,
            w / h
        )
    }

    fun resetZoom() {
        renderView.resetTransform()
    }

    /**
     * True once a tap has switched the style sticker's scene: the renderer's tap trigger index is
     * 0 until then (and with no style).
     */
    fun isTapTriggered() = tapTriggerIdx > 0

    /**
     * The renderer is initialised when the view is built and cleared when it is released.
     */
    fun isReleased() = !renderView.editRenderer.isInitialized()

    /**
     * A forced update renders even while a video is being saved, which refreshPreview skips.
     */
    fun updateRender(force: Boolean) {
        if (force) renderView.editRenderer.requestRender() else refreshPreview()
    }

    /**
     * Both drop the previewed style: the renderer releases it, re-initialises and renders.
     */
    fun clearStyle() = renderView.reloadRenderer()

    fun restoreStyle() = renderView.reloadRenderer()

    /**
     * Style mode is where a tap switches the style sticker's scene.
     */
    fun setStyleMode(on: Boolean) = setEnableTapTrigger(on)

    /**
     * A layout that is not interactive is locked against touches.
     */
    fun setInteractive(interactive: Boolean) = setLocked(!interactive)

    /**
     * Back to the default beauty parameters, then one render.
     */
    fun resetRender() {
        initBeautyParams()
        refreshPreview()
    }

    private var compareEnabled = false
    private var overlayVisible = false
    private var currentStyle: StyleStickerModel? = null

    /** Re-renders the preview for the layout's new bounds. */
    fun onLayoutChanged() = refreshPreview()

    /** Clears the touch strokes held by the renderer. */
    fun clearTouch() {
        (renderView.editRenderer as? KuruEditRenderer2)?.clearTouchUniform()
    }

    fun setCompareEnabled(enabled: Boolean) {
        compareEnabled = enabled
    }

    fun setOverlayVisible(visible: Boolean) {
        overlayVisible = visible
    }

    fun setCurrentStyle(style: StyleStickerModel) {
        currentStyle = style
    }

    /** Manual slim strokes exist when the renderer can undo a touch distortion. */
    fun hasManualSlim() = renderView.editRenderer.isUndoableTouchDistortion2()

    private var loadingView: android.widget.ProgressBar? = null

    /**
     * Shows or hides a spinner centred over the preview; it is created on the first call that
     * shows it.
     */
    fun showLoading(show: Boolean) {
        // The spinner is built only when show is true, so hiding before any show does nothing.
        // Later calls only toggle between VISIBLE and GONE.
        if (show && loadingView == null) {
            loadingView = android.widget.ProgressBar(context).also {
                addView(it, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER
                ))
            }
        }
        loadingView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
