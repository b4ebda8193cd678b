/*
 * Builds two trackers with the same arguments, tracks only one through SimpleEventReporter, and
 * reads the fired flag on both, so the flag belongs to each tracker and is not shared.
 */
package com.naver.gfpsdk.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tracking an event marks its tracker as fired; a tracker not handed over stays unfired. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleEventReporterTest {
  @Test
  public void trackingFiresTheTracker() {
    NonProgressEventTracker tracked = new NonProgressEventTracker("http://t/1", true, false, "");
    NonProgressEventTracker untouched = new NonProgressEventTracker("http://t/2", true, false, "");
    SimpleEventReporter.track(tracked);
    // The check follows the call directly, so the fired flag must already be set when track
    // returns.
    assertTrue(tracked.getFired());
    assertFalse(untouched.getFired());
  }
}
