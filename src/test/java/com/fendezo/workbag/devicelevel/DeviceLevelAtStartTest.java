package com.fendezo.workbag.devicelevel;

import static org.junit.Assert.assertNotEquals;

import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeviceTier;

/**
 * Device level: the app's start computes the device level that the content requests and the camera read,
 * before any GL surface exists (the detection falls back to LEVEL_B where the device's specs can't be read).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLevelAtStartTest {
  @Test
  public void theStartComputesTheDeviceLevel() throws InterruptedException {
    CountDownLatch startTaskDone = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(startTaskDone::countDown); // runs after onCreate's background task
    startTaskDone.await(30, TimeUnit.SECONDS);
    for (Deadline wait = Deadline.start(); wait.running() && DeviceTier.getDeviceLevel() == DeviceLevel.LEVEL_UNKNOWN; ) {
      Thread.sleep(50); // the detection reports from a thread of its own
    }
    assertNotEquals(DeviceLevel.LEVEL_UNKNOWN, DeviceTier.getDeviceLevel());
  }
}
