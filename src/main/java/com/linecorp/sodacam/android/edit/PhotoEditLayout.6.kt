package com.linecorp.sodacam.android.edit

import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.edit.beauty.BeautyEditController
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.enhance.EnhanceGuideDialogFragment
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView
import com.linecorp.sodacam.android.edit.view.EditAiHairBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyManualBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.EditBgExtensionBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView
import com.linecorp.sodacam.android.edit.view.EditInpaintBottomView
import com.linecorp.sodacam.android.edit.view.EditMakeUpBottomView
import com.linecorp.sodacam.android.edit.view.EditMiddleFaceBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EditSkinToneBottomView
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView
import com.linecorp.sodacam.android.edit.view.EditTopView
import com.linecorp.sodacam.android.edit.view.EnhanceBottomView
import com.linecorp.sodacam.android.edit.view.GanSkinBottomView
import com.linecorp.sodacam.android.edit.view.dslr.DSLRControllerView
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionController
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionListType
import com.linecorp.sodacam.android.edit.view.image.ImageEditRenderLayout
import com.linecorp.sodacam.android.ep.nclick.NClickInfo
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.AppEvent
import unnamed.BeautyGuideController
import unnamed.ConfirmInfo
import unnamed.ConfirmNClick
import unnamed.ConfirmNClickExtra
import unnamed.EditEffectState
import unnamed.EditLoadTask
import unnamed.EditRestoreState
import unnamed.EditSaveState
import unnamed.FeatureFlags
import unnamed.HandlerUtils
import unnamed.NClickLogger
import unnamed.PermissionHelper
import unnamed.ResUtils
import unnamed.ResourceHelper
import unnamed.ReshapeSession
import unnamed.ReshapeSessionFactory
import unnamed.SkinToneHistory
import unnamed.StyleListItem
import unnamed.ValueHolder
import unnamed.ViewUtils

/**
 * Photo editing screen. It wires the top bar's save and back actions and the confirm, cancel and
 * selection callbacks of each bottom edit menu.
 */
class PhotoEditLayout : EditLayout {

    private var toastTextView: TextView? = null
    private var hideToastRunnable: Runnable? = null
    private var hideGuideRunnable: Runnable? = null
    private var selectedIndex: Int = 0
    private var stickerModel: StickerModel? = null
    private var isEditStarted: Boolean = false
    private var imageEditRenderLayout: ImageEditRenderLayout? = null
    private var isRenderReady: Boolean = false
    private var renderContainer: FrameLayout? = null
    private var isBeautyApplied: Boolean = false
    private var expansionController: ExpansionController? = null
    private var isFilterApplied: Boolean = false
    private var selectedBeautyState: ValueHolder? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null
    private var hideSeekBarRunnable: Runnable? = null
    private var beautyBottomView: EditBeautyBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var hideStatusRunnable: Runnable? = null
    private var reshapeBottomView: EditReshapeBottomView? = null
    private var hideBrushRunnable: Runnable? = null
    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null
    private var makeUpBottomView: EditMakeUpBottomView? = null
    private var isPermissionRequesting: Boolean = false
    private var enhanceBottomView: EnhanceBottomView? = null
    private var isBottomVisible: Boolean = false
    private var inpaintBottomView: EditInpaintBottomView? = null
    private var imageSizePair: Pair<*, *>? = null
    private var skinToneBottomView: EditSkinToneBottomView? = null
    private var selectedFilterState: ValueHolder? = null
    private var beautyEditController: BeautyEditController? = null
    private var aiHairBottomView: EditAiHairBottomView? = null
    private var beautyGuideController: BeautyGuideController? = null
    private var aiFaceBottomView: EditAiFaceBottomView? = null
    private var isStatusVisible: Boolean = false
    private var bgExtensionBottomView: EditBgExtensionBottomView? = null
    private var saveState: EditSaveState? = null
    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null
    private var effectState: EditEffectState? = null
    private var bottomContainer: ViewGroup? = null
    private var loadTask: EditLoadTask? = null
    private var filterLoadTask: EditLoadTask? = null
    private var statusContainer: ViewGroup? = null
    private var styleLoadTask: EditLoadTask? = null
    private var compareImageView: ImageView? = null
    private var restoreState: EditRestoreState? = null
    private var brushContainer: ViewGroup? = null
    private var isBrushVisible: Boolean = false
    private var brushImageView: ImageView? = null
    private var guideImageView: ImageView? = null
    private var seekBarContainer: ViewGroup? = null
    private var extraSeekBar: SodaPowerSeekBar? = null
    private var seekBarTextView: TextView? = null
    private var ganSkinLayer: View? = null
    private var ganSkinBottomView: GanSkinBottomView? = null
    private var photoUri: Uri? = null
    private var dimView: View? = null
    private var statusTextView: TextView? = null
    private var statusSubTextView: TextView? = null
    private var guideCardView: CardView? = null
    private var imageMatrix: Matrix? = null
    private var isMatrixChanged: Boolean = false
    private var switchContainer: ViewGroup? = null
    private var beautySwitch: SwitchCompat? = null
    private var isSwitchOn: Boolean = false
    private var switchTextView: TextView? = null

    /**
     * Wires the click listeners of the top bar and of every bottom edit menu.
     */
    private fun initBtnClickListeners() {
        topEditView.setOnBtnClickListener(object : EditTopView.OnBtnClickListener {
            private fun save() {
                // A save already in progress, or a screen with no render layout, makes the tap do
                // nothing. This keeps repeated taps from starting a second save.
                if (!progressDig!!.isProgressing() && editRenderLayout != null) {
                    editRenderLayout!!.setSaving(true)
                    NClickLogger.send("edit", "edit", "savebutton")
                    progressDig!!.start(ProgressDig.Mode.EDIT)
                    // The blocking view stays visible for the length of the save, so edit controls
                    // cannot be touched meanwhile.
                    preventClickView.visibility = View.VISIBLE
                    try {
                        if (editRenderLayout != null && editRenderLayout is ImageEditRenderLayout) {
                            progressDig!!.setMessageView(0)
                            PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                            throw NullPointerException()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onSave() {
                // A storage permission request is made first only from API 29 (Q) up, and only
                // when the helper reports it is needed and the context is a FragmentActivity.
                // Otherwise save runs at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (PermissionHelper.needsStoragePermission(context) && context is FragmentActivity) {
                        val activity = context as FragmentActivity
                        val rxPermissions = RxPermissions(activity)
                        // The requesting flag is raised before the request and cleared in the
                        // callback, so it spans the whole time the permission UI is up.
                        PhotoEditLayout.setPermissionRequesting(this@PhotoEditLayout, true)
                        rxPermissions.p(*PermissionHelper.storagePermissions()).subscribe {
                            PhotoEditLayout.setPermissionRequesting(this@PhotoEditLayout, false)
                            save()
                        }
                        // This return keeps save from running twice. Here save runs only from the
                        // permission callback.
                        return
                    }
                }
                save()
            }

            override fun onBack() {
                // Back is ignored while the progress dialog runs. If showExitConfirm returns true,
                // that confirm handles the exit and nothing more happens here.
                if (!progressDig!!.isProgressing()) {
                    NClickLogger.send("edit", "top", "cancel")
                    if (!showExitConfirm()) {
                        // Edit state is cleared before the activity handles back.
                        PhotoEditLayout.clearEditState(this@PhotoEditLayout)
                        (context as FragmentActivity).onBackPressed()
                        return
                    }
                }
            }
        })
        editFilterBottomView.setOnBtnClickListener(object : EditFilterBottomView.OnBtnClickListener {
            override fun onConfirm() {
                PhotoEditLayout.confirmFilter(this@PhotoEditLayout, false)
            }

            override fun onNetworkError() {
                showToastMessage(SodaApplication.getApplication()
                        .getString(com.fendezo.soda.android.R.string.alert_network_error), 2000L)
            }

            override fun onTooltip(resId: Int) {
                PhotoEditLayout.setTooltipResId(this@PhotoEditLayout, resId)
            }

            override fun onHide() {
                PhotoEditLayout.setBottomVisible(this@PhotoEditLayout, false)
            }

            override fun onSelectFilter(model: SodaFilterListModel?, fromUser: Boolean) {
                PhotoEditLayout.applyFilter(this@PhotoEditLayout, model, fromUser, null)
            }

            override fun onCancel() {
                // The cancel runnable runs before the restore runnable. Cancel has to finish
                // before the previous filter is put back.
                PhotoEditLayout.filterCancelRunnableOf(this@PhotoEditLayout).run()
                PhotoEditLayout.filterRestoreRunnableOf(this@PhotoEditLayout).run()
                // INVISIBLE rather than GONE, so the seek bar group keeps its layout space.
                powerSeekBarGroup?.visibility = View.INVISIBLE
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        makeUpBottomView!!.setOnBtnClickListner(object : EditMakeUpBottomView.OnBtnClickListener {
            override fun onConfirm() {
                // This is the VIP gate used by most menus. A non-premium user who used a VIP item
                // is shown the tooltip and the confirm stops. A second tap while the tooltip is
                // showing gets past this check.
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                // When checkVipPurchase returns true, the purchase flow has taken over and this
                // confirm ends without applying.
                if (vipContentViewModel.isVipItemUsed()) {
                    if (vipContentViewModel.checkVipPurchase(context as FragmentActivity, null,
                                    mediaType = VipTooltipLayer.EditMediaType.PHOTO)) {
                        return
                    }
                }
                // The makeup log value is built for the currently selected face only.
                val nClick = "MKP_V:" + galleryController.makeupViewModel()
                        .getMakeupNclickForTrackId(BeautyEditController.selectedFaceId())
                val type = EditModeType.MAKEUP
                val confirmNClick = ConfirmNClick(type, nClick, vipContentViewModel.isVipItemUsed(),
                        ConfirmNClickExtra("vipmakeup"))
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
            }

            override fun onNetworkError() {
                showToastMessage(ResourceHelper.getString(com.fendezo.soda.android.R.string.alert_network_error), 3000L)
            }

            override fun onCancel() {
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        beautyBottomView!!.setOnBtnClickListener(object : EditBeautyBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                val sortedBeautyValueListForNclick = galleryController.beautyViewModel()
                        .sortedBeautyValueListForNclick
                // An empty list gives "" rather than a bare prefix. For example, items "a" and "b"
                // give "NBP_SA:a&b".
                val nClick = if (sortedBeautyValueListForNclick.isNotEmpty())
                    sortedBeautyValueListForNclick.joinToString("&", "NBP_SA:") else ""
                val type = EditModeType.BEAUTY
                val isVip = vipContentViewModel.isVipItemUsed()
                // VIP beauty names are joined with "&". With no VIP items this is "".
                val vipItems = galleryController.beautyViewModel().usingVipBeautyNameList.joinToString("&")
                val extra = ConfirmNClickExtra("skin", vipItems = vipItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
            }

            override fun onSelectItem(item: FaceBeautyListItem?, showName: Boolean) {
                val beautyResourceHelper = PhotoEditLayout.beautyBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (showName) {
                    // Name lookup order: the beauty's own name resource first, then the
                    // "edit_skin_" + keyName string. Resource id 0 means not found, and if both
                    // are 0 the name shown is "".
                    val stringResId = beautyResourceHelper!!.getStringResId("edit_skin_" + item!!.beauty.keyName)
                    val fallbackName = if (stringResId != 0) ResourceHelper.getString(stringResId) else ""
                    val nameResId = beautyResourceHelper.getNameResId(item.beauty)
                    val name = if (nameResId != 0) ResourceHelper.getString(nameResId) else fallbackName
                    PhotoEditLayout.showStatusText(this@PhotoEditLayout, name)
                }
                // The status area is shown even when showName is false. Only the text update is
                // skipped.
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                PhotoEditLayout.updateBeautySeekBar(this@PhotoEditLayout, item!!.beauty)
            }

            override fun onCancel() {
                vipContentViewModel.clearBeautyVip()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        beautyManualBottomView!!.setOnBtnClickListener(object : EditBeautyManualBottomView.OnBtnClickListener {
            override fun onConfirm() {
                // This is the same VIP gate with the condition inverted. Premium users, a tooltip
                // already showing, or no VIP item used let the confirm proceed. Otherwise the
                // tooltip is shown instead.
                if (PurchaseManager.isPremiumUser() || vipTooltipLayer.isShowing()
                        || !vipContentViewModel.isVipItemUsed()) {
                    vipContentViewModel.updateManualBeautyVip()
                    PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                    galleryController.manualBeautyViewModel().beautyList
                    throw NullPointerException()
                }
                vipTooltipLayer.setTooltipVisible(true)
            }

            override fun onSelectItem(item: FaceBeautyListItem, showName: Boolean) {
                // One-touch items take no touches on the image, so the listener is removed. Every
                // other item routes touches to this layout.
                if (galleryController.beautyViewModel().isOneTouchItem(item.beauty)) {
                    editRenderLayout?.clearTouchEventListener()
                } else {
                    editRenderLayout?.setTouchEventListener(PhotoEditLayout.touchEventListenerOf(this@PhotoEditLayout))
                }
                // Switch items and regular items notify the guide differently. One-touch items
                // that are not switch items notify it not at all.
                if (galleryController.beautyViewModel().isSwitchItem(item.beauty)) {
                    PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.onSwitchItemSelected()
                } else if (!galleryController.beautyViewModel().isOneTouchItem(item.beauty)) {
                    PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.onItemSelected(item.beauty.keyName)
                }
                val beautyResourceHelper = PhotoEditLayout.beautyBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (showName) {
                    val stringResId = beautyResourceHelper!!.getStringResId("edit_skin_" + item.beauty.keyName)
                    val fallbackName = if (stringResId != 0) ResourceHelper.getString(stringResId) else ""
                    val nameResId = beautyResourceHelper.getNameResId(item.beauty)
                    val name = if (nameResId != 0) ResourceHelper.getString(nameResId) else fallbackName
                    PhotoEditLayout.showStatusText(this@PhotoEditLayout, name)
                }
                if (galleryController.beautyViewModel().isSwitchItem(item.beauty)) {
                    PhotoEditLayout.prepareManualEdit(this@PhotoEditLayout)
                    PhotoEditLayout.setManualSwitchState(this@PhotoEditLayout, true)
                    // The switch guide appears 500 ms after selection, once manual edit is
                    // prepared and the switch is turned on.
                    HandlerUtils.postDelayed(PhotoEditLayout.switchGuideRunnableOf(this@PhotoEditLayout), 500L)
                }
            }

            override fun onCancel() {
                // VIP usage for manual beauty is cleared before the guide is cancelled and the
                // menu closes, so a cancelled session leaves no VIP flag behind.
                vipContentViewModel.clearManualBeautyVip()
                PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.cancel()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        beauty3DBottomView!!.setOnBtnClickListener(object : Edit3DBeautyBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                val sortedBeautyMap = galleryController.faceBeautyViewModel().sortedBeautyMap
                val sortedBeautyMap3D = galleryController.beauty3DViewModel().sortedBeautyMap
                val nClick = "NBP_V:" + GalleryFaceBeautyViewModel.getNClickForNBPV(sortedBeautyMap, sortedBeautyMap3D)
                val type = EditModeType.THREE_D_BEAUTY
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItems = galleryController.beauty3DViewModel().usingVipBeautyNameList.joinToString("&")
                val extra = ConfirmNClickExtra("3dbeauty", vipItems = vipItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
            }

            override fun onSelectBeauty(beauty: Beauty?, showName: Boolean) {
                if (beauty == null) {
                    return
                }
                val beautyResourceHelper = PhotoEditLayout.beauty3DBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                // The status text is set only when the resource helper exists and the name should
                // show. The status area and seek bar are made visible either way.
                if (beautyResourceHelper != null && showName) {
                    PhotoEditLayout.showStatusText(this@PhotoEditLayout, beautyResourceHelper.getTextByScp(beauty))
                }
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                // Full-duplex beauties adjust both ways from a center point, so the seek bar uses
                // CENTER offset. All others start from the DEFAULT end.
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                // refresh is needed after the offset type changes so the bar redraws with it.
                sodaPowerSeekBar.refresh()
            }

            override fun onCancel() {
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        middleFaceBeautyBottomView!!.setOnBtnClickListener(object : EditMiddleFaceBeautyBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                val sortedBeautyMap = galleryController.faceBeautyViewModel().sortedBeautyMap
                val sortedBeautyMapMiddle = galleryController.middleFaceBeautyViewModel().sortedBeautyMap
                // The log value combines the base face beauty map with this menu's own map. The 3D
                // menu above does the same with its map.
                val nClick = "NBP_V:" + GalleryFaceBeautyViewModel.getNClickForNBPV(sortedBeautyMap, sortedBeautyMapMiddle)
                val type = EditModeType.MIDDLE_FACE_BEAUTY
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItems = galleryController.middleFaceBeautyViewModel().usingVipBeautyNameList.joinToString("&")
                val extra = ConfirmNClickExtra("faceratio", vipItems = vipItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val listType = VipTooltipLayer.ListType.MIDDLE_FACE_BEAUTY
                // This confirm also passes the VIP list type, so the confirm step knows which VIP
                // list applies.
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam, listType))
            }

            override fun onSelectBeauty(beauty: Beauty?, showName: Boolean) {
                if (beauty == null) {
                    return
                }
                val beautyResourceHelper = PhotoEditLayout.beauty3DBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (beautyResourceHelper != null && showName) {
                    PhotoEditLayout.showStatusText(this@PhotoEditLayout, beautyResourceHelper.getTextByScp(beauty))
                }
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }

            override fun onCancel() {
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        reshapeBottomView!!.setOnBtnClickListener(object : EditReshapeBottomView.OnBtnClickListener {
            override fun onConfirm() {
                val sortedBeautyMap = galleryController.faceBeautyViewModel().sortedBeautyMap
                val sortedBeautyMap3D = galleryController.beauty3DViewModel().sortedBeautyMap
                val beautyNClick = "NBP_V:" + GalleryFaceBeautyViewModel.getNClickForNBPV(sortedBeautyMap, sortedBeautyMap3D)
                val shape = galleryController.faceShapeViewModel().selectedItem.value() as FaceShape?
                val shapeNClick: String?
                if (shape != null) {
                    // The shape power is scaled to a whole percent and truncated. For example,
                    // shape "k" at power 0.5 gives "NFS_V:k=50".
                    shapeNClick = String.format("NFS_V:%s", shape.keyName + "=" + (galleryController.faceShapeViewModel()
                            .getPower(BeautyEditController.selectedFaceId(), shape) * 100).toInt())
                } else {
                    // With no shape selected, this segment appears as the text "null" in the
                    // joined string built below.
                    shapeNClick = null
                }
                val usingPartial = galleryController.faceBeautyViewModel().isUsingPartial
                // The face-side and background-distortion VIP flags are refreshed here, just
                // before the VIP state is read for the confirm.
                vipContentViewModel.setUsingFaceSide(usingPartial)
                val partialNClick = "BFS:" + (if (usingPartial) "Yes" else "No")
                val correctionView = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)
                vipContentViewModel.setUsingBgDistortion(correctionView != null && correctionView.correctionOn)
                val correctionView1 = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)
                val correctionNClick = "BGD:" + (if (correctionView1 != null && correctionView1.correctionOn) "Yes" else "No")
                val optionNClick = "BMP:" + (if (galleryController.beautyOptionViewModel().isEnabled()) "Yes" else "No")
                val vipItems = ArrayList<String>()
                if (usingPartial) {
                    vipItems.add("reshape_faceside")
                }
                val correctionView2 = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)
                if (correctionView2 != null && correctionView2.correctionOn) {
                    vipItems.add("reshape_bgdistortion")
                }
                // The sections are joined with ",". For example:
                // "NBP_V:…,NFS_V:k=50,BFS:No,BGD:Yes,BMP:No".
                val nClick = beautyNClick + "," + shapeNClick + "," + partialNClick + "," + correctionNClick + "," + optionNClick
                val type = EditModeType.RESHAPE
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItemNames = vipItems.joinToString("&")
                // When both options are on, the names are "reshape_faceside&reshape_bgdistortion".
                // With neither on, the string is "".
                val extra = ConfirmNClickExtra(vipItemNames)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                // The reshape view must exist here. The last selected option goes along with the
                // confirm info.
                val lastSelectedOption = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)!!.lastSelectedOption
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false,
                        ConfirmInfo(confirmNClick, applyParam, lastSelectedOption))
            }

            override fun onSelectBeauty(beauty: Beauty?, showName: Boolean) {
                if (beauty == null) {
                    return
                }
                if (showName) {
                    val beautyResourceHelper = PhotoEditLayout.beautyBottomViewOf(this@PhotoEditLayout)!!
                            .beautyResourceHelper
                    PhotoEditLayout.showStatusText(this@PhotoEditLayout, beautyResourceHelper!!.getTextByScp(beauty))
                    PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                }
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }

            override fun onShapeMode(selected: Boolean) {
                // In shape mode, the status text and seek bar follow the selected shape, so a
                // shape must be selected at this point. For example, power 0.5 sets progress 50.
                if (selected) {
                    val beautyResourceHelper = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)!!
                            .beautyResourceHelper
                    val selectedItem = galleryController.faceShapeViewModel().selectedItem
                    PhotoEditLayout.showStatusText(this@PhotoEditLayout,
                            beautyResourceHelper!!.getTextByScp(selectedItem.value()!! as FaceShape))
                    PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                    val model = galleryController.faceShapeViewModel()
                    val power = model.getPower(model.selectedItem.value()!! as FaceShape)
                    sodaPowerSeekBar.setEffectiveProgress((power * 100).toInt())
                    sodaPowerSeekBar.refresh()
                    return
                }
                // Leaving shape mode hides the seek bar group but keeps its space (INVISIBLE).
                // Correction mode below removes it entirely (GONE).
                powerSeekBarGroup!!.visibility = View.INVISIBLE
            }

            override fun onCorrectionMode() {
                reshapeTooltipController?.dismiss()
                powerSeekBarGroup?.visibility = View.GONE
            }

            override fun onPartialChanged() {
                val usingPartial = galleryController.faceBeautyViewModel().isUsingPartial
                vipContentViewModel.setUsingFaceSide(usingPartial)
                PhotoEditLayout.onEditValueChanged(this@PhotoEditLayout)
            }

            override fun createReshapeSession(): ReshapeSession {
                reshapeTooltipController?.dismiss()
                return ReshapeSessionFactory.create(
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)!!,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.beautyControllerOf(this@PhotoEditLayout)!!,
                        galleryController.faceBeautyViewModel())
            }

            override fun onCorrectionChanged(enabled: Boolean, showTooltip: Boolean) {
                val tooltipController = reshapeTooltipController
                // A change applies when there is no tooltip controller, when the controller is
                // enabled, or when correction is being turned on. Turning it off while the
                // controller is disabled is ignored.
                if (tooltipController == null || tooltipController.isEnabled() || enabled) {
                    vipContentViewModel.setUsingBgDistortion(enabled)
                    reshapeTooltipController?.setCorrectionOn(enabled)
                    if (showTooltip) {
                        reshapeTooltipController?.showCorrectionTooltip(enabled)
                    }
                    // The VIP flag, the tooltip state and the renderer are updated together, so
                    // the log and the image agree on the correction setting.
                    PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)?.setBgDistortionCorrectionEnabled(enabled)
                }
            }

            override fun onCancel() {
                powerSeekBarGroup?.visibility = View.INVISIBLE
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }

            override fun onClickShapeItem(item: FaceShapeListItem?) {
                val beautyResourceHelper = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                val text = beautyResourceHelper!!.getTextByScp(item!!.faceShape)
                PhotoEditLayout.showStatusText(this@PhotoEditLayout, text!!)
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                sodaPowerSeekBar.refresh()
            }
        })
        beautyTouchBottomView!!.setOnBtnClickListener(object : EditBeautyTouchBottomView.OnBtnClickListener {
            override fun onConfirm() {
                val renderLayout = editRenderLayout
                // Manual slim counts as VIP use only when strokes exist. A non-premium user then
                // gets the tooltip first. With no strokes, the flag is cleared so an earlier
                // session does not linger.
                if (renderLayout != null && renderLayout.hasManualSlim()) {
                    vipContentViewModel.setUsingManualSlim(true)
                    if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()) {
                        vipTooltipLayer.setTooltipVisible(true)
                        return
                    }
                } else {
                    vipContentViewModel.setUsingManualSlim(false)
                }
                NClickLogger.send("edit", "manualslim", "apply")
                editRenderLayout!!.applyManualSlim()
                PhotoEditLayout.touchSlimControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onTouchChanged(touching: Boolean) {
                if (touching) {
                    // The touch guide shows only on the first touch ever. The static flag is set
                    // before showing, so later touches skip it.
                    if (!EditBeautyTouchBottomView.isGuideShown()) {
                        EditBeautyTouchBottomView.setGuideShown(true)
                        PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                    }
                }
                PhotoEditLayout.touchSlimControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onSizeChanged(size: Float) {
                // Any pending hide is removed first, so the brush preview stays up while the size
                // keeps changing.
                HandlerUtils.removeCallbacks(PhotoEditLayout.touchHideRunnableOf(this@PhotoEditLayout))
                PhotoEditLayout.touchSlimControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onCancel() {
                NClickLogger.send("edit", "manualslim", "cancel")
                PhotoEditLayout.cancelTouchEdit(this@PhotoEditLayout)
                vipContentViewModel.setUsingManualSlim(false)
            }
        })
        editStyleBottomView.setOnBtnClickListener(object : EditStyleBottomView.OnBtnClickListener {
            override fun onConfirm() {
                PhotoEditLayout.confirmStyle(this@PhotoEditLayout, false)
            }

            override fun onNetworkError() {
                showToastMessage(SodaApplication.getApplication()
                        .getString(com.fendezo.soda.android.R.string.alert_network_error), 2000L)
            }

            override fun onTooltip(resId: Int) {
                PhotoEditLayout.setTooltipResId(this@PhotoEditLayout, resId)
            }

            override fun onSelectStyle(styleListItem: StyleListItem, fromUser: Boolean, showName: Boolean) {
                applyStyle(styleListItem, fromUser, false, showName, null)
            }

            override fun onCancel() {
                PhotoEditLayout.filterCancelRunnableOf(this@PhotoEditLayout).run()
                PhotoEditLayout.filterRestoreRunnableOf(this@PhotoEditLayout).run()
                // The style is restored in the renderer even when the style menu is already
                // hidden. Only the close step depends on visibility.
                if (editRenderLayout != null) {
                    editRenderLayout!!.restoreStyle()
                }
                if (editStyleBottomView.visibility == View.VISIBLE) {
                    PhotoEditLayout.closeStyleMenu(this@PhotoEditLayout)
                }
            }
        })
        dslrControllerView.setOnBtnClickListener(object : DSLRControllerView.OnBtnClickListener {
            /** Set when the user starts sliding, so the intensity is logged only once per slide. */
            private var isSliding = false

            override fun onConfirm() {
                // Confirm and cancel do nothing while the progress dialog runs, so an apply in
                // flight cannot be cut short or doubled.
                if (progressDig!!.isProgressing()) {
                    return
                }
                val nClick = "DI:" + dslrControllerView.controllerValueText
                val type = EditModeType.DSLR_EFFECT
                val confirmNClick = ConfirmNClick(type, nClick, false)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
                AppEvent.track(AppEvent.DSLR_APPLY)
            }

            override fun onProgressChanged(progress: Int) {
                if (isSliding) {
                    // The feed camera screen logs under its own category. Every other host logs
                    // under "edit".
                    if (context is FeedCameraActivity) {
                        NClickLogger.sendWithValue("studioconfirm", "dslr", "slideIntensity", "" + progress)
                    } else {
                        NClickLogger.sendWithValue("edit", "dslr", "slideIntensity", "" + progress)
                    }
                    isSliding = false
                }
                if (editRenderLayout != null) {
                    // Progress is scaled to a fraction. For example, progress 40 gives bokeh power
                    // 0.4.
                    editRenderLayout!!.setBokehPower(progress * 0.01f)
                }
            }

            override fun onStartTracking() {
                isSliding = true
            }

            override fun onCancel() {
                if (progressDig!!.isProgressing()) {
                    return
                }
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        ganSkinBottomView!!.setOnBtnClickListener(object : GanSkinBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (progressDig!!.isProgressing()) {
                    return
                }
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                galleryController.ganSkinViewModel().confirm()
                val type = EditModeType.GAN_SKIN
                // GAN skin always logs as VIP and shows progress during apply. The view model is
                // confirmed before the edit is applied.
                val confirmNClick = ConfirmNClick(type, "", true, ConfirmNClickExtra("hdskin"))
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false,
                        ConfirmInfo(confirmNClick, applyParam, showProgress = true))
            }

            override fun onCompareVisible(visible: Boolean) {
                if (visible) {
                    ViewUtils.visible(compareIcon)
                    return
                }
                ViewUtils.invisible(compareIcon)
            }

            override fun onProgressChanged(progress: Int) {
                // For example, progress 75 stores power 0.75.
                galleryController.ganSkinViewModel().setPower(progress / 100.0f)
            }

            override fun onStopTracking() {
                // The stored power must be a non-null number. It is logged as a truncated percent,
                // so 0.75 logs "75".
                val power = galleryController.ganSkinViewModel().powerState().value()
                NClickLogger.sendWithValue("edit", "hdSkin", "slideIntensity",
                        "" + ((power!! as Number).toFloat() * 100).toInt())
            }

            override fun onUseVip() {
                vipContentViewModel.setUsingHdSkin(true)
            }

            override fun onCancel() {
                if (progressDig!!.isProgressing()) {
                    return
                }
                PhotoEditLayout.closeGanSkinMenu(this@PhotoEditLayout)
            }
        })
        ganSkinBottomView!!.setOnModeListener(object : GanSkinBottomView.OnModeListener {
            override fun onModeChanged(enabled: Boolean) {
                if (enabled) {
                    PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                    throw NullPointerException()
                }
                galleryController.ganSkinViewModel().modeSubject().onNext(enabled)
            }

            override fun onMessage(resId: Int, asDialog: Boolean) {
                if (asDialog) {
                    val layout = this@PhotoEditLayout
                    // On dialog confirm, the menu closes only if the GAN skin layer is still
                    // visible. This avoids closing a menu that was already closed.
                    PhotoEditLayout.showNoticeDialog(layout, resId, onConfirm = {
                        if (PhotoEditLayout.ganSkinLayerOf(layout)!!.visibility == View.VISIBLE) {
                            PhotoEditLayout.closeGanSkinMenu(layout)
                        }
                    })
                    return
                }
                showToastMessage(ResourceHelper.getString(resId), 3000L)
            }

            override fun onShowGuide() {
                PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
            }
        })
        enhanceBottomView?.setOnBtnClickListener(object : EnhanceBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                // The same enhance log string is used for both the click value and the extra
                // detail.
                val nClick = PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).nclick.toString()
                val type = EditModeType.ENHANCE
                val detail = PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).nclick.toString()
                val extra = ConfirmNClickExtra("enhance", detail)
                val confirmNClick = ConfirmNClick(type, nClick, true, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val listType = VipTooltipLayer.ListType.ENHANCE
                val confirmInfo = ConfirmInfo(confirmNClick, applyParam, listType, "enhance")
                // The view model hears of the confirm only when confirmEdit accepts it. A confirm
                // stopped by a VIP or progress check leaves the model's state unchanged.
                if (PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, confirmInfo)) {
                    PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).onConfirmed()
                }
            }

            override fun onCompareVisible(visible: Boolean) {
                if (visible) {
                    ViewUtils.visible(compareIcon)
                    return
                }
                ViewUtils.invisible(compareIcon)
            }

            override fun onSelectMode(editMode: EnhanceMode) {
                PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onModelLoading() {
                val renderLayout = PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)
                if (renderLayout != null) {
                    val message = ResUtils.getString(com.fendezo.soda.android.R.string.edit_enhance_model_loading_popup)
                    renderLayout.setEnhanceTooltip(message)
                }
            }

            override fun onTabSelected(tab: EnhanceBottomView.EnhanceTab) {
            }

            override fun onApplyMode(editMode: EnhanceMode) {
                PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onCancel() {
                // Cancel is ignored while processing. Otherwise the view resets before the model
                // cancels and the menu closes.
                if (progressDig!!.isProgressing()) {
                    return
                }
                PhotoEditLayout.enhanceBottomViewOf(this@PhotoEditLayout)?.resetView()
                PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).cancel()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        inpaintBottomView?.setOnBtnClickListener(object : EditInpaintBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser()) {
                    PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                    throw NullPointerException()
                }
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onReset() {
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onModeChanged(enabled: Boolean) {
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onSizeChanged(size: Float) {
                // This is a debounce. Each size change cancels the pending hide and reposts it, so
                // the preview hides 1 s after the last change.
                HandlerUtils.removeCallbacks(PhotoEditLayout.brushHideRunnableOf(this@PhotoEditLayout))
                PhotoEditLayout.setInpaintBrushSize(this@PhotoEditLayout, size)
                PhotoEditLayout.showBrushPreview(this@PhotoEditLayout)
                PhotoEditLayout.setBrushPreviewVisible(this@PhotoEditLayout, true)
                HandlerUtils.postDelayed(PhotoEditLayout.brushHideRunnableOf(this@PhotoEditLayout), 1000L)
            }

            override fun onCancel() {
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }
        })
        val aiHairBottomView = this.aiHairBottomView
        if (aiHairBottomView != null) {
            val aiHairListener = object : EditAiHairBottomView.OnBtnClickListener {
                override fun onConfirm() {
                    // AI hair gates on its own VIP flag instead of isVipItemUsed. The purchase
                    // check below still uses isVipItemUsed.
                    if (vipContentViewModel.isUsingVipAiHair()
                            && !PurchaseManager.isPremiumUser()
                            && !vipTooltipLayer.isShowing()) {
                        vipTooltipLayer.setTooltipVisible(true)
                        return
                    }
                    if (vipContentViewModel.isVipItemUsed()) {
                        val vipContentViewModel = vipContentViewModel
                        val activity = context as FragmentActivity
                        val listType = VipTooltipLayer.ListType.AIHAIR
                        if (vipContentViewModel.checkVipPurchase(activity, listType,
                                        AiHairVipCallback(this@PhotoEditLayout),
                                        VipTooltipLayer.EditMediaType.PHOTO)) {
                            return
                        }
                    } else if (PhotoEditLayout.aiHairViewModelOf(this@PhotoEditLayout).isGenerating()) {
                        return
                    }
                    val type = EditModeType.AI_HAIR
                    val confirmNClick = ConfirmNClick(type,
                            PhotoEditLayout.aiHairViewModelOf(this@PhotoEditLayout).getNClick() ?: "",
                            PhotoEditLayout.aiHairViewModelOf(this@PhotoEditLayout).isUsingVip(),
                            ConfirmNClickExtra("aihair"))
                    val applyParam = EditApplyParam.Builder.create(type,
                            PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                            PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                    PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
                }

                override fun onMessage(resId: Int, asDialog: Boolean) {
                    if (asDialog) {
                        PhotoEditLayout.showMessageDialog(this@PhotoEditLayout, resId, true) {}
                        return
                    }
                    showToastMessage(ResourceHelper.getString(resId), 3000L)
                }

                override fun onShowGuide() {
                    PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                }

                override fun onVipTooltip(visible: Boolean, duration: Long, afterRunnable: Runnable, isAuto: Boolean) {
                    vipTooltipLayer.setTooltipVisible(visible)
                    // The runnable is kept so it can run after a purchase completes.
                    vipContentViewModel.setAfterPurchaseRunnable(afterRunnable)
                }

                override fun onVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean) {
                    if (isVip) {
                        vipContentViewModel.setAiHairVipState(true, remainTime, isAuto)
                        return
                    }
                    // A non-VIP state is stored with remain time -1.
                    vipContentViewModel.setAiHairVipState(false, -1L)
                }

                override fun onShowSeekBar(show: Boolean, power: Float?) {
                    if (show) {
                        val seekBarGroup = powerSeekBarGroup
                        if (seekBarGroup != null) {
                            ViewUtils.visible(seekBarGroup)
                        }
                        // Both side labels are hidden. A null power falls back to 1.0, which is
                        // progress 100. For example, power 0.6 gives progress 60.
                        seekBarLeft!!.visibility = View.GONE
                        seekBarRight!!.visibility = View.GONE
                        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                        val floatValue = power ?: 1.0f
                        sodaPowerSeekBar.setDefaultValue(floatValue)
                        sodaPowerSeekBar.setEffectiveProgress((floatValue * 100).toInt())
                        sodaPowerSeekBar.visibility = View.VISIBLE
                    }
                    // The compare icon is shown even when the seek bar is not.
                    ViewUtils.visible(compareIcon)
                }

                override fun onClickGuide() {
                    NClickLogger.send("edit", "aihair", "guideBtn")
                    val type = EditModeType.AI_HAIR
                    // The guide page address is built from the mode's tutorialGuideName, and the
                    // page is titled with the mode's text.
                    val url = "https://guide.example/cdn/event/tutorialGuide" + type.tutorialGuideName
                    val title = ResUtils.getString(type.txtId)
                    val fragment: DialogFragment = GuideWebViewFragment.newInstance(url, title)
                    fragment.show((context as FragmentActivity).supportFragmentManager, GuideWebViewFragment.TAG)
                }

                override fun onHideSeekBar() {
                    val seekBarGroup = powerSeekBarGroup
                    if (seekBarGroup != null) {
                        ViewUtils.gone(seekBarGroup)
                    }
                    ViewUtils.gone(compareIcon)
                }

                override fun onCancel() {
                    PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
                }
            }
            // The Glide request manager is tied to this view, so image loads follow the lifecycle
            // of the screen that hosts it.
            val requestManager = Glide.with(this)
            aiHairBottomView.setBottomMenuClickListener(aiHairListener, requestManager)
        }
        val aiFaceBottomView = this.aiFaceBottomView
        if (aiFaceBottomView != null) {
            val aiFaceListener = object : EditAiFaceBottomView.OnBtnClickListener {
                override fun onConfirm() {
                    if (vipContentViewModel.isUsingVipAiFace()
                            && !PurchaseManager.isPremiumUser()
                            && !vipTooltipLayer.isShowing()) {
                        vipTooltipLayer.setTooltipVisible(true)
                        return
                    }
                    if (vipContentViewModel.isVipItemUsed()) {
                        val vipContentViewModel = vipContentViewModel
                        val activity = context as FragmentActivity
                        val listType = VipTooltipLayer.ListType.AIFACE
                        if (vipContentViewModel.checkVipPurchase(activity, listType,
                                        AiFaceVipCallback(this@PhotoEditLayout),
                                        VipTooltipLayer.EditMediaType.PHOTO)) {
                            return
                        }
                    } else if (PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).isGenerating()) {
                        return
                    }
                    val type = EditModeType.AI_FACE
                    val confirmNClick = ConfirmNClick(type,
                            PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).getNClick(),
                            PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).isUsingVip(),
                            ConfirmNClickExtra("aiface"))
                    val applyParam = EditApplyParam.Builder.create(type,
                            PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                            PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout),
                            EditExtra.Effect(PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).getEffectProviderType()))
                    PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
                }

                override fun onMessage(resId: Int, asDialog: Boolean) {
                    if (asDialog) {
                        PhotoEditLayout.showMessageDialog(this@PhotoEditLayout, resId, true) {}
                        return
                    }
                    // AI face messages show for 1000 ms, shorter than the 3000 ms other menus use.
                    showToastMessage(ResourceHelper.getString(resId), 1000L)
                }

                override fun onShowGuide() {
                    PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                }

                override fun onVipTooltip(visible: Boolean, duration: Long, afterRunnable: Runnable, isAuto: Boolean) {
                    vipTooltipLayer.setTooltipVisible(visible)
                    vipContentViewModel.setAfterPurchaseRunnable(afterRunnable)
                }

                override fun onVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean) {
                    if (isVip) {
                        vipContentViewModel.setAiFaceVipState(true, remainTime, isAuto)
                        return
                    }
                    vipContentViewModel.setAiFaceVipState(false, -1L)
                }

                override fun onShowSeekBar(show: Boolean, power: Float?) {
                    if (show) {
                        val seekBarGroup = powerSeekBarGroup
                        if (seekBarGroup != null) {
                            ViewUtils.visible(seekBarGroup)
                        }
                        seekBarLeft!!.visibility = View.GONE
                        seekBarRight!!.visibility = View.GONE
                        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                        val floatValue = power ?: 1.0f
                        sodaPowerSeekBar.setDefaultValue(floatValue)
                        sodaPowerSeekBar.setEffectiveProgress((floatValue * 100).toInt())
                        sodaPowerSeekBar.visibility = View.VISIBLE
                    }
                    ViewUtils.visible(compareIcon)
                }

                override fun onHideSeekBar() {
                    val seekBarGroup = powerSeekBarGroup
                    if (seekBarGroup != null) {
                        ViewUtils.gone(seekBarGroup)
                    }
                    ViewUtils.gone(compareIcon)
                }

                override fun onItemSelected(index: Int) {
                    PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                }

                override fun onCancel() {
                    PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
                }
            }
            val requestManager = Glide.with(this)
            aiFaceBottomView.setBottomMenuClickListener(aiFaceListener, requestManager)
        }
        skinToneBottomView?.setOnBtnClickListener(object : EditSkinToneBottomView.OnBtnClickListener {
            override fun onConfirm() {
                val coolWarm: Int
                val tanLight: Int
                // Tone values are scaled to whole percents and truncated. For example, 0.25
                // becomes 25. Either value being non-zero marks skin tone as VIP use. With no
                // render param both are 0, and the flag is left as it was.
                val param = editRenderLayout?.renderView?.renderer?.getRenderParam()
                if (param != null) {
                    val percent = 100f
                    coolWarm = (param.toneCoolWarm * percent).toInt()
                    tanLight = (param.toneTanLight * percent).toInt()
                    vipContentViewModel.setUsingSkinTone(coolWarm != 0 || tanLight != 0)
                } else {
                    tanLight = 0
                    coolWarm = 0
                }
                // The VIP check runs after the flag update above, so it sees the current tone
                // values.
                if (vipContentViewModel.isUsingVipSkinTone()
                        && !PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                val skinToneView = PhotoEditLayout.skinToneBottomViewOf(this@PhotoEditLayout)
                // A missing view gives an empty log value. Skin tone always logs as VIP.
                val nClick = skinToneView?.nClick ?: ""
                val type = EditModeType.SKIN_TONE
                val skinToneNClick = vipContentViewModel.getSkinToneNClick()
                val extra = ConfirmNClickExtra("skintone", coolWarm = coolWarm, tanLight = tanLight,
                        skinTone = skinToneNClick)
                val confirmNClick = ConfirmNClick(type, nClick, true, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val confirmInfo = ConfirmInfo(confirmNClick, applyParam)
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, confirmInfo)
            }

            override fun onCoolWarmChanged(value: Int) {
                val renderer = editRenderLayout?.renderView?.renderer
                if (renderer != null) {
                    val skinToneView = PhotoEditLayout.skinToneBottomViewOf(this@PhotoEditLayout)
                    if (skinToneView == null || !skinToneView.isManualMode()) {
                        PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                        throw NullPointerException()
                    }
                    // Only manual mode writes the value. For example, 30 becomes 0.3, and a redraw
                    // is requested before listeners hear of the change.
                    renderer.getRenderParam()?.toneCoolWarm = value / 100.0f
                    renderer.requestRender()
                    PhotoEditLayout.onEditValueChanged(this@PhotoEditLayout)
                }
            }

            override fun onTanLightChanged(value: Int) {
                val editRenderer = PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)?.renderView?.editRenderer
                if (editRenderer != null) {
                    val skinToneView = PhotoEditLayout.skinToneBottomViewOf(this@PhotoEditLayout)
                    if (skinToneView == null || !skinToneView.isManualMode()) {
                        PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                        throw NullPointerException()
                    }
                    editRenderer.getRenderParam()?.toneTanLight = value / 100.0f
                    editRenderer.requestRender()
                    PhotoEditLayout.onEditValueChanged(this@PhotoEditLayout)
                }
            }

            override fun onHistoryChanged(history: SkinToneHistory) {
                PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onModeChanged(mode: EditSkinToneBottomView.SkinToneMode) {
                val skinToneView = PhotoEditLayout.skinToneBottomViewOf(this@PhotoEditLayout)
                // Touch routing depends on the mode. In manual mode the touch listener is removed.
                // Otherwise manual edit is prepared, touches are routed here, and the guide is
                // told.
                if (skinToneView != null && skinToneView.isManualMode()) {
                    editRenderLayout?.clearTouchEventListener()
                } else {
                    PhotoEditLayout.prepareManualEdit(this@PhotoEditLayout)
                    editRenderLayout?.setTouchEventListener(PhotoEditLayout.touchEventListenerOf(this@PhotoEditLayout))
                    PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.onSkinToneSelected()
                }
                PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onCancel() {
                // Both skin-tone VIP flags are cleared on cancel, so an abandoned tone is not
                // counted at a later confirm.
                vipContentViewModel.setUsingSkinTone(false)
                vipContentViewModel.setUsingSkinToneDetail(false)
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        bodyBeautyBottomView?.setOnBtnClickListener(object : EditBodyBeautyBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                // Body controller state is cleared before the log values are read. The controller
                // must exist here.
                PhotoEditLayout.bodyBeautyControllerOf(this@PhotoEditLayout)!!.clear()
                val bodyView = PhotoEditLayout.bodyBeautyBottomViewOf(this@PhotoEditLayout)
                // A missing body view logs NClickInfo.Empty.
                val nClickInfo = bodyView?.getNClickInfo() ?: NClickInfo.Empty
                val type = EditModeType.BODY_BEAUTY
                val nClick = nClickInfo.toNClickString()
                val isVip = vipContentViewModel.isVipItemUsed()
                val bodyItems = PhotoEditLayout.bodyBeautyListViewModelOf(this@PhotoEditLayout)
                        .getUsingVipBodyTypes().joinToString("&")
                val extra = ConfirmNClickExtra("body", bodyItems = bodyItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val listType = VipTooltipLayer.ListType.BODY_BEAUTY
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam, listType))
            }

            override fun onSelectType(bodyBeautyType: BodyBeautyType, fromUser: Boolean) {
                PhotoEditLayout.selectBodyBeauty(this@PhotoEditLayout, bodyBeautyType)
            }

            override fun onCancel() {
                // Cancel clears the controller, drops the selection, resets the list and clears
                // VIP, in that order, before closing.
                PhotoEditLayout.bodyBeautyControllerOf(this@PhotoEditLayout)!!.clear()
                PhotoEditLayout.bodyBeautySelectionOf(this@PhotoEditLayout).select(null)
                PhotoEditLayout.bodyBeautyListViewModelOf(this@PhotoEditLayout).reset()
                vipContentViewModel.clearBodyBeautyVip()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        bgExtensionBottomView?.setOnBtnClickListener(object : EditBgExtensionBottomView.OnBtnClickListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.setTooltipVisible(true)
                    return
                }
                val ratio = PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.getRatioNClick() ?: ""
                // An empty ratio stays "". Otherwise it is prefixed, so "r" becomes "bgRatio:r".
                // The same value is passed as the ratio extra.
                val nClick = if (ratio.length > 0) "bgRatio:" + ratio else ratio
                val type = EditModeType.BG_EXTENSION
                val confirmNClick = ConfirmNClick(type, nClick, true,
                        ConfirmNClickExtra("bgExtension", ratio = nClick))
                val subRenderLayout = PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                val imageRenderLayout = PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)
                // This is the first result file, or null when there is no controller or no result
                // yet.
                val first = PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.getResultFiles()?.first
                val applyParam = EditApplyParam.Builder.create(type, subRenderLayout, imageRenderLayout,
                        EditExtra.Expansion(first))
                val listType = VipTooltipLayer.ListType.BG_EXTENSION
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam, listType))
            }

            override fun onGenerate() {
                NClickLogger.sendWithValue("edit", "bgExtension", "generate",
                        "bgRatio:" + PhotoEditLayout.bgExtensionBottomViewOf(this@PhotoEditLayout)!!.currentType.nClick)
                PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.generate()
            }

            override fun onSelectType(expansionListType: ExpansionListType) {
                PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.selectListType(expansionListType)
                // The ratio seek bar exists only for slide-ratio types. For other types it is
                // GONE, not just hidden.
                PhotoEditLayout.bgExtensionSeekBarOf(this@PhotoEditLayout)?.visibility =
                        if (expansionListType.expansionType.isSlideRatio) View.VISIBLE else View.GONE
            }

            override fun onClickGuide() {
                // The feature flag decides between the web guide page and the built-in guide
                // popup.
                if (FeatureFlags.useWebGuide) {
                    NClickLogger.send("edit", "bgExtension", "guideBtn")
                    val type = EditModeType.BG_EXTENSION
                    val url = "https://guide.example/cdn/event/tutorialGuide" + type.tutorialGuideName
                    val title = ResUtils.getString(type.txtId)
                    val fragment: DialogFragment = GuideWebViewFragment.newInstance(url, title)
                    fragment.show((context as FragmentActivity).supportFragmentManager, GuideWebViewFragment.TAG)
                    return
                }
                val fragment: DialogFragment = EnhanceGuideDialogFragment.newInstance(
                        EnhanceGuideDialogFragment.GuidePopupType.BG_EXTENSION)
                fragment.show((context as FragmentActivity).supportFragmentManager, "EnhanceGuidePopup")
            }

            override fun onCancel() {
                // Cancel resets VIP usage to an empty list before closing.
                vipContentViewModel.setUsingBgExtensionItems(emptyList())
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
    }
}
