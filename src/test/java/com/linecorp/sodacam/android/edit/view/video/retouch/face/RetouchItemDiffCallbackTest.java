package com.linecorp.sodacam.android.edit.view.video.retouch.face;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ProgressItem;

/** The face list's diff: the progress row is one row, and it changes when its percentage does. */
public class RetouchItemDiffCallbackTest {
  @Test
  public void comparesTheProgressRowByItsPercentage() {
    RetouchItemDiffCallback diff = new RetouchItemDiffCallback();
    ProgressItem at10 = new ProgressItem(10);
    ProgressItem at40 = new ProgressItem(40);

    assertTrue(diff.areItemsTheSame(at10, at40));
    assertFalse(diff.areContentsTheSame(at10, at40));
    assertTrue(diff.areContentsTheSame(at10, new ProgressItem(10)));
  }
}
