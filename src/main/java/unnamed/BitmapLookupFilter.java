package unnamed;

import android.graphics.Bitmap;

/**
 * Colour lookup through a 512x512 LUT bitmap of 8x8 tiles of 64x64: LutFilter at its default full
 * intensity, so the lookup colour replaces the input's (alpha is kept).
 */
public class BitmapLookupFilter extends LutFilter {

    public BitmapLookupFilter(Bitmap bitmap) {
        super(bitmap);
    }
}
