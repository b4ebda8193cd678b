/*
 * Smooth scroller that aligns the target's start edge with the list's start on both axes. It moves
 * at 100/densityDpi ms per pixel, with each duration clamped to 150..1500 ms.
 */
package com.fendezo.viewcomponent.xml.utils.list

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 특정 아이템이 RecyclerView 화면 시작 위치로 스냅되는 커스텀 SmoothScroller
 *
 * 주요 특징:
 * - 스크롤 시간을 일정 범위로 제한하여 애니메이션 속도 조정
 */
internal class VCSnapToStartScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * SNAP_TO_START aligns the view's left or top edge with the parent's start even when the view
     * is already partly visible.
     */
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 100f / displayMetrics.densityDpi
    }

    override fun calculateTimeForScrolling(dx: Int): Int {
        val minDuration = 150
        val maxDuration = 1500
        val baseTime = super.calculateTimeForScrolling(dx)
        return baseTime.coerceIn(minDuration, maxDuration)
    }

    companion object
}
