/*
 * Static helpers that read device and app facts: free external storage, screen size, app version
 * code and name, and the device's country; they also toggle the keep-screen-on window flag. The
 * screen and version-code lookups use the application's static context, while the version-name,
 * region and keep-screen calls use the context or activity passed in. The shortest screen side is
 * kept in a static field after its first lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

import com.linecorp.sodacam.android.SodaApplication;

public class DeviceUtils {

    /**
     * Each holds -1 until a measured value is stored, and the getters treat any value above -1 as
     * cached.
     */
    private static int cachedShortSide = -1;
    private static int cachedHeight = -1;

    public static float getFreeStorageMb() {
        // Returns 0 when external storage is not mounted, so callers see no free space rather than
        // an error.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return 0;
        }
        File file = Environment.getExternalStorageDirectory();
        StatFs si = new StatFs(file.getPath());
        float size;
        long blockSize;
        blockSize = si.getBlockSizeLong();
        // Block size times available blocks is computed as a long and then divided by 1024*1024 as
        // a float; e.g. 4096-byte blocks times 262144 blocks is 1073741824 bytes, which gives
        // 1024.0 MB.
        size = (blockSize * si.getAvailableBlocksLong() / (1024f * 1024f));
        return size;
    }

    public static int getScreenHeight() {
        cachedHeight = -1;
        if (-1 < cachedHeight) {
            return cachedHeight;
        }

        WindowManager wm = (WindowManager) SodaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        cachedHeight = metrics.heightPixels;
        return cachedHeight;
    }

    public static int getScreenShortSide() {
        if (-1 < cachedShortSide) {
            return cachedShortSide;
        }

        WindowManager wm = (WindowManager) SodaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The smaller of width and height, so 1080x1920 and 1920x1080 both give 1080; once stored,
        // this value is returned on every later call, even after a rotation.
        cachedShortSide = Math.min(point.x, point.y);
        return cachedShortSide;
    }

    public static int getAppVersionCode() {

        PackageManager packageManager = SodaApplication.getContext().getPackageManager();
        int _code = 0;
        try {
            PackageInfo info = packageManager.getPackageInfo(SodaApplication.getContext().getPackageName(), 0);
            // Keeps only the last seven decimal digits, e.g. 123456789 becomes 3456789; any lookup
            // failure leaves 0.
            _code = info.versionCode % 10000000;
        } catch (Exception ce) {
        }
        return _code;
    }

    public static void setKeepScreenOn(Activity activity, boolean isKeepScreen) {
        if (isKeepScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static String getAppVersionName(Context context, String packageName) {

        // A null package name means the calling context's own package.
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        // Stays empty if the package lookup throws; the exception is printed, not rethrown.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Whether the device sits in a region where the global service holds back some features (the
     * settings screen hides the male mode there): its country, from the SIM, else the network,
     * else the locale, is mainland China (guess: the region the app serves with its own China
     * service).
     */
    public static boolean isRestrictedRegion(Context context) {
        String country = null;
        android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = java.util.Locale.getDefault().getCountry();
        }
        // Compared case-insensitively, since the telephony ISO codes and the Locale country code
        // may differ in case.
        return "cn".equalsIgnoreCase(country);
    }
}
