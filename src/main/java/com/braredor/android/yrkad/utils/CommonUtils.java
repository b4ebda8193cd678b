package com.braredor.android.yrkad.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.DeviceInfoCache;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.ks.SdkVersionInfo;
import com.braredor.android.yrkad.ks.ErrorLog;
import com.braredor.android.yrkad.model.splash.LocationInfo;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

import okio.Buffer;
import okio.BufferedSource;

public class CommonUtils {

    /**
     * One hour in milliseconds (3,600,000); DAY is built from it, so both are millisecond values.
     */
    public static final long HOUR = 3600 * 1000;
    public static final long DAY = 24 * HOUR;
    /**
     * One day in seconds, unlike DAY, which is in milliseconds.
     */
    private static final long DAY_TIME = 86400L;

    /**
     * Appended to the host package name to form the FileProvider authority, so "com.host" becomes
     * "com.host.yrkfileprovider". That authority must match the provider declared in the manifest,
     * or getUriForFile throws.
     */
    private static final String FILE_PROVIDER_AUTHORITIES_SUFFIX = ".yrkfileprovider";

    public static final String FOODIE_APP_STORE_URL = "market://details?id=com.example.camera";

    /**
     * Macros replaced by replaceZxMonitorUrl: __TS__ becomes the current time in milliseconds, and
     * the width and height macros become the coordinates of the Point passed in.
     */
    public static final String TIME_STAMP = "__TS__";
    public static final String SSP_AREA_WIDTH = "__WIDTH__";
    public static final String SSP_AREA_HEIGHT = "__HEIGHT__";
    public static final String REQ_WIDTH = "__REQ_WIDTH__";
    public static final String REQ_HEIGHT = "__REQ_HEIGHT__";

    /**
     * Touch coordinate macros, filled from the down and up Points in the four-argument
     * replaceZxMonitorUrl.
     */
    public static final String TOUCH_DOWN_X = "__DOWN_X__";
    public static final String TOUCH_DOWN_Y = "__DOWN_Y__";
    public static final String TOUCH_UP_X = "__UP_X__";
    public static final String TOUCH_UP_Y = "__UP_Y__";

    /**
     * Generic holder macros filled by replaceOtherArgument. "__MAC__" is not a substring of
     * "__MAC1__", and "__ANDROIDID__" is not a substring of "__ANDROIDID1__", so each pair is
     * replaced independently.
     */
    private static final String HOLDER_IP = "__IP__";
    private static final String HOLDER_OS = "__OS__";
    private static final String HOLDER_OAID = "__OAID__";
    private static final String HOLDER_IMEI = "__IMEI__";
    private static final String HOLDER_MAC = "__MAC__";
    private static final String HOLDER_MAC1 = "__MAC1__";
    private static final String HOLDER_ANDROID_ID = "__ANDROIDID__";
    private static final String HOLDER_DUID = "__DUID__";
    private static final String HOLDER_ANDROID_ID1 = "__ANDROIDID1__";

    /**
     * Curly-brace macros handled by replaceDoubleClickArgument before the generic holders are
     * applied.
     */
    private static final String TEXT_DC_RDID = "{ad_did}";
    private static final String AD_UTC = "{ad_utc}";

    private static final String DATE_FORMAT_SHORT = "yyyy-MM-dd";

    // mifu
    private static final String MIFU_LBS = "__LBS__";

    /**
     * The mifu MAC macro uses the same text as HOLDER_MAC1, and the other mifu macros reuse the
     * generic holder strings, so a URL could in principle be filled by either path.
     */
    private static final String MIFU_MAC = "__MAC1__";
    private static final String MIFU_OAID = "__OAID__";
    private static final String MIFU_IMEI = "__IMEI__";
    private static final String MIFU_ANDROID_ID = "__ANDROIDID__";
    private static final String MIFU_IP = "__IP__";
    private static final String MIFU_UA = "__UA__";
    private static final String MIFU_OS = "__OS__";

    // tanx
    private static final String TANX_DOMAIN = "tanx.com";
    /**
     * The leading dot makes the suffix match only real subdomains: "a.tanx.com" matches, but
     * "nottanx.com" does not.
     */
    private static final String TANX_DOMAIN_1 = ".tanx.com";
    private static final String TANX_MACRO_IP = "__IP__";
    private static final String TANX_MACRO_IMEI = "__IMEI__";
    private static final String TANX_MACRO_OAID = "__OAID__";
    private static final String TANX_MACRO_MAC = "__MAC__";
    private static final String TANX_MACRO_ANDROIDID = "__ANDROIDID__";

    /**
     * Triple-underscore OpenRTB macros, kept distinct from the double-underscore "__UA__" used by
     * the mifu path.
     */
    public static final String OPEN_RTB_REPLACE_UA = "___UA___";
    public static final String OPEN_RTB_REPLACE_APP_STORE = "___STORE___";

    /**
     * Default charset for copyBodyString when the response has no content type or names a charset
     * that is not supported.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 判断文件或文件夹是否存在
     * @param filePath path
     * @return 存在（大小存在）返回true，否则返回false
     */
    public static boolean fileExist(String filePath) {
        // A zero-length file counts as absent, so an empty download is reported as not existing.
        File file = new File(filePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * 判断文件或文件夹是否存在
     * @param file File
     * @return 存在（大小存在）返回true，否则返回false
     */
    public static boolean fileExist(File file) {
        // Null-safe variant with the same rule: the file must exist and have a length above zero.
        return file != null && file.exists() && file.length() > 0;
    }

    public static boolean isEmpty(String s) {
        // Treats the literal text "null" in any case as empty, as well as null and "". This
        // catches values that were serialised from a null reference.
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        if (map == null || map.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件,可以是文件或文件夹
     *
     * @param path           要删除的文件路径名
     * @param deleteDirSelfs 如果path是文件夹, 是否删除它本身
     */
    public static void deleteAll(String path, boolean deleteDirSelfs) {
        // Null or empty paths are ignored. A non-existent path is also skipped before recursion
        // starts.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            deleteAll(file, deleteDirSelfs);
        }
    }

    /**
     * 删除文件,可以是文件或文件夹
     *
     * @param file           要删除的文件
     * @param deleteDirSelfs 如果path是文件夹, 是否删除它本身
     */
    public static void deleteAll(File file, boolean deleteDirSelfs) {
        if (file != null) {
            // A plain file is deleted whatever deleteDirSelfs says. The flag matters only when the
            // starting point is a directory.
            if (file.isFile()) {
                file.delete();
                return;
            }
            File[] childFile = file.listFiles();
            if (childFile != null) {
                for (File f : childFile) {
                    // Children are always deleted with true, so whole subdirectories are removed.
                    // Only the top-level directory is kept when deleteDirSelfs is false.
                    deleteAll(f, true);
                }
            }
            if (deleteDirSelfs) {
                file.delete();
            }
        }
    }

    /**
     * 安装apk
     */
    @Deprecated
    public static int installApk(Activity activity, File apkfile, int requestCode) {
        // Returns -1 when the APK is missing, 1 when install permission is missing and the
        // unknown-sources settings page was opened, and 0 otherwise, which includes both a started
        // install and a failed URI lookup.
        ErrorLog.appendAndLog(new StringBuilder("apk文件路径："), apkfile == null ? "null" : apkfile.getAbsolutePath());
        if (apkfile != null && apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager manager = activity.getPackageManager();
            // canRequestPackageInstalls reports whether the user has allowed this app to install
            // packages. When it is false, the settings screen is shown instead of the installer.
            boolean aboveO = manager.canRequestPackageInstalls();
            if (aboveO) {
                try {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_AUTHORITIES_SUFFIX, apkfile);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                activity.startActivity(intent);
            } else {
                try {
                    // Opens the per-app unknown-sources screen for this package. The caller's
                    // onActivityResult receives requestCode and can retry the install.
                    Intent mIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(mIntent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 列出当前文件夹下下的所有文件
     *
     * @param rootPath 根文件路径名
     */
    public static List<File> listAllFiles(String rootPath) {
        // Returns an empty list for a null or empty path instead of walking the current directory.
        KLog.d("=====需要遍历的文件夹：" + rootPath);
        List<File> listFiles = new LinkedList<>();
        if (TextUtils.isEmpty(rootPath)) {
            return listFiles;
        }
        File root = new File(rootPath);
        listFiles = listAllFiles(root);
        return listFiles;
    }

    /**
     * 列出当前文件夹下下的所有文件
     *
     * @param root 根文件路径名
     */
    public static List<File> listAllFiles(File root) {
        // Depth-first walk that returns only files: directories are recursed into but never added.
        // A path that is missing or is not a directory gives an empty list.
        List<File> listFiles = new LinkedList<>();
        if (root != null && root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        listFiles.addAll(listAllFiles(file));
                    } else {
                        listFiles.add(file);
                    }
                }
            }

        }
        return listFiles;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File apkfile) {
        if (context == null || apkfile == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int targetSDK = context.getApplicationInfo().targetSdkVersion;
            if (targetSDK >= Build.VERSION_CODES.N) {
                if (targetSDK >= Build.VERSION_CODES.O) {
                    PackageManager manager = context.getPackageManager();
                    boolean aboveO = manager.canRequestPackageInstalls();
                    // When install permission is missing, the settings screen is opened only if
                    // the context is an Activity. The installer intent below is started in either
                    // case.
                    if (!aboveO) {
                        Intent settingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(settingIntent, 0);
                        }
                    }
                }

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITIES_SUFFIX, apkfile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            // FLAG_ACTIVITY_NEW_TASK, set above, lets this start from a non-Activity context such
            // as the application.
            context.startActivity(intent);
        } catch (Exception e) {
            KLog.d("install apk exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 判断activity是否已经被销毁
     *
     * @param activity activity
     * @return boolean flag
     */
    public static boolean activityDestroyed(Activity activity) {
        // A null Activity counts as destroyed, so callers can skip UI work without a separate null
        // check.
        boolean destroy = activity == null || activity.isDestroyed() || activity.isFinishing();
        if (destroy) {
            KLog.d("page has destroyed");
        }
        return destroy;
    }

    private static boolean aliOpenApp(Context context, String uri) {
        boolean result = false;
        try {
            // This intent has data but no action, so the system resolves it from the URI alone.
            // openApp relies on this as its second attempt.
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            // NEW_TASK allows starting from the application context that getUsefulContext may
            // return. CLEAR_TASK starts the target in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getUsefulContext(context).startActivity(intent);
            result = true;
            KLog.e("open app use ali success,uri:" + uri);
        } catch (Throwable e) {
            KLog.e("open app use ali error,uri:" + uri);
            KLog.p(e);
        }
        return result;
    }

    /**
     * Example: wxid "gh_1" and path "pages/a" give "WXMiniProgram-gh_1-pages/a". An empty wxid
     * gives "" whatever the path is.
     */
    public static String contactWxidPathForLog(String wxid, String path) {
        if (TextUtils.isEmpty(wxid)) {
            return "";
        }
        return "WXMiniProgram-" + wxid + "-" + path;
    }

    /**
     * Truncates rather than rounds: 10dp at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue
                * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 获取context对应的Activity，不能处理Application
     *
     * @param context context
     * @return activity
     */
    public static @Nullable
    Activity getActivity(Context context) {

        // Application is itself a ContextWrapper, so this check stops the unwrapping below from
        // descending into its base context.
        if (context instanceof Application) {
            return null;
        }

        if (context instanceof FragmentActivity) {
            return (Activity) context;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Unwraps wrappers such as themed contexts one layer at a time until an Activity is found
        // or a non-wrapper is reached.
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static List<Activity> getAllActivity() {
        List<Activity> activities = new ArrayList<>();
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities1 = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities1 == null) {
                return activities;
            }
            for (Map.Entry<Object, Object> entry : activities1.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                Class<?> activityClass = value.getClass();
                Field activityField = activityClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Object o = activityField.get(value);
                if (o != null) {
                    activities.add((Activity) o);
                }
                // Records whose activity field is null are logged but not added. Destroyed or
                // finishing activities are still included, unlike getTaskActivity.
                KLog.d("====activity:" + (o != null ? o.toString() : "null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activities;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName() {
        // Falls back to "" on any failure, including a missing SDK context, so callers always get
        // a non-null string.
        String appName = "";
        try {
            Context context = YrkAdSDK.INS.getContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            CharSequence charSequence = packageManager.getApplicationLabel(applicationInfo);
            if (charSequence != null) {
                appName = charSequence.toString();
            }
        } catch (Exception ignore) {
        }

        return appName;
    }

    public static String getAppStoreUrl() {
        Environments.isFoodie();
        return FOODIE_APP_STORE_URL;
    }

    public static String getAppVersion() {
        try {
            Context context = YrkAdSDK.INS.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getAppVersionCode() {
        try {
            Context context = YrkAdSDK.INS.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28. Throwable is caught so that a
            // missing-method error on older devices also yields 0.
            return packageInfo.getLongVersionCode();
        } catch (Throwable e) {
            KLog.printStackTrace(e);
            return 0;
        }
    }

    public static Point getClickRandomPoint(int width, int height) {
        // Sizes below 1 are replaced with 300 by 400 so that Random.nextInt always gets a positive
        // bound.
        if (width < 1) {
            width = 300;
        }
        if (height < 1) {
            height = 400;
        }

        Random random = new Random();

        // nextInt returns 0 to width-1. A result of 0 is swapped for 127, and a y of 0 for 230, so
        // neither coordinate is ever 0.
        int x = random.nextInt(width);
        if (x < 1) {
            x = 127;
        }
        int y = random.nextInt(height);
        if (y < 1) {
            y = 230;
        }
        return new Point(x, y);
    }

    public static Long getCurrentTime() {
        // Returns seconds, not milliseconds. isToday compares values in this unit.
        long currentTime = System.currentTimeMillis() / 1000;
        KLog.d("currentTime is " + currentTime);
        return currentTime;
    }

    public static int getDimensionSize(int resId) {
        try {
            // Any failure, including an unknown resource id, gives 0 pixels.
            return YrkAdSDK.INS.getContext().getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getHttpUseTime(Response response) {
        if (response == null) return 0;
        // Both times come from OkHttp's raw response and are in milliseconds. The difference is
        // the network round trip for this call.
        long reqTime = response.raw().sentRequestAtMillis();
        long resTime = response.raw().receivedResponseAtMillis();

        return resTime - reqTime;
    }

    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the app declares no meta-data, metaData is null. The resulting exception is
            // caught and null is returned.
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            KLog.p(e);
        }
        return value;
    }

    public static String getPackageName() {
        return YrkAdSDK.INS.getContext().getPackageName();
    }

    public static JSONObject getRewardRequestExtraJsonObj(String rewardOid, String rewardUniqueId, String source) {
        try {
            // The same four values are joined into the sign by getSign, so the server can check
            // that none of them were altered.
            String volcanoUserId = YrkAdSDK.get().getConfigWithNoNull().getUserIdWithNoNull();
            JSONObject extra = new JSONObject();
            extra.put("userOid", volcanoUserId);
            extra.put("rewardsMissionOid", rewardOid);
            extra.put("rewardsUniqueId", rewardUniqueId);
            extra.put("channelName", source);
            extra.put("sign", getSign(volcanoUserId, rewardOid, rewardUniqueId, source));
            return extra;
        } catch (Exception e) {
            KLog.p(e);
        }
        return null;
    }

    public static String getSdkVersion() {
        // Returns a fixed literal, while getSdkVersionCode reads SdkVersionInfo, so the two are
        // kept separately.
        return "4.9.15";
    }

    public static int getSdkVersionCode() {
        return SdkVersionInfo.versionCode;
    }

    private static String getSign(String volcanoUserId, String rewardOid, String rewardUniqueId, String source) {
        // Joins the four values and a fixed salt with underscores, then returns the lowercase MD5
        // hex of the result.
        String sign = volcanoUserId + "_" + rewardOid + "_" + rewardUniqueId + "_" + source + "_" + "SIGN_SALT_PLACEHOLDER";
        return MD5.getMD5String(sign).toLowerCase();
    }

    @SuppressLint("PrivateApi")
    public static @Nullable
    Activity getTaskActivity() {
        KLog.d("====getTaskActivity");
        try {
            // Uses the same reflection path as getAllActivity, but returns the first activity in
            // the map's iteration order that is neither destroyed nor finishing. It returns null
            // if none qualifies or if reflection fails.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities1 = (Map<Object, Object>) activitiesField.get(activityThread);
            if (activities1 == null) {
                return null;
            }
            for (Map.Entry<Object, Object> entry : activities1.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                Class<?> activityClass = value.getClass();
                Field activityField = activityClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Object o = activityField.get(value);
                KLog.d("====activity:" + (o == null ? "null" : o.toString()));
                if (o instanceof Activity) {
                    Activity activity = (Activity) o;
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        return activity;
                    } else {
                        KLog.d("====activity is destroy or finishing");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTodayDate() {
        // Uses the device's default locale and time zone, so the date string follows local
        // calendar days.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SHORT, Locale.getDefault());
        String todayStr = sdf.format(System.currentTimeMillis());
        KLog.e("today is " + todayStr);
        return todayStr;
    }

    public static long getTodayStartTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Clears all time fields to get local midnight in milliseconds. Callers that compare with
        // seconds must divide by 1000, as isToday does.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timestamp = calendar.getTimeInMillis();
        KLog.d("getTodayStartTimestamp is " + timestamp);
        return timestamp;
    }

    private static Context getUsefulContext(Context context) {
        // Falls back to the SDK's context whenever the given context is null, is not an Activity,
        // or is a destroyed Activity. Intents started this way depend on FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Activity && !((Activity) context).isDestroyed()) {
            return context;
        } else {
            return YrkAdSDK.get().getContext();
        }
    }

    public static int getVideoSecond(VideoPlayer videoPlayer) {
        double videoSecondD = 0;
        if (videoPlayer != null) {
            try {
                videoSecondD = (double) videoPlayer.getDuration() * 1.0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rounds up to whole seconds: a duration of 15200 ms gives 15.2, which becomes 16. A null
        // player or a failed call gives 0.
        return (int) Math.ceil(videoSecondD / 1000);
    }

    /**
     * Returns the raw duration as the player reports it, which getVideoSecond treats as
     * milliseconds. It returns 0 for a null player or an exception.
     */
    public static long getVideoSecond1(VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            try {
                return videoPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean httpCanLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            String urlLower = url.toLowerCase();
            // rtsp and rtmp are matched by prefix without "://". Any URL that passes is left for a
            // WebView or player to load instead of being opened as an app.
            if (urlLower.startsWith("http://") || urlLower.startsWith("https://") || urlLower.startsWith("ftp://") || urlLower.startsWith("file://") || urlLower.startsWith("rtsp") || urlLower.startsWith("rtmp")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isClickableArea(View adBackgroundLayout, int clickPercent, int clickY) {
        boolean isClickableArea;
        int height = adBackgroundLayout.getHeight();
        if (clickPercent > 100) {
            clickPercent = 100;
        }
        if (clickPercent < 0) {
            clickPercent = 0;
        }
        // The clickable band is the bottom clickPercent of the view. With clickPercent 30 and
        // height 1000, topY is 700, so only a clickY of 700 or more counts.
        int topY = (int) ((float) (100 - clickPercent) / 100 * height);
        KLog.d("clickPercent:" + clickPercent + ",container height:" + height + ",clickY:" + clickY + ",topY:" + topY);
        isClickableArea = clickY >= topY;
        return isClickableArea;
    }

    public static boolean isTanxDomain(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Parsing failures or URLs without a host return false, so such URLs go through
                // the generic macro path.
                return host.equals(TANX_DOMAIN) || host.endsWith(TANX_DOMAIN_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isToday(String timestamp) {
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                long today = getCurrentTime();
                long time = Long.parseLong(timestamp);
                // The timestamp is in seconds. It passes only if it lies between local midnight
                // and now, so future times and malformed numbers return false.
                return today >= time && time >= getTodayStartTimestamp() / 1000;
            } catch (NumberFormatException e) {
                KLog.printStackTrace(e);
            }

        }
        return false;
    }

    /**
     * list转String
     *
     * @param list list
     * @return string
     */
    public static String list2String(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        // The list must be non-null. Every element gets a trailing comma, so ["a","b"] gives
        // "a,b,". See splitListWith for a version without the trailing comma.
        for (String str : list) {
            stringBuilder.append(str).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * 将集合的元素以字符串形式打印出来，方便调试，如果集合非常大，注意谨慎使用
     */
    public static <T> String listToString(List<T> list) {
        StringBuilder sb = new StringBuilder(200);
        // A null or empty list gives "". Null elements are written as the text "null".
        if (list != null && list.size() > 0) {
            for (T t : list) {
                sb.append(t).append("\n");
            }
        }
        return sb.toString();
    }

    public static String mapToJson(Map map) {
        if (map == null) return null;
        try {
            // Map values become JSON values through JSONObject's own wrapping. Any failure is
            // logged and gives null, as a null map does.
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
        return null;
    }

    private static boolean openMarketApp(Context context, String uri) {
        boolean result = false;
        try {
            Uri uri1 = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getUsefulContext(context).startActivity(intent);
            result = true;
            KLog.e("open app use market success,uri:" + uri);
        } catch (Throwable e) {
            KLog.e("open app use market error,uri:" + uri);
            KLog.p(e);
        }
        return result;
    }

    public static int parseVideoDuration(String durationStr) {
        int duration = 0;
        if (!TextUtils.isEmpty(durationStr)) {
            // Reads "h:m:s", "m:s" or "s". Example: "1:02:03" gives 1*3600 + 2*60 + 3 = 3723.
            // Input such as "::" splits into zero parts and returns 0. If a part fails to parse,
            // the loop stops and keeps whatever the earlier parts added.
            String[] durSplit = durationStr.split(":");
            int len = durSplit == null ? 0 : durSplit.length;
            if (len < 1 || len > 3) {
                return 0;
            }

            try {
                for (int i = 0; i < len; i++) {
                    duration += (int) (Integer.parseInt(durSplit[i]) * Math.pow(60, len - i - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return duration;
    }

    /**
     * 将List打印到字符串
     *
     * @param list 待打印List
     * @return String
     */
    public static String printToString(List list) {
        if (list != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // Null elements are skipped, and every non-null element is followed by a tab. A null
            // list returns null rather than "".
            for (Object i : list) {
                if (i != null) {
                    stringBuilder.append(i.toString()).append("\t");
                }
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest dp: 41px at density
        // 2.75 gives about 14.9, which becomes 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setWebViewSetting(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = null;
        // The main settings are applied in their own try, so a failure among the deprecated
        // setters below cannot undo them.
        try {
            webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // LOAD_NO_CACHE makes every page load fetch from the network.
            // MIXED_CONTENT_COMPATIBILITY_MODE lets some http resources load inside https pages.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (Throwable e) {
            KLog.e("setting webview exception");
            KLog.p(e);
        }

        // These setters are deprecated and may be ignored or may throw on newer platforms, so they
        // are isolated in a second try.
        try {
            webSettings.setSavePassword(false);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Throwable e) {
            KLog.e("setting deprecated webview exception");
            KLog.p(e);
        }
    }

    public static String replaceZxMonitorUrl(String monitorUrl, Point acdPoint) {
        //监测替换
        monitorUrl = monitorUrl.replace(SSP_AREA_WIDTH, Integer.toString(acdPoint.x))
                .replace(SSP_AREA_HEIGHT, Integer.toString(acdPoint.y));
        // The timestamp is in milliseconds. The requested size macros are always filled with the
        // fixed 1080 by 1920, whatever the screen size.
        monitorUrl = monitorUrl.replace(TIME_STAMP, Long.toString(System.currentTimeMillis()));
        if (monitorUrl.contains(REQ_WIDTH)) {
            monitorUrl = monitorUrl.replace(REQ_WIDTH, "1080");
        }
        if (monitorUrl.contains(REQ_HEIGHT)) {
            monitorUrl = monitorUrl.replace(REQ_HEIGHT, "1920");
        }
        return monitorUrl;
    }

    public static String replaceZxMonitorUrl(String monitorUrl, Point downPoint,
                                             Point upPoint, Point acdPoint) {
        // Fills the touch-down and touch-up coordinates first, then delegates to the two-argument
        // overload for size and time macros. All three Points must be non-null.
        monitorUrl = monitorUrl.replace(TOUCH_DOWN_X, Integer.toString(downPoint.x))
                .replace(TOUCH_DOWN_Y, Integer.toString(downPoint.y));
        monitorUrl = monitorUrl.replace(TOUCH_UP_X, Integer.toString(upPoint.x))
                .replace(TOUCH_UP_Y, Integer.toString(upPoint.y));
        return replaceZxMonitorUrl(monitorUrl, acdPoint);
    }

    /**
     * 打开app
     */
    public static boolean openApp(Context context, String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        boolean result = false;
        if (openUrl.startsWith("market://")) {
            boolean mkResult = openMarketApp(context, openUrl);
            if (mkResult) {
                return true;
            }
        }
        boolean aliResult = aliOpenApp(context, openUrl);
        if (aliResult) {
            return true;
        }
        try {
            // Parses intent: URIs and other schemes into an Intent. Component and selector are
            // cleared so the link cannot choose a specific component, and only its action, data
            // and package decide the target.
            Intent intent = Intent.parseUri(openUrl, Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            intent.setSelector(null);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getUsefulContext(context).startActivity(intent);
            result = true;
            KLog.e("open app use common success,uri:" + openUrl);
        } catch (Throwable e) {
            KLog.e("open app use common error,uri:" + openUrl);
            KLog.p(e);
        }
        return result;
    }

    /**
     * 打开app
     */
    public static boolean tryOpenApp(String openUrl) {
        // A null context makes getUsefulContext use the SDK context, so the launch always runs in
        // a new task.
        return openApp(null, openUrl);
    }

    /**
     * 打开app 可以用于webview拦截
     */
    public static boolean tryOpenApp(Context context, String openUrl) {
        return openApp(context, openUrl);
    }

    /**
     * 打开app 或者商店详情
     */
    public static boolean tryOpenAppOrIntent(String openUrl) {
        Context context = YrkAdSDK.INS.getContext();
        boolean openApp = CommonUtils.tryOpenApp(openUrl);
        if (!openApp) {
            //尝试打开Google Play
            return CommonUtils.tryOpenAppInWebViewGlobal(context, openUrl);
        } else {
            return true;
        }
    }

    public static boolean tryOpenAppInWebView(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // Returning false for loadable schemes lets the WebView load the URL itself. True
            // tells the caller that an app took over.
            if (httpCanLoad(uri)) {
                //能加载，判断为http连接，不作额外处理
                return false;
            }
            boolean openApp = tryOpenApp(context, uri);
            if (openApp) {
                //打开应用就不再处理
                return true;
            }
            return tryOpenAppInWebViewGlobal(context, uri);
        }
        return false;
    }

    public static boolean tryOpenAppInWebViewGlobal(Context context, String uri) {
        try {
            if (uri != null && uri.startsWith("intent://")) {
                Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
                // The intent's package decides the branch: an installed app with a launch intent
                // gets the original intent, and otherwise the store details page for that package
                // is opened. A null context or package throws, which is caught and gives false.
                if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                    /**存在，尝试打开app**/
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    /**不存在，跳转应用市场**/
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    context.startActivity(goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String replaceMifuClickUrl(String originUrl) {
        // Click URLs use exactly the same macro filling as monitor URLs.
        return replaceMifuMonitorUrl(originUrl);
    }

    public static String replaceMifuMonitorUrl(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            DeviceInfoCache deviceInfoCache = DeviceInfoCache.INS;
            LocationInfo locationInfo = deviceInfoCache.getLocationInfo();
            try {

                String ua = deviceInfoCache.getUa();

                // The user agent is passed through EncodeUtils.canonicalize before it is put into
                // the URL.
                ua = EncodeUtils.canonicalize(ua);
                KLog.d("replace ua is " + ua);
                String macString = deviceInfoCache.getMac();
                if (!TextUtils.isEmpty(macString)) {
                    // The MAC is upper-cased before hashing, so "aa:bb" and "AA:BB" give the same
                    // MD5. Each macro is replaced only when its value is non-empty; otherwise the
                    // placeholder stays in the URL.
                    macString = MD5.getMD5String(macString.toUpperCase());
                    originUrl = originUrl.replace(MIFU_MAC, macString);
                }

                String imeiString = deviceInfoCache.getImei();
                if (!TextUtils.isEmpty(imeiString)) {
                    imeiString = MD5.getMD5String(imeiString);
                    originUrl = originUrl.replace(MIFU_IMEI, imeiString);
                }

                String androidId = deviceInfoCache.getAndroidId();
                if (!TextUtils.isEmpty(androidId)) {
                    androidId = MD5.getMD5String(androidId);
                    originUrl = originUrl.replace(MIFU_ANDROID_ID, androidId);
                }

                String ip = deviceInfoCache.getAvailableIp();
                if (!TextUtils.isEmpty(ip)) {
                    originUrl = originUrl.replace(MIFU_IP, ip);
                }

                String oaid = deviceInfoCache.getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    originUrl = originUrl.replace(MIFU_OAID, oaid);
                }


                // Location is filled only when LocationInfo reports it as usable. Otherwise
                // __LBS__ is left unreplaced.
                if (locationInfo.availableForSsp()) {
                    String mifuLbsString = locationInfo.getMifiLbs();
                    originUrl = originUrl.replace(MIFU_LBS, mifuLbsString);
                }

                // OS is always "0" in this path, the same value replaceOtherArgument uses for
                // HOLDER_OS.
                originUrl = originUrl.replace(MIFU_OS, "0");
                originUrl = originUrl.replace(MIFU_UA, ua);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originUrl;
    }

    public static String replaceNaverMonitorUrl(String originUrl) {
        // Both public entry points share one implementation, which returns null rather than the
        // input when the URL is empty or replacement fails.
        return replaceNaverMonitorUrl(false, originUrl);
    }

    public static String replaceNaverJumpUrl(String originUrl) {
        return replaceNaverMonitorUrl(true, originUrl);
    }

    /**
     * 替换naver监测连接的宏
     */
    private static String replaceNaverMonitorUrl(boolean fromJump, String originUrl) {
        try {
            if (!TextUtils.isEmpty(originUrl)) {
                //tanx域名单独处理宏
                if (isTanxDomain(originUrl)) {
                    return replaceTanxDomain(originUrl);
                }

                String needNext = replaceDoubleClickArgument(originUrl);
                if (!TextUtils.isEmpty(needNext)) {
                    return replaceOtherArgument(needNext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    private static String replaceDoubleClickArgument(@NonNull String url) {
        // Fills the device id macro with the raw Android ID and the UTC macro with the current
        // time in milliseconds.
        url = url.replace(TEXT_DC_RDID, DeviceInfoCache.INS.getAndroidId());
        url = url.replace(AD_UTC, System.currentTimeMillis() + "");
        return url;
    }

    /**
     * 将除了点击域名的链接之外的匹配宏，替换成实际值
     */
    private static String replaceOtherArgument(String monitorUrl) {
        DeviceInfoCache deviceInfoCache = DeviceInfoCache.INS;
        String androidId = deviceInfoCache.getAndroidId();
        // __ANDROIDID__ gets the MD5 of the Android ID, while __ANDROIDID1__ gets the raw value.
        // Unlike the tanx and mifu paths, every holder is replaced without an empty check.
        String androidIdMd53 = MD5.getMD5String(androidId);
        monitorUrl = monitorUrl.replace(HOLDER_OS, "0");
        monitorUrl = monitorUrl.replace(HOLDER_OAID, deviceInfoCache.getOaid());
        monitorUrl = monitorUrl.replace(HOLDER_IP, deviceInfoCache.getAvailableIp());
        monitorUrl = monitorUrl.replace(HOLDER_DUID, deviceInfoCache.getDeviceId());
        monitorUrl = monitorUrl.replace(HOLDER_ANDROID_ID1, androidId);
        monitorUrl = monitorUrl.replace(HOLDER_ANDROID_ID, androidIdMd53);
        monitorUrl = monitorUrl.replace(HOLDER_IMEI, deviceInfoCache.getImei());
        monitorUrl = monitorUrl.replace(HOLDER_MAC1, deviceInfoCache.getMac());
        // __MAC__ is always blanked, while __MAC1__ carries the raw MAC.
        monitorUrl = monitorUrl.replace(HOLDER_MAC, "");
        return monitorUrl;
    }

    /**
     * 替换tangx匹配的宏
     *
     * @param originUrl url
     * @return tangx替换完成的url
     */
    public static String replaceTanxDomain(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            DeviceInfoCache deviceInfoCache = DeviceInfoCache.INS;
            String ip = deviceInfoCache.getAvailableIp();
            // Unlike the mifu path, all values go in unhashed. Empty values leave their macro in
            // the URL.
            if (!TextUtils.isEmpty(ip)) {
                originUrl = originUrl.replace(TANX_MACRO_IP, ip);
            }

            //tanx设备标识不需要md5
            String imeiString = deviceInfoCache.getImei();
            if (!TextUtils.isEmpty(imeiString)) {
                originUrl = originUrl.replace(TANX_MACRO_IMEI, imeiString);
            }

            String oaid = deviceInfoCache.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                originUrl = originUrl.replace(TANX_MACRO_OAID, oaid);
            }

            String macString = deviceInfoCache.getMac();
            if (!TextUtils.isEmpty(macString)) {
                originUrl = originUrl.replace(TANX_MACRO_MAC, macString);
            }

            String androidId = deviceInfoCache.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                originUrl = originUrl.replace(TANX_MACRO_ANDROIDID, androidId);
            }
        }
        return originUrl;
    }

    public static String splitListWith(List<String> list, String separator) {
        if (list != null && list.size() > 0) {
            // A null separator joins the items directly. ["a","b"] with "," gives "a,b", with no
            // trailing separator.
            if (separator == null) {
                separator = "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append(list.get(i));
                if (i < size - 1) {
                    stringBuilder.append(separator);
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    public static String copyBodyString(ResponseBody body) {
        if (body != null) {
            try {
                BufferedSource bufferedSource = body.source();
                // request(Long.MAX_VALUE) buffers the whole body. Reading from a clone of the
                // buffer leaves the original bytes in place, so the body can still be consumed
                // later.
                bufferedSource.request(Long.MAX_VALUE);
                Buffer buffer = bufferedSource.getBuffer();
                Charset charset = UTF8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    try {
                        // Uses the content type's declared charset and falls back to UTF-8 when
                        // none is declared or the named charset is not supported.
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        charset = UTF8;
                    }
                }
                return buffer.clone().readString(charset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static boolean openApp(String openUrl) {
        // Same as tryOpenApp(String): a null context means the SDK context is used.
        return openApp(null, openUrl);
    }
}
