/*
 * Two tests wire a control to an adapter of key-only items: one selects indexes and records what
 * the adapter's listener reports, the other counts the control's child views before and after the
 * adapter is cleared.
 */
package com.fendezo.viewcomponent.xml.menu.segmentedcontrol;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.fendezo.viewcomponent.common.model.resource.UiText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SegmentedControlItem;

/** Selecting a segment without animation reports that segment's item to the adapter's listener. */
@RunWith(RobolectricTestRunner.class)
public class VCSegmentedControlTest {
  /**
   * Each item's key doubles as its display text.
   */
  static SegmentedControlItem item(String key) {
    return new SegmentedControlItem() {
      @Override public String getKeyName() { return key; }
      @Override public UiText getText() { return new UiText.DynamicString(key); }
    };
  }

  @Test
  public void selectingAnIndexReportsItsItem() {
    List<String> selected = new ArrayList<>();
    // The listener records "key@index", so one string checks both the item and its position.
    SegmentedControlAdapter adapter = new SegmentedControlAdapter(null,
        (it, index) -> selected.add(it.getKeyName() + "@" + index));
    VCSegmentedControl control = new VCSegmentedControl(RuntimeEnvironment.getApplication());
    control.setAdapter(adapter);
    // The items are set after the adapter is attached, and the control still picks them up: the
    // second test sees one child per item.
    adapter.setItems(Arrays.asList(item("face"), item("body"), item("legs")));

    // The false matches "without animation", and index 2 is "legs".
    control.setSelectedIndex(2, false);
    control.setSelectedIndex(7, false); // out of range: ignored

    // Only one entry: index 7 triggered no report at all.
    assertEquals(Arrays.asList("legs@2"), selected);
  }

  @Test
  public void clearingTheAdapterRemovesItsSegments() {
    SegmentedControlAdapter adapter = new SegmentedControlAdapter(null, (it, index) -> { });
    VCSegmentedControl control = new VCSegmentedControl(RuntimeEnvironment.getApplication());
    control.setAdapter(adapter);
    adapter.setItems(Arrays.asList(item("face"), item("body")));
    assertEquals(2, control.getChildCount());

    // Passing null detaches the adapter and takes away every segment view.
    control.setAdapter(null);

    assertEquals(0, control.getChildCount());
  }
}
