package unnamed;

import android.content.res.Configuration;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.utils.DeviceRestrictions;

public class ScreenUtils {
    /**
     * -1 means not yet computed. After the first call the values are cached for the life of the
     * process and are not refreshed when the configuration changes.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;

    public static int getScreenHeight() {
        if (screenHeight < 0) {
            screenHeight = SodaApplication.getContext().getResources().getDisplayMetrics().heightPixels;
            // On restricted devices the status bar is subtracted. For example, 1920 px minus a 72
            // px bar gives 1848.
            if (!DeviceRestrictions.isNotRestricted()) {
                int statusBarHeight = 0;
                // Subtract the status bar height unless the screen is xlarge.
                if ((SodaApplication.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    int resourceId = SodaApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    // getIdentifier returns 0 when the resource is missing, so nothing is
                    // subtracted.
                    if (resourceId > 0) {
                        statusBarHeight =  SodaApplication.getContext().getResources().getDimensionPixelSize(resourceId);
                    }
                }
                screenHeight -= statusBarHeight;
            }
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth < 0) {
            screenWidth = SodaApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * Height of the bottom share sheet (gallery end, edit confirm): the space left below a 3:4 photo
     * that fills the screen width, e.g. 1080x1920 gives 1920 - 1440 = 480 px.
     */
    public static int getBottomShareHeight() {
        return getScreenHeight() - getScreenWidth() * 4 / 3;
    }

    /**
     * Computes and caches both screen sizes now rather than on first use.
     */
    public static void init() {
        getScreenWidth();
        getScreenHeight();
    }
}
