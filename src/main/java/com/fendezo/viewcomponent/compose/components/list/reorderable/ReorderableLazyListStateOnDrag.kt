package com.fendezo.viewcomponent.compose.components.list.reorderable

import androidx.compose.foundation.lazy.LazyListItemInfo
import unnamed.ReorderableLazyListState

/**
 * 드래그 이벤트에 따른 리스트 아이템 이동을 처리하는 suspend 함수
 *
 * 다음 작업을 수행:
 * 1. 드래그 중인 아이템과 타겟 아이템의 인덱스 추출
 * 2. moveFunction을 통해 아이템 위치 이동
 * 3. 스크롤 인덱스와 오프셋 기반으로 리스트 스크롤
 *
 * @param draggingInfo 드래그되는 아이템의 정보
 * @param target 드래그 대상이 되는 타겟 아이템의 정보
 */
internal suspend fun ReorderableLazyListState.onDragMove(
    draggingInfo: LazyListItemInfo,
    target: LazyListItemInfo,
) {
    val from = itemIndex(draggingInfo)
    val to = itemIndex(target)
    moveFunction(from, to)

    // The scroll runs after moveFunction, so scrollIndex and scrollOffset are read only once the
    // items have been reordered.
    lazyListState.scrollToItem(scrollIndex, scrollOffset)
}
