package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.sodacam.android.SodaApplication;

/**
 * Decodes an image resource of the app into a bitmap; null when it can't be decoded.
 */
public class ResourceBitmaps {

    public static Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(SodaApplication.getContext().getResources(), resId);
    }
}
