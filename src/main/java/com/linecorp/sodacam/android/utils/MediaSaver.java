/*
 * Registers saved photos and videos with MediaStore, starts a media scan, and resolves the app's
 * storage folders under external storage. savePhoto and saveVideo both call insertMediaRecord with
 * a fixed MIME type, then pass the file path to MediaScannerConnection with a MediaScanListener;
 * the Uri they return comes from the insert.
 */
package com.linecorp.sodacam.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.linecorp.sodacam.android.SodaApplication;

import java.io.File;

public class MediaSaver {

    public static Uri savePhoto(String photoPath, int orientation, Location location) {
        Context context = SodaApplication.getContext();
        Uri insertedUri =  insertMediaRecord(context, photoPath, orientation, location, "image/jpeg", 0);
        MediaScannerConnection.scanFile(context, new String[] {photoPath}, null, new MediaScanListener());
        return insertedUri;
    }

    public static File getExternalCacheDir() {
        return getAppStorageDir(StorageDir.CACHE);
    }

    public static File getFilesDirectory() {
        // getAppStorageDir has already called mkdirs, so this check fails only when the external
        // folder could not be created. Then the internal files dir is used, and the hard-coded
        // /data/data path is the last resort if that is null.
        File filesDirectory = getAppStorageDir(StorageDir.FILES);

        if (filesDirectory.exists()) {
            return filesDirectory;
        }

        filesDirectory = SodaApplication.getContext().getFilesDir();

        if (filesDirectory == null) {
            filesDirectory = new File("/data/data/" + SodaApplication.getContext().getPackageName() + "/" + StorageDir.FILES.path);
        }

        return filesDirectory;
    }

    public static Uri saveVideo(String videoPath, int orientation, Location location, long durationInMs) {
        Context context = SodaApplication.getContext();
        Uri insertedUri = insertMediaRecord(context, videoPath, orientation, location, "video/mp4", durationInMs);
        MediaScannerConnection.scanFile(context, new String[] {videoPath}, null, new MediaScanListener());
        return insertedUri;
    }

    private static File getAppStorageDir(StorageDir dir) {
        // Builds <external storage>/Android/data/<package>/<cache or files>/ and creates it; the
        // result of mkdirs is ignored.
        File rootFile = new File(String.format("%s/Android/data/%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), SodaApplication.getContext().getPackageName(), dir.path));
        rootFile.mkdirs();
        return rootFile;
    }

    public static Uri insertMediaRecord(Context context, String path, int orientation, Location location, String mimeType, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, path);
        // DATE_TAKEN is in milliseconds while DATE_MODIFIED is in seconds, hence the / 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
        }
        // Duration is stored only for video/mp4. Only image/jpeg selects the images collection;
        // every other type goes to video.
        if (mimeType.equals("video/mp4")) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (!"image/jpeg".equals(mimeType)) {
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // ContentResolver.insert may return null, which the save methods pass on to their callers.
        return context.getContentResolver().insert(baseUri, values);
    }
}
