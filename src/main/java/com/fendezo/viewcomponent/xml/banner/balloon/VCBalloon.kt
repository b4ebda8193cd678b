/*
 * Shows a balloon with an arrow next to an anchor view. It adds itself as a full-window overlay on
 * the activity's decor view and moves an inner wrapper with translations. show() attaches the
 * overlay and adds a pre-draw listener on the anchor. That listener and every onLayout run
 * layoutBalloon, which turns anchorRect, rootRect, layoutBounds and the measured wrapper into
 * balloon and arrow offsets. The balloon is then shown, or hidden and dismissed when the arrow no
 * longer points into the anchor. Most setters restyle the views at once, while margin, overflow
 * and card-size values are read on the next layout or applyAllStyles; when showShadow is on, a
 * blurred snapshot of the wrapper becomes the background of a separate view behind it.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.fendezo.soda.android.R as CommonR
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloonAlignment
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloonArrowAlignment
import com.fendezo.viewcomponent.xml.banner.balloon.VCHorizontalDir
import com.fendezo.viewcomponent.xml.banner.balloon.VCVerticalDir
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIColorRaw
import com.fendezo.viewcomponent.common.model.resource.UIImage as UIIcon
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.databinding.ViewVcBalloonBinding

import unnamed.BalloonOverflowPolicy
import unnamed.BlurEffect
import unnamed.BlurRenderer
import unnamed.OnBalloonClickListener as ClickListener
import unnamed.ContextUtil
import unnamed.DensityUtils as DensityUtil
import unnamed.DismissListener
import unnamed.Logger
import unnamed.MathUtils
import unnamed.OutsideTouchListener
import unnamed.ShowListener
import unnamed.SideAnchor
import unnamed.TextViewPadder
import unnamed.TypedArrayUtils as TypedArrayUtil
import unnamed.UIPadding
import unnamed.Direction as VCSide

/**
 * Full-window FrameLayout overlay; the default style arguments route through the vcBalloonStyle
 * theme attribute and VCBalloonThemeStyle, so theme and style values override the companion
 * defaults below.
 */
@Suppress("unused", "unused_parameter")
open class VCBalloon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcBalloonStyle,
    defStyleRes: Int = R.style.VCBalloonThemeStyle,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * One-dp slack used by shouldDismissForArrow; the arrow must lie at least this far inside
         * the anchor's edges.
         */
        private val tolerancePx = DensityUtil.dp2px(1)

        /**
         * Defaults converted from dp to pixels once, when the companion initializes;
         * readXmlAttributes passes the current field values as fallbacks, so these apply only to
         * attributes no XML, style or theme sets.
         */
        private val defaultColor = UIColor(CommonR.color.common_primary)
        private val defaultCornerRadius = DensityUtil.dp2pxF(17.5f)
        private val defaultPadding = UIPadding(DensityUtil.dp2px(10), DensityUtil.dp2px(18))
        private val defaultMargin = UIPadding.ZERO
        private val defaultArrowSize = Size(DensityUtil.dp2px(12), DensityUtil.dp2px(6))
        private val defaultArrowAlignment = VCBalloonArrowAlignment.Center
        private val defaultArrowImage = UIIcon(R.drawable.icon_snow_tooltip_arrow)
        private val defaultArrowInset = DensityUtil.dp2pxF(2f)
        private val defaultAlignment = VCBalloonAlignment.Top
        private val defaultOffset = Size(0, 0)
        private val defaultShadowRadius = DensityUtil.dp2pxF(4f)
        private val defaultShadowColor = UIColor(CommonR.color.common_black_15)
    }

    /**
     * Inflated with attachToRoot true, so the balloon layout becomes child 0 of this view, which
     * onLayout lays out over the full bounds.
     */
    private val binding: ViewVcBalloonBinding =
        ViewVcBalloonBinding.inflate(LayoutInflater.from(context), this, true)

    // 기본 스타일
    private var balloonColor: UIColor = defaultColor
    private var cornerRadius: Float = defaultCornerRadius

    // 패딩
    private var balloonPadding: UIPadding = defaultPadding

    // 마진
    private var balloonMargin: UIPadding = defaultMargin

    // 오버플로
    private var overflowPolicy: BalloonOverflowPolicy = BalloonOverflowPolicy()

    // 화살표
    private var arrowVisible: Boolean = true
    private var arrowImage: UIIcon = defaultArrowImage
    private var arrowSize: Size = defaultArrowSize
    /**
     * Base rotation in degrees; applyArrow adds an angle per alignment, so the default 180 gives
     * 360 for Top, 180 for Bottom, 270 for Left and 90 for Right.
     */
    private var arrowRotation: Int = 180
    private var arrowFlip: Boolean = false
    private var arrowAlignment: VCBalloonArrowAlignment = defaultArrowAlignment
    /**
     * Pixels the arrow may move past its corner-limited range in computeArrowX and computeArrowY;
     * it lowers the minimum and raises the maximum position by the same amount.
     */
    var arrowImagePadding: Int = 0
    /**
     * When true, the arrow's range for Left/Right balloons ignores cornerRadius in computeArrowY,
     * and applyCardSize adds no minimum height for it.
     */
    var allowArrowCornerOverlapForHorizontalAlignment: Boolean = true
    var allowArrowCornerOverlapForVerticalAlignment: Boolean = true
    /**
     * Shift applied to the card, not the arrow, by computeArrowInsetX: positive for Left, negated
     * for Right, zero when the arrow is hidden.
     */
    var arrowInsetForHorizontalAlignment: Float = defaultArrowInset
    var arrowInsetForVerticalAlignment: Float = 0f

    // 위치
    var alignment: VCBalloonAlignment = defaultAlignment
    /**
     * Pixels added after clamping in computeBalloonX and computeBalloonY, so a nonzero offset can
     * push the balloon past the root limits.
     */
    var offset: Size = defaultOffset

    // 동작/이벤트
    private var interceptAnchorClick: Boolean = true
    var dismissWhenClick: Boolean = true
    var dismissWhenClickOutside: Boolean = true
    /**
     * Zero or negative disables the timer; a positive delay is posted once per shown session from
     * showBalloon.
     */
    var autoDismissDelay: Long = 0L // msec 자동 해제
    /**
     * When false, the pre-draw listener removes itself after the first anchor change it sees;
     * onLayout still repositions the balloon.
     */
    var autoUpdateEnabled: Boolean = true

    // 카드 속성
    private var cardClipToOutline: Boolean = true
    /**
     * Zero means no explicit minimum, so applyCardSize derives one from corner radius and arrow
     * width instead.
     */
    private var cardMinWidth: Int = 0
    private var cardMinHeight: Int = 0

    // 그림자
    var showShadow: Boolean = true
    private var shadowRadius: Float = defaultShadowRadius
    var shadowColor: UIColor = defaultShadowColor

    // 내부 상태
    private var measured: Boolean = false
    /**
     * Only read through isMeasuring; while that reports true the pre-draw listener leaves
     * anchorRect untouched. measured, above, is set true at the end of every onLayout.
     */
    private var measuring: Boolean = false

    /**
     * Created on attach when showShadow is set and destroyed on detach; addShadow returns null
     * while it is absent.
     */
    private var shadowDrawable: BlurEffect? = null
    private var lifecycleOwner: LifecycleOwner? = null

    private var anchorView: View? = null
    /**
     * The activity decor view found by show(); updateMaxSize measures the allowed area from its
     * visible rect and returns early while it is null.
     */
    private var rootView: ViewGroup? = null

    // 핵심 상태 플래그들
    private var balloonShown: Boolean = false
    /**
     * balloonShown is reset in show() and set once layoutBalloon first finds the arrow on the
     * anchor; only then does a failed arrow check dismiss. dismissCallbackPending keeps
     * showBalloon to one call per session and is cleared by dismiss.
     */
    private var dismissCallbackPending: Boolean = false

    /**
     * The anchor's global visible rect, written only by the pre-draw listener; while it is empty
     * the balloon stays hidden.
     */
    private val anchorRect = Rect()
    /**
     * This view's bounds in its parent from the last onLayout, used to move global anchor
     * coordinates into this view's space.
     */
    private val layoutBounds = Rect()
    /**
     * Allowed area relative to windowVisibleRect, from the measure*Space helpers; with no side
     * anchors it is (0, 0, width, height) of the root's visible rect.
     */
    private val rootRect = Rect()

    /**
     * Wrapper size as (0, 0, w, h), filled by updateRects after the child has been laid out; empty
     * until then.
     */
    private val balloonBounds = RectF()
    /**
     * Wrapper translation produced by computeBalloonX and computeBalloonY and mutated in place
     * each pass.
     */
    private val balloonOffset = PointF()

    /**
     * Unrotated arrow box (0, 0, arrowSize.width, arrowSize.height); rotation for Left/Right is
     * handled in the arrow math, not here.
     */
    private val arrowBounds = RectF()
    /**
     * Arrow translation inside the wrapper, mutated in place each pass.
     */
    private val arrowOffset = PointF()
    /**
     * Offsets seen at the last shadow capture; hasWrapperChanged compares the current offsets
     * against these.
     */
    private var lastArrowOffset = PointF(0f, 0f)
    private var lastBalloonOffset = PointF(0f, 0f)

    /**
     * The root's global visible rect, refreshed in updateMaxSize and used to convert between
     * global anchor coordinates and rootRect.
     */
    private val windowVisibleRect = Rect()
    /**
     * Scratch rect shared by the four measure*Space helpers; each call overwrites it before
     * reading.
     */
    private val tempRect = Rect()
    /**
     * At most one constraining view per balloon side; a later attach for the same side replaces
     * the earlier entry.
     */
    private val sideAnchors = mutableMapOf<VCSide, SideAnchor>()

    /**
     * Anchor 뷰의 위치/크기 변화만 감지
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        // Reused buffer so the listener allocates nothing per frame.
        private val globalRect = Rect()
        override fun onPreDraw(): Boolean {
            // While a subclass reports measuring, tracking is skipped and the change is picked up
            // on a later frame.
            if (isMeasuring()) return true

            // With no anchor the safe call skips the update, the buffer keeps its last value and
            // the comparison below sees no change.
            anchorView?.getGlobalVisibleRect(globalRect)

            // Rect equality compares all four edges, so any move or resize of the visible anchor,
            // even by one pixel of scroll, triggers a relayout.
            if (anchorRect != globalRect) {
                if (!autoUpdateEnabled) {
                    anchorView?.viewTreeObserver?.removeOnPreDrawListener(this)
                }
                anchorRect.set(globalRect)
                // anchorRect is stored first and layoutBalloon is posted, so the translations
                // change after the current pre-draw pass rather than inside it.
                post { layoutBalloon() }
            }
            // Always true, so tracking never cancels the frame being drawn.
            return true
        }
    }

    /**
     * Posted by scheduleAutoDismiss and removed by dismiss and onDetachedFromWindow, so a timer
     * from an ended session is cancelled.
     */
    private val autoDismissRunnable = Runnable {
        Logger.debug("VCBalloon", "자동 해제 타이머 실행")
        dismiss()
    }

    init {
        Logger.debug("VCBalloon", "VCBalloon 초기화 시작")

        // Resolves attributes with the constructor's defStyleAttr and defStyleRes; the finally
        // block recycles the array even if parsing throws.
        val ta =
            ContextUtil.obtainStyledAttrs(
                context,
                attrs,
                R.styleable.VCBalloon,
                defStyleAttr,
                defStyleRes,
            )
        try {
            // Runs during construction, so an override in a subclass executes before that
            // subclass's own property initializers.
            readXmlAttributes(ta)
            Logger.debug("VCBalloon", "VCBalloon 초기화 완료")
        } finally {
            ta.recycle()
        }
    }

    /**
     * Bottom edge of the allowed area: with a side anchor, its margin plus the view's global
     * visible top minus its top within its parent, shifted by the root's global top and capped at
     * the root height; otherwise the full root height.
     */
    private fun measureBottomSpace(constraint: SideAnchor?): Int =
        if (constraint != null) {
            constraint.view
                .apply {
                    getGlobalVisibleRect(tempRect)
                }.let {
                    ((constraint.margin + (tempRect.top - it.top)) - windowVisibleRect.top)
                        .coerceAtMost(windowVisibleRect.height())
                }
        } else {
            windowVisibleRect.height()
        }

    /**
     * Left edge of the allowed area, built like measureBottomSpace from the view's left
     * coordinates and floored at 0; 0 without a side anchor.
     */
    private fun measureLeftSpace(constraint: SideAnchor?): Int =
        if (constraint != null) {
            constraint.view
                .apply {
                    getGlobalVisibleRect(tempRect)
                }.let {
                    ((constraint.margin + (tempRect.left - it.left)) - windowVisibleRect.left).coerceAtLeast(0)
                }
        } else {
            0
        }

    /**
     * Recomputes windowVisibleRect and rootRect, then caps the card so card plus balloonMargin
     * fits inside rootRect. Example: a 1080x2268 visible root with no side anchors and 16px left
     * and right margins gives rootRect (0, 0, 1080, 2268) and card maxWidth 1048.
     */
    private fun updateMaxSize() {
        val rootView = rootView ?: return

        rootView.getGlobalVisibleRect(windowVisibleRect)
        Logger.verbose("VCBalloon", "루트 뷰 글로벌 영역: $windowVisibleRect")

        // Arguments are in left, top, right, bottom order, each side taking its own anchor's limit
        // when one is attached.
        rootRect.set(
            measureLeftSpace(getSideAnchor(VCHorizontalDir.Left)),
            measureTopSpace(getSideAnchor(VCVerticalDir.Top)),
            measureRightSpace(getSideAnchor(VCHorizontalDir.Right)),
            measureBottomSpace(getSideAnchor(VCVerticalDir.Bottom)),
        )
        Logger.debug("VCBalloon", "계산된 루트 영역: $rootRect")

        val vcBalloonCard = binding.vcBalloonCard
        vcBalloonCard.maxWidth = rootRect.width() - balloonMargin.run { left + right }
        vcBalloonCard.maxHeight = rootRect.height() - balloonMargin.run { top + bottom }
        Logger.verbose("VCBalloon", "풍선 카드 최대 크기: ${vcBalloonCard.maxWidth}x${vcBalloonCard.maxHeight}")
    }

    /**
     * Right edge of the allowed area, built from the view's left coordinates and capped at the
     * root width; the full root width without a side anchor.
     */
    private fun measureRightSpace(constraint: SideAnchor?): Int =
        if (constraint != null) {
            constraint.view
                .apply {
                    getGlobalVisibleRect(tempRect)
                }.let {
                    ((constraint.margin + (tempRect.left - it.left)) - windowVisibleRect.left)
                        .coerceAtMost(windowVisibleRect.width())
                }
        } else {
            windowVisibleRect.width()
        }

    /**
     * Top edge of the allowed area, built from the view's top coordinates and floored at 0; 0
     * without a side anchor.
     */
    private fun measureTopSpace(constraint: SideAnchor?): Int =
        if (constraint != null) {
            constraint.view
                .apply {
                    getGlobalVisibleRect(tempRect)
                }.let {
                    ((constraint.margin + (tempRect.top - it.top)) - windowVisibleRect.top).coerceAtLeast(0)
                }
        } else {
            0
        }

    /**
     * 모든 주요 로직이 포함된 레이아웃 계산
     */
    private fun layoutBalloon() {
        // Runs after every onLayout and after each posted anchor change; it needs balloonBounds
        // and rootRect from the same layout pass.
        Logger.debug(
            "VCBalloon",
            "[$balloonShown] doLayout 시작 - anchor: $anchorRect, balloon: $balloonBounds, root: $rootRect",
        )

        // With no anchor there is nothing to position.
        val anchor = anchorView ?: return
        // The on-screen test below uses the anchor's own parent, not the decor root that holds
        // this overlay.
        val rootView = anchor.parent
        if (rootView !is ViewGroup) {
            return
        }

        // 화면 표시 조건 검사
        if (anchorRect.isEmpty || anchor.left > rootView.width || anchor.top > rootView.height) {
            // Reached while anchorRect is still empty or the anchor lies beyond its parent's size;
            // the wrapper is hidden without dismissing, so a later pass can still show it.
            Logger.warn("VCBalloon", "아직 그릴 수 없습니다")
            binding.vcBalloonWrapper.visibility = INVISIBLE
            return
        }

        // 위치 계산
        balloonOffset.x = computeBalloonX()
        balloonOffset.y = computeBalloonY()
        Logger.log("offsetY : ${balloonOffset.y}")
        // The arrow offsets measure the anchor center against the translated card, so they must
        // follow balloonOffset.
        arrowOffset.x = computeArrowX()
        arrowOffset.y = computeArrowY()

        // 화살표 스케일 업데이트
        binding.vcBalloonArrow.scaleX = computeArrowScale()

        Logger.verbose("VCBalloon", "계산된 오프셋 - 풍선: (${balloonOffset.x}, ${balloonOffset.y}), 화살표: (${arrowOffset.x}, ${arrowOffset.y})")

        // 위치 설정
        binding.vcBalloonWrapper.translationX = balloonOffset.x
        binding.vcBalloonWrapper.translationY = balloonOffset.y
        // The card moves by the arrow inset apart from the wrapper, so card and arrow overlap by
        // that many pixels on the arrow side.
        binding.vcBalloonCard.translationX = computeArrowInsetX()
        binding.vcBalloonCard.translationY = computeArrowInsetY()

        if (arrowVisible) {
            binding.vcBalloonArrow.translationX = arrowOffset.x
            binding.vcBalloonArrow.translationY = arrowOffset.y
        }

        // 화살표 가시성 체크
        if (shouldDismissForArrow()) {
            // Before the first show the balloon is only hidden; once shown, losing the anchor or
            // having the arrow leave the anchor's span dismisses it.
            Logger.warn("VCBalloon", "화면에 노출할 수 없습니다")
            binding.vcBalloonWrapper.visibility = INVISIBLE
            if (balloonShown) {
                Logger.debug("VCBalloon", "화면에 노출되지 않아 dismiss")
                dismiss()
            }
        } else {
            Logger.debug("VCBalloon", "화면에 노출 가능합니다")
            binding.vcBalloonWrapper.visibility = VISIBLE

            // 레이아웃 필요성 체크
            if (needsLayout()) {
                // An empty wrapper or root on the first pass makes these offsets provisional;
                // another layout recomputes them with real sizes.
                Logger.debug("VCBalloon", "레이아웃이 아직 필요함 - requestLayout 호출")
                requestLayout()
            }

            // 최초 표시 시에만 showBalloon 호출
            if (!balloonShown) {
                // balloonShown marks the session visible; dismissCallbackPending limits
                // showBalloon to one call until dismiss clears it.
                Logger.info("VCBalloon", "풍선 준비 완료 - 표시 시작")
                balloonShown = true
                if (!dismissCallbackPending) {
                    dismissCallbackPending = true
                    showBalloon()
                }
            }
        }

        // Wrapper Bitmap 갱신 필요 여부 체크
        if (hasWrapperChanged()) {
            // Checked last so the shadow snapshot reflects this pass's final translations and
            // visibility.
            captureWrapperBitmap()
        }
    }

    /**
     * Resolves only when context is an Activity itself; a wrapping context yields null and show()
     * aborts.
     */
    private fun findDecorView(): ViewGroup? {
        return (context as? Activity)
            ?.window
            ?.decorView as? ViewGroup
    }

    /**
     * 화살표가 보여야 되는지 판단
     */
    private fun shouldDismissForArrow(): Boolean {
        // True means the balloon must not stay visible: the anchor is gone, not VISIBLE or
        // detached, or the arrow position falls outside the anchor's span narrowed by tolerancePx.
        val anchorView = anchorView
        if (anchorView == null || anchorView.visibility != VISIBLE || !anchorView.isAttachedToWindow) {
            Logger.debug(
                "VCBalloon",
                "앵커 뷰 상태로 인한 해제 필요 - anchor: $anchorView, visible: ${anchorView?.let { it.visibility == VISIBLE }}, attached: ${anchorView?.isAttachedToWindow}",
            )
            return true
        }
        return when (alignment) {
            VCBalloonAlignment.Left, VCBalloonAlignment.Right -> {
                // Window-space Y built from the root and layout origins, the wrapper's top margin,
                // both offsets and half the arrow height, since the box turns by ±90 degrees
                // about its own center.
                val arrowCenterY =
                    windowVisibleRect.top - layoutBounds.top + rootRect.top +
                        ((binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        balloonOffset.y +
                        arrowOffset.y +
                        arrowBounds.height() / 2

                // Accepted only inside anchorRect shrunk by tolerancePx, e.g. an anchor from 400
                // to 480 with a 3px tolerance accepts 403 to 477.
                val shouldDismiss = anchorRect.bottom - tolerancePx < arrowCenterY || anchorRect.top + tolerancePx > arrowCenterY
                if (shouldDismiss) {
                    Logger.debug("VCBalloon", "화살표 위치로 인한 해제 필요 - 화살표 중심: $arrowCenterY, 앵커: $anchorRect")
                }
                shouldDismiss
            }
            VCBalloonAlignment.Top, VCBalloonAlignment.Bottom -> {
                // Window-space X from the root's left, the wrapper's left margin, both offsets and
                // half the arrow width; with 0, 16, 4, 94 and a 12px arrow this is 120.
                val arrowCenterX =
                    windowVisibleRect.left +
                        ((binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                        balloonOffset.x +
                        arrowOffset.x +
                        arrowBounds.width() / 2

                // Accepted only inside anchorRect shrunk by tolerancePx; an anchor from 100 to 140
                // with a 3px tolerance accepts 103 to 137, so 120 keeps the balloon.
                val shouldDismiss = anchorRect.right - tolerancePx < arrowCenterX || anchorRect.left + tolerancePx > arrowCenterX
                if (shouldDismiss) {
                    Logger.debug("VCBalloon", "화살표 위치로 인한 해제 필요 - 화살표 중심: $arrowCenterX, 앵커: $anchorRect")
                }
                shouldDismiss
            }
        }
    }

    /**
     * True until the wrapper has a size and rootRect has area; a zero-area root keeps asking for
     * layout.
     */
    private fun needsLayout(): Boolean = balloonBounds.isEmpty || rootRect.isEmpty

    /**
     * Wrapper Bitmap 갱신 필요 여부 판단 (화살표/풍선 위치 변화 감지)
     */
    private fun hasWrapperChanged(): Boolean {
        // Only offset changes trigger a new snapshot; a color or content change that leaves both
        // offsets equal keeps the old shadow.
        if (!showShadow) return false

        val wrapper = binding.vcBalloonWrapper
        // Bitmap.createBitmap rejects zero sizes, so an unmeasured wrapper is skipped.
        if (wrapper.width <= 0 || wrapper.height <= 0) return false

        val arrowOffsetChanged = arrowOffset.x != lastArrowOffset.x || arrowOffset.y != lastArrowOffset.y
        val balloonOffsetChanged = balloonOffset.x != lastBalloonOffset.x || balloonOffset.y != lastBalloonOffset.y

        if (arrowOffsetChanged || balloonOffsetChanged) {
            Logger.debug("VCBalloon", "Wrapper 상태 변경 감지 - Bitmap 재생성")
            // Copies rather than references, because balloonOffset and arrowOffset are mutated in
            // place and sharing them would make every later comparison equal.
            lastArrowOffset = PointF(arrowOffset.x, arrowOffset.y)
            lastBalloonOffset = PointF(balloonOffset.x, balloonOffset.y)
            return true
        }

        return false
    }

    /**
     * Called once per shown session from layoutBalloon, so touch handling and the timer start only
     * after the balloon is first visible.
     */
    private fun showBalloon() {
        Logger.info("VCBalloon", "풍선 표시 완료")

        setupTouchListeners()
        scheduleAutoDismiss()
        // TODO 콜백
    }

    /**
     * 마진/패딩 XML 읽기 (component 우선, axis, uniform 순으로 우선)
     */

    private fun readMargin(
        ta: TypedArray,
        defaults: UIPadding,
    ): UIPadding {
        // 1. uniform 및 각 축 기준 퍼사드 속성 읽기
        val uniform = ta.getDimension(R.styleable.VCBalloon_vcBalloonMargin, -1f)
        // All seven attributes are read up front with -1 meaning absent; getDimension yields
        // pixels as floats, rounded below.
        val horizontal = ta.getDimension(R.styleable.VCBalloon_vcBalloonMarginHorizontal, -1f)
        val vertical = ta.getDimension(R.styleable.VCBalloon_vcBalloonMarginVertical, -1f)

        // 2. 방향별 세부 속성 읽기
        val leftValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonMarginLeft, -1f)
        val topValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonMarginTop, -1f)
        val rightValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonMarginRight, -1f)
        val bottomValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonMarginBottom, -1f)

        // 3. 방향별 우선순위에 따라 값 결정 (방향별 > 축 > uniform > default)
        val finalLeft = when {
            // Any negative value counts as absent and falls through. Example: vcBalloonMargin 8px
            // and vcBalloonMarginHorizontal 4px with no side attributes give left 4, right 4, top
            // 8 and bottom 8; with none set, the incoming defaults stay.
            leftValue >= 0 -> MathUtils.roundToInt(leftValue)
            horizontal >= 0 -> MathUtils.roundToInt(horizontal)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.left
        }

        val finalTop = when {
            topValue >= 0 -> MathUtils.roundToInt(topValue)
            vertical >= 0 -> MathUtils.roundToInt(vertical)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.top
        }

        val finalRight = when {
            rightValue >= 0 -> MathUtils.roundToInt(rightValue)
            horizontal >= 0 -> MathUtils.roundToInt(horizontal)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.right
        }

        val finalBottom = when {
            bottomValue >= 0 -> MathUtils.roundToInt(bottomValue)
            vertical >= 0 -> MathUtils.roundToInt(vertical)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.bottom
        }

        return UIPadding(
            finalLeft,
            finalTop,
            finalRight,
            finalBottom,
        )
    }

    /**
     * 패딩 XML 읽기 (component 우선, axis, uniform 순으로 우선)
     */
    private fun readPadding(
        ta: TypedArray,
        defaults: UIPadding,
    ): UIPadding {
        // 1. uniform 및 각 축 기준 퍼사드 속성 읽기
        val uniform = ta.getDimension(R.styleable.VCBalloon_vcBalloonPadding, -1f)
        // Same precedence as readMargin, applied to the padding attributes with the current
        // padding as fallback.
        val horizontal = ta.getDimension(R.styleable.VCBalloon_vcBalloonPaddingHorizontal, -1f)
        val vertical = ta.getDimension(R.styleable.VCBalloon_vcBalloonPaddingVertical, -1f)

        // 2. 방향별 세부 속성 읽기
        val leftValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonPaddingLeft, -1f)
        val topValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonPaddingTop, -1f)
        val rightValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonPaddingRight, -1f)
        val bottomValue = ta.getDimension(R.styleable.VCBalloon_vcBalloonPaddingBottom, -1f)

        // 3. 방향별 우선순위에 따라 값 결정 (방향별 > 축 > uniform > default)
        val finalLeft = when {
            // Example: only vcBalloonPaddingVertical 20px set keeps left and right from the
            // defaults and makes top and bottom 20.
            leftValue >= 0 -> MathUtils.roundToInt(leftValue)
            horizontal >= 0 -> MathUtils.roundToInt(horizontal)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.left
        }

        val finalTop = when {
            topValue >= 0 -> MathUtils.roundToInt(topValue)
            vertical >= 0 -> MathUtils.roundToInt(vertical)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.top
        }

        val finalRight = when {
            rightValue >= 0 -> MathUtils.roundToInt(rightValue)
            horizontal >= 0 -> MathUtils.roundToInt(horizontal)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.right
        }

        val finalBottom = when {
            bottomValue >= 0 -> MathUtils.roundToInt(bottomValue)
            vertical >= 0 -> MathUtils.roundToInt(vertical)
            uniform >= 0 -> MathUtils.roundToInt(uniform)
            else -> defaults.bottom
        }

        return UIPadding(
            finalLeft,
            finalTop,
            finalRight,
            finalBottom,
        )
    }

    /**
     * Refreshes the arrow view's drawable, mirroring, size, tint and rotation, then reserves
     * arrowSize.height on the content's anchor-facing side so the arrow sits outside the card.
     */
    private fun applyArrow() {
        Logger.verbose("VCBalloon", "화살표 설정 - 표시: $arrowVisible, 크기: $arrowSize, 정렬: $alignment")

        if (arrowVisible) {
            binding.vcBalloonArrow.apply {
                setImageDrawable(arrowImage.asDrawable(context))
                scaleX = if (arrowFlip) -1f else 1f
                // Replaces the layout params on each call; applyArrowSize later edits these same
                // FrameLayout params in place.
                layoutParams = FrameLayout.LayoutParams(arrowSize.width, arrowSize.height)
                imageTintList =
                    balloonColor.asColorStateList(context)
                // Rotation depends on alignment, so changing alignment needs another applyArrow;
                // the default base 180 plus Top's 180 gives 360.
                rotation =
                    arrowRotation.toFloat() + when (alignment) {
                        VCBalloonAlignment.Left -> 90f
                        VCBalloonAlignment.Top -> 180f
                        VCBalloonAlignment.Right -> -90f
                        VCBalloonAlignment.Bottom -> 0f
                    }
                visibility = if (arrowVisible) VISIBLE else GONE
            }
        }
        // Runs even when the arrow is hidden, so the content keeps the arrow gap.
        val arrowSizeHeight = arrowSize.height
        binding.vcBalloonContent.apply {
            // A Top balloon sits above its anchor, so its gap goes at the bottom; each alignment
            // pads the side that faces the anchor.
            when (alignment) {
                VCBalloonAlignment.Left -> {
                    setPadding(0, 0, arrowSizeHeight, 0)
                }

                VCBalloonAlignment.Top -> {
                    setPadding(0, 0, 0, arrowSizeHeight)
                }

                VCBalloonAlignment.Right -> {
                    setPadding(arrowSizeHeight, 0, 0, 0)
                }

                VCBalloonAlignment.Bottom -> {
                    setPadding(0, arrowSizeHeight, 0, 0)
                }
            }
        }
    }

    /**
     * Adds one more observer on each call and does nothing without a lifecycleOwner, so
     * setLifecycleOwner must come before applyAllStyles for ON_DESTROY to dismiss.
     */
    private fun observeLifecycle() {
        lifecycleOwner?.lifecycle?.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(
                    source: LifecycleOwner,
                    event: Lifecycle.Event,
                ) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        Logger.debug("VCBalloon", "라이프사이클 이벤트로 인한 풍선 해제")
                        dismiss()
                    }
                }
            },
        )
    }

    /**
     * The wrapper's click listener handles taps on the balloon itself; the overlay's touch
     * listener sees every other touch on the full-window view and sorts it into anchor or outside.
     */
    private fun setupTouchListeners() {
        Logger.debug("VCBalloon", "터치 리스너 설정 시작")

        if (dismissWhenClick) {
            binding.vcBalloonWrapper.setOnClickListener {
                Logger.debug("VCBalloon", "풍선 클릭 감지")
                // Checked again at click time, so turning dismissWhenClick off after showing stops
                // the dismissal.
                if (dismissWhenClick) {
                    Logger.debug("VCBalloon", "클릭 시 해제 설정으로 인한 풍선 해제")
                    dismiss()
                }
            }
        }

        setOnTouchListener(
            object : OnTouchListener {
                private var touchTarget: TouchTarget = TouchTarget.None
                // True until tapTimeout passes after ACTION_DOWN; an ACTION_UP while it is still
                // true counts as a tap.
                private var tapPending = true
                private val tapTimeout = ViewConfiguration.getTapTimeout().toLong()
                private val clearTapRunnable =
                    Runnable {
                        tapPending = false
                    }
                // Locks the gesture to its first pointer; ACTION_UP resets it.
                private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID

                // Tests the event's coordinates in this overlay against anchorRect; with
                // interceptAnchorClick off every touch counts as Outside.
                private fun hitTest(event: MotionEvent): TouchTarget =
                    when {
                        interceptAnchorClick && anchorRect.contains(event.x.toInt(), event.y.toInt()) -> {
                            TouchTarget.Anchor
                        }

                        else -> {
                            TouchTarget.Outside
                        }
                    }

                // Takes the first pointer id seen when none is active and then accepts only that
                // id.
                private fun isActivePointer(event: MotionEvent): Boolean {
                    val pointerId = event.getPointerId(event.actionIndex)
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        activePointerId = pointerId
                    }
                    return activePointerId == pointerId
                }

                // Returns true for any Anchor target, whatever interceptAnchorClick holds.
                private fun handleAnchorTarget(target: TouchTarget): Boolean {
                    if (target == TouchTarget.Anchor) {
                        if (interceptAnchorClick) {
                            // TODO 콜백 호출
                        }
                        return true
                    }
                    return false
                }

                // Outside touches count only while dismissWhenClickOutside is set.
                private fun isOutsideDismissible(target: TouchTarget): Boolean = target == TouchTarget.Outside && dismissWhenClickOutside

                // For Anchor targets the || stops after handleAnchorTarget.
                private fun consumesTouch(target: TouchTarget): Boolean = handleAnchorTarget(target) || isOutsideDismissible(target)

                // Its result is onTouch's return value: true consumes outside touches when
                // dismissWhenClickOutside is set, false lets the touch through.
                private fun handleOutsideTouch(target: TouchTarget): Boolean {
                    if (interceptAnchorClick) {
                        // TODO
                    }
                    return dismissWhenClickOutside && target == TouchTarget.Outside
                }

                private fun handleAnchorClick() {
                    // TODO
                    if (dismissWhenClick) {
                        dismiss()
                    }
                }

                override fun onTouch(
                    v: View,
                    event: MotionEvent,
                ): Boolean {
                    // Events from another finger return false and leave the gesture state alone.
                    if (!isActivePointer(event)) return false

                    // Compares the raw action, so move and secondary-pointer events reach only the
                    // return below.
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            touchTarget = hitTest(event)
                            Logger.verbose("VCBalloon", "터치 시작 - 대상: $touchTarget, 위치: (${event.x}, ${event.y})")

                            if (touchTarget == TouchTarget.Outside) {
                                Logger.debug("VCBalloon", "외부 터치 감지")
                                // TODO calback
                            }

                            // A consuming outside target dismisses on press, not release, and
                            // returns false at once without starting the tap timer.
                            if (consumesTouch(touchTarget) && touchTarget != TouchTarget.Anchor) {
                                Logger.debug("VCBalloon", "터치로 인한 풍선 해제")
                                dismiss()
                                return false
                            }
                            // Opens the tap window; if it runs out first, clearTapRunnable makes
                            // the coming ACTION_UP a non-tap.
                            postDelayed(clearTapRunnable, tapTimeout)
                            // An anchor press is kept so its release reaches the intercepted-click path.
                            if (touchTarget == TouchTarget.Anchor) return true
                        }

                        MotionEvent.ACTION_UP -> {
                            if (tapPending && touchTarget == TouchTarget.Anchor) {
                                Logger.debug("VCBalloon", "앵커 클릭 인터셉트 처리")
                                handleAnchorClick()
                            }
                            // Resets the per-gesture state and drops a pending tap-timeout
                            // runnable so the next ACTION_DOWN starts fresh.
                            activePointerId = MotionEvent.INVALID_POINTER_ID
                            touchTarget = TouchTarget.None
                            removeCallbacks(clearTapRunnable)
                            tapPending = true
                        }
                    }
                    // Runs for every event that passed the pointer check, with the target from
                    // ACTION_DOWN, or None after ACTION_UP.
                    return handleOutsideTouch(touchTarget)
                }
            },
        )
    }

    /**
     * One delayed dismiss per call; dismiss and onDetachedFromWindow remove it.
     */
    private fun scheduleAutoDismiss() {
        if (autoDismissDelay > 0L) {
            Logger.debug("VCBalloon", "자동 해제 타이머 시작 - ${autoDismissDelay}ms")
            postDelayed(
                autoDismissRunnable,
                autoDismissDelay,
            )
        }
    }

    /**
     * Gives the wrapper and the shadow background identical margins, so equal translations keep
     * them aligned. Left and top are rootRect's start plus balloonMargin; right and bottom are the
     * gap between rootRect's end and layoutBounds plus balloonMargin, e.g. 1080 - 1000 + 16 = 96.
     */
    private fun applyMargins() {
        (binding.vcBalloonWrapper.layoutParams as ViewGroup.MarginLayoutParams)
            .also {
                it.leftMargin = rootRect.left + balloonMargin.left
                it.topMargin = rootRect.top + balloonMargin.top
                it.rightMargin = layoutBounds.right + balloonMargin.right - rootRect.right
                it.bottomMargin = layoutBounds.bottom + balloonMargin.bottom - rootRect.bottom
                // Reassigning the params makes the view pick up the new margins.
                binding.vcBalloonWrapper.layoutParams = it
            }
        (binding.vcBalloonBg.layoutParams as ViewGroup.MarginLayoutParams)
            .also {
                it.leftMargin = rootRect.left + balloonMargin.left
                it.topMargin = rootRect.top + balloonMargin.top
                it.rightMargin = layoutBounds.right + balloonMargin.right - rootRect.right
                it.bottomMargin = layoutBounds.bottom + balloonMargin.bottom - rootRect.bottom
                binding.vcBalloonBg.layoutParams = it
            }
    }

    /**
     * 풍선 레이아웃 스냅샷을 캡처해 배경 이미지로 적용합니다.
     */
    private fun captureWrapperBitmap() {
        // Draws the wrapper, arrow and card together, into an offscreen bitmap and turns it into a
        // shadow for vcBalloonBg, sized and placed so the blur reaches shadowRadius beyond the
        // wrapper on each side.
        val wrapper = binding.vcBalloonWrapper
        try {
            val bitmap = Bitmap.createBitmap(wrapper.width, wrapper.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            wrapper.draw(canvas)

            // Truncated to whole pixels, matching the padding addShadow adds around the snapshot
            // for radii of 1 or more.
            val shadowRadius = this@VCBalloon.shadowRadius.toInt()
            val shadowBitmap = addShadow(bitmap)
            if (shadowBitmap == null) {
                Logger.warn("VCBalloon", "shadowBitmap 생성 실패!")
                return
            }

            val blurDrawable = BitmapDrawable(resources, shadowBitmap)
            val bgView = binding.vcBalloonBg
            bgView.layoutParams =
                bgView.layoutParams.apply {
                    // Sized to the padded bitmap, e.g. a 200x66 wrapper with a 10px radius gives a
                    // 220x86 background.
                    width = shadowBitmap.width
                    height = shadowBitmap.height
                }
            // Shifted up and left by the radius so the shadow's silhouette lines up under the
            // wrapper.
            bgView.translationX = (binding.vcBalloonWrapper.translationX - shadowRadius)
            bgView.translationY = (binding.vcBalloonWrapper.translationY - shadowRadius)
            bgView.background = blurDrawable
            // The snapshot is no longer needed once addShadow has copied its alpha; the shadow
            // bitmap stays in use by the drawable.
            bitmap.recycle()
        } catch (e: Exception) {
            // Any failure, such as an unmeasured wrapper, is logged and the previous background
            // stays.
            Logger.exception("VCBalloon", "Wrapper Bitmap 생성 실패", e)
        }
    }

    /**
     * 비트맵에 그림자 효과를 추가합니다.
     */
    private fun addShadow(bm: Bitmap): Bitmap? {
        // Builds a bitmap larger by the radius on every side, copies only the snapshot's alpha
        // into it so the shadow follows the arrow and rounded card, and has shadowDrawable draw
        // the blurred, tinted result. Example: a 200x66 snapshot with radius 10.5f gives extra 10,
        // a 220x86 output and the snapshot drawn at (10, 10).
        Logger.debug("VCBalloon", "addShadow 시작 - 원본 크기: ${bm.width}x${bm.height}")
        // At least 1px, so a zero radius still pads and blurs slightly.
        val shadowRadius = shadowRadius.coerceAtLeast(1f)
        val shadowColor = shadowColor.asColor(context)
        val extra = shadowRadius.toInt()
        val newWidth = bm.width + extra * 2
        val newHeight = bm.height + extra * 2
        val offset = extra.toFloat()

        return try {
            val alpha = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ALPHA_8)
            val alphaCanvas = Canvas(alpha)
            alphaCanvas.drawBitmap(bm, offset, offset, Paint(Paint.ANTI_ALIAS_FLAG))

            val output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            // Without a renderer the method returns null and the caller keeps the old background.
            shadowDrawable?.let {
                it.blurWithTint(alpha, shadowRadius, shadowColor)
                it.draw(canvas)
            } ?: return null
            alpha.recycle()
            Logger.debug("VCBalloon", "addShadow 완료 - 그림자 비트맵 생성 성공")
            output
        } catch (e: Exception) {
            Logger.exception("VCBalloon", "addShadow 실패", e)
            null
        }
    }

    /**
     * Redraws and retints the arrow from arrowImage and balloonColor; skipped while hidden, and
     * the next applyArrow picks the changes up.
     */
    private fun applyArrowImage() {
        if (arrowVisible) {
            Logger.verbose("VCBalloon", "화살표 이미지 적용")
            binding.vcBalloonArrow.apply {
                setImageDrawable(arrowImage.asDrawable(this@VCBalloon.context))
                imageTintList =
                    balloonColor.asColorStateList(this@VCBalloon.context)
            }
        }
    }

    /**
     * Edits the existing params in place, relying on the FrameLayout params applyArrow installs.
     */
    private fun applyArrowSize() {
        if (arrowVisible) {
            Logger.verbose("VCBalloon", "화살표 크기 적용 - $arrowSize")
            binding.vcBalloonArrow.apply {
                layoutParams =
                    (this.layoutParams as FrameLayout.LayoutParams).apply {
                        width = arrowSize.width
                        height = arrowSize.height
                    }
            }
        }
    }

    private fun applyArrowVisibility() {
        Logger.verbose("VCBalloon", "화살표 표시 설정 - $arrowVisible")
        binding.vcBalloonArrow.visibility = if (arrowVisible) VISIBLE else GONE
    }

    /**
     * Rebuilds the card's rounded rectangle from balloonColor and cornerRadius; with
     * cardClipToOutline the card's content is clipped to that rounded outline.
     */
    private fun applyBackground() {
        Logger.verbose("VCBalloon", "배경 스타일 적용 - 색상: $balloonColor, 모서리 반지름: $cornerRadius")

        GradientDrawable()
            .apply {
                shape = GradientDrawable.RECTANGLE
                setColor(balloonColor.asColor(context))
                setCornerRadius(cornerRadius)
            }.also {
                binding.vcBalloonCard.background = it
            }
        binding.vcBalloonCard.clipToOutline = cardClipToOutline
    }

    private fun computeArrowX(): Float =
        when (alignment) {
            // A Left balloon's arrow sits at its right edge: the box starts at width - (w + h) /
            // 2, so after a 90-degree turn about its center its h-wide visual fills the last h
            // pixels; width 200 and a 12x6 arrow give 191, visual 194 to 200.
            VCBalloonAlignment.Left -> {
                balloonBounds.width() - (arrowBounds.width() + arrowBounds.height()) / 2
            }

            // The mirror case for Right: -(w - h) / 2, e.g. -3 for 12x6, so the turned arrow fills
            // 0 to 6.
            VCBalloonAlignment.Right -> {
                -(arrowBounds.width() - arrowBounds.height()) / 2
            }

            VCBalloonAlignment.Top, VCBalloonAlignment.Bottom -> {
                // Overlap allowed means the arrow may run into the rounded corners, so the range
                // uses 0 instead of cornerRadius.
                val cornerRadius = if (allowArrowCornerOverlapForVerticalAlignment) 0.0f else cornerRadius
                val minLeft = cornerRadius - arrowImagePadding
                val maxLeft = balloonBounds.width() - arrowBounds.width() - cornerRadius + arrowImagePadding

                // startLeft always equals minLeft after this max and min.
                val startLeft =
                    maxOf(
                        minOf(
                            cornerRadius - arrowImagePadding,
                            maxLeft,
                        ),
                        minLeft,
                    )
                // Kept at least startLeft so coerceIn never gets an inverted range when the card
                // is narrower than arrow plus corners.
                val endLeft = maxOf(startLeft, maxLeft)
                val wrapperLeftMargin =
                    (binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.leftMargin
                        ?: 0

                // The card's left edge in the same coordinates as anchorRect: layout origin,
                // balloon translation and wrapper margin.
                val anchorCardLeft = layoutBounds.left + balloonOffset.x + wrapperLeftMargin
                val anchorCardCenterX = anchorRect.centerX() - anchorCardLeft
                val arrowHalf = arrowBounds.centerX()
                // Box left that centers the arrow on the anchor. Example: anchor 100 to 140 with
                // card left 20 gives center 100, minus half a 12px arrow gives 94, inside 0 to 188
                // for a 200px card with overlap allowed.
                val arrowCardPadCenterX = anchorCardCenterX - arrowHalf

                when (arrowAlignment) {
                    VCBalloonArrowAlignment.Start, VCBalloonArrowAlignment.Corner -> startLeft
                    VCBalloonArrowAlignment.End -> endLeft
                    VCBalloonArrowAlignment.Center -> arrowCardPadCenterX.coerceIn(startLeft, endLeft)
                }
            }
        }

    private fun computeArrowY(): Float =
        when (alignment) {
            // A Top balloon sits above the anchor, so the arrow box goes at the wrapper's bottom;
            // Bottom puts it at 0.
            VCBalloonAlignment.Top -> {
                balloonBounds.height() - arrowBounds.height()
            }

            VCBalloonAlignment.Bottom -> {
                0f
            }

            VCBalloonAlignment.Left, VCBalloonAlignment.Right -> {
                // Turning a w x h box 90 degrees about its center moves its visual top down by (w
                // - h) / 2 from the box top, so positions are worked out for the visual arrow and
                // shifted by indent; 12x6 gives 3.
                val indent = (arrowBounds.width() - arrowBounds.height()) / 2
                val cornerRadius = if (allowArrowCornerOverlapForHorizontalAlignment) 0.0f else cornerRadius
                val minTop = cornerRadius + indent - arrowImagePadding
                val maxTop = balloonBounds.height() - arrowBounds.width() - cornerRadius + indent + arrowImagePadding

                // startTop always equals minTop; endTop below is kept at least startTop so
                // coerceIn gets a valid range.
                val startTop =
                    maxOf(
                        minOf(
                            cornerRadius + indent - arrowImagePadding,
                            maxTop,
                        ),
                        minTop,
                    )
                val endTop = maxOf(startTop, maxTop)

                val wrapperTopMargin =
                    (binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.topMargin
                        ?: 0
                val anchorCardTop = layoutBounds.top + balloonOffset.y + wrapperTopMargin
                val anchorCardCenterY = anchorRect.centerY() - anchorCardTop
                val arrowHalf = arrowBounds.centerX()
                // Box top that centers the arrow on the anchor, e.g. an anchor center 30px below
                // the card top with a 12x6 arrow gives 30 - 6 + 3 = 27, a visual span of 24 to 36.
                val arrowCardPadCenterY = anchorCardCenterY - arrowHalf + indent

                when (arrowAlignment) {
                    VCBalloonArrowAlignment.Start, VCBalloonArrowAlignment.Corner -> startTop
                    VCBalloonArrowAlignment.End -> endTop
                    VCBalloonArrowAlignment.Center -> arrowCardPadCenterY.coerceIn(startTop, endTop)
                }
            }
        }

    /**
     * Called from every layoutBalloon, which is how setArrowFlip, which only invalidates, reaches
     * the arrow; -1 mirrors it horizontally.
     */
    private fun computeArrowScale(): Float = if (arrowFlip) -1f else 1f

    /**
     * 루트 영역 기준의 앵커 오프셋을 반환합니다.
     */
    private fun getAnchorLeftOffset(): Float = (anchorRect.left - rootRect.left - layoutBounds.left - windowVisibleRect.left).toFloat()

    /**
     * Moves the anchor's global top into the rootRect origin of this view, e.g. anchor top 500
     * with the root's global top at 24 and other origins 0 gives 476; getAnchorLeftOffset does the
     * same horizontally.
     */
    private fun getAnchorTopOffset(): Float = (anchorRect.top - rootRect.top - layoutBounds.top - windowVisibleRect.top).toFloat()

    /**
     * Moves the card toward the arrow, right for Left balloons and left for Right ones, so they
     * overlap by the inset; 0 when the arrow is hidden.
     */
    private fun computeArrowInsetX(): Float =
        if (!arrowVisible) {
            0f
        } else {
            when (alignment) {
                VCBalloonAlignment.Left -> arrowInsetForHorizontalAlignment
                VCBalloonAlignment.Top, VCBalloonAlignment.Bottom -> 0f
                VCBalloonAlignment.Right -> -arrowInsetForHorizontalAlignment
            }
        }

    /**
     * Same for the vertical alignments: down for Top, whose arrow is below the card, and up for
     * Bottom.
     */
    private fun computeArrowInsetY(): Float =
        if (!arrowVisible) {
            0f
        } else {
            when (alignment) {
                VCBalloonAlignment.Top -> arrowInsetForVerticalAlignment
                VCBalloonAlignment.Bottom -> -arrowInsetForVerticalAlignment
                VCBalloonAlignment.Left, VCBalloonAlignment.Right -> 0f
            }
        }

    private fun computeBalloonX(): Float {
        // With left overflow allowed the lower bound is a huge negative float, so that side is in
        // effect not clamped, and the left margin below is ignored.
        val minX = if (overflowPolicy.left) -2.1474836E9f else 0.0f

        val leftMargin =
            if (!overflowPolicy.left) {
                (binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
            } else {
                0
            }
        val rightMargin =
            if (!overflowPolicy.right) {
                (binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            } else {
                0
            }
        // Only the margins of sides that may not overflow count against the space left for the
        // balloon.
        val margin = leftMargin + rightMargin
        // Floored at minX so coerceIn keeps a valid range when the balloon is wider than rootRect
        // minus the margins.
        val maxX =
            if (overflowPolicy.right) {
                2.1474836E9f
            } else {
                (rootRect.width() - balloonBounds.width() - margin).coerceAtLeast(minX)
            }
        val x =
            when (alignment) {
                VCBalloonAlignment.Left -> {
                    // Overflowing variants use the anchor's raw global edge instead of the
                    // root-relative offset.
                    if (overflowPolicy.left) {
                        (anchorRect.left - balloonBounds.width()).toFloat()
                    } else {
                        // The balloon's right edge meets the anchor's left edge.
                        getAnchorLeftOffset() + rootRect.left - leftMargin - balloonBounds.width()
                    }
                }
                // Centered on the anchor: anchor left 100, width 40, left margin 16 and balloon
                // 200 give 100 - 16 - 80 = 4, inside 0 to 128 for a 360px root with 16px margins
                // on both sides.
                VCBalloonAlignment.Top, VCBalloonAlignment.Bottom -> {
                    getAnchorLeftOffset() + rootRect.left - leftMargin - (balloonBounds.width() - anchorRect.width()) / 2.0f
                }
                VCBalloonAlignment.Right -> {
                    if (overflowPolicy.right) {
                        anchorRect.right.toFloat()
                    } else {
                        // The balloon starts at the anchor's right edge.
                        getAnchorLeftOffset() + rootRect.left - leftMargin + anchorRect.width()
                    }
                }
            }.coerceIn(minX, maxX)

        // offset is added after clamping, so it can move the balloon past the limits.
        return x + offset.width
    }

    private fun computeBalloonY(): Float {
        // Same structure as computeBalloonX on the vertical axis, with top and bottom overflow
        // flags.
        val minY = if (overflowPolicy.top) -2.1474836E9f else 0.0f
        val topMargin =
            if (!overflowPolicy.top) {
                (binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            } else {
                0
            }
        val bottomMargin =
            if (!overflowPolicy.bottom) {
                (binding.vcBalloonWrapper.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            } else {
                0
            }
        val margin = topMargin + bottomMargin
        val maxY =
            if (overflowPolicy.bottom) {
                2.1474836E9f
            } else {
                (rootRect.height() - balloonBounds.height() - margin).coerceAtLeast(minY)
            }

        val y =
            when (alignment) {
                VCBalloonAlignment.Left, VCBalloonAlignment.Right -> {
                    // Centered vertically on the anchor, as Top/Bottom center horizontally.
                    getAnchorTopOffset() - topMargin - (balloonBounds.height() - anchorRect.height()) / 2.0f
                }

                VCBalloonAlignment.Top -> {
                    if (overflowPolicy.top) {
                        (anchorRect.top - balloonBounds.height()).toFloat()
                    } else {
                        // The balloon's bottom meets the anchor's top, e.g. anchor offset 476, no
                        // top margin and height 60 give 416.
                        getAnchorTopOffset() - topMargin - balloonBounds.height()
                    }
                }

                VCBalloonAlignment.Bottom -> {
                    if (overflowPolicy.bottom) {
                        anchorRect.bottom.toFloat()
                    } else {
                        getAnchorTopOffset() - topMargin + anchorRect.height()
                    }
                }
            }.coerceIn(minY, maxY)
        // offset.height is added after the clamp, like offset.width.
        return y + offset.height
    }

    /**
     * Must follow the child's layout, since it reads the wrapper's laid-out size; the arrow box
     * uses the configured, unrotated size.
     */
    private fun updateRects() {
        val wrapper = binding.vcBalloonWrapper
        val arrowSize = arrowSize
        // Kotlin's indexed-set form of RectF.set(left, top, right, bottom).
        balloonBounds[0f, 0f, wrapper.width.toFloat()] = wrapper.height.toFloat()
        arrowBounds[0f, 0f, arrowSize.width.toFloat()] = arrowSize.height.toFloat()
    }

    /**
     * Ends the current session: cancels the timer, stops anchor tracking, detaches the overlay and
     * clears dismissCallbackPending so the end is reported once; a repeat call finds no parent and
     * no pending flag. balloonShown and anchorView keep their values until the next show().
     */
    fun dismiss() {
        Logger.info("VCBalloon", "풍선 해제 시작 - 앵커: ${anchorView?.javaClass?.simpleName}")

        removeCallbacks(autoDismissRunnable)
        anchorView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        (parent as? ViewGroup)?.removeView(this)

        // Set only for a session that reached showBalloon.
        if (dismissCallbackPending) {
            dismissCallbackPending = false
            Logger.debug("VCBalloon", "풍선이 표시되었던 상태에서 해제 - onDismiss 콜백 호출")
            // TODO 콜백 호출
        }
    }

    /**
     * 해당 Side에 anchor 설정된 정보를 반환합니다.
     */
    fun getSideAnchor(side: VCSide): SideAnchor? = sideAnchors[side]

    /**
     * Pushes every stored style onto the views; call after the setters and setLifecycleOwner.
     * applyArrowVisibility after applyArrow sets the final arrow visibility.
     */
    fun applyAllStyles() {
        observeLifecycle()

        applyArrow()
        applyBackground()
        applyPadding()
        applyArrowVisibility()
        applyArrowImage()
        applyArrowSize()
        applyCardSize()
    }

    fun getBalloonColor(): UIColor = balloonColor

    /**
     * Card background and arrow tint both follow balloonColor.
     */
    fun setColor(color: UIColor) {
        balloonColor = color
        applyBackground()
        applyArrowImage()
    }

    fun getCornerRadius(): Float = cornerRadius

    fun setCornerRadius(@Px radius: Float) {
        cornerRadius = radius
        applyBackground()
    }

    fun getBalloonPadding(): UIPadding = balloonPadding

    fun setPadding(padding: UIPadding) {
        balloonPadding = padding
        applyPadding()
    }

    fun getBalloonMargin(): UIPadding = balloonMargin

    /**
     * Stored only; updateMaxSize and applyMargins use it on the next layout.
     */
    fun setMargin(margin: UIPadding) {
        balloonMargin = margin
    }

    fun getBalloonOverflowPolicy(): BalloonOverflowPolicy = overflowPolicy

    /**
     * Read by computeBalloonX and computeBalloonY on the next layoutBalloon.
     */
    fun setOverflowPolicy(policy: BalloonOverflowPolicy) {
        overflowPolicy = policy
    }

    /**
     * Visibility first, then applyArrow refreshes drawable, size and content padding if visible.
     */
    fun setArrowVisible(visible: Boolean) {
        arrowVisible = visible
        applyArrowVisibility()
        applyArrow()
    }

    fun getArrowImage(): UIIcon = arrowImage

    fun setArrowImage(image: UIIcon) {
        arrowImage = image
        applyArrowImage()
    }

    fun getArrowSize(): Size = arrowSize

    /**
     * A negative part keeps the current value, e.g. Size(-1, 20) changes only the height.
     */
    fun setArrowSize(size: Size) {
        arrowSize = Size(
            if (size.width >= 0) size.width else arrowSize.width,
            if (size.height >= 0) size.height else arrowSize.height,
        )
        applyArrowSize()
        applyArrow()
    }

    fun getArrowRotation(): Int = arrowRotation

    /**
     * applyArrow adds the alignment angle to this base.
     */
    fun setArrowRotation(rotation: Int) {
        arrowRotation = rotation
        applyArrow()
    }

    fun getArrowFlip(): Boolean = arrowFlip

    /**
     * Only redraws; the mirrored scaleX comes from applyArrow or the next layoutBalloon.
     */
    fun setArrowFlip(flip: Boolean) {
        arrowFlip = flip
        invalidate()
    }

    fun getArrowAlignment(): VCBalloonArrowAlignment = arrowAlignment

    /**
     * Read by computeArrowX and computeArrowY on the next layout.
     */
    fun setArrowAlignment(alignment: VCBalloonArrowAlignment) {
        arrowAlignment = alignment
        applyArrow()
    }

    fun getCardClipToOutline(): Boolean = cardClipToOutline

    fun setCardClipToOutline(clip: Boolean) {
        cardClipToOutline = clip
        applyBackground()
    }

    fun getCardMinWidth(): Int = cardMinWidth

    /**
     * Negative becomes 0, meaning no explicit minimum; applied by applyCardSize.
     */
    fun setCardMinWidth(@Px minWidth: Int) {
        cardMinWidth = minWidth.coerceAtLeast(0)
    }

    fun getCardMinHeight(): Int = cardMinHeight

    fun setCardMinHeight(@Px minHeight: Int) {
        cardMinHeight = minHeight.coerceAtLeast(0)
    }

    fun getShadowRadius(): Float = shadowRadius

    /**
     * Negative becomes 0; addShadow still uses at least 1px.
     */
    fun setShadowRadius(@Px radius: Float) {
        shadowRadius = radius.coerceAtLeast(0f)
    }

    fun getInterceptAnchorClick(): Boolean = interceptAnchorClick

    /**
     * Read by the touch listener's hitTest on each ACTION_DOWN, deciding whether touches on the
     * anchor count as Anchor.
     */
    fun setInterceptAnchorClick(intercept: Boolean) {
        interceptAnchorClick = intercept
    }

    // Listener 등록
    fun setOnClickListener(listener: ClickListener?) {
        // TODO 콜백 설정
    }

    fun setOnOutsideTouchListener(listener: OutsideTouchListener?) {
        // TODO 콜백 설정
    }

    fun setOnShowListener(listener: ShowListener?) {
        // TODO 콜백 설정
    }

    fun setOnDismissListener(listener: DismissListener?) {
        // TODO 콜백 설정
    }

    protected fun isMeasured(): Boolean = measured

    protected fun setMeasured(measured: Boolean) {
        this.measured = measured
    }

    /**
     * Open so subclasses can pause anchor tracking in the pre-draw listener.
     */
    protected open fun isMeasuring(): Boolean = measuring

    /**
     * Open for subclasses; setPadding and applyAllStyles route through it.
     */
    protected open fun applyPadding() {
        Logger.verbose("VCBalloon", "패딩 스타일 적용 - $balloonPadding")
        TextViewPadder.applyPaddings(binding.vcBalloonCard, balloonPadding)
    }

    /**
     * Sets the card's minimum size: a positive cardMinWidth or cardMinHeight wins, otherwise a
     * visible arrow that may not overlap the corners gets room for both corners plus its width.
     */
    protected open fun applyCardSize() {
        val card = binding.vcBalloonCard
        card.clipToOutline = cardClipToOutline

        // 기본 최소 폭: cornerRadius에 따른 최소 폭 확보
        val radiusBasedMinWidth = MathUtils.roundToInt(cornerRadius * 2 + arrowSize.width)
        // 상하 정렬에서 화살표가 모서리 겹치기를 허용하지 않으면, 화살표 폭을 더해 최소 폭 확장
        val extraForArrowVertical =
            if (arrowVisible && alignment.vertical && !allowArrowCornerOverlapForVerticalAlignment) {
                // e.g. cornerRadius 46f and arrow width 32 give 124.
                radiusBasedMinWidth
            } else {
                0
            }
        val minWidth = if (cardMinWidth > 0) cardMinWidth else extraForArrowVertical
        // 최소 높이 정책: cardMinHeight > 0 우선, 값 미설정이면 좌우 정렬 + 화살표 + 코너 겹침 미허용 시 기본값 부여
        val minHeight =
            when {
                cardMinHeight > 0 -> cardMinHeight
                // Left/Right alignments use the same value as a minimum height, since the turned
                // arrow runs along the card's height.
                arrowVisible && alignment.horizontal && !allowArrowCornerOverlapForHorizontalAlignment ->
                    radiusBasedMinWidth
                else -> 0
            }

        card.minWidth = minWidth
        card.minHeight = minHeight
    }

    /**
     * 지정한 View를 기준으로 balloon을 표시합니다.
     */
    fun show(anchor: View) {
        // Only attaches the overlay and starts tracking; the balloon appears later, when onLayout
        // or the pre-draw listener runs layoutBalloon and the arrow check passes.
        Logger.info("VCBalloon", "풍선 표시 시작 - 앵커: ${anchor.javaClass.simpleName}")

        // 기존 상태 초기화
        dismiss()
        (parent as? ViewGroup)?.removeView(this)

        // 루트 뷰 설정
        rootView = findDecorView()

        // Without an Activity context nothing is attached and the earlier session stays dismissed.
        if (rootView == null) {
            Logger.error("VCBalloon", "루트 뷰를 찾을 수 없어 풍선 표시 실패")
            return
        }

        // Match-parent on the decor view lets this overlay cover the window, so its touch listener
        // sees touches outside the balloon.
        rootView?.addView(
            this,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        anchorView = anchor
        // dismiss removes the listener from this same anchor's observer.
        anchor.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        // 상태 초기화
        balloonShown = false
        // Reset so the first passing layoutBalloon counts as a new session and calls showBalloon.
        dismissCallbackPending = false

        Logger.debug("VCBalloon", "풍선 표시 준비 완료")
    }

    /**
     * 지정한 View를 기준으로 balloon의 side에 결속을 붙입니다.
     */
    fun attachToHorizontalSide(
        target: View,
        targetSide: VCHorizontalDir,
        balloonSide: VCHorizontalDir,
    ) {
        // Keyed by the balloon side; updateMaxSize reads it on the next layout.
        sideAnchors[balloonSide] = SideAnchor(target, targetSide)
    }

    fun attachToVerticalSide(
        target: View,
        targetSide: VCVerticalDir,
        balloonSide: VCVerticalDir,
    ) {
        sideAnchors[balloonSide] = SideAnchor(target, targetSide)
    }

    /**
     * Replaces the card's content; the view is detached from any old parent first because addView
     * throws for a view that already has one.
     */
    fun setContentView(view: View?) {
        if (view == null) return

        Logger.verbose("VCBalloon", "콘텐츠 뷰 설정 : ${view.javaClass.simpleName}")
        (view.parent as? ViewGroup)?.removeView(view)
        binding.vcBalloonCard.removeAllViews()
        binding.vcBalloonCard.addView(
            view,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                // Bound to all four parent edges so the content is centered in the card.
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            },
        )
    }

    /**
     * Set before applyAllStyles, which registers the ON_DESTROY observer.
     */
    fun setLifecycleOwner(owner: LifecycleOwner?) {
        lifecycleOwner = owner
    }

    // XML 읽기
    protected open fun readXmlAttributes(ta: TypedArray) {
        // Each attribute falls back to the current field value, so the companion defaults fill
        // whatever XML, style and theme leave unset.
        Logger.debug("VCBalloon", "XML 속성 파싱 시작")

        // balloon 기본값 XML 읽기
        balloonColor =
            UIColorRaw(
                TypedArrayUtil.getColorOrDefault(
                    ta,
                    R.styleable.VCBalloon_vcBalloonColor,
                    balloonColor.asColor(context),
                ),
            )
        // getDimension returns pixels as a float, so the corner radius keeps fractions.
        cornerRadius = ta.getDimension(R.styleable.VCBalloon_vcBalloonCornerRadius, cornerRadius)

        // 패딩 XML 읽기
        balloonPadding = readPadding(ta, balloonPadding)
        // Side attribute first, then axis, then uniform, then the current value.
        balloonMargin = readMargin(ta, balloonMargin)

        // 오버플로우 정책 XML 읽기
        overflowPolicy =
            BalloonOverflowPolicy(
                ta.getBoolean(R.styleable.VCBalloon_vcBalloonOverflowPolicyLeft, false),
                ta.getBoolean(R.styleable.VCBalloon_vcBalloonOverflowPolicyTop, false),
                ta.getBoolean(R.styleable.VCBalloon_vcBalloonOverflowPolicyRight, false),
                ta.getBoolean(R.styleable.VCBalloon_vcBalloonOverflowPolicyBottom, false),
            )

        // 화살표 XML 읽기
        arrowVisible = ta.getBoolean(R.styleable.VCBalloon_vcBalloonArrowVisible, arrowVisible)

        val arrowWidth =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonArrowWidth,
                arrowSize.width,
            )
        val arrowHeight =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonArrowHeight,
                arrowSize.height,
            )
        // getDimensionPixelSize gives whole pixels.
        arrowSize = Size(arrowWidth, arrowHeight)
        arrowRotation = ta.getInt(R.styleable.VCBalloon_vcBalloonArrowRotation, arrowRotation)
        arrowFlip = ta.getBoolean(R.styleable.VCBalloon_vcBalloonArrowFlip, arrowFlip)

        val arrowAlignmentValue =
            ta.getInt(
                R.styleable.VCBalloon_vcBalloonArrowAlignment,
                arrowAlignment.ordinal,
            )
        // Enum index from XML; out-of-range values fall back to defaultArrowAlignment instead of
        // throwing.
        arrowAlignment =
            if (arrowAlignmentValue >= 0 && arrowAlignmentValue < VCBalloonArrowAlignment.entries.size) {
                VCBalloonArrowAlignment.entries[arrowAlignmentValue]
            } else {
                defaultArrowAlignment
            }

        arrowImagePadding =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonArrowImagePadding,
                arrowImagePadding,
            )

        allowArrowCornerOverlapForHorizontalAlignment =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonAllowArrowCornerOverlapForHorizontalAlignment,
                allowArrowCornerOverlapForHorizontalAlignment,
            )

        allowArrowCornerOverlapForVerticalAlignment =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonAllowArrowCornerOverlapForVerticalAlignment,
                allowArrowCornerOverlapForVerticalAlignment,
            )

        // Read as whole pixels even when absent: the fallback is the current float truncated, e.g.
        // 5.25f becomes 5f.
        arrowInsetForHorizontalAlignment =
            ta
                .getDimensionPixelSize(
                    R.styleable.VCBalloon_vcBalloonArrowInsetForHorizontalAlignment,
                    arrowInsetForHorizontalAlignment.toInt(),
                ).toFloat()

        arrowInsetForVerticalAlignment =
            ta
                .getDimensionPixelSize(
                    R.styleable.VCBalloon_vcBalloonArrowInsetForVerticalAlignment,
                    arrowInsetForVerticalAlignment.toInt(),
                ).toFloat()

        // 화살표 이미지 XML 읽기
        val imgRes =
            ta.getResourceId(R.styleable.VCBalloon_vcBalloonArrowImage, 0)
        // 0 means no resource was given, so the current arrow image stays.
        if (imgRes != 0) {
            arrowImage = UIIcon(imgRes)
        }

        // 위치 관련 XML 읽기
        val alignmentValue = ta.getInt(R.styleable.VCBalloon_vcBalloonAlignment, alignment.ordinal)
        // Same range check as arrowAlignment, falling back to defaultAlignment.
        alignment =
            if (alignmentValue >= 0 && alignmentValue < VCBalloonAlignment.entries.size) {
                VCBalloonAlignment.entries[alignmentValue]
            } else {
                defaultAlignment
            }

        val offsetXValue =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonOffsetX,
                offset.width,
            )
        val offsetYValue =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonOffsetY,
                offset.height,
            )
        offset = Size(offsetXValue, offsetYValue)

        // 동작 관련 XML 읽기
        interceptAnchorClick =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonInterceptAnchorClick,
                interceptAnchorClick,
            )
        dismissWhenClick =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonDismissWhenClick,
                dismissWhenClick,
            )
        dismissWhenClickOutside =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonDismissWhenClickOutside,
                dismissWhenClickOutside,
            )

        // An int of milliseconds, widened to Long.
        autoDismissDelay =
            ta
                .getInt(
                    R.styleable.VCBalloon_vcBalloonAutoDismissDelay,
                    autoDismissDelay.toInt(),
                ).toLong()
        autoUpdateEnabled =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonAutoUpdateEnabled,
                autoUpdateEnabled,
            )

        // 카드 속성 XML 읽기
        cardClipToOutline =
            ta.getBoolean(
                R.styleable.VCBalloon_vcBalloonCardClipToOutline,
                cardClipToOutline,
            )

        cardMinWidth =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonCardMinWidth,
                cardMinWidth,
            )
        cardMinHeight =
            ta.getDimensionPixelSize(
                R.styleable.VCBalloon_vcBalloonCardMinHeight,
                cardMinHeight,
            )

        showShadow = ta.getBoolean(R.styleable.VCBalloon_vcBalloonShowShadow, showShadow)
        shadowRadius = ta.getDimension(R.styleable.VCBalloon_vcBalloonShadowRadius, shadowRadius)
        shadowColor =
            UIColorRaw(
                TypedArrayUtil.getColorOrDefault(
                    ta,
                    R.styleable.VCBalloon_vcBalloonShadowColor,
                    shadowColor.asColor(context),
                ),
            )

        Logger.debug("VCBalloon", "XML 속성 파싱 완료")
    }

    /**
     * Creates the blur renderer only if showShadow holds at attach time; addShadow needs it to
     * produce a shadow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showShadow && shadowDrawable == null) {
            shadowDrawable =
                BlurRenderer(context).apply {
                    setRenderNodePreferred(false)
                }
        }
    }

    /**
     * Cancels the timer and releases the renderer; a later attach creates a new one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(autoDismissRunnable)
        shadowDrawable?.destroy()
        shadowDrawable = null
    }

    /**
     * 레이아웃 영역을 갱신하고 풍선 위치를 계산합니다.
     */
    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        // Order matters: rootRect from updateMaxSize feeds applyMargins, the child is laid out
        // before updateRects reads its size, and layoutBalloon needs all of these.
        Logger.debug("VCBalloon", "onLayout 시작 - changed: $changed, bounds: ($l, $t, $r, $b)")

        // 레이아웃 영역 업데이트
        layoutBounds[l, t, r] = b
        updateMaxSize()

        // 마진 적용
        applyMargins()

        // 하위 뷰 레이아웃
        getChildAt(0).layout(l, t, r, b)

        // 박스 크기 업데이트
        updateRects()

        // 레이아웃 계산 수행
        layoutBalloon()

        Logger.debug("VCBalloon", "onLayout 완료")
        // Marks that at least one layout pass has completed.
        measured = true
    }

    /**
     * Result of the ACTION_DOWN hit test; None between gestures.
     */
    private enum class TouchTarget {
        None,
        Anchor,
        Outside,
    }
}
