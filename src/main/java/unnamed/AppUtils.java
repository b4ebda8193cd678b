package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

/**
 * Small app-wide helpers that the notice board, the camera and the badge counter share.
 */
public final class AppUtils {

    private AppUtils() {}

    /**
     * The first parts of a dotted version: getVersionPrefix("12.4.1.3", 3) is "12.4.1". A version
     * with fewer parts is returned whole, null as "".
     */
    public static String getVersionPrefix(String version, int parts) {
        if (version == null) {
            return "";
        }
        String[] split = version.split("\\.");
        if (split.length <= parts) {
            return version;
        }
        StringBuilder sb = new StringBuilder(split[0]);
        for (int i = 1; i < parts; i++) {
            sb.append('.').append(split[i]);
        }
        return sb.toString();
    }

    /**
     * dp in pixels on the context's display, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, double dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True when the activity is gone or going: null, finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Whether some receiver on the device takes the broadcast.
     */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /** Runs one ffmpeg command line (argv[0] first) through the native ffmpeg bridge, on the calling thread. */
    public static void runFfmpeg(com.linecorp.b612.android.ffmpeg.FFmpegHandler handler, String[] args) {
        handler.ffmpegMain(args);
    }
}
