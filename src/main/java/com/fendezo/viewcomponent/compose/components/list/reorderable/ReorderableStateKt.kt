package com.fendezo.viewcomponent.compose.components.list.reorderable

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import unnamed.ReorderableLazyListState

/**
 * 리스트 컨테이너에서 드래그 이벤트를 감지하고 처리하는 suspend 함수
 *
 * 긴 누름(long press) 후 드래그를 감지하여
 * 다음 이벤트 핸들러를 등록:
 * - 드래그 시작
 * - 드래그 이동
 * - 드래그 종료
 * - 드래그 취소
 *
 * @param reorderableState ReorderableLazyListState 인스턴스
 */
internal suspend fun PointerInputScope.dragContainer(reorderableState: ReorderableLazyListState) {
    // Reordering begins only after a long press. A plain drag does not reach these handlers.
    detectDragGesturesAfterLongPress(
        onDrag = { change, offset ->
            change.consume()
            reorderableState.onDrag(offset)
        },
        onDragStart = { offset -> reorderableState.onDragStart(offset) },
        onDragEnd = { reorderableState.onDragEnd() },
        onDragCancel = { reorderableState.onDragCancel() },
    )
}

/**
 * rememberReorderLazyListState의 코루틴에서 실행되어
 * 드래그 중인 아이템이 있을 때 리스트 스크롤을 처리하는 suspend 함수
 *
 * @param state ReorderableLazyListState 인스턴스
 * @param lazyListState 리스트 상태를 나타내는 LazyListState 인스턴스
 */
private suspend fun rememberReorderLazyListStateEffect(
    state: ReorderableLazyListState,
    lazyListState: LazyListState,
) {
    // 드래그 가능한 아이템이 있으면 스크롤 범위를 갱신하고 스크롤 처리
    val draggableItemIndex = state.draggableItemIndex
    if (draggableItemIndex != null) {
        // If an index is set but there is no first draggable item, this returns without updating
        // scrollRange or scrolling.
        val first = state.firstDraggableItem ?: return
        // The range comes from the current layout before collecting starts. It is not recomputed
        // while scroll values are collected.
        state.scrollRange = lazyListState.layoutInfo.getScrollRange(first)

        lazyListState.scrollAnimationCollector {
            state.onScroll(scrollOffset = it)
        }
    }
}
