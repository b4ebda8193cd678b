/*
 * Adds spacing around the items of a RecyclerView grid so that the outer edges and the gaps
 * between columns get the same space.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private float spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view); // item position
        int column = position % spanCount; // item column

        // spacing is subtracted once per column, so it acts as the width reserved for each item.
        // The cast applies before integer division: with a width of 1080, spacing 300 and 3
        // columns, (1080−900)/4 = 45.
        int expectedSpacingPerItem = (int) (parent.getWidth() - spacing * spanCount) / (spanCount + 1); // equal spacing between items and on left and right side
        // Each gap is split between the two neighbours that share it. With 45 and 3 columns, the
        // left/right offsets are 45/15, 30/30 and 15/45, so the outer edges get 45 and each inner
        // gap gets 15+30 = 45.
        int leftSpacing = expectedSpacingPerItem - (column * expectedSpacingPerItem / spanCount);
        int rightSpacing = (column + 1) * expectedSpacingPerItem / spanCount;

        outRect.left = leftSpacing;
        outRect.right = rightSpacing;

        // Only the first row gets a top offset; every row gets a bottom offset.
        if (position < spanCount) { // top edge
            outRect.top = expectedSpacingPerItem;

        }
        outRect.bottom = expectedSpacingPerItem; // item bottom
    }
}
