/*
 * Mutable holder of flow layout values with package-private fields and getters for four of them;
 * rowCount and columnCount start at zero, anchor at -1, rowBounds null and items empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutState {
    LayoutContainer container;
    int rowCount = 0;
    int[] rowBounds = null;
    int anchor = -1;
    final List items = new ArrayList<>();
    int columnCount = 0;
    int offset;
    int lineStart;
    int gap;
    int spacing;
    int lineEnd;
    int extent;
    boolean wrapped;

    public int getLineEnd() {
        return lineEnd;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getLineStart() {
        return lineStart;
    }
}
