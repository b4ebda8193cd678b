package com.linecorp.sodacam.android.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView
import com.linecorp.sodacam.android.edit.view.EditAiHairBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.EditBgExtensionBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditInpaintBottomView
import com.linecorp.sodacam.android.edit.view.EditMakeUpBottomView
import com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EnhanceBottomView
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.purchase.VipStatus
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R

import unnamed.ConfirmInfo
import unnamed.EditLogItem
import unnamed.GuideFlags
import unnamed.GuidePreferences
import unnamed.NclickParams
import unnamed.ResourceUtils
import unnamed.ni
import unnamed.nn7
import unnamed.oa9

class PhotoEditLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : EditLayout(context, attrs, defStyleAttr) {
    private var hideRunnable: Runnable
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null
    private var afterStyleRunnable: Runnable? = null
    private var beautyBottomView: EditBeautyBottomView? = null
    private var deferredRunnable: Runnable? = null
    private var queuedRunnable: Runnable? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var pendingRunnable: Runnable
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var firstState = false
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null
    private var secondState = false
    private var makeUpBottomView: EditMakeUpBottomView? = null
    private var thirdState = false
    private var enhanceBottomView: EnhanceBottomView? = null
    private var inpaintBottomView: EditInpaintBottomView? = null
    private var beautyController: BeautyEffectController? = null
    private var aiHairBottomView: EditAiHairBottomView? = null
    private var aiFaceBottomView: EditAiFaceBottomView? = null
    private var bgExtensionBottomView: EditBgExtensionBottomView? = null
    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null
    private var editContainer: ViewGroup? = null
    private var previewImage: ImageView? = null
    private var compareImageView: ImageView? = null
    private var inpaintCircleView: ImageView? = null
    private var photoUri: Uri? = null
    private var editMode: EditModeType? = null
    private var infoTextView: TextView? = null
    private var isProcessing = false

    private fun resetEditMode() {
        editMode = EditModeType.DEFAULT
        refreshEditMode()
        throw NullPointerException()
    }

    /**
     * The bitmap is not read. Modes return to DEFAULT before the progress dialog closes and
     * isProcessing clears, and the bottom views are hidden only when scheme is false.
     */
    private fun onEditResultReady(scheme: Boolean, bitmap: Bitmap?) {
        resetAllEditModes()
        val type = EditModeType.DEFAULT
        applyEditModeType(type)
        editMode = type
        refreshEditMode()
        progressDig?.dismiss()
        isProcessing = false
        if (!scheme) {
            hideBottomViews(true)
        }
    }

    /**
     * changedTrackId is ignored. The controller's current track id drives both the gallery and the
     * track selection.
     */
    private fun onMakeUpTrackChanged(controller: BeautyEffectController, changedTrackId: Int?) {
        setGalleryTrackId(controller.currentTrackId)
        makeUpBottomView?.refreshItems()
        applyTrackSelection(controller.currentTrackId)
    }

    /**
     * The offset is reset to DEFAULT first so that a CENTER offset from an earlier fullDuplex item
     * never carries over. When no beauty is selected, the seek bar visibility is left as it was.
     */
    private fun updateBeautySeekBar() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (beautyBottomView!!.hasSelectedBeauty()) {
            val selectedItem = galleryController.beautyViewModel.selectedItem
            sodaPowerSeekBar.visibility = View.VISIBLE
            if (selectedItem.fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
        }
    }

    private fun cancelEditMode() {
        editRenderLayout?.stopTapTrigger()
        resetEditMode()
    }

    /**
     * The reshape option is checked before the face layer. When neither is visible, the seek bar
     * group visibility is not touched.
     */
    private fun updateReshapeSeekBar() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (reshapeBottomView!!.isReshapeOptionVisible()) {
            if (galleryController.reshapeViewModel.selectedItem.fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
            return
        }
        if (reshapeBottomView!!.isFaceLayerVisible()) {
            if (reshapeBottomView!!.isFaceOptionVisible()) {
                powerSeekBarGroup!!.visibility = View.VISIBLE
                return
            }
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    /**
     * This returns without action when the 3D beauty view was never created. Submenus close and
     * the seek bar offset resets before the mode changes.
     */
    private fun show3DBeauty() {
        if (beauty3DBottomView == null) {
            return
        }
        closeSubMenus()
        resetSeekBarOffset()
        subscribeSelectedItems()
        changeEditMode(EditModeType.THREE_D_BEAUTY)
    }

    /**
     * This is the error counterpart of onEditResultReady. It returns to DEFAULT, dismisses the
     * dialog and clears isProcessing, but does not call resetAllEditModes or applyEditModeType.
     */
    private fun onEditResultError(scheme: Boolean, e: Throwable) {
        e.printStackTrace()
        editMode = EditModeType.DEFAULT
        refreshEditMode()
        progressDig?.dismiss()
        isProcessing = false
        if (!scheme) {
            hideBottomViews(true)
        }
    }

    private fun bindEditObservables() {
        if (reshapeBottomView!!.type.isNone()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
        val selectedFaceShape = galleryController.faceShapeViewModel.onSelectedItem
            .observeOn(ni.c())
            .filter { faceShape: FaceShape -> isReshapeShown(faceShape) }
            .subscribe { faceShape: FaceShape? ->
                onFaceShapeChanged(
                    faceShape
                )
            }
        oa9.t(selectedFaceShape, compositeDisposable)
        val selectedBeauty = galleryController.reshapeViewModel.onChangedSelectedItem
            .filter { beauty -> isReshapeOptionShown(beauty) }
            .subscribe { beauty ->
                onBeautyChanged(beauty)
            }
        oa9.t(selectedBeauty, compositeDisposable)

        // distinctUntilChanged drops repeats, so onPartialOptionChanged runs only when the option
        // actually changes.
        val partialOptionSubscription = galleryController.reshapeViewModel.currentPartialOption.distinctUntilChanged().subscribe { option ->
            onPartialOptionChanged(
                option
            )
        }
        oa9.t(partialOptionSubscription, compositeDisposable)

        // After subscribing, the current selection is applied once so the preview matches it
        // without waiting for the next emission. The face option takes precedence over the reshape
        // option.
        if (reshapeBottomView!!.isFaceLayerVisible() && reshapeBottomView!!.isFaceOptionVisible()) {
            val selected = galleryController.faceShapeViewModel.selectedItem.value
            if (selected != null) {
                applyFaceShape(galleryController.faceShapeViewModel.currentTrackId, selected)
            }
            return
        }
        if (reshapeBottomView!!.isReshapeOptionVisible()) {
            val selectedItem = galleryController.reshapeViewModel.selectedItem
            applyBeautyEffect(galleryController.reshapeViewModel.currentTrackId, selectedItem)
        }
    }

    private fun showAlertDialog(resId: Int, isBlackTheme: Boolean = false, onDismiss: (() -> Unit)?) {
        // The context must be a FragmentActivity, or this cast throws.
        val activity = context as FragmentActivity
        // The dialog cannot be cancelled, so the OK button is the only way to close it. onDismiss
        // runs after it closes.
        CustomAlertDialog.Builder(activity).setMessage(resId)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .setCancelable(false)
            .setBlackTheme(isBlackTheme)
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
    }

    private fun showAiFace() {
        if (aiFaceBottomView != null) {
            // The AI face image is cleared after the mode switch.
            changeEditMode(EditModeType.AI_FACE)
            imageEditRenderLayout?.setAiFaceImage(null)
        }
    }

    /**
     * The faceShape argument is not read. The result depends only on the reshapeBottomView state.
     */
    private fun isReshapeShown(faceShape: FaceShape): Boolean {
        return (reshapeBottomView!!.visibility == View.VISIBLE && reshapeBottomView!!.isFaceLayerVisible() && reshapeBottomView!!.isFaceOptionVisible())
    }

    private fun loadHairModel(onSenseTimeReady: Runnable?) {
        val disposable = sensetimeModelLoaderUiHandler
            .load(ContentModel.SENSE_HAIR_HIGH, ResourceUtils.getDimensionPixelSize(R.dimen.edit_bottom_menu_height))
            .D(ni.c())
            .M({ loaded -> onHairModelLoaded(onSenseTimeReady, loaded) }, { e -> onHairModelLoadFailed(e) })
        oa9.t(disposable, compositeDisposable)
    }

    private fun saveFilterEditInternal(scheme: Boolean) {
        hideRunnable.run()
        pendingRunnable.run()
        // The pending runnables run before the VIP check. A non-VIP user with VIP content selected
        // gets the tooltip and nothing is saved; the check is skipped while the tooltip is already
        // showing.
        if (!VipStatus.isVip() && !vipTooltipLayer.isShowing() && vipContentViewModel.isVipContentSelected()) {
            vipTooltipLayer.show(true)
            return
        }
        val selectedItem = editFilterBottomView.getSelectedFilterListModel()
        var filterLog =
            "FID:" + selectedItem.getId() + ",FS:" + nn7.d(selectedItem.getPower() * 100)
        val type = EditModeType.FILTER
        val editLogItem = EditLogItem(
            type,
            filterLog,
            selectedItem.isVipContent(),
            NclickParams("vipfilter")
        )
        saveEditedPhoto(scheme, ConfirmInfo(editLogItem, EditSaveParams.create(type, null, imageEditRenderLayout)))
    }

    private fun onHairModelLoaded(runnable: Runnable?, loaded: Boolean) {
        if (loaded) {
            // The hair image is applied only when the bottom layer is idle and the hair view is
            // visible. The runnable runs on every successful load either way.
            if (!bottomLayer.isBusy()) {
                val view = aiHairBottomView
                if (view != null && view.visibility == View.VISIBLE) {
                    imageEditRenderLayout?.setAiHairImage()
                }
            }
            // The tutorial guide is shown only once
            if (GuideFlags.isTutorialGuideEnabled && !GuidePreferences.getInstance().isGuideShown()) {
                // The flag is written before the fragment is shown, so the guide is not offered
                // again even if showing it fails.
                GuidePreferences.getInstance().setGuideShown(true)
                val type = EditModeType.AI_HAIR
                val url = "https://tutorial-guide.example/cdn/h5ar/event/tutorialGuide" + type.tutorialGuideName
                val title = ResourceUtils.getString(type.txtId)
                val fragment: DialogFragment = GuideWebViewFragment.newInstance(url, title)
                fragment.show((context as FragmentActivity).supportFragmentManager, GuideWebViewFragment.TAG)
            }
            runnable?.run()
        } else {
            // When loading fails, the bottom views are hidden and the runnable never runs.
            hideBottomViews()
        }
    }

    private fun saveStyleEditInternal(scheme: Boolean) {
        val tapTag: String
        hideRunnable.run()
        pendingRunnable.run()
        if (editRenderLayout != null) {
            editRenderLayout!!.stopTapTrigger()
        }
        if (!VipStatus.isVip() && !vipTooltipLayer.isShowing() && vipContentViewModel.isVipContentSelected()) {
            vipTooltipLayer.show(true)
            return
        }
        val selectedItem = editStyleBottomView.getSelectedStyleItem()
        if (editRenderLayout!!.isTapTriggered()) {
            tapTag = "STT:" + editRenderLayout!!.tapTriggerIdx
        } else {
            tapTag = "STT:0" // 처음부터 Tap모드없이 적용 된 스타일

        }

        // A style with no category is logged with STC -1.
        val categoryId = selectedItem.category?.id ?: -1L
        val styleLog = ("STC:" + categoryId
                + ",SID:" + selectedItem.styleId
                + ",SFS:" + editStyleBottomView.getPower("FILTER")
                + ",SMS:" + editStyleBottomView.getPower("MAKEUP")
                + ",SKS:" + editStyleBottomView.getPower("KIRAKIRA")
                + ",SES:" + editStyleBottomView.getPower("EFFECT")
                + ",SFRS:" + editStyleBottomView.getPower("FREE") + "," + tapTag)
        val type = EditModeType.STYLE
        val editLogItem = EditLogItem(
            type,
            styleLog,
            vipContentViewModel.isVipContentSelected(),
            NclickParams("vipstyle")
        )
        saveEditedPhoto(scheme, ConfirmInfo(editLogItem, EditSaveParams.create(type, null, imageEditRenderLayout)))
    }

    private fun onFaceShapeChanged(faceShape: FaceShape?) {
        beautyController?.setActive(false)
        // Without a beautyController, -100 is passed as the track id. faceShape must not be null
        // here, because the `!!` throws on null.
        val trackId = beautyController?.currentTrackId ?: -100
        applyFaceShape(trackId, faceShape!!)
    }

    private fun closeBeautyEdit() {
        val model: FaceBeautyViewModel = galleryController.faceBeautyViewModel
        // The switch reflects whether the beauty of the first item in the list is on.
        setSwitchChecked(model.isBeautyEffectOn(model.createFaceBeautyItemList()[0].beauty))
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        resetEditMode()
    }
}
