/*
 * Runs the smart beauty face analysis screen. It watches an integer analysis state from
 * FaceAnalyzeViewModel and, when analysis ends, reveals a horizontal face shape list, a confirm
 * button, a strength seek bar and a compare button. Shape picks and strength changes go into
 * CameraFaceShapeViewModel's selectedItem and onChangedPower subjects, and tutorial progress is
 * sent through onStartFaceShapeTutorial. The view fields are lateinit: onCreateView binds
 * compareButton and seekBar, onViewCreated binds the rest, and only then does onActivityCreated
 * subscribe to the streams. Those subscriptions sit in compositeDisposable until onDestroy, and
 * the host hears about compare presses through Listener.
 */
package com.linecorp.sodacam.android.beauty.face.analyze

import android.animation.Animator
import android.animation.AnimatorInflater
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListAdapter
import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.beauty.start2DepthAnimation
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R

import unnamed.AnalyticsLogger
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import unnamed.DisplayUtils
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import kotlin.Pair as ElementHandler
import unnamed.SchedulerProvider
import unnamed.ScreenMetrics
import unnamed.SmartBeautyAnalytics
import unnamed.DensityUtils

class FaceAnalyzeFragment : Fragment() {

    companion object {
        const val TAG = "FaceAnalyzeFragment"
    }

    /**
     * Scoped to the activity, so the same instance is shared with anything else in that activity
     * that asks for it; the analysis state and the tutorial state live here.
     */
    val faceAnalyzeViewModel: FaceAnalyzeViewModel by activityViewModels()
    /**
     * Also activity scoped; it holds the selected shape, the per-shape power and the quality mode
     * that the defaults and the recommend title depend on.
     */
    private val faceShapeViewModel: CameraFaceShapeViewModel by activityViewModels()
    /**
     * Built when the fragment is constructed, before any view exists. A click only pushes the
     * shape into selectedItem and logs it; tooltip and seek bar updates come from the other paths
     * that read selectedItem.
     */
    private val faceShapeListAdapter = FaceShapeListAdapter().apply {
        setFaceShapeItemClickListener(object : FaceShapeListAdapter.FaceShapeItemClickListener {
            override fun onItemSelected(faceShape: FaceShape) {
                faceShapeViewModel.selectedItem.onNext(faceShape)
                AnalyticsLogger.logEvent("smartbeauty", "faceShape", "selectFaceShape", "NFS:${faceShape.keyName}")
            }
        })
    }

    /**
     * Stays null until setListener is called, and compare touches are silently dropped until then.
     */
    private var listener: Listener? = null
    private val compositeDisposable = DisposableBag()

    /**
     * The lateinit views below throw if read before onCreateView or onViewCreated has assigned
     * them, so the stream handlers must not run earlier.
     */
    private lateinit var faceShapeRecyclerView: RecyclerView
    private lateinit var faceShapeTooltip: TextView
    private lateinit var recommendTitleView: TextView
    private lateinit var analyzingStateTextView: TextView
    private lateinit var blockView: View
    private lateinit var confirmButton: View
    private lateinit var compareButton: View
    private lateinit var seekBar: SodaPowerSeekBar
    /**
     * Created once per fragment instance with the application context; used only to look up
     * tooltip text for a shape.
     */
    private val beautyResourceHelper = BeautyResourceHelper(SodaApplication.getContext())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The state observer is started before subscribing and stopped again by the 99 branch, so
        // a finished analysis stops producing states.
        faceAnalyzeViewModel.startStateObserver()

        // Only the codes 1, 2 and 99 are handled; any other value leaves the screen as it is. Code
        // 2 changes only the text and does not hide the controls that code 1 hides.
        compositeDisposable.add(faceAnalyzeViewModel.state
                .observeOn(SchedulerProvider.mainThread())
                .subscribe { state ->
                    when (state) {
                        // ask for a frontal face
                        1 -> {
                            seekBar.visibility = View.GONE
                            faceShapeRecyclerView.visibility = View.GONE
                            confirmButton.visibility = View.GONE
                            analyzingStateTextView.visibility = View.VISIBLE
                            analyzingStateTextView.setText(R.string.smart_beauty_tooltip_front)
                        }
                        // face is being recognized
                        2 -> {
                            analyzingStateTextView.visibility = View.VISIBLE
                            analyzingStateTextView.setText(R.string.smart_beauty_tooltip_recognizing)
                        }
                        // analysis finished
                        99 -> {
                            // Stopping first keeps a later state from hiding the controls that
                            // this branch is about to show.
                            faceAnalyzeViewModel.stopStateObserver()
                            analyzingStateTextView.visibility = View.GONE
                            faceAnalyzeViewModel.onStartFaceShapeTutorial.onNext(FaceAnalyzeViewModel.FaceTutorialState.COMPLETE_SMART_BEAUTY)
                            showRecyclerView()
                            showConfirmButton()
                            // When nothing is selected, both blocks are skipped and only the list
                            // and the confirm button appear.
                            val realFaceShapeForAnalytics = faceShapeViewModel.selectedItem.value
                            realFaceShapeForAnalytics?.let(::showSeekBar)
                            val lazyFaceShapeForAnalytics = faceShapeViewModel.selectedItem.value
                            lazyFaceShapeForAnalytics?.let {
                                showTextTooltip(it)
                                // Pushes the shape's default strength, not a saved one. The first
                                // flag is true only in ORIGINAL mode, and the second is true in
                                // HIGH_QUALITY or AI skin mode. The shape is then re-emitted so
                                // that selectedItem subscribers see it after the power.
                                faceShapeViewModel.onChangedPower.onNext(ElementHandler(it, it.getDefaultValue(faceShapeViewModel.qualityMode == QualityMode.ORIGINAL, faceShapeViewModel.qualityMode == QualityMode.HIGH_QUALITY || faceShapeViewModel.isAiSkinMode)))
                                faceShapeViewModel.selectedItem.onNext(it)
                            }
                        }
                    }
                }
        )
        // take(1) keeps only the first value delivered on subscribing. The filter lets it through
        // only if the tutorial is already COMPLETE_SMART_BEAUTY at that moment, so an already
        // analysed selection gets its tooltip, list and seek bar without waiting for state 99.
        compositeDisposable.add(faceShapeViewModel.selectedItem.take(1).distinctUntilChanged()
                .filter { faceAnalyzeViewModel.onStartFaceShapeTutorial.value == FaceAnalyzeViewModel.FaceTutorialState.COMPLETE_SMART_BEAUTY }
                .observeOn(SchedulerProvider.mainThread())
                .subscribe { faceShape ->
                    showTextTooltip(faceShape)
                    faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())
                    showSeekBar(faceShape)
                }
        )
        // Each data init reloads the list and rebuilds the spacing. The loop removes every
        // existing decoration first so they don't stack, because the padding depends on the new
        // item count.
        compositeDisposable.add(faceShapeViewModel.onDataInitialized.observeOn(SchedulerProvider.mainThread()).subscribe {
            faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())
            while (faceShapeRecyclerView.itemDecorationCount > 0) {
                faceShapeRecyclerView.removeItemDecoration(faceShapeRecyclerView.getItemDecorationAt(0))
            }
            // Icons are 19dp on both sides. The side padding is half of what getNormalSidePadding
            // returns for 46dp items and the current item count, truncated to an int.
            val iconSize = DensityUtils.dpToPx(19f)
            faceShapeRecyclerView.addItemDecoration(HorizontalRecyclerViewItemDecoration(
                    iconSize,
                    iconSize,
                    (HorizontalRecyclerViewItemDecoration.Companion.getNormalSidePadding(faceShapeRecyclerView, iconSize,
                            iconSize,
                            DensityUtils.dpToPx(46f),
                            faceShapeListAdapter.itemCount.toFloat()) / 2f)
                            .toInt()))
        }
        )
    }

    /**
     * Picks a fade in or fade out by direction and ignores transit and nextAnim. Only the end of
     * an entering fade moves the tutorial to ON_WAIT_UNTIL_CAMERA_READY.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        val animatorId = if (enter) R.animator.fade_in else R.animator.fade_out
        val animator = AnimatorInflater.loadAnimator(activity, animatorId)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                if (enter) {
                    faceAnalyzeViewModel.onStartFaceShapeTutorial.onNext(FaceAnalyzeViewModel.FaceTutorialState.ON_WAIT_UNTIL_CAMERA_READY)
                }
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        return animator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View
        // Long screens use their layout as is. Short screens get margins and a bottom space
        // computed from the screen size in pixels.
        if (UITypeDetector(requireContext()).detectUIType() == UIType.TYPE_LONG) {
            view = inflater.inflate(R.layout.fragment_face_analyze_long_type, container, false)
            compareButton = view.findViewById(R.id.compare_icon)!!
            seekBar = view.findViewById(R.id.seek_bar)!!
        } else {
            view = inflater.inflate(R.layout.fragment_face_analyze_short_type, container, false)
            // Integer math. For a 1080 px wide screen at density 3 (120dp is 360 px): (1080 - 360)
            // / 4 * 3 = 540.
            val targetHeight: Int = (ScreenMetrics.screenWidth() - DensityUtils.dpToPx(120f)) / 4 * 3
            compareButton = view.findViewById(R.id.compare_icon)!!
            seekBar = view.findViewById(R.id.seek_bar)!!
            // Continuing the example, a 2340 px high screen gives (2340 - 540) / 2 = 900. The
            // compare button's end margin then becomes 21 + 900 px and the seek bar's start margin
            // 141 + 900 px.
            val margin: Float = (ScreenMetrics.screenHeight() - targetHeight) / 2f
            // When the margin is not positive, the compare button keeps its layout margin and only
            // the seek bar gets a flat 47dp.
            if (margin > 0) {
                (compareButton.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = (DensityUtils.dpToPx(7f) + margin).toInt()
                (seekBar.layoutParams as ViewGroup.MarginLayoutParams).marginStart = (DensityUtils.dpToPx(47f) + margin).toInt()
            } else {
                (seekBar.layoutParams as ViewGroup.MarginLayoutParams).marginStart = DensityUtils.dpToPx(47f)
            }
            //가이드 뷰 하단 사이즈 체크
            val margin1 = DensityUtils.dpToPx(100f)
            // Width scaled by 4/3 (1080 becomes 1440) is taken off the height along with the 60dp
            // padding; bottom_space is resized only when that remainder exceeds 100dp, otherwise
            // the layout's own height stays.
            val targetHeight1 = ScreenMetrics.screenWidth() * 4 / 3
            val padding = DensityUtils.dpToPx(60f)
            val bottomHeight = ScreenMetrics.screenHeight() - targetHeight1 - padding
            // Example at 1080x2340, density 3: 2340 - 1440 - 180 = 720, which exceeds 300, so
            // bottom_space becomes 720 px high.
            if (bottomHeight > margin1) {
                view.findViewById<View>(R.id.bottom_space)!!.layoutParams.height = bottomHeight
            }
        }
        return view
    }

    override fun onDestroy() {
        // Disposes every subscription made in onActivityCreated. clear leaves the bag usable for
        // new additions.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        faceShapeTooltip = view.findViewById(R.id.face_analyze_center_tooltip)!!
        recommendTitleView = view.findViewById(R.id.face_analyze_recommend)!!
        analyzingStateTextView = view.findViewById(R.id.analyzing_state_text_view)!!
        blockView = view.findViewById(R.id.block_view)!!

        // Kept local until it is fully configured, then stored in faceShapeRecyclerView, which the
        // data init handler later redecorates.
        val recyclerView: RecyclerView = view.findViewById(R.id.face_shape_list)!!
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = faceShapeListAdapter
        // Items are set before the decoration is built because the side padding reads the
        // adapter's item count.
        faceShapeListAdapter.setItems(faceShapeViewModel.createFaceShapeList())

        val iconSize = DensityUtils.dpToPx(19f)
        recyclerView.addItemDecoration(HorizontalRecyclerViewItemDecoration(
                iconSize,
                iconSize,
                (HorizontalRecyclerViewItemDecoration.getNormalSidePadding(recyclerView, iconSize,
                        iconSize,
                        DensityUtils.dpToPx(46f),
                        faceShapeListAdapter.itemCount.toFloat()) / 2f)
                        .toInt()))
        faceShapeRecyclerView = recyclerView

        // Cancel turns off the smart beauty face shape, saves the default shape for NATURAL and
        // HIGH_QUALITY, resets and saves. It then sends the same ON_BLOCK_BEFORE_FINISH as
        // confirm.
        view.findViewById<View>(R.id.top_title_beauty_cancel_btn)!!.setOnClickListener {
            faceShapeViewModel.setSmartBeautyFaceShape(false)
            faceShapeViewModel.saveDefaultFaceShape(QualityMode.NATURAL)
            faceShapeViewModel.saveDefaultFaceShape(QualityMode.HIGH_QUALITY)
            faceShapeViewModel.resetAndSave()
            faceAnalyzeViewModel.onStartFaceShapeTutorial.onNext(FaceAnalyzeViewModel.FaceTutorialState.ON_BLOCK_BEFORE_FINISH)
        }

        confirmButton = view.findViewById(R.id.top_title_beauty_confirm_btn)!!
        confirmButton.visibility = View.GONE
        // Logs the shape id and power under both true and false flags. Strength is the percent
        // progress over 100, so 70 becomes 0.7. The finish signal is sent even when no shape is
        // selected.
        confirmButton.setOnClickListener {
            val faceShape = faceShapeViewModel.selectedItem.value
            faceShape?.let {
                SmartBeautyAnalytics.logShapeId(true, it.id)
                SmartBeautyAnalytics.logShapeId(false, it.id)
                val strength = seekBar.effectiveProgress / 100.0f
                SmartBeautyAnalytics.logShapePower(true, it, strength)
                SmartBeautyAnalytics.logShapePower(false, it, strength)
                val keyName = it.keyName
                AnalyticsLogger.logEvent("smartbeauty", "faceShape", "Done", "SFS:${keyName},INT:${seekBar.effectiveProgress},RFS:${faceShapeViewModel.getDefaultItem(faceShapeViewModel.qualityMode, faceShapeViewModel.isAiSkinMode).keyName}")
            }
            faceAnalyzeViewModel.onStartFaceShapeTutorial.onNext(FaceAnalyzeViewModel.FaceTutorialState.ON_BLOCK_BEFORE_FINISH)
        }

        seekBar.visibility = View.GONE
        seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, i: Int, fromUser: Boolean) {
                // Needs a selected shape: the !! throws if selectedItem holds none. The progress
                // maps to power by dividing by 100, so 55 becomes 0.55.
                faceShapeViewModel.onChangedPower.onNext(ElementHandler(faceShapeViewModel.selectedItem.value!!, i / 100.0f))
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {}
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                // Unlike onProgressChanged, this returns quietly when nothing is selected. It then
                // resends the final power and logs it.
                val faceShape = faceShapeViewModel.selectedItem.value ?: return
                faceShapeViewModel.onChangedPower.onNext(ElementHandler(faceShape, seekBar.effectiveProgress / 100.0f))
                AnalyticsLogger.logEvent("smartbeauty", "faceShape", "slideIntensity", "NFS_I:${faceShape.keyName}=${seekBar.effectiveProgress}")
            }
        })

        compareButton.visibility = View.GONE
        // Down reports pressed, up reports released and performs a click. Returning true consumes
        // every event, so no other touch handling reaches the button.
        compareButton.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> listener?.onCompareButtonTouched(true)
                MotionEvent.ACTION_UP -> {
                    listener?.onCompareButtonTouched(false)
                    v.performClick()
                }
            }
            true
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Clears any running animation on the block view before fading it in. The end of the fade
     * advances the tutorial to ON_WAIT_UNTIL_CAMERA_RESTORED.
     */
    fun showBlockView() {
        blockView.clearAnimation()
        blockView.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.fade_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                faceAnalyzeViewModel.onStartFaceShapeTutorial.onNext(FaceAnalyzeViewModel.FaceTutorialState.ON_WAIT_UNTIL_CAMERA_RESTORED)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        blockView.startAnimation(animation)
    }

    /**
     * The view stays visible during the fade out and is set to GONE only when the fade ends.
     */
    fun hideBlockView() {
        val animation = AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.fade_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                blockView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        blockView.startAnimation(animation)
    }

    /**
     * Animates only when the button goes from GONE to VISIBLE, so repeated calls don't replay the
     * animation.
     */
    private fun showConfirmButton() {
        if (confirmButton.visibility == View.GONE) {
            confirmButton.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(context, R.anim.face_shape_icon_animation)
            confirmButton.startAnimation(animation)
        }
    }

    private fun showRecyclerView() {
        start2DepthAnimation(faceShapeRecyclerView, 0)
    }

    private fun showSeekBar(faceShape: FaceShape) {
        // A shape with id 0 gets neither a seek bar nor a compare button. Any other shape shows
        // both, with progress set to its stored power times 100, truncated, so 0.357 becomes 35.
        if (faceShape.id == 0L) {
            seekBar.visibility = View.GONE
            compareButton.visibility = View.GONE
        } else {
            compareButton.visibility = View.VISIBLE
            seekBar.visibility = View.VISIBLE
            seekBar.setDefaultValue(faceShape.defaultValue)
            seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.WHITE)
            seekBar.effectiveProgress = (faceShapeViewModel.getPower(faceShape) * 100).toInt()
        }
    }

    private fun showTextTooltip(faceShape: FaceShape) {
        // When no text exists for the shape, the previous tooltip stays. The recommend title shows
        // only while the current mode's face is the default one.
        val tooltip = beautyResourceHelper.getFaceShapeText(faceShape)
        if (tooltip != null) {
            faceShapeTooltip.text = tooltip
        }
        recommendTitleView.visibility = if (faceShapeViewModel.isDefaultFace(faceShapeViewModel.qualityMode, faceShapeViewModel.isAiSkinMode)) View.VISIBLE else View.GONE
    }

    /**
     * Implemented by the host, which gets true on press and false on release of the compare
     * button.
     */
    interface Listener {
        fun onCompareButtonTouched(pressed: Boolean)
    }
}
