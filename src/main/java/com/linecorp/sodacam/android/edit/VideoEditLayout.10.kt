/*
 * Drives the video edit screen: it takes its child views from an inflated root, binds each bottom
 * edit panel to a view model from the gallery controller, and reacts to the scope view model's
 * streams for edited state, captured frames and edit mode. Each edit mode the user enters is
 * recorded in a per-mode analytics map, which is read once when the save click is reported. The
 * shared power seek bar is set up separately for face beauty, reshape, switch-type beauty and body
 * beauty items, each with its own offset and value source. Playback is resumed in onPrepareEdit
 * and paused in onReleaseEdit. The lateinit panel fields are assigned only in initViews, so any
 * method that touches them needs initViews to have run first.
 */
package com.linecorp.sodacam.android.edit

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.edit.body.BodyBeautyRenderer
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.video.EditVideoBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchController
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPresenter
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.nclick.EPNClickViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.kuru.PartialOption
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.MathUtils
import unnamed.TooltipTimer
import unnamed.VideoChangeHandler
import unnamed.ViewClickBinder
import unnamed.addTo
import unnamed.buildNClickParams
import unnamed.buildToNClickDataStr
import unnamed.publishSafe

class VideoEditLayout : EditLayout() {

    // Views
    private lateinit var targetImage: ImageView
    private var videoRenderLayout: VideoEditRenderLayout? = null
    private var frameLayout: FrameLayout? = null
    private var animatedView: View? = null
    private var cardView: CardView? = null
    private var filterTitleView: TextView? = null
    private var filterSubtitleView: TextView? = null
    private var titleTextView: TextView? = null
    lateinit var editBeautyBottomView: EditBeautyBottomView
    lateinit var editReshapeBottomView: EditReshapeBottomView
    lateinit var reshapeTogglePartial: PartialOptionToggleView
    lateinit var edit3DBeautyBottomView: Edit3DBeautyBottomView
    lateinit var editMakeUpBottomView: EPMakeUpBottomView
    lateinit var editVideoBeautyTouchBottomView: EditVideoBeautyTouchBottomView
    lateinit var editBodyBeautyBottomView : EditBodyBeautyBottomView

    /**
     * A getter with no backing field, so every access asks the studio for the view model again;
     * nothing is cached in this class.
     */
    private val videoEditScopeViewModel: VideoEditScopeViewModel
        get() = getViewModelFromStudio(VideoEditScopeViewModel::class.java)

    private val bodyBeautyViewModel: EditBodyBeautyListViewModel
        get() = getViewModelFromStudio(EditBodyBeautyListViewModel::class.java)

    private var renderHeight = 0

    private var videoEditRetouchHandler: VideoRetouchPresenter? = null
    private var videoEditRetouchAction : VideoEditRetouchController? = null

    private var videoChangeHandler: VideoChangeHandler? = null

    private var controllerBarHandler : VideoControllerBarHandler? = null

    private var editModeType: EditModeType = EditModeType.DEFAULT
    /**
     * Holds the click bindings for the reshape and body beauty tooltip views set up in initViews.
     */
    private val bodyBeautyHelper = ViewClickBinder()
    /**
     * Set true in onPrepareEdit and false in onReleaseEdit, so it follows whether this edit
     * session is active.
     */
    private var isBodyBeautyTooltipShown = false
    private var reshapeTooltipController : ReshapeTooltipController? = null

    private var bodyBeautyController : BodyBeautyRenderer? = null
    private var bodyBeautyTimer: TooltipTimer? = null

    /**
     * Fills up as edit modes are observed and is read only by sendSaveNClick. Entries are only
     * ever set to true here, so it records every mode entered during the session.
     */
    private val featureNClickMap = mutableMapOf<EditModeType, EPNClickEvent>()

    private fun initViews() {
        // An empty listener makes the root clickable, so taps on empty areas are consumed instead
        // of reaching the views behind this layout.
        root.setOnClickListener { }
        addView(root)
        targetImage = root.findViewById(R.id.fake_image)

        editBeautyBottomView = root.findViewById(R.id.bottom_beauty_view)
        editReshapeBottomView = root.findViewById(R.id.bottom_face_shape_view)
        reshapeTogglePartial = root.findViewById(R.id.reshape_toggle_partial)
        edit3DBeautyBottomView = root.findViewById(R.id.bottom_3d_beauty_view)
        editMakeUpBottomView = root.findViewById(R.id.bottom_makeup_view)
        editVideoBeautyTouchBottomView = root.findViewById(R.id.bottom_video_retouch_view)
        editBodyBeautyBottomView = root.findViewById(R.id.bottom_body_beauty_view)

        animatedView = root.findViewById(R.id.tooltip_name_view)
        filterTitleView = root.findViewById(R.id.tooltip_name_text_view)
        filterSubtitleView = root.findViewById(R.id.tooltip_name_text_explain_view)
        cardView = root.findViewById(R.id.tooltip_makeup_color)
        val dig = root.findViewById<ProgressDig>(R.id.edit_progress)

        // The dig is reset before it is published to the shared progressDig field, so a new
        // session does not start from stale progress.
        dig.reset()
        progressDig = dig

        titleTextView = root.findViewById(R.id.category_tooltip)

        makeupTooltipBanner = root.findViewById(R.id.makeup_tooltip_banner)
        frameLayout = root.findViewById(R.id.edit_render_layout)

        // Event camera sessions show the studio wording on the save tooltip; every other session
        // shows the plain edit wording.
        if (model.isEventCameraScheme) {
            root.findViewById<TextView>(R.id.edit_save_tooltip_text).setText(R.string.studio_edit_saved)
        } else {
            root.findViewById<TextView>(R.id.edit_save_tooltip_text).setText(R.string.edit_saved)
        }
        setupSeekBarListener()

        findTooltipView()

        // skip(1) drops the first emission, so only later VIP status changes reach
        // updateRenderRecording.
        compositeDisposable.add(
            vipContentViewModel.observeVipStatus()
                .skip(1)
                .subscribe { updateRenderRecording(it) }
        )

        // A tap on the reshape tooltip is forwarded only while the reshape panel is visible;
        // otherwise it is ignored.
        bodyBeautyHelper.bind(root.findViewById<View>(R.id.reshape_tooltip)) {
            if (editReshapeBottomView.visibility == View.VISIBLE) {
                reshapeTooltipController?.onClick()
            }
        }

        bodyBeautyHelper.bind(root.findViewById<View>(R.id.body_beauty_tooltip)) {
            bodyBeautyTimer?.onClick()
        }

        // Save starts disabled and is turned on only through updateSaveButtonState when the edited
        // state stream emits.
        topEditView.setSaveBtnEnable(false)

        // distinctUntilChanged means the save button is recomputed only when the edited flag
        // actually changes, not on repeated equal values.
        videoEditScopeViewModel.observeEditedState().distinctUntilChanged().publishSafe().subscribe {
            updateSaveButtonState()
        }.addTo(compositeDisposable)

        videoEditScopeViewModel.observeCaptureResult().publishSafe().subscribe {
            // The !! throws if the capture stream ever emits null.
            showCapturedImage(it!!)
        }.addTo(compositeDisposable)

        // Each listed mode marks its own entry true, for example entering MAKEUP then LUT leaves
        // both set. Modes not listed fall to the empty branch and are not recorded.
        videoEditScopeViewModel.observeEditMode().subscribe {
            when(it) {
                EditModeType.BEAUTY -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.SHAPE -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.ADJUSTMENT -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.D3_BEAUTY -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.RETOUCH -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.MAKEUP -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.BODY_BEAUTY -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.LUT -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                else -> {}
            }
        }.addTo(compositeDisposable)
    }

    private fun sendSaveNClick() {
        val paths = buildNClickParams(
            Pair("GSP", GNBViewModel.startPathName),
            Pair("MT", "video")
        )
        // Map keys are converted from EditModeType to each mode's itemCode before the distortion
        // string is built.
        val feature = EPNClickViewModel.buildDistortionString(
            featureNClickMap.map { (key, value) -> Pair(key.itemCode, value) }.toMap()
        )
        // A feed camera host reports under studioconfirm with its own value; any other host
        // reports under edit with an empty extra field.
        val nClickData = if (activity is FeedCameraActivity) {
            Pair("studioconfirm", (activity as FeedCameraActivity).getNClickValue())
        } else {
            Pair("edit", "")
        }
        AnalyticsLogger.sendClick(
            nClickData.first,
            "bottom",
            "save",
            listOf(paths, feature, nClickData.second).buildToNClickDataStr()
        )
        // A second, VIP-specific save event is sent in addition to the click above, using the
        // reshape and 3D beauty view models.
        SaveNClicksSender.send(
            SaveNClicksSender.VipFeatureMode.EDIT,
            SaveNClicksSender.VipFeatureAction.EDIT_SAVE,
            vipContentViewModel,
            galleryController.getReshapeViewModel(),
            galleryController.get3DBeautyViewModel(),
            VipTooltipLayer.EditMediaType.VIDEO
        )
    }

    /**
     * Beauty.NONE hides the whole seek bar group and returns before any offset or value is set.
     */
    private fun updatePowerSeekBarForBeauty(beautyItem: Beauty, partialOption: PartialOption) {
        if (beautyItem == Beauty.NONE) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        // The group is shown only when the reshape panel does not ask to hide the seek bar;
        // otherwise its visibility is left as it was.
        if (!editReshapeBottomView.isPowerSeekBarHidden()) {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        }
        // Full-duplex items get a centered offset, so the bar runs both ways from the middle;
        // other items start from the default edge.
        if (beautyItem.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        if (!editReshapeBottomView.isPowerSeekBarHidden()) {
            showPowerSeekBar(true)
        }

        val power = galleryController.getReshapeViewModel().getPower(beautyItem, partialOption)
        // Stored power is a fraction scaled to the bar's 0 to 100 range: for example 0.35 becomes
        // 35 after rounding.
        sodaPowerSeekBar.setEffectiveProgress(MathUtils.round(power * 100F))
        sodaPowerSeekBar.setDefaultValue(beautyItem.defaultValue)
        // A render is requested so the preview shows the newly selected item without waiting for
        // the next change.
        editRenderLayout?.requestRender()
    }


    private fun setupBottomViewModels() {
        val makeupViewModel = galleryController.getMakeUpViewModel()
        // Any makeup parameter change triggers a re-render of the edit preview.
        makeupViewModel.setRequestListener(object : MakeupViewModel.OnRequestRenderListener {
            override fun onChangedMakeupParam() {
                editRenderLayout?.requestRender()
            }
        })
        editMakeUpBottomView.setMakeUpViewModel(makeupViewModel, true)
        editBeautyBottomView.setBeautyViewModel(galleryController.getBeautyViewModel(), true)
        editReshapeBottomView.setBeautyViewModel(galleryController.getReshapeViewModel(), galleryController.getReshapeOptionViewModel())
        edit3DBeautyBottomView.setBeautyViewModel(galleryController.get3DBeautyViewModel())
        editBodyBeautyBottomView.setViewModel(bodyBeautyViewModel)
    }

    /**
     * The offset is reset to default first, so it is centered only when the selected item is full
     * duplex.
     */
    private fun resetSeekBarForBeauty() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        // With no selected item the bar's visibility is left unchanged.
        if (editBeautyBottomView.hasSelectedItem()) {
            val beauty = galleryController.get3DBeautyViewModel().selectedItem
            sodaPowerSeekBar.visibility = View.VISIBLE
            if (beauty.fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
        }
    }

    private fun updateSeekBarForSwitch() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editBeautyBottomView.hasSelectedItem()) {
            val beauty = galleryController.getBeautyViewModel().selectedItem
            // Switch items are on or off and have no strength, so the bar is removed with GONE
            // rather than only hidden.
            if (galleryController.getBeautyViewModel().isSwitchItem(beauty)) {
                sodaPowerSeekBar.visibility = View.GONE
            } else {
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                }
            }
            showPowerSeekBar(false)
        }
    }

    /**
     * The offset is chosen the same way as for face items, but value and default come from the
     * body beauty view model.
     */
    private fun updateBodyBeautySeekBar(type: BodyBeautyType) {
        if (type.isFullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        val power = bodyBeautyViewModel.getValue(type)
        val defaultValue = bodyBeautyViewModel.getDefaultValue(type)
        // Scaled like the face items: a body value of 0.5 shows as 50.
        sodaPowerSeekBar.setEffectiveProgress(MathUtils.round(power * 100F))
        sodaPowerSeekBar.setDefaultValue(defaultValue)
    }

    override fun onPrepareEdit() {
        isBodyBeautyTooltipShown = true
        // Playback resumes if the video is playing now or was playing before the edit began;
        // wasPlaying is also passed to resume. Otherwise the still frame is refreshed.
        if (videoRenderLayout?.isPlaying() == true || videoEditScopeViewModel.wasPlaying()) {
            videoEditScopeViewModel.resumePlayback()
            videoRenderLayout?.resume(videoEditScopeViewModel.wasPlaying())
        } else {
            editRenderLayout!!.refresh()
        }

        // The saving flag is cleared on both branches; the !! throws if editRenderLayout is null.
        editRenderLayout!!.setSaving(false)
    }

    override fun onReleaseEdit() {
        isBodyBeautyTooltipShown = false
        // Playback is paused before the original-view refresh runs.
        videoRenderLayout?.pause()
        refreshAfterOriginal()
    }

    fun showExitDialog(resId: Int, onExit: DialogInterface.OnClickListener, onCancel: DialogInterface.OnClickListener) {
        // The host activity is cast to Activity for the dialog builder; the two listeners are
        // bound to the exit and cancel buttons.
        CustomAlertDialog.Builder(activity as Activity)
            .setContentRes(resId)
            .setPositiveButton(R.string.common_exit, onExit)
            .setNegativeButton(R.string.common_cancel, onCancel)
            .setCancelable(true)
            .show()
    }
}
