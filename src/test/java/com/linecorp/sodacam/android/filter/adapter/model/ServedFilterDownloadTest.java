package com.linecorp.sodacam.android.filter.adapter.model;

import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.FilterDataRepository;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera loads the app server's filter list; its AUTO filter 2001 is fetched from the
 * list's CDN prefix (the server itself), unpacked with its password into the filter's folder, and becomes ready.
 */
@RunWith(RobolectricTestRunner.class)
public class ServedFilterDownloadTest {
  @Test
  public void servedAutoFilterDownloadsAndBecomesReady() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    FilterDataRepository.INSTANCE.setForceRequest(true); // as the camera's start does
    CameraFilterViewModel camera = new CameraFilterViewModel(new CameraModel.CameraRunMode());
    camera.applyQuality(QualityMode.NATURAL).blockingGet();

    SodaFilterListModel filter = null;
    File json = null;
    for (Deadline wait = Deadline.start(); wait.running() && (json == null || !filter.isReadyStatus() || !json.isFile()); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      filter = camera.findFilterById(2001, true); // the camera list's entry
      json = filter == null ? null : new File(filter.getDownloadLocalPath(), "2001.json");
    }
    assertTrue(filter.getDownloadUrl(), filter.getDownloadUrl().startsWith(server.baseUrl() + "files/"));
    assertTrue(filter.isReadyStatus());
    assertTrue(json.isFile());
  }
}
