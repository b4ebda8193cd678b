/*
 * Background command that saves a rendered edit result. It may first draw a watermark onto the
 * bitmap, then writes the bitmap as a JPEG to a new file. It registers the file with media
 * storage, using the location from the source photo's EXIF, and records the path and uri. onResult
 * dismisses the progress dialog, reports the saved item, clears the saving flag and closes the
 * editor after a delay. The bitmap is drawn on in place and recycled here, so the caller must not
 * use it afterwards.
 */
package com.linecorp.sodacam.android.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.utils.ExifHelper;
import com.linecorp.sodacam.android.camera.utils.ExifInfo;
import com.linecorp.sodacam.android.infra.model.AppConfig;
import com.linecorp.sodacam.android.utils.MediaFileNamer;
import com.linecorp.sodacam.android.utils.MediaSaver;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;
import com.fendezo.soda.android.R;

import java.util.Date;

import unnamed.ActionSequence;
import unnamed.AppPreferences;
import unnamed.BitmapSaver;
import unnamed.MediaItem;
import unnamed.RegionHolder;

class SaveWatermarkedPhotoTask implements AsyncCommand {
    final SnapshotCallback owner;
    final Bitmap bitmap;
    MediaItem saveResult;

    SaveWatermarkedPhotoTask(SnapshotCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
        saveResult = new MediaItem();
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        // The watermark is drawn only when the preference is on and the render view has not
        // disabled it.
        if (AppPreferences.getInstance().isWaterMark() && !owner.beautyBitmapCallback.editTopListener.editLayout.renderView.isWatermarkDisabled()) {
            Bitmap b = bitmap;
            // The canvas draws straight into the passed bitmap, so that bitmap must be mutable.
            Canvas c = new Canvas(bitmap);
            Bitmap r;
            // the first region uses its own watermark, placed at the bottom left
            if (RegionHolder.currentRegion.ordinal() == 0) {
                r = BitmapFactory.decodeResource(SodaApplication.getContext().getResources(), R.drawable.water_mark_cn);
            } else {
                r = BitmapFactory.decodeResource(SodaApplication.getContext().getResources(), R.drawable.watermark);
            }
            Rect src = new Rect(0, 0, r.getWidth(), r.getHeight());
            // The watermark is the photo width divided by 4.5, and its height keeps the image's
            // aspect ratio. For example, a 1080-wide photo and a 300×100 image give 240×80.
            int watermarkWidth = (int) (b.getWidth() / 4.5f);
            int watermarkHeight = (int) (r.getHeight() * watermarkWidth / (r.getWidth()+0.0f));
            Rect dst = new Rect();
            // Ordinal 1 places the watermark at the bottom right. Other ordinals leave dst as an
            // empty rectangle, so nothing is drawn.
            switch (RegionHolder.currentRegion.ordinal()) {
                case 0:
                    dst.left = 0;
                    dst.top = b.getHeight() - watermarkHeight;
                    dst.right = dst.left + watermarkWidth;
                    dst.bottom = dst.top + watermarkHeight;
                    break;
                case 1:
                    dst.left = b.getWidth() - watermarkWidth;
                    dst.top = b.getHeight() - watermarkHeight;
                    dst.right = dst.left + watermarkWidth;
                    dst.bottom = dst.top + watermarkHeight;
                    break;
                default:
                    break;
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            c.drawBitmap(r, src, dst, paint);

            // The decoded watermark image is needed only for this draw, so it is recycled right
            // away.
            r.recycle();
        }

        //write bitmap in file.
        String name = MediaFileNamer.newImageFilePath();
        // If the write fails, the bitmap is still recycled and false is returned, and saveResult
        // gets no path or uri.
        if (!BitmapSaver.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, AppConfig.JPEG_QUALITY, name)) {
            bitmap.recycle();
            return false;
        }

        ExifInfo exifInfo = ExifHelper.readExifInfo(owner.beautyBitmapCallback.editTopListener.editLayout.path);
        // Orientation is forced to 0 before it is passed to savePhoto; only the location is taken
        // from the source file's EXIF.
        exifInfo.setOrientation(0);
        Location location = exifInfo.location;

        Uri uri = MediaSaver.savePhoto(name, exifInfo.getOrientation(), location);

        saveResult.path = name;
        saveResult.uri = uri;

        new Date();

        bitmap.recycle();

        return true;
    }

    @Override
    public void onResult(boolean isCanceled, Exception e) {

        // hide in progress
        owner.beautyBitmapCallback.editTopListener.editLayout.progressDig.dismissProgress();

        owner.beautyBitmapCallback.editTopListener.editLayout.db.onPhotoSaved(saveResult);
        owner.beautyBitmapCallback.editTopListener.setSaving(false);


        ActionSequence delayTask = new ActionSequence();
        // The editor closes 1000 ms later; the delay is scheduled on saveCompleteView.
        delayTask.addDelayed(owner.beautyBitmapCallback.editTopListener.editLayout.saveCompleteView, 1000L, () -> {
            owner.beautyBitmapCallback.editTopListener.editLayout.closeEdit();
            return null;
        });
        delayTask.start(null);
    }
}
