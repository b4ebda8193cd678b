package com.sensetime.stmobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.linecorp.kuru.impl.TrackerHolder;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SenseTime face tracking: the tracker is built only with a readable licence; a detection switches on
 * its detect types in the image config (asking the image tracking to update) and, on the SDK's
 * stand-in, finds no face; switching a type off clears only its bits.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox where the face tracker (TrackerHolder) is first built with a licence: in the shared one a camera test's resume
// builds it first, with the licence refused, and a failed class start is not tried again (NoClassDefFoundError)
@Config(instrumentedPackages = "sandbox.licensedtracker")
public class SenseTimeTrackerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void licenceGatesTheTrackerAndDetectTypesSwitchTheImageConfig() throws Exception {
    STLicenseUtils.licensePath = new File(tmp.getRoot(), "missing.lic").getPath();
    assertThrows(RuntimeException.class, () -> new SenseTimeTracker(1));

    File licence = tmp.newFile("sensetime.lic");
    Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes("UTF-8"));
    STLicenseUtils.licensePath = licence.getPath();
    SenseTimeTracker tracker = new SenseTimeTracker(1);

    SenseTimeTracker.DetectConfig image = SenseTimeTracker.DetectConfig.IMAGE;
    image.reset();
    TestObserver<Boolean> updates = TrackerHolder.INSTANCE.needToUpdateTrackingOnImage.test();
    long hair = SenseTimeTracker.DetectType.HAIR.detectValue;

    assertEquals(0, tracker.detect(new byte[4 * 4 * 4], 4, 4, 0,
        Collections.singletonList(SenseTimeTracker.DetectType.HAIR)).length);

    assertTrue(SenseTimeTracker.checkFlag((Long) image.config.getValue(), hair));
    assertTrue(image.types.contains(SenseTimeTracker.DetectType.HAIR));
    assertTrue(updates.values().contains(Boolean.TRUE));

    image.setEnabled(SenseTimeTracker.DetectType.HAIR, false);
    assertFalse(SenseTimeTracker.checkFlag((Long) image.config.getValue(), hair));
    assertEquals(SenseTimeTracker.DetectConfig.DEFAULT_CONFIG, (long) (Long) image.config.getValue());
  }

  /** The licence check reads the licence's end date (STLicenseParser): an unreadable or an expired licence is refused. */
  @Test
  public void unreadableOrExpiredLicenceIsRefused() throws Exception {
    File licence = tmp.newFile("sensetime.lic");
    STLicenseUtils.licensePath = licence.getPath();
    Files.write(licence.toPath(), "licence".getBytes("UTF-8"));
    assertThrows(RuntimeException.class, () -> new SenseTimeTracker(1));
    Files.write(licence.toPath(), "Expiration: 20200101~20201231\n".getBytes("UTF-8"));
    assertThrows(RuntimeException.class, () -> new SenseTimeTracker(1));
  }
}
