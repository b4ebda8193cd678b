package com.linecorp.sodacam.android.edit.sensetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.SamplePaths;

/**
 * A missing SenseTime model: the helper shows the downloading dialog, learns the CDN from the content
 * overview, downloads the model's zip from it, unpacks it into the models folder and answers true.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: it serves data of its own, and the content overview's client keeps the server of its first use
// (in the shared sandbox an earlier test's server, which this test's server replaces)
@Config(instrumentedPackages = "sandbox.sensetimemodelhelpertest")
public class SensetimeModelHelperTest {
  private static String apiUrl;
  private static File data;
  private static LocalAppServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    apiUrl = System.getProperty(LocalAppServer.API_URL_PROPERTY);
    data = Files.createTempDirectory("server").toFile();
    server = LocalAppServer.start(data); // before the application starts
  }

  @AfterClass
  public static void restoreAppServer() {
    // Later tests of this JVM are pointed at the server they had before.
    if (apiUrl == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
    else System.setProperty(LocalAppServer.API_URL_PROPERTY, apiUrl);
  }

  @Test
  public void missingModelIsDownloadedFromTheCdnBehindTheDialog() throws Exception {
    new File(data, "v1/variables").mkdirs();
    Files.write(new File(data, "v1/variables/overview.json").toPath(),
        ("{\"result\":{\"domains\":{\"cdnPrefix\":\"" + server.baseUrl() + "cdn/\"}}}").getBytes(StandardCharsets.UTF_8));
    ContentModel model = ContentModel.SENSE_SEG_SKY;
    new File(data, "cdn/app_model").mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(
        new FileOutputStream(new File(data, "cdn/app_model/" + model.getResourceName() + ".zip")))) {
      zip.putNextEntry(new ZipEntry(model.getResourceName()));
      zip.write(new byte[] {7, 7, 7});
      zip.closeEntry();
    }

    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    SensetimeModelLoader loader = new ViewModelProvider(activity).get(SensetimeModelLoader.class);
    SensetimeModelHelper helper = new SensetimeModelHelper(activity.getSupportFragmentManager(), loader);
    assertTrue(!helper.isFeatureEnabled(model));

    AtomicReference<Boolean> loaded = new AtomicReference<>();
    helper.loadModel(model, 0).subscribe(loaded::set);
    assertTrue(activity.getSupportFragmentManager()
        .findFragmentByTag(SensetimeModelDownloadingDialogFragment.Companion.getTag()) != null);
    for (Deadline wait = Deadline.start(); wait.running() && loaded.get() == null; ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertEquals(Boolean.TRUE, loaded.get());
    File stored = new File(SamplePaths.INSTANCE.getModelsDir() + "/" + model.getDirName(), model.getResourceName());
    assertEquals(3, stored.length());
    assertTrue(helper.isModelLoaded(model));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag(SensetimeModelDownloadingDialogFragment.Companion.getTag()));
  }

  @Test
  public void aCallerWaitingOnARunningDownloadEndsWhenThatDownloadIsDisposed() {
    ContentModelDownloader downloader = ContentModelDownloader.getInstance();
    downloader.setCdn(server.baseUrl() + "cdn/");
    ContentModel model = ContentModel.SENSE_FACE_VERIFY;
    Observable<Integer> first = downloader.download(model);
    // A second caller asks while the first download is running and shares its progress.
    TestObserver<Integer> waiting = downloader.download(model).test();

    first.test(true); // the first caller leaves and disposes its download

    waiting.assertError(ContentModelDownloader.ContentModelDownloadCancelException.class);
  }

  @Test
  public void aDisposedLoadReportsNoMoreProgress() throws Exception {
    ScpDomainHelper.Companion.getInstance().updateCdn(server.baseUrl() + "cdn/");
    try {
      ContentModelDownloader downloader = ContentModelDownloader.getInstance();
      ContentModel model = ContentModel.SENSE_SEG_HEAD;
      downloader.download(model); // a download of the model is under way; later callers share its progress
      PublishSubject<Integer> progress = (PublishSubject<Integer>) downloader.download(model);
      List<Integer> reported = new ArrayList<>();
      SensetimeModelLoader loader = new SensetimeModelLoader();
      loader.setDownloadCallback(new SensetimeModelLoader.DownloadCallback() {
        @Override public void onStartContentModelDownload() {}
        @Override public void onDownloadingContentModel(int percent) { reported.add(percent); }
        @Override public void onDownloadSuccessContentModel() {}
        @Override public void onDownloadErrorContentModel(Throwable e) {}
      });
      Disposable load = loader.downloadModels(Collections.singletonList(model));
      for (Deadline wait = Deadline.start(); wait.running() && !progress.hasObservers(); ) {
        Thread.sleep(10);
      }

      load.dispose(); // the caller leaves
      progress.onNext(50);

      assertEquals(Collections.emptyList(), reported);
    } finally {
      ScpDomainHelper.Companion.getInstance().updateCdn("");
    }
  }
}
