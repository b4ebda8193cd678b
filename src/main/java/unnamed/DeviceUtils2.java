/*
 * Static helpers that read device facts through the Android framework: storage space, screen
 * sizes, installed packages and app version data. Screen heights and the smaller display dimension
 * are measured once and kept in static fields. Later calls return the cached value whatever
 * Context they pass, until clearCache resets all three. Methods that take no Context use the
 * application context from SodaApplication. Failures in package or storage lookups are caught and
 * turned into default results rather than propagated.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.camera.model.UITypeDetector;
import com.fendezo.workbag.device.ModelIdentifier;

public abstract class DeviceUtils2 {
    /**
     * Each cache holds -1 until its first measurement, and a negative value forces a fresh read.
     */
    private static int cachedMinDisplaySize = -1;
    private static int cachedRealScreenHeight = -1;
    private static int cachedScreenHeight = -1;

    /**
     * Divides the byte count by 1048576 (1024 * 1024). For example, 2147483648 available bytes
     * gives 2048.0.
     */
    public static float getAvailableStorageMb() {
        return ((float) getAvailableStorageBytes()) / 1048576.0f;
    }

    public static int getMinDisplaySize() {
        return getMinDisplaySize(SodaApplication.getContext());
    }

    public static int getScreenHeight() {
        return getScreenHeight(SodaApplication.getContext());
    }

    public static boolean isExternalStorageMounted() {
        // Only this exact state string counts as mounted. Any other state, including a read-only
        // mount, gives false.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Reads this app's versionCode, keeps its last seven decimal digits and reshapes them with
     * convertVersionCode. Any lookup failure returns 0.
     */
    public static int getAppVersionCode() {
        int versionCode;
        PackageInfo pInfo;
        int versionCode2 = 0;
        PackageManager pm = SodaApplication.getContext().getPackageManager();
        try {
            pInfo = pm.getPackageInfo(SodaApplication.getContext().getPackageName(), 0);
            // The modulo drops the digits above the seventh, so 31234567 becomes 1234567.
            versionCode = pInfo.versionCode % 10000000;
        } catch (Exception e) {
            return versionCode2;
        }
        return convertVersionCode(versionCode);
    }

    public static String getVersionName(Context context, String packageId) {
        // A null packageId means the calling app's own package.
        if (packageId == null) {
            packageId = context.getPackageName();
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(packageId, 0);
            return pInfo.versionName;
        } catch (Exception e) {
            // Any failure, including an unknown package, is printed and answered with an empty
            // string.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 when external storage is not mounted or when StatFs throws. Otherwise it returns
     * block size times available blocks.
     */
    public static long getAvailableStorageBytes() {
        try {
            if (!isExternalStorageMounted()) {
                return 0;
            }
            StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * With isFullScreen the height comes from getRealMetrics, which does not subtract system
     * decoration areas; without it the height comes from getMetrics. The two results are cached in
     * separate fields, so switching the flag never returns the other one's value.
     */
    public static int getScreenHeight(Context context, boolean isFullScreen) {
        DisplayMetrics displayMetrics;
        if (isFullScreen) {
            if (cachedRealScreenHeight < 0) {
                WindowManager wm = getWindowManager(context);
                displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
                cachedRealScreenHeight = displayMetrics.heightPixels;
            }
            return cachedRealScreenHeight;
        }
        if (cachedScreenHeight < 0) {
            WindowManager wm = getWindowManager(context);
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            cachedScreenHeight = displayMetrics.heightPixels;
        }
        return cachedScreenHeight;
    }

    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    /**
     * Reports whether PackageManager knows packageId. Only NameNotFoundException maps to false;
     * any other exception propagates.
     */
    public static boolean isPackageInstalled(Context context, String packageId) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageId, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Caches the smaller of the default display's width and height, so a 1080 x 2340 display gives
     * 1080. The value stays the same across orientation changes while it is cached.
     */
    public static int getMinDisplaySize(Context context) {
        if (cachedMinDisplaySize < 0) {
            Display display = getWindowManager(context).getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            cachedMinDisplaySize = Math.min(displaySize.x, displaySize.y);
        }
        return cachedMinDisplaySize;
    }

    /**
     * Traced for 1234567: main = 12, remind = 34567, sub1 = 34, sub2 = 567, and the result is 12 *
     * 10000 + 34 * 100 + 567 = 123967.
     */
    private static int convertVersionCode(int code) {
        int main = code / 100000;
        int remind = code - (main * 100000);
        int sub1 = remind / 1000;
        int sub2 = remind - (sub1 * 1000);
        return (main * 10000) + (sub1 * 100) + sub2;
    }

    /**
     * A null context falls back to the application context. "window" is the name of the window
     * service.
     */
    private static WindowManager getWindowManager(Context context) {
        if (context == null) {
            return (WindowManager) SodaApplication.getContext().getSystemService("window");
        }
        return (WindowManager) context.getSystemService("window");
    }

    /**
     * A new UITypeDetector is built on every call. Because && short-circuits, detectUIType runs
     * only after ModelIdentifier.GalaxyZFlip.match() returns true, and the result is true only
     * when the detector also reports TYPE_SHORT.
     */
    public static boolean isGalaxyZFlipShortUi(Context context) {
        UITypeDetector detector = new UITypeDetector(context);
        return ModelIdentifier.GalaxyZFlip.match() && detector.detectUIType() == UIType.TYPE_SHORT;
    }

    /**
     * Sets all three caches back to -1, so the next getter call measures again.
     */
    public static void clearCache() {
        cachedMinDisplaySize = -1;
        cachedScreenHeight = -1;
        cachedRealScreenHeight = -1;
    }
}
