/*
 * Hosts a bottom panel with a seek bar, cancel and confirm buttons and a title, and passes their
 * events to OnBtnClickListener. setGanSkinViewModel must come before bindRenderView, reload or
 * setVisibility(VISIBLE), because those use the view model with !!. bindRenderView subscribes to
 * the view model's status, face status and visibility streams. While the panel is visible, each
 * new combination of these streams enables or dims the panel and may call OnModeListener. Seek bar
 * moves update currentPosition, and each call to setVisibility(VISIBLE) copies it into
 * undoPosition.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.fendezo.soda.android.R

import java.util.Objects

import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers

class GanSkinBottomView : FrameLayout {
    private lateinit var root: View
    private lateinit var seekBar: SodaPowerSeekBar
    private lateinit var cancel: ImageView
    private lateinit var confirm: ImageView
    private lateinit var titleText: TextView
    private var ganSkinViewModel: GanSkinViewModel? = null
    /**
     * Makes repeated bindRenderView calls add only one subscription; reload clears it so that the
     * next bind subscribes again.
     */
    private var subscribed = false
    private var enabled = false

    /**
     * Holds the seek bar's latest effectiveProgress; it is 50 right after inflation.
     */
    var currentPosition = 0

    /**
     * Set to currentPosition every time setVisibility(VISIBLE) is called.
     */
    var undoPosition = 0

    var onModeListener: OnModeListener? = null
    var onBtnClickListener: OnBtnClickListener? = null
        set(onBtnClickListener) {
            // The setter also passes the listener to the current view model, so the model gets it
            // whether this is set before or after setGanSkinViewModel.
            ganSkinViewModel?.bottomViewListener = onBtnClickListener
            field = onBtnClickListener
        }


    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()
    }

    private fun observeViewModel(disposable: DisposableContainer) {
        if (subscribed) return
        subscribed = true

        // combineLatest emits nothing until all three streams have emitted once, and then emits on
        // any later change. distinctUntilChanged on each stream drops repeated values.
        disposable.add(
            Observable.combineLatest(
                ganSkinViewModel!!.status.distinctUntilChanged(),
                ganSkinViewModel!!.faceStatus.distinctUntilChanged(),
                ganSkinViewModel!!.visible.distinctUntilChanged()
            ) { status, faceStatus, viewVisible -> Triple(status, faceStatus, viewVisible) }
                .observeOn(Schedulers.mainThread())
                // Only stringifies the values; has no further effect
                .doOnNext { (status, faceStatus, _) ->
                    Objects.toString(status)
                    Objects.toString(faceStatus)
                }
                .filter { it.third }
                .subscribe { p ->
                    val status = p.first
                    val faceStatus = p.second
                    // Face status is checked first, so NO_FACE re-enables the panel even if the
                    // status would show a loading popup.
                    if (faceStatus == GanSkinViewModel.FaceStatus.NO_FACE) {
                        setEnable(true)
                        onModeListener?.onNoFaceDetected()
                    } else if (status.showLoadingPopup) {
                        setEnable(false)
                    } else {
                        setEnable(true)
                        // An ERROR status still enables the panel, then asks the mode listener to
                        // show the network error as a popup.
                        if (status == GanSkinViewModel.Status.ERROR) {
                            onModeListener?.showMessage(R.string.alert_network_error, true)
                        }
                    }
                })
    }

    /**
     * When false, sets the panel to half alpha and disables both buttons and the seek bar. When
     * true, restores full alpha and enables them. The listener is notified on every call, even if
     * the state has not changed.
     */
    private fun setEnable(enabled: Boolean) {
        if (enabled) {
            root.alpha = 1f
            cancel.isEnabled = true
            confirm.isEnabled = true
            onBtnClickListener?.onEnableChanged(true)
        } else {
            root.alpha = 0.5f
            cancel.isEnabled = false
            confirm.isEnabled = false
            onBtnClickListener?.onEnableChanged(false)
        }
        seekBar.isEnabled = enabled
        this.enabled = enabled
    }

    private fun setViewModel(viewModel: GanSkinViewModel?) {
        // The current listener is copied into the new model so that it does not start without one.
        viewModel?.bottomViewListener = onBtnClickListener
        this.ganSkinViewModel = viewModel
    }

    private fun bindClickListeners() {
        cancel.setOnClickListener {
            onBtnClickListener?.onCancel()
        }
        confirm.setOnClickListener {
            onBtnClickListener?.onConfirm()
        }
    }

    private fun applyStyle() {
        setBackgroundColor(
            ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.white
            )
        )
        seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
    }

    private fun inflateLayout() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates with attachToRoot set to false and then calls addView, so root becomes a child
        // of this layout.
        root = inflater.inflate(R.layout.gan_skin_view_layout, this, false)
        addView(root)

        // Must run before applyStyle, because applyStyle uses the seekBar field that setSeekBar
        // assigns at its end.
        setSeekBar(root.findViewById(R.id.seek_bark)!!)

        cancel = root.findViewById(R.id.cancel)!!
        confirm = root.findViewById(R.id.confirm)!!

        titleText = root.findViewById(R.id.bottom_title_text)!!
        titleText.setText(EditModeType.GAN_SKIN.txtId)

        bindClickListeners()
        applyStyle()
    }

    private fun setSeekBar(seekBar: SodaPowerSeekBar) {
        seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        // Uses the same scale as reload: a strength of 0.5 maps to a progress of 50.
        seekBar.setDefaultValue(0.5f)
        seekBar.effectiveProgress = 50
        currentPosition = seekBar.effectiveProgress

        seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // Stores the bar's effectiveProgress instead of the raw progress argument.
                currentPosition = seekBar.effectiveProgress
                onBtnClickListener?.onPositionChanged(currentPosition)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                onBtnClickListener?.onSeekFinished()
            }

        })
        this.seekBar = seekBar
    }

    /* Reset Seekbar Position */
    fun reload() {
        // Resets the model, then sets the bar to the strength times 100, truncated. For example,
        // 0.37f gives 37, and a null strength falls back to 0.5, which gives 50.
        ganSkinViewModel!!.reset()
        seekBar.effectiveProgress = ((ganSkinViewModel?.strengthSubject?.value ?: 0.5f) * 100).toInt()

        // The existing subscription is not disposed here; clearing the flag only allows the next
        // bindRenderView to add a new one.
        subscribed = false
    }

    fun redrawSeekBar() {
        seekBar.refresh()
        seekBar.invalidate()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts only when this view's own visibility changes, not when an ancestor's does.
        if (this === changedView) {
            ganSkinViewModel?.setVisible(visibility == VISIBLE)
        }
    }

    fun setGanSkinViewModel(ganSkinViewModel: GanSkinViewModel?) {
        setViewModel(ganSkinViewModel)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            // Records the position at the moment the panel is shown, before the user moves the
            // bar.
            undoPosition = currentPosition
            onModeListener?.onVisibleChanged(true)
            redrawSeekBar()
            // Asks the model to emit its status again so that the subscription can update the
            // enabled state when the panel is shown.
            ganSkinViewModel!!.reemitStatus()
        }
    }

    fun bindRenderView(renderView: EditRenderView, compositeDisposable: DisposableContainer) {
        // The render view is given to the model before the subscription is created.
        ganSkinViewModel!!.setRenderView(renderView)
        observeViewModel(compositeDisposable)
    }

    fun refreshIfVisible() {
        if (visibility == VISIBLE) {
            // Does nothing while the panel is hidden.
            ganSkinViewModel?.refresh()
        }
    }

    interface OnBtnClickListener {
        fun onConfirm()
        fun onCancel()
        fun onDismiss()
        fun onPositionChanged(position: Int)
        fun onSeekFinished()
        fun onEnableChanged(enabled: Boolean)
    }

    interface OnModeListener {
        fun onVisibleChanged(visible: Boolean)
        fun showMessage(resId: Int, showPopup: Boolean)
        fun onNoFaceDetected()
    }

    /**
     * The view model is activity-scoped and outlives this view, so it lets go of the view's
     * click listener. The status subscription lives in the caller's composite.
     */
    fun release() {
        // Only the listener reference is cleared; the subscription is disposed when the caller's
        // composite is disposed.
        ganSkinViewModel?.bottomViewListener = null
    }
}
