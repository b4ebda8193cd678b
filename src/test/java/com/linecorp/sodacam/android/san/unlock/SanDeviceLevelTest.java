package com.linecorp.sodacam.android.san.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.san.SanUnlockContainer;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppContainerHolder;
import unnamed.DeviceInfoStore;

/**
 * The unlock list applies each content's minimum device level (SodaApplication's SanRegistry.init) to the detected
 * level. A sandbox of its own (its own instrumented package): the server here serves data of its own, and the app's
 * API client of a shared sandbox keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.sandeviceleveltest")
public class SanDeviceLevelTest {
  private static String entry(String id, String minDeviceLevel) {
    return "{\"id\": \"" + id + "\", \"name\": \"" + id + "\", \"startTime\": 0, \"endTime\": 4102444800000,"
        + " \"androidAppVersionStart\": \"\", \"androidAppVersionEnd\": \"\", \"androidVersionStart\": \"\","
        + " \"androidVersionEnd\": \"\", \"minDeviceLevel\": \"" + minDeviceLevel + "\","
        + " \"unlockRule\": {\"unlockType\": \"ad\", \"vipPosition\": \"camera_filter\", \"contentIds\": []}}";
  }

  @BeforeClass
  public static void startServer() throws Exception {
    File data = Files.createTempDirectory("appserver").toFile();
    new File(data, "vip/unlock").mkdirs();
    Files.write(new File(data, "vip/unlock/SODA.json").toPath(), ("{\"message\": \"success\", \"data\": {\"unlockDataList\": ["
        + entry("ss-filter", "SS") + ", " + entry("b-filter", "B") + "]}}").getBytes(StandardCharsets.UTF_8));
    LocalAppServer.start(data); // before the application (and its unlock container) is created
  }

  @Test
  public void contentAboveTheDeviceLevelIsLeftOut() throws Exception {
    DeviceInfoStore.getInstance().setDeviceLevel(DeviceLevel.LEVEL_B);
    SanUnlockContainer container = AppContainerHolder.getSanUnlockContainer();
    container.reload(RuntimeEnvironment.getApplication());
    for (Deadline wait = Deadline.start(); wait.running() && !container.isSanReady(); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertTrue(container.isSanReady());
    assertEquals("b-filter", container.getUnlockState(SodaVipPosition.CAMERA_FILTER, null, null).content().modelId());
  }
}
