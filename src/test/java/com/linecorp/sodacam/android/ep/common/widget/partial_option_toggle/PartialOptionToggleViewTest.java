/*
 * Creates the toggle with an empty attribute set and records every value its listener gets.
 * Setting RIGHT, RIGHT again, then LEFT must yield two reports, in that order.
 */
package com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle;

import static org.junit.Assert.assertEquals;

import com.fendezo.common.beauty.kuru.PartialOption;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face-side toggle reports a newly selected side to its change listener, once per real change. */
@RunWith(RobolectricTestRunner.class)
public class PartialOptionToggleViewTest {
  @Test
  public void reportsEachNewSideOnce() {
    // Builds the view as if from XML with no attributes set.
    PartialOptionToggleView view = new PartialOptionToggleView(
        RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
    List<PartialOption> changes = new ArrayList<>();
    view.setOnPartialOptionChangeListener(changes::add);

    view.setPartialOption(PartialOption.RIGHT, false);
    // Setting the side that is already current must not reach the listener; this is why the count
    // stays at two.
    view.setPartialOption(PartialOption.RIGHT, false);
    view.setPartialOption(PartialOption.LEFT, false);

    assertEquals(2, changes.size());
    assertEquals(PartialOption.RIGHT, changes.get(0));
    assertEquals(PartialOption.LEFT, changes.get(1));
  }
}
