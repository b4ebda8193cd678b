/*
 * Static helpers for a Compose lazy grid. Thin wrappers read a layout-info State or write boolean
 * and float states. getScrollFraction turns the grid's scroll position into a fraction of its
 * scrollable range.
 */
package unnamed;

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo;
import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.IntSize;

import kotlin.collections.m;

public abstract class LazyGridScrollKt {
    private static final LazyGridLayoutInfo unwrapLayoutInfo(State state) {
        return (LazyGridLayoutInfo) state.getValue();
    }

    private static final void setBooleanState(MutableState state, boolean value) {
        state.setValue(value);
    }

    private static final void setFloatState(MutableFloatState state, float value) {
        state.setFloatValue(value);
    }

    public static final LazyGridLayoutInfo getLayoutInfo(State state) {
        return unwrapLayoutInfo(state);
    }

    public static final void setBooleanStateValue(MutableState state, boolean value) {
        setBooleanState(state, value);
    }

    public static final void setFloatStateValue(MutableFloatState state, float value) {
        setFloatState(state, value);
    }

    public static final float getScrollFraction(LazyGridState state, int totalItems) {
        return computeScrollFraction(state, totalItems);
    }

    /**
     * index is the first visible item and offset is its scroll offset times totalItems. maxRow is
     * the total item count minus (viewport height / item height) * totalItems. The result is
     * (index + offset / item height) / maxRow, passed to kotlin.ranges.c.m with 0 and 1. E.g.
     * totalItems 2, 100 items, item height 50, viewport 500: maxRow = 100 - 10 * 2 = 80. Index 40
     * with scroll offset 25 gives offset 50, so (40 + 1) / 80 = 0.5125.
     */
    private static final float computeScrollFraction(LazyGridState state, int totalItems) {
        int index = state.getFirstVisibleItemIndex();
        int offset = state.getFirstVisibleItemScrollOffset() * totalItems;
        int lineCount = state.getLayoutInfo().getTotalItemsCount();
        LazyGridItemInfo itemInfo = (LazyGridItemInfo) m.B0(state.getLayoutInfo().getVisibleItemsInfo());
        // With no item info the height falls back to 1, which keeps the divisions below defined; a
        // height of 0 makes maxRow 0 and so the result 0.
        int i = itemInfo != null ? IntSize.getHeight_impl(itemInfo.getSize_YbymL2g()) : 1;
        // Precedence matters here: the viewport height is divided by the item height first, then
        // multiplied by totalItems, and only then subtracted from the item count.
        int maxRow = i == 0 ? 0 : (lineCount - IntSize.getHeight_impl(state.getLayoutInfo().getViewportSize_YbymL2g()) / i * totalItems);
        return maxRow <= 0 ? 0.0f : kotlin.ranges.c.m((index + (float) offset / i) / maxRow, 0.0f, 1.0f);
    }
}
