/*
 * Checks the photo editor's asset download end to end against a local HTTP server on a loopback
 * address. Each test builds a password-protected zip holding one JSON file and serves it, once
 * with a declared length and once without. It runs the suspending download to completion and then
 * checks the installed file under the root folder and the percentages passed to the progress
 * callback. The helper starts the server before the download and stops it afterwards, whatever the
 * outcome.
 */
package com.linecorp.sodacam.android.ep.photo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.scp.model.ScpAssetModel;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AssetFileManager;

/** The photo editor's asset download fetches the asset's zip, unpacks it with its password and installs its folder. */
@RunWith(RobolectricTestRunner.class)
public class EPScpDownloaderTest {
  @Test
  public void downloadsUnpacksAndInstallsTheAsset() throws Exception {
    File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scp-test/root");
    // The true flag makes the server declare the body's length, so the downloader can work out
    // real percentages.
    List<Integer> progress = download("scp-test", true);

    // The zip holds 0.json at its top level, but the file is expected in a folder named 0 under
    // root, so this one path checks both the unpack and the install step.
    assertTrue(new File(root, "0/0.json").isFile());
    // With a known length, the last reported percentage must be exactly 100; earlier values are
    // not checked.
    assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
  }

  @Test
  public void aDownloadOfUnknownLengthReportsNoNegativeProgress() throws Exception {
    File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scp-chunked/root");
    // The false flag sends the body chunked, so the downloader sees a length of -1.
    List<Integer> progress = download("scp-chunked", false);

    assertTrue(new File(root, "0/0.json").isFile());
    // The list is the failure message, so a failing run shows every percentage. Only negative
    // values fail; a run that never reaches 100 still passes.
    assertTrue(String.valueOf(progress), progress.stream().allMatch(percent -> percent >= 0));
  }

  /** Serves the asset's zip (with or without its length) and downloads it into folder/root, giving the progress. */
  private static List<Integer> download(String folder, boolean withLength) throws Exception {
    // Each test passes its own folder name, so the two tests never share the zip, the content file
    // or the install root in the cache directory.
    File work = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
    work.mkdirs();
    File content = new File(work, "0.json");
    try (FileOutputStream out = new FileOutputStream(content)) {
      out.write("{}".getBytes(StandardCharsets.UTF_8));
    }
    ScpAssetModel asset = new ScpAssetModel(ScpAssetModel.Companion.getDefault(), 3);
    File zip = new File(work, "asset.zip");
    ZipParameters parameters = new ZipParameters();
    parameters.setEncryptFiles(true);
    parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
    // The downloader must open the zip with this password; the 0/0.json assertions pass only if
    // the unpack succeeds.
    new ZipFile(zip, "PASSWORD_PREFIX_3_0".toCharArray()).addFile(content, parameters);
    byte[] bytes = Files.readAllBytes(zip.toPath());

    // Port 0 lets the system choose a free port, which is read back for the URL; a backlog of 0
    // uses the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/asset.zip", exchange -> {
      // 0 sends the body chunked: no Content-Length, so the body's length is -1
      exchange.sendResponseHeaders(200, withLength ? bytes.length : 0);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write(bytes);
      }
    });
    server.start();
    try {
      // The file manager is rooted at work/root, which is the same root the tests check after the
      // download.
      EPScpDownloader downloader = new EPScpDownloader(new AssetFileManager(new File(work, "root")));
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/asset.zip";
      List<Integer> progress = new ArrayList<>();
      // runBlocking lets the blocking test wait for the suspending download. The lambda's
      // continuation is passed as the download's last argument, so control returns only when the
      // download is complete.
      BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
          downloader.download(asset, url, percent -> {
            progress.add(percent);
            return Unit.INSTANCE;
          }, continuation));
      return progress;
    } finally {
      // Stopping in finally releases the port even if the download or the unpack throws; 0 means
      // the server waits for no pending exchanges.
      server.stop(0);
    }
  }
}
