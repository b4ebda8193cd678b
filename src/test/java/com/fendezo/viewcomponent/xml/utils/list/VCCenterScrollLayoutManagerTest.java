package com.fendezo.viewcomponent.xml.utils.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The centre-scroll layout manager lets its horizontal list scroll along its axis. */
@RunWith(RobolectricTestRunner.class)
public class VCCenterScrollLayoutManagerTest {
  @Test
  public void scrollsAlongItsAxis() {
    VCCenterScrollLayoutManager manager = new VCCenterScrollLayoutManager();

    assertTrue(manager.canScrollHorizontally());
    assertFalse(manager.canScrollVertically());
  }
}
