package com.fendezo.viewcomponent.compose.components.list.reorderable

import androidx.compose.ui.geometry.Offset
import unnamed.ItemPosition
import unnamed.ReorderableLazyListState

/**
 * 드래그 취소 이벤트를 처리하는 suspend 함수
 *
 * 드래그가 취소된 아이템의 위치와 오프셋으로
 * 드래그 취소 애니메이션을 실행합니다.
 *
 * @param position 드래그가 취소된 아이템의 위치
 * @param offset 드래그가 취소된 시점의 오프셋
 */
internal suspend fun ReorderableLazyListState.onDragCancelEffect(
    position: ItemPosition,
    offset: Offset,
) {
    // The call suspends until dragCancelled returns, so the caller resumes only after the cancel
    // effect finishes.
    dragCancelledAnimation.dragCancelled(position, offset)
}
