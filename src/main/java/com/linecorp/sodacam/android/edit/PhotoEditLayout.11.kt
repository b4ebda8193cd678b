package com.linecorp.sodacam.android.edit

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinViewModel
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
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionPanel
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import unnamed.BeautyObserver
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.LayoutState
import unnamed.RunnableHelper

class PhotoEditLayout : EditLayout {
    private var hintTextView: TextView? = null
    private var hideRunnable: Runnable? = null
    private var showTooltipTask: Runnable? = null
    private lateinit var pinchImageView: PinchImageView
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var beautyTouchFlag = false
    private var imageContainer: FrameLayout? = null
    private var extensionCallback: ExpansionPanel? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null
    private var beautyBottomView: EditBeautyBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null
    var shownCustomTooltip = false
        private set
    private var makeUpBottomView: EditMakeUpBottomView? = null
    private var enhanceBottomView: EnhanceBottomView? = null
    private var active = false
    private var inpaintBottomView: EditInpaintBottomView? = null
    private var skinToneBottomView: EditSkinToneBottomView? = null
    private var beautyController: BeautyEffectController? = null
    private var aiHairBottomView: EditAiHairBottomView? = null
    private var aiFaceBottomView: EditAiFaceBottomView? = null
    private var aiFaceActive = false
    private var bgExtensionBottomView: EditBgExtensionBottomView? = null
    private lateinit var beautyObserver: BeautyObserver
    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null
    private var beautyContainer: ViewGroup? = null
    private var layoutState: LayoutState? = null
    private var bottomContainer: ViewGroup? = null
    private var bottomPanelContainer: ViewGroup? = null
    private var previewImage: ImageView? = null
    private var bgExtensionContainer: ViewGroup? = null
    private var progressText: TextView? = null
    private var enhanceHint: View? = null
    private var ganSkinBottomView: GanSkinBottomView? = null
    private lateinit var photoUri: Uri
    private var editMode: EditModeType? = null
    private var controlContainer: ViewGroup? = null
    private var titleTextView: TextView? = null

    override fun onResume() {
        active = true
        // Rendering resumes only when the render layout is not released and AI face mode is off,
        // but the saving flag is cleared on every resume either way.
        if (!editRenderLayout!!.isReleased() && !aiFaceActive) {
            editRenderLayout!!.resume()
        }
        editRenderLayout!!.setSaving(false)
        extensionCallback?.setActive(true)
        if (enhanceViewModel.hasEnhancedResult()) {
            enhanceHint?.visibility = View.VISIBLE
        }
    }

    override fun onEditModeSelected(editModeType: EditModeType): Boolean {
        val progressDig = progressDig
        // While the progress dialog is running, a mode tap is swallowed. It still returns true, so
        // the caller treats the event as handled.
        if (progressDig!!.isProgressing()) {
            return true
        }
        // The bottom layer is selected first, and only then is the mode entered and applied.
        bottomLayer.select(editModeType)
        enterEditMode(editModeType)
        changeEditMode(editModeType)
        return true
    }

    override fun onPause() {
        active = false
        editRenderLayout!!.pause()
        imageEditRenderLayout?.setRenderEnabled(false)
        beautyController?.setEnabled(false)
        // Touch strokes are cleared only when the beauty touch panel is showing as the screen
        // pauses.
        if (beautyTouchBottomView!!.isVisible) {
            editRenderLayout!!.clearTouch()
        }
    }

    override fun openEdit(item: GalleryItem?, editModeType: EditModeType) {
        if (galleryController.getFaceSkinViewModel() != null) {
            (galleryController.getFaceSkinViewModel() as GalleryFaceSkinViewModel).isVideo = false
        }
        // Stored so hideBottomViews can reopen the same mode after closing its panels.
        editMode = editModeType
        // Tooltip-layer editing is turned off for the DEFAULT and AD modes only.
        vipTooltipLayer.setEditEnabled(
            editModeType != EditModeType.DEFAULT
                    && editModeType != EditModeType.AD
        )
        // A fresh edit session always starts with the beauty touch flag off, so the exit alert is
        // shown by default.
        beautyTouchFlag = false
        setEditMode(true)
        progressDig!!.setMode(ProgressDig.Mode.EDIT)
        preventClickView.visibility = View.VISIBLE
        pinchImageView.visibility = View.VISIBLE
        // The photo is decoded at screen size, and openEditForMode runs only once the drawable is
        // ready. The setup calls below therefore run before the image is shown.
        Glide.with(pinchImageView).load(photoUri)
            .override(
                screenSizeHelper.getScreenWidth(),
                screenSizeHelper.getScreenHeight()
            )
            .into(object : ImageTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: ImageTransition<in Drawable>?) {
                    pinchImageView.setImageDrawable(resource)
                    onLoadListener?.onLoaded()
                    openEditForMode(editModeType)
                }

                // Left empty, so pinchImageView keeps its last drawable when the request is
                // cleared.
                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
        setupRenderLayout()
        setupBottomViewListeners()
        bindViewModels()
        prepareEditRender()
        clearEditRenderLayout()
        resetRenderView()
        initCompositeDisposable()
        setupCommonViews()
        // Comes after initCompositeDisposable, so the GAN skin panel binds to the disposable set
        // up for this edit session.
        ganSkinBottomView!!.bind(editRenderLayout!!.renderView, compositeDisposable)
        // Any mode without its own list type falls back to ETC.
        when (editModeType) {
            EditModeType.BEAUTY -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.BEAUTY)
            EditModeType.RESHAPE -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.RESHAPE)
            EditModeType.THREE_D_BEAUTY -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.THREE_D_BEAUTY)
            EditModeType.MIDDLE_FACE_BEAUTY -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.MIDDLE_FACE_BEAUTY)
            EditModeType.BEAUTY_MANUAL -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.BEAUTY_MANUAL)
            EditModeType.STYLE -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.STYLE)
            EditModeType.FILTER -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.FILTER)
            EditModeType.MAKEUP -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.MAKEUP)
            EditModeType.GAN_SKIN -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.GAN_SKIN)
            EditModeType.INPAINT -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.INPAINT)
            EditModeType.BEAUTY_TOUCH -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.BEAUTY_TOUCH)
            EditModeType.AI_HAIR -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.AIHAIR)
            EditModeType.AI_FACE -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.AIFACE)
            EditModeType.SKIN_TONE -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.SKIN_TONE)
            EditModeType.BODY_BEAUTY -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.BODY_BEAUTY)
            EditModeType.BG_EXTENSION -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.BG_EXTENSION)
            else -> vipTooltipLayer.setListType(VipTooltipLayer.ListType.ETC)
        }
        setBeautyEditMode(editModeType)
    }

    fun showAlertDialog(resId: Int, onExit: DialogInterface.OnClickListener?, onCancel: DialogInterface.OnClickListener?) {
        // The context must be an Activity, or this cast fails. The dialog can be dismissed with
        // back as well as with its buttons.
        CustomAlertDialog.Builder(context as Activity)
            .setMessage(resId)
            .setPositiveButton(R.string.common_exit, onExit)
            .setNegativeButton(R.string.common_cancel, onCancel)
            .setCancelable(true)
            .show()
    }

    fun showTooltip(tooltipText: String?, duration: Long) {
        hintTextView!!.setPadding(0, 0, 0, EditLayout.getTooltipBottomPadding())
        // Drops a pending hide first, so an earlier tooltip's timer cannot cut this one short. The
        // new text is shown on the next frame and hidden after duration milliseconds.
        hintTextView!!.removeCallbacks(hideRunnable)
        hintTextView!!.text = tooltipText
        hintTextView!!.post(showTooltipTask)
        hintTextView!!.postDelayed(hideRunnable, duration)
    }

    fun showExitAlert(): Boolean {
        // With beautyTouchFlag set, no dialog is shown and false is returned, so the caller must
        // handle exit itself. openEdit resets the flag to false.
        return if (beautyTouchFlag) {
            false
        } else {
            showAlertDialog(
                R.string.edit_alert_exit,
                DialogInterface.OnClickListener { di, i -> onExitConfirmed(this, di, i) },
                DialogInterface.OnClickListener { di, i -> onDialogDismissed(this, di, i) },
            )
            true
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        beautyObserver.onTouchEvent(ev)

        // Action 0 is MotionEvent.ACTION_DOWN. Any touch-down while the background extension panel
        // and progress text are visible hides that text. The event still goes on to super, and
        // beautyObserver sees every event, including null.
        if (ev?.action == 0
            && bgExtensionBottomView != null
            && bgExtensionBottomView!!.isVisible
            && progressText != null
            && progressText!!.isVisible
        ) {
            progressText?.visibility = View.GONE
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setControlContainerVisible(show: Boolean) {
        controlContainer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 현재 전개되어있는 edit mode의 view를 없앤다.
     */
    fun hideBottomViews(checkTriggerSubscription: Boolean = true) {
        // If a VIP item is selected and the subscription prompt is shown, this returns early and
        // every open panel stays as it is. Pass false to skip this check.
        if (checkTriggerSubscription && vipContentViewModel.hasVipItemSelected()) {
            if (vipContentViewModel.showSubscriptionIfNeeded(
                    context as FragmentActivity,
                    null,
                    editMediaType = VipTooltipLayer.EditMediaType.PHOTO
                )
            ) {
                return
            }
        }
        enhanceHint?.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the seek bar group's space in the layout.
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        vipTooltipLayer.setShown(false)
        // editMode is the mode given to openEdit and may still be null.
        openEditForMode(editMode)

        // A visibility of 0 is View.VISIBLE, so only panels currently shown are torn down.
        if (dslrControllerView.visibility == 0) {
            hideBottomView(dslrControllerView)
        }

        if (editFilterBottomView.visibility == 0) {
            hideBottomView(editFilterBottomView)
        }

        if (beautyBottomView!!.visibility == 0) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            setControlContainerVisible(false)
            hideBottomView(beautyBottomView)
            vipContentViewModel.clearBeautyItems()
        }

        if (beautyManualBottomView!!.visibility == 0) {
            bottomPanelContainer?.visibility = View.GONE
            throw NullPointerException()
        }

        if (reshapeBottomView!!.isVisible) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            reshapeTooltipController?.hide()
            vipContentViewModel.setReshapeActive(false)
            vipContentViewModel.setReshapeDetailActive(false)
            hideBottomView(reshapeBottomView)
        }

        if (makeUpBottomView!!.isVisible) {
            hideBottomView(makeUpBottomView)
            galleryController.getMakeUpShownSubject().onNext(false)
        }

        if (beautyTouchBottomView!!.isVisible) {
            hideBottomView(beautyTouchBottomView)
            // The beauty touch overlay container is hidden together with its panel.
            beautyContainer!!.isVisible = false
            vipContentViewModel.setBeautyTouchActive(false)
        }

        if (beauty3DBottomView!!.isVisible) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            hideBottomView(beauty3DBottomView)
        }

        if (middleFaceBeautyBottomView!!.isVisible) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            hideBottomView(middleFaceBeautyBottomView)
        }

        if (editStyleBottomView.isVisible) {
            hideBottomView(editStyleBottomView)
            // Closing the style panel also turns style mode off in the render layout.
            editRenderLayout!!.setStyleMode(false)
        }

        if (ganSkinBottomView!!.isVisible) {
            hideBottomView(ganSkinBottomView)
            vipContentViewModel.setGanSkinActive(false)
            // The GAN skin result is reset in the image render layout after its VIP state is
            // cleared.
            imageEditRenderLayout?.resetGanSkin()
        }

        // The safe-call checks treat a panel that was never created as hidden, so it is skipped.
        if (enhanceBottomView?.isVisible == true) {
            hideBottomView(enhanceBottomView)
            imageEditRenderLayout?.resetEnhance()
        }

        if (inpaintBottomView?.isVisible == true) {
            bottomContainer?.visibility = View.GONE
            hideBottomView(inpaintBottomView)
            vipContentViewModel.setInpaintActive(false)
        }

        if (aiHairBottomView?.isVisible == true) {
            hideBottomView(aiHairBottomView)
            vipContentViewModel.setAiHairActive(false, -1L)
            imageEditRenderLayout?.resetAiHair()
            aiHairViewModel.reset()
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        if (aiFaceBottomView?.isVisible == true) {
            hideBottomView(aiFaceBottomView)
            vipContentViewModel.setAiFaceActive(false, -1L)
            imageEditRenderLayout?.resetAiFace()
            aiFaceViewModel.reset()
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        if (bgExtensionBottomView?.isVisible == true) {
            // The container is hidden and the panel and callback are cleared before the panel
            // itself is hidden. The VIP selection for this mode is then emptied.
            bgExtensionContainer?.isVisible = false
            bgExtensionBottomView?.reset()
            extensionCallback?.clear()
            hideBottomView(bgExtensionBottomView)
            vipContentViewModel.setBgExtensionItems(emptyList())
        }

        if (bodyBeautyBottomView!!.isVisible) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            // The body beauty panel leaves the power seek bar visible after closing, unlike the
            // other beauty modes.
            sodaPowerSeekBar.visibility = View.VISIBLE
            hideBottomView(bodyBeautyBottomView)
            vipContentViewModel.clearBodyBeautyItems()
        }

        if (skinToneBottomView?.isVisible == true) {
            bottomPanelContainer?.visibility = View.GONE
            throw NullPointerException()
        }
        // Runs the same task that showTooltip schedules, so any tooltip still on screen is hidden
        // once the panels close.
        RunnableHelper.run(hideRunnable)
    }
}
