/*
 * Asks for the scroll time of a tiny and a huge distance and checks that they land on the lower
 * and upper bounds.
 */
package com.fendezo.viewcomponent.xml.utils.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The snap scroller's scroll time is kept between 150 and 1500 ms. */
@RunWith(RobolectricTestRunner.class)
public class VCSnapToStartScrollerTest {
  @Test
  public void scrollTimeIsClamped() {
    VCSnapToStartScroller scroller = new VCSnapToStartScroller(RuntimeEnvironment.getApplication());

    // One pixel would take almost no time, so the 150 ms floor applies.
    assertEquals(150, scroller.calculateTimeForScrolling(1));
    // 100 000 pixels would take long, so the 1500 ms cap applies.
    assertEquals(1500, scroller.calculateTimeForScrolling(100000));
  }
}
