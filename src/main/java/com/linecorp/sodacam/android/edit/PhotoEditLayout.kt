/*
 * Runs photo editing on top of EditLayout. The init block finds every bottom panel and overlay in
 * root. onItemSelected loads the photo into pinchImageView, builds an ImageEditRenderLayout
 * through setupRenderLayout, and wires each panel's buttons in initBtnClickListeners.
 * switchEditMode sends an EditModeType to that mode's opener; most openers call applyEditMode2 to
 * hide the menu, set the renderer's mode and lay out the preview. The gallery controller's view
 * models keep beauty, shape and makeup values per face track id, and the shared sodaPowerSeekBar
 * shows them as round(power × 100). Panel confirms build a ConfirmNClick log and an EditApplyParam
 * and pass them to saveEditedPhoto, while hideBottomViews and isPhotoMode close whichever panel is
 * showing.
 */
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
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleListenerHolder
import com.linecorp.sodacam.android.utils.addTo as addToComposite
import android.graphics.RectF
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryMiddleFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.edit.beauty.FaceGuideView
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.ConfirmInfo
import unnamed.DisposableUtils
import unnamed.ResourceUtils
import unnamed.RunnableHelper
import unnamed.SchemeUtils
import unnamed.SingleUtils
import unnamed.StorageUtils
import unnamed.AnimationConfig
import java.util.ArrayList
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.fragment.app.DialogFragment
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.purchase.PurchaseManager as VipStatus
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import unnamed.ConfirmNClick as EditLogItem
import unnamed.ServiceType
import unnamed.GuidePreferences
import unnamed.ConfirmNClickExtra as NclickParams
import io.reactivex.android.schedulers.AndroidSchedulers as ni
import unnamed.DimenUtils as nn7
import unnamed.DisposableUtils as oa9
import android.content.DialogInterface
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption
import com.linecorp.sodacam.android.edit.beauty.FaceGuideSide
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import kotlin.Unit
import io.reactivex.Observable as ItemObservable
import io.reactivex.Single
import io.reactivex.Single as ReshapeResult
import unnamed.ResourceDimens
import io.reactivex.disposables.Disposable as SubscriptionHandle
import unnamed.UiSchedulers
import io.reactivex.functions.Consumer as ValueConsumer
import unnamed.ViewVisibilityAnimator as ViewFadeUtils
import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionView
import com.linecorp.sodacam.android.renderer.ImageEditRenderer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import unnamed.DimenUtils
import unnamed.DimensionUtils
import unnamed.DisplayUtils
import com.linecorp.sodacam.android.edit.EditState
import unnamed.EditTask
import android.os.Build
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController as BeautyEditController
import com.linecorp.sodacam.android.edit.enhance.EnhanceGuideDialogFragment
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView
import com.linecorp.sodacam.android.edit.view.EditTopView
import com.linecorp.sodacam.android.edit.view.dslr.DSLRControllerView
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionController
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionListType
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent as NClickInfo
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.AppsFlyerTracker as AppEvent
import com.linecorp.sodacam.android.edit.beauty.BeautyManualTooltipController as BeautyGuideController
import unnamed.ConfirmNClick
import unnamed.ConfirmNClickExtra
import unnamed.EditEffectState
import unnamed.EditLoadTask
import unnamed.EditRestoreState
import unnamed.EditSaveState
import unnamed.FeatureFlags
import unnamed.HandlerUtils
import unnamed.NClickLogger
import com.linecorp.sodacam.android.utils.permission.PermissionUtils
import unnamed.ResUtils
import unnamed.ResourceHelper
import unnamed.ReshapeSessionFactory
import unnamed.EditHistory
import unnamed.ValueHolder
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import android.util.TypedValue
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel
import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.enhance.EnhanceViewModel
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import unnamed.ColorResolver
import unnamed.EditLayoutHelper
import unnamed.EditStateHandler
import unnamed.TouchListener
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import unnamed.FilterRepository
import unnamed.FilterPowerCalculator
import unnamed.FilterSettings
import unnamed.StyleStickerModel as StyleStickerItem
import unnamed.SlideAnimator as ViewAnimationChain
import io.reactivex.functions.Consumer as kb2
import io.reactivex.subjects.BehaviorSubject as si0
import com.linecorp.sodacam.android.beauty.UgcBeautyManager
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.edit.EditLayout.EditTab
import unnamed.EditTabTracker
import androidx.constraintlayout.widget.ConstraintSet
import com.linecorp.sodacam.android.edit.beautytouch.BeautyTouchController
import com.linecorp.sodacam.android.renderer.BaseRenderer as Renderer
import android.app.Activity
import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition
import unnamed.LayoutState
import com.linecorp.sodacam.android.edit.body.ImageBodyBeautyController
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import unnamed.EditConfirmListener as AdListener
import unnamed.GalleryEditMenu as BottomLayer
import unnamed.GalleryActionController as GalleryViewerController
import com.linecorp.sodacam.android.jsbridge.renderer.RenderInfo
import com.fendezo.viewcomponent.compose.tooltip.showTooltip

/**
 * All nine constructor arguments are declared nullable but are forced with !! before they reach
 * EditLayout. A null argument therefore fails construction with a NullPointerException before any
 * field initializer or the init block of this class runs.
 */
@StabilityInferred(parameters = 0)
class PhotoEditLayout(
    context: FragmentActivity,
    topEditView: EditTopView?,
    galleryTopView: View?,
    bottomLayer: BottomLayer?,
    controller: GalleryListController?,
    galleryViewerController: GalleryViewerController?,
    model: GalleryViewModel?,
    preventClickView: View?,
    adListener: AdListener?
) : EditLayout(
    context,
    topEditView!!,
    galleryTopView!!,
    bottomLayer!!,
    controller!!,
    galleryViewerController!!,
    model!!,
    preventClickView!!,
    adListener!!
) {

    /**
     * Bottom container that hideBottomViews hides when the inpaint panel closes.
     */
    private var bottomContainer: ViewGroup? = null
    /**
     * The beauty-touch center layout. alignGanSkinView casts it to ConstraintLayout, so the layout
     * must keep that type. hideBottomViews hides it when the manual-beauty or skin-tone panel
     * closes.
     */
    private var bottomPanelContainer: ViewGroup? = null

    /**
     * Background-extension seek bar. onTypeChanged shows it only for list types whose expansion
     * type is a slide ratio.
     */
    private var secondarySeekBar: SodaPowerSeekBar? = null
    /**
     * Second line of the name panel. showTitleText clears it and animateFilterSwipe fills it with
     * the filter's display name.
     */
    private var subtitleText: TextView? = null
    /**
     * First line of the name panel. It is set to 24 dp for beauty and shape names and to 26 dp for
     * filter icon names.
     */
    private var titleText: TextView? = null

    private var previewImage: ImageView? = null
    /**
     * Compare image. setCompareImageVisible switches it between VISIBLE and GONE, and
     * setBeautyTouchCompareIconEnabled enables or disables it.
     */
    private var compareImageView: ImageView? = null

    private var beautyBottomView: EditBeautyBottomView? = null
    private var beautyManualBottomView: EditBeautyManualBottomView? = null
    private var beautyTouchBottomView: EditBeautyTouchBottomView? = null

    private var ganSkinBottomView: GanSkinBottomView? = null

    /**
     * The name panel (tooltip_name_view). updateSeekBarTop positions it over the preview, the
     * title helpers animate it in, and hideBottomView clears its animation and hides it.
     */
    private var bottomPanel: View? = null

    /**
     * Holds the beauty switch. setVisibleBeautySeekBar shows it only for switch-type beauty items,
     * in place of the seek bar.
     */
    private var controlContainer: ViewGroup? = null
    var beautyContainer: ViewGroup? = null
    /**
     * May be absent from the layout, so setSwitchChecked and setSwitchOnCheckedListener check it
     * for null before each use.
     */
    private var beautySwitch: SwitchCompat? = null

    private var beauty3DBottomView: Edit3DBeautyBottomView? = null
    /**
     * Read and set only in onEditRenderReady. Once it is true, later first-render callbacks skip
     * both scheme branches and only switch to editMode.
     */
    private var beauty3DActive: Boolean = false

    private var middleFaceBeautyBottomView: EditMiddleFaceBeautyBottomView? = null

    private var makeUpBottomView: EditMakeUpBottomView? = null

    private var enhanceBottomView: EnhanceBottomView? = null

    private var aiFaceBottomView: EditAiFaceBottomView? = null
    /**
     * onPrepareEdit leaves rendering paused while this is true.
     */
    private var aiFaceActive: Boolean = false

    private var aiHairBottomView: EditAiHairBottomView? = null

    private var inpaintBottomView: EditInpaintBottomView? = null

    private var reshapeBottomView: EditReshapeBottomView? = null

    private var skinToneBottomView: EditSkinToneBottomView? = null

    private var bgExtensionBottomView: EditBgExtensionBottomView? = null

    private var bodyBeautyBottomView: EditBodyBeautyBottomView? = null

    private var editContainer: ViewGroup? = null

    private var imageUri: Uri? = null

    /**
     * Lateinit. onItemSelected sets it before setupRenderLayout reads useUniDistortionV3 from it,
     * so any path that reads it earlier throws UninitializedPropertyAccessException.
     * switchEditMode, the confirm results and resetEditMode replace it.
     */
    lateinit var editMode: EditModeType

    /**
     * BehaviorSubject that setEditMode and switchEditMode push into. updateFaceGuideState reads
     * its latest value, and before the first emission that value is null and counts as "not
     * false".
     */
    private val editModeSubject: si0<Boolean> = si0.create()

    /**
     * Dismissed when back is pressed while the manual beauty panel is open.
     */
    private var dismissible: BeautyOverlayController? = null
    /**
     * Holds the render layout's face guide view controller, which also acts as the beauty effect
     * controller. It owns the current face track id, partial mode, face-guide side and edit mode.
     */
    private var beautyController: BeautyEffectController? = null
    /**
     * Created once, by initEnhanceController, from the image render layout's edit renderer, and
     * only if that renderer exists.
     */
    private var enhanceRenderController: EnhanceRenderController? = null
    var reshapeTooltipController: ReshapeTooltipController? = null
    /**
     * isPhotoMode calls onChanged(null) on it with !!, so it must be set before back is pressed in
     * the body beauty panel.
     */
    private var bodyBeautyCallback: BodyBeautyCallback? = null
    // The touch-slim and body-beauty controllers: no line here builds either, so the paths that
    // use them end in a NullPointerException.
    private var touchSlimController: BeautyTouchController? = null
    private var bodyBeautyController: ImageBodyBeautyController? = null

    /**
     * While true, showExitAlert shows no dialog and returns false. onItemSelected and the exit
     * dialog's cancel button set it back to false.
     */
    private var beautyTouchFlag = false
    /**
     * Set to true by prepareManualEdit when a switch item or the non-manual skin-tone mode is
     * chosen.
     */
    private var beautyTouchActive = false

    /**
     * Lateinit runnable that hides tooltipTextView. setupCommonViews assigns it;
     * showTooltip(resId) posts it after 2 s, and applyStyleItem, saveFilterEditInternal and
     * saveStyleEditInternal run or cancel it directly.
     */
    private lateinit var pendingRunnable: Runnable
    private var afterStyleRunnable: Runnable? = null
    /**
     * applyEditMode2 passes it to layoutPreview as the image height, with previewWidth as the
     * width.
     */
    private var pendingTrackId = 0
    /**
     * onLoadComplete emits true here. onEditRenderReady reads it through renderedState and hides
     * the placeholder image once it holds true.
     */
    private val loadCompleteSubject: si0<Boolean> = si0.create()

    /**
     * 提示布局
     */
    private var hintTextView: android.widget.TextView? = null

    private var beautyObserverOne: BeautyObserver? = null
    private var beautyObserverTwo: BeautyObserver? = null
    private var beautyObserverThree: BeautyObserver? = null
    private var beautyObserverFour: BeautyObserver? = null

    /**
     * Runnable slot for the automatic beauty panel. No line shown here assigns it.
     */
    private var beautyRunnable: Runnable? = null
    /**
     * Posted 500 ms after a switch-type item is chosen in the manual beauty panel.
     */
    private var beautyManualRunnable: Runnable? = null

    /**
     * Set once face detection yields a real track id (not -100). After that, later detection
     * callbacks no longer overwrite the chosen face.
     */
    private var faceGuideShown = false
    /**
     * applyStyleItem sets it when the user picks a style whose tooltip text is not empty. loadJson
     * then skips the generic tap-trigger tooltip so the two hints do not overlap.
     */
    private var shownCustomTooltip = false
    /**
     * Used as a save-in-progress guard. saveEditedPhoto sets it when a save starts and refuses to
     * start another while it is true.
     */
    private var filterNameShown = false

    /**
     * Circle that shows the manual-beauty brush. setBeautyManualCircleSize sizes it as twice the
     * radius, and alignGanSkinView pins it to the container's bottom end.
     */
    private var beautyManualCircleView: ImageView? = null
    private var beautyTouchBrushIcon: ImageView? = null
    /**
     * Inpaint brush preview. setInpaintCircleSize uses its argument directly as the diameter, and
     * showBrushPreview shows it.
     */
    private var inpaintCircleView: ImageView? = null
    /**
     * Progress is set as round(power × 100) from the manual beauty view model.
     */
    private var beautyManualPowerSeekBar: SodaPowerSeekBar? = null
    /**
     * True until the first DSLR entry. Only that first entry shows the DSLR progress dialog.
     */
    private var dslrModeFirst = true

    /**
     * Posted by showTooltip(text, duration) to show the hint. Both it and hideRunnable are removed
     * from hintTextView before a new style's hints are shown.
     */
    private var showTooltipTask: Runnable? = null
    /**
     * Lateinit runnable that hides hintTextView. setupCommonViews assigns it and showTooltip(text,
     * duration) schedules it after the given duration.
     */
    private lateinit var hideRunnable: Runnable
    /**
     * Shown by onPrepareEdit when the enhance view model already holds an enhanced result; hidden
     * by hideBottomViews.
     */
    private var enhanceHint: View? = null
    /**
     * Background-extension progress label. dispatchTouchEvent hides it on the next finger-down
     * while the panel is open.
     */
    private var progressText: TextView? = null

    private var expansionState: ExpansionState? = null
    /**
     * True between onPrepareEdit and onReleaseEdit.
     */
    private var active = false
    private var bgExpansionActive = false
    /**
     * Static copy of the photo that stands in for the GL render. init requires it (fake_image with
     * !!), Glide fills it in onItemSelected, and it is hidden once the render layout takes over.
     */
    lateinit var pinchImageView: PinchImageView
    private var sensetimeHolder: SensetimeHolder? = null
    private var frameContainer: FrameLayout? = null
    /**
     * The concrete render layout. setupRenderLayout assigns the same object to editRenderLayout,
     * so calls through either reach one renderer.
     */
    private var imageEditRenderLayout: ImageEditRenderLayout? = null

    /**
     * layoutPreview stores (hasBottomHeight, bottom menu height) here on each call.
     */
    private var pendingPair: Pair<*, *>? = null
    /**
     * True from setStyle in applyStyleItem until the sticker renderer reports its first frame.
     * updatePowerSeekBarForStyle keeps the seek bar hidden for non-Soda-style items during that
     * window.
     */
    private var isFilterApplying = false
    /**
     * Passed to layoutPreview as the image width by applyEditMode2.
     */
    private var previewWidth = 0
    /**
     * Scratch matrix reused by onMatrixChanged and onPinchMatrixChanged. Each of them resets it
     * before copying into it.
     */
    private var imageMatrix = Matrix()

    /**
     * The last sticker loadJson handled in edit state. onStyleItemSelected clears it for user
     * picks, so the next load is treated as new.
     */
    private var stickerModel: StickerModel? = null

    /**
     * Makeup colour card. Both title helpers hide it before showing a name.
     */
    private var tooltipCard: CardView? = null
    /**
     * Edit tooltip. showTooltip(resId) anchors it above the visible filter or style panel, and
     * pendingRunnable hides it.
     */
    private var tooltipTextView: TextView? = null

    /**
     * Cancelled when back is pressed in the background-extension panel.
     */
    private var expansionView: ExpansionPanel? = null
    /**
     * Released in onDetachedFromWindow.
     */
    private var makeupOptionLayout: MakeupVerticalOptionLayout? = null

    /**
     * Set when isPhotoMode begins handling a press, and checked at its start so a second press is
     * consumed without action.
     */
    private var backPressInProgress = false

    /**
     * Looks up the panels and overlays in the edit layout that EditLayout inflated into root, as
     * VideoEditLayout's initViews does, and attaches root to this layout.
     */
    init {
        // An empty click listener makes root clickable, so taps on empty areas stop at root
        // instead of reaching views behind this layout.
        root.setOnClickListener { }
        addView(root)
        // fake_image must exist: the !! makes init fail here without it. Every other lookup may
        // return null and is checked where it is used.
        pinchImageView = root.findViewById(R.id.fake_image)!!
        frameContainer = root.findViewById(R.id.edit_render_layout)
        beautyBottomView = root.findViewById(R.id.bottom_beauty_view)
        beautyManualBottomView = root.findViewById(R.id.bottom_beauty_manual_view)
        beautyTouchBottomView = root.findViewById(R.id.bottom_beauty_touch_view)
        reshapeBottomView = root.findViewById(R.id.bottom_face_shape_view)
        beauty3DBottomView = root.findViewById(R.id.bottom_3d_beauty_view)
        middleFaceBeautyBottomView = root.findViewById(R.id.bottom_middle_face_beauty_view)
        makeUpBottomView = root.findViewById(R.id.bottom_makeup_view)
        bodyBeautyBottomView = root.findViewById(R.id.bottom_body_beauty_view)
        ganSkinBottomView = root.findViewById(R.id.bottom_gan_skin_view)
        enhanceBottomView = root.findViewById(R.id.bottom_enhance_view)
        aiFaceBottomView = root.findViewById(R.id.bottom_ai_face_view)
        aiHairBottomView = root.findViewById(R.id.bottom_ai_hair_view)
        inpaintBottomView = root.findViewById(R.id.bottom_inpaint_view)
        skinToneBottomView = root.findViewById(R.id.bottom_skin_tone_view)
        bgExtensionBottomView = root.findViewById(R.id.bottom_bg_extension_view)
        bottomPanel = root.findViewById(R.id.tooltip_name_view)
        titleText = root.findViewById(R.id.tooltip_name_text_view)
        subtitleText = root.findViewById(R.id.tooltip_name_text_explain_view)
        tooltipCard = root.findViewById(R.id.tooltip_makeup_color)
        tooltipTextView = root.findViewById(R.id.edit_view_tooltip)
        hintTextView = root.findViewById(R.id.error_tooltip)
        bottomPanelContainer = root.findViewById(R.id.beauty_touch_center_layout)
        beautyManualCircleView = root.findViewById(R.id.beauty_touch_circle)
        beautyTouchBrushIcon = root.findViewById(R.id.beauty_touch_brush_icon)
        beautyContainer = root.findViewById(R.id.beauty_container)
        inpaintCircleView = root.findViewById(R.id.inpaint_circle)
        bottomContainer = root.findViewById(R.id.bottom_container)
        controlContainer = root.findViewById(R.id.control_container)
        secondarySeekBar = root.findViewById(R.id.bg_extension_seek_bar)
        progressText = root.findViewById(R.id.progress_text)
        previewImage = root.findViewById(R.id.preview_image)
        compareImageView = root.findViewById(R.id.compare_image_view)
        beautySwitch = root.findViewById(R.id.beauty_switch)
        beautyManualPowerSeekBar = root.findViewById(R.id.beauty_manual_power_seek_bar)
        enhanceHint = root.findViewById(R.id.enhance_hint)
        makeupOptionLayout = root.findViewById(R.id.makeup_option_layout)
        // progressDig belongs to EditLayout. It is assigned here, and most later uses force it
        // with !!, so edit_progress must be present.
        progressDig = root.findViewById(R.id.edit_progress)
    }

    /**
     * Sets the seek bar from faceBeautyViewModel's power for the given track and item. Example:
     * power 0.35 gives progress 35. A fullDuplex item uses the CENTER offset and any other item
     * DEFAULT. The callers for the middle-face and 3D panels also reach this method, so their
     * values come from faceBeautyViewModel.
     */
    private fun applyBeautyFromGallery(type: Int, partialBeauty: Beauty) {
        val model = galleryController.faceBeautyViewModel

        if (partialBeauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        sodaPowerSeekBar.effectiveProgress = Math.round(model.getPower(type, partialBeauty) * 100.0f)

        sodaPowerSeekBar.setDefaultValue(partialBeauty.defaultValue)
    }

    /**
     * Follows face-beauty selection changes, but only while the middle-face panel is visible. Each
     * selection updates the seek bar for faceBeautyViewModel's current track, and each call adds
     * another subscription to compositeDisposable.
     */
    private fun subscribeSelectedBeauty() {
        galleryController.faceBeautyViewModel
            .onChangedSelectedItem
            .filter {
                middleFaceBeautyBottomView?.visibility == View.VISIBLE
            }.subscribe { partialBeauty ->
                applyBeautyFromGallery(galleryController.faceBeautyViewModel.currentTrackId, partialBeauty!!)
            }
            .addToComposite(compositeDisposable)
    }

    /**
     * Beauty.NONE hides the seek bar group and returns before the offset, values or render are
     * touched. Any other item shows the group, loads the power for the track and the chosen face
     * side (ALL by default) as round(value × 100), and requests a render so the change appears.
     */
    private fun applyPartialBeauty(trackId: Int, partialBeauty: Beauty, targetPartial: PartialOption = PartialOption.ALL) {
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

        val model = galleryController.faceBeautyViewModel
        val value = model.getPower(trackId, partialBeauty, targetPartial)

        sodaPowerSeekBar.effectiveProgress = Math.round(value * 100.0f)
        sodaPowerSeekBar.setDefaultValue(partialBeauty.defaultValue)

        editRenderLayout?.requestRender()
    }

    /**
     * Switch-type items only set the beauty switch from the item's on/off state and leave the seek
     * bar as it is. Other items get the CENTER or DEFAULT offset and round(power × 100) from
     * faceBeautyViewModel.
     */
    private fun applyBeautyChange(type: Int, selectedItem: Beauty) {
        val model = galleryController.faceBeautyViewModel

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
        sodaPowerSeekBar.effectiveProgress =
            Math.round(model.getPower(type, item) * 100.0f)

        sodaPowerSeekBar.setDefaultValue(selectedItem.defaultValue)
    }

    /**
     * Same seek-bar update as applyBeautyChange, but the power comes from faceSkinViewModel for
     * the track, and switch items get no special case. Example: skin power 0.6 shows 60.
     */
    private fun applyBeautyEffect(type: Int, selectedItem: Beauty) {
        val model = galleryController.faceSkinViewModel

        if (selectedItem.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        val item: Beauty = selectedItem
        sodaPowerSeekBar.effectiveProgress =
            Math.round(model.getPower(type, item) * 100.0f)

        sodaPowerSeekBar.setDefaultValue(selectedItem.defaultValue)
    }

    /**
     * Face shapes always use the DEFAULT offset. The bar is shown, set to round(power × 100) for
     * the shape on that track, given the shape's default, and a render is requested.
     */
    private fun applyFaceShape(id: Int, faceShape: FaceShape) {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)

        showPowerSeekBar(true)

        val model = galleryController.faceShapeViewModel
        val value = model.getPower(id, faceShape)
        sodaPowerSeekBar.effectiveProgress =
            Math.round(value * 100.0f)

        sodaPowerSeekBar.setDefaultValue(faceShape.defaultValue)
        this@PhotoEditLayout.editRenderLayout?.requestRender()
    }

    /**
     * Non-VIP content hides the VIP tooltip. The power shown comes from the currently selected
     * makeup, so nothing else happens when no makeup is selected.
     */
    private fun onMakeupContentSelected(
        viewModel: GalleryMakeUpViewModel,
        content: Content
    ) {
        val selectedMakeup = viewModel.selectedMakeup
        if (!content.isVipOnly) {
            vipTooltipLayer.requestVisibility(false)
        }
        selectedMakeup?.let { makeup ->
            setMakeupPowerValue(viewModel.currentTrackId, makeup, content)
        }
    }

    /**
     * Closes the panels through hideBottomViews with the VIP check on, so a subscription dialog
     * may open instead.
     */
    private fun onLoadError(e: Throwable) {
        hideBottomViews()
    }

    /**
     * Installs the swipe-capable touch listener and asks for the favorite styles. The two
     * callbacks below re-run applyEditMode2(STYLE) and force a render after the style list
     * changes.
     */
    private fun setupStyleListener() {
        setTouchEventListener(true)
        StyleListenerHolder.Listener.requestFavorites(object : StyleListenerHolder.Listener {
            override fun onStyleDefault() {
                editStyleBottomView.resetStyleState()
                editStyleBottomView.refreshStyles()
                this@PhotoEditLayout.bottomLayer.refresh()
                this@PhotoEditLayout.applyEditMode2(EditModeType.STYLE)
                editRenderLayout?.updateRender(true)
            }

            // With a pending edit on a non-favorite style, the seek bar is rebuilt before the list
            // refresh changes the selection.
            override fun onFavoriteListLoaded(favoriteList: MutableList<StyleItem>) {
                if (!editStyleBottomView.selectedStyleItem.isFavorite &&
                    editStyleBottomView.hasPendingChange) {
                    this@PhotoEditLayout.updateSeekBarForStyle()
                }

                editStyleBottomView.refreshFavorites()
                // A null argument re-applies the bottom view's own selection after the refresh.
                editStyleBottomView.applySelectedStyle(null)
                this@PhotoEditLayout.bottomLayer.refresh()
                this@PhotoEditLayout.applyEditMode2(EditModeType.STYLE)
                editRenderLayout?.updateRender(true)
            }

        })
    }

    /**
     * The seek bar group is hidden but keeps its space; each panel then shows it again as it
     * needs.
     */
    private fun resetBottomPanel() {
        powerSeekBarGroup?.visibility = View.INVISIBLE
    }

    /**
     * Does nothing when the panel is not in the layout. updateBeautySeekBar checks the skin
     * panel's isBeautyType, and each call adds another selection subscription before the mode is
     * entered.
     */
    private fun showMiddleFaceBeautyPanel() {
        middleFaceBeautyBottomView ?: return

        resetBottomPanel()
        updateBeautySeekBar()
        subscribeSelectedBeauty()

        applyEditMode2(EditModeType.MIDDLE_FACE_BEAUTY)
    }

    /**
     * Does nothing when the reshape panel is missing. The seek bar is settled before
     * bindEditObservables adds its subscriptions, and the mode is entered last.
     */
    private fun showReshapePanel() {
        reshapeBottomView ?: return
        
        resetBottomPanel()
        updateReshapeSeekBar()
        bindEditObservables()
        
        applyEditMode2(EditModeType.RESHAPE)
    }

    private fun showSkinTonePanel() {
        // Enters SKIN_TONE mode and records the bottom panel as hidden in isBottomVisible.
        applyEditMode2(EditModeType.SKIN_TONE)
        setBottomVisible(this, false)
        throw NullPointerException()
    }

    /**
     * The seek bar is shown before the makeup subscriptions start, so the first power emission
     * lands on a visible bar.
     */
    private fun showMakeupPanel() {
        makeUpBottomView ?: return
        
        showPowerSeekBar(true)
        setupMakeUpSubscriptions()
        applyEditMode2(EditModeType.MAKEUP)
    }

    private fun setViewEnabled(view: ImageView?, enabled: Boolean) {
        view?.isEnabled = enabled
    }

/**
 * Photo edit screen: sets up the image render layout, applies styles and beauty panels,
 * dispatches touches to the renderer and saves the edited photo.
 */
    private var photoUri: Uri? = null
    /**
     * Created on first access from the activity's ViewModelProvider. Other users of that
     * activity's provider get the same AiHairViewModel instance.
     */
    private val aiHairViewModelLazy: Lazy<AiHairViewModel> = lazy { ViewModelProvider(activityContext)[AiHairViewModel::class.java] }
    /**
     * Builds the render layout and wires it up: face-guide callbacks, matrix sync with the
     * placeholder image, Kuru touch routing, face-detection and sticker listeners, track-id
     * following, and the render-view callback. The layout is then added to frameContainer, and the
     * button listeners are set last.
     */
    private fun setupRenderLayout() {
        val context = getContext()
        val renderLayout = ImageEditRenderLayout(context)
        // editMode must already be set, because it decides whether the V3 distortion path is used.
        renderLayout.setUniDistortionV3(editMode.useUniDistortionV3)
        renderLayout.setFaceGuideListener(object : FaceGuideView.FaceGuideListener {
            override fun onFaceGuideChanged(index: Int) {
                // Face-guide changes are handed to the main thread before views are touched.
                RunnableHelper.runOnMainThread(Runnable { updateFaceGuideState(this@PhotoEditLayout, index) })
            }

            override fun onFaceFocused(index: Int) {
                val layout = imageEditRenderLayout
                if (layout != null) {
                    val bundle = layout.getFaceGuideResult(index)
                    val viewController = renderLayout.faceGuideViewController
                    viewController?.onFaceGuideResult(bundle)
                }
            }

            override fun onFaceSelected(index: Int, isSelected: Boolean) {
                // -100 is the file's "no face" track id: it is used when there is no render
                // layout, on detach, and as findTrackId's default.
                val value = imageEditRenderLayout?.getFaceGuideResult(index) ?: -100
                val viewController = renderLayout.faceGuideViewController
                viewController?.setSelectedFace(value)
                skinToneController
                if (isSelected) {
                    // The 3D beauty mode logs under the code distortion3d. Every other mode logs
                    // its own item code.
                    val itemCode = if (editMode === EditModeType.THREE_D_BEAUTY) "distortion3d" else editMode.itemCode
                    Analytics.logEditAction("edit", itemCode, "selectFace")
                    imageEditRenderLayout?.alignFaceGuide(index)
                }
            }

            override fun onFaceTouched(index: Int, isFaceGuideSelected: Boolean) {}

            // Acts only while the edit-mode subject's latest value is not false, then passes the
            // face-guide index to the reshape panel.
            private fun updateFaceGuideState(layout: PhotoEditLayout, index: Int) {
                if (layout.editModeEnteredSubject().getValue() != false) {
                    if (index >= 2) {
                        if (makeUpBottomView?.getVisibility() == 0) {
                            placeholderModel
                        } else {
                            placeholderModel
                        }
                    } else if (index == 0) {
                        placeholderModel
                    } else {
                        placeholderModel
                    }
                    reshapeBottomView?.setFaceGuideIndex(index)
                }
            }
        })
        // Keeps the placeholder's display matrix and the glass rectangle in step with the render
        // layout's zoom.
        renderLayout.setMatrixChangedListener { pinchZoomController -> onMatrixChanged(this, pinchZoomController) }
        // dispatchKuruTouch decides, per event, whether the renderer takes the touch.
        appKuruTouchMediator.init({ motionEvent -> this@PhotoEditLayout.dispatchKuruTouch(motionEvent) }, renderLayout)
        imageEditRenderLayout = renderLayout
        // Pinching the placeholder pushes its matrix back into the render layout and refreshes the
        // preview, the reverse of the listener above.
        pinchImageView.setOnPinchListener { imageView -> onPinchMatrixChanged(this@PhotoEditLayout, imageView) }
        editRenderLayout = imageEditRenderLayout
        setupEditRenderListeners()
        val viewController = imageEditRenderLayout?.faceGuideViewController
        if (viewController != null) {
            // Each new track id from the face guide updates all per-face view models and the
            // visible panel's values.
            val rx = viewController.observeTrackId().subscribe { faceIndex ->
                onMakeUpTrackChanged(viewController, faceIndex)
            }
            DisposableUtils.addTo(rx, compositeDisposable)
        }
        // The face guide view controller doubles as beautyController, so face guide and beauty
        // effects share one current track id.
        beautyController = viewController
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The bottom margin keeps the rendered photo clear of the bottom menu.
        layoutParams.bottomMargin = EditLayout.getBottomMenuHeight()
        if (frameContainer != null) {
            frameContainer!!.addView(editRenderLayout, layoutParams)
        }
        editRenderLayout!!.setEditRenderViewCallback(object : EditRenderView.EditRenderListener {
            override fun setInitParams(renderInfo: EditRenderView.InitParams) {
                // The flag is false when no render info arrives. All five face view models refresh
                // with the same flag.
                val sharpenSelected = renderInfo != null && renderInfo.isSelected()
                galleryController.faceBeautyViewModel.refresh(sharpenSelected)
                galleryController.faceSkinViewModel.refresh(sharpenSelected)
                galleryController.faceShapeViewModel.refresh(sharpenSelected)
                galleryController.face3DBeautyViewModel.refresh(sharpenSelected)
                galleryController.middleFaceBeautyViewModel.refresh(sharpenSelected)
            }

            fun onRenderRequested() {
                editRenderLayout?.refreshPreview()
            }

            override fun onStop() {}
            // The check is posted so it runs after the current layout pass. It hides the
            // placeholder while isRenderReady is false.
            override fun onStart() {
                editRenderLayout?.let { renderLayout ->
                    renderLayout.post {
                        if (!isRenderReady) {
                            val beautyTouchView = beautyTouchBottomView
                            val shouldShowPlaceholder = !bottomLayer.isOpened() &&
                                    beautyTouchView != null &&
                                    beautyTouchView.visibility == View.VISIBLE
                            pinchImageView.setVisibility(View.GONE)
                            if (shouldShowPlaceholder) {
                                val touchView = beautyTouchBottomView
                                if (touchView != null && touchView.visibility == View.VISIBLE) {
                                    placeholderModel
                                }
                            }
                        }
                    }
                }
            }
        })
        initBtnClickListeners()
    }

    /**
     * Animates the placeholder up by the gallery top height, or back to 0, over the shared
     * animation duration.
     */
    private fun animateGalleryOffset(slideUp: Boolean) {
        if (slideUp) {
            pinchImageView.animate()
                    .setDuration(AnimationConfig.duration())
                    .translationY(-ResourceUtils.getDimension(R.dimen.gallery_top_height))
        } else {
            pinchImageView.animate()
                    .setDuration(AnimationConfig.duration())
                    .translationY(0F)
        }
    }

    /** Slides the pinch view with the bottom view: up by the gallery top height, or back to 0. */
    fun slideBottomView(slideUp: Boolean = true) {
        animateGalleryOffset(slideUp)
    }

    /** The skin tone panel, which takes the tone values for the selected face. */
    private val skinToneController: EditSkinToneBottomView?
        get() = skinToneBottomView

    /** The pinch image that stands in for the render until its first frame is ready. */
    private val placeholderModel
        get() = pinchImageView

    private fun applyStyleItem(styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean, fromUser: Boolean, afterRunnable: Runnable?) {
        // Hides any edit tooltip before the new style is applied.
        RunnableHelper.runOnMainThread(pendingRunnable)
        // The empty item clears the style and restores the face view models. It returns before the
        // tooltip flag and style model are touched.
        if (styleItem.isEmptyItem) {
            galleryController.makeupViewModel.refresh()
            updateStyleName(styleItem)
            showStyleTitle()
            restoreGalleryControllers()
            imageEditRenderLayout?.clearStyle()
            return
        }
        shownCustomTooltip = false
        // isNotSameItem is false when the same style is picked again, so labels, setStyle and
        // tooltips are skipped and only the model, name and seek bar refresh.
        if (isNotSameItem) {
            updateStyleSeekBarLabels()
            if (editRenderLayout != null) {
                // isFilterApplying stays true until the sticker renderer reports its first frame.
                // The setStyle callback then applies the style's lens beauty and runs
                // afterRunnable.
                isFilterApplying = true
                editRenderLayout!!.setStyle(styleItem.style) { onStyleApplied(this@PhotoEditLayout, styleItem, afterRunnable) }
            }
            if (!scheme && fromUser) {
                val label = styleItem.style.getTooltip(true)
                // shownCustomTooltip is only set for text that is not empty.
                // showStyleCustomTooltip is still called in the scheme-free user case either way.
                if (label != null && label.isNotEmpty()) {
                    shownCustomTooltip = true
                }
                editRenderLayout!!.showStyleCustomTooltip(styleItem.style)
            }
        }
        // Scheme-driven styles skip the name label, seek bar refresh and name animation.
        // setStyleModel runs in both cases.
        if (!scheme) {
            updateStyleName(styleItem)
        }
        editStyleBottomView.setStyleModel(styleItem)
        if (!scheme) {
            sodaPowerSeekBar.invalidate()
            if (isNotSameItem) {
                showStyleTitle()
            }
        }
    }

    /**
     * Copies the render layout's zoom matrix into the placeholder so the two images line up. The
     * glass controller gets the display rectangle mapped through the zoom controller.
     */
    private fun onMatrixChanged(layout: PhotoEditLayout, pinchZoomController: PinchZoomController) {
        imageMatrix.reset()
        pinchZoomController.getMatrix(imageMatrix)
        pinchImageView.setDisplayMatrix(imageMatrix, -1L)

        // update glass
        val bounds = RectF(pinchZoomController.getDisplayRect())
        val glassController = glassController
        if (glassController != null) {
            glassController.setImageRect(pinchZoomController.mapRect(bounds))
        }
    }

    /**
     * The pinch image's matrix is copied into the shared imageMatrix, applied to the render
     * layout, and the preview is refreshed.
     */
    private fun onPinchMatrixChanged(layout: PhotoEditLayout, pinchImageView: PinchImageView) {
        layout.imageMatrix.reset()
        pinchImageView.copyDisplayMatrix(layout.imageMatrix)
        layout.imageEditRenderLayout?.applyMatrix(layout.imageMatrix)
        layout.editRenderLayout?.refreshPreview()
    }

    /**
     * Links each bottom panel to its gallery view model. The casts require the controller to
     * supply the Gallery* types. Every panel except body beauty is forced with !!, so each must be
     * in the layout.
     */
    private fun bindViewModels() {
        val makeupViewModel: GalleryMakeUpViewModel = galleryController.makeupViewModel
        makeupViewModel.requestListener = object : MakeupViewModel.OnRequestRenderListener {
            override fun onChangedMakeupParam() {
                if (editRenderLayout != null) {
                    editRenderLayout!!.requestRender()
                }
            }
        }
        // The scheme's edit mode is passed to the middle-face panel only when a supported scheme
        // has not been handled yet; otherwise it is null.
        val schemeEditMode: EditModeType? = if (shouldHandleScheme()) SchemeUtils.toEditMode(model.scheme, false) else null
        makeUpBottomView!!.setMakeUpViewModel(makeupViewModel)
        beautyBottomView!!.setBeautyViewModel(galleryController.faceSkinViewModel as GalleryFaceSkinViewModel)
        beautyManualBottomView!!.setBeautyViewModel(galleryController.manualBeautyViewModel)
        beauty3DBottomView!!.setBeautyViewModel(galleryController.face3DBeautyViewModel as Gallery3DBeautyViewModel)
        middleFaceBeautyBottomView!!.setBeautyViewModel(galleryController.middleFaceBeautyViewModel as GalleryMiddleFaceBeautyViewModel, schemeEditMode)
        reshapeBottomView!!.setBeautyViewModel(galleryController.faceBeautyViewModel as GalleryFaceBeautyViewModel, galleryController.faceShapeViewModel)
        ganSkinBottomView!!.setGanSkinViewModel(galleryController.ganSkinViewModel)
        val bodyBeautyBottomView = bodyBeautyBottomView
        bodyBeautyBottomView?.setViewModel(bodyBeautyViewModel)
    }

    /**
     * Does nothing without a render layout; otherwise returns to the DEFAULT mode.
     */
    private fun updateWhenRendered() {
        if (editRenderLayout == null) {
            return
        }
        resetEditMode()
    }

    /**
     * Runs when setStyle finishes. The style's lens beauty is applied first, then the caller's
     * runnable.
     */
    private fun onStyleApplied(layout: PhotoEditLayout, styleItem: StyleItem, runnable: Runnable?) {
        layout.applyStyleItemBeauty(styleItem.style)
        if (runnable != null) {
            runnable.run()
        }
    }

    /**
     * Returns false when there is no render layout or the renderer is missing. Otherwise the
     * renderer's canTouchEvent decides.
     */
    private fun dispatchKuruTouch(motionEvent: MotionEvent): Boolean {
        val layout = imageEditRenderLayout ?: return false
        val renderView = layout.renderView
        val renderer = renderView.editRenderer ?: return false
        return renderer.canTouchEvent(motionEvent)
    }

    /**
     * Seek bar setup for the 3D panel. The offset resets to DEFAULT, and only in 3D mode is the
     * bar shown with CENTER for a fullDuplex 3D selection.
     */
    private fun resetSeekBarOffset() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (beautyBottomView!!.isThreeDBeautyMode()) {
            val beautyItem: Beauty = galleryController.face3DBeautyViewModel.getSelectedBeauty()
            sodaPowerSeekBar.setVisibility(View.VISIBLE)
            if (beautyItem.fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
        }
    }

    /**
     * Clears HD skin and the applied-VIP flag before returning to DEFAULT and resetting the
     * render.
     */
    private fun resetEditState() {
        galleryController.ganSkinViewModel.reset()
        vipContentViewModel.setVipItemApplied(false)
        resetEditMode()
        imageEditRenderLayout?.resetRender()
    }

    /**
     * Starts saving the edit. It returns false, with nothing started, while a save is running,
     * when storage is missing, or when a locked VIP item opens the subscription dialog. Otherwise
     * the edit is logged, the progress dialog is shown, and the bitmap is produced.
     */
    private fun saveEditedPhoto(scheme: Boolean, confirmInfo: ConfirmInfo): Boolean {
        if (filterNameShown) {
            return false
        }
        val context = getContext()
        if (StorageUtils.isNoStorage(context, photoUri)) {
            showAlertDialog(R.string.common_alert_nostorage, false, null)
            return false
        }
        if (vipContentViewModel.isVipLocked()) {
            val viewModel = vipContentViewModel
            val activity = getContext() as FragmentActivity
            val e = confirmInfo.vipItems
            if (viewModel.showSubscriptionDialog(activity, e, editMediaType = VipTooltipLayer.EditMediaType.PHOTO)) {
                return false
            }
        }
        val selectedEditMode = confirmInfo.editModeCode
        // Empty tags are dropped. An empty analytics tag logs just MT:photo, and a tag such as
        // FID:3 logs FID:3,MT:photo.
        val items = listOf<String>(confirmInfo.editParam.analyticsTag, "MT:photo")
        val tags = ArrayList<String>()
        for (item in items) {
            if (item.isNotEmpty()) {
                tags.add(item)
            }
        }
        Analytics.logEditDone("edit", selectedEditMode, "done", tags.joinToString(","))
        filterNameShown = true
        val digProvider = progressDig
        digProvider?.show(ProgressDig.Mode.EDIT)
        // Kotlin evaluates createBitmap(...) here, on the calling thread, as the argument to
        // fromResult. This happens before ioSchedule is applied to the resulting Single.
        val rx = DisposableUtils.ioSchedule(SingleUtils.fromResult(confirmInfo.bitmapSource.createBitmap(confirmInfo.editParam))).subscribe(
            { bitmap -> onEditResultReady(scheme, bitmap) },
            { e -> onEditResultError(scheme, e) }
        )
        DisposableUtils.addTo(rx, compositeDisposable)
        // True means the save was started, not that it finished. The result arrives later through
        // onEditResultReady or onEditResultError.
        return true
    }

    private var deferredRunnable: Runnable? = null
    private var queuedRunnable: Runnable? = null
    private var firstState = false
    private var secondState = false
    private var thirdState = false
    private var infoTextView: TextView? = null
    private var isProcessing = false

    /**
     * Returns to DEFAULT and pushes that mode to the render layout and the beauty controller.
     */
    private fun resetEditMode() {
        editMode = EditModeType.DEFAULT
        refreshEditMode()
        throw NullPointerException()
    }

    /**
     * Passes the current editMode to the render layout and the beauty controller.
     */
    private fun refreshEditMode() {
        editRenderLayout?.setEditModeType(editMode)
        setBeautyEditMode(editMode)
    }

    /**
     * Turns off every render pass and panel selection, then enters DEFAULT. The progress dialog is
     * dismissed. Panels are closed, with the VIP check, only for saves not driven by a scheme.
     */
    private fun onEditResultReady(scheme: Boolean, bitmap: Bitmap?) {
        resetAllEditModes()
        val type = EditModeType.DEFAULT
        applyEditMode2(type)
        editMode = type
        refreshEditMode()
        progressDig?.dismiss()
        isProcessing = false
        if (!scheme) {
            hideBottomViews(true)
        }
    }

    /**
     * Uses the controller's current track id rather than the emitted value. All view models move
     * to that face, the makeup list refreshes, and the visible panel reloads its values.
     */
    private fun onMakeUpTrackChanged(controller: BeautyEffectController, changedTrackId: Int?) {
        setGalleryTrackId(controller.currentTrackId)
        makeUpBottomView?.refreshContentList()
        applyTrackSelection(controller.currentTrackId)
    }

    /**
     * Seek bar setup for the skin panel. Only in beauty type is the bar made visible, with CENTER
     * for a fullDuplex selection.
     */
    private fun updateBeautySeekBar() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (beautyBottomView!!.isBeautyType) {
            val selectedItem = galleryController.faceSkinViewModel.getSelectedBeauty()
            sodaPowerSeekBar.visibility = View.VISIBLE
            if (selectedItem.fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
        }
    }

    /**
     * Turns off the tap trigger before returning to DEFAULT.
     */
    private fun cancelEditMode() {
        editRenderLayout?.setEnableTapTrigger(false)
        resetEditMode()
    }

    /**
     * For a beauty-type reshape tab the bar is shown with the item's offset. For a shape tab it is
     * visible only while the shape list is showing. Any other tab leaves the group as it is.
     */
    private fun updateReshapeSeekBar() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (reshapeBottomView!!.isBeautyType()) {
            if (galleryController.faceBeautyViewModel.getSelectedBeauty().fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
            return
        }
        if (reshapeBottomView!!.isShapeType()) {
            if (reshapeBottomView!!.isShapeListVisible()) {
                powerSeekBarGroup!!.visibility = View.VISIBLE
                return
            }
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing without the 3D panel. The seek bar is settled and selection is followed before
     * the mode is entered.
     */
    private fun show3DBeauty() {
        if (beauty3DBottomView == null) {
            return
        }
        resetBottomPanel()
        resetSeekBarOffset()
        subscribeSelectedItems()
        applyEditMode2(EditModeType.THREE_D_BEAUTY)
    }

    /**
     * Like onEditResultReady, but the render passes and panel selections are kept and
     * applyEditMode2 is not called.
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

    /**
     * Adds three subscriptions: face-shape selection (while the shape list shows), face-beauty
     * selection (while a beauty tab shows), and face-side changes. It then seeds the seek bar from
     * the current shape or beauty item. Each call adds these subscriptions again.
     */
    private fun bindEditObservables() {
        if (reshapeBottomView!!.getType().isNone) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
        val selectedFaceShape = galleryController.faceShapeViewModel.onSelectedItem
            .observeOn(ni.mainThread())
            .filter { faceShape: FaceShape -> isReshapeShown(faceShape) }
            .subscribe { faceShape: FaceShape? ->
                onFaceShapeChanged(
                    faceShape
                )
            }
        oa9.addTo(selectedFaceShape, compositeDisposable)
        val selectedBeauty = galleryController.faceBeautyViewModel.onChangedSelectedItem
            .filter { beauty -> isReshapeOptionShown(this, beauty) }
            .subscribe { beauty ->
                onBeautyChanged(this, beauty)
            }
        oa9.addTo(selectedBeauty, compositeDisposable)

        // distinctUntilChanged drops repeats of the same face side, so the guide is not re-shown
        // for a repeat.
        val partialOptionSubscription = galleryController.faceBeautyViewModel.currentPartialOption.distinctUntilChanged().subscribe { option ->
            onPartialOptionChanged(
                this, option
            )
        }
        oa9.addTo(partialOptionSubscription, compositeDisposable)

        if (reshapeBottomView!!.isShapeType() && reshapeBottomView!!.isShapeListVisible()) {
            val selected = galleryController.faceShapeViewModel.selectedItem.value
            if (selected != null) {
                applyFaceShape(galleryController.faceShapeViewModel.currentTrackId, selected)
            }
            return
        }
        if (reshapeBottomView!!.isBeautyType()) {
            val selectedItem = galleryController.faceBeautyViewModel.getSelectedBeauty()
            // The reshape panel's beauty selection is shown through applyBeautyEffect, which reads
            // faceSkinViewModel's power for it.
            applyBeautyEffect(galleryController.faceBeautyViewModel.currentTrackId, selectedItem)
        }
    }

    /**
     * A one-button dialog that cannot be cancelled by tapping outside. onDismiss, when given, runs
     * on dismissal.
     */
    private fun showAlertDialog(resId: Int, isBlackTheme: Boolean = false, onDismiss: (() -> Unit)?) {
        val activity = context as FragmentActivity
        CustomAlertDialog.Builder(activity).setContentRes(resId)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .setCancelable2(false)
            .setBlackTheme(isBlackTheme)
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
    }

    /**
     * Enters AI_FACE and clears any AI face image on the render layout. It does nothing without
     * the panel.
     */
    private fun showAiFace() {
        if (aiFaceBottomView != null) {
            applyEditMode2(EditModeType.AI_FACE)
            imageEditRenderLayout?.setAiFaceImage(null)
        }
    }

    /**
     * The face shape argument is not read. All three conditions must hold: panel visible, shape
     * tab, shape list showing.
     */
    private fun isReshapeShown(faceShape: FaceShape): Boolean {
        return (reshapeBottomView!!.visibility == View.VISIBLE && reshapeBottomView!!.isShapeType() && reshapeBottomView!!.isShapeListVisible())
    }

    /**
     * Loads the high hair model, passing the bottom menu height in pixels. The result is handled
     * on the main thread, and an error closes the panels through onSubscriptionError.
     */
    private fun loadHairModel(onSenseTimeReady: Runnable?) {
        val disposable = sensetimeModelLoaderUiHandler
            .loadModel(ContentModel.SENSE_HAIR_HIGH, ResourceUtils.getDimensionPixelSize(R.dimen.edit_bottom_menu_height))
            .observeOn(ni.mainThread())
            .subscribe({ loaded -> onHairModelLoaded(onSenseTimeReady, loaded) }, { e -> onSubscriptionError(e) })
        oa9.addTo(disposable, compositeDisposable)
    }

    private fun saveFilterEditInternal(scheme: Boolean) {
        hideRunnable.run()
        pendingRunnable.run()
        // First press for a non-premium user with a VIP filter only shows the VIP tooltip. A
        // second press while it shows goes on to saveEditedPhoto, which applies the subscription
        // check.
        if (!VipStatus.isPremiumUser() && !vipTooltipLayer.isShowing() && vipContentViewModel.isVipContentSelected()) {
            vipTooltipLayer.requestVisibility(true)
            return
        }
        val selectedItem = editFilterBottomView.getSelectedFilterListModel()
        // Log example: filter id 12 at power 0.8 gives FID:12,FS:80.
        var filterLog =
            "FID:" + selectedItem.id + ",FS:" + nn7.roundToInt(selectedItem.power * 100)
        val type = EditModeType.FILTER
        val editLogItem = EditLogItem(
            type,
            filterLog,
            selectedItem.isVipContent,
            NclickParams("vipfilter")
        )
        saveEditedPhoto(scheme, ConfirmInfo(editLogItem, EditApplyParam.Builder.create(type, null, imageEditRenderLayout)))
    }

    /**
     * On success the hair image is set, but only when the bottom layer is idle and the hair panel
     * is visible. The global-flavor guide may then open, and the runnable always runs. On failure
     * the panels close.
     */
    private fun onHairModelLoaded(runnable: Runnable?, loaded: Boolean) {
        if (loaded) {
            if (!bottomLayer.isBusy()) {
                val view = aiHairBottomView
                if (view != null && view.visibility == View.VISIBLE) {
                    imageEditRenderLayout?.setAiHairImage()
                }
            }
            // The tutorial guide is shown only once
            if (ServiceType.flavor.isGlobal() && !GuidePreferences.getInstance().isGuideShown()) {
                GuidePreferences.getInstance().setGuideShown(true)
                val type = EditModeType.AI_HAIR
                val url = "https://tutorial-guide.example/cdn/h5ar/event/tutorialGuide" + type.tutorialGuideName
                val title = ResourceUtils.getString(type.txtId)
                val fragment: DialogFragment = GuideWebViewFragment.newInstance(url, title)
                fragment.show((context as FragmentActivity).supportFragmentManager, GuideWebViewFragment.TAG)
            }
            runnable?.run()
        } else {
            hideBottomViews()
        }
    }

    private fun saveStyleEditInternal(scheme: Boolean) {
        val tapTag: String
        hideRunnable.run()
        pendingRunnable.run()
        if (editRenderLayout != null) {
            editRenderLayout!!.setEnableTapTrigger(false)
        }
        if (!VipStatus.isPremiumUser() && !vipTooltipLayer.isShowing() && vipContentViewModel.isVipContentSelected()) {
            vipTooltipLayer.requestVisibility(true)
            return
        }
        val selectedItem = editStyleBottomView.selectedStyleItem
        // The tap tag records the tap-trigger index, or STT:0 when no tap trigger was used.
        if (editRenderLayout!!.isTapTriggered()) {
            tapTag = "STT:" + editRenderLayout!!.tapTriggerIdx
        } else {
            tapTag = "STT:0" // 처음부터 Tap모드없이 적용 된 스타일

        }

        val categoryId = selectedItem.category?.id ?: -1L
        // Log shape: STC:<category or
        // -1>,SID:<style>,SFS:<filter>,SMS:<makeup>,SKS:<kirakira>,SES:<effect>,SFRS:<free>,STT:<tap>.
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
        saveEditedPhoto(scheme, ConfirmInfo(editLogItem, EditApplyParam.Builder.create(type, null, imageEditRenderLayout)))
    }

    /**
     * Deactivates the face guide controller and applies the shape to its current track, or to -100
     * when there is no controller.
     */
    private fun onFaceShapeChanged(faceShape: FaceShape?) {
        beautyController?.setActive(false)
        val trackId = beautyController?.currentTrackId ?: -100
        applyFaceShape(trackId, faceShape!!)
    }

    /**
     * The beauty switch is synced to the first face-beauty item before the seek bar is hidden and
     * the mode reset.
     */
    private fun closeBeautyEdit() {
        val model: FaceBeautyViewModel = galleryController.faceBeautyViewModel
        setSwitchChecked(model.isBeautyEffectOn(model.createFaceBeautyItemList()[0].beauty))
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        resetEditMode()
    }

    /**
     * Set when exitEditMode starts.
     */
    private var isExitingEdit = false
    /**
     * Marked active in onPrepareEdit and cleared when the background-extension panel closes.
     */
    private var extensionCallback: ExpansionPanel? = null

    // Forwards the value to the given callback.
    private fun dispatchChange(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    /**
     * VISIBLE for true, GONE (not INVISIBLE) for false.
     */
    private fun setCompareImageVisible(flag: Boolean) {
        compareImageView?.visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * Failure handler for inpaint model loading. It leaves photo edit, unlike
     * onLoadFailed(Throwable), which only closes the panels.
     */
    private fun onLoadFailed(this0: PhotoEditLayout, e1: Throwable): Unit {
        this0.exitPhotoEdit()
        return Unit
    }

    private fun dispatchResult(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun hideBottomView(bottomView: View?) {
        // Tells editStateSubject the panel is closing, and sets editMode to DEFAULT before the
        // name panel is cleared.
        editStateSubject.onNext(false)
        editMode = EditModeType.DEFAULT
        bottomPanel!!.clearAnimation()
        bottomPanel!!.visibility = View.GONE
        throw NullPointerException()
    }

    /**
     * True only while the reshape panel is visible and on a beauty tab; the Beauty argument is not
     * read.
     */
    private fun isReshapeOptionShown(this0: PhotoEditLayout, it: Beauty): Boolean {
        return (this0.reshapeBottomView!!.getVisibility() == View.VISIBLE && this0.reshapeBottomView!!.isBeautyType())
    }

    private fun testReshapeBeauty(tmp0: Function1<Any, Boolean>, p0: Any): Boolean {
        return tmp0.invoke(p0)
    }

    /**
     * Shows a beauty or shape name in the name panel at 24 dp (unit 1 is COMPLEX_UNIT_DIP) and
     * clears the subtitle. The panel ends INVISIBLE, keeping its space, while beauty_fade_in
     * starts.
     */
    private fun showTitleText(text: CharSequence) {
        tooltipCard!!.setVisibility(View.GONE)
        titleText!!.setText(text)
        titleText!!.setTextSize(1, 24.0f)
        subtitleText!!.setText("")
        bottomPanel!!.setVisibility(View.GONE)
        bottomPanel!!.setVisibility(View.INVISIBLE)
        bottomPanel!!.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.beauty_fade_in))
    }

    private fun exitEditMode(showConfirm: Boolean, callBackPressed: Boolean) {
        // Marks the exit in progress, then turns edit mode off, which notifies the edit-mode
        // subject and clears model.isInEditMode.
        isExitingEdit = true
        setEditMode(false)
        throw NullPointerException()
    }

    /**
     * Enters BEAUTY, then loads the extended attribute model sized by the bottom menu height. A
     * true result goes to onSenseTimeReady. An error goes to onBeautyLoadFailed, which leaves
     * photo edit.
     */
    private fun subscribeBeautyLoader() {
        applyEditMode2(EditModeType.BEAUTY)
        val hha1: ReshapeResult<Boolean> = sensetimeModelLoaderUiHandler.loadModel(ContentModel.SENSE_ATTR_EX, ResourceDimens.getPixelSize(R.dimen.edit_bottom_menu_height)).subscribeOn(UiSchedulers.main())
        val layout = this
        val function: Function1<Boolean, Unit> = { b1 -> onSenseTimeReady(layout, b1) }
        val kb = ValueConsumer<Boolean> { o1 -> dispatchSelection(function, o1) }
        val function1: Function1<Throwable, Unit> = { e1 -> onBeautyLoadFailed(layout, e1) }
        val rx: SubscriptionHandle = hha1.subscribe(kb, ValueConsumer<Throwable> { o1 -> dispatchError(function1, o1) })
        DisposableUtils.addTo(rx, compositeDisposable)
    }

    /**
     * For the event-camera scheme, the gallery viewer handles back itself. Otherwise edit mode is
     * exited without a confirm.
     */
    private fun exitPhotoEdit(callBackPressed: Boolean = false) {
        if (model.isEventCameraScheme()) {
            galleryViewerController.handleBack()
        } else  {
            exitEditMode(false, callBackPressed)
        }
    }

    /**
     * Partial mode follows whether the item has face-side options. Such items show the face guide
     * for 3000 ms and try the side tip; others hide the reshape tip. The seek bar then shows the
     * power for the face side stored for the current track.
     */
    private fun onBeautyChanged(this0: PhotoEditLayout, beauty: Beauty?): Unit {
        this0.beautyController?.let {
            it.setPartialMode(beauty!!.hasPartialOption)
        }
        if (beauty!!.hasPartialOption) {
            this0.beautyController?.showFaceGuide(3000L)
            this0.reshapeTooltipController?.let {
                it.tryShowFaceSideTip()
            }
        } else {
            this0.reshapeTooltipController?.let {
                it.hideReshapeTooltipIfVisible()
            }
        }
        val partial = this0.galleryController.faceBeautyViewModel.getPartial(this0.galleryController.faceBeautyViewModel.currentTrackId, beauty)
        this0.applyPartialBeauty(this0.galleryController.faceBeautyViewModel.currentTrackId, beauty, partial)
        return Unit
    }

    /**
     * Rule 2 is RelativeLayout.ABOVE, so the tooltip sits above the visible filter or style panel.
     * With neither visible, the rule is unchanged. The tooltip fades in over 200 ms, and its 2 s
     * hide is re-posted, so repeated calls extend it.
     */
    private fun showTooltip(tooltipMessageResId: Int) {
        val layoutParams = tooltipTextView!!.getLayoutParams() as RelativeLayout.LayoutParams
        if (editFilterBottomView.visibility == View.VISIBLE) {
            layoutParams.addRule(2, R.id.bottom_filter_view)
        } else if (editStyleBottomView.visibility == View.VISIBLE) {
            layoutParams.addRule(2, R.id.bottom_style_view)
        }
        tooltipTextView!!.setLayoutParams(layoutParams)
        ViewFadeUtils.setVisibility(tooltipTextView, 0, true, 200)
        tooltipTextView!!.setText(tooltipMessageResId)
        RunnableHelper.remove(pendingRunnable)
        RunnableHelper.postDelayed(pendingRunnable, 2000L)
    }

    /**
     * On success the bottom slides, the skin seek bar is set and then hidden again for NONE, and
     * the renderer turns on skin texture, tone-up and edit-skin with oil removal off. On failure
     * photo edit is exited.
     */
    private fun onSenseTimeReady(this0: PhotoEditLayout, b1: Boolean): Unit {
        if (b1) {
            this0.slideBottomView()
            this0.showPowerSeekBar(false)
            this0.applyBeautyEffect(this0.galleryController.faceSkinViewModel.currentTrackId, this0.galleryController.faceSkinViewModel.getSelectedBeauty())
            this0.hidePowerSeekBarIfNone()
            // Enable skin texture, tone-up and edit-skin passes; disable oil removal.
            this0.editRenderLayout?.let {
                it.renderView?.let {  renderView ->
                    renderView.renderer?.let {  renderer ->
                        renderer.getRenderParam2()?.let {  u_FT_SkinTextureOn ->
                            u_FT_SkinTextureOn.skinTextureOn = true }
                        renderer.getRenderParam2()?.let {  u_FT_OilRemoveOn ->
                            u_FT_OilRemoveOn.oilRemoverOn = false }
                        renderer.getRenderParam2()?.let {  u_FT_SkinToneupOn ->
                            u_FT_SkinToneupOn.skinToneupOn = true }

                        renderer.getRenderParam2()?.editSkinOn = true
                        renderer.requestRender()
                    }
                }
            }
        } else {
            this0.exitPhotoEdit()
        }
        return Unit
    }

    private fun dispatchBeautyChange(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    /**
     * Bridges the Boolean model-load results in subscribeBeautyLoader and startBeautyManualMode to
     * their Kotlin handlers.
     */
    private fun dispatchSelection(tmp0: Function1<Boolean, Unit>, o1: Boolean): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    /**
     * Follows 3D selection changes while the 3D panel is visible and shows each item's power for
     * the 3D model's current track.
     */
    private fun subscribeSelectedItems() {
        val onChangedSelectedItem: ItemObservable<Beauty> = galleryController.face3DBeautyViewModel.onChangedSelectedItem
        val layout = this
        val function: Function1<Beauty, Boolean> = { beauty -> isBeautyBottomVisible(layout, beauty) }
        val y1: ItemObservable<Beauty> = onChangedSelectedItem.filter { o1 -> testSelectedBeauty(function, o1) }
        val function1: Function1<Beauty?, Unit> = { beauty -> onBeautySelectedForTrack(layout, beauty) }
        val rx: SubscriptionHandle = y1.subscribe { o1 -> dispatchBeauty(function1, o1) }
        DisposableUtils.addTo(rx, compositeDisposable)
    }

    /**
     * Worked mapping: a null side becomes -1 and ordinal n becomes n + 1. The value 2 (ordinal 1)
     * maps to LEFT, 3 (ordinal 2) to RIGHT, and anything else, null included, to ALL.
     */
    private fun onPartialOptionChanged(this0: PhotoEditLayout, option: PartialOption?): Unit {
        // Map the chosen face side to the guide overlay.
        this0.beautyController?.setFaceGuideSide(option.let { if (it == null) -1 else it.ordinal + 1 }
            .let { if (it != 1) if (it != 2) if (it != 3) FaceGuideSide.ALL else FaceGuideSide.RIGHT else FaceGuideSide.LEFT else FaceGuideSide.ALL })
        // The guide stays up for 3000 ms before the seek bar shows the power for that side.
        this0.beautyController?.showFaceGuide(3000L)
        val currentTrackId = this0.galleryController.faceBeautyViewModel.currentTrackId
        val selectedItem = this0.galleryController.faceBeautyViewModel.getSelectedBeauty()
        this0.applyPartialBeauty(currentTrackId, selectedItem, option!!)
        return Unit
    }

    /**
     * Any model-load error leaves photo edit.
     */
    private fun onBeautyLoadFailed(this0: PhotoEditLayout, e1: Throwable): Unit {
        this0.exitPhotoEdit()
        return Unit
    }

    /**
     * Checks the 3D panel, not the skin panel; the Beauty argument is not read.
     */
    private fun isBeautyBottomVisible(this0: PhotoEditLayout, it: Beauty): Boolean {
        val view: View? = this0.beauty3DBottomView
        return view != null && view.visibility == View.VISIBLE
    }

    private fun dispatchPartialOption(tmp0: Function1<Any?, Unit>, o1: Any?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    /**
     * Exit confirmed: photo edit is left with callBackPressed set to true.
     */
    private fun onExitConfirmed(this0: PhotoEditLayout, di: DialogInterface?, i1: Int) {
        this0.exitPhotoEdit(true)
    }

    /**
     * Bridges Rx error callbacks to the Kotlin failure handlers.
     */
    private fun dispatchError(tmp0: Function1<Throwable, Unit>, o1: Throwable): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    /**
     * Bridges the Kotlin visibility predicate to the Rx filter in subscribeSelectedItems.
     */
    private fun testSelectedBeauty(tmp0: Function1<Beauty, Boolean>, p0: Beauty): Boolean {
        return tmp0.invoke(p0)
    }

    /**
     * Copies the five slider values for the style into the item. Each value is sent to the style
     * view and renderer as round(v × 10) × 0.001; for example, 80 becomes 800 and then 0.8.
     * Progress uses the integer edit power of whichever side label is selected. The default mark
     * uses that side's default power, so 70 gives 0.7.
     */
    private fun applyStyleItem(item: StyleItem?) {
        item!!.editMakeupPower = editStyleBottomView.getStyleControllerValue(item.styleId, "MAKEUP")
        item.editKiraKiraPower = editStyleBottomView.getStyleControllerValue(item.styleId, "KIRAKIRA")
        item.editFreePower = editStyleBottomView.getStyleControllerValue(item.styleId, "FREE")
        item.editFilterPower = editStyleBottomView.getStyleControllerValue(item.styleId, "FILTER")
        item.editEffectPower = editStyleBottomView.getStyleControllerValue(item.styleId, "EFFECT")
        setMakeupPower(Math.round((item.editMakeupPower.toInt() * 10).toFloat()).toFloat() * 0.001f)
        setFilterPower2(Math.round((item.editFilterPower.toInt() * 10).toFloat()).toFloat() * 0.001f)
        setKiraKiraPower(Math.round((item.editKiraKiraPower.toInt() * 10).toFloat()).toFloat() * 0.001f)
        setEffectPower(Math.round((item.editEffectPower.toInt() * 10).toFloat()).toFloat() * 0.001f)
        setFreePower(Math.round((item.editFreePower.toInt() * 10).toFloat()).toFloat() * 0.001f)
        val seekBarLeft = this.seekBarLeft!!
        val defaultPower: Int = if (seekBarLeft.isSelected) item.getLeftControllerEditPower().toInt() else item.getRightControllerEditPower().toInt()
        var p2: Float = if (seekBarLeft.isSelected) {
            Math.round(item.getLeftControllerDefaultPower() * 10f).toFloat() * 0.001f
        } else {
            Math.round(item.getRightControllerDefaultPower() * 10f).toFloat() * 0.001f
        }
        sodaPowerSeekBar.setDefaultValue(p2)
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.effectiveProgress = defaultPower
    }

    /**
     * Cancelling the exit dialog clears beautyTouchFlag.
     */
    private fun onDialogDismissed(this0: PhotoEditLayout, di: DialogInterface?, i1: Int) {
        this0.beautyTouchFlag = false
    }

    /**
     * Enters BEAUTY_MANUAL and loads the same extended attribute model as the automatic beauty
     * panel. Errors leave photo edit.
     */
    private fun startBeautyManualMode() {

        applyEditMode2(EditModeType.BEAUTY_MANUAL)
        val hha1: ReshapeResult<Boolean> = sensetimeModelLoaderUiHandler.loadModel(ContentModel.SENSE_ATTR_EX, ResourceDimens.getPixelSize(R.dimen.edit_bottom_menu_height)).subscribeOn(UiSchedulers.main())
        val layout = this
        val function: Function1<Boolean, Unit> = { b1 -> onBeautyModelLoaded(layout, b1) }
        val kb = ValueConsumer<Boolean> { o1 -> dispatchSelection(function, o1) }
        val function1: Function1<Throwable, Unit> = { e1 -> onBeautyLoadFailed(layout, e1) }
        val rx: SubscriptionHandle = hha1.subscribe(kb, ValueConsumer<Throwable> { o1 -> dispatchError(function1, o1) })
        DisposableUtils.addTo(rx, compositeDisposable)
    }

    /**
     * Uses the 3D view model's current track id.
     */
    private fun onBeautySelectedForTrack(this0: PhotoEditLayout, beauty: Beauty?): Unit {
        val currentTrackId = this0.galleryController.face3DBeautyViewModel.currentTrackId
        this0.applyBeautyFromGallery(currentTrackId, beauty!!)
        return Unit
    }

    private fun unsupportedOperation() {
        throw NullPointerException()
    }

    private fun hidePinchImage() {
        // Hides the placeholder once the render layout takes over the preview.
        pinchImageView.visibility = View.GONE
        throw NullPointerException()
    }

    /**
     * A false result leaves photo edit. A true result dismisses the progress dialog first.
     */
    private fun onBeautyModelLoaded(this0: PhotoEditLayout, b1: Boolean): Unit {
        if (b1) {
            this0.progressDig?.dismiss()
            throw NullPointerException()
        } else {
            this0.exitPhotoEdit()
        }
        return Unit
    }

    private fun dispatchBeauty(tmp0: Function1<Beauty?, Unit>, o1: Beauty?): Unit {
        tmp0.invoke(o1)
        return Unit
    }

    private fun disableEditMode() {
        // Dismisses the progress dialog first.
        progressDig?.dismiss()
        InpaintSupportChecker.detectInpaintLevel().scale
        throw NullPointerException()
    }

    /**
     * The bar shows only for a real filter that has a slider and when the filter panel allows it.
     * The original filter, NON_SELECTED and slider-less filters hide the group but still get their
     * values set, so the bar is ready if it is shown later.
     */
    private fun updatePowerSeekBar(showAnimation: Boolean) {
        editFilterBottomView.getSelectedFilterListModel().lutFilterModel
            .let { lutFilterModel ->
                if (editFilterBottomView.getSelectedFilterListModel().id != LutFilterModelManager.INSTANCE.getOriginalFilter()
                    .id && editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED && lutFilterModel.hasSlider()) {
                    if (editFilterBottomView.isSeekBarAvailable()) {
                        showPowerSeekBar(showAnimation)
                        applyFilterPowerSeekBar(lutFilterModel)
                        sodaPowerSeekBar.invalidate()
                    } else {
                        powerSeekBarGroup!!.visibility = INVISIBLE
                    }
                } else {
                    powerSeekBarGroup!!.visibility = INVISIBLE
                    applyFilterPowerSeekBar(lutFilterModel)
                }
            }
    }

    private var postedRunnable: Runnable? = null
    private var delayedRunnable: Runnable? = null
    private var scheduledRunnable: Runnable? = null
    /**
     * Read by shouldHandleScheme, which stops offering the scheme's edit mode once this is true.
     */
    private var schemeHandled = false
    private var primaryTask: EditTask? = null
    private var secondaryTask: EditTask? = null
    private var tertiaryTask: EditTask? = null
    private var editState: EditState? = null
    private var editStateApplied = false
    /**
     * layoutPreview forces it with !! and places it 11 dp below the preview's top.
     */
    private var previewTopIcon: ImageView? = null

    private fun prepareEditRender() {
        editRenderLayout
        throw NullPointerException()
    }

    /**
     * Compute preview bounds and apply animated layout for edit mode.
     */
    private fun layoutPreview(
        maxHeight: Int,
        width: Int,
        height: Int,
        hasBottomHeight: Boolean,
        animation: ((Rect) -> Unit)?
    ) {
        // Fits the image to the display width and shrinks it if too tall. Example: display 1080,
        // image 1000×2000, maxHeight 1800: height 2160 is cut to 1800 and width to 1080 ×
        // 1800/2160 = 900. Scaling uses DisplayUtils' width, while centering uses
        // screenSizeHelper's.
        var previewWidth = DisplayUtils.getDisplayWidth(context)
        val displayWidth = previewWidth.toFloat()
        var previewHeight = (displayWidth / width * height).toInt()
        if (previewHeight > maxHeight) {
            // scale width down when height exceeds available space
            previewWidth = (displayWidth * (maxHeight.toFloat() / previewHeight)).toInt()
            previewHeight = maxHeight
        }

        pendingPair = Pair(hasBottomHeight, EditLayout.getBottomMenuHeight())

        val bounds = Rect()
        // Example with a 300 px menu and maxHeight 1800: a 1080 px preview fits (1080 < 1500), so
        // top = (1800 − 1380)/2 = 210. An 1800 px preview does not fit and is pinned to top 0.
        val fitsAboveBottom = previewHeight < maxHeight - EditLayout.getBottomMenuHeight()
        if (hasBottomHeight && fitsAboveBottom) {
            bounds.top = (maxHeight - (EditLayout.getBottomMenuHeight() + previewHeight)) / 2
            bounds.bottom = bounds.top + previewHeight
        } else if (hasBottomHeight && !fitsAboveBottom) {
            bounds.top = 0
            bounds.bottom = previewHeight
        } else {
            bounds.top = (maxHeight - previewHeight) / 2
            bounds.bottom = bounds.top + previewHeight
        }
        // Centers the preview horizontally, with right mirroring left.
        bounds.left = (screenSizeHelper.getScreenWidth() - previewWidth) / 2
        bounds.right = screenSizeHelper.getScreenWidth() - bounds.left
        animation?.invoke(bounds)
        updateSeekBarTop(previewHeight)

        val lp = previewTopIcon!!.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is changed in place, so it takes effect when the icon is next laid out.
        lp.topMargin = editRenderLayout!!.previewBound.top.toInt() + DimensionUtils.dpToPx(11.0f)
    }

    // Shows the selected filter's name and description and plays the swipe animation.
    private fun animateFilterSwipe(swipeToLeft: Boolean) {
        // GONE then VISIBLE so the swipe animation starts from a shown panel. filterItemInfo is
        // forced with !!.
        bottomPanel!!.visibility = View.GONE
        bottomPanel!!.visibility = View.VISIBLE
        tooltipCard!!.visibility = View.GONE
        subtitleText!!.visibility = View.VISIBLE
        val filterItemInfo = editFilterBottomView.getSelectedFilterListModel().filterItemInfo
        titleText!!.text = filterItemInfo!!.iconName
        titleText!!.setTextSize(1, 26.0f)
        subtitleText!!.text = filterItemInfo.displayName
        subtitleText!!.setTextSize(1, 14.0f)
        bottomPanel!!.requestLayout()
        // swipeToLeft selects the left swipe animation, otherwise the right one.
        val animRes = if (swipeToLeft) R.anim.swipe_left_filter else R.anim.swipe_right_filter
        bottomPanel!!.startAnimation(AnimationUtils.loadAnimation(context, animRes))
    }

    private fun onLoadFailed(error: Throwable) {
        // Closes the panels with the VIP check on.
        hideBottomViews()
    }

    private fun applyStyleEffect(applied: Boolean) {
        // Set to true by applyStyleResult after a scheme-driven style finishes.
        isStyleApplied = applied
    }

    private fun applyFilterEffect(applied: Boolean) {
        // Set to true by finishRenderSetup after a scheme-driven filter finishes.
        isFilterApplied = applied
    }

    /**
     * Hides the seek bar when the skin panel's selection is NONE.
     */
    private fun hidePowerSeekBarIfNone() {
        val view = beautyBottomView!!
        if (view.type.isNone) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Places the name panel at the preview's top plus 20% of its height. Example: screen 2000,
     * menu 300, preview 1000 gives a gap of 700, offset 350, plus 200, so a top margin of 550.
     */
    private fun updateSeekBarTop(resizedHeight: Int) {
        val contentHeight = screenSizeHelper.getScreenHeight() - EditLayout.getBottomMenuHeight() - resizedHeight
        val offset = (contentHeight * 0.5f).toInt()
        val ph = (resizedHeight * 0.2f).toInt()
        val top = offset + ph
        val lp = bottomPanel!!.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = top
        bottomPanel!!.layoutParams = lp
        bottomPanel!!.requestLayout()
    }

    private fun setPreviewIconVisible(visible: Boolean) {
        if (visible) {

            previewImage!!.setVisibility(View.VISIBLE)

            return
        }
        previewImage!!.setVisibility(View.GONE)
    }

    private fun initCompositeDisposable() {
        compositeDisposable
        throw NullPointerException()
    }

    /**
     * True for a supported scheme or the event-camera scheme, until schemeHandled is set.
     */
    private fun shouldHandleScheme(): Boolean {
        return (SchemeUtils.isSupportedScheme(model.scheme) || model.isEventCameraScheme()) && !schemeHandled
    }

    /**
     * Returns at once when the group is already visible, so margins and side labels change only
     * when the bar is first shown. It hides both side labels and uses 61 dp margins on each side,
     * unlike the 19/53 dp style layout.
     */
    private fun showPowerSeekBar(showAnimation: Boolean) {
        if (powerSeekBarGroup!!.visibility == View.VISIBLE) return
        seekBarLeft!!.visibility = View.GONE
        seekBarRight!!.visibility = View.GONE
        powerSeekBarGroup!!.visibility = View.VISIBLE
        val lp = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        lp.leftMargin = DimensionUtils.dpToPx(61.0f)
        lp.rightMargin = DimensionUtils.dpToPx(61.0f)
        sodaPowerSeekBar.layoutParams = lp
        sodaPowerSeekBar.requestLayout()
    }

    private fun disableRenderTouch() {
        // Does nothing without the touch panel or a render layout. It then turns off tap
        // triggering and the touch listener, sets restore strength to 0.3 and releases the render
        // engine.
        if (beautyTouchBottomView == null || editRenderLayout == null) return

        editRenderLayout!!.setEnableTapTrigger(false)
        editRenderLayout!!.setTouchEventListener(null)
        editRenderLayout!!.setDistortionRestoreStrength(0.3f)
        editRenderLayout!!
        editRenderLayout!!.renderView.editRenderer.releaseEngine()
        throw NullPointerException()
    }

    private fun resetRenderView() {
        imageEditRenderLayout?.renderView?.editRenderer
        throw NullPointerException()
    }

    private fun runBeautySwitchSync() {
        syncBeautySwitch()
    }

    /**
     * The switch follows the on/off state of the first face-beauty item.
     */
    private fun syncBeautySwitch() {
        val model: FaceBeautyViewModel = galleryController.faceBeautyViewModel
        setSwitchChecked(model.isBeautyEffectOn(model.createFaceBeautyItemList()[0].beauty))
    }

    private fun updateSeekBarForStyle() {
        val style = editStyleBottomView.selectedStyleItem
        val sticker = style.sodaSticker

        // A non-empty style with more than one slider keeps the single power bar hidden, and so
        // does a sticker that needs no slider.
        if (!style.isEmptyItem && sticker != null && !sticker.showOnlyOneSlider()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        val currentSticker = style.sodaSticker
        if (currentSticker != null && !currentSticker.needShowSlider()) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        // 19 dp left and 53 dp right leave room for the side labels, unlike showPowerSeekBar's
        // 61/61.
        val lp = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        lp.leftMargin = DimensionUtils.dpToPx(19.0f)
        lp.rightMargin = DimensionUtils.dpToPx(53.0f)
        sodaPowerSeekBar.layoutParams = lp
        sodaPowerSeekBar.requestLayout()
        if (!editStyleBottomView.selectedStyleItem.isEmptyItem) {
            // One slider shows the makeup label (right) for UGC makeup and otherwise the left
            // label. Soda styles and UGC posts with both makeup and filter show both labels.
            // Anything else hides the bar.
            if (sticker != null && sticker.showOnlyOneSlider()) {
                if (sticker.hasUgcMakeup()) {
                    seekBarLeft!!.visibility = View.GONE
                    seekBarRight!!.visibility = View.VISIBLE
                } else {
                    seekBarLeft!!.visibility = View.VISIBLE
                    seekBarRight!!.visibility = View.GONE
                }
            } else if (style.sodaContentType == SodaStickerContentType.SODA_STYLE || (sticker != null && sticker.hasUgcMakeup() && sticker.hasUgcFilter())) {
                seekBarLeft!!.visibility = View.VISIBLE
                seekBarRight!!.visibility = View.VISIBLE
            } else {
                powerSeekBarGroup!!.visibility = View.INVISIBLE
                return
            }

            applyStyleItem(editStyleBottomView.selectedStyleItem)

            // 강제로 셋.
            if (powerSeekBarGroup!!.visibility != View.VISIBLE) {
                powerSeekBarGroup!!.visibility = View.VISIBLE
            }

        } else {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Clears any pan or zoom on the render view before entering background extension.
     */
    private fun startBgExtensionMode() {
        val renderView = editRenderLayout?.renderView
        renderView?.let {
            it.resetTransform()
        }

        applyEditMode2(EditModeType.BG_EXTENSION)
        val imageEditRenderer = imageEditRenderLayout!!.renderView.editRenderer as ImageEditRenderer

        val expansionView: ExpansionView = root.findViewById(R.id.expansion_view)!!

        val progressLayout: View = root.findViewById(R.id.bg_extension_progress_layout)!!

        bgExtensionBottomView!!
        progressText!!
        secondarySeekBar!!
        throw NullPointerException()
    }

    /**
     * Body values use CENTER for fullDuplex types. Current value 0.4 shows 40, and the default
     * value marks the bar.
     */
    private fun applyBodyBeautyProgress(bodyBeautyType: BodyBeautyType) {
        if (bodyBeautyType.isFullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }
        val currentValue = bodyBeautyViewModel.getValue(bodyBeautyType)
        val defaultValue = bodyBeautyViewModel.getDefaultValue(bodyBeautyType)
        sodaPowerSeekBar
            .effectiveProgress = DimenUtils.roundToInt(currentValue * 100f)
        sodaPowerSeekBar.setDefaultValue(defaultValue)
    }

    private fun hideSeekBarAndResetEditMode() {
        // Back-press path for the 3D and middle-face panels: hide the bar, then reset the mode.
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        resetEditMode()
    }

    /**
     * The bar is rebuilt for a selected non-empty style when it is a Soda style or no filter is
     * being applied; otherwise it is hidden.
     */
    private fun updatePowerSeekBarForStyle(styleItem: StyleItem?) {
        if (!styleItem!!.isEmptyItem && editStyleBottomView.isStyleSelected()
            && (editStyleBottomView.selectedStyleItem.sodaContentType == SodaStickerContentType.SODA_STYLE || !isFilterApplying)
        ) {
            updateSeekBarForStyle()
            return
        }
        powerSeekBarGroup!!.visibility = View.INVISIBLE
    }

    /**
     * Enters BODY_BEAUTY, then loads the body model. A true result sets up the body seek bar,
     * while false or an error closes the panels.
     */
    private fun loadBodyBeautyModel() {
        applyEditMode2(EditModeType.BODY_BEAUTY)
        val disposable = sensetimeModelLoaderUiHandler
            .loadModel(ContentModel.SENSE_BODY_S, ResourceDimens.getPixelSize(R.dimen.edit_bottom_menu_height))
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ loaded ->
                onBodyBeautyChanged(loaded)
            }, { error ->
                onSubscriptionError(error)
            })
        DisposableUtils.addTo(disposable, compositeDisposable)
    }


    private var toastTextView: TextView? = null
    private var hideToastRunnable: Runnable? = null
    private var hideGuideRunnable: Runnable? = null
    private var selectedIndex: Int = 0
    private var isEditStarted: Boolean = false
    /**
     * Read by the render view's onStart check, which hides the placeholder while it is false.
     */
    private var isRenderReady: Boolean = false
    private var renderContainer: FrameLayout? = null
    private var isBeautyApplied: Boolean = false
    /**
     * Supplies the ratio log, result files, generation and list type to the background-extension
     * panel.
     */
    private var expansionController: ExpansionController? = null
    private var isFilterApplied: Boolean = false
    private var isStyleApplied: Boolean = false
    /**
     * Returned by manualBeautyStateOf to the manual-beauty and skin-tone listeners.
     */
    private var selectedBeautyState: ValueHolder? = null
    private var hideSeekBarRunnable: Runnable? = null
    private var hideStatusRunnable: Runnable? = null
    /**
     * Removed and re-posted by the inpaint seek listener to hide the brush preview 1 s after the
     * last change.
     */
    private var hideBrushRunnable: Runnable? = null
    /**
     * True while the media-permission request from the save button is open.
     */
    private var isPermissionRequesting: Boolean = false
    /**
     * Set to false when the filter panel reports it closed, and by showSkinTonePanel.
     */
    private var isBottomVisible: Boolean = false
    private var imageSizePair: Pair<*, *>? = null
    private var selectedFilterState: ValueHolder? = null
    private var beautyEditController: BeautyEditController? = null
    /**
     * Shows the manual-skin, blemish and skin-tone tooltips, and cancels its pending hide when the
     * manual panel is cancelled.
     */
    private var beautyGuideController: BeautyGuideController? = null
    /**
     * Mirrors statusContainer's visibility through setStatusVisible.
     */
    private var isStatusVisible: Boolean = false
    private var saveState: EditSaveState? = null
    private var effectState: EditEffectState? = null
    private var loadTask: EditLoadTask? = null
    private var filterLoadTask: EditLoadTask? = null
    private var statusContainer: ViewGroup? = null
    private var styleLoadTask: EditLoadTask? = null
    private var restoreState: EditRestoreState? = null
    private var brushContainer: ViewGroup? = null
    /**
     * Mirrors brushContainer's visibility through setBrushPreviewVisible.
     */
    private var isBrushVisible: Boolean = false
    private var brushImageView: ImageView? = null
    private var guideImageView: ImageView? = null
    private var seekBarContainer: ViewGroup? = null
    private var extraSeekBar: SodaPowerSeekBar? = null
    private var seekBarTextView: TextView? = null
    /**
     * The gan skin message dialog checks it, with !!, on dismiss to decide whether to close the
     * menu.
     */
    private var ganSkinLayer: View? = null
    private var dimView: View? = null
    private var statusTextView: TextView? = null
    private var statusSubTextView: TextView? = null
    private var guideCardView: CardView? = null
    private var isMatrixChanged: Boolean = false
    private var switchContainer: ViewGroup? = null
    private var isSwitchOn: Boolean = false
    private var switchTextView: TextView? = null

    /**
     * Wires the click listeners of the top bar and of every bottom edit menu.
     */
    private fun initBtnClickListeners() {
        topEditView.setOnBtnClickListener(object : EditTopView.OnBtnClickListener {
            private fun save() {
                // Ignored while the progress dialog is already up. It marks the render layout as
                // saving, shows the dialog, and shows preventClickView to block other taps.
                if (!progressDig!!.isDialogShowing && editRenderLayout != null) {
                    editRenderLayout!!.saving = true
                    NClickLogger.send("edit", "edit", "savebutton")
                    progressDig!!.show(ProgressDig.Mode.EDIT)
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

            override fun onSaveClicked() {
                // From Android Q on, missing media permissions are requested first. When the
                // request emits, the flag is cleared and save() is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!PermissionUtils.checkAllMediaPermissionsGranted(context) && context is FragmentActivity) {
                        val activity = context as FragmentActivity
                        val rxPermissions = RxPermissions(activity)
                        PhotoEditLayout.setPermissionRequesting(this@PhotoEditLayout, true)
                        rxPermissions.request(*PermissionUtils.requiredPermissions.toTypedArray()).subscribe {
                            PhotoEditLayout.setPermissionRequesting(this@PhotoEditLayout, false)
                            save()
                        }
                        return
                    }
                }
                save()
            }

            override fun onCancelClicked() {
                // Back is ignored while the progress dialog runs. If showExitAlert returns true,
                // that confirm handles the exit and nothing more happens here.
                if (!progressDig!!.isDialogShowing) {
                    NClickLogger.send("edit", "top", "cancel")
                    if (!showExitAlert()) {
                        PhotoEditLayout.callResetEditState(this@PhotoEditLayout)
                        (context as FragmentActivity).onBackPressed()
                        return
                    }
                }
            }
        })
        editFilterBottomView.setOnBtnClickListener(object : EditFilterBottomView.FilterActionListener {
            override fun onConfirm() {
                // Filter confirm goes through saveFilterEditInternal, which applies the VIP gate
                // and logs the filter id and power.
                PhotoEditLayout.confirmFilter(this@PhotoEditLayout, false)
            }

            fun onNetworkError() {
                this@PhotoEditLayout.showTooltip(SodaApplication.getContext()
                        .getString(com.fendezo.soda.android.R.string.alert_network_error), 2000L)
            }

            override fun showTooltip(resId: Int) {
                this@PhotoEditLayout.showTooltip(resId)
            }

            override fun onFilterClosed() {
                // Only records the bottom as hidden; the panel's own views are not touched here.
                PhotoEditLayout.setBottomVisible(this@PhotoEditLayout, false)
            }

            override fun onFilterUpdated() {
                // Refreshes bar visibility and values without animation after the filter list
                // changes.
                updatePowerSeekBar(false)
            }

            override fun onFilterSelected(model: SodaFilterListModel, fromUser: Boolean) {
                // fromUser becomes showFilterName, so only user picks play the name swipe.
                PhotoEditLayout.showFilterList(this@PhotoEditLayout, model, fromUser, null)
            }

            override fun onCancel() {
                // The two runnables hide the hint and the edit tooltip. The seek bar is then
                // hidden and the panels close through hideBottomViews.
                PhotoEditLayout.filterCancelRunnableOf(this@PhotoEditLayout).run()
                PhotoEditLayout.filterRestoreRunnableOf(this@PhotoEditLayout).run()
                powerSeekBarGroup?.visibility = View.INVISIBLE
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        makeUpBottomView!!.setOnBtnClickListner(object : EditMakeUpBottomView.ButtonListener {
            override fun onConfirm() {
                // Two VIP gates. A non-premium first press only shows the tooltip. A press with
                // the tooltip already shown reaches the subscription dialog.
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                // When showSubscriptionDialog returns true, the purchase flow has taken over and this
                // confirm ends without applying.
                if (vipContentViewModel.isVipItemUsed()) {
                    if (vipContentViewModel.showSubscriptionDialog(context as FragmentActivity, null,
                                    editMediaType = VipTooltipLayer.EditMediaType.PHOTO)) {
                        return
                    }
                }
                // MKP_V logs the makeup values of the beauty controller's current face.
                val nClick = "MKP_V:" + galleryController.makeupViewModel
                        .getMakeupNclickForTrackId(BeautyEditController.instance())
                val type = EditModeType.MAKEUP
                val confirmNClick = ConfirmNClick(type, nClick, vipContentViewModel.isVipItemUsed(),
                        ConfirmNClickExtra("vipmakeup"))
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
            }

            override fun onDownloadFailed() {
                this@PhotoEditLayout.showTooltip(ResourceHelper.getString(com.fendezo.soda.android.R.string.alert_network_error), 3000L)
            }

            override fun onCancel() {
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        beautyBottomView!!.setOnBtnClickListener(object : EditBeautyBottomView.BottomActionListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                val sortedBeautyValueListForNclick = galleryController.faceSkinViewModel
                        .getSortedBeautyValueListForNclick()
                // Example: values [a, b] give NBP_SA:a&b; an empty list logs an empty string.
                val nClick = if (sortedBeautyValueListForNclick.isNotEmpty())
                    sortedBeautyValueListForNclick.joinToString("&", "NBP_SA:") else ""
                val type = EditModeType.BEAUTY
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItems = galleryController.faceSkinViewModel.getUsingVipBeautyNameList().joinToString("&")
                val extra = ConfirmNClickExtra("skin", vipItems = vipItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
            }

            override fun onBeautySelected(item: FaceBeautyListItem, showName: Boolean) {
                // Both the skin panel and the manual panel look names up through the skin panel's
                // resource helper.
                val beautyResourceHelper = PhotoEditLayout.beautyBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (showName) {
                    // A resource id of 0 means no string. The beauty-specific name is tried first
                    // and the edit_skin_<key> string is the fallback, possibly empty.
                    val stringResId = beautyResourceHelper!!.getStringId("edit_skin_" + item!!.beauty.keyName)
                    val fallbackName = if (stringResId != 0) ResourceHelper.getString(stringResId) else ""
                    val nameResId = beautyResourceHelper.getBeautyStringId(item.beauty)
                    val name = if (nameResId != 0) ResourceHelper.getString(nameResId) else fallbackName
                    showTitleText(name)
                }
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                // Chooses between the seek bar, the switch and neither for the picked item.
                setVisibleBeautySeekBar(item!!.beauty)
            }

            override fun onCancel() {
                vipContentViewModel.clearBeautyItems()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        beautyManualBottomView!!.setOnBtnClickListener(object : EditBeautyManualBottomView.BeautyActionListener {
            override fun onConfirm() {
                // Proceeds for premium users, when the VIP tooltip is already showing, or when no
                // VIP item is used. Otherwise only the tooltip is shown.
                if (PurchaseManager.isPremiumUser() || vipTooltipLayer.isShowing()
                        || !vipContentViewModel.isVipItemUsed()) {
                    vipContentViewModel.updateSelectedBeauties()
                    PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                    galleryController.manualBeautyViewModel.beautyList
                    throw NullPointerException()
                }
                vipTooltipLayer.requestVisibility(true)
            }

            override fun onBeautySelected(item: FaceBeautyListItem, showName: Boolean) {
                // One-touch items drop the render touch listener. Other items install a new
                // swipe-capable EditRenderTouchListener.
                if (galleryController.faceSkinViewModel.isOneTouchItem(item.beauty)) {
                    editRenderLayout?.removeTouchListener()
                } else {
                    editRenderLayout?.setTouchEventListener(PhotoEditLayout.touchEventListenerOf(this@PhotoEditLayout))
                }
                if (galleryController.faceSkinViewModel.isSwitchItem(item.beauty)) {
                    PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.showBlemishTooltip()
                } else if (!galleryController.faceSkinViewModel.isOneTouchItem(item.beauty)) {
                    PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.showManualSkinTooltip(item.beauty.keyName)
                }
                val beautyResourceHelper = PhotoEditLayout.beautyBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (showName) {
                    val stringResId = beautyResourceHelper!!.getStringId("edit_skin_" + item.beauty.keyName)
                    val fallbackName = if (stringResId != 0) ResourceHelper.getString(stringResId) else ""
                    val nameResId = beautyResourceHelper.getBeautyStringId(item.beauty)
                    val name = if (nameResId != 0) ResourceHelper.getString(nameResId) else fallbackName
                    showTitleText(name)
                }
                // Switch items mark manual edit active, turn the switch on, and post the switch
                // guide after 500 ms.
                if (galleryController.faceSkinViewModel.isSwitchItem(item.beauty)) {
                    PhotoEditLayout.prepareManualEdit(this@PhotoEditLayout)
                    setSwitchChecked(true)
                    HandlerUtils.postDelayed(PhotoEditLayout.switchGuideRunnableOf(this@PhotoEditLayout), 500L)
                }
            }

            override fun onCancel() {
                vipContentViewModel.clearBeautyItems()
                PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.cancelHide()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        beauty3DBottomView!!.setOnBtnClickListener(object : Edit3DBeautyBottomView.OnBottomActionListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                // NBP_V combines the face-beauty and 3D power maps into one log value.
                val sortedBeautyMap = galleryController.faceBeautyViewModel.getSortedBeautyMap()
                val sortedBeautyMap3D = galleryController.face3DBeautyViewModel.getSortedBeautyMap()
                val nClick = "NBP_V:" + GalleryFaceBeautyViewModel.getNClickForNBPV(sortedBeautyMap, sortedBeautyMap3D)
                val type = EditModeType.THREE_D_BEAUTY
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItems = galleryController.face3DBeautyViewModel.getUsingVipBeautyNameList().joinToString("&")
                val extra = ConfirmNClickExtra("3dbeauty", vipItems = vipItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
            }

            override fun onBeautyChanged(beauty: Beauty?, showName: Boolean) {
                // A null item is ignored. Otherwise the name is shown if asked, and the bar is
                // shown with the item's offset.
                if (beauty == null) {
                    return
                }
                val beautyResourceHelper = PhotoEditLayout.beauty3DBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (beautyResourceHelper != null && showName) {
                    showTitleText(beautyResourceHelper.getBeautyText(beauty))
                }
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.invalidate()
            }

            override fun onCancel() {
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        middleFaceBeautyBottomView!!.setOnBtnClickListener(object : EditMiddleFaceBeautyBottomView.OnBeautyButtonListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                val sortedBeautyMap = galleryController.faceBeautyViewModel.getSortedBeautyMap()
                val sortedBeautyMapMiddle = galleryController.middleFaceBeautyViewModel.getSortedBeautyMap()
                // NBP_V here combines face-beauty values with the middle-face values, and the VIP
                // list type is MIDDLE_FACE_BEAUTY.
                val nClick = "NBP_V:" + GalleryFaceBeautyViewModel.getNClickForNBPV(sortedBeautyMap, sortedBeautyMapMiddle)
                val type = EditModeType.MIDDLE_FACE_BEAUTY
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItems = galleryController.middleFaceBeautyViewModel.getUsingVipBeautyNameList().joinToString("&")
                val extra = ConfirmNClickExtra("faceratio", vipItems = vipItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val listType = VipTooltipLayer.ListType.MIDDLE_FACE_BEAUTY
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam, listType))
            }

            override fun onBeautySelected(beauty: Beauty, showName: Boolean) {
                if (beauty == null) {
                    return
                }
                // The name text comes from the 3D beauty panel's resource helper.
                val beautyResourceHelper = PhotoEditLayout.beauty3DBottomViewOf(this@PhotoEditLayout)!!
                        .beautyResourceHelper
                if (beautyResourceHelper != null && showName) {
                    showTitleText(beautyResourceHelper.getBeautyText(beauty))
                }
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.invalidate()
            }

            override fun onCancel() {
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        reshapeBottomView!!.setOnBtnClickListener(object : EditReshapeBottomView.BtnClickListener {
            override fun onConfirm() {
                // Builds one comma-separated log, e.g.
                // NBP_V:<…>,NFS_V:<shape>=45,BFS:Yes,BGD:No,BMP:No. With no shape selected,
                // shapeNClick is null and string concatenation writes the word null in its slot.
                val sortedBeautyMap = galleryController.faceBeautyViewModel.getSortedBeautyMap()
                val sortedBeautyMap3D = galleryController.face3DBeautyViewModel.getSortedBeautyMap()
                val beautyNClick = "NBP_V:" + GalleryFaceBeautyViewModel.getNClickForNBPV(sortedBeautyMap, sortedBeautyMap3D)
                val shape = galleryController.faceShapeViewModel.selectedItem.value as FaceShape?
                val shapeNClick: String?
                if (shape != null) {
                    // Shape power is truncated, not rounded: 0.456 becomes 45.
                    shapeNClick = String.format("NFS_V:%s", shape.keyName + "=" + (galleryController.faceShapeViewModel
                            .getPower(BeautyEditController.instance(), shape) * 100).toInt())
                } else {
                    shapeNClick = null
                }
                val usingPartial = galleryController.faceBeautyViewModel.isUsingPartial()
                vipContentViewModel.setReshapeOn(usingPartial)
                val partialNClick = "BFS:" + (if (usingPartial) "Yes" else "No")
                val correctionView = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)
                vipContentViewModel.setUsingBgDistortion(correctionView != null && correctionView.getCorrectionOn())
                val correctionView1 = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)
                val correctionNClick = "BGD:" + (if (correctionView1 != null && correctionView1.getCorrectionOn()) "Yes" else "No")
                val optionNClick = "BMP:" + (if (galleryController.beautyOptionViewModel().isEnabled()) "Yes" else "No")
                val vipItems = ArrayList<String>()
                // The VIP item names joined with & are reshape_faceside when a face side is used
                // and reshape_bgdistortion when correction is on.
                if (usingPartial) {
                    vipItems.add("reshape_faceside")
                }
                val correctionView2 = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)
                if (correctionView2 != null && correctionView2.getCorrectionOn()) {
                    vipItems.add("reshape_bgdistortion")
                }
                val nClick = beautyNClick + "," + shapeNClick + "," + partialNClick + "," + correctionNClick + "," + optionNClick
                val type = EditModeType.RESHAPE
                val isVip = vipContentViewModel.isVipItemUsed()
                val vipItemNames = vipItems.joinToString("&")
                val extra = ConfirmNClickExtra(vipItemNames)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                // The panel's last selected option travels with the confirm info.
                val lastSelectedOption = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)!!.getLastSelectedOption()
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false,
                        ConfirmInfo(confirmNClick, applyParam, lastSelectedOption))
            }

            override fun onBeautySelected(beauty: Beauty, showName: Boolean) {
                if (beauty == null) {
                    return
                }
                if (showName) {
                    val beautyResourceHelper = PhotoEditLayout.beautyBottomViewOf(this@PhotoEditLayout)!!
                            .beautyResourceHelper
                    showTitleText(beautyResourceHelper!!.getBeautyText(beauty))
                    PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                }
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.invalidate()
            }

            override fun onShapeListToggled(selected: Boolean) {
                // Selecting shows the selected shape's name and its power, truncated (0.3 gives
                // 30). Deselecting hides the bar but keeps its space.
                if (selected) {
                    val beautyResourceHelper = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)!!
                            .getBeautyResourceHelper()
                    val selectedItem = galleryController.faceShapeViewModel.selectedItem
                    showTitleText(beautyResourceHelper!!.getFaceShapeText(selectedItem.value!! as FaceShape))
                    PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                    val model = galleryController.faceShapeViewModel
                    val power = model.getPower(model.selectedItem.value!! as FaceShape)
                    sodaPowerSeekBar.effectiveProgress = (power * 100).toInt()
                    sodaPowerSeekBar.invalidate()
                    return
                }
                powerSeekBarGroup!!.visibility = View.INVISIBLE
            }

            override fun onTabSelected() {
                reshapeTooltipController?.hideReshapeTooltipIfVisible()
                // Tab changes hide the group with GONE, not INVISIBLE, so it gives up its space.
                powerSeekBarGroup?.visibility = View.GONE
            }

            override fun onPresetSelected() {
                // Preset picks update the face-side VIP flag and mark the edit as changed.
                val usingPartial = galleryController.faceBeautyViewModel.isUsingPartial()
                vipContentViewModel.setReshapeOn(usingPartial)
                PhotoEditLayout.onEditValueChanged(this@PhotoEditLayout)
            }

            override fun getSnapshot(): Single<Bitmap> {
                reshapeTooltipController?.hideReshapeTooltipIfVisible()
                // Hides the tip first, then builds the snapshot Single from both render layout
                // references, the face guide controller and the face-beauty view model. The image
                // layout and controller are forced with !!.
                return ReshapeSessionFactory.create(
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)!!,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.beautyControllerOf(this@PhotoEditLayout)!!,
                        galleryController.faceBeautyViewModel)
            }

            override fun onCorrectionChanged(enabled: Boolean, showTooltip: Boolean) {
                val tooltipController = reshapeTooltipController
                // Turning correction on always applies. Turning it off applies only without a
                // tooltip controller or when the controller reports enabled.
                if (tooltipController == null || tooltipController.isEnabled() || enabled) {
                    vipContentViewModel.setUsingBgDistortion(enabled)
                    reshapeTooltipController?.showBgCorrectionText(enabled)
                    if (showTooltip) {
                        reshapeTooltipController?.showBgCorrectionText(enabled)
                    }
                    PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)?.setBgDistortionCorrectionEnabled(enabled)
                }
            }

            override fun onCancel() {
                powerSeekBarGroup?.visibility = View.INVISIBLE
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }

            override fun onClickShapeItem(item: FaceShapeListItem) {
                val beautyResourceHelper = PhotoEditLayout.reshapeBottomViewOf(this@PhotoEditLayout)!!
                        .getBeautyResourceHelper()
                // The shape's name is looked up through the reshape panel's helper and forced with
                // !!.
                val text = beautyResourceHelper!!.getFaceShapeText(item!!.faceShape)
                showTitleText(text!!)
                PhotoEditLayout.setStatusVisible(this@PhotoEditLayout, true)
                sodaPowerSeekBar.invalidate()
            }
        })
        beautyTouchBottomView!!.setOnBtnClickListener(object : EditBeautyTouchBottomView.TouchListener {
            override fun onConfirm() {
                val renderLayout = editRenderLayout
                // Manual slim counts as a VIP use. A non-premium user without the tooltip showing
                // gets the tooltip and the confirm stops.
                if (renderLayout != null && renderLayout.hasManualSlim()) {
                    vipContentViewModel.setUsingManualSlim(true)
                    if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()) {
                        vipTooltipLayer.requestVisibility(true)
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

            override fun onRestoreModeChanged(touching: Boolean) {
                if (touching) {
                    // The first touching call while the restore flag is unset sets it and shows
                    // the edit tooltip; later calls skip the tooltip.
                    if (!EditBeautyTouchBottomView.isRestoreMode()) {
                        EditBeautyTouchBottomView.setRestoreModeFlag(true)
                        PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                    }
                }
                PhotoEditLayout.touchSlimControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onIntensityChanged(size: Float) {
                // Cancels the pending brush hide while the intensity changes.
                HandlerUtils.removeCallbacks(PhotoEditLayout.brushHideRunnableOf(this@PhotoEditLayout))
                PhotoEditLayout.touchSlimControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onCancel() {
                NClickLogger.send("edit", "manualslim", "cancel")
                // Logs the cancel, turns off tap triggering and resets the mode, then clears the
                // manual-slim VIP flag.
                this@PhotoEditLayout.cancelEditMode()
                vipContentViewModel.setUsingManualSlim(false)
            }
        })
        editStyleBottomView.setOnBtnClickListener(object : EditStyleBottomView.StyleBottomListener {
            override fun onConfirm() {
                // Style confirm goes through saveStyleEditInternal, which logs category, style id,
                // each slider's power and the tap state.
                PhotoEditLayout.confirmStyle(this@PhotoEditLayout, false)
            }

            override fun onMissingAssets() {
                this@PhotoEditLayout.showTooltip(SodaApplication.getContext()
                        .getString(com.fendezo.soda.android.R.string.alert_network_error), 2000L)
            }

            override fun onTooltip(resId: Int) {
                this@PhotoEditLayout.showTooltip(resId)
            }

            override fun onStyleApplied(styleItem: StyleItem, autoEnter: Boolean, fromUser: Boolean) {
                // autoEnter is passed as isNotSameItem, with scheme false.
                applyStyleItem(styleItem, autoEnter, false, fromUser, null)
            }

            override fun onCancel() {
                // Hides both tooltips and restores the render layout's previous style. The panels
                // close only if the style panel is visible.
                PhotoEditLayout.filterCancelRunnableOf(this@PhotoEditLayout).run()
                PhotoEditLayout.filterRestoreRunnableOf(this@PhotoEditLayout).run()
                if (editRenderLayout != null) {
                    editRenderLayout!!.restoreStyle()
                }
                if (editStyleBottomView.visibility == View.VISIBLE) {
                    PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
                }
            }
        })
        dslrControllerView.onBtnClickListener = object : DSLRControllerView.OnBtnClickListener {
            /** Set when the user starts sliding, so the intensity is logged only once per slide. */
            private var isSliding = false

            override fun onConfirm() {
                // Ignored while the progress dialog shows. DSLR confirms are never VIP, and the
                // tracking event is sent after the save request.
                if (progressDig!!.isDialogShowing) {
                    return
                }
                val nClick = "DI:" + dslrControllerView.getControllerValueText()
                val type = EditModeType.DSLR_EFFECT
                val confirmNClick = ConfirmNClick(type, nClick, false)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
                AppEvent.FLAVOR.trackEvent2(AppEvent.editDslrEvent)
            }

            override fun onValueChanged(progress: Int) {
                // The first value after a slide starts is logged, with the screen code
                // studioconfirm inside FeedCameraActivity and edit elsewhere.
                if (isSliding) {
                    if (context is FeedCameraActivity) {
                        NClickLogger.sendWithValue("studioconfirm", "dslr", "slideIntensity", "" + progress)
                    } else {
                        NClickLogger.sendWithValue("edit", "dslr", "slideIntensity", "" + progress)
                    }
                    isSliding = false
                }
                if (editRenderLayout != null) {
                    // Progress maps to bokeh power linearly: 65 becomes 0.65.
                    editRenderLayout!!.setBokehPower(progress * 0.01f)
                }
            }

            override fun onStartTracking() {
                isSliding = true
            }

            override fun onValueChangeFinished() {}

            override fun onCancel() {
                if (progressDig!!.isDialogShowing) {
                    return
                }
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        }
        ganSkinBottomView!!.onBtnClickListener = object : GanSkinBottomView.OnBtnClickListener {
            override fun onConfirm() {
                // Ignored while the progress dialog shows. After the VIP gate, the view model
                // confirms HD skin before a VIP-flagged log with the progress dialog requested.
                if (progressDig!!.isDialogShowing) {
                    return
                }
                if (!PurchaseManager.isPremiumUser() && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                galleryController.ganSkinViewModel.confirm()
                val type = EditModeType.GAN_SKIN
                val confirmNClick = ConfirmNClick(type, "", true, ConfirmNClickExtra("hdskin"))
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false,
                        ConfirmInfo(confirmNClick, applyParam, showProgress = true))
            }

            override fun onEnableChanged(visible: Boolean) {
                // Shows or hides the compare icon; hiding keeps its space.
                if (visible) {
                    ViewUtils.visible(compareIcon)
                    return
                }
                ViewUtils.invisible(compareIcon)
            }

            override fun onPositionChanged(progress: Int) {
                // Progress 50 becomes strength 0.5.
                galleryController.ganSkinViewModel.setStrength(progress / 100.0f)
            }

            override fun onSeekFinished() {
                val power = galleryController.ganSkinViewModel.strengthSubject.value
                // Logs the final strength × 100, truncated.
                NClickLogger.sendWithValue("edit", "hdSkin", "slideIntensity",
                        "" + ((power!! as Number).toFloat() * 100).toInt())
            }

            override fun onDismiss() {
                vipContentViewModel.setUsingHdSkin(true)
            }

            override fun onCancel() {
                if (progressDig!!.isDialogShowing) {
                    return
                }
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        }
        ganSkinBottomView!!.onModeListener = object : GanSkinBottomView.OnModeListener {
            override fun onVisibleChanged(enabled: Boolean) {
                if (enabled) {
                    PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                    throw NullPointerException()
                }
                // false switches HD skin off through the view model's enabled subject.
                galleryController.ganSkinViewModel.enabledSubject.onNext(enabled)
            }

            override fun showMessage(resId: Int, asDialog: Boolean) {
                // Dialog messages use the non-dark theme, and on dismiss close the menu if the gan
                // skin layer is still visible. Other messages show as a 3 s hint.
                if (asDialog) {
                    val layout = this@PhotoEditLayout
                    layout.showAlertDialog(resId, onDismiss = {
                        if (PhotoEditLayout.ganSkinLayerOf(layout)!!.visibility == View.VISIBLE) {
                            PhotoEditLayout.closeEditMenu(layout)
                        }
                    })
                    return
                }
                this@PhotoEditLayout.showTooltip(ResourceHelper.getString(resId), 3000L)
            }

            override fun onNoFaceDetected() {
                PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
            }
        }
        enhanceBottomView?.onBtnClickListener = object : EnhanceBottomView.EnhanceBottomListener {
            override fun onConfirm() {
                // Standard VIP gate. The enhance log, detail and list type go into the confirm,
                // and onConfirmed runs only when saveEditedPhoto reports that a save started.
                if (!PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                val nClick = PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).getNclick().toString()
                val type = EditModeType.ENHANCE
                val detail = PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).getNclick().toString()
                val extra = ConfirmNClickExtra("enhance", detail)
                val confirmNClick = ConfirmNClick(type, nClick, true, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val listType = VipTooltipLayer.ListType.ENHANCE
                val confirmInfo = ConfirmInfo(confirmNClick, applyParam, listType, "enhance")
                if (PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, confirmInfo)) {
                    PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).onConfirmed()
                }
            }

            override fun onEnableChanged(visible: Boolean) {
                if (visible) {
                    ViewUtils.visible(compareIcon)
                    return
                }
                ViewUtils.invisible(compareIcon)
            }

            override fun onPortraitModeSelected(editMode: EnhanceMode) {
                PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onRequestBlocked() {
                // Shows the loading message on the image render layout, if there is one.
                val renderLayout = PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)
                if (renderLayout != null) {
                    val message = ResUtils.getString(com.fendezo.soda.android.R.string.edit_enhance_model_loading_popup)
                    renderLayout.setEnhanceTooltip(message)
                }
            }

            override fun onTabSelected(tab: EnhanceBottomView.EnhanceTab) {
            }

            override fun onBgModeSelected(editMode: EnhanceMode) {
                PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onCancel() {
                // Ignored while the progress dialog shows. Otherwise the panel resets and running
                // enhance jobs are cancelled before closing.
                if (progressDig!!.isDialogShowing) {
                    return
                }
                PhotoEditLayout.enhanceBottomViewOf(this@PhotoEditLayout)?.reset()
                PhotoEditLayout.enhanceViewModelOf(this@PhotoEditLayout).cancelJobs()
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        }
        inpaintBottomView?.setOnBtnClickListener(object : EditInpaintBottomView.InpaintBottomListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser()) {
                    PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                    throw NullPointerException()
                }
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onGenerate() {
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onSmartAiChanged(enabled: Boolean) {
                PhotoEditLayout.inpaintControllerOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onSeekChanged(size: Float) {
                // Each change cancels the pending hide, resizes the circle, shows the brush
                // preview, and schedules the hide 1 s later.
                HandlerUtils.removeCallbacks(PhotoEditLayout.brushHideRunnableOf(this@PhotoEditLayout))
                setInpaintCircleSize(size)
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
                    // The first press with a VIP hair style for a non-premium user shows the
                    // tooltip. Later presses with a VIP item go to the subscription dialog with a
                    // dismiss listener. Without a VIP item, presses are ignored while a hairstyle
                    // is generating.
                    if (vipContentViewModel.isUsingVipAiHair()
                            && !PurchaseManager.isPremiumUser()
                            && !vipTooltipLayer.isShowing()) {
                        vipTooltipLayer.requestVisibility(true)
                        return
                    }
                    if (vipContentViewModel.isVipItemUsed()) {
                        val vipContentViewModel = vipContentViewModel
                        val activity = context as FragmentActivity
                        val listType = VipTooltipLayer.ListType.AIHAIR
                        if (vipContentViewModel.showSubscriptionDialog(activity, listType,
                                        VipPopupDismissListener(this@PhotoEditLayout)::onDismiss,
                                        VipTooltipLayer.EditMediaType.PHOTO)) {
                            return
                        }
                    } else if (PhotoEditLayout.aiHairViewModelOf(this@PhotoEditLayout).isGenerating()) {
                        return
                    }
                    val type = EditModeType.AI_HAIR
                    // The log holds the view model's stat parameters and whether a VIP hairstyle
                    // is selected.
                    val confirmNClick = ConfirmNClick(type,
                            PhotoEditLayout.aiHairViewModelOf(this@PhotoEditLayout).buildStatParams(),
                            PhotoEditLayout.aiHairViewModelOf(this@PhotoEditLayout).isVipSelected(),
                            ConfirmNClickExtra("aihair"))
                    val applyParam = EditApplyParam.Builder.create(type,
                            PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                            PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                    PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
                }

                override fun onMessage(resId: Int, asDialog: Boolean) {
                    if (asDialog) {
                        // Dialog messages use the dark theme and do nothing on dismiss. Other
                        // messages show as a 3 s hint.
                        showAlertDialog(resId, true) {}
                        return
                    }
                    this@PhotoEditLayout.showTooltip(ResourceHelper.getString(resId), 3000L)
                }

                override fun onShowGuide() {
                    PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                }

                override fun onVipTooltip(visible: Boolean, duration: Long, afterRunnable: Runnable, isAuto: Boolean) {
                    // The VIP view model keeps afterRunnable to run once a purchase completes.
                    vipTooltipLayer.requestVisibility(visible)
                    vipContentViewModel.setAfterPurchaseRunnable(afterRunnable)
                }

                override fun onVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean) {
                    if (isVip) {
                        vipContentViewModel.setAiHairVipState(true, remainTime, isAuto)
                        return
                    }
                    // Leaving VIP state records a remaining time of -1.
                    vipContentViewModel.setAiHairVipState(false, -1L)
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
                        // A missing power defaults to 1.0, so the bar shows 100 with its default
                        // at 1.0. The compare icon is shown even when show is false.
                        val floatValue = power ?: 1.0f
                        sodaPowerSeekBar.setDefaultValue(floatValue)
                        sodaPowerSeekBar.effectiveProgress = (floatValue * 100).toInt()
                        sodaPowerSeekBar.visibility = View.VISIBLE
                    }
                    ViewUtils.visible(compareIcon)
                }

                override fun onClickGuide() {
                    // Opens the AI hair tutorial in a web guide titled with the mode's name.
                    NClickLogger.send("edit", "aihair", "guideBtn")
                    val type = EditModeType.AI_HAIR
                    val url = "https://guide.example/cdn/event/tutorialGuide" + type.tutorialGuideName
                    val title = ResUtils.getString(type.txtId)
                    val fragment: DialogFragment = GuideWebViewFragment.newInstance(url, title)
                    fragment.show((context as FragmentActivity).supportFragmentManager, GuideWebViewFragment.TAG)
                }

                override fun onHideSeekBar() {
                    val seekBarGroup = powerSeekBarGroup
                    if (seekBarGroup != null) {
                        // Hides both the bar group and the compare icon with GONE.
                        ViewUtils.gone(seekBarGroup)
                    }
                    ViewUtils.gone(compareIcon)
                }

                override fun onCancel() {
                    PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
                }
            }
            // Glide requests for the hair panel are tied to this view's host lifecycle.
            val requestManager = Glide.with(this)
            aiHairBottomView.setBottomMenuClickListener(aiHairListener, requestManager)
        }
        val aiFaceBottomView = this.aiFaceBottomView
        if (aiFaceBottomView != null) {
            val aiFaceListener = object : EditAiFaceBottomView.OnBtnClickListener {
                override fun onConfirm() {
                    // Same gating as AI hair, with the AIFACE list type and the AI face view
                    // model's generating check.
                    if (vipContentViewModel.isUsingVipAiFace()
                            && !PurchaseManager.isPremiumUser()
                            && !vipTooltipLayer.isShowing()) {
                        vipTooltipLayer.requestVisibility(true)
                        return
                    }
                    if (vipContentViewModel.isVipItemUsed()) {
                        val vipContentViewModel = vipContentViewModel
                        val activity = context as FragmentActivity
                        val listType = VipTooltipLayer.ListType.AIFACE
                        if (vipContentViewModel.showSubscriptionDialog(activity, listType,
                                        VipPopupDismissListenerAlt(this@PhotoEditLayout)::onDismiss,
                                        VipTooltipLayer.EditMediaType.PHOTO)) {
                            return
                        }
                    } else if (PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).isGenerating()) {
                        return
                    }
                    val type = EditModeType.AI_FACE
                    val confirmNClick = ConfirmNClick(type,
                            PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).selectedStickerText(),
                            PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).hasVipSticker(),
                            ConfirmNClickExtra("aiface"))
                    // The confirm also carries the selected effect provider as EditExtra.Effect.
                    val applyParam = EditApplyParam.Builder.create(type,
                            PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                            PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout),
                            EditExtra.Effect(PhotoEditLayout.aiFaceViewModelOf(this@PhotoEditLayout).selectedProvider()))
                    PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam))
                }

                override fun onMessage(resId: Int, asDialog: Boolean) {
                    if (asDialog) {
                        showAlertDialog(resId, true) {}
                        return
                    }
                    // AI face hints last 1 s, shorter than the AI hair panel's 3 s.
                    this@PhotoEditLayout.showTooltip(ResourceHelper.getString(resId), 1000L)
                }

                override fun onShowGuide() {
                    PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                }

                override fun onVipTooltip(visible: Boolean, duration: Long, afterRunnable: Runnable, isAuto: Boolean) {
                    vipTooltipLayer.requestVisibility(visible)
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
                        sodaPowerSeekBar.effectiveProgress = (floatValue * 100).toInt()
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
                    // Selecting an item shows the edit tooltip.
                    PhotoEditLayout.showEditTooltip(this@PhotoEditLayout)
                }

                override fun onCancel() {
                    PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
                }
            }
            val requestManager = Glide.with(this)
            aiFaceBottomView.setBottomMenuClickListener(aiFaceListener, requestManager)
        }
        skinToneBottomView?.onBtnClickListener = object : EditSkinToneBottomView.OnBtnClickListener {
            override fun onConfirm() {
                val coolWarm: Int
                val tanLight: Int
                // Example: cool/warm 0.25 and tan/light −0.1 log as 25 and −10, and any non-zero
                // value marks skin tone as used. Without render params both log as 0 and the usage
                // flag is left as it was.
                val param = editRenderLayout?.renderView?.renderer?.getRenderParam2()
                if (param != null) {
                    val percent = 100f
                    coolWarm = (param.toneCoolWarm * percent).toInt()
                    tanLight = (param.toneTanLight * percent).toInt()
                    vipContentViewModel.setUsingSkinTone(coolWarm != 0 || tanLight != 0)
                } else {
                    tanLight = 0
                    coolWarm = 0
                }
                // Non-premium users with VIP skin tone get the tooltip first. Otherwise the log
                // carries both tone values and the view model's skin-tone record.
                if (vipContentViewModel.isUsingVipSkinTone()
                        && !PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                val skinToneView = PhotoEditLayout.skinToneBottomViewOf(this@PhotoEditLayout)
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
                    // In manual mode, slider 30 becomes tone 0.3. The render is requested and the
                    // edit is marked changed.
                    renderer.getRenderParam2()?.toneCoolWarm = value / 100.0f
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
                    // Same as cool/warm, but through the image render layout's edit renderer.
                    editRenderer.getRenderParam2()?.toneTanLight = value / 100.0f
                    editRenderer.requestRender()
                    PhotoEditLayout.onEditValueChanged(this@PhotoEditLayout)
                }
            }

            override fun onAutoValuesChanged(history: EditHistory) {
                PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onModeChanged(mode: EditSkinToneBottomView.SkinToneMode) {
                val skinToneView = PhotoEditLayout.skinToneBottomViewOf(this@PhotoEditLayout)
                // With the panel in manual mode, the render touch listener is removed. Otherwise
                // manual edit is marked active, a touch listener is installed, and the skin-tone
                // tooltip is shown.
                if (skinToneView != null && skinToneView.isManualMode()) {
                    editRenderLayout?.removeTouchListener()
                } else {
                    PhotoEditLayout.prepareManualEdit(this@PhotoEditLayout)
                    editRenderLayout?.setTouchEventListener(PhotoEditLayout.touchEventListenerOf(this@PhotoEditLayout))
                    PhotoEditLayout.beautyGuideOf(this@PhotoEditLayout)?.showManualSkinToneTooltip()
                }
                PhotoEditLayout.manualBeautyStateOf(this@PhotoEditLayout)
                throw NullPointerException()
            }

            override fun onCancel() {
                // Clears both skin-tone VIP flags before closing.
                vipContentViewModel.setUsingSkinTone(false)
                vipContentViewModel.setUsingSkinToneDetail(false)
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        }
        bodyBeautyBottomView?.setOnBtnClickListener(object : EditBodyBeautyBottomView.OnStyleClickListener {
            override fun onConfirm() {
                // After the VIP gate, the body controller (forced with !!) is cleared. A missing
                // body view logs NClickInfo.None, and the applied body types go in the extra,
                // joined with &.
                if (!PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                PhotoEditLayout.bodyBeautyControllerOf(this@PhotoEditLayout)!!.clear()
                val bodyView = PhotoEditLayout.bodyBeautyBottomViewOf(this@PhotoEditLayout)
                // A missing body view logs NClickInfo.None.
                val nClickInfo = bodyView?.getBodyValues() ?: NClickInfo.None
                val type = EditModeType.BODY_BEAUTY
                val nClick = nClickInfo.nClickParam
                val isVip = vipContentViewModel.isVipItemUsed()
                val bodyItems = PhotoEditLayout.bodyBeautyListViewModelOf(this@PhotoEditLayout)
                        .getAppliedTypes(false).joinToString("&")
                val extra = ConfirmNClickExtra("body", bodyItems = bodyItems)
                val confirmNClick = ConfirmNClick(type, nClick, isVip, extra)
                val applyParam = EditApplyParam.Builder.create(type,
                        PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout),
                        PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout))
                val listType = VipTooltipLayer.ListType.BODY_BEAUTY
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam, listType))
            }

            override fun onItemSelected(bodyBeautyType: BodyBeautyType, fromUser: Boolean) {
                // Shows the seek bar for the chosen body type.
                PhotoEditLayout.selectBodyBeauty(this@PhotoEditLayout, bodyBeautyType)
            }

            override fun onCancel() {
                // Clears the controller, the selection and the list state, and empties the VIP
                // body list before closing.
                PhotoEditLayout.bodyBeautyControllerOf(this@PhotoEditLayout)!!.clear()
                PhotoEditLayout.bodyBeautySelectionOf(this@PhotoEditLayout).select(null)
                PhotoEditLayout.bodyBeautyListViewModelOf(this@PhotoEditLayout).reset()
                vipContentViewModel.setBodyBeauties(emptyList())
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
        bgExtensionBottomView?.setOnBtnClickListener(object : EditBgExtensionBottomView.BgExtensionBottomListener {
            override fun onConfirm() {
                if (!PurchaseManager.isPremiumUser()
                        && !vipTooltipLayer.isShowing()
                        && vipContentViewModel.isVipItemUsed()) {
                    vipTooltipLayer.requestVisibility(true)
                    return
                }
                // With no controller or no ratio the log is empty; otherwise it is bgRatio:
                // followed by the ratio. The first result file goes to the apply param as
                // EditExtra.Expansion.
                val ratio = PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.getRatioNClick() ?: ""
                val nClick = if (ratio.length > 0) "bgRatio:" + ratio else ratio
                val type = EditModeType.BG_EXTENSION
                val confirmNClick = ConfirmNClick(type, nClick, true,
                        ConfirmNClickExtra("bgExtension", ratio = nClick))
                val subRenderLayout = PhotoEditLayout.subRenderLayoutOf(this@PhotoEditLayout)
                val imageRenderLayout = PhotoEditLayout.imageEditRenderLayoutOf(this@PhotoEditLayout)
                val first = PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.getResultFiles()?.first
                val applyParam = EditApplyParam.Builder.create(type, subRenderLayout, imageRenderLayout,
                        EditExtra.Expansion(first))
                val listType = VipTooltipLayer.ListType.BG_EXTENSION
                PhotoEditLayout.confirmEdit(this@PhotoEditLayout, false, ConfirmInfo(confirmNClick, applyParam, listType))
            }

            override fun onGenerate() {
                // Logs the current type's ratio code before generating.
                NClickLogger.sendWithValue("edit", "bgExtension", "generate",
                        "bgRatio:" + PhotoEditLayout.bgExtensionBottomViewOf(this@PhotoEditLayout)!!.currentType.nClick)
                PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.generate()
            }

            override fun onTypeChanged(expansionListType: ExpansionListType) {
                PhotoEditLayout.expansionControllerOf(this@PhotoEditLayout)?.selectListType(expansionListType)
                // The extension seek bar is shown only for slide-ratio types and is GONE
                // otherwise.
                PhotoEditLayout.bgExtensionSeekBarOf(this@PhotoEditLayout)?.visibility =
                        if (expansionListType.expansionType.isSlideRatio()) View.VISIBLE else View.GONE
            }

            override fun onGuide() {
                // With the web-guide flag on, a web guide opens. Otherwise the native enhance
                // guide popup opens in its BG_EXTENSION form.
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
                // Empties the VIP background-extension list before closing.
                vipContentViewModel.setBgExtensionItems(emptyList())
                PhotoEditLayout.closeEditMenu(this@PhotoEditLayout)
            }
        })
    }

    /**
     * showStyleTitle plays the left swipe animation when true and the right one otherwise.
     */
    private var isSwipeLeft = false
    private var layoutHelper: EditLayoutHelper? = null
    /**
     * Lateinit. loadJson reads its value to tell whether a panel is open, and hideBottomView emits
     * false on it.
     */
    private lateinit var editStateSubject: StateSubject<Boolean>
    private var containerLayout: ViewGroup? = null
    /**
     * Lazy, from the activity's ViewModelProvider, so the instance is shared with other users of
     * that activity.
     */
    private val enhanceViewModelLazy: Lazy<EnhanceViewModel> = lazy { ViewModelProvider(activityContext)[EnhanceViewModel::class.java] }
    private val aiFaceViewModelLazy: Lazy<AiFaceViewModel> = lazy { ViewModelProvider(activityContext)[AiFaceViewModel::class.java] }
    private val bodyBeautyViewModelLazy: Lazy<EditBodyBeautyListViewModel> = lazy { ViewModelProvider(activityContext)[EditBodyBeautyListViewModel::class.java] }
    private var stateHandler: EditStateHandler? = null
    private var styleTitleLayout: View? = null
    private var styleTitleText: TextView? = null
    private var styleDescriptionText: TextView? = null
    private var styleCardView: CardView? = null

    /**
     * Each getter creates its view model on first access.
     */
    private val aiFaceViewModel: AiFaceViewModel
        get() = aiFaceViewModelLazy.value

    private val aiHairViewModel: AiHairViewModel
        get() = aiHairViewModelLazy.value

    private val bodyBeautyViewModel: EditBodyBeautyListViewModel
        get() = bodyBeautyViewModelLazy.value

    private val enhanceViewModel: EnhanceViewModel
        get() = enhanceViewModelLazy.value

    private fun hidePowerSeekBarGroup() {
        // Back-press path for reshape: hide the bar, then reset the mode.
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        resetEditMode()
    }

    private fun updateStyleName(styleItem: StyleItem) {
        // Only the title text changes; the name animation is left to showStyleTitle.
        styleTitleText?.text = styleItem.name
    }

    /**
     * Shows the selected style's name at 24 dp and its subName, ending INVISIBLE while the swipe
     * animation starts.
     */
    private fun showStyleTitle() {
        styleCardView!!.visibility = View.GONE
        val selectedStyleItem = editStyleBottomView.selectedStyleItem
        styleTitleText!!.text = selectedStyleItem.name
        styleTitleText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
        styleDescriptionText!!.text = selectedStyleItem.subName
        styleTitleLayout!!.visibility = View.GONE
        styleTitleLayout!!.visibility = View.INVISIBLE
        val animationRes = if (isSwipeLeft) R.anim.swipe_left_filter else R.anim.swipe_right_filter
        styleTitleLayout!!.startAnimation(AnimationUtils.loadAnimation(context, animationRes))
    }

    private fun onBodyBeautyChanged(b: Boolean) {
        // A loaded body model shows the seek bar for the selected body type. A failed load closes
        // the panels.
        if (b) {
            applyBodyBeautyProgress(bodyBeautyViewModel.selectedType)
            showPowerSeekBar(true)
            throw NullPointerException()
        }
        hideBottomViews()
    }

    private fun applyFilterPowerSeekBar(lutFilterModel: LutFilterModel) {
        // Progress comes from the filter panel's initial power (0.7 gives 70). The default mark
        // comes from the LUT model for its gallery-front flag.
        val progress: Int = Math.round(editFilterBottomView.getInitFilterPower() * 100.0f)
        sodaPowerSeekBar.setDefaultValue(lutFilterModel.getDefaultFilterPower(lutFilterModel.getFrontInGallery()))
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.effectiveProgress = progress
    }

    private fun setEffectPower(power: Float) {
        // Each of the five style power setters stores the value in the style panel and, if
        // present, in the render layout.
        editStyleBottomView.setEditSeekBarPower("EFFECT", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleEffectPower(power)
        }
    }

    /**
     * showTooltip posts pendingRunnable to hide the tooltip text, and the hint tooltip posts
     * hideRunnable.
     */
    private fun setupCommonViews() {
        pendingRunnable = Runnable { tooltipTextView?.visibility = View.GONE }
        hideRunnable = Runnable { hintTextView?.visibility = View.GONE }
    }

    private fun setupEditRenderListeners() {
        // Wires the render layout's layout changes, face detection, first frame, bokeh readiness,
        // sticker events and touch.
        val editRenderLayout = editRenderLayout
        if (editRenderLayout != null) {
            editRenderLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                editRenderLayout.onLayoutChanged()
            }
            editRenderLayout.setFaceDetectionListener { faceDataList ->
                RunnableHelper.runOnUiThread {
                    editRenderLayout.setFaceData(faceDataList)
                    // An invalid first face reports an invalid detection. Otherwise valid faces
                    // are counted; for [valid, invalid, valid] that is 2.
                    if (faceDataList.isNotEmpty()) {
                        if (!faceDataList[0].isValid) {
                            galleryController.onInvalidFaceDetected()
                        } else {
                            galleryController.onValidFacesDetected(faceDataList.count { it.isValid })
                        }
                        // Until a real face is found, each detection retargets the controller and
                        // all view models; -100 means none yet.
                        if (!faceGuideShown) {
                            val trackId: Int = FaceGuideView.findTrackId(faceDataList, -100)
                            beautyController?.setTrackId(trackId)
                            setGalleryTrackId(trackId)
                            if (trackId != -100) {
                                faceGuideShown = true
                            }
                        }
                    }
                }
            }
            editRenderLayout.setSurfaceCallback(galleryController) {
                val layoutContext: Context = context
                val onLoadCompleteCallback: (Boolean) -> Unit = { isLoaded -> onLoadComplete(this@PhotoEditLayout, isLoaded) }
                throw NullPointerException()
            }
            // The first rendered frame hands control to onEditRenderReady.
            editRenderLayout.setFirstRenderListener { onEditRenderReady(editRenderLayout, this@PhotoEditLayout) }
            // Bokeh readiness schedules showing the DSLR controller.
            editRenderLayout.setBokehListener { scheduleDslrShow(this@PhotoEditLayout) }
            editRenderLayout.setStickerRendererListener(object : StickerRenderer.Listener {
                override fun loadJson(sticker: StickerModel?) {
                    RunnableHelper.runOnUiThread {
                        // Ignored for the event-camera scheme and for the sticker already handled.
                        // Pending hints are cancelled and the hint is hidden first.
                        if (!model.isEventCameraScheme() && sticker != stickerModel) {
                            hintTextView!!.removeCallbacks(showTooltipTask)
                            hintTextView!!.removeCallbacks(hideRunnable)
                            hideRunnable.run()
                            // Hints are shown only while a panel is open: a missing-asset warning,
                            // then a tap-trigger hint unless a style tooltip already showed.
                            if (editStateSubject.value == true) {
                                if (editStyleBottomView.selectedStyleItem.hasMissingAssets()) {
                                    showTooltip(
                                        ColorResolver.getString(R.string.alert_style_asset_cant_use),
                                        3000L
                                    )
                                }
                                if (!shownCustomTooltip) {
                                    // Returning here exits the whole runnable, so stickerModel
                                    // is skipped. A sticker without touch is then not remembered
                                    // as the current one.
                                    if (sticker == null || sticker.downloadedSticker == null) {
                                        return@runOnUiThread
                                    }
                                    val downloadedSticker = sticker.downloadedSticker!!
                                    if (!downloadedSticker.hasTouch()) {
                                        return@runOnUiThread
                                    }
                                    showTooltip(
                                        ColorResolver.getString(R.string.alert_style_tap_trigger),
                                        3000L
                                    )
                                }
                                stickerModel = sticker
                            }
                        }
                    }
                }

                override fun isFirstRendered(needUgcMakeup: Boolean) {
                    RunnableHelper.runOnUiThread {
                        // Clears isFilterApplying. For UGC posts, whether UGC makeup is available
                        // comes from the renderer, and the sliders rebuild. Other content types
                        // mark it unavailable.
                        isFilterApplying = false
                        if (editStyleBottomView.visibility == View.VISIBLE) {
                            if (editStyleBottomView.selectedStyleItem.sodaContentType === SodaStickerContentType.UGC_POST) {
                                editStyleBottomView.selectedStyleItem.sodaSticker
                                    ?.ugcMakeupAvailable = needUgcMakeup
                                applyStyleItem(editStyleBottomView.selectedStyleItem)
                                editStyleBottomView.refreshSelectedItem()
                            } else {
                                editStyleBottomView.selectedStyleItem.sodaSticker
                                    ?.ugcMakeupAvailable = false
                            }
                        }
                    }
                }

            })
            editRenderLayout.setTouchEventListener(object : TouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    throw NullPointerException()
                }

            })
        }
    }

    private fun setFilterPower2(power: Float) {
        editStyleBottomView.setEditSeekBarPower("FILTER", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFilterPower(power)
        }
    }

    /**
     * Found on first use. The !! requires dslr_controller_view in the layout.
     */
    private val dslrControllerView: DSLRControllerView by lazy { root.findViewById<DSLRControllerView>(R.id.dslr_controller_view)!! }

    private fun startDslrMode() {
        // Only the first entry shows the DSLR progress dialog. Later entries open the controller
        // only if it is closed, and open is posted to run after the current layout.
        editRenderLayout?.setBokehMode(true)
        if (dslrModeFirst) {
            dslrModeFirst = false
            progressDig!!.show(ProgressDig.Mode.DSLR)
            dslrControllerView.post { dslrControllerView.open() }
            return
        }
        if (!dslrControllerView.isOpened()) {
            dslrControllerView.post { dslrControllerView.open() }
        }
    }

    /**
     * The counterpart of startDslrMode: bokeh mode is turned off in the render layout.
     */
    private fun exitDslrMode() {
        editRenderLayout?.setBokehMode(false)
    }

    private fun onSubscriptionError(e: Throwable) {
        // Closes the panels with the VIP check on.
        hideBottomViews()
    }

    private fun setFreePower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("FREE", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFreePower(power)
        }
    }

    private fun setKiraKiraPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("KIRAKIRA", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleKiraKiraPower(power)
        }
    }

    private fun setMakeupPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower("MAKEUP", power)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleMakeupPower(power)
        }
    }

    /**
     * Order: edit mode on, bottom menu hidden, renderer switched, placeholder hidden, render
     * requested. VIP editing is on except for DEFAULT and AD. The preview is then laid out, with
     * onEditModeAnimated opening the panel, and the beauty controller gets the mode.
     */
    private fun applyEditMode2(editModeType: EditModeType) {
        setEditMode(true)
        bottomLayer.hide()
        if (editRenderLayout != null) {
            editRenderLayout!!.setEditModeType(editModeType)
            hidePinchImage()
            editRenderLayout!!.requestRender()
        }

        vipTooltipLayer.setEditing(!(editModeType === EditModeType.DEFAULT || editModeType === EditModeType.AD))

        layoutPreview(
            screenSizeHelper.previewMaxHeight(),
            previewWidth,
            pendingTrackId,
            true
        ) { rect -> onEditModeAnimated(editModeType, this, rect) }
        setBeautyEditMode(editModeType)
    }

    private fun postToRenderLayout(runnable: Runnable) {
        // Does nothing without a render layout. Posted work runs after the render layout's pending
        // UI work.
        if (editRenderLayout != null) {
            editRenderLayout!!.post(runnable)
        }
    }

  private var isReady = false

  private var isBusy = false

  private var circleImageView: ImageView? = null

  private var iconImageView: ImageView? = null

  private var powerSeekBar: SodaPowerSeekBar? = null

  private var overlayView: View? = null

  private var titleTextView: TextView? = null

  private var descriptionTextView: TextView? = null

  /**
   * Enters DSLR_EFFECT and loads the high background segmentation model. true starts DSLR mode
   * when the bottom layer is closed and the controller is visible, false turns bokeh off, and
   * errors refresh the preview.
   */
  private fun subscribeBgSegmentation() {
    applyEditMode2(EditModeType.DSLR_EFFECT)
    val rx = sensetimeModelLoaderUiHandler
        .loadModel(ContentModel.SENSE_BGSEG_HIGH, ResourceDimens.getDimenPx(R.dimen.edit_bottom_menu_height))
        .observeOn(ni.mainThread())
        .subscribe(kb2 { b -> onBottomLayerChanged(this@PhotoEditLayout, b) }, kb2 { e -> onStyleLoadError(this@PhotoEditLayout, e) })
    DisposableUtils.addTo(rx, compositeDisposable)
  }

  private fun applyScheme() {
    // Applies a deep-link scheme. It reads every key, switches to the scheme's mode, selects a
    // style or filter, then applies the makeup, beauty, reshape and mode-specific arguments.
    // Without a render layout it does nothing.
    if (editRenderLayout == null) {
      return
    }

    val scheme = model.scheme

    val styleId = SchemeUtils.getStyleId(scheme)
    val filterId = SchemeUtils.getFilterId(scheme)
    val styleIndex = SchemeUtils.getStyleIndex(scheme)
    val filterIndex = SchemeUtils.getFilterIndex(scheme)
    val reshapeKey = SchemeUtils.getReshapeKey(scheme)
    val makeupId = SchemeUtils.getMakeupId(scheme)
    val makeupTone = SchemeUtils.getMakeupTone(scheme)
    val beautyKey = SchemeUtils.getBeautyKey(scheme)
    val type = SchemeUtils.getEditType(scheme, false)
    val aiArg1 = SchemeUtils.getAiFirstArg(scheme)
    val aiArg2 = SchemeUtils.getAiSecondArg(scheme)
    val skinToneArg = SchemeUtils.getSkinToneSequence(scheme)
    val bgExtensionArg = SchemeUtils.getBgExtensionKey(scheme)
    val inpaintArg = SchemeUtils.getInpaintKey(scheme)

    if (type != EditModeType.DEFAULT) {
      pinchImageView.visibility = View.GONE
    }

    switchEditMode(type, null)

    // An index of 0 means the scheme has no category, so no category is selected.
    if (styleIndex != 0L) {
      editStyleBottomView.selectCategory(styleIndex)
    }

    if (filterIndex != 0L) {
      editFilterBottomView.selectCategory(filterIndex,true)
    }

    when {
      // A style id takes precedence over a filter id; with neither, only the progress dialog is
      // dismissed.
      styleId != 0L -> {
        val styleItem = editStyleBottomView.findStyleItem(styleId, styleIndex)
        if (styleItem != null) {
          // A loaded style is applied directly with NATURAL quality and its first slider's
          // gallery-front flag. An unloaded one is handed to applyStyle instead.
          if (styleItem.isReadyState) {
            styleItem.updateAllValues(QualityMode.NATURAL, styleItem.style.isFrontInGallery(0))
            editStyleBottomView.setStyleModel(styleItem)
            editStyleBottomView.refreshSelectedItem()
            // Applied as a different item, scheme-driven and not from the user. After the style
            // applies, postStyleApply finishes the setup unless the mode is STYLE.
            onStyleItemSelected(styleItem, true, true, false) { postStyleApply(type, this@PhotoEditLayout, styleItem) }
          } else {
            editStyleBottomView.downloadManualItem(styleItem, false, true)
          }
          editRenderLayout!!.refreshPreview()
        } else {
          // An unknown style id just dismisses the dialog and unblocks clicks.
          progressDig!!.dismiss()
          preventClickView.visibility = View.GONE
        }
      }
      filterId != 0L -> {
        val filterModel = FilterRepository.findFilterByIdAndCategory(filterId.toInt(), filterIndex)
        if (filterModel != null) {
          // In FILTER mode the panel selects the filter itself. In other modes it is set silently
          // with a NATURAL-quality power, where a null auto-power setting counts as true.
          // scheduleRenderSetup then dismisses the dialog once the filter renders.
          if (type == EditModeType.FILTER) {
            editFilterBottomView.selectFilter(filterModel)
          } else {
            editFilterBottomView.setSelectedFilterListModel(filterModel)

            val filterPowerCalculator = FilterPowerCalculator(false)
            val isAutoPower = FilterSettings.get().isAutoPower
            val power = filterPowerCalculator.calculatePower(filterModel, isAutoPower ?: true, QualityMode.NATURAL)
            editFilterBottomView.setFilterPower(power)
            applyDownloadingSelection(filterModel, false) { scheduleRenderSetup(this@PhotoEditLayout) }
            powerSeekBarGroup!!.visibility = View.INVISIBLE
          }
          editRenderLayout!!.refreshPreview()
        } else {
          progressDig!!.dismiss()
          preventClickView.visibility = View.GONE
        }
      }
      else -> {
        progressDig!!.dismiss()
        preventClickView.visibility = View.GONE
      }
    }

    if (makeupId.isNotEmpty()) {
      makeUpBottomView!!.applyScheme(makeupId, makeupTone)
    }

    // The beauty key goes to the panel for the scheme's mode. Other modes ignore it.
    if (beautyKey.isNotEmpty()) {
      when(type){
        EditModeType.BEAUTY -> beautyBottomView!!.selectByKeyName(beautyKey)
        EditModeType.RESHAPE -> reshapeBottomView!!.selectBeautyByKey(beautyKey)
        EditModeType.THREE_D_BEAUTY -> beauty3DBottomView!!.selectBeautyByKeyName(beautyKey)
        EditModeType.MIDDLE_FACE_BEAUTY -> middleFaceBeautyBottomView!!.selectBeautyByKeyName(beautyKey)
        EditModeType.BEAUTY_MANUAL -> throw NullPointerException()
        else -> {}
      }
    }

    if (reshapeKey.isNotEmpty() && type == EditModeType.RESHAPE) {
      reshapeBottomView?.selectCategory(reshapeKey)
    }

    // editMode was set to type by switchEditMode above, so the remaining mode-specific arguments
    // follow the scheme's mode.
    if (editMode == EditModeType.AI_HAIR) {
      aiHairBottomView?.processScheme(aiArg1, aiArg2)
    }

    if (editMode == EditModeType.SKIN_TONE && skinToneArg.isNotEmpty()) {
      throw NullPointerException()
    }

    if (editMode == EditModeType.AI_FACE) {
      aiFaceBottomView?.processScheme(aiArg1, aiArg2)
    }

    if (editMode == EditModeType.BODY_BEAUTY) {
      val bodyBeautyArg = SchemeUtils.getBodyBeautyKey(scheme)
      if (bodyBeautyArg.isNotEmpty()) {
        bodyBeautyBottomView?.selectBodyByKey(bodyBeautyArg)
      }
    }

    if (editMode == EditModeType.BG_EXTENSION && bgExtensionArg.isNotEmpty()) {
      bgExtensionBottomView?.selectTypeByNClick(bgExtensionArg)
    }

    if (editMode == EditModeType.INPAINT && inpaintArg.isNotEmpty()) {
      inpaintBottomView?.selectInpaintType(inpaintArg)
    }

  }

  private fun applyStyleItemBeauty(styleItem: StyleStickerItem?) {
    // Styles with lens beauty load their beauty config into the face view models; others restore
    // the saved values. A render is requested either way.
    val sticker = styleItem!!.getSticker()
    if (sticker != null && sticker.hasLensBeauty) {
      setLensBeauty(sticker.beautyConfig)
    } else {
      restoreGalleryControllers()
    }
    editRenderLayout?.requestRender()
  }

  /**
   * Layout params of a non-margin type are ignored.
   */
  private fun updateBottomHeight(bottomHeight: Int) {
    (compareIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = bottomHeight
  }

  private fun updateCompareIcon(editModeType: EditModeType, bottomHeight: Int? = null) {
    val compareIcon = compareIcon
    // In edit mode, all modes except the listed ones take the first branch. Outside edit mode, and
    // for the listed modes, the compare icon is hidden and bottomHeight, when given, becomes its
    // bottom margin.
    if (model.isInEditMode && editModeType != EditModeType.AI_HAIR && editModeType != EditModeType.DSLR_EFFECT
        && editModeType != EditModeType.BEAUTY_TOUCH && editModeType != EditModeType.GAN_SKIN && editModeType != EditModeType.ENHANCE
        && editModeType != EditModeType.SKIN_TONE && editModeType != EditModeType.BEAUTY_MANUAL && editModeType != EditModeType.BG_EXTENSION) {
      throw NullPointerException()
    }
    compareIcon.visibility = View.GONE
    bottomHeight?.let { updateBottomHeight(it) }
  }


    /**
     * The radius is truncated before doubling: 12.7 gives a 24 px circle. The glass tracks the
     * untruncated radius. The params are changed in place.
     */
    private fun setBeautyManualCircleSize(radius: Float) {
        val layoutParams = beautyManualCircleView!!.layoutParams
        layoutParams.height = radius.toInt() * 2
        layoutParams.width = radius.toInt() * 2
        glassController?.setTrackingSize(radius)
    }

    private fun setBeautyManualPowerValue(beauty: Beauty) {
        // Power 0.45 shows 45.
        val beautyPowers = galleryController.manualBeautyViewModel
        val power = beautyPowers.getPower(beauty)
        beautyManualPowerSeekBar?.effectiveProgress = Math.round(power * 100)
    }

    private fun setBeautyTouchBrushSize(brushSize: Float) {
        if (editRenderLayout != null) {
            editRenderLayout!!.setDistortionRestoreStrength(0.3f)
            editRenderLayout!!.renderView.editRenderer.releaseEngine()
            throw NullPointerException()
        }
        val layoutParams = beautyTouchBrushIcon!!.layoutParams as ViewGroup.MarginLayoutParams
        throw NullPointerException()
    }

    private fun setBeautyTouchCompareIconEnabled(b: Boolean) {
        // Enables or disables the compare image to match.
        setViewEnabled(compareImageView, b)
    }

    /**
     * Subscribers are notified before model.isInEditMode changes.
     */
    private fun setEditMode(b: Boolean) {
        editModeSubject!!.onNext(b)
        model.isInEditMode = b
    }

    /**
     * Here the argument is used directly as the diameter: 40 gives a 40×40 circle, and the glass
     * tracks 20.
     */
    private fun setInpaintCircleSize(radius: Float) {
        val layoutParams = inpaintCircleView!!.layoutParams
        layoutParams.height = radius.toInt()
        layoutParams.width = radius.toInt()
        glassController?.setTrackingSize(radius / 2)
    }

    /**
     * Loads a style's lens beauty into the face view models as temporary values. A matching face
     * shape gets its power; otherwise the NATURAL default shape gets 0. Then every beauty the
     * config covers is set for the skin list and the manual list.
     */
    private fun setLensBeauty(config: BeautyConfig) {
        val manager = UgcBeautyManager()

        // set face shape
        val faceShapePair = manager.getFaceShape(
            galleryController.beautyManager.container.faceShapeList,
            config
        )
        if (faceShapePair != null) {
            val faceShape = faceShapePair.first
            galleryController.faceShapeViewModel.setTempFaceShapeAndPower(faceShape, faceShapePair.second)
        } else {
            val defaultFaceShape =
                galleryController.faceShapeViewModel.getDefaultItem(QualityMode.NATURAL, false)
            galleryController.faceShapeViewModel.setTempFaceShapeAndPower(defaultFaceShape, 0f)
        }

        // set beauty
        var beautyEntry: Map.Entry<Beauty, Float>?
        val beauties =
            manager.getBeautyParams(galleryController.faceSkinViewModel.beautyList, config).entries.iterator()
        while (beauties.hasNext()) {
            beautyEntry = beauties.next()
            val key = beautyEntry.key
            galleryController.faceSkinViewModel.setTempBeautyPower(key, beautyEntry.value)
        }

        // set beauty manual
        val beautyManuals =
            manager.getBeautyParams(galleryController.manualBeautyViewModel.beautyList, config).entries.iterator()
        while (beautyManuals.hasNext()) {
            beautyEntry = beautyManuals.next()
            val key = beautyEntry.key
            galleryController.manualBeautyViewModel.setTempBeautyPower(key, beautyEntry.value)
        }
    }

    private fun setTouchEventListener(b: Boolean) {
        // The flag goes to EditRenderTouchListener along with this layout.
        editRenderLayout?.setTouchEventListener(EditRenderTouchListener(b, this))
    }

    private fun setBeautyEditMode(editModeType: EditModeType?) {
        // A null mode is sent as DEFAULT.
        beautyController?.setMode(editModeType ?: EditModeType.DEFAULT)
    }

    /**
     * The runnable runs right away for every mode except AI_HAIR, which hands it to
     * loadHairModel instead. Any mode other than DEFAULT also reports entry through
     * editModeEnteredSubject.
     */
    /**
     * Entering any mode other than DEFAULT is reported through the same subject as setEditMode.
     */
    private fun editModeEnteredSubject() = editModeSubject

    /**
     * Each branch opens its panel only if that panel is not already visible, so choosing the
     * current mode again does nothing. editMode and the distortion setting are updated afterwards
     * for every mode, DEFAULT included.
     */
    private fun switchEditMode(editModeType: EditModeType, runnable: Runnable?) {
        if (editModeType != EditModeType.DEFAULT) {
            editModeEnteredSubject().onNext(true)
        }
        if (editModeType != EditModeType.AI_HAIR) {
            runnable?.run()
        }
        when (editModeType) {
            EditModeType.BEAUTY ->           // 전체 보정
                if (beautyBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    subscribeBeautyLoader()
                }
            EditModeType.BEAUTY_MANUAL ->           // 부분 보정
                if (beautyManualBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    startBeautyManualMode()
                }
            EditModeType.STYLE ->           // 스타일
                if (editStyleBottomView.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.STYLE)
                    setupStyleListener()
                }
            EditModeType.FILTER ->           // 필터
                if (editFilterBottomView.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.FILTER)
                    showFilterMode()
                }
            EditModeType.MAKEUP ->           // 메이크업
                if (makeUpBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showMakeupPanel()
                }
            EditModeType.GAN_SKIN ->
                if (ganSkinBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showGanSkinMode()
                }
            EditModeType.INPAINT ->           // AI 지우개
                if (inpaintBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showInpaintMode()
                }
            EditModeType.BEAUTY_TOUCH ->
                if (beautyTouchBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    // The beauty-touch branch only turns off tap and touch handling and releases
                    // the render engine.
                    disableRenderTouch()
                }
            EditModeType.THREE_D_BEAUTY ->
                if (beauty3DBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    show3DBeauty()
                }
            EditModeType.MIDDLE_FACE_BEAUTY ->
                if (middleFaceBeautyBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showMiddleFaceBeautyPanel()
                }
            // applyEditMode2 runs before the model wait starts. The deferred runnable goes to
            // loadHairModel, not to the early call above.
            EditModeType.AI_HAIR ->           // AI 헤어 스타일링
                if (aiHairBottomView?.visibility != View.VISIBLE) {
                    applyEditMode2(EditModeType.AI_HAIR)
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    loadHairModel(runnable)
                }
            EditModeType.AI_FACE ->           // AI 얼굴
                if (aiFaceBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showAiFace()
                }
            EditModeType.SKIN_TONE ->           // 피부톤
                if (skinToneBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showSkinTonePanel()
                }
            EditModeType.RESHAPE ->           // 리쉐이프
                if (reshapeBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    showReshapePanel()
                }
            EditModeType.BODY_BEAUTY ->           // 체형 보정
                if (bodyBeautyBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    loadBodyBeautyModel()
                }
            EditModeType.BG_EXTENSION ->           // 배경 확장
                if (bgExtensionBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    startBgExtensionMode()
                }
            EditModeType.DSLR_EFFECT ->
                if (dslrControllerView.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    subscribeBgSegmentation()
                }
            EditModeType.ENHANCE ->
                if (enhanceBottomView?.visibility != View.VISIBLE) {
                    EditTabTracker.INSTANCE.setCurrentTab(EditTab.BEAUTY)
                    applyEditMode2(EditModeType.ENHANCE)
                    // Enhance enters its mode before the enhance controller is created.
                    initEnhanceController()
                }
            else -> {}
        }
        editMode = editModeType
        if (imageEditRenderLayout != null) {
            imageEditRenderLayout!!.setUniDistortionV3(editModeType.useUniDistortionV3)
        }
    }

    private fun clearRenderAndReset() {
        // Clears the render layout, then resets the mode.
        clearEditRenderLayout()
        resetEditMode()
    }

    private fun clearEditRenderLayout() {
        editRenderLayout
        throw NullPointerException()
    }

    private fun releaseRenderLayout() {
        // Destroys the renderer when a render layout exists.
        if (editRenderLayout != null) {
            editRenderLayout!!.destroyRenderer()
        }
    }

    private fun updateStyleSeekBarLabels() {
        val styleItem: StyleItem = editStyleBottomView.selectedStyleItem
        val sticker: SodaSticker? = styleItem.sodaSticker
        val styleSticker: SodaSticker? = styleItem.sodaSticker
        // First chooses the selected side from the slider setup. Then the default filter/makeup
        // labels are replaced by the style's own labels. An enabled left label selects true and an
        // enabled right label selects false, so the right one wins when both are enabled.
        val hasSliderSetting = styleSticker != null && styleSticker.hasSliderSetting()
        if (styleItem.sodaContentType == SodaStickerContentType.UGC_POST) {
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
        seekBarLeft!!.setText(R.string.camera_slide_filter)
        seekBarRight!!.setText(R.string.camera_slide_makeup)

        val (leftLabel, leftEnabled) = styleItem.getLeftSliderLabel()
        seekBarLeft!!.text = leftLabel
        if (leftEnabled) {
            updateSeekBarSelection(true)
        }

        val (rightLabel, rightEnabled) = styleItem.getRightSliderLabel()
        seekBarRight!!.text = rightLabel
        if (rightEnabled) {
            updateSeekBarSelection(false)
        }
    }

    /**
     * Moves all six per-face view models to one track id; -100 means no face.
     */
    private fun setGalleryTrackId(trackId: Int) {
        galleryController.faceSkinViewModel.setCurrentTrackId(trackId)
        galleryController.manualBeautyViewModel.setCurrentTrackId(trackId)
        galleryController.faceShapeViewModel.currentTrackId = trackId
        galleryController.faceBeautyViewModel.setCurrentTrackId(trackId)
        galleryController.makeupViewModel.currentTrackId = trackId
        galleryController.skinToneGallery.setCurrentTrackId(trackId)
    }

    /**
     * Only acts in beauty type. Switch items hide the bar and show the switch. NONE and one-touch
     * items hide both. Other items show the bar with CENTER for fullDuplex.
     */
    private fun setVisibleBeautySeekBar(selectedItem: Beauty) {
        val type = SodaPowerSeekBar.OffsetType.DEFAULT
        sodaPowerSeekBar.setOffsetType(type)

        if (beautyBottomView!!.isBeautyType) {
            val model: FaceBeautyViewModel = galleryController.faceBeautyViewModel
            if (model.isSwitchItem(selectedItem)) {
                powerSeekBarGroup?.visibility = View.GONE
                setControlContainerVisible(true)
            } else if (selectedItem == Beauty.NONE || model.isOneTouchItem(selectedItem)) {
                powerSeekBarGroup?.visibility = View.GONE
                setControlContainerVisible(false)
            } else {
                powerSeekBarGroup?.visibility = View.VISIBLE
                setControlContainerVisible(false)
                if (selectedItem.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(type)
                }
                sodaPowerSeekBar.invalidate()
            }
        }
    }
    /**
     * Set by onEditValueChanged after preset, cool/warm and tan/light edits.
     */
    private var isStateChanged: Boolean = false

    private fun setupMakeUpSubscriptions() {
        val model: GalleryMakeUpViewModel = galleryController.makeupViewModel
        compositeDisposable.add(
            run {
                // flatMap starts a new power stream on each data-initialized emission. Each power
                // sets progress to round(p × 100), so 0.5 shows 50.
                val powerStream =
                    model.onDataInitialized.flatMap { model.getOnChangedPower() }
                powerStream.subscribe { power: Float ->
                    sodaPowerSeekBar.effectiveProgress = Math.round(power * 100.0f)
                }
            }
        )
        compositeDisposable.add(
            run {
                // Content selections after data init go to onMakeupContentSelected.
                val contentStream =
                    model.onDataInitialized.flatMap { model.onSelectedMakeupContent }
                contentStream.subscribe { content ->
                    onMakeupContentSelected(model, content)
                }
            }
        )
    }

    private fun resetRenderLayoutView() {
        // Resets the render when a render layout exists.
        editRenderLayout?.resetRender()
    }

    private fun applyTrackSelection(trackId: Int) {
        // Only the first visible panel, in this order, reloads its values for the new face.
        if (reshapeBottomView?.visibility == View.VISIBLE) {
            val selectedItem = galleryController.faceShapeViewModel.selectedItem
            // Reshape picks the face's stored shape, or the NATURAL default when it has none, then
            // reloads the selected beauty for all face sides.
            selectedItem.onNext(
                galleryController.faceShapeViewModel.getSelectedFaceShape(trackId)
                    ?: galleryController.faceShapeViewModel.getDefaultItem(QualityMode.NATURAL, false)
            )
            applyPartialBeauty(
                trackId,
                galleryController.faceBeautyViewModel.getSelectedBeauty()
            )
            return
        }
        if (beautyBottomView?.visibility == View.VISIBLE) {
            applyBeautyChange(trackId, galleryController.faceBeautyViewModel.getSelectedBeauty())
            return
        }
        if (beauty3DBottomView?.visibility == View.VISIBLE) {
            applyBeautyFromGallery(trackId, galleryController.face3DBeautyViewModel.getSelectedBeauty())
            return
        }
        if (middleFaceBeautyBottomView?.visibility == View.VISIBLE) {
            applyBeautyEffect(trackId, galleryController.middleFaceBeautyViewModel.getSelectedBeauty())
            return
        }
        if (makeUpBottomView?.visibility == View.VISIBLE) {
            // Makeup returns quietly when no makeup or content is selected.
            val selectedMakeup = galleryController.makeupViewModel.selectedMakeup ?: return
            val selectedContent =
                galleryController.makeupViewModel.getSelectedMakeupContent(selectedMakeup) ?: return
            setMakeupPowerValue(trackId, selectedMakeup, selectedContent)
        }
    }

    private fun initEnhanceController() {
        // The view model is initialized on every entry, while the render controller is created
        // only the first time an edit renderer is present.
        enhanceViewModel.initEnhance()
        if (enhanceRenderController == null) {
            val editRenderer = imageEditRenderLayout?.renderView?.editRenderer
            if (editRenderer != null) {
                enhanceRenderController = EnhanceRenderController(editRenderer)
            }
        }
        if (enhanceRenderController != null) {
            imageEditRenderLayout?.setEnhanceCenterViewController()
            throw NullPointerException()
        }
    }

    private fun alignGanSkinView() {
        // Pins the manual circle to its container's bottom end (0 is ConstraintSet.PARENT_ID) with
        // zero margins. bottomPanelContainer must be a ConstraintLayout.
        val param = beautyManualCircleView!!.layoutParams as ViewGroup.MarginLayoutParams
        param.marginStart = 0
        param.topMargin = 0
        val set = ConstraintSet()
        val layout = bottomPanelContainer as ConstraintLayout

        set.clone(layout)
        set.connect(beautyManualCircleView!!.id, ConstraintSet.END, 0, ConstraintSet.END)
        set.connect(beautyManualCircleView!!.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        set.applyTo(layout)
    }

    private fun alignInpaintCircleView() {
        // Same pinning as alignGanSkinView, for the inpaint circle inside inpaint_center_layout.
        val param = inpaintCircleView!!.layoutParams as ViewGroup.MarginLayoutParams
        param.marginStart = 0
        param.topMargin = 0
        val set = ConstraintSet()
        val layout = root.findViewById<ConstraintLayout>(R.id.inpaint_center_layout)
        set.clone(layout)
        set.connect(R.id.inpaint_circle, ConstraintSet.END, 0, ConstraintSet.END)
        set.connect(R.id.inpaint_circle, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
        set.applyTo(layout)
    }

    private fun showFilterMode() {
        // Installs the swipe-capable touch listener and shows the filter bar before entering
        // FILTER.
        setTouchEventListener(true)
        updatePowerSeekBar(true)
        applyEditMode2(EditModeType.FILTER)
    }

    private fun showGanSkinMode() {
        // Does nothing without the panel. Gan skin is set up, the bottom layer layout update waits
        // for the next render-layout pass, and the view model is told gan skin was entered.
        if (ganSkinBottomView == null) return

        imageEditRenderLayout?.setGanSkin()
        applyEditMode2(EditModeType.GAN_SKIN)

        editRenderLayout?.post {
            bottomLayer.updateLayout()
        }

        galleryController.editViewModel().onGanSkinEntered().onNext(true)
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        // The listener removes itself inside its first callback.
        powerSeekBarGroup!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int, i8: Int,
            ) {
                val location = IntArray(2)
                powerSeekBarGroup!!.getLocationOnScreen(location)
                // Runs only for the first layout pass.
                powerSeekBarGroup!!.removeOnLayoutChangeListener(this)
            }
        })
    }

    private fun resetAllEditModes() {
        // Turns off every render pass (skin texture, oil removal, tone-up, edit skin, body) and
        // bokeh, then resets each panel's selection. The render layout returns to DEFAULT with
        // overlays cleared and the original filter.
        editRenderLayout?.let {
            it.renderView?.renderer?.let { renderer ->
                renderer.getRenderParam2()?.skinTextureOn = false
                renderer.getRenderParam2()?.oilRemoverOn = false
                renderer.getRenderParam2()?.skinToneupOn = false
                renderer.getRenderParam2()?.editSkinOn = false
                renderer.getRenderParam2()?.bodyBeautifyOn = false
                renderer.requestRender()
            }
        }
        editRenderLayout?.setBokehMode(false)
        makeUpBottomView?.resetSelection()
        beautyBottomView?.resetAllBeauty()
        beautyManualBottomView?.resetBeautySelection()
        reshapeBottomView?.resetAll()
        beauty3DBottomView?.resetBeauty()
        middleFaceBeautyBottomView?.resetSelection()
        editStyleBottomView.resetStyleState()
        imageEditRenderLayout?.setEditModeType(EditModeType.DEFAULT)
        imageEditRenderLayout?.resetOverlay()
        imageEditRenderLayout?.resetRender()
        imageEditRenderLayout?.setLutFilterModel(SodaFilterListModel.ORIGINAL_FILTER.lutFilterModel)
        editFilterBottomView.resetFilter()
        val state = BeautyTouchController.BeautyTouchState.START
        throw NullPointerException()
    }

    private fun showInpaintMode() {
        // Enters INPAINT before the model starts loading.
        applyEditMode2(EditModeType.INPAINT)

        // Model loading is sized by the bottom menu height. Success goes to handleExitCallback and
        // failure to onLoadFailed.
        val observable = sensetimeModelLoaderUiHandler
            .loadModel(
                InpaintSupportChecker.getContentModel(),
                ResourceDimens.getDimension(R.dimen.edit_bottom_menu_height).toInt(),
            )
            .observeOn(ni.mainThread())
        DisposableUtils.addTo(
            observable.subscribe(
                { loaded -> handleExitCallback(this, loaded) },
                { error -> onLoadFailed(this, error) },
            ),
            compositeDisposable,
        )
    }

    /**
     * A false result means the model is unusable, so editing is left without a callback.
     */
    private fun handleExitCallback(layout: PhotoEditLayout, loaded: Boolean) {
        if (!loaded) {
            layout.exitPhotoEdit()
        }
    }

    private fun applyDownloadingSelection(
        sodaFilterListModel: SodaFilterListModel?,
        showFilterName: Boolean,
        afterRunnable: Runnable?,
    ) {
        // A filter id of -1 is ignored.
        if (sodaFilterListModel!!.id == -1) return
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        // Population errors are printed and the flow goes on with whatever the model holds.
        try {
            sodaFilterListModel.populate()
            sodaFilterListModel.power = editFilterBottomView.getInitFilterPower()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        // Cancels the pending tooltip hide and restores the face view models before the LUT is
        // set. afterRunnable runs when the render layout finishes the change.
        RunnableHelper.cancel(pendingRunnable)
        restoreGalleryControllers()
        editRenderLayout?.setLutFilterModel(sodaFilterListModel.lutFilterModel, afterRunnable)

        applyFilterPowerSeekBar(sodaFilterListModel.lutFilterModel)
        sodaPowerSeekBar.invalidate()
        updatePowerSeekBar(false)
        // showFilterName plays the left swipe. Non-VIP filters hide the VIP tooltip.
        if (showFilterName) {
            animateFilterSwipe(true)
        }
        if (!sodaFilterListModel.isVipContent) {
            vipTooltipLayer.requestVisibility(false)
        }
    }

    /**
     * Takes the preview's touches that the Kuru mediator leaves (EditRenderTouchListener): a
     * horizontal fling to the left moves to the next filter or style, one to the right to the
     * previous, on whichever of the two panels is showing; like VideoEditLayout's swipe handler.
     */
    internal val pendingStyleBridge: TouchListener by lazy {
        val detector = android.view.GestureDetector(activityContext, object : android.view.GestureDetector.SimpleOnGestureListener() {
            // onDown must return true so GestureDetector keeps delivering the rest of the gesture,
            // including the fling.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Flings that are mostly vertical are not consumed.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false
                // Negative horizontal velocity (leftward) moves to the next item and positive to
                // the previous one.
                val next = velocityX < 0
                if (editFilterBottomView.visibility == View.VISIBLE) {
                    if (next) editFilterBottomView.setNextFilter() else editFilterBottomView.setPreviewFilter()
                } else if (editStyleBottomView.visibility == View.VISIBLE) {
                    if (next) editStyleBottomView.setNextStyle() else editStyleBottomView.setPreviewStyle()
                }
                return true
            }
        })
        object : TouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
        }
    }

    /**
     * Returns the face shape, face beauty, 3D and middle-face view models to their saved values.
     */
    private fun restoreGalleryControllers() {
        galleryController.faceShapeViewModel.restore()
        galleryController.faceBeautyViewModel.restore()
        galleryController.faceBeautyViewModel.restore()
        galleryController.face3DBeautyViewModel.restore()
        galleryController.middleFaceBeautyViewModel.restore()
    }

    private var imageContainer: FrameLayout? = null
    /**
     * Lateinit. dispatchTouchEvent hands it every touch, so it must be set before the first touch
     * arrives.
     */
    private lateinit var beautyObserver: BeautyObserver
    var layoutState: LayoutState? = null
    private var bgExtensionContainer: ViewGroup? = null

    override fun onPrepareEdit() {
        // Rendering resumes unless the renderer was released or AI face is active. The saving flag
        // is cleared, and the enhance hint returns when an enhanced result exists.
        active = true
        if (!editRenderLayout!!.isReleased() && !aiFaceActive) {
            editRenderLayout!!.resumeRendering()
        }
        editRenderLayout!!.saving = false
        extensionCallback?.setActive(true)
        if (enhanceViewModel.hasEnhancedResult()) {
            enhanceHint?.visibility = View.VISIBLE
        }
    }

    override fun onMenuItemSelected(editModeType: EditModeType): Boolean {
        val progressDig = progressDig
        // While the progress dialog shows, the tap is consumed and ignored. Both paths return
        // true.
        if (progressDig!!.isDialogShowing) {
            return true
        }
        bottomLayer.markMenuSeen(editModeType)
        switchEditMode(editModeType, null)
        // Runs after switchEditMode, so the chosen panel's mode is applied again.
        applyEditMode2(editModeType)
        return true
    }

    override fun onReleaseEdit() {
        // Pauses and disables rendering and the beauty controller. A beauty-touch panel also has
        // its touches cleared.
        active = false
        editRenderLayout!!.pauseRendering()
        imageEditRenderLayout?.setRenderEnabled(false)
        beautyController?.setEnabled(false)
        if (beautyTouchBottomView!!.isVisible) {
            editRenderLayout!!.clearTouch()
        }
    }

    override fun onItemSelected(item: GalleryItem?, editModeType: EditModeType) {
        // Entry point for editing a photo. The skin view model is marked as photo, editMode is set
        // before setupRenderLayout reads it, the dialog and click blocker go up, and the
        // placeholder is shown.
        if (galleryController.faceSkinViewModel != null) {
            (galleryController.faceSkinViewModel as GalleryFaceSkinViewModel).isVideo = false
        }
        editMode = editModeType
        vipTooltipLayer.setEditing(
            editModeType != EditModeType.DEFAULT
                    && editModeType != EditModeType.AD
        )
        beautyTouchFlag = false
        setEditMode(true)
        progressDig!!.show(ProgressDig.Mode.EDIT)
        preventClickView.visibility = View.VISIBLE
        pinchImageView.visibility = View.VISIBLE
        // The photo is decoded at screen size, and switchEditMode runs only once the drawable is
        // ready. The setup calls below therefore run before the image is shown.
        Glide.with(pinchImageView).load(photoUri)
            .override(
                screenSizeHelper.getScreenWidth(),
                screenSizeHelper.getScreenHeight()
            )
            .into(object : ImageTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: ImageTransition<in Drawable>?) {
                    pinchImageView.setImageDrawable(resource)
                    onLoadListener?.onLoad()
                    switchEditMode(editModeType, null)
                }

                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
        setupRenderLayout()
        initBtnClickListeners()
        bindViewModels()
        prepareEditRender()
        clearEditRenderLayout()
        resetRenderView()
        initCompositeDisposable()
        setupCommonViews()
        ganSkinBottomView!!.bindRenderView(editRenderLayout!!.renderView, compositeDisposable)
        // Sets the VIP list type for the mode. onEditModeAnimated later sets it again, with
        // BEAUTY_SKIN for BEAUTY and BEAUTY for RESHAPE.
        when (editModeType) {
            EditModeType.BEAUTY -> vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY
            EditModeType.RESHAPE -> vipTooltipLayer.listType = VipTooltipLayer.ListType.RESHAPE
            EditModeType.THREE_D_BEAUTY -> vipTooltipLayer.listType = VipTooltipLayer.ListType.THREE_D_BEAUTY
            EditModeType.MIDDLE_FACE_BEAUTY -> vipTooltipLayer.listType = VipTooltipLayer.ListType.MIDDLE_FACE_BEAUTY
            EditModeType.BEAUTY_MANUAL -> vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY_MANUAL
            EditModeType.STYLE -> vipTooltipLayer.listType = VipTooltipLayer.ListType.STYLE
            EditModeType.FILTER -> vipTooltipLayer.listType = VipTooltipLayer.ListType.FILTER
            EditModeType.MAKEUP -> vipTooltipLayer.listType = VipTooltipLayer.ListType.MAKEUP
            EditModeType.GAN_SKIN -> vipTooltipLayer.listType = VipTooltipLayer.ListType.GAN_SKIN
            EditModeType.INPAINT -> vipTooltipLayer.listType = VipTooltipLayer.ListType.INPAINT
            EditModeType.BEAUTY_TOUCH -> vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY_TOUCH
            EditModeType.AI_HAIR -> vipTooltipLayer.listType = VipTooltipLayer.ListType.AIHAIR
            EditModeType.AI_FACE -> vipTooltipLayer.listType = VipTooltipLayer.ListType.AIFACE
            EditModeType.SKIN_TONE -> vipTooltipLayer.listType = VipTooltipLayer.ListType.SKIN_TONE
            EditModeType.BODY_BEAUTY -> vipTooltipLayer.listType = VipTooltipLayer.ListType.BODY_BEAUTY
            EditModeType.BG_EXTENSION -> vipTooltipLayer.listType = VipTooltipLayer.ListType.BG_EXTENSION
            else -> vipTooltipLayer.listType = VipTooltipLayer.ListType.ETC
        }
        setBeautyEditMode(editModeType)
    }

    fun showAlertDialog(resId: Int, onExit: DialogInterface.OnClickListener?, onCancel: DialogInterface.OnClickListener?) {
        // A cancellable two-button dialog with exit and cancel handlers.
        CustomAlertDialog.Builder(context as Activity)
            .setContentRes(resId)
            .setPositiveButton(R.string.common_exit, onExit)
            .setNegativeButton(R.string.common_cancel, onCancel)
            .setCancelable2(true)
            .show()
    }

    fun showTooltip(tooltipText: String?, duration: Long) {
        // Bottom padding lifts the hint above the bottom menu. The pending hide is cancelled, so
        // each call restarts the duration.
        hintTextView!!.setPadding(0, 0, 0, EditLayout.getBottomMenuHeight())
        hintTextView!!.removeCallbacks(hideRunnable)
        hintTextView!!.text = tooltipText
        hintTextView!!.post(showTooltipTask)
        hintTextView!!.postDelayed(hideRunnable, duration)
    }

    fun showExitAlert(): Boolean {
        // With beautyTouchFlag set, no dialog is shown and false is returned, so the caller must
        // handle exit itself. onItemSelected resets the flag to false.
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
        // The beauty observer sees every event before normal dispatch.
        beautyObserver.onTouchEvent(ev)

        // Action 0 is ACTION_DOWN. The first finger-down while the extension panel and its
        // progress label show hides the label.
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
        // VISIBLE or GONE.
        controlContainer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 현재 전개되어있는 edit mode의 view를 없앤다.
     */
    fun hideBottomViews(checkTriggerSubscription: Boolean = true) {
        // When VIP items are in use and the subscription dialog opens, the panels stay open and
        // nothing is reset.
        if (checkTriggerSubscription && vipContentViewModel.isVipItemUsed()) {
            if (vipContentViewModel.showSubscriptionDialog(
                    context as FragmentActivity,
                    null,
                    editMediaType = VipTooltipLayer.EditMediaType.PHOTO
                )
            ) {
                return
            }
        }
        enhanceHint?.visibility = View.GONE
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        vipTooltipLayer.requestVisibility(false)
        // editMode is the mode given to onItemSelected and may still be null.
        switchEditMode(editMode, null)

        // visibility 0 is VISIBLE. Each open panel gets its own cleanup: VIP flags cleared,
        // engines released and offsets reset.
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
            reshapeTooltipController?.hideReshapeTooltipIfVisible()
            vipContentViewModel.setReshapeOn(false)
            vipContentViewModel.setUsingBgDistortion(false)
            hideBottomView(reshapeBottomView)
        }

        if (makeUpBottomView!!.isVisible) {
            hideBottomView(makeUpBottomView)
            galleryController.makeUpShownSubject.onNext(false)
        }

        if (beautyTouchBottomView!!.isVisible) {
            hideBottomView(beautyTouchBottomView)
            beautyContainer!!.isVisible = false
            vipContentViewModel.setUsingManualSlim(false)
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
            editRenderLayout!!.setStyleMode(false)
        }

        if (ganSkinBottomView!!.isVisible) {
            hideBottomView(ganSkinBottomView)
            vipContentViewModel.setUsingHdSkin(false)
            imageEditRenderLayout?.releaseGanSkin()
        }

        if (enhanceBottomView?.isVisible == true) {
            hideBottomView(enhanceBottomView)
            imageEditRenderLayout?.releaseEnhance()
        }

        if (inpaintBottomView?.isVisible == true) {
            bottomContainer?.visibility = View.GONE
            hideBottomView(inpaintBottomView)
            vipContentViewModel.setInpaintActive(false)
        }

        if (aiHairBottomView?.isVisible == true) {
            hideBottomView(aiHairBottomView)
            vipContentViewModel.setAiHairVipState(false, -1L)
            imageEditRenderLayout?.releaseAiHair()
            aiHairViewModel.clearAll()
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        if (aiFaceBottomView?.isVisible == true) {
            hideBottomView(aiFaceBottomView)
            vipContentViewModel.setAiFaceVipState(false, -1L)
            imageEditRenderLayout?.releaseAiFace()
            aiFaceViewModel.clearAll()
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        if (bgExtensionBottomView?.isVisible == true) {
            bgExtensionContainer?.isVisible = false
            bgExtensionBottomView?.resetToSlideRatio()
            extensionCallback?.clear()
            hideBottomView(bgExtensionBottomView)
            vipContentViewModel.setBgExtensionItems(emptyList())
        }

        if (bodyBeautyBottomView!!.isVisible) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekBar.visibility = View.VISIBLE
            hideBottomView(bodyBeautyBottomView)
            vipContentViewModel.setBodyBeauties(emptyList())
        }

        if (skinToneBottomView?.isVisible == true) {
            bottomPanelContainer?.visibility = View.GONE
            throw NullPointerException()
        }
        // Hides the hint tooltip last.
        RunnableHelper.run(hideRunnable)
    }

    override fun onDetachedFromWindow() {
        // Teardown: dialog, renderer, panels and subscriptions are released. The gallery
        // controller's item lists are cleared and every face view model goes back to track -100.
        super.onDetachedFromWindow()
        progressDig!!.dismiss()
        if (editRenderLayout != null) editRenderLayout!!.destroyRenderer()
        if (makeupOptionLayout != null) makeupOptionLayout!!.release()
        compositeDisposable.dispose()
        val makeUpBottomView = makeUpBottomView
        makeUpBottomView?.release()
        val beautyBottomView = beautyBottomView
        beautyBottomView?.release()
        val reshapeBottomView = reshapeBottomView
        reshapeBottomView?.release()
        val beauty3DBottomView = beauty3DBottomView
        beauty3DBottomView?.release()
        val middleFaceBeautyBottomView = middleFaceBeautyBottomView
        middleFaceBeautyBottomView?.release()
        val ganSkinBottomView = ganSkinBottomView
        ganSkinBottomView?.release()
        enhanceViewModel.resetAll()
        val bodyBeautyBottomView = bodyBeautyBottomView
        bodyBeautyBottomView?.release()

        galleryController.makeupViewModel.requestListener = null
        galleryController.getLoadedItems().clear()
        galleryController.getPendingItems().clear()
        vipContentBridge.disposeSubscriptions()
        val beautyController = beautyController
        beautyController?.setTrackId(-100)
        setGalleryTrackId(-100)
    }

    /**
     * 展示当前美妆或者美颜的power值
     * @param trackId
     * @param selectedMakeup
     * @param content
     */
    fun setMakeupPowerValue(
        trackId: Int,
        selectedMakeup: com.fendezo.common.beauty.domain.model.Makeup,
        content: com.fendezo.common.beauty.domain.model.Content
    ) {
        // NONE content hides the bar. Other content shows it, resets it and sets the default mark.
        if (content.isNone()) powerSeekBarGroup!!.visibility =
            android.view.View.INVISIBLE else {
            showPowerSeekBar(false)
            sodaPowerSeekBar.reset()
        }
        if (!content.isNone()) { //默认power
            val position = galleryController.makeupViewModel.getDefaultPower(content)
            sodaPowerSeekBar.setDefaultValue(position)
        }
        val power = galleryController.makeupViewModel.getPower(
            trackId,
            selectedMakeup,
            content
        )
        // Emits the power on the view model's subject, so setupMakeUpSubscriptions' observer moves
        // the bar.
        galleryController.makeupViewModel.getOnChangedPower().onNext(power)
    }
    fun setSwitchChecked(beautyEffectOn: Boolean) {
        if (beautySwitch != null) {
            beautySwitch!!.isChecked = beautyEffectOn
        }
        if (beautySwitch != null) {
            // Skips the thumb animation so the switch jumps to the new state.
            beautySwitch!!.jumpDrawablesToCurrentState()
        }
    }

    fun setSwitchOnCheckedListener(listener: android.widget.CompoundButton.OnCheckedChangeListener) {
        if (beautySwitch != null) {
            beautySwitch!!.setOnCheckedChangeListener(listener)
        }
    }

    /**
     * Returns true when the press is consumed. Progress dialog, loading view and a pending press
     * block it outright. After that, the first visible panel in the order below is closed. The
     * method returns false only after resetEditState() runs, when no panel was open and showExitAlert()
     * did not take the press.
     */
    override fun isPhotoMode(): Boolean {
        // The checks run in order, and the first match consumes the press.
        return if (progressDig!!.isDialogShowing) {
            true
        } else if (loadingView?.getVisibility() == VISIBLE) {
            true
        } else if (backPressInProgress) {
            true
        } else {
            backPressInProgress = true
            // A running remote job is stopped and the press consumed.
            if (remoteAsyncProgressHandler.isShowing()) {
                remoteAsyncProgressHandler.stopProgress()
                return true
            }
            if (dslrControllerView.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            }
            if (editFilterBottomView.getVisibility() == VISIBLE) {
                if (powerSeekBarGroup != null) {
                    powerSeekBarGroup!!.visibility = INVISIBLE
                }
                resetEditMode()
                return true
            }
            if (makeUpBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            }
            if (beautyBottomView!!.getVisibility() == VISIBLE) {
                // The beauty panel closes on the render layout's queue. Without a render layout
                // nothing happens.
                postToRenderLayout(Runnable { closeBeautyEdit() })
                return true
            }
            if (beautyManualBottomView!!.getVisibility() == VISIBLE) {
                if (dismissible != null) {
                    dismissible!!.dismiss()
                }
                resetEditMode()
                return true
            }
            if (beauty3DBottomView!!.getVisibility() == VISIBLE || middleFaceBeautyBottomView!!.getVisibility() == VISIBLE) {
                postToRenderLayout(Runnable { hideSeekBarAndResetEditMode() })
                return true
            } else if (reshapeBottomView!!.getVisibility() == VISIBLE) {
                // With the preset-management fragment open, back closes that fragment, clears the
                // in-progress flag and keeps the reshape panel.
                if ((getContext() as androidx.fragment.app.FragmentActivity).getSupportFragmentManager()
                        .findFragmentByTag(com.linecorp.sodacam.android.edit.view.ReshapePresetManagementFragment.tag) != null
                ) {
                    (galleryController
                            .faceBeautyViewModel as com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel).showPresetManagementEvent
                        .onNext(false)
                    backPressInProgress = false
                    return true
                }
                postToRenderLayout(Runnable { hidePowerSeekBarGroup() })
                return true
            } else if (beautyTouchBottomView!!.getVisibility() == VISIBLE) {
                updateWhenRendered()
                return true
            } else if (editStyleBottomView.getVisibility() == VISIBLE) {
                clearRenderAndReset()
                return true
            } else if (ganSkinBottomView!!.getVisibility() == VISIBLE) {
                resetEditState()
                return true
            } else if (enhanceBottomView != null && enhanceBottomView!!.getVisibility() == VISIBLE) {
                enhanceViewModel.cancelJobs()
                if (imageEditRenderLayout != null) imageEditRenderLayout!!.resetZoom()
                resetEditMode()
                return true
            } else if (inpaintBottomView != null && inpaintBottomView!!.getVisibility() == VISIBLE) {
                unsupportedOperation()
                resetEditMode()
                return true
            } else if (aiHairBottomView != null && aiHairBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            } else if (aiFaceBottomView != null && aiFaceBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            } else if (skinToneBottomView != null && skinToneBottomView!!.getVisibility() == VISIBLE) {
                resetEditMode()
                return true
            } else if (bodyBeautyBottomView != null && bodyBeautyBottomView!!.getVisibility() == VISIBLE) {
                bodyBeautyController?.clear()
                bodyBeautyCallback!!.onChanged(null)
                resetEditMode()
                return true
            } else if (bgExtensionBottomView != null && bgExtensionBottomView!!.getVisibility() == VISIBLE) {
                if (expansionView != null) {
                    expansionView!!.cancel()
                }
                resetEditMode()
                return true
            }
            // The flag is cleared before the exit alert, so the next press is handled again.
            backPressInProgress = false
            if (showExitAlert()) {
                return true
            }
            resetEditState()
            false
        }
    }

    override fun isVideoMode(): Boolean {
        // This layout always reports false.
        return false
    }

    /**
     * 应用素材
     *
     * @param styleItem     素材
     * @param isNotSameItem 是否是同一个素材
     * @param fromUser      是否用户选择的
     * @param afterRunnable 在素材应用完成后执行
     */
    fun onStyleItemSelected(
        styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean,
        fromUser: Boolean, afterRunnable: Runnable?
    ) {
        // User picks clear stickerModel so loadJson treats the new sticker as new. Pending hints
        // are cancelled and hidden. Compare is enabled only for non-empty styles not driven by a
        // scheme.
        if (fromUser) {
            stickerModel = null
        }
        hintTextView!!.removeCallbacks(showTooltipTask)
        hintTextView!!.removeCallbacks(hideRunnable)
        hideRunnable!!.run()
        sodaPowerSeekBar.setOffsetType(com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editRenderLayout != null) editRenderLayout!!.setCompareEnabled(
            !styleItem.isEmptyItem && !scheme
        )
        // Non-VIP styles hide the VIP tooltip before the style is applied.
        if (!styleItem.isVipContent()) {
            vipTooltipLayer.requestVisibility(false)
        }
        applyStyleItem(styleItem, isNotSameItem, scheme, fromUser, afterRunnable)
    }

    /**
     * Whether the loaded photo has rendered: onLoadComplete emits true on it.
     */
    private fun renderedState() = loadCompleteSubject

  companion object {
    // Accessors the listeners above call with the layout they belong to.
    private fun aiFaceViewModelOf(layout: PhotoEditLayout) = layout.aiFaceViewModel
    private fun aiHairViewModelOf(layout: PhotoEditLayout) = layout.aiHairViewModel
    private fun beauty3DBottomViewOf(layout: PhotoEditLayout) = layout.beauty3DBottomView
    private fun beautyBottomViewOf(layout: PhotoEditLayout) = layout.beautyBottomView
    private fun beautyControllerOf(layout: PhotoEditLayout) = layout.beautyController
    private fun beautyGuideOf(layout: PhotoEditLayout) = layout.beautyGuideController
    private fun bgExtensionBottomViewOf(layout: PhotoEditLayout) = layout.bgExtensionBottomView
    private fun bodyBeautyBottomViewOf(layout: PhotoEditLayout) = layout.bodyBeautyBottomView
    private fun bodyBeautyControllerOf(layout: PhotoEditLayout) = layout.bodyBeautyController
    private fun bodyBeautyListViewModelOf(layout: PhotoEditLayout) = layout.bodyBeautyViewModel
    private fun enhanceBottomViewOf(layout: PhotoEditLayout) = layout.enhanceBottomView
    private fun enhanceViewModelOf(layout: PhotoEditLayout) = layout.enhanceViewModel
    private fun expansionControllerOf(layout: PhotoEditLayout) = layout.expansionController
    private fun ganSkinLayerOf(layout: PhotoEditLayout) = layout.ganSkinLayer
    private fun imageEditRenderLayoutOf(layout: PhotoEditLayout) = layout.imageEditRenderLayout
    private fun subRenderLayoutOf(layout: PhotoEditLayout) = layout.editRenderLayout
    private fun reshapeBottomViewOf(layout: PhotoEditLayout) = layout.reshapeBottomView
    private fun skinToneBottomViewOf(layout: PhotoEditLayout) = layout.skinToneBottomView
    private fun bgExtensionSeekBarOf(layout: PhotoEditLayout) = layout.secondarySeekBar
    private fun brushHideRunnableOf(layout: PhotoEditLayout) = layout.hideBrushRunnable
    private fun inpaintControllerOf(layout: PhotoEditLayout) = layout.inpaintBottomView?.controller
    private fun filterCancelRunnableOf(layout: PhotoEditLayout) = layout.hideRunnable
    private fun filterRestoreRunnableOf(layout: PhotoEditLayout) = layout.pendingRunnable
    private fun touchEventListenerOf(layout: PhotoEditLayout) = EditRenderTouchListener(true, layout)
    private fun manualBeautyStateOf(layout: PhotoEditLayout) = layout.selectedBeautyState
    private fun switchGuideRunnableOf(layout: PhotoEditLayout) = layout.beautyManualRunnable
    private fun touchSlimControllerOf(layout: PhotoEditLayout) = layout.touchSlimController

    /** Manual edit starts with beauty touch marked active. */
    private fun prepareManualEdit(layout: PhotoEditLayout) {
      layout.beautyTouchActive = true
    }

    private fun onEditValueChanged(layout: PhotoEditLayout) {
      layout.isStateChanged = true
    }

    /** Shows the edit tooltip view with the text it last held. */
    private fun showEditTooltip(layout: PhotoEditLayout) {
      layout.tooltipTextView?.visibility = View.VISIBLE
    }
    /**
     * Returns saveEditedPhoto's result: true once a save is started.
     */
    private fun confirmEdit(layout: PhotoEditLayout, scheme: Boolean, confirmInfo: ConfirmInfo) = layout.saveEditedPhoto(scheme, confirmInfo)
    private fun confirmFilter(layout: PhotoEditLayout, scheme: Boolean) = layout.saveFilterEditInternal(scheme)
    private fun confirmStyle(layout: PhotoEditLayout, scheme: Boolean) = layout.saveStyleEditInternal(scheme)
    /**
     * Closes the panels with the VIP subscription check on.
     */
    private fun closeEditMenu(layout: PhotoEditLayout) = layout.hideBottomViews()
    private fun selectBodyBeauty(layout: PhotoEditLayout, bodyBeautyType: BodyBeautyType) = layout.applyBodyBeautyProgress(bodyBeautyType)

    private fun setStatusVisible(layout: PhotoEditLayout, visible: Boolean) {
      // Records the flag and mirrors it on statusContainer.
      layout.isStatusVisible = visible
      layout.statusContainer?.isVisible = visible
    }

    private fun setBrushPreviewVisible(layout: PhotoEditLayout, visible: Boolean) {
      // Records the flag and mirrors it on brushContainer.
      layout.isBrushVisible = visible
      layout.brushContainer?.isVisible = visible
    }

    private fun setPermissionRequesting(layout: PhotoEditLayout, requesting: Boolean) {
      layout.isPermissionRequesting = requesting
    }

    private fun setBottomVisible(layout: PhotoEditLayout, visible: Boolean) {
      // Only records the value.
      layout.isBottomVisible = visible
    }

    private fun onEditModeAnimated(editModeType: EditModeType, editLayout: PhotoEditLayout, rect: Rect) {
      // Chooses the bottom panel for the mode and sets the VIP list type. Makeup also reports
      // itself shown. Modes without a panel return with nothing animated.
      val view: FrameLayout? = when (editModeType) {
        EditModeType.AI_HAIR -> editLayout.aiHairBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.AIHAIR }
        EditModeType.AI_FACE -> editLayout.aiFaceBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.AIFACE }
        EditModeType.DSLR_EFFECT -> editLayout.dslrControllerView.apply {
          editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.ETC
          editLayout.clearEditRenderLayout()
        }
        EditModeType.SKIN_TONE -> editLayout.skinToneBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.SKIN_TONE }
        EditModeType.BODY_BEAUTY -> editLayout.bodyBeautyBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.BODY_BEAUTY }
        EditModeType.BG_EXTENSION -> editLayout.bgExtensionBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.BG_EXTENSION }
        EditModeType.ENHANCE -> editLayout.enhanceBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.ENHANCE }
        EditModeType.GAN_SKIN -> editLayout.ganSkinBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.GAN_SKIN }
        EditModeType.BEAUTY_TOUCH -> editLayout.beautyTouchBottomView.apply {
          editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY_TOUCH
          editLayout.clearEditRenderLayout()
        }
        EditModeType.BEAUTY -> editLayout.beautyBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY_SKIN }
        EditModeType.BEAUTY_MANUAL -> editLayout.beautyManualBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY_MANUAL }
        EditModeType.RESHAPE -> editLayout.reshapeBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY }
        EditModeType.MAKEUP -> editLayout.makeUpBottomView.apply {
          editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.MAKEUP
          editLayout.galleryController.makeUpShownSubject.onNext(true)
        }
        EditModeType.THREE_D_BEAUTY -> editLayout.beauty3DBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.THREE_D_BEAUTY }
        EditModeType.MIDDLE_FACE_BEAUTY -> editLayout.middleFaceBeautyBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.MIDDLE_FACE_BEAUTY }
        EditModeType.STYLE -> editLayout.editStyleBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.STYLE }
        EditModeType.FILTER -> editLayout.editFilterBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.FILTER }
        EditModeType.INPAINT -> editLayout.inpaintBottomView.apply { editLayout.vipTooltipLayer.listType = VipTooltipLayer.ListType.INPAINT }
        else -> null
      }
      if (view == null) {
        return
      }

      // update compare icon
      editLayout.updateCompareIcon(editModeType)

      // chain animation
      ViewAnimationChain()
          .addTopView(editLayout.topEditView)
          .addBottomView(view)
          .addTopView(editLayout.galleryTopView)
          .start(EditModeAnimatorListener(editLayout, editModeType))

      // Double tap is off while a panel is open. Beauty touch may zoom to 32×, and DSLR turns
      // bokeh on.
      editLayout.editRenderLayout?.apply {
        setDoubleTapSupported(false)

        if (editModeType == EditModeType.BEAUTY_TOUCH) {
          setMaxScale(32f)
        }

        if (editModeType == EditModeType.DSLR_EFFECT) {
          setBokehMode(true)
        }
      }
    }

    private fun onBottomLayerChanged(editLayout: PhotoEditLayout, b: Boolean) {
      // true starts DSLR mode only when the bottom layer is closed and the controller is visible.
      // false turns bokeh off.
      if (b) {
        if (!editLayout.bottomLayer.isOpened() && editLayout.dslrControllerView.visibility == View.VISIBLE) {
          editLayout.startDslrMode()
        }
      } else {
        editLayout.exitDslrMode()
      }
    }

    private fun onLoadComplete(editLayout: PhotoEditLayout, loaded: Boolean) {
      // Emits true whatever the loaded value.
      editLayout.loadCompleteSubject.onNext(true)
    }

    private fun onEditRenderReady(renderLayout: EditRenderLayout, layout: PhotoEditLayout) {
      // Event-camera schemes apply at once. Preview schemes enter their mode with applyScheme as
      // the runnable, but only if the mode is allowed in photo; otherwise they fall back to
      // DEFAULT. Everything else just enters editMode.
      renderLayout.setEditViewRenderMediator(GalleryMediaInfoProvider(layout))
      if (layout.model.isEventCameraScheme() && !layout.beauty3DActive) {
        layout.applyScheme()
        layout.beauty3DActive = true
      } else if (SchemeUtils.isPreviewScheme(layout.model.scheme) && !layout.beauty3DActive) {
        layout.progressDig!!.dismiss()
        layout.preventClickView.visibility = View.GONE
        if (layout.editMode.enableInPhoto) {
          layout.switchEditMode(layout.editMode, Runnable { applySchemeCallback(layout) })
        } else {
          layout.editMode = EditModeType.DEFAULT
          layout.vipTooltipLayer.listType = VipTooltipLayer.ListType.ETC
        }
        layout.beauty3DActive = true
      } else {
        layout.progressDig!!.dismiss()
        layout.preventClickView.visibility = View.GONE
        layout.switchEditMode(layout.editMode, null)
      }
      // Refreshes gan skin if it is showing, and hides the placeholder once the photo has
      // rendered.
      layout.ganSkinBottomView!!.refreshIfVisible()
      if (layout.renderedState().value == true) {
        layout.pinchImageView.visibility = View.GONE
      }
    }

    private fun postStyleApply(type: EditModeType, layout: PhotoEditLayout, styleItem: StyleItem) {
      // In STYLE mode nothing more is done here. In other modes applyStyleResult is posted to the
      // render layout.
      if (type == EditModeType.STYLE) {
        return
      }
      layout.editRenderLayout!!.post(Runnable { applyStyleResult(layout, styleItem) })
    }

    private fun applySchemeCallback(layout: PhotoEditLayout) {
      layout.applyScheme()
    }

        private fun applyStyleResult(layout: PhotoEditLayout, styleItem: StyleItem) {
            // Marks the style applied, dismisses the dialog, unblocks clicks, sets the style
            // again, and leaves the render layout non-interactive with double tap on.
            layout.applyStyleEffect(true)
            layout.progressDig!!.dismiss()
            layout.preventClickView.visibility = View.GONE
            layout.editRenderLayout!!.setStyle(styleItem.style)
            layout.editRenderLayout!!.setDoubleTapSupported(true)
            layout.editRenderLayout!!.setInteractive(false)
        }

        private fun scheduleRenderSetup(layout: PhotoEditLayout) {
            // The finish step is posted so it runs after the render layout's current work.
            layout.editRenderLayout!!.post(Runnable { finishRenderSetup(layout) })
        }

        private fun acceptValue(block: (Any?) -> Unit, value: Any?) {
            // Pass-through that invokes the block with the value.
            block.invoke(value)
        }

        private fun showDslrController(layout: PhotoEditLayout) {
            // Dismisses the dialog and shows the DSLR controller with a refreshed seek bar.
            layout.progressDig!!.dismiss()
            layout.dslrControllerView.refreshSeekBar()
            layout.dslrControllerView.visibility = View.VISIBLE
        }

        fun callUpdateWhenRendered(layout: PhotoEditLayout) {
            layout.updateWhenRendered()
        }

        fun callAlignGanSkinView(layout: PhotoEditLayout) {
            layout.alignGanSkinView()
        }

        private fun onStyleLoadError(layout: PhotoEditLayout, error: Throwable) {
            // Failure handler for the DSLR segmentation model load: it only refreshes the preview.
            layout.editRenderLayout?.refreshPreview()
        }

        private fun finishRenderSetup(layout: PhotoEditLayout) {
            // Marks the filter applied, dismisses the dialog, unblocks clicks, and leaves the
            // render layout non-interactive with double tap on.
            layout.applyFilterEffect(true)
            layout.progressDig!!.dismiss()
            layout.preventClickView.visibility = View.GONE
            layout.editRenderLayout!!.setDoubleTapSupported(true)
            layout.editRenderLayout!!.setInteractive(false)
        }

        private fun scheduleDslrShow(layout: PhotoEditLayout) {
            // Bokeh readiness shows the DSLR controller through RunnableHelper.schedule.
            RunnableHelper.schedule(Runnable { showDslrController(layout) })
        }

        fun callAlignInpaintCircleView(layout: PhotoEditLayout) {
            layout.alignInpaintCircleView()
        }

        fun showFilterList(
            layout: PhotoEditLayout,
            model: SodaFilterListModel,
            showFilterName: Boolean,
            afterRunnable: Runnable?
        ) {
            // Entry used by the filter panel's selection callback.
            layout.applyDownloadingSelection(model, showFilterName, afterRunnable)
        }

        fun callResetEditState(layout: PhotoEditLayout) {
            layout.resetEditState()
        }

        fun callResetEditMode(layout: PhotoEditLayout) {
            layout.resetEditMode()
        }

        private fun showBrushPreview(layout: PhotoEditLayout) {
            // Shows the inpaint circle. Its hide is scheduled by the seek listener.
            layout.inpaintCircleView?.visibility = View.VISIBLE
        }
  }
}
