package unnamed;

import android.view.View;

/**
 * View setup shared by custom views that draw with shadow layers and a CLEAR xfermode (CustomSeekBar):
 * both need a software layer to draw as written.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void applyDefaults(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
