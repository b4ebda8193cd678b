/*
 * Loads an image from the notice resource path into a Drawable scaled for the screen, or returns
 * null when the stream cannot be opened or decoded. Nine-patch images keep their chunk and become
 * NinePatchDrawables. Other bitmaps are scaled again by scaledDensity when the app's target SDK
 * version is at least 4.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class PopupNotice {
    public static final TaggedLogger LOG = new TaggedLogger("PopupNotice");

    public static Drawable loadDrawable(Context context, String str) {
        Drawable drawable;
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The stream is decoded as if at 240 dpi and scaled to the device density; on a 480 dpi
        // screen, a 100-pixel-wide image decodes 200 pixels wide.
        options.inDensity = 240;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        options.inTargetDensity = displayMetrics.densityDpi;
        options.inScreenDensity = displayMetrics.densityDpi;
        options.inDither = true;
        options.inScaled = true;
        String path = NoticeConfig.getResourcePath() + str;
        InputStream inputStream = null;
        try {
            // A failure to open is logged and handled like a missing resource, so the method
            // returns null.
            InputStream resourceAsStream = NoticeConfig.getResourceAsStream(path);
            inputStream = resourceAsStream;
        } catch (Exception e) {
            TaggedLogger logger = LOG;
            logger.error("getResourceAsStream " + path, e);
        }
        if (inputStream == null) {
            return null;
        }
        try {
            Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            bitmap = decodeStream;
        } catch (Exception e2) {
            LOG.error("decodeStream ", e2);
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
            drawable = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
        } else {
            int i = 0;
            try {
                // If the package lookup fails, i stays 0 and the extra scaling below is skipped.
                i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e3) {
                LOG.error("NameNotFoundException ", e3);
            }
            if (i >= 4) {
                float f = context.getResources().getDisplayMetrics().scaledDensity;
                // Each side is multiplied and rounded half up: width 200 with scaledDensity 1.5
                // gives (int)(300 + 0.5) = 300.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((((float) bitmap.getWidth()) * f) + 0.5f), (int) ((f * ((float) bitmap.getHeight())) + 0.5f), true);
            }
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }
}
