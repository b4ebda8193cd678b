/*
 * Runs detection with a fixed renderer name and three spec sets that differ only in their first
 * three values, and checks the level each one gives.
 */
package com.fendezo.workbag.devicelevel;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import unnamed.DeviceLevelListener;
import unnamed.EnvInfo;
import unnamed.LevelBasis;

/** An unknown GPU is leveled by the device's specs: the lowest spec, a fast CPU lifting B to A, old Android capping at B. */
public class DeviceLevelDetectorTest {
  /**
   * Returns whatever level either detect callback reports. A failure callback throws, so the test
   * fails instead of returning null.
   */
  private static DeviceLevel levelOf(EnvInfo spec) {
    AtomicReference<DeviceLevel> level = new AtomicReference<>();
    // The level is read right after detectLevel returns, so this relies on the listener being
    // called before the call returns.
    DeviceLevelDetector.detectLevel("Unknown GPU", spec.getMaxTextureSize(), spec, true, new DeviceLevelListener() {
      @Override public void onDetected(DeviceLevel deviceLevel) { level.set(deviceLevel); }
      @Override public void onDetectedWithBasis(DeviceLevel deviceLevel, EnvInfo envInfo, LevelBasis basis) { level.set(deviceLevel); }
      @Override public void onDetectFailed(Exception e) { throw new AssertionError(e); }
    });
    return level.get();
  }

  @Test
  public void specsDecideTheLevel() {
    // Compared with the second case, only the second and third values differ, and the level drops
    // to C.
    assertEquals(DeviceLevel.LEVEL_C, levelOf(new EnvInfo(30, 1024, 2_500_000L, 8, 2_500_000L)));
    assertEquals(DeviceLevel.LEVEL_A, levelOf(new EnvInfo(30, 4096, 1_500_000L, 8, 2_500_000L)));
    // Compared with the second case, the first value is lower, and the level is capped at B.
    assertEquals(DeviceLevel.LEVEL_B, levelOf(new EnvInfo(23, 8192, 3_500_000L, 8, 2_500_000L)));
  }
}
