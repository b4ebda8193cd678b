/*
 * Shows a tooltip balloon whose arrow points at an anchor view, drawn as a full-size overlay added
 * to a root container. A BalloonBuilder subclass fills in the settings; build() runs onBuild and
 * constructs the balloon, whose init inflates and styles the content card, sets up the arrow and
 * starts watching the lifecycle. show(anchor) attaches the overlay to the root and registers a
 * pre-draw listener that copies the anchor's global visible rect and posts updatePosition. Each
 * onLayout recomputes bounds, margins, sizes and position. The first placement that succeeds calls
 * onShown, which installs touch handling, auto-dismiss and the show listener. dismiss detaches the
 * overlay and fires the dismiss listener at most once per show.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fendezo.soda.android.R as CommonR
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.databinding.ViewSnowBalloonLayoutBinding
import kotlin.math.max
import unnamed.BalloonLogger
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupFragment.ClickListener
import unnamed.ConstraintSide
import unnamed.DimenUtils
import unnamed.DismissListener
import unnamed.EdgeInsets
import unnamed.MathUtils
import unnamed.NullChecks
import unnamed.SideConstraint
import unnamed.ShowListener
import unnamed.TouchListener2
import unnamed.ViewStyler

/**
 * The overlay's single child comes from the binding and holds the wrapper, card and arrow; all
 * placement geometry is kept in the Rect and PointF fields below and is recomputed on every
 * layout.
 */
@SuppressLint("ViewConstructor")
class SnowBalloon(
    context: Context,
    private val builder: BalloonBuilder,
) : FrameLayout(context) {
    /**
     * Inflated with attachToParent true, so the binding root becomes child 0, which onLayout lays
     * out by hand.
     */
    private val binding = ViewSnowBalloonLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var anchor: View? = null
    private var rootGroup: ViewGroup? = null
    /**
     * Set once updatePosition reaches its end; it decides whether losing the anchor later
     * dismisses (already shown) or only hides (not yet shown).
     */
    private var balloonShown = false
    /**
     * Guards onShown and the dismiss listener so each runs once per show; show and dismiss reset
     * it.
     */
    private var initialized = false
    /**
     * The anchor's global visible rect, copied by the pre-draw listener; targetOf tests touch
     * points against it.
     */
    private val anchorRect = Rect()
    /**
     * The bounds last passed to onLayout, in parent coordinates.
     */
    private val layoutRect = Rect()
    /**
     * The area the balloon may occupy; with the limit functions below it runs from 0,0 to the
     * root's visible width and height.
     */
    private val rootRect = Rect()
    /**
     * The wrapper's measured size with its origin at 0,0.
     */
    private val balloonRect = RectF()
    /**
     * Translation applied to the wrapper; arrowX and arrowY read it, so it must be computed first.
     */
    private val contentOffset = PointF()
    private val arrowRect = RectF()
    private val arrowOffset = PointF()
    /**
     * The root's global visible rect, used to turn the anchor's global coordinates into
     * wrapper-local ones.
     */
    private val rootGlobalRect = Rect()
    private val spareRect = Rect()

    /**
     * setupContent throws IllegalArgumentException when neither contentLayoutRes nor contentView
     * is set, so build fails before anything is attached.
     */
    init {
        observeLifecycle()
        setupContent()
        setupArrow()
    }

    /**
     * Runs from onShown, so no touch handling exists until the first visible placement. The
     * wrapper click listener is installed only when a click listener or dismissOnClick exists.
     */
    private fun setupTouch() {
        if (builder.clickListener != null || builder.dismissOnClick) {
            binding.balloonWrapper.setOnClickListener {
                builder.clickListener?.onClick()
                if (builder.dismissOnClick) {
                    dismiss()
                }
            }
        }
        // Listener on the full-size overlay, so it sees touches the wrapper's click listener does
        // not take.
        setOnTouchListener(
            object : OnTouchListener {
                // Recorded at ACTION_DOWN and cleared at ACTION_UP.
                private var touchTarget = TouchTarget.None
                // Becomes false when timeoutRunnable fires one tap timeout after ACTION_DOWN; an
                // ACTION_UP after that no longer counts as a tap.
                private var withinTap = true
                private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()
                private val timeoutRunnable =
                    Runnable {
                        withinTap = false
                    }
                // -1 means no pointer is tracked; the first pointer seen claims the gesture.
                private var activePointerId = -1

                // Returns Anchor only when anchorTouchable is set and the point lies in
                // anchorRect; any other point, including one on the balloon, is Outside.
                private fun targetOf(event: MotionEvent): TouchTarget {
                    if (builder.anchorTouchable && anchorRect.contains(event.x.toInt(), event.y.toInt())) {
                        return TouchTarget.Anchor
                    }
                    return TouchTarget.Outside
                }

                // Reads the id of the pointer at actionIndex; a pointer whose id differs from the
                // claimed one returns false and is ignored until ACTION_UP clears the claim.
                private fun isActivePointer(event: MotionEvent): Boolean {
                    val pointerId = event.getPointerId(event.actionIndex)
                    if (activePointerId == -1) {
                        activePointerId = pointerId
                    }
                    return activePointerId == pointerId
                }

                // Any Anchor target returns true, and onTouch then dismisses at ACTION_DOWN; the
                // click listener runs first.
                private fun handleAnchorTouch(target: TouchTarget): Boolean {
                    if (target == TouchTarget.Anchor) {
                        if (builder.anchorTouchable) {
                            builder.clickListener?.onClick()
                        }
                        return true
                    }
                    return false
                }

                private fun isOutsideDismissable(target: TouchTarget): Boolean {
                    if (target == TouchTarget.Outside && builder.dismissOnOutside) {
                        return true
                    }
                    return false
                }

                // True leads onTouch to dismiss on ACTION_DOWN. With the defaults, a press on the
                // anchor calls onClick and dismisses, and a press elsewhere dismisses.
                private fun handleTarget(target: TouchTarget): Boolean {
                    return handleAnchorTouch(target) || isOutsideDismissable(target)
                }

                // Only Outside touches are consumed, and only with dismissOnOutside; other touches
                // are left unconsumed by the overlay.
                private fun consumeTouch(target: TouchTarget): Boolean {
                    return builder.dismissOnOutside && target == TouchTarget.Outside
                }

                private fun dismissFromAnchor() {
                    builder.clickListener?.onClick()
                    if (builder.dismissOnClick) {
                        this@SnowBalloon.dismiss()
                    }
                }

                // Only ACTION_DOWN and ACTION_UP change state; other actions fall through to
                // consumeTouch with the stored target.
                override fun onTouch(
                    v: View,
                    event: MotionEvent,
                ): Boolean {
                    if (!isActivePointer(event)) return false
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchTarget = targetOf(event)
                            if (touchTarget == TouchTarget.Outside) {
                                builder.touchListener?.onTouch()
                            }
                            if (handleTarget(touchTarget)) {
                                this@SnowBalloon.dismiss()
                                // Returns before postDelayed, so a dismissing press starts no tap
                                // timer.
                                return false
                            }
                            // Starts the tap window; ACTION_UP removes the runnable if it has not
                            // run yet.
                            this@SnowBalloon.postDelayed(timeoutRunnable, tapTimeout)
                        }
                        MotionEvent.ACTION_UP -> {
                            if (withinTap && touchTarget == TouchTarget.Anchor) {
                                dismissFromAnchor()
                            }
                            // Clears the pointer claim and target so the next gesture starts
                            // fresh.
                            activePointerId = -1
                            touchTarget = TouchTarget.None
                            this@SnowBalloon.removeCallbacks(timeoutRunnable)
                            withinTap = true
                        }
                    }
                    return consumeTouch(touchTarget)
                }
            },
        )
    }

    /**
     * duration is passed to postDelayed in milliseconds; zero or a negative value schedules
     * nothing, so the balloon stays until dismissed some other way.
     */
    private fun scheduleAutoDismiss() {
        if (builder.duration > 0L) {
            postDelayed(dismissRunnable, builder.duration)
        }
    }

    /**
     * Places the wrapper inside rootRect inset by marginInsets; the right and bottom margins are
     * the distance from the layout's right or bottom edge to rootRect's. Example: layout right
     * 1080, rootRect right 1080, marginInsets.right 16 gives rightMargin 16.
     */
    private fun updateMargins() {
        val view = binding.balloonWrapper
        val params = view.layoutParams as MarginLayoutParams
        params.leftMargin = rootRect.left + builder.marginInsets.left
        params.topMargin = rootRect.top + builder.marginInsets.top
        params.rightMargin = (layoutRect.right - rootRect.right) + builder.marginInsets.right
        params.bottomMargin = (layoutRect.bottom - rootRect.bottom) + builder.marginInsets.bottom
        view.layoutParams = params
    }

    /**
     * Called from onLayout and from the posted pre-draw update. It ends in one of three ways:
     * hidden while the anchor can't be measured, hidden or dismissed when the arrow can't point at
     * the anchor, or visible, with onShown on the first success.
     */
    private fun updatePosition() {
        BalloonLogger.debug("balloon", "[$balloonShown] anchor : $anchorRect, balloon : $balloonRect, root : $rootRect - $anchor - ${anchor?.parent}")
        // Needs the anchor's parent as a ViewGroup; an anchor without one leaves everything
        // unchanged.
        val container = anchor?.parent as? ViewGroup ?: return
        val view = anchor ?: return
        // An empty anchorRect, or an anchor laid out past its parent's extent, keeps the balloon
        // invisible until a later pre-draw or layout.
        if (anchorRect.isEmpty || view.left > container.width || view.top > container.height) {
            BalloonLogger.debug("balloon", "아직 그릴 수 없습니다")
            binding.balloonWrapper.visibility = INVISIBLE
            return
        } else {
            // Content before arrow, because arrowX and arrowY read contentOffset.
            contentOffset.x = balloonX()
            contentOffset.y = balloonY()

            arrowOffset.x = arrowX()
            arrowOffset.y = arrowY()

            binding.balloonWrapper.translationX = contentOffset.x
            binding.balloonWrapper.translationY = contentOffset.y
            if (builder.arrowVisible) {
                binding.balloonArrow.translationX = arrowOffset.x
                binding.balloonArrow.translationY = arrowOffset.y
            }

            // Before the first show this only hides and waits; once shown, losing the anchor
            // dismisses.
            if (isOffscreen()) {
                BalloonLogger.debug("balloon", "화면에 노출할 수 없습니다")
                binding.balloonWrapper.visibility = INVISIBLE
                if (balloonShown) {
                    BalloonLogger.debug("balloon", "화면에 노출되지 않아 dismiss")
                    dismiss()
                    return
                } else {
                    return
                }
            } else {
                BalloonLogger.debug("balloon", "화면에 노출 가능합니다")
                binding.balloonWrapper.visibility = VISIBLE
                // The wrapper or root may not have a size yet; requestLayout makes onLayout run
                // again with measured values.
                if (isEmptyLayout()) {
                    requestLayout()
                }
            }
        }

        balloonShown = true
        if (!initialized) {
            initialized = true
            onShown()
        }
    }

    /**
     * Finds the on-screen coordinate of the arrow's center along the axis that crosses the anchor
     * and reports offscreen when it falls outside the anchor's span shrunk by arrowTolerance at
     * both ends. A missing, non-visible or detached anchor counts as offscreen.
     */
    private fun isOffscreen(): Boolean {
        val view = anchor ?: return true
        if (view.visibility != View.VISIBLE || !view.isAttachedToWindow) return true

        return when (builder.alignment) {
            BalloonAlignment.Left,
            BalloonAlignment.Right,
            -> {
                // Example: all root and margin terms 0, contentOffset.y 400, arrowOffset.y 50,
                // arrow height 6 gives 453. An anchor spanning 430 to 480 with a small tolerance
                // passes both tests, so the balloon is on screen.
                val value =
                    rootGlobalRect.top -
                        layoutRect.top +
                        rootRect.top +
                        ((binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                        contentOffset.y +
                        arrowOffset.y +
                        arrowRect.height() / 2
                (anchorRect.bottom - arrowTolerance < value) || (anchorRect.top + arrowTolerance > value)
            }
            BalloonAlignment.Top,
            BalloonAlignment.Bottom,
            -> {
                val value =
                    rootGlobalRect.left +
                        ((binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) +
                        contentOffset.x +
                        arrowOffset.x +
                        arrowRect.width() / 2
                (anchorRect.right - arrowTolerance < value) || (anchorRect.left + arrowTolerance > value)
            }
        }
    }

    /**
     * Either size still zero means the wrapper or root has not been laid out.
     */
    private fun isEmptyLayout() = balloonRect.isEmpty || rootRect.isEmpty

    /**
     * Starts from the anchor's left edge, made wrapper-local by subtracting rootRect, layoutRect
     * and rootGlobalRect lefts and the left margin. It then shifts by alignment, clamps to the
     * space that fits, and adds offset.width after the clamp. Example: anchor left 500, width 100,
     * balloon 300, everything else 0: Top or Bottom gives 400, Left 200, Right 600.
     */
    private fun balloonX(): Float {
        val leftMargin = (binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
        val rightMargin = (binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0
        // The floor of 0 keeps coerceIn's range valid when the balloon is wider than the space,
        // since coerceIn throws when the maximum is below the minimum.
        val maxValue = max(0f, rootRect.width() - balloonRect.width() - (leftMargin + rightMargin))
        var value =
            (anchorRect.left - rootRect.left - layoutRect.left - rootGlobalRect.left).toFloat() -
                ((binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
        val alignment = builder.alignment
        when (alignment) {
            BalloonAlignment.Left -> {
                value -= balloonRect.width()
            }
            BalloonAlignment.Top, BalloonAlignment.Bottom -> {
                value -= (balloonRect.width() - anchorRect.width()) / 2
            }
            BalloonAlignment.Right -> {
                value += anchorRect.width()
            }
        }
        value = value.coerceIn(0f, maxValue)
        value += builder.offset.width
        return value
    }

    /**
     * Same scheme on the vertical axis. Example: anchor top 800, height 60, balloon 120: Top gives
     * 680, Bottom 860, Left or Right 770, before clamping and offset.height.
     */
    private fun balloonY(): Float {
        val topMargin = (binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.topMargin ?: 0
        val bottomMargin = (binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
        val maxValue = max(0f, rootRect.height() - balloonRect.height() - (topMargin + bottomMargin))
        var value =
            (anchorRect.top - rootRect.top - layoutRect.top - rootGlobalRect.top).toFloat() -
                ((binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
        val alignment = builder.alignment
        when (alignment) {
            BalloonAlignment.Left, BalloonAlignment.Right -> {
                value -= (balloonRect.height() - anchorRect.height()) / 2
            }
            BalloonAlignment.Top -> {
                value -= balloonRect.height()
            }
            BalloonAlignment.Bottom -> {
                value += anchorRect.height()
            }
        }
        value = value.coerceIn(0f, maxValue)
        value += builder.offset.height
        return value
    }

    /**
     * For Left and Right the arrow view is rotated a quarter turn about its center, so its visible
     * box differs from its layout box. Example with a 12 by 6 arrow: Left on a 300-wide balloon
     * gives 291, putting the visible arrow at 294 to 300 on the right edge; Right gives -3,
     * putting it at 0 to 6.
     */
    private fun arrowX(): Float {
        val value: Float =
            when (builder.alignment) {
                BalloonAlignment.Left -> {
                    balloonRect.width() - (arrowRect.width() + arrowRect.height()) / 2
                }
                BalloonAlignment.Right -> {
                    -(arrowRect.width() - arrowRect.height()) / 2
                }
                BalloonAlignment.Top,
                BalloonAlignment.Bottom,
                -> {
                    var v: Float
                    // The clamp keeps the arrow off the rounded corners; arrowMargin widens the
                    // range at both ends, and max(from, ...) keeps it valid on narrow balloons.
                    val from = builder.cornerRadius - builder.arrowMargin
                    val to = max(from, balloonRect.width() - arrowRect.width() - builder.cornerRadius + builder.arrowMargin)
                    v = layoutRect.left + contentOffset.x + ((binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
                    // Centers the arrow under the anchor's center. Example: anchor centerX 550,
                    // wrapper left 400, arrow width 12 gives 144.
                    v = anchorRect.centerX() - v - arrowRect.centerX()
                    v.coerceIn(from, to)
                }
            }
        return value
    }

    private fun arrowY(): Float {
        return when (builder.alignment) {
            BalloonAlignment.Left,
            BalloonAlignment.Right,
            -> {
                // The offset between the rotated arrow's layout box and its visible box; with
                // width 12 and height 6 it is 3.
                val arrowRadians = (arrowRect.width() - arrowRect.height()) / 2
                val from = builder.cornerRadius + arrowRadians - builder.arrowMargin
                val to = max(from, balloonRect.height() - arrowRect.width() - builder.cornerRadius + arrowRadians + builder.arrowMargin)
                var v = layoutRect.top + contentOffset.y + ((binding.balloonWrapper.layoutParams as? MarginLayoutParams)?.topMargin ?: 0)
                // Subtracting half the arrow width, which is its visible height once rotated, and
                // adding the box offset centers the visible arrow on the anchor's centerY.
                v = anchorRect.centerY() - v - arrowRect.centerX() + arrowRadians
                v.coerceIn(from, to)
            }
            BalloonAlignment.Top -> {
                // Top puts the arrow on the wrapper's bottom strip, Bottom on its top strip,
                // matching the padding from setupArrow.
                balloonRect.height() - arrowRect.height()
            }
            BalloonAlignment.Bottom -> {
                0f
            }
        }
    }

    /**
     * Refreshes the root's global rect on every layout, then caps the card so the content wraps
     * within rootRect minus the margin insets.
     */
    private fun updateBounds() {
        val rootGroup = rootGroup ?: return
        rootGroup.getGlobalVisibleRect(rootGlobalRect)
        rootRect.set(
            builder.constraintFor(HorizontalDir.Left).leftLimit(),
            builder.constraintFor(VerticalDir.Top).topLimit(),
            builder.constraintFor(HorizontalDir.Right).rightLimit(),
            builder.constraintFor(VerticalDir.Bottom).bottomLimit(),
        )
        binding.balloonCard.run {
            maxWidth = rootRect.width() - builder.marginInsets.left - builder.marginInsets.right
            maxHeight = rootRect.height() - builder.marginInsets.top - builder.marginInsets.bottom
        }
    }

    /**
     * Runs after child 0 is laid out, so the wrapper's width and height are current; arrowRect
     * uses the unrotated builder size.
     */
    private fun updateSizes() {
        val view = binding.balloonWrapper
        val arrowSize = builder.arrowSize
        balloonRect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        arrowRect.set(0f, 0f, arrowSize.width.toFloat(), arrowSize.height.toFloat())
    }

    /**
     * The limits ignore their receiver: left and top are 0, right and bottom are the root's
     * visible width and height.
     */
    private fun SideConstraint?.leftLimit(): Int {
        return 0
    }

    private fun SideConstraint?.topLimit(): Int {
        return 0
    }

    private fun SideConstraint?.rightLimit(): Int {
        return rootGlobalRect.width()
    }

    private fun SideConstraint?.bottomLimit(): Int {
        return rootGlobalRect.height()
    }

    /**
     * Runs before each draw of the anchor's view tree and acts only when the anchor's global
     * visible rect changed. updatePosition is posted so it runs after the current draw pass.
     * Without keepUpdating the listener removes itself after the first change, so later anchor
     * movement is not followed. Returning true lets the draw proceed.
     */
    private val preDrawListener =
        object : ViewTreeObserver.OnPreDrawListener {
            private val visibleRect = Rect()

            override fun onPreDraw(): Boolean {
                anchor?.getGlobalVisibleRect(visibleRect)
                if (visibleRect != anchorRect) {
                    if (!builder.keepUpdating) {
                        anchor?.viewTreeObserver?.removeOnPreDrawListener(this)
                    }
                    anchorRect.set(visibleRect)
                    post {
                        updatePosition()
                    }
                }
                return true
            }
        }

    /**
     * None is the state between gestures.
     */
    private enum class TouchTarget {
        None,
        Anchor,
        Outside,
    }

    private fun onAutoDismiss() {
        dismiss()
    }

    /**
     * Posted by scheduleAutoDismiss and removed by dismiss and onDetachedFromWindow.
     */
    private val dismissRunnable = Runnable { onAutoDismiss() }

    /**
     * Runs once per show, from the first successful updatePosition.
     */
    private fun onShown() {
        setupTouch()
        scheduleAutoDismiss()
        builder.showListener?.onShown()
    }

    private inner class MyLifecycleObserver : LifecycleEventObserver {
        override fun onStateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event,
        ) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss()
            }
        }
    }

    /**
     * Without a lifecycleOwner there is no dismiss on ON_DESTROY.
     */
    private fun observeLifecycle() {
        val lifecycle = builder.lifecycleOwner?.lifecycle ?: return
        lifecycle.addObserver(MyLifecycleObserver())
    }

    /**
     * The arrow's rotation is builder.arrowRotation plus a per-side turn; with the default 180,
     * Top gives 360, Bottom 180, Left 270 and Right 90.
     */
    private fun setupArrow() {
        if (builder.arrowVisible) {
            binding.balloonArrow.run {
                val arrowDrawable = builder.arrowImage.asDrawable(context)
                setImageDrawable(arrowDrawable)
                layoutParams =
                    FrameLayout.LayoutParams(
                        builder.arrowSize.width,
                        builder.arrowSize.height,
                    )
                imageTintList = builder.backgroundColor.asColorStateList(context)
                when (builder.alignment) {
                    BalloonAlignment.Top -> {
                        rotation = builder.arrowRotation.toFloat() + 180f
                    }
                    BalloonAlignment.Bottom -> {
                        rotation = builder.arrowRotation.toFloat()
                    }
                    BalloonAlignment.Left -> {
                        rotation = builder.arrowRotation.toFloat() + 90f
                    }
                    BalloonAlignment.Right -> {
                        rotation = builder.arrowRotation.toFloat() - 90f
                    }
                }
                visibility = if (builder.arrowVisible) VISIBLE else GONE
            }
        }

        // content padding
        val arrowSize = builder.arrowSize.height
        // Pads the content by the arrow height on the side where the arrow sits, so the arrow has
        // a strip inside the wrapper; this padding is applied even when the arrow is hidden.
        val padding = binding.balloonContent
        when (builder.alignment) {
            BalloonAlignment.Top -> {
                padding.setPadding(0, 0, 0, arrowSize)
            }
            BalloonAlignment.Bottom -> {
                padding.setPadding(0, arrowSize, 0, 0)
            }
            BalloonAlignment.Left -> {
                padding.setPadding(0, 0, arrowSize, 0)
            }
            BalloonAlignment.Right -> {
                padding.setPadding(arrowSize, 0, 0, 0)
            }
        }
    }

    /**
     * contentLayoutRes takes priority over contentView, and the content is detached from any
     * earlier parent before being added to the card.
     */
    private fun setupContent() {
        val content =
            builder.contentLayoutRes?.let {
                LayoutInflater.from(context).inflate(it, binding.balloonCard, false)
            } ?: builder.contentView ?: throw IllegalArgumentException("contentView 를 설정해 주세요")

        (content.parent as? ViewGroup)?.removeView(content)

        binding.balloonCard.run {
            clipToOutline = builder.clipToOutline
            val drawable =
                GradientDrawable().apply {
                    setColor(builder.backgroundColor.asColor(context))
                    cornerRadius = builder.cornerRadius
                }
            background = drawable
            // Two corner radii plus the arrow width, so the arrow fits between the corners along
            // the axis it slides on. Example: radius 17.5 and width 12 give 47.
            val min = MathUtils.roundToInt(builder.cornerRadius * 2 + builder.arrowSize.width)
            minWidth =
                if (builder.arrowVisible && builder.alignment.vertical) {
                    min
                } else {
                    0
                }
            minHeight =
                if (builder.arrowVisible && builder.alignment.horizontal) {
                    min
                } else {
                    0
                }
            ViewStyler.applyInsets(builder.contentPadding, this)
        }
        binding.balloonCard.removeAllViews()
        binding.balloonCard.addView(content)

        // Pins the content to all four sides of the card; this relies on the content's id.
        val cs = ConstraintSet()
        cs.clone(binding.balloonCard)
        cs.connect(content.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(content.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        cs.connect(content.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(content.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.applyTo(binding.balloonCard)
    }

    /**
     * builder.container comes first, then the Activity's decor view; with a non-Activity context
     * and no container, show attaches nothing.
     */
    private fun findRootView(): ViewGroup? {
        val activity = (context as? Activity)
        val root =
            (
                builder.container ?: activity?.window?.decorView ?: return null
            ) as? ViewGroup ?: return null
        return root
    }

    /**
     * Dismisses first so a repeated show starts from scratch; the state flags are reset only after
     * attaching, and positioning waits for the pre-draw listener and the next layout.
     */
    fun show(anchor: View) {
        dismiss()

        (this@SnowBalloon.parent as? ViewGroup)?.removeView(this@SnowBalloon)
        rootGroup = findRootView() ?: return
        rootGroup!!.addView(this@SnowBalloon, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this@SnowBalloon.anchor = anchor
        anchor.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        balloonShown = false
        initialized = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(dismissRunnable)
    }

    /**
     * The order matters: bounds, then margins that read rootRect, then the child's layout, then
     * sizes read from the laid-out wrapper, then position.
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        layoutRect.set(left, top, right, bottom)
        updateBounds()
        updateMargins()
        getChildAt(0).layout(left, top, right, bottom)
        updateSizes()
        updatePosition()
    }

    /**
     * Can run repeatedly; the dismiss listener fires only while initialized is true, so once per
     * shown balloon.
     */
    fun dismiss() {
        val anchor = this@SnowBalloon.anchor
        val anchorRect = this.anchorRect
        BalloonLogger.info("balloon", "dismiss $anchor $anchorRect")
        removeCallbacks(dismissRunnable)
        anchor?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        removeView(builder.contentView)
        (parent as? ViewGroup)?.removeView(this@SnowBalloon)

        if (initialized) {
            initialized = false
            builder.dismissListener?.onDismiss()
        }
    }

    companion object {
        /**
         * Shrinks the anchor's span on both ends in isOffscreen.
         */
        private val arrowTolerance = DimenUtils.sizeFor(1)
    }

    /**
     * build calls onBuild before the balloon is constructed so subclasses can fill in fields.
     * Content, arrow and style are read during construction, while flags such as dismissOnClick
     * and the listeners are read at the time they are used.
     */
    abstract class BalloonBuilder {
        var container: ViewGroup? = null
        var contentView: View? = null
        var contentLayoutRes: Int? = null
        var lifecycleOwner: LifecycleOwner? = null
        /**
         * Milliseconds until automatic dismissal; 0 disables it.
         */
        var duration: Long = 0L
        var arrowMargin = 0
        var anchorTouchable = true
        var dismissOnClick = true
        var dismissOnOutside = true
        var arrowVisible = true
        var arrowImage: UIImage = UIImage(R.drawable.icon_snow_tooltip_arrow)
        var arrowRotation: Int = 180
        /**
         * Width spans the arrow's base and height its depth; the height also sets the content
         * padding.
         */
        var arrowSize: Size = Size(DimenUtils.sizeFor(12), DimenUtils.sizeFor(6))
        var alignment = BalloonAlignment.Top
        var backgroundColor: UIColor = UIColor(CommonR.color.common_primary)
        var contentPadding = EdgeInsets(DimenUtils.sizeFor(10), DimenUtils.sizeFor(18))
        var marginInsets = EdgeInsets.zero()
        /**
         * Added after clamping, so it can move the balloon past the clamped range.
         */
        var offset = Size(0, 0)
        var cornerRadius: Float = DimenUtils.sizeForFloat(17.5f)
        private val sideConstraints = mutableMapOf<ConstraintSide, SideConstraint>()
        var clipToOutline = true
        var keepUpdating = true
        var showListener: ShowListener? = null
        var dismissListener: DismissListener? = null
        var clickListener: ClickListener? = null
        var touchListener: TouchListener2? = null

        fun build(context: Context): SnowBalloon {
            onBuild(context)
            return SnowBalloon(context, this)
        }

        protected abstract fun onBuild(context: Context)

        fun constraintFor(side: ConstraintSide): SideConstraint? {
            NullChecks.check(sideConstraints.get(side))
            return null
        }
    }
}
