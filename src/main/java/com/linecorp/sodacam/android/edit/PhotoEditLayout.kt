package com.linecorp.sodacam.android.edit

import android.content.Context
import android.graphics.Matrix
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.util.Pair
import com.linecorp.sodacam.android.beauty.face.beauty.PartialOption
import com.linecorp.sodacam.android.camera.view.verticallayout.MakeupVerticalOptionLayout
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
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import unnamed.BeautyObserver
import unnamed.BeautyOverlayController
import unnamed.BodyBeautyCallback
import unnamed.EnhanceRenderController
import unnamed.ExpansionState
import unnamed.SensetimeHolder
import unnamed.StateSubject
import unnamed.StyleItem
import unnamed.StyleListenerHolder
import unnamed.addToComposite

class PhotoEditLayout(context: Context) : EditLayout(context) {

    private var bottomContainer: ViewGroup? = null
    private var bottomPanelContainer: ViewGroup? = null

    private var secondarySeekBar: SodaPowerSeekBar? = null
    private var subtitleText: TextView? = null
    private var titleText: TextView? = null

    private var previewImage: ImageView? = null
    private var compareImageView: ImageView? = null

    private var beautyBottomView: EditBeautyBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null

    private var ganSkinBottomView: GanSkinBottomView? = null

    private var bottomPanel: View? = null

    private var controlContainer: ViewGroup? = null
    private var beautyContainer: ViewGroup? = null
    private var beautySwitch: SwitchCompat? = null

    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var beauty3DActive: Boolean = false

    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null

    private var makeUpBottomView: EditMakeUpBottomView? = null

    private var enhanceBottomView: EnhanceBottomView? = null

    private var aiFaceBottomView: EditAiFaceBottomView? = null
    private var aiFaceActive: Boolean = false

    private var aiHairBottomView: EditAiHairBottomView? = null

    private var inpaintBottomView: EditInpaintBottomView? = null

    private var reshapeBottomView: EditReshapeBottomView? = null

    private var skinToneBottomView: EditSkinToneBottomView? = null

    private var bgExtensionBottomView: EditBgExtensionBottomView? = null

    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null

    private var editContainer: ViewGroup? = null

    private var imageUri: Uri? = null

    private var editMode: EditModeType? = null

    private var editModeSubject: StateSubject<EditModeType>? = null

    private var dismissible: BeautyOverlayController? = null
    private var beautyController: BeautyEffectController? = null
    private var enhanceRenderController: EnhanceRenderController? = null
    private var bodyBeautyCallback: BodyBeautyCallback? = null

    private var beautyTouchFlag = false
    private var beautyTouchActive = false

    private var pendingRunnable: Runnable? = null
    private var afterStyleRunnable: Runnable? = null
    private var pendingTrackId = 0
    private var loadCompleteSubject: StateSubject<Boolean>? = null

    private var hintTextView: TextView? = null

    private var beautyObserverOne: BeautyObserver? = null
    private var beautyObserverTwo: BeautyObserver? = null
    private var beautyObserverThree: BeautyObserver? = null
    private var beautyObserverFour: BeautyObserver? = null

    private var beautyRunnable: Runnable? = null
    private var beautyManualRunnable: Runnable? = null

    private var faceGuideShown = false
    private var shownCustomTooltip = false
    private var filterNameShown = false

    private var beautyManualCircleView: ImageView? = null
    private var beautyTouchBrushIcon: ImageView? = null
    private var inpaintCircleView: ImageView? = null
    private var beautyManualPowerSeekBar: SodaPowerSeekBar? = null
    private var dslrModeFirst = false

    private var showTooltipTask: Runnable? = null
    private var hideRunnable: Runnable? = null
    private var enhanceHint: View? = null
    private var progressText: TextView? = null

    private var expansionState: ExpansionState? = null
    private var active = false
    private var bgExpansionActive = false
    private var pinchImageView: PinchImageView? = null
    private var sensetimeHolder: SensetimeHolder? = null
    private var frameContainer: FrameLayout? = null
    private var imageEditRenderLayout: ImageEditRenderLayout? = null

    private var pendingPair: Pair<Makeup, Content>? = null
    private var isFilterApplying = false
    private var previewWidth = 0
    private var imageMatrix: Matrix? = null

    private var stickerModel: StickerModel? = null

    private var tooltipCard: CardView? = null
    private var tooltipTextView: TextView? = null

    private var expansionView: ExpansionPanel? = null
    private var makeupOptionLayout: MakeupVerticalOptionLayout? = null

    private var backPressInProgress = false

    /**
     * Syncs the shared power seek bar with the face-beauty view model for one track: offset type,
     * current power and default value.
     */
    private fun applyBeautyFromGallery(type: Int, partialBeauty: Beauty) {
        val model = galleryController.faceBeautyViewModel

        // Both branches set an offset type, so a CENTER offset left by a fullDuplex item never
        // carries over to the next item.
        if (partialBeauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        // getPower returns a fraction that is scaled to a whole-number percentage, e.g. 0.456 ->
        // 45.6 -> 46. Math.round on a float rounds half up, so 0.005 becomes 1.
        sodaPowerSeekBar.setEffectiveProgress(Math.round(model.getPower(type, partialBeauty) * 100.0f))

        sodaPowerSeekBar.setDefaultValue(partialBeauty.defaultValue)
    }

    private fun subscribeSelectedBeauty() {
        galleryController.faceBeautyViewModel
            .onChangedSelectedItem
            .filter {
                // Selections only reach the seek bar while the middle-face panel is visible. If
                // the view is null, the visibility is null too, so the item is dropped.
                middleFaceBeautyBottomView?.visibility == View.VISIBLE
            }.subscribe { partialBeauty ->
                applyBeautyFromGallery(galleryController.faceBeautyViewModel.currentTrackId, partialBeauty!!)
            }
            .addToComposite(compositeDisposable)
    }

    /**
     * Same seek-bar sync as the others, but it reads the partial-beauty model and can limit the
     * power to one part. By default it reads ALL parts.
     */
    private fun applyPartialBeauty(trackId: Int, partialBeauty: Beauty, targetPartial: PartialOption = PartialOption.ALL) {
        // NONE hides the seek bar group and returns before any power is read or render is
        // requested. INVISIBLE keeps its layout space, unlike GONE. The `!!` throws if the group
        // is not inflated.
        if (partialBeauty == Beauty.NONE) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        } else {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        }

        if (partialBeauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        showPowerSeekBar(true)

        val model = galleryController.partialBeautyViewModel
        val value = model.getPower(trackId, partialBeauty, targetPartial)

        sodaPowerSeekBar.setEffectiveProgress(Math.round(value * 100.0f))
        sodaPowerSeekBar.setDefaultValue(partialBeauty.defaultValue)

        // A render is requested after the seek bar changes, so the preview shows the selected
        // partial item.
        editRenderLayout?.requestRender()
    }

    private fun applyBeautyChange(type: Int, selectedItem: Beauty) {
        val model = galleryController.switchBeautyViewModel

        // Switch items are on/off only. The switch is updated and the seek bar keeps its previous
        // state.
        if (model.isSwitchItem(selectedItem)) {
            this@PhotoEditLayout.setSwitchChecked(model.isBeautyEffectOn(type, selectedItem))
            return
        }

        if (selectedItem.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        val item: Beauty = selectedItem
        sodaPowerSeekBar.setEffectiveProgress(
            Math.round(model.getPower(type, item) * 100.0f)
        )

        sodaPowerSeekBar.setDefaultValue(selectedItem.defaultValue)
    }

    private fun applyBeautyEffect(type: Int, selectedItem: Beauty) {
        val model = galleryController.beautyViewModel

        if (selectedItem.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        val item: Beauty = selectedItem
        sodaPowerSeekBar.setEffectiveProgress(
            Math.round(model.getPower(type, item) * 100.0f)
        )

        sodaPowerSeekBar.setDefaultValue(selectedItem.defaultValue)
    }

    /**
     * Face shapes always use the DEFAULT offset. No fullDuplex check is made here.
     */
    private fun applyFaceShape(id: Int, faceShape: FaceShape) {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)

        showPowerSeekBar(true)

        val model = galleryController.faceShapeViewModel
        val value = model.getPower(id, faceShape)
        sodaPowerSeekBar.setEffectiveProgress(
            Math.round(value * 100.0f)
        )

        sodaPowerSeekBar.setDefaultValue(faceShape.defaultValue)
        this@PhotoEditLayout.editRenderLayout?.requestRender()
    }

    private fun onMakeupContentSelected(
        viewModel: GalleryMakeUpViewModel,
        content: Content
    ) {
        val selectedMakeup = viewModel.selectedMakeup
        // The VIP tooltip is only hidden for content that is not VIP-only. For VIP content its
        // current state is left unchanged.
        if (!content.isVipOnly) {
            vipTooltipLayer.visible = false
        }
        // With no makeup selected, the power value is not updated.
        selectedMakeup?.let { makeup ->
            setMakeupPowerValue(viewModel.currentTrackId, makeup, content)
        }
    }

    private fun onLoadError(e: Throwable) {
        dismissBottomPanel()
    }

    /**
     * Touch events are enabled before the favorites request, so the layout accepts touches while
     * the request is still pending.
     */
    private fun setupStyleListener() {
        setTouchEventListener(true)
        StyleListenerHolder.Listener.requestFavorites(object : StyleListenerHolder.Listener {
            // Both callbacks end the same way: refresh the list, refresh the bottom layer, switch
            // to STYLE, then force a render. The mode change follows the list refresh.
            override fun onStyleDefault() {
                editStyleBottomView.resetStyleList()
                editStyleBottomView.notifyDataChanged()
                this@PhotoEditLayout.bottomLayer.refresh()
                this@PhotoEditLayout.changeEditMode(EditModeType.STYLE)
                editRenderLayout?.updateRender(true)
            }

            override fun onFavoriteListLoaded(favoriteList: MutableList<StyleItem>) {
                // The seek bar is re-synced only when the selected style is not a favorite and has
                // a pending change.
                if (!editStyleBottomView.selectedStyleItem.isFavorite &&
                    editStyleBottomView.hasPendingChange) {
                    this@PhotoEditLayout.updateSeekBarForStyle()
                }

                editStyleBottomView.refreshFavoriteList()
                editStyleBottomView.scrollToStyle(null)
                this@PhotoEditLayout.bottomLayer.refresh()
                this@PhotoEditLayout.changeEditMode(EditModeType.STYLE)
                editRenderLayout?.updateRender(true)
            }

        })
    }

    private fun showMiddleFaceBeautyPanel() {
        // Returns before any reset if the panel view was never created, so the current mode stays
        // as it was.
        middleFaceBeautyBottomView ?: return

        // Order: reset the bottom panel, sync the seek bar, subscribe to selections, and change
        // the mode last. The subscription filter then sees the panel visibility set by the mode
        // change.
        resetBottomPanel()
        refreshBeautySeekBar()
        // The subscription lives in compositeDisposable and is disposed along with it.
        subscribeSelectedBeauty()

        changeEditMode(EditModeType.MIDDLE_FACE_BEAUTY)
    }

    private fun showReshapePanel() {
        // Returns early, without touching the panel, when the reshape view is absent.
        reshapeBottomView ?: return
        
        resetBottomPanel()
        refreshReshapeSeekBar()
        bindEditObservables()
        
        changeEditMode(EditModeType.RESHAPE)
    }

    private fun showSkinTonePanel() {
        changeEditMode(EditModeType.SKIN_TONE)
        updateBottomLayer(false)
        throw NullPointerException()
    }

    private fun showMakeupPanel() {
        // Unlike the other panels, this one shows the seek bar without calling resetBottomPanel
        // first.
        makeUpBottomView ?: return
        
        showPowerSeekBar(true)
        bindMakeUpSubscriptions()
        changeEditMode(EditModeType.MAKEUP)
    }

    /**
     * A null view is a no-op.
     */
    private fun setViewEnabled(view: ImageView?, enabled: Boolean) {
        view?.isEnabled = enabled
    }
}
