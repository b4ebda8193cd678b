/*
 * Describes a sticker stored in the app's assets. Setting the folder path derives the JSON and
 * thumbnail paths and parses the JSON into a DownloadedSticker straight away. The thumbnail is
 * decoded only when it is asked for, and the watermark flag is only stored. Until setFolderPath
 * has run and loading has succeeded, getDownloadedSticker returns null.
 */
package com.linecorp.sodacam.android.kuru.sticker;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.fendezo.sticker.model.sticker.DownloadedSticker;
import com.linecorp.sodacam.android.SodaApplication;

import java.io.IOException;
import java.io.InputStream;

public class LocalStickerModel {

    private String folderPath;
    private String jsonPath;
    private String thumbnailPath;
    private DownloadedSticker downloadedSticker;
    private boolean ignoreWaterMark;

    /**
     * All paths start empty and downloadedSticker stays null until setFolderPath is called.
     */
    public LocalStickerModel() {
        this.folderPath = "";
        this.jsonPath = "";
        this.thumbnailPath = "";
        this.ignoreWaterMark = false;
    }

    public LocalStickerModel setFolderPath(String path) {
        this.folderPath = path;

        // The JSON name comes from the folder listing, so a folder "sticker/cat" holding
        // "thumbnail.jpg" and "cat.json" gives "sticker/cat/cat.json". If no JSON entry is found,
        // the path ends in a bare "/".
        this.jsonPath = this.folderPath + "/" + getJonPath(this.folderPath);
        this.thumbnailPath = this.folderPath + "/thumbnail.jpg";

        // Parsing runs only after both paths are set, because loadJson reads jsonPath. Returning
        // this lets calls be chained.
        loadJson();

        return this;
    }

    public LocalStickerModel setIgnoreWaterMark(boolean ignoreWaterMark) {
        this.ignoreWaterMark = ignoreWaterMark;
        return this;
    }

    public boolean isIgnoreWaterMark() {
        return ignoreWaterMark;
    }

    private String getJonPath(String folderPath) {

        try {
            // AssetManager.list returns entry names inside the folder, not full paths, which is
            // why the caller prefixes the folder.
            String[] items = SodaApplication.getContext().getAssets().list(folderPath);

            if(items.length > 0) {
                for(String item : items) {
                    // The match is a substring test, and the first matching entry in listing order
                    // wins.
                    if(item.contains(".json")) {
                        return item;
                    }
                }
            }
            return "";
        } catch (Exception e) {
            // A listing failure gives the same empty name as a folder with no JSON entry.
            return "";
        }

    }

    public String getJsonPath() {
        return this.jsonPath;
    }

    public void loadJson() {
        try {
            Resources resources = SodaApplication.getContext().getResources();
            AssetManager assetManager = resources.getAssets();
            InputStream inputStream = assetManager.open(getJsonPath());
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String json = new String(buffer, "UTF-8");
            this.downloadedSticker = DownloadedSticker.fromJson(json, getAssetFolderPath());
            this.downloadedSticker.populate();
        } catch (Exception e) {

        }
    }

    public DownloadedSticker getDownloadedSticker() {
        return this.downloadedSticker;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public String getAssetFolderPath() {
        return "asset://" + this.folderPath;
    }

    /**
     * Creates a Drawable from the thumbnail stored in the assets.
     *
     * @return a Drawable
     */
    public BitmapDrawable getThumbnailDrawable() {
        // When the thumbnail cannot be loaded, the drawable is built around a null bitmap.
        return new BitmapDrawable(SodaApplication.getContext().getResources(), getThumbnailFromAsset());
    }

    public Bitmap getThumbnailFromAsset() {
        InputStream ims = null;
        Bitmap bitmap = null;
        AssetManager assetManager = SodaApplication.getContext().getAssets();

        try {
            ims = assetManager.open(this.thumbnailPath);
            // decodeStream returns null for data it cannot decode, so a null result can come from
            // a bad image as well as a missing file.
            bitmap = BitmapFactory.decodeStream(ims);

        } catch(IOException ex) {
            return null;
        } finally {
            // The stream is closed on every path, including when open succeeded but decoding
            // threw.
            if(ims != null) {
                try {
                    ims.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;
    }
}
