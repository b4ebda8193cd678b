package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class DisplayUtils {
    /**
     * The space kept free at the screen's bottom edge (the app draws behind the system navigation
     * bar): the navigation bar's height.
     */
    public static int getBottomMargin() {
        return SystemBarInfo.navigationBarHeight();
    }

    public static final int getScreenWidth() {
        // System resources describe the whole device display, not any app-specific configuration.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        return width;
    }

    public static final float dpToPixels(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        // For example, 16 dp at density 2.0 gives 32.0 px.
        float pixels = dp * density;
        return pixels;
    }

    public static final int dpToPixelsInt(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        float pixels = dp * density;
        return Math.round(pixels);
    }

    /**
     * The width of the display that this context's resources describe.
     */
    public static final int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
