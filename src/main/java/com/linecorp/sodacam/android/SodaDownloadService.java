/*
 * Downloads a URL to a local path on a background IntentService worker, optionally unzipping it
 * with a password, and announces the outcome as a DownloadResult on EventBusHolder. The static
 * start methods check storage permission, drop a URL already pending, clear the destination and
 * send an intent; onHandleIntent does the work and then removes the URL from the pending list.
 * Callers wait through addCompleteListener, which keeps one subscription per URL until its result
 * arrives.
 */
package com.linecorp.sodacam.android;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.linecorp.sodacam.android.infra.serverapi.ZipUtils;
import com.linecorp.sodacam.android.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.DebugSettings;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SodaUtils;

public class SodaDownloadService extends IntentService {

  private final static String TAG = "SodaDownloadService";
  /**
   * URLs sent but not yet finished, guarded by its own monitor; a second start for the same URL is
   * dropped until the first one's onHandleIntent ends.
   */
  private final static ArrayList<String> pendingDownloads = new ArrayList<>();
  /**
   * One bus subscription per URL given to addCompleteListener, removed when its result arrives or
   * on disposeAll.
   */
  final private static Map<String, Disposable> activeSubscriptions = new HashMap<>();

  /**
   * Each service instance builds its own client with 15-second connect, read and write timeouts.
   */
  public SodaDownloadService() {
    super("soda");
    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    httpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
    httpClientBuilder.readTimeout(15, TimeUnit.SECONDS);
    httpClientBuilder.writeTimeout(15, TimeUnit.SECONDS);
    httpClient = httpClientBuilder.build();
  }

  private OkHttpClient httpClient;

  /**
   * Disposes every listener subscription, so their callbacks will not run even if the downloads
   * finish later.
   */
  public static void disposeAll() {
    for (Disposable disposable : activeSubscriptions.values()
        ) {
      disposable.dispose();
    }
    activeSubscriptions.clear();
  }

  public static void startDownloadUnzip(Context context, String downloadPath, String destinationPath, String password) {
    // When refused, a missing permission has already posted a failure, and a duplicate relies on
    // the download in progress to post its result.
    if (prepareDownload(context, downloadPath, destinationPath)) return;
    synchronized (pendingDownloads) {
      // Marked pending before the intent is sent, so a repeat call made before the worker starts
      // is also dropped.
      pendingDownloads.add(downloadPath);
    }
    Intent intent = new Intent(context, SodaDownloadService.class);
    intent.putExtra("download_path", downloadPath);
    intent.putExtra("local_path", destinationPath);
    intent.putExtra("unzip_Password", password);
    intent.putExtra("unzip", true);
    context.startService(intent);
  }

  public static void startDownload(Context context, String downloadPath, String destinationPath) {
    if (prepareDownload(context, downloadPath, destinationPath)) return;

    synchronized (pendingDownloads) {
      pendingDownloads.add(downloadPath);
    }
    Intent intent = new Intent(context, SodaDownloadService.class);
    intent.putExtra("download_path", downloadPath);
    intent.putExtra("local_path", destinationPath);
    intent.putExtra("unzip", false);
    context.startService(intent);
  }

  // returns true when the download must not be started (no permission or already pending)
  private static boolean prepareDownload(Context context, String downloadPath, String destinationPath) {
    // Without write permission a failure is posted at once, so listeners get a result instead of
    // waiting.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      EventBusHolder.INSTANCE.post(new DownloadResult(false, downloadPath));
      return true;
    }

    synchronized (pendingDownloads) {
      if (pendingDownloads.contains(downloadPath)) {
        return true;
      }
    }

    // The old file or directory at the destination is removed before the new download is sent, and
    // the parent directory is created for the write or final rename.
    File destDirectory = new File(destinationPath);
    //existing directory.. remove if exist
    if (destDirectory.exists()) {
      FileUtils.deleteRecursively(destDirectory);
    }
    destDirectory.getParentFile().mkdirs();

    return false;
  }

  /**
   * Streams the body to destinationPath in 4 KB chunks on the calling thread; a non-2xx response
   * throws IOException, while a read or write error is logged and returns false.
   */
  public boolean downloadFile(String downloadPath, String destinationPath) throws IOException {
    InputStream is = null;
    FileOutputStream fo = null;
    boolean success = false;

    String log = "downloadStart" + downloadPath;

    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(downloadPath);
    Request request = requestBuilder.build();


    Response httpResponse = httpClient.newCall(request).execute();
    if (!httpResponse.isSuccessful()) {
      httpResponse.close();
      throw new IOException("Unexpected response code " + httpResponse.code() + " : " + downloadPath);
    }
    ResponseBody response = httpResponse.body();

    byte[] BUFFER = new byte[4096];

    File cacheFile = new File(destinationPath);

    long fileSize, fileSizeDownloaded;
    // OkHttp gives -1 when no length is sent, which skips the size check below.
    fileSize = response.contentLength();
    try {
      is = response.byteStream();
      fo = new FileOutputStream(cacheFile);

      fileSizeDownloaded = 0;
      int length;
      while ((length = is.read(BUFFER)) > 0) {
        fo.write(BUFFER, 0, length);
        fileSizeDownloaded += length;
      }

      fo.flush();
      success = true;
    } catch (Exception e) {
      Log.e(TAG, "Error : " + e.getMessage());
      success = false;
      return success;
    } finally {
      FileUtils.closeQuietly(is);
      FileUtils.closeQuietly(fo);
    }

    // Example: a declared length of 1000 with 900 bytes written marks the download failed, leaving
    // the partial file at destinationPath.
    if (fileSize >= 0 && fileSize != fileSizeDownloaded) {
      Log.e(TAG, "download file failed!! (fileSize != fileSizeDownloaded) : " + downloadPath);
      success = false;
    }

    return success;
  }

  /**
   * IntentService handles intents one at a time on its worker thread, so queued downloads run in
   * order.
   */
  @Override
  protected void onHandleIntent(@Nullable Intent intent) {

    if (intent == null) {
      Log.e(TAG, "onHandleIntent:ooops!! intent is null");
      return;
    }

    String downloadPath = intent.getStringExtra("download_path");
    String destinationPath = intent.getStringExtra("local_path");
    String password = intent.getStringExtra("unzip_Password");
    boolean bUnzip = intent.getBooleanExtra("unzip", false);

    boolean bResult = false;

    String log = "onHandleIntent " + downloadPath;
    try {
      if (bUnzip) {
        bResult = downloadAndUnzip(downloadPath, destinationPath, password);
      } else {
        bResult = downloadFile(downloadPath, destinationPath);
      }
      // A non-null intent ends with one result posted: the returned flag, or false if an exception
      // escaped.
      EventBusHolder.INSTANCE.post(new DownloadResult(bResult, downloadPath));
    } catch (Exception e) {
      EventBusHolder.INSTANCE.post(new DownloadResult(false, downloadPath));
    } finally {
      // Cleared in finally so the URL can be requested again after success or failure.
      synchronized (pendingDownloads) {
        pendingDownloads.remove(downloadPath);
      }
    }
  }

  /**
   * Calls back on the main thread with the first result whose URL equals filePath ignoring case; a
   * second listener for a URL already watched is ignored. Because the bus replays its latest
   * event, a result for this URL posted before subscribing is delivered at once.
   */
  public static void addCompleteListener(String filePath, DownloadCallback callback) {

    if (!activeSubscriptions.containsKey(filePath)) {
      Disposable disposable = EventBusHolder.INSTANCE.getEvents()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(o -> {
            if (o instanceof DownloadResult) {
              DownloadResult result = (DownloadResult) o;
              if (result.filePath.equalsIgnoreCase(filePath)) {
                // Removed before the callback, so the callback may register a new listener for the
                // same URL.
                Disposable disposab = activeSubscriptions.remove(filePath);
                if (disposab != null) {
                  disposab.dispose();
                }
                callback.onComplete(result);
              }
            }
          });

      activeSubscriptions.put(filePath, disposable);
    }
  }

  /**
   * Downloads into a temporary folder named from localFile and a random number, extracts there,
   * then renames that folder to localFile; a failed download or unzip deletes the folder and
   * returns false.
   */
  public boolean downloadAndUnzip(String serverFile, String localFile, String password) {

    if (DebugSettings.isDebug()) {
      Log.e(TAG, "serverFile:" + serverFile);
      Log.e(TAG, "localFile:" + localFile);
    }

    boolean bSuccess = false;

    String tempFolder = SodaUtils.newBuilderPair(localFile, ".").append(Math.abs(new Random().nextInt())).toString();
    String zipFile = tempFolder + "/" + "temp.zip";

    FileUtils.ensureDirectory(tempFolder);

    try {
      boolean downloadResult = downloadFile(serverFile, zipFile);
      if (downloadResult == false) {
        Log.e(TAG, "FileDownloader download failed:" + serverFile);
        FileUtils.deleteRecursivelyPath(tempFolder);
        FileUtils.deleteRecursivelyPath(zipFile);
        return bSuccess;
      }
    } catch (Exception e) {
      Log.e(TAG, "Exception : " + e);
      Log.e(TAG, "FileDownloader download failed:" + serverFile);
      FileUtils.deleteRecursivelyPath(tempFolder);
      FileUtils.deleteRecursivelyPath(zipFile);
      return bSuccess;
    }

    boolean unzipResult = ZipUtils.unzip(zipFile, tempFolder, password);
    if (unzipResult == false) {
      Log.e(TAG, "FileDownloader unzip failed:" + tempFolder);
      FileUtils.deleteRecursivelyPath(tempFolder);
      FileUtils.deleteRecursivelyPath(zipFile);
      return bSuccess;
    }

    // The zip is removed so it is not moved with the extracted files, and the old localFile is
    // deleted so the rename has a free target.
    FileUtils.deleteRecursivelyPath(zipFile);
    FileUtils.deleteRecursivelyPath(localFile);

    File tempFolderFile = new File(tempFolder);
    bSuccess = tempFolderFile.renameTo(new File(localFile));

    return bSuccess;
  }

  public interface DownloadCallback {
    void onComplete(DownloadResult result);
  }
}
