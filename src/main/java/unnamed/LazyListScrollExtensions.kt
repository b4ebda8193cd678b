package unnamed

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls so that the item at index sits in the middle of the list's viewport. An index outside
 * the list does nothing. The item is first brought into view to learn its size.
 */
suspend fun LazyListState.scrollToCenter(index: Int) {
    if (index < 0 || index >= layoutInfo.totalItemsCount) {
        return
    }
    var item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    if (item == null) {
        scrollToItem(index)
        item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } ?: return
    }
    val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2
    val itemCenter = item.offset + item.size / 2
    animateScrollBy((itemCenter - viewportCenter).toFloat())
}
