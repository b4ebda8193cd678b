/*
 * Scrolls a LazyGridState so the item at index ends up vertically centred in the viewport height
 * left after content padding. It uses the item's offset from the visible items, and jumps to the
 * item first when it is off screen.
 */
package com.fendezo.viewcomponent.compose.extension

import android.content.res.Resources
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.recyclerview.widget.RecyclerView

// 화면에 보이는 아이템 정보(visibleItemsInfo)를 기준으로 index 아이템을 뷰포트 중앙으로 스크롤한다.
// 아이템이 보이지 않으면 먼저 해당 위치로 이동한 뒤 다시 찾는다.
suspend fun LazyGridState.animateScrollToCenter(
    index: Int,
    contentPadding: PaddingValues,
    animationSpec: AnimationSpec<Float>
) {
    if (index == RecyclerView.NO_POSITION) return
    val layoutInfo = layoutInfo
    // The padding Dp values are multiplied by the system display density to get pixels, the same
    // unit as the layout offsets.
    val density = Resources.getSystem().displayMetrics.density
    val contentPaddingTotal =
        (contentPadding.calculateTopPadding().value + contentPadding.calculateBottomPadding().value) * density
    val totalListHeight =
        (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset) - contentPaddingTotal

    // If the item is not visible, scrollToItem brings it into view and layoutInfo is read again,
    // since the copy taken above is stale; if the item is still missing, nothing is animated.
    val layoutItemInfo: LazyGridItemInfo = layoutInfo.visibleItemsInfo
        .find {
            it.index == index
        } ?: kotlin.run {
        scrollToItem(index)
        this@animateScrollToCenter.layoutInfo.visibleItemsInfo.find {
            it.index == index
        } ?: return
    }

    // Example: 1000 px viewport with 100 px padding leaves 900; a 100 px item at offset 600 gives
    // 600 - (900 - 100) / 2 = 200 px to scroll.
    val targetDistance = layoutItemInfo.offset.y - (totalListHeight - layoutItemInfo.size.height) / 2F
    animateScrollBy(targetDistance, animationSpec)
}
