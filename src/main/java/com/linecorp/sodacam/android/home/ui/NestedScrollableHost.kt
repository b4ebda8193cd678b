/*
 * Keeps a scrollable child from losing its drags to the nearest enclosing ViewPager2. Every touch
 * reaching onInterceptTouchEvent goes through handleTouch, which on down stops the direct parent
 * from intercepting and on move lets it intercept again only when the drag runs across the pager's
 * axis; the down position is kept for the move events.
 */
package com.linecorp.sodacam.android.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * [ViewPager2] 안에 배치하여 자식 View와 부모 [ViewPager2] 사이의 nested scrolling을 처리하는 컨테이너.
 */
class NestedScrollableHost : FrameLayout {

  private var touchSlop = 0
  private var initialX = 0f
  private var initialY = 0f

  private val child: View?
    get() = if (childCount > 0) getChildAt(0) else null
  /**
   * Walks up the ancestors and yields the first ViewPager2, or null if there is none.
   */
  private val parentViewPager: ViewPager2?
    get() {
      var v: View? = parent as? View
      while (v != null && v !is ViewPager2) {
        v = v.parent as? View
      }
      return v as? ViewPager2
    }

  constructor(context: Context) : super(context) {
    touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  }

  private fun canChildScroll(
    orientation: Int,
    delta: Float,
  ): Boolean {
    // The sign is flipped because a finger moving by delta scrolls content the other way: delta
    // -1f tests direction 1.
    val direction = -delta.sign.toInt()
    return when (orientation) {
      0 -> child?.canScrollHorizontally(direction) ?: false
      1 -> child?.canScrollVertically(direction) ?: false
      else -> throw IllegalArgumentException()
    }
  }

  private fun handleTouch(e: MotionEvent) {
    val parentViewPager = parentViewPager ?: return

    val orientation = parentViewPager.orientation

    // A child that can scroll neither way leaves the parent's interception untouched.
    if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
      // `Child`가 스크롤 될 수 있는 상태가 아닌 경우
      return
    }

    if (e.action == MotionEvent.ACTION_DOWN) {
      initialX = e.x
      initialY = e.y
      parent.requestDisallowInterceptTouchEvent(true)
    } else if (e.action == MotionEvent.ACTION_MOVE) {
      val dx = e.x - initialX
      val dy = e.y - initialY
      val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

      // 뷰의 스크롤 방향을 결정하기 위한 스케일 팩터 적용
      val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
      val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

      if (scaledDx > touchSlop || scaledDy > touchSlop) {
        if (isVpHorizontal == (scaledDy > scaledDx)) {
          // 부모가 스크르롤 해야 하는 경우
          parent.requestDisallowInterceptTouchEvent(false)
        } else {
          // `Child`가 스크롤 해야 하는 경우
          if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
            // 적어도 한 방향으로는 `Child`가 스크롤 가능한 경우
            parent.requestDisallowInterceptTouchEvent(true)
          } else {
            // `Child`를 더 스크롤할 수 없어도 부모의 가로채기를 막음
            parent.requestDisallowInterceptTouchEvent(true)
          }
        }
      }
    }
  }

  /**
   * Only the side effect on the parent matters here; the intercept result is the FrameLayout
   * default.
   */
  override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
    handleTouch(e)
    return super.onInterceptTouchEvent(e)
  }
}
