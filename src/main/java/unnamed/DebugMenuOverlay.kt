/*
 * Builds a draggable debug panel inside a PopupWindow. The panel has a button that opens
 * SettingDebugActivity, a switch that sets a stored fake-subscription flag, and a circle view
 * whose color shows the memory level. Every touch on the panel root goes to one GestureDetector:
 * scrolling moves the popup, and a long press toggles the circle's selected state, which locks or
 * unlocks both controls. The popup position is kept between gestures in dragOffsetX and
 * dragOffsetY, which only grow when a finger lifts. The panel starts locked.
 */
package unnamed

import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.setting.SettingDebugActivity
import com.linecorp.sodacam.android.sodacam.databinding.LayoutDebugTopBinding

class DebugMenuOverlay(
    private val rootView: ViewGroup,
) {
    private val binding = LayoutDebugTopBinding.inflate(LayoutInflater.from(rootView.context), rootView, false)
    private val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    /**
     * Total popup displacement from all finished drags. While a drag is in progress, its distance
     * is added on top of this, and on ACTION_UP it is folded in here.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f

    init {
        updateCircleColor()

        with(binding) {
            debugMenuStartButton.setOnClickListener {
                rootView.context.startActivity(
                    Intent(rootView.context, SettingDebugActivity::class.java).apply {
                        // Required when rootView.context is not an Activity, because starting an
                        // activity from another kind of context without a new task throws.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            }

            debugFakeSubscriptionButton.isChecked = PreferenceStore.getFlag()

            debugFakeSubscriptionButton.setOnCheckedChangeListener { _, isChecked ->
                PreferenceStore.setFlag(isChecked)
                // Stores the flag first, then emits the current isSubscribed() result so
                // subscribers of purchaseResultSubject react to the switch.
                SubscriptionManager.purchaseResultSubject.onNext(SubscriptionManager.isSubscribed())
            }

            // Per-gesture state shared by the listener callbacks: the raw screen point of the
            // press, and how far the finger has moved from it.
            var downX = 0f
            var downY = 0f
            var offsetX = 0f
            var offsetY = 0f

            val gestureDetector = GestureDetector(
                rootView.context,
                object : GestureDetector.OnGestureListener {
                    override fun onShowPress(e: MotionEvent) {}

                    override fun onSingleTapUp(e: MotionEvent): Boolean = false

                    override fun onDown(e: MotionEvent): Boolean {
                        downX = e.rawX
                        downY = e.rawY
                        // Reset so that a tap without a scroll adds nothing to the drag offsets
                        // when the finger lifts.
                        offsetX = 0f
                        offsetY = 0f
                        return false
                    }

                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        velocityX: Float,
                        velocityY: Float,
                    ): Boolean = false

                    override fun onLongPress(e: MotionEvent) {
                        circleColorView.isSelected = !circleColorView.isSelected
                        updateButtonsEnabled()
                    }

                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float,
                    ): Boolean {
                        // Distances are measured from the press point in raw screen coordinates.
                        // For example, with the press at x 100, the finger now at 140 and earlier
                        // drags totaling 30, the popup x becomes 70.
                        offsetX = e2.rawX - downX
                        offsetY = e2.rawY - downY
                        movePopup(offsetX + dragOffsetX, offsetY + dragOffsetY)
                        return true
                    }
                }
            )
            gestureDetector.setIsLongpressEnabled(true)

            // ACTION_UP is handled before the detector sees the event, folding this drag's
            // distance into the totals. The listener returns whatever the detector reports as
            // handled.
            binding.root.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    dragOffsetX += offsetX
                    dragOffsetY += offsetY
                }
                gestureDetector.onTouchEvent(event)
            }
            // Starts selected, so both controls are disabled until the panel is long-pressed.
            circleColorView.isSelected = true
            updateButtonsEnabled()
        }
    }

    private fun movePopup(x: Float, y: Float) {
        // -1 keeps the current width and height
        popupWindow.update(x.toInt(), y.toInt(), -1, -1, true)
    }

    /**
     * A selected circle means locked: both controls are enabled only when it is not selected.
     */
    private fun updateButtonsEnabled() {
        val isSelected = binding.circleColorView.isSelected
        ViewUtils2.setViewEnabled(binding.debugMenuStartButton, isSelected.not())
        ViewUtils2.setViewEnabled(binding.debugFakeSubscriptionButton, isSelected.not())
    }

    /**
     * Public so callers can refresh the color when the memory level changes. Moderate gives
     * yellow, low or critical gives red, and any other level gives green.
     */
    fun updateCircleColor() {
        binding.circleColorView.setCircleColor(
            when (MemoryMonitor.getLevel()) {
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> Color.YELLOW
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> Color.RED
                else -> Color.GREEN
            }
        )
    }
}
