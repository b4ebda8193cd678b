/*
 * Builds a compound shutter control from an inflated layout that holds a TakeButtonView and a
 * timer-close icon. It turns touches into either a take click, carrying a long-press flag, or a
 * stream of forwarded drag events. A GestureDetector sets longPressed, and onTouchEvent tracks
 * horizontal movement past the touch slop. Once a drag starts, events go to the touch listener
 * instead of the click listener. takeMode, setCameraMode and setFullMode drive how the inner views
 * look. They need the constructors to have inflated the layout first, because those views are
 * lateinit.
 */
package com.linecorp.sodacam.android.camera.widget

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.fendezo.soda.android.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SodaShutter : FrameLayout {
    private lateinit var container: View
    private lateinit var timerCloseIcon: ImageView
    private lateinit var takeButton: TakeButtonView
    /**
     * Cleared on every down event and set by the detector's long press. While true, it stops a
     * drag from starting, and it is passed along with each take click.
     */
    private var longPressed = false
    /**
     * A copy of the last down event, replayed to the touch listener as the first event of a drag.
     */
    private var downEvent: MotionEvent? = null
    private var dragging = false

    private var cameraMode = CameraMode.PHOTO

    fun setCameraMode(cameraMode: CameraMode) {
        // The same mode is ignored, so the button is not told again.
        if (this.cameraMode != cameraMode) {
            this.cameraMode = cameraMode
            takeButton.setMode(cameraMode)
        }
    }

    private var downX = 0f

    /**
     * Movement up to this many pixels still counts as a tap, not a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    enum class TakeMode {
        NORMAL, CANCELABLE, RECORD
    }

    var takeMode = TakeMode.NORMAL
        set(value) {
            // The view changes are applied before the backing field is stored. CANCELABLE changes
            // only the status and the close icon, leaving the button's scale and visibility as
            // they were.
            when (value) {
                TakeMode.NORMAL -> {
                    takeButton.visibility = View.VISIBLE
                    takeButton.setStatus(TakeButtonView.Status.NORMAL)
                    takeButton.animateScale(1f, 300)
                    timerCloseIcon.visibility = View.GONE
                }
                TakeMode.CANCELABLE -> {
                    takeButton.setStatus(TakeButtonView.Status.CANCELABLE)
                    timerCloseIcon.visibility = View.VISIBLE
                }
                TakeMode.RECORD -> {
                    takeButton.setStatus(TakeButtonView.Status.RECORDING)
                    takeButton.animateScale(1.2f, 300)
                    takeButton.visibility = View.VISIBLE
                    timerCloseIcon.visibility = View.GONE
                }
            }
            field = value
        }
    interface TakeClickListener {
        fun onTakeClick(longPress: Boolean)
    }

    private var takeClickListener: TakeClickListener? = null

    fun setTakeClickListener(takeClickListener: TakeClickListener?) {
        this.takeClickListener = takeClickListener
    }

    interface TakeTouchListener {
        fun onTouchEvent(event: MotionEvent?)
    }

    private var takeTouchListener: TakeTouchListener? = null

    fun setTakeTouchListener(takeTouchListener: TakeTouchListener?) {
        this.takeTouchListener = takeTouchListener
    }

    /**
     * A null context fails here on the non-null assertion.
     */
    constructor(context: Context?) : super(context!!) {
        inflateContainer()
        setupGestureDetector()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        inflateContainer()
        setupGestureDetector()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        inflateContainer()
        setupGestureDetector()
    }

    private fun bindViews() {
        takeButton = container.findViewById<TakeButtonView>(R.id.circle)!!
        timerCloseIcon = container.findViewById<ImageView>(R.id.timer_close)!!
    }

    private var gestureDetector: GestureDetector? = null

    private fun setupGestureDetector() {
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    // Returning false from onDown does not stop the detector from tracking the
                    // gesture, because the view calls onTouchEvent on it directly.
                    longPressed = false
                    return false
                }

                override fun onShowPress(e: MotionEvent) {}
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // The take click is sent once, from onTouchEvent's UP branch.
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ) = false

                override fun onLongPress(e: MotionEvent) {
                    // A long press that arrives after a drag has begun is ignored, so the drag
                    // keeps going.
                    if (isDragging()) return
                    longPressed = true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ) = false
            })
    }

    private fun inflateContainer() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        container = inflater.inflate(
            R.layout.widget_animated_shutter_btn,
            this,
            false
        )
        this.addView(container)
        bindViews()
    }

    private fun updateColorFilter(is916: Boolean, isHighQualityMode: Boolean, colorLightMode: Boolean) {
        timerCloseIcon.setColorFilter(
            if (if (colorLightMode) {
                    isHighQualityMode
                } else {
                    is916 || isHighQualityMode
                }) {
                Color.WHITE
            } else {
                Color.TRANSPARENT
            }
        )
    }

    fun setEnabledWithOpacity(enable: Boolean, opacity: Float? = null) {
        this.isEnabled = enable
        opacity?.let {
            // The opacity is clamped to 0..1, so 1.5 becomes 1. A null opacity leaves the alpha
            // untouched.
            this.alpha = max(0f, min(1f, it))
        }
    }

    fun setTimerStart(
        timerBeginTime: Long
    ) {
        takeButton.setTimer(timerBeginTime)
    }

    fun resetTimer() {
        // Restarts the button timer from the current elapsedRealtime.
        takeButton.setTimer(SystemClock.elapsedRealtime())
    }

    fun setLongPressed(longPressed: Boolean) {
        this.longPressed = longPressed
    }

    fun isLongPressed() = longPressed

    fun isDragging() = dragging

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so longPressed is already updated when the branches
        // below read it.
        gestureDetector?.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            dragging = false
            downX = event.x
            // The system recycles the incoming event, so a copy is kept for replay.
            downEvent = MotionEvent.obtain(event)
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Only horizontal movement counts, in either direction. Example: a down at x=100 and a
            // move at x=70 give diffX=30, which starts a drag if the slop is smaller than 30 and
            // there was no long press.
            val diffX = downX - event.x
            if (dragging) {
                takeTouchListener?.let {
                    val moveEvent = MotionEvent.obtain(event)
                    it.onTouchEvent(moveEvent)
                }
            } else if (abs(diffX) > touchSlop && !longPressed) {
                takeTouchListener?.let {
                    // A drag starts only when a touch listener is set. Otherwise the gesture stays
                    // a tap.
                    dragging = true
                    it.onTouchEvent(downEvent)
                }
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            // The flag is cleared before the listener is notified. A finished drag ends without a
            // take click, and a tap reports its long-press state.
            val lastDragging = dragging
            dragging = false
            if (lastDragging) {
                takeTouchListener?.let {
                    val upEvent = MotionEvent.obtain(event)
                    it.onTouchEvent(upEvent)
                }
            } else {
                takeClickListener?.onTakeClick(longPressed)
            }
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            // A cancel is forwarded only when a drag is in progress, and it never produces a take
            // click.
            if (dragging) {
                takeTouchListener?.let {
                    val cancelEvent = MotionEvent.obtain(event)
                    it.onTouchEvent(cancelEvent)

                }
                dragging = false
            }
        }

        return super.onTouchEvent(event)
    }


    companion object

    fun setFullMode(
        is916: Boolean,
        isHighQuality: Boolean,
        isEventCamera: Boolean,
        colorLightMode: Boolean
    ) {
        // The button's appearance and the close icon's tint are updated from the same flags, so
        // they stay in step.
        takeButton.applyFullMode(is916, isHighQuality, isEventCamera, colorLightMode)
        updateColorFilter(is916, isHighQuality, colorLightMode)
    }

    fun isRecording() = takeMode == TakeMode.RECORD

    /**
     * The high-resolution VIP lock flag the bottom layout gives the shutter.
     */
    private var vipLocked = false

    fun setVipLocked(locked: Boolean) {
        vipLocked = locked
    }

    /**
     * Plays the button's recording look, as the RECORD take mode sets it.
     */
    fun startRecordingAnimation() {
        takeMode = TakeMode.RECORD
    }
}
