/*
 * Checks that moving the selection in the beauty list updates only the rows that changed. Two
 * three-item lists differ only in which item is selected. FaceBeautyDiffCallback compares them
 * with the same header passed for the old and the new state, and every update that DiffUtil
 * dispatches is recorded with its position and count. Expected positions are one higher than list
 * indices because the header takes row 0.
 */
package com.linecorp.sodacam.android.beauty.face.beauty;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.fendezo.common.beauty.domain.model.Beauty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The beauty list redraws only the row whose selection changed; the header row stays. */
public class FaceBeautyDiffCallbackTest {
  /**
   * Each item's Beauty has only its id set, and the other flags are fixed, so items differ only by
   * id and selection.
   */
  static FaceBeautyListItem item(long id, boolean selected) {
    Beauty beauty = new Beauty();
    beauty.setId(id);
    return new FaceBeautyListItem(beauty, selected, false, true, false);
  }

  @Test
  public void selectingAnItemChangesOnlyItsRow() {
    // The same header object is used for old and new, so the header row should report no change.
    FaceBeautyListAdapter.FaceShapeHeader header = new FaceBeautyListAdapter.FaceShapeHeader(null, 0f, true, false, true);
    List<FaceBeautyListItem> before = Arrays.asList(item(1, true), item(2, false), item(3, false));
    List<FaceBeautyListItem> after = Arrays.asList(item(1, false), item(2, false), item(3, true));
    List<String> updates = new ArrayList<>();
    DiffUtil.calculateDiff(new FaceBeautyDiffCallback(before, after, header, header)).dispatchUpdatesTo(new ListUpdateCallback() {
      @Override public void onInserted(int position, int count) { updates.add("insert " + position); }
      @Override public void onRemoved(int position, int count) { updates.add("remove " + position); }
      @Override public void onMoved(int from, int to) { updates.add("move " + from); }
      // The count is recorded as well, so a single merged range over rows 1 to 3 would fail the
      // assertion.
      @Override public void onChanged(int position, int count, Object payload) { updates.add("change " + position + "x" + count); }
    });
    // Rows 1 and 3 (items 1 and 3, after the header at 0).
    assertEquals(Arrays.asList("change 1x1", "change 3x1"), updates);
  }
}
