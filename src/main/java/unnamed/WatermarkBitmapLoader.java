/*
 * Decodes the drawable that a watermark style names into a bitmap, through the application
 * context's resources, and does this anew on every call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.record.model.WatermarkStyle;

/**
 * Loads a watermark style's sprite sheet from its drawable.
 */
public final class WatermarkBitmapLoader {
    public static Bitmap load(WatermarkStyle type) {
        return BitmapFactory.decodeResource(SodaApplication.getContext().getResources(), type.getResourceId());
    }
}
