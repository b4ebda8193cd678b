/*
 * Displays a bitmap that the user can drag, pinch-zoom and return to its fitted size with a double
 * tap. imageRect holds the bitmap's pixel bounds. fitImageToView scales and places it inside
 * viewRect as baseImageRect. imageMatrix applies the user's zoom and pan on top, and the result
 * lands in displayRect, which onDraw fills. onTouchEvent routes pointer events to handlers that
 * track pointer ids, switch pinchMode between Scroll and Scale and update imageMatrix; on release,
 * animateToBounds pulls the scale into minScale..maxScale and the edges into view. Animated
 * changes set imageMatrix to its end state at once, and DoubleTapAnimation interpolates only
 * displayRect.
 */
package com.fendezo.viewcomponent.xml.screen.pinch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import unnamed.GeometryUtils as GeometryUtil
import unnamed.MatrixPool2
import java.util.LinkedList

/**
 * 이미지 핀치 뷰 핵심 View 클래스
 *
 * 사용자의 터치 제스처를 분석하여 이미지를 드래그, 확대/축소, x축 이동을 할 수 있게 제어합니다.
 */
class PinchImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Scales are relative to the fitted size, where 1 means fitted. A live pinch may reach the
     * DISPLAY limits of 0.2 to 7.5; on release, animateToBounds brings it back into the MIN/MAX
     * limits of 0.4 to 5.
     */
    private const val DEFAULT_MAX_SCALE = 5f
    private const val DEFAULT_MAX_DISPLAY_SCALE = 7.5f
    private const val DEFAULT_MIN_SCALE = 0.4f
    private const val DEFAULT_MIN_DISPLAY_SCALE = 0.2f
    /**
     * Duration of every transition run through doubleTapAnimation, including the snap-back after
     * release, not only the double tap.
     */
    private const val DOUBLE_TAB_ANIM_DURATION_MS = 200L
  }

  // 제스처를 lock 하는 변수들
  private var lockScroll = false
  /**
   * The scroll and scale locks are checked only in setPinchMode, so changing one mid-gesture
   * leaves the current mode as it is; a locked mode is simply never entered.
   */
  private var lockScale = false
  private var lockDoubleTap = false

  val currentBitmap: Bitmap?
    get() = _currentBitmap

  private var _currentBitmap: Bitmap? = null

  /**
   * Finger distance at the moment startPinchScale last anchored the pinch.
   */
  private var startDistance: Float = 0f

  /**
   * Rest limits that resetGestureState and animateToBounds clamp currentScale into; the display
   * limits below bound only the live pinch.
   */
  var maxScale = DEFAULT_MAX_SCALE

  /**
   * 스냅백이 이루어지기 전 표시되는 실재 보여지는 최대 사이즈
   */
  val maxDisplayScale = DEFAULT_MAX_DISPLAY_SCALE

  var minScale = DEFAULT_MIN_SCALE
  val minDisplayScale = DEFAULT_MIN_DISPLAY_SCALE

  /**
   * When true, setImage picks the alignment from the bitmap's aspect ratio, replacing any value
   * set through alignment.
   */
  private var enableAutoAlignment = true

  private var _alignment: Alignment = Alignment.Center

  /**
   * A new value re-fits the image with that alignment and animates back to the unzoomed view;
   * setting the same value does nothing.
   */
  var alignment: Alignment
    get() = _alignment
    set(value) {
      if (_alignment == value) return

      _alignment = value

      animateReset()
    }

  private val doubleTapAnimation = DoubleTapAnimation()
  /**
   * Bitmap bounds in pixels at the origin, empty when there is no bitmap.
   */
  private val imageRect = RectF()
  /**
   * imageRect scaled to fit inside viewRect and placed by alignment; this is the untransformed
   * base that imageMatrix maps.
   */
  private val baseImageRect = RectF()
  /**
   * Where onDraw draws the bitmap: normally imageMatrix applied to baseImageRect, but the
   * interpolated rect while an animation runs.
   */
  private val displayRect = RectF()
  private val viewRect = RectF()
  /**
   * User zoom and pan applied on top of baseImageRect, in view coordinates.
   */
  private val imageMatrix = Matrix()

  private var pinchMode = PinchMode.None
  private var startScale = 1f
  /**
   * Zoom relative to the fitted size. scaleImage sets it as an absolute value because it rebuilds
   * imageMatrix from identity.
   */
  private var currentScale = 1f
  /**
   * Last position of pointer index 0, used as the base for scroll deltas.
   */
  private val lastTouchPoint = PointF()
  /**
   * Image point under the finger midpoint at anchor time, in base (untransformed) coordinates.
   */
  private val pinchCenter = PointF()
  private val currentCenter = PointF()
  /**
   * currentScale divided by the anchor finger distance, so baseScale times the new distance gives
   * the new scale.
   */
  private var baseScale = 1f
  /**
   * Pointer ids in the order they went down; the first two form the pinch pair.
   */
  private val pointerIds = LinkedList<Int>()

  private val gestureDetector: GestureDetector = GestureDetector(
    context,
    object : GestureDetector.SimpleOnGestureListener() {
      // Runs before all other touch logic; a double tap animates back to the fitted view unless it
      // is locked.
      override fun onDoubleTap(e: MotionEvent): Boolean {
        if (isLockDoubleTap()) return false

        animateReset()

        return true
      }
    }
  )

  /**
   * Scale 이미지 뷰를 제스처에 맞춰 핀치 상태에 들어간 것으로 판단할 때 최초 호출됩니다.
   */
  private fun startPinchScale(event: MotionEvent, baseIndex: Int, secIndex: Int) {
    startDistance = pointerDistance(event, baseIndex, secIndex)
    startScale = currentScale
    // Example: at currentScale 1 with fingers 200 px apart, baseScale is 0.005, so spreading the
    // fingers to 300 px gives a scale of 1.5.
    baseScale = currentScale / startDistance

    val touchPoints = floatArrayOf(
      midpointX(event, baseIndex, secIndex),
      midpointY(event, baseIndex, secIndex)
    )

    // Mapping the midpoint through the inverse matrix gives the image point under the fingers in
    // base coordinates, which scaleImage keeps pinned under the moving midpoint.
    val invert = MatrixPool2.acquire()
    imageMatrix.invert(invert)
    invert.mapPoints(touchPoints)
    MatrixPool2.release(invert)

    pinchCenter.set(touchPoints[0], touchPoints[1])
  }

  /**
   * 이미지 뷰를 제스처에 맞춰 핀치 조작합니다.
   */
  private fun scaleImage(event: MotionEvent, baseIndex: Int, secIndex: Int) {
    val currentDistance = pointerDistance(event, baseIndex, secIndex)
    // Clamped to the wider display limits; the rest limits apply only on release.
    val nextScale = (baseScale * currentDistance).coerceIn(minDisplayScale, maxDisplayScale)
    currentCenter.set(
      midpointX(event, baseIndex, secIndex),
      midpointY(event, baseIndex, secIndex)
    )

    // The matrix is rebuilt from identity on every move, so nextScale is an absolute zoom and the
    // earlier pan survives only through pinchCenter.
    imageMatrix.reset()
    imageMatrix.postScale(nextScale, nextScale, pinchCenter.x, pinchCenter.y)
    // Scaling about pinchCenter leaves that point fixed; this shift then moves it to the current
    // midpoint, so the image follows both the spread and the drag of the fingers.
    val dx = currentCenter.x- pinchCenter.x
    val dy = currentCenter.y- pinchCenter.y
    imageMatrix.postTranslate(dx, dy)
    displayRect.set(baseImageRect)
    imageMatrix.mapRect(displayRect)
    invalidate()

    // An unchanged scale, such as one held at a clamp limit, re-anchors the pinch at the present
    // distance, so moving the fingers back responds at once instead of first retracing the
    // overshoot.
    if (nextScale == currentScale) {
      startPinchScale(event, baseIndex, secIndex)
    }
    currentScale = nextScale
  }

  /**
   * 이미지 뷰를 터치 이벤트에 따라 x,y축으로 이동 시킵니다.
   */
  private fun scrollImage(event: MotionEvent) {
    // Delta from the last position of pointer index 0, since onPointerMove updates lastTouchPoint
    // only after this call; postTranslate keeps the earlier zoom and pan.
    val dx = event.x - lastTouchPoint.x
    val dy = event.y - lastTouchPoint.y
    imageMatrix.postTranslate(dx, dy)
    displayRect.set(baseImageRect)
    imageMatrix.mapRect(displayRect)
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    val bitmap = currentBitmap ?: return

    // A null source rect draws the whole bitmap, stretched into displayRect.
    canvas.drawBitmap(bitmap, null, displayRect, null)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    // Repeated calls with the same size do nothing.
    if (viewRect.width() == w.toFloat() && viewRect.height() == h.toFloat()) {
      return
    }

    val newViewRect = RectF(0f, 0f, w.toFloat(), h.toFloat())

    // The first layout skips this step, because an empty old viewRect would put a zero in the
    // denominator of adjustForViewResize's ratios.
    if (!viewRect.isEmpty) {
      adjustForViewResize(newViewRect)
    }
    viewRect.set(newViewRect)

    // Re-fits baseImageRect to the new size and reapplies imageMatrix.
    refreshImageRect()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // A consumed double tap returns false; for an ACTION_DOWN this makes the framework stop
    // sending the rest of that gesture here, so the pointer handlers never see it.
    if (gestureDetector.onTouchEvent(event)) return false

    // Masking drops the pointer index bits so that multi-touch actions match the constants.
    val action = (event.action and MotionEvent.ACTION_MASK)
    when (action) {
      MotionEvent.ACTION_DOWN -> onPointerDown(event)
      MotionEvent.ACTION_MOVE -> onPointerMove(event)
      MotionEvent.ACTION_POINTER_DOWN -> onSecondPointerDown(event)
      MotionEvent.ACTION_POINTER_UP -> onPointerUp(event)
      MotionEvent.ACTION_CANCEL,
      MotionEvent.ACTION_UP -> finishGesture(event)
    }
    return true
  }

  /**
   * 해당 제스처가 lock 되어 있지 않을 때만 핀치 모드를 변경합니다.
   *
   * @param newMode 행위 모드
   */
  private fun setPinchMode(newMode: PinchMode) {
    // None is always allowed. A locked Scroll or Scale request is ignored and the previous mode
    // stays; for example, with scale locked a second finger leaves Scroll active.
    when (newMode) {
      PinchMode.None -> pinchMode = newMode
      PinchMode.Scroll -> if (lockScroll.not()) pinchMode = newMode
      PinchMode.Scale -> if (lockScale.not()) pinchMode = newMode
    }
  }

  /**
   * 현재 표시 영역에서 [block] 실행 후의 표시 영역까지 애니메이션을 시작합니다.
   */
  private fun animateTransform(animation: DoubleTapAnimation, block: () -> Unit) {
    // Order matters: the start rect is read before block moves imageMatrix and displayRect to the
    // end state, and the target rect after it. Only displayRect is then animated, because
    // imageMatrix is already final.
    animation.setStartRect(displayRect)
    block()
    animation.setTargetRect(displayRect)
    startAnimation(animation)
  }

  private fun midpointX(event: MotionEvent, baseIndex: Int, secIndex: Int): Float {
    return (event.getX(baseIndex) + event.getX(secIndex)) / 2
  }

  private fun midpointY(event: MotionEvent, baseIndex: Int, secIndex: Int): Float {
    return (event.getY(baseIndex) + event.getY(secIndex)) / 2
  }

  private fun pointerDistance(event: MotionEvent, baseIndex: Int, secIndex: Int): Float {
    return GeometryUtil.calcDistance(
      event.getX(baseIndex), event.getY(baseIndex),
      event.getX(secIndex), event.getY(secIndex)
    )
  }

  private fun refreshImageRect() {
    // Needs both a laid-out view and a bitmap; otherwise displayRect keeps its old value.
    if (viewRect.isEmpty || imageRect.isEmpty) {
      return
    }
    // imageMatrix is not reset, so zoom and pan carry over when the bitmap or the view size
    // changes.
    fitImageToView()
    displayRect.set(baseImageRect)
    imageMatrix.mapRect(displayRect)
    invalidate()
  }

  /**
   * View.animation is set from startAnimation until clearAnimation, while the flag turns true only
   * in onAnimationStart, so checking both covers the gap before the first frame.
   */
  private fun isAnimating(): Boolean {
    return animation != null || doubleTapAnimation.isAnimating()
  }

  private fun animateReset() {
    animateTransform(doubleTapAnimation) {

      // Re-fitting here lets an alignment change take effect in the animated end state.
      fitImageToView()
      imageMatrix.reset()
      displayRect.set(baseImageRect)
    }
    // 1 matches the identity matrix set in the block above.
    currentScale = 1f
    resetGestureState()
  }

  fun setImage(bitmap: Bitmap?) {
    // The same bitmap instance returns early, so setting it again keeps the current zoom.
    if (_currentBitmap == bitmap) return

    _currentBitmap = bitmap
    computeImageRect(bitmap, imageRect)

    // updateAlignment writes the backing field, so no reset animation runs here.
    if (enableAutoAlignment) {
      updateAlignment()
    }

    refreshImageRect()
  }

  private fun computeImageRect(bitmap: Bitmap?, outRect: RectF) {
    if (bitmap == null) {
      // An empty rect makes refreshImageRect and fitImageToView skip their work.
      outRect.setEmpty()
      return
    }
    outRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
  }

  fun setEnableAutoAlignment(enable: Boolean) {
    enableAutoAlignment = enable

    // Disabling keeps the current alignment; enabling recomputes it from the bitmap and animates
    // back to the fitted view.
    if (enable.not()) return

    updateAlignment()
    animateReset()
  }

  private fun updateAlignment() {
    // Example: a 720 x 1000 bitmap has a ratio of 0.72 and gets Bottom, while 1000 x 1000 gets
    // Center. With no bitmap the ratio is NaN, which lies outside the range, so the result is
    // Center.
    val ratio = imageRect.width() / imageRect.height()
    _alignment = if (ratio in (0.7f)..(0.75f))
      Alignment.Bottom
    else
      Alignment.Center
  }

  private fun fitImageToView() {
    if (viewRect.isEmpty || imageRect.isEmpty) {
      return
    }
    // Example: a 1000 x 500 bitmap in a 1080 x 1920 view scales by 1.08 to 1080 x 540; tx is 0,
    // and ty is 690 for Center or 1380 for Bottom.
    baseImageRect.set(imageRect)

    val scale = computeFitScale(baseImageRect, viewRect)
    val tx = computeFitTranslateX(baseImageRect, viewRect, scale)
    val ty = computeFitTranslateY(baseImageRect, viewRect, scale)

    val matrix = MatrixPool2.acquire()
    // Scaling about the rect's top-left corner keeps that corner fixed, so the translations can be
    // computed from the unscaled left and top.
    matrix.postScale(scale, scale, baseImageRect.left, baseImageRect.top)
    matrix.postTranslate(tx, ty)
    matrix.mapRect(baseImageRect)
    MatrixPool2.release(matrix)
  }

  /**
   * Fits inside the view: the relatively wider side limits the scale, so one axis fills the view
   * and the other leaves a margin.
   */
  private fun computeFitScale(image: RectF, view: RectF): Float {
    val imageRatio = image.width() / image.height()
    val viewRatio = view.width() / view.height()

    return if (imageRatio > viewRatio) {
      view.width() / image.width()
    } else {
      view.height() / image.height()
    }
  }

  /**
   * Centers horizontally whatever the alignment.
   */
  private fun computeFitTranslateX(image: RectF, view: RectF, scale: Float): Float {
    return (view.left - image.left) + ((view.width() - image.width() * scale) / 2)
  }

  private fun computeFitTranslateY(image: RectF, view: RectF, scale: Float): Float {
    return when (this.alignment) {
      Alignment.Center -> (view.top - image.top) + ((view.height() - image.height() * scale) / 2)
      // Bottom places the scaled image's bottom edge on the view's bottom.
      Alignment.Bottom -> (view.top - image.top) + (view.height() - (image.height() * scale))
    }
  }

  private fun cancelAnimation() {
    if (doubleTapAnimation.isAnimating()) {
      doubleTapAnimation.cancel()
    }
  }

  /**
   * finishGesture calls this after animateToBounds, which needs the unclamped currentScale to
   * compute its factor; the clamp here then records the scale that the animation ends at.
   */
  private fun resetGestureState() {
    pointerIds.clear()
    currentScale = currentScale.coerceIn(minScale, maxScale)
    startScale = currentScale

    setPinchMode(PinchMode.None)
  }

  /**
   * rect is the same object as displayRect, not a copy, so reads inside the block below see
   * displayRect after the scaling step.
   */
  private fun animateToBounds() {
    val rect = displayRect

    // Example: released at 7, coercedScale is 5 and the factor is about 0.714; released at 0.3,
    // the factor is 0.4 / 0.3, about 1.33; inside the limits it is 1.
    val coercedScale = currentScale.coerceIn(minScale, maxScale)
    val targetScaleFactor = coercedScale / currentScale
    // Growing back from below minScale applies the recentering in full; shrinking from above
    // maxScale applies only the fraction 1 - factor, about 0.286 in the example.
    val allowScaleFactor = if (targetScaleFactor > 1f) {
      1f
    } else if (targetScaleFactor < 1f) {
      (1 - targetScaleFactor)
    } else {
      1f
    }

    // Shift toward the view center, scaled by allowScaleFactor; it is zero when the scale is
    // already in range, which leaves only the edge correction below.
    val enableTranslateX = if (targetScaleFactor > 1f) {
      viewRect.centerX() - rect.centerX()
    } else if (targetScaleFactor < 1f) {
      viewRect.centerX() - rect.centerX()
    } else {
      0f
    } * allowScaleFactor

    val enableTranslateY = when (alignment) {
      Alignment.Center -> {
        if (targetScaleFactor > 1f) {
          viewRect.centerY() - rect.centerY()
        } else if (targetScaleFactor < 1f) {
          viewRect.centerY() - rect.centerY()
        } else {
          0f
        } * allowScaleFactor
      }

      // With Bottom alignment, an image growing back from below minScale is aimed at the view's
      // bottom instead of its center.
      Alignment.Bottom -> {
        if (targetScaleFactor > 1f) {
          viewRect.bottom - rect.bottom
        } else if (targetScaleFactor < 1f) {
          viewRect.centerY() - rect.centerY()
        } else {
          0f
        } * allowScaleFactor
      }
    }

    animateTransform(doubleTapAnimation) {

      // The pivot is the image center as it stands before this block, because displayRect has not
      // yet been updated.
      imageMatrix.postScale(targetScaleFactor, targetScaleFactor, rect.centerX(), rect.centerY())
      imageMatrix.postTranslate(enableTranslateX, enableTranslateY)
      displayRect.set(baseImageRect)
      imageMatrix.mapRect(displayRect)

      // Edge correction on the updated rect: a narrower image is centered, otherwise a gap at the
      // left or right is closed. Example: an image 2160 wide with its left edge at 100 in a
      // 1080-wide view moves by -100.
      val translateX = if (rect.width() < viewRect.width()) {
        viewRect.centerX() - rect.centerX()
      } else if (rect.left > viewRect.left) {
        viewRect.left - rect.left
      } else if (rect.right < viewRect.right) {
        viewRect.right - rect.right
      } else {
        0f
      }

      val translateY = when (alignment) {
        Alignment.Center -> {
          if (rect.height() < viewRect.height()) {
            viewRect.centerY() - rect.centerY()
          } else if (rect.top > viewRect.top) {
            viewRect.top - rect.top
          } else if (rect.bottom < viewRect.bottom) {
            viewRect.bottom - rect.bottom
          } else {
            0f
          }
        }

        // A shorter image is pinned to the bottom instead of centered; taller images close gaps
        // the same way as Center.
        Alignment.Bottom -> {
          if (rect.height() < viewRect.height()) {
            viewRect.bottom - rect.bottom
          } else if (rect.top > viewRect.top) {
            viewRect.top - rect.top
          } else if (rect.bottom < viewRect.bottom) {
            viewRect.bottom - rect.bottom
          } else {
            0f
          }
        }
      }
      imageMatrix.postTranslate(translateX, translateY)
      displayRect.set(baseImageRect)
      imageMatrix.mapRect(displayRect)
    }
  }

  /**
   * 뷰 사이즈가 변경되었을때
   */
  private fun adjustForViewResize(newView: RectF) {
    // Scales the current translation by the size ratio. Example: a width change from 1000 to 500
    // with tx 100 adds -50, leaving tx at 50; the zoom values in the matrix are untouched.
    val scaleX = newView.width() / viewRect.width()
    val scaleY = newView.height() / viewRect.height()
    val values = FloatArray(9)
    imageMatrix.getValues(values)
    val tx = values[Matrix.MTRANS_X]
    val ty = values[Matrix.MTRANS_Y]

    imageMatrix.postTranslate(tx * scaleX - tx, ty * scaleY - ty)
  }

  private fun onPointerDown(event: MotionEvent) {
    // Every gesture starts here; pointerIds was cleared by the previous finishGesture or reset, so
    // this id becomes the first.
    if (isAnimating()) {
      cancelAnimation()
    }
    pointerIds.add(event.getPointerId(event.actionIndex))
    setPinchMode(PinchMode.Scroll)
    lastTouchPoint.set(event.x, event.y)
  }

  /**
   * Runs for every extra finger, but only reaching exactly two tracked ids enters Scale, so a
   * third finger is tracked without changing the pinch pair.
   */
  private fun onSecondPointerDown(event: MotionEvent) {

    if (isAnimating()) {
      cancelAnimation()
    }

    val actionIndex = event.actionIndex
    val id = event.getPointerId(actionIndex)
    // Prevents the same id from being recorded twice.
    if (pointerIds.contains(id).not()) {
      pointerIds.add(id)
    }

    if (pointerIds.size == 2) {
      setPinchMode(PinchMode.Scale)
      startPinchScale(
        event,
        event.findPointerIndex(pointerIds[0]),
        event.findPointerIndex(pointerIds[1])
      )
    }
  }

  private fun onPointerUp(event: MotionEvent) {
    val id = event.getPointerId(event.actionIndex)
    val actionIndex = pointerIds.indexOfFirst { it == id }
    // Ids that are not tracked, for example after a reset mid-gesture, are ignored.
    if (actionIndex == -1) return

    pointerIds.removeAt(actionIndex)

    // When either of the last two fingers lifts, scrolling resumes with the remaining finger
    // from its current position, so the image does not jump; while more fingers remain, the mode
    // stays as it was.
    if (pointerIds.size == 1) {
      val index = event.findPointerIndex(pointerIds[0])
      lastTouchPoint.set(event.getX(index), event.getY(index))
      startScale = currentScale
      setPinchMode(PinchMode.Scroll)
      return
    }

    // If a member of the pinch pair lifts while at least two fingers remain, the pinch re-anchors
    // on the new first two so the scale does not jump.
    if (pinchMode == PinchMode.Scale && pointerIds.size >= 2 && actionIndex < 2) {
      startPinchScale(
        event,
        event.findPointerIndex(pointerIds[0]),
        event.findPointerIndex(pointerIds[1])
      )
    }
  }

  private fun onPointerMove(event: MotionEvent) {
    if (pinchMode == PinchMode.Scroll) {
      scrollImage(event)
    } else if (pinchMode == PinchMode.Scale) {
      // Scale mode with fewer than two tracked ids moves nothing.
      if (pointerIds.size >= 2) {
        scaleImage(
          event,
          event.findPointerIndex(pointerIds[0]),
          event.findPointerIndex(pointerIds[1])
        )
      }
    }
    // Updated in every mode, so a later switch to Scroll starts from a current position.
    lastTouchPoint.set(event.x, event.y)
  }

  /**
   * Runs on ACTION_UP and ACTION_CANCEL; the snap-back must run before resetGestureState clamps
   * currentScale.
   */
  private fun finishGesture(event: MotionEvent) {
    animateToBounds()
    resetGestureState()
  }


  fun setLockDoubleTab(lock: Boolean) {
    // Read by the double-tap listener through isLockDoubleTap.
    lockDoubleTap = lock
  }

  fun setLockScale(lock: Boolean) {
    lockScale = lock
  }

  fun setLockScroll(lock: Boolean) {
    lockScroll = lock
  }

  fun isLockDoubleTap(): Boolean = lockDoubleTap

  /**
   * Runs every animated change of displayRect: both the double-tap reset and the snap-back after
   * release.
   */
  private inner class DoubleTapAnimation : Animation() {

    private var animating = false
    private val startRect = RectF()
    private val targetRect = RectF()

    init {
      duration = DOUBLE_TAB_ANIM_DURATION_MS
      interpolator = AccelerateDecelerateInterpolator()
      setAnimationListener(object : AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
          animating = true
        }

        override fun onAnimationEnd(animation: Animation?) {
          animating = false
          // clearAnimation makes View.animation null, which ends what isAnimating reports.
          clearAnimation()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
      })
    }

    /**
     * Each edge moves linearly with interpolatedTime; for example, a left edge going from 0 to 100
     * is at 50 when interpolatedTime is 0.5. The Transformation is left unused, so only the redraw
     * shows the motion.
     */
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
      displayRect.set(
        (startRect.left) + (targetRect.left - startRect.left) * interpolatedTime,
        (startRect.top) + (targetRect.top - startRect.top) * interpolatedTime,
        (startRect.right) + (targetRect.right - startRect.right) * interpolatedTime,
        (startRect.bottom) + (targetRect.bottom - startRect.bottom) * interpolatedTime
      )

      invalidate()
    }

    fun isAnimating(): Boolean {
      return animating
    }

    fun setTargetRect(imageRect: RectF) {
      this.targetRect.set(imageRect)
    }

    fun setStartRect(imageRect: RectF) {
      this.startRect.set(imageRect)
    }
  }

}
