/*
 * The video editor screen. Opening a gallery item shows its first frame as a still preview, sets
 * up the render layout, controller bar, edit views and retouch, and records a snapshot for exit
 * checks. One bottom panel per edit mode is shown at a time. hideAllBottomViews resets whichever
 * panel is visible and re-enables menus from the selected style item. isPhotoMode works as the
 * back-press handler: it cancels the open panel, otherwise it asks to confirm discarding changes
 * or closes the editor. handlingBack blocks repeated back presses, and onDetachedFromWindow
 * releases views, disposables, gallery lists and temporary retouch files.
 */
package com.linecorp.sodacam.android.edit

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.edit.body.BodyBeautyRenderer
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.ReshapePresetManagementFragment
import com.linecorp.sodacam.android.edit.view.video.EditVideoBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchController
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.log.EditMenuOpenType
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.BeautyTouchHandler
import unnamed.BodyBeautyTouchHelper
import unnamed.DelayedRunner
import unnamed.DiskCacheStrategyHolder
import unnamed.ExitConfirmChecker
import unnamed.GalleryClickViewModel
import unnamed.ImageLoadTarget
import unnamed.LoadTransition
import unnamed.StyleItem
import unnamed.ThumbnailOptions
import unnamed.VideoChangeHandler
import unnamed.requireValue

// This file holds the last part of VideoEditLayout: item selection, mode and tooltip handling,
// access to the bottom views, and the back-press flow. Members declared in other parts that
// this part uses:
//   private fun setUpBottomViewListeners()
//   private fun resetRenderLayout()
//   private fun onDiscardConfirmed(layout: VideoEditLayout, dialog: DialogInterface, which: Int)
//   private fun resetFilterPanel(layout: VideoEditLayout)
//   private fun onDialogDismiss(dialog: DialogInterface, which: Int)
//   private fun refreshVideoLayout(layout: VideoEditLayout)
//   private fun refreshBodyBeauty(layout: VideoEditLayout)
//   private fun finishThreeDBeauty(layout: VideoEditLayout)
//   private fun switchEditMode(editModeType: EditModeType)
//   private fun hideReshapeView(layout: VideoEditLayout)
//   private fun initRenderLayout()
//   private fun startEditModeUnconfirmed(mode: EditModeType, featureNClick: com.linecorp.sodacam.android.ep.nclick.FeatureNClick)
//   private fun applyStyleItem(styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean, fromUser: Boolean, afterRunnable: Runnable?)
//   private fun buildEditSnapshot(): EditSnapshot
//   private fun postToRenderLayout(runnable: Runnable)
//   private fun setTargetBitmapFromLayout(bitmap: Bitmap?, type: EditModeType)
//   private fun resetBottomView(bottomView: View)
//   private fun getBodyBeautyViewModel(): EditBodyBeautyListViewModel
//   private fun getVideoEditScopeViewModel(): VideoEditScopeViewModel
//   private fun initVideoControllerBar()
//   private fun closeEditor(...) (one Boolean parameter with a default value)
//   private fun stopVideoControllerBar()
//   private fun runOnFinish()
//   private fun initRetouch()
//   private fun setEditModeType(value: EditModeType)
//   private fun setMakeupOnOff(on: Boolean)
//   private fun setStartEditMode(editMode: Boolean)
//   private fun initEditViews()
//   fun showExitDialog(resId: Int, onExit: DialogInterface.OnClickListener, onCancel: DialogInterface.OnClickListener)
class VideoEditLayout : EditLayout {

    /**
     * Assigned near the end of onItemSelected from a snapshot taken after the render layout,
     * controller bar and edit views are initialized, but before retouch and listeners are set up.
     */
    private var captureDelegate: ExitConfirmChecker? = null

    var shownCustomTooltip: Boolean = false

    /**
     * Nullable and only reached through a safe call, so hideAllBottomViews skips the mute tooltip
     * reset when it is absent.
     */
    private var videoRenderLayout: VideoEditRenderLayout? = null

    lateinit var editBeautyBottomView: EditBeautyBottomView

    lateinit var editReshapeBottomView: EditReshapeBottomView

    /**
     * Set on entry to back handling in isPhotoMode. The panel-closing paths return with it still
     * true, so later back presses return true at once while it stays set. It is cleared here only
     * when the reshape preset fragment is closed and when no panel is open.
     */
    private var handlingBack: Boolean = false

    lateinit var reshapeTogglePartial: PartialOptionToggleView

    lateinit var edit3DBeautyBottomView: Edit3DBeautyBottomView

    lateinit var editMakeUpBottomView: EPMakeUpBottomView

    lateinit var editVideoBeautyTouchBottomView: EditVideoBeautyTouchBottomView

    lateinit var editBodyBeautyBottomView: EditBodyBeautyBottomView

    /**
     * Both URIs are set to the selected item's URI in onItemSelected, so they start out equal.
     */
    private var videoUri: Uri? = null
    private var captureUri: Uri? = null

    /**
     * Shown while the first frame loads; the loaded bitmap, or null on failure, goes to
     * setTargetBitmapFromLayout.
     */
    private lateinit var targetImage: ImageView

    private var bodyBeautyController: BodyBeautyRenderer? = null

    private var tooltipTextView: TextView? = null

    private var renderHeight: Int = 0

    /**
     * Cleared whenever a style item is applied by the user, not when it comes from a scheme or
     * another path with fromUser false.
     */
    private var stickerModel: StickerModel? = null

    private lateinit var videoEditRetouchAction: VideoEditRetouchController

    private var videoChangeHandler: VideoChangeHandler? = null

    private var controllerBarHandler: VideoControllerBarHandler? = null

    /**
     * Both run on tooltipTextView. showTooltip posts dismissRunnable at once and
     * hideTooltipRunnable after the duration, and applyStyleItem2 cancels both and runs the hide
     * at once.
     */
    private val hideTooltipRunnable: Runnable
    private val dismissRunnable: Runnable

    private val bodyBeautyHelper: BodyBeautyTouchHelper
    private val beautyTouchHandler: BeautyTouchHandler

    private var reshapeTooltipController: ReshapeTooltipController? = null

    /**
     * Emptied in onDetachedFromWindow.
     */
    private val featureNClickMap: MutableMap<Any?, Any?>

    override fun onItemSelected(item: GalleryItem?, editModeType: EditModeType) {
        // Logs the editor-open event with the media type fixed to video and the path the user came
        // from.
        AnalyticsLogger.sendEvent(
            "edit",
            "mode",
            "open",
            hashMapOf(
                "MT" to "video",
                "GSP" to GNBViewModel.startPathName
            )
        )
        GalleryClickViewModel.onEditOpen()
        // A null item throws here, after the event has been logged and the gallery click model
        // notified, but before any editor state is touched.
        videoUri = item!!.uri
        captureUri = videoUri
        // The style and reshape view models both switch to video mode before any panel is built,
        // so their lists are prepared for video.
        galleryController.getStyleViewModel().setVideo(true)
        galleryController.getReshapeViewModel().apply {
            setVideo(true)
        }

        // Reset before setup because showExitConfirm later decides from hasChanges on this view
        // model whether to ask before leaving.
        getVideoEditScopeViewModel().reset()
        setEditModeType(editModeType)

        // The VIP tooltip layer is marked unfinished, and the progress dialog plus
        // preventClickView block input while the preview loads. While the dialog shows,
        // selectEditMode and back presses are swallowed.
        vipTooltipLayer.setInitFinished(false)
        setStartEditMode(true)
        progressDig!!.show(ProgressDig.Mode.EDIT)
        preventClickView.visibility = View.VISIBLE
        this.targetImage.visibility = View.VISIBLE
        // Loads the URI as a bitmap capped at screen size. For videos, thumbnail options with
        // frame(0L) take the frame at time zero, with a failure drawable and the thumbnail disk
        // cache strategy.
        Glide.with(context)
            .asBitmap()
            .load(videoUri)
            .override(
                screenSizeHelper.getScreenWidth(),
                screenSizeHelper.getScreenHeight()
            )
            .let {
                if (item.isVideo()) {
                    it.apply(
                        ThumbnailOptions.create()
                            .frame(0L)
                            .p()
                            .override(
                                screenSizeHelper.getScreenWidth(),
                                screenSizeHelper.getScreenHeight()
                            )
                            .s(R.drawable.loading_img_fail)
                            .diskCacheStrategy(DiskCacheStrategyHolder.THUMBNAIL)
                    )
                } else {
                    it
                }
            }
            .into(object : ImageLoadTarget<Bitmap>() {
                // Success and failure both end in setTargetBitmapFromLayout, so the preview step
                // always completes, with a null bitmap when loading failed.
                override fun onResourceReady(resource: Bitmap, transition: LoadTransition<in Bitmap>?) {
                    setTargetBitmapFromLayout(resource, editModeType)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    setTargetBitmapFromLayout(null, editModeType)
                }
            })
        // Render layout, controller bar and edit views are initialized before the list type is
        // chosen, and before the exit snapshot is built from them.
        initRenderLayout()
        initVideoControllerBar()
        initEditViews()

        // Maps the edit mode to a VIP tooltip list. BEAUTY and GAN_SKIN share the BEAUTY list, and
        // any other mode, for example THREE_D_BEAUTY or BODY_BEAUTY_VIDEO, falls to ETC.
        when (editModeType) {
            EditModeType.STYLE -> {
                vipTooltipLayer.setListType(VipTooltipLayer.ListType.STYLE)
            }
            EditModeType.FILTER -> {
                vipTooltipLayer.setListType(VipTooltipLayer.ListType.FILTER)
            }
            EditModeType.MAKEUP -> {
                vipTooltipLayer.setListType(VipTooltipLayer.ListType.MAKEUP)
            }
            EditModeType.RESHAPE -> {
                vipTooltipLayer.setListType(VipTooltipLayer.ListType.RESHAPE)
            }
            EditModeType.BEAUTY, EditModeType.GAN_SKIN -> {
                vipTooltipLayer.setListType(VipTooltipLayer.ListType.BEAUTY)
            }
            else -> {
                vipTooltipLayer.setListType(VipTooltipLayer.ListType.ETC)
            }
        }
        // The controller bar reads back the list type just set, so both always use the same list.
        controllerBarHandler?.setListType(vipTooltipLayer.getListType())

        captureDelegate = ExitConfirmChecker(buildEditSnapshot())

        // Retouch, bottom view listeners and UI event listeners come last, after the snapshot has
        // been taken.
        initRetouch()
        setUpBottomViewListeners()
        setupUiEventListener()
    }

    /**
     * Asks the panel's feature click object whether it is visible. Style always checks index 0,
     * and modes without a case, such as GAN_SKIN, report false.
     */
    fun isModeVisible(editModeType: EditModeType) =
        when (editModeType) {
            EditModeType.STYLE -> {
                editStyleBottomView.getFeatureNClick(0).isVisible()
            }

            EditModeType.FILTER -> {
                editFilterBottomView.getFeatureNClick().isVisible()
            }

            EditModeType.MAKEUP -> {
                editMakeUpBottomView.getFeatureNClick().isVisible()
            }

            EditModeType.RESHAPE -> {
                editReshapeBottomView.getFeatureNClick().isVisible()
            }

            EditModeType.BEAUTY -> {
                editBeautyBottomView.getFeatureNClick().isVisible()
            }

            EditModeType.THREE_D_BEAUTY -> {
                edit3DBeautyBottomView.getFeatureNClick().isVisible()
            }

            EditModeType.BODY_BEAUTY_VIDEO -> {
                editBodyBeautyBottomView.getFeatureNClick().isVisible()
            }

            else -> false
        }

    /**
     * Clears any pending hide first, so a hide scheduled by an earlier tooltip cannot cut this one
     * short. The new text is then hidden duration milliseconds after the call, for example about
     * two seconds for 2000.
     */
    fun showTooltip(tooltipText: String?, duration: Long) {
        tooltipTextView!!.setPadding(0, 0, 0, EditLayout.tooltipBottomPadding())
        tooltipTextView!!.removeCallbacks(hideTooltipRunnable)
        tooltipTextView!!.text = tooltipText
        tooltipTextView!!.post(dismissRunnable)
        tooltipTextView!!.postDelayed(hideTooltipRunnable, duration)
    }

    /**
     * Returns false when there is nothing to discard, so the caller closes the editor itself.
     * Otherwise it shows the exit dialog and returns true so the back press counts as handled.
     */
    fun showExitConfirm(): Boolean {
        // 用户没有做任何操作，直接退出编辑页
        if (!getVideoEditScopeViewModel().hasChanges()) {
            return false
        }
        showExitDialog(
            R.string.edit_alert_exit,
            DialogInterface.OnClickListener { dialog, which ->
                onDiscardConfirmed(this, dialog, which)
            },
            DialogInterface.OnClickListener { dialog, which ->
                onDialogDismiss(dialog, which)
            })
        return true
    }

    /**
     * Common resets come first: mute tooltip timer, controller bar, seek bar group and compare
     * icon. Each visible panel is then reset. Normally only one is visible, so usually one branch
     * runs.
     */
    fun hideAllBottomViews() {

        videoRenderLayout?.resetMuteTooltipTimer()
        stopVideoControllerBar()
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        compareIcon.visibility = View.GONE
        // Makeup is enabled unless the selected style disables it. Reshape needs both hasReshape
        // and isReshapeEditable, so a style with reshape that cannot be edited still disables that
        // menu.
        setMakeupOnOff(!editStyleBottomView.isMakeupDisabled())
        bottomLayer.setMenuEnabled(EditModeType.MAKEUP, !editStyleBottomView.isMakeupDisabled())
        bottomLayer.setMenuEnabled(
            EditModeType.RESHAPE,
            editStyleBottomView.selectedStyleItem.hasReshape() && editStyleBottomView.selectedStyleItem.isReshapeEditable()
        )
        bottomLayer.setMenuEnabled(EditModeType.BEAUTY, editStyleBottomView.selectedStyleItem.isBeautyEditable())
        if (editFilterBottomView.visibility == View.VISIBLE) {
            resetBottomView(editFilterBottomView)
        }
        // The beauty panel, unlike the others, leaves the seek bar itself visible with the default
        // offset, even though the seek bar group above was made invisible.
        if (editBeautyBottomView.visibility == View.VISIBLE) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekBar.visibility = View.VISIBLE
            resetBottomView(editBeautyBottomView)
        }
        if (editReshapeBottomView.visibility == View.VISIBLE) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            // Closing reshape also hides its tooltip and clears the reshape-editing flag in the
            // VIP model, so VIP state does not stay in editing mode.
            reshapeTooltipController?.hide()
            vipContentViewModel.setReshapeEditing(false)
            resetBottomView(editReshapeBottomView)
        }
        if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            resetBottomView(edit3DBeautyBottomView)
        }
        // Makeup emits false on the gallery controller's visibility event so subscribers learn the
        // makeup panel closed.
        if (editMakeUpBottomView.visibility == View.VISIBLE) {
            resetBottomView(editMakeUpBottomView)
            galleryController.getMakeupVisibleEvent().onNext(false)
        }

        // Style, beauty touch and body beauty panels turn off the render layout's tap trigger when
        // they close.
        if (editStyleBottomView.visibility == View.VISIBLE) {
            resetBottomView(editStyleBottomView)
            editRenderLayout!!.setTapTriggerActive(false)
        }
        if (editVideoBeautyTouchBottomView.visibility == View.VISIBLE) {
            resetBottomView(editVideoBeautyTouchBottomView)
            editRenderLayout!!.setTapTriggerActive(false)
        }
        if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
            resetBottomView(editBodyBeautyBottomView)
            editRenderLayout!!.setTapTriggerActive(false)
        }
        DelayedRunner.remove(hideTooltipRunnable)
    }

    /**
     * While the progress dialog shows, the request is dropped but still reported as handled. The
     * method returns true on every path.
     */
    override fun selectEditMode(editModeType: EditModeType): Boolean {
        if (progressDig!!.isDialogShowing) {
            return true
        }
        bottomLayer.selectMenu(editModeType)
        switchEditMode(editModeType)
        logMenuOpen(editModeType, EditMenuOpenType.CLICK)

        return true
    }

    /**
     * Every touch reaches the body beauty helper first, even if a child view later consumes it.
     * While makeupTooltipSubject holds true, any touch runs runOnFinish before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bodyBeautyHelper.onTouchEvent(ev)
        if (makeupTooltipSubject.requireValue()) {
            runOnFinish()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Tears down in a fixed sequence: touch popups, dialog, render layout release, Rx
     * subscriptions, then each panel's resources. Shared gallery selections and caches are cleared
     * so they do not carry over to the next screen. The render layout is destroyed last, after the
     * retouch temp files are removed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        beautyTouchHandler.dismissAll()
        progressDig!!.dismiss()
        if (editRenderLayout != null)
            editRenderLayout!!.release()
        compositeDisposable.dispose()

        editMakeUpBottomView.release()
        editBeautyBottomView.resetAllBeauty()
        editReshapeBottomView.release()
        edit3DBeautyBottomView.resetBeauty()
        editBodyBeautyBottomView.release()
        galleryController.getThumbnailLoader().setRequestListener(null)
        galleryController.getSelectedItems().clear()
        galleryController.getCachedItems().clear()
        vipContentBridge.release()
        controllerBarHandler?.clearDisposables()
        videoEditRetouchAction.cleanupTempFiles()
        editRenderLayout?.destroy()
        featureNClickMap.clear()
    }

    /**
     * Prepares the screen before applyStyleItem does the work. Pending tooltip callbacks are
     * removed and the hide runs at once, so an old tooltip cannot reappear over the new item.
     */
    protected fun applyStyleItem2(
        styleItem: StyleItem,
        isNotSameItem: Boolean,
        scheme: Boolean,
        fromUser: Boolean,
        afterRunnable: Runnable?
    ) {
        if (fromUser) {
            stickerModel = null
        }
        tooltipTextView!!.removeCallbacks(dismissRunnable)
        tooltipTextView!!.removeCallbacks(hideTooltipRunnable)
        hideTooltipRunnable.run()
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editRenderLayout != null) {
            // Tap triggers are active only for a real, non-original style that does not come from
            // a scheme.
            editRenderLayout!!.setTapTriggerActive(!styleItem.isOriginal() && !scheme)
        }
        applyStyleItem(styleItem, isNotSameItem, scheme, fromUser, afterRunnable)
    }

    /**
     * Always true for this layout.
     */
    override fun isVideoMode(): Boolean {
        return true
    }

    /**
     * Handles a back press and returns true when it was consumed. After the dialog and re-entry
     * guards, a running remote task gets the press. Otherwise the first visible panel, checked in
     * the order filter, makeup, beauty, 3D, reshape, style, body beauty, is closed without
     * confirming its changes.
     */
    override fun isPhotoMode(): Boolean {
        if (progressDig!!.isDialogShowing) {
            return true
        }
        if (handlingBack) {
            return true
        }
        handlingBack = true
        if (remoteAsyncProgressHandler.isRunning()) {
            handleBackPressed()
            return true
        }
        if (editFilterBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.FILTER, editFilterBottomView.getFeatureNClick())
            // Cleanup that touches rendering is posted through postToRenderLayout rather than run
            // inline; filter, makeup, beauty, 3D and reshape all follow this pattern.
            postToRenderLayout {
                resetFilterPanel(
                    this
                )
            }
            return true
        }

        if (editMakeUpBottomView.visibility == View.VISIBLE) {
            // Makeup runs runOnFinish and restores the previous makeup before the render refresh
            // is posted, so the refresh draws the restored values.
            runOnFinish()
            startEditModeUnconfirmed(EditModeType.MAKEUP, editMakeUpBottomView.getFeatureNClick())
            editMakeUpBottomView.restorePrevious()
            postToRenderLayout {
                refreshVideoLayout(
                    this
                )
            }
            return true
        }

        if (editBeautyBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.BEAUTY, editBeautyBottomView.getFeatureNClick())
            postToRenderLayout {
                refreshBodyBeauty(
                    this
                )
            }
            return true
        }
        if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.THREE_D_BEAUTY, edit3DBeautyBottomView.getFeatureNClick())
            postToRenderLayout {
                finishThreeDBeauty(
                    this
                )
            }
            return true
        }
        if (editReshapeBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.RESHAPE, editReshapeBottomView.getFeatureNClick())
            // If the reshape preset management fragment is open, only that fragment is closed and
            // handlingBack is cleared, so the next back press closes the reshape panel itself.
            if ((context as FragmentActivity).supportFragmentManager
                    .findFragmentByTag(
                        ReshapePresetManagementFragment.fragmentTag()
                    ) != null
            ) {
                galleryController.getReshapeViewModel().showPresetManagementEvent.onNext(false)
                handlingBack = false
                return true
            }
            postToRenderLayout {
                hideReshapeView(
                    this
                )
            }
            return true
        }
        if (editStyleBottomView.visibility == View.VISIBLE) {
            // The style feature click index follows the active tap trigger; with no active trigger
            // it is 0, the same index isModeVisible checks.
            var position = if (editRenderLayout!!.isTapTriggerActive()) {
                editRenderLayout!!.tapTriggerIdx
            } else {
                0
            }

            startEditModeUnconfirmed(EditModeType.STYLE, editStyleBottomView.getFeatureNClick(position))
            resetRenderLayout()
            return true
        }

        if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.BODY_BEAUTY_VIDEO, editBodyBeautyBottomView.getFeatureNClick())
            // Body beauty rolls back its panel, pushes the view model's current values straight to
            // the renderer, and hides the panels without posting to the render layout.
            editBodyBeautyBottomView.restorePrevious()
            bodyBeautyController?.applyValues(getBodyBeautyViewModel().getCurrentValues())
            hideAllBottomViews()
            return true
        }
        // With no panel open the guard is cleared. Then either the exit dialog takes over and the
        // press counts as handled, or the editor closes and false is returned.
        handlingBack = false
        if (showExitConfirm()) {
            return true
        }
        closeEditor()
        return false
    }
}
