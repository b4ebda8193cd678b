/*
 * Runs the video edit screen on top of the inherited EditLayout. Opening an edit mode resizes the
 * render area, picks the matching bottom panel and VIP tooltip list, and then animates the panels
 * in. Style selection goes through applyStyleItem, which sends the style data to the render
 * layout, the seek bars and the title views. Sticker and first-render callbacks are posted through
 * DelayedRunner before they touch any views. Gallery controller streams for face shape, beauty and
 * partial options go into the inherited compositeDisposable, and the current selection is also
 * applied once when they are bound.
 */
package com.linecorp.sodacam.android.edit

import android.net.Uri
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPresenter
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AppPreferences
import unnamed.BodyBeautyTimer
import unnamed.ColorResolver
import unnamed.DelayedRunner
import unnamed.EditModeAnimator
import unnamed.EditTouchListener
import unnamed.RxUtils
import unnamed.StickerRepository
import unnamed.StyleItem
import unnamed.StyleItemData

/**
 * Most of the panels, controllers and views used here are inherited from EditLayout, so the
 * nullable ones are checked with !! or an explicit null test before use.
 */
class VideoEditLayout : EditLayout {
    private var cameraSchemeFlag = false
    private var videoRenderLayout: VideoEditRenderLayout? = null
    private var isBeautyTooltipShown = false

    private var controllerBarHandler: VideoControllerBarHandler? = null
    private lateinit var videoEditRetouchHandler: VideoRetouchPresenter
    /**
     * Starts as DEFAULT, which is also one of the two modes that hide the compare icon.
     */
    private var editModeType: EditModeType = EditModeType.DEFAULT

    private val dismissTask = Runnable { }
    lateinit var editBodyBeautyBottomView: EditBodyBeautyBottomView
    private var bodyBeautyTimer: BodyBeautyTimer? = null
    /**
     * Filled only by confirmEditMode for applied events. It is keyed by mode, so a later applied
     * event for the same mode replaces the earlier one.
     */
    private val featureNClickMap: MutableMap<EditModeType, EPNClickEvent> = HashMap<EditModeType, EPNClickEvent>()

    private var handlingBack = false
    private var isCaptureInProgress = false
    private var pendingRefresh = false
    private var guideShown = false
    private var videoUri: Uri? = null

    private var animatedView: View? = null
    private var filterTitleView: TextView? = null
    private var filterSubtitleView: TextView? = null
    private var cardView: CardView? = null
    /**
     * renderWidth and renderHeight are passed to layoutRenderSize every time an edit mode starts.
     * Both start at 0.
     */
    private var renderWidth = 0
    private var renderHeight = 0

    /**
     * Chooses the swipe direction in updateStyleViews: swipe_left_filter when true,
     * swipe_right_filter when false.
     */
    private var beautyEnabled = false

    /**
     * Hides the card view, writes the selected style's title (at 24dip) and subtitle, and replays
     * the swipe animation. Every view used here is dereferenced with !!, so all four must be set
     * before this is called.
     */
    private fun updateStyleViews() {
        cardView!!.visibility = View.GONE

        val item: StyleItem = editStyleBottomView.getSelectedStyleItem()
        filterTitleView!!.text = item.getTitle()
        filterTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
        filterSubtitleView!!.text = item.getSubtitle()
        animatedView!!.visibility = View.GONE
        animatedView!!.visibility = View.INVISIBLE
        val swipeAnim = if (beautyEnabled) R.anim.swipe_left_filter else R.anim.swipe_right_filter
        animatedView!!.startAnimation(AnimationUtils.loadAnimation(activityContext, swipeAnim))
    }

    /**
     * Both callbacks end the same way: they hide the bottom layer, switch to STYLE mode and
     * re-enable kuru touch on the render layout if it exists.
     */
    private fun registerStyleListener() {
        setTouchEventListener(true)
        StickerRepository.StyleFavoriteListener.register(object : StickerRepository.StyleFavoriteListener {
            override fun onStyleListChanged() {
                editStyleBottomView.refreshStyleList()
                editStyleBottomView.refreshSelectedItem()
                bottomLayer.hide()
                switchEditMode(EditModeType.STYLE)
                if (editRenderLayout != null) {
                    editRenderLayout!!.setKuruTouchEnabled(true)
                }
            }

            override fun onFavoriteListChanged(favoriteList: List<Any?>) {
                // The selection is reset only when a real (non-none) item is selected and the
                // favorite tab is active. Otherwise the current selection is kept across the
                // favorites refresh.
                if (!editStyleBottomView.getSelectedStyleItem().isNone() && editStyleBottomView.isFavoriteTabSelected()) {
                    resetStyleSelection()
                }
                editStyleBottomView.refreshFavorites()
                editStyleBottomView.updateFavoriteTab()
                // Passing null clears the favorite selection after the list and tab have been
                // rebuilt.
                editStyleBottomView.selectFavoriteItem(null)
                bottomLayer.hide()
                switchEditMode(EditModeType.STYLE)
                if (editRenderLayout != null) {
                    editRenderLayout!!.setKuruTouchEnabled(true)
                }
            }
        })
    }

    private fun setupRenderLayout(editRenderLayout: VideoEditRenderLayout) {
        editRenderLayout.setFirstRenderListener(RenderViewListener(editRenderLayout, this))
        editRenderLayout.setStickerRendererListener(object : StickerRenderer.Listener {
            // Acts only while the style panel is visible (visibility 0 is View.VISIBLE). For
            // UGC_POST items, z becomes the sticker's makeup availability and the style data and
            // makeup state are reapplied. Any other content type has makeup availability forced to
            // false.
            private fun applyFirstRendered(layout: VideoEditLayout, z: Boolean) {
                layout.setSecondFlag(false)
                if (layout.editStyleBottomView.visibility == 0) {
                    if (layout.editStyleBottomView.getSelectedStyleItem().getContentType() === SodaStickerContentType.UGC_POST) {
                        val sticker: SodaSticker? =
                            layout.editStyleBottomView.getSelectedStyleItem().getSticker()
                        sticker?.setUgcMakeupAvailable(z)

                        layout.applyUgcStyleItem(layout.editStyleBottomView.getSelectedStyleItem().getStyleData())
                        layout.editStyleBottomView.updateMakeupState()
                    } else {
                        val sticker: SodaSticker? =
                            layout.editStyleBottomView.getSelectedStyleItem().getSticker()
                        sticker?.setUgcMakeupAvailable(false)
                    }
                }
            }

            override fun isFirstRendered(z: Boolean) {
                val layout = this@VideoEditLayout
                // The work is posted instead of run inline, so view changes happen later and not
                // inside the renderer callback.
                DelayedRunner.post(Runnable { applyFirstRendered(layout, z) })
            }

            // Ignores loads while an event camera scheme is active, and ignores loads of the model
            // already recorded in stickerModel. Pending dismiss and update callbacks are removed
            // from countdownText before updateStyleRunnable runs directly, so the update does not
            // run twice.
            private fun applyStickerLoaded(layout: VideoEditLayout, stickerModel: StickerModel?) {
                if (layout.model.isEventCameraScheme() || stickerModel === layout.stickerModel) {
                    return
                }
                layout.countdownText!!.removeCallbacks(layout.dismissRunnable)
                layout.countdownText!!.removeCallbacks(layout.updateStyleRunnable)
                layout.updateStyleRunnable.run()
                // The tooltips and the stickerModel update below happen only while the slider is
                // running.
                if (!layout.isSliderRunning()) {
                    return
                }
                if (layout.editStyleBottomView.getSelectedStyleItem().isAssetUnavailable()) {
                    layout.showTooltip(
                        ColorResolver.getString(R.string.alert_style_asset_cant_use),
                        3000L
                    )
                }

                // Traced cases: if a custom tooltip was already shown, this block is skipped and
                // stickerModel is updated. If not, a null downloaded sticker or one without touch
                // returns early and stickerModel stays unchanged. A touch sticker shows the tap
                // tooltip and then updates stickerModel.
                if (!layout.getShownCustomTooltip()) {
                    val downloadedSticker = stickerModel?.getDownloadedSticker() ?: return
                    if (!downloadedSticker.hasTouch()) {
                        return
                    } else {
                        layout.showTooltip(
                            ColorResolver.getString(R.string.alert_style_tap_trigger),
                            3000L
                        )
                    }
                }
                layout.stickerModel = stickerModel
            }

            override fun loadJson(stickerModel: StickerModel?) {
                val layout = this@VideoEditLayout
                DelayedRunner.post(Runnable { applyStickerLoaded(layout, stickerModel) })
            }
        })
    }

    /**
     * If the reshape type is none, the power seek bar group is hidden before any streams are
     * bound.
     */
    private fun bindGallerySubscriptions() {
        if (editReshapeBottomView.getType().isNone()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
        val galleryController = galleryController
        // Face shape items are observed on the main thread. They reach setFaceShapePowerValue only
        // while the reshape panel is visible, on the face shape tab, with a shape selected.
        val faceShapeDisposable = galleryController.getFaceShapeController().getOnSelectedItem()
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                editReshapeBottomView.visibility == View.VISIBLE &&
                    editReshapeBottomView.isFaceShapeTab() &&
                    editReshapeBottomView.hasSelectedFaceShape()
            }
            .subscribe { faceShape: FaceShape -> setFaceShapePowerValue(faceShape) }
        val beautyDisposable = galleryController.getBeautyController().getOnChangedSelectedItem()
            .filter { isReshapeBottomShown(it) }
            .subscribe { onBeautyChanged(it) }
        // distinctUntilChanged stops a repeated identical partial option from being applied again.
        val partialOptionDisposable = galleryController.getBeautyController().getCurrentPartialOption()
            .distinctUntilChanged()
            .subscribe { this.applyPartialOption(it) }

        RxUtils.addTo(
            partialOptionDisposable,
            this.compositeDisposable
        )

        // Reads the current selection once, so the power value matches the open tab without
        // waiting for a new emission. The face shape tab takes priority over the beauty tab.
        if (editReshapeBottomView.isFaceShapeTab() && editReshapeBottomView.hasSelectedFaceShape()) {
            val faceShape = galleryController.getFaceShapeController().getSelectedItem().getValue()
            if (faceShape != null) {
                setFaceShapePowerValue(faceShape)
            }
        }
        else if (editReshapeBottomView.isBeautyTab()) {
            val selectedItem: Beauty = galleryController.getBeautyController().getSelectedItem()
            applyBeautyPartial(selectedItem, galleryController.getBeautyController().getPartial(galleryController.getBeautyController().getCurrentTrackId(), selectedItem))
        }

        this.compositeDisposable.addAll(
            faceShapeDisposable,
            beautyDisposable
        )
    }

    /**
     * Hides tooltips and the bottom layer, then tells the render layout the mode in order: set the
     * type, prepare, then mark it started. The bottom panel choice and the animation run in the
     * layoutRenderSize callback, which receives the margins as a pair.
     */
    private fun startEditMode(editModeType: EditModeType) {
        vipContentBridge.hideTooltip()

        setStartEditMode(true)
        bottomLayer.hide()
        videoRenderLayout?.setEditModeType(editModeType)
        videoRenderLayout?.prepareEditMode()
        videoRenderLayout?.onEditModeStarted()
        vipTooltipLayer.setTooltipVisible(false)
        layoutRenderSize(renderWidth, renderHeight, true) { layout ->
            setTargetImageMargins(
                layout.first,
                layout.second
            )
            val editBottomView: FrameLayout?
            when (editModeType) {
                EditModeType.STYLE -> {
                    editBottomView = editStyleBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.STYLE)
                }

                EditModeType.FILTER -> {
                    editBottomView = editFilterBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.FILTER)
                }

                EditModeType.MAKEUP -> {
                    editBottomView = editMakeUpBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.MAKEUP)
                    // Makeup is the only mode that also signals the gallery controller that its
                    // mode has started.
                    galleryController.getOnMakeupModeStarted().onNext(true)
                }

                EditModeType.RESHAPE -> {
                    editBottomView = editReshapeBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.RESHAPE)
                }

                EditModeType.BEAUTY -> {
                    editBottomView = editBeautyBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.BEAUTY)
                }

                EditModeType.THREE_D_BEAUTY -> {
                    editBottomView = edit3DBeautyBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.THREE_D_BEAUTY)
                }

                EditModeType.BEAUTY_TOUCH_VIDEO -> {
                    editBottomView = editVideoBeautyTouchBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.BEAUTY_TOUCH_VIDEO)
                }

                EditModeType.BODY_BEAUTY_VIDEO -> {
                    editBottomView = editBodyBeautyBottomView
                    vipTooltipLayer.setListType(VipTooltipLayer.ListType.BODY_BEAUTY)
                }

                else -> editBottomView = null
            }
            // VIP contents are pushed for every mode, including modes with no matching panel.
            controllerBarHandler?.updateVipContents(vipTooltipLayer.getVipContents())
            // Modes with no panel, such as DEFAULT, stop here. They get no compare-icon change, no
            // animation and no double-tap change.
            if (editBottomView == null) {
                return@layoutRenderSize
            }

            updateCompareIconVisibility(editModeType)
            // Animates the top edit view, the chosen bottom panel and the gallery top view
            // together. The listener receives the mode to finish the switch.
            EditModeAnimator()
                .addTopView(topEditView)
                .addBottomView(editBottomView)
                .addTopView(galleryTopView)
                .start(ModeAnimatorListener(editModeType, this))
            if (editRenderLayout != null) {
                // Double-tap is turned off while a mode panel is open.
                editRenderLayout!!.setDoubleTapSupported(false)
            }
        }
    }

    /**
     * Order matters here: the touch listener is installed first so render-view touches reach the
     * retouch presenter, then the view model enters beauty touch mode, the mode panel opens, and
     * retouch starts. videoEditRetouchHandler is lateinit and must be assigned before this runs.
     */
    private fun startTouchBeauty() {
        editRenderLayout!!.setTouchEventListener(object : EditTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return videoEditRetouchHandler.onTouch(v, event)
            }
        })
        videoEditScopeViewModel.setBeautyTouchMode(true)
        startEditMode(EditModeType.BEAUTY_TOUCH_VIDEO)
        videoEditRetouchHandler.startRetouch()
    }

    // Shows the guide once per layout while the stored remaining count is positive.
    private fun showGuideIfNeeded() {
        if (!guideShown && AppPreferences.getInstance().getGuideShowCount() > 0) {
            showGuide()
            guideShown = true
            val preferences = AppPreferences.getInstance()
            // The stored count drops by one each time the guide is shown. For example, 2 becomes 1
            // and then 0, after which no layout shows the guide.
            preferences.setGuideShowCount(preferences.getGuideShowCount() - 1)
        }
    }

    /**
     * This setter and the next two each update the style seek bar under their own key (EFFECT,
     * FREE or FILTER). The seek bar is updated even when the render layout is null. Only the
     * render-side power is skipped in that case.
     */
    private fun setEffectPower(f: Float) {
        editStyleBottomView.setEditSeekBarPower("EFFECT", f)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleEffectPower(f)
        }
    }

    private fun setFreePower(f: Float) {
        editStyleBottomView.setEditSeekBarPower("FREE", f)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFreePower(f)
        }
    }

    private fun setFilterPower2(f: Float) {
        editStyleBottomView.setEditSeekBarPower("FILTER", f)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFilterPower(f)
        }
    }

    /**
     * Logs the mode as done but not applied. It leaves the feature map and the view model
     * untouched.
     */
    private fun startEditModeUnconfirmed(type: EditModeType, event: EPNClickEvent) {
        updateSaveButtonState()
        logMenuDone(type, false, event.getValue())
    }

    /**
     * The applied flag goes to the view model whether or not it is true. Only applied events are
     * stored in featureNClickMap and logged as applied.
     */
    private fun confirmEditMode(type: EditModeType, event: EPNClickEvent) {
        val c1 = event.isApplied()
        videoEditScopeViewModel.setFeatureApplied(c1)
        updateSaveButtonState()
        if (c1) {
            featureNClickMap.put(type, event)
            logMenuDone(type, true, event.getValue())
        }
    }

    private fun applyStyleItem(
        styleItem: StyleItem,
        isNotSameItem: Boolean,
        scheme: Boolean,
        fromUser: Boolean,
        afterRunnable: Runnable?,
    ) {
        // dismissTask is posted first on every path, including the none-item path.
        DelayedRunner.post(dismissTask)
        // Makeup is switched on or off according to whether the item is none.
        setMakeupOnOff(styleItem.isNone())

        // A none item resets everything to defaults and returns: it refreshes makeup, resets the
        // seek bar, applies the default filter, updates the style views and restores the gallery
        // controllers.
        if (styleItem.isNone()) {
            galleryController.getMakeupController().refresh()
            updateStyleSeekBar(styleItem.getStyleData())
            applyDefaultFilter()
            updateStyleViews()
            restoreGalleryControllers()
            return
        }
        // Cleared here and set back to true only for a new user-picked item, outside a scheme,
        // whose guide text is non-empty.
        isCaptureInProgress = false
        if (isNotSameItem) {
            updateSeekBarLabels()

            if (editRenderLayout != null) {
                isBeautyTooltipShown = true
                // The sticker is applied and afterRunnable runs only inside setStyle's completion
                // callback. When editRenderLayout is null, neither of them runs.
                editRenderLayout!!.setStyle(styleItem.getStyleData(), Runnable {
                    applyStyleSticker(styleItem.getStyleData())
                    afterRunnable?.run()
                })
            }

            if (!scheme && fromUser) {
                val text = styleItem.getStyleData().getGuideText(true)
                if (!text.isNullOrEmpty()) {
                    isCaptureInProgress = true
                }
                editRenderLayout!!.showStyleGuide(styleItem.getStyleData())
            }
        }

        // Trace for scheme=true with a new item: setStyle runs and no guide is shown. The seek
        // bar, progress and style views are left as they are, but the style values are still
        // applied on the next line.
        if (!scheme) {
            updateStyleSeekBar(styleItem.getStyleData())
        }
        applyStyleItemValues(styleItem.getStyleData())

        if (!scheme) {
            sodaPowerSeekBar.updateProgress()
            if (isNotSameItem) {
                updateStyleViews()
            }
        }
    }

    /**
     * The argument must be non-null because of the !! dereference. A sticker with lens beauty
     * applies its config. Anything else restores the gallery controllers, and a render is then
     * requested either way.
     */
    private fun applyStyleSticker(styleItem: StyleItemData?) {
        val styleSticker: SodaSticker? = styleItem!!.getSticker()
        if (styleSticker != null && styleSticker.getHasLensBeauty()) {
            setLensBeauty(styleSticker.getBeautyConfig())
        } else {
            restoreGalleryControllers()
        }
        if (editRenderLayout != null) {
            editRenderLayout!!.requestRender()
        }
    }

    /**
     * Returns true only when the unlock check has been done and a VIP popup was actually shown for
     * the current VIP contents.
     */
    private fun tryShowVipContent(): Boolean {
        if (vipContentViewModel.isUnlockChecked()) {
            if (vipContentViewModel.showVipPopupIfNeeded(
                    activityContext as FragmentActivity,
                    vipTooltipLayer.getVipContents(),
                    editMediaType = VipTooltipLayer.EditMediaType.VIDEO
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Beauty touch and DEFAULT hide the compare icon. Every other mode sets 0, which is
     * View.VISIBLE.
     */
    private fun updateCompareIconVisibility(editModeType: EditModeType) {
        val compareIcon: View = this.compareIcon
        var i = View.GONE
        when (editModeType) {
            EditModeType.BEAUTY_TOUCH_VIDEO, EditModeType.DEFAULT -> {
                i = View.GONE
            }

            else -> {
                i = 0
            }
        }
        compareIcon.visibility = i
    }

    /**
     * INVISIBLE hides the seek bar group but still keeps its layout space, unlike GONE. All bottom
     * views are then hidden.
     */
    private fun hidePowerSeekBar() {
        vipContentBridge.hideTooltip()
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        hideAllBottomViews()
    }

}
