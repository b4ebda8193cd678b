/*
 * Drives SodaDownloadService by hand. Each test serves a folder through LocalAppServer, registers
 * a listener for the URL and asks the service to start. It then takes the started intent from
 * Robolectric's shadow application and runs onHandleIntent on it directly, on the test thread.
 * Idling the main looper afterwards lets what the service posted there run before the asserts. The
 * class-level hooks save and restore the app-server URL system property around the tests, which
 * start servers of their own.
 */
package com.linecorp.sodacam.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.linecorp.sodacam.android.appserver.LocalAppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A content zip served by the loopback app server downloads, unzips into its destination and reports success. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: it serves data of its own, and in the shared sandbox its server replaced the shipped one that
// the clients of earlier tests keep (each keeps the server of its first use)
@Config(instrumentedPackages = "sandbox.sodadownloadservicetest")
public class SodaDownloadServiceTest {
  private static String apiUrl;

  @BeforeClass
  public static void keepAppServer() {
    // Taken before any test here starts a server; null when the property is unset, which
    // restoreAppServer then clears rather than sets.
    apiUrl = System.getProperty(LocalAppServer.API_URL_PROPERTY);
  }

  @AfterClass
  public static void restoreAppServer() {
    // Later tests of this JVM are pointed at the server they had before.
    if (apiUrl == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
    else System.setProperty(LocalAppServer.API_URL_PROPERTY, apiUrl);
  }

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void servedZipUnzipsIntoTheDestination() throws Exception {
    File data = tmp.newFolder("server");
    new File(data, "files").mkdirs();
    // Builds a one-entry zip at the path the URL asks for; the try closes the stream so the zip's
    // central directory is written before the download reads it.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "files/sticker.zip")))) {
      zip.putNextEntry(new ZipEntry("sticker/meta.json"));
      zip.write("{\"id\":7}".getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    String url = LocalAppServer.start(data).baseUrl() + "files/sticker.zip";
    File destination = new File(tmp.getRoot(), "content/7");

    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    List<DownloadResult> results = new ArrayList<>();
    SodaDownloadService.addCompleteListener(url, results::add);
    SodaDownloadService.startDownloadUnzip(app, url, destination.getPath(), null);

    // The start call only records the intent on the shadow app; handling it here makes the
    // download run synchronously before the asserts.
    Intent started = shadowOf(app).getNextStartedService();
    SodaDownloadService service = Robolectric.buildIntentService(SodaDownloadService.class, started).create().get();
    service.onHandleIntent(started);
    // Runs whatever the service posted to the main looper, such as the listener call, so results
    // is filled before it is checked.
    ShadowLooper.idleMainLooper();

    assertEquals("{\"id\":7}", new String(Files.readAllBytes(new File(destination, "sticker/meta.json").toPath()), StandardCharsets.UTF_8));
    assertEquals(1, results.size());
    assertTrue(results.get(0).success);
  }

  @Test
  public void missingFileIsReportedAsFailedAndNotSaved() throws Exception {
    File data = tmp.newFolder("server404");
    // The folder is empty, so the server has no files/missing.png to send.
    String url = LocalAppServer.start(data).baseUrl() + "files/missing.png";
    File destination = new File(tmp.getRoot(), "content/missing.png");

    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    List<DownloadResult> results = new ArrayList<>();
    SodaDownloadService.addCompleteListener(url, results::add);
    SodaDownloadService.startDownload(app, url, destination.getPath());

    Intent started = shadowOf(app).getNextStartedService();
    SodaDownloadService service = Robolectric.buildIntentService(SodaDownloadService.class, started).create().get();
    service.onHandleIntent(started);
    ShadowLooper.idleMainLooper();

    assertEquals(1, results.size());
    assertFalse(results.get(0).success);
    // A failed download leaves no file, not even an empty one, at the destination.
    assertFalse(destination.exists());
  }
}
