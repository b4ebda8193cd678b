package com.linecorp.sodacam.android.toneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ToneUpConfigManager;

/**
 * The app's start fetches the remote config (tone-up, sharpness, AI remove, camera icon timeout...) from the app
 * server, here the loopback replacement, and stores it with its ETag; the stored config is what the
 * next start loads and the features read.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: it serves data of its own, and in the shared sandbox its server replaced the shipped one that
// the clients of earlier tests keep (each keeps the server of its first use)
@Config(instrumentedPackages = "sandbox.remoteconfigstarttest")
public class RemoteConfigStartTest {
  private static String apiUrl;

  @BeforeClass
  public static void serveTheConfig() throws Exception {
    apiUrl = System.getProperty(LocalAppServer.API_URL_PROPERTY);
    File data = Files.createTempDirectory("appserver").toFile();
    new File(data, "v1/config").mkdirs();
    Files.write(new File(data, "v1/config/overview.json").toPath(),
        ("{\"result\":{\"cdnDomainPrefix\":\"https://cdn.test/\",\"keyValue\":{\"id\":3,\"items\":["
            + "{\"k\":\"camera_icon\",\"v\":\"5\"}]}}}")
            .getBytes(StandardCharsets.UTF_8));
    LocalAppServer.start(data);
  }

  @AfterClass
  public static void restoreAppServer() {
    // Later tests of this JVM are pointed at the server they had before.
    if (apiUrl == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
    else System.setProperty(LocalAppServer.API_URL_PROPERTY, apiUrl);
  }

  /** What the next start does first: load the stored config. */
  private static void loadStoredConfig() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      ToneUpConfigManager.INSTANCE.loadConfig();
      done.countDown();
    });
    assertTrue(done.await(30, TimeUnit.SECONDS));
  }

  @Test
  public void startFetchesAndStoresTheServedConfig() throws Exception {
    CountDownLatch started = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(started::countDown);
    assertTrue(started.await(30, TimeUnit.SECONDS));
    // The database outlives a test here: wait until the start's fetch has stored this server's config.
    for (Deadline wait = Deadline.start(); wait.running() && !"https://cdn.test/".equals(ToneUpConfigManager.INSTANCE.getConfigVersion()); ) {
      Thread.sleep(50);
      // Retrofit answers on the main thread.
      shadowOf(Looper.getMainLooper()).idle();
      loadStoredConfig();
    }
    assertEquals("https://cdn.test/", ToneUpConfigManager.INSTANCE.getConfigVersion());
    // The camera's banner icon timeout (30 s unless the server says otherwise).
    assertEquals(5000L, ToneUpConfigManager.INSTANCE.getConfigModel().getKeyValueOrDefault().getCameraIconTimeoutMillis());
  }
}
