package unnamed;

import android.text.TextUtils;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ClientInfo {
    /**
     * An empty string means not loaded yet; the getters test for it.
     */
    private static volatile String device = "";
    private static volatile String platformVersion = "";
    private static volatile String libraryVersion = "";
    private static volatile String appVersion = "";
    private static final TaggedLogger logger = AppLogger.LOG;

    private static void loadAppVersion() {
        Context context;
        try {
            context = NoticeConfig.getContext();
        } catch (Exception e) {
            setAppVersion("0.0.0.0");
            logger.error("setAppVer", e);
            return;
        }
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            setAppVersion(packageinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            setAppVersion("0.0.0.0");
            logger.error("setAppVer", e);
        } catch (Exception e) {
            setAppVersion("0.0.0.0");
            logger.error("setAppVer", e);
        }
    }

    private static void loadPlatformVersion() {
        platformVersion = Build.VERSION.RELEASE;

        SodaUtils.appendAndDebug(SodaUtils.newBuilder("setPlatfromVer : "), platformVersion, logger);
    }

    private static void loadDevice() {
        device = Build.MODEL;

        SodaUtils.appendAndDebug(SodaUtils.newBuilder("setDevice : "), device, logger);
    }

    public static String getDevice() {
        if (TextUtils.isEmpty(device)) {
            loadDevice();
        }
        return device;
    }

    public static String getAppVersion() {
        // TextUtils.isEmpty also covers a null versionName, so that case reloads as well.
        if (TextUtils.isEmpty(appVersion) || appVersion.equals("0.0.0.0")) {
            loadAppVersion();
        }
        return appVersion;
    }

    public static String getLibraryVersion() {
        if (TextUtils.isEmpty(libraryVersion)) {
            libraryVersion = "1.2.0";
        }
        return libraryVersion;
    }

    public static String getPlatformVersion() {
        if (TextUtils.isEmpty(platformVersion)) {
            loadPlatformVersion();
        }
        return platformVersion;
    }

    public static void setAppVersion(String appVersion) {
        ClientInfo.appVersion = appVersion;

        SodaUtils.appendAndDebug(SodaUtils.newBuilder("setAppVer : "), ClientInfo.appVersion, logger);
    }

    /**
     * Loads eagerly, so later getters find filled fields, except a fallback app version, which
     * getAppVersion still retries.
     */
    public static void initialize() {
        loadAppVersion();
        loadPlatformVersion();
        loadDevice();
        libraryVersion = "1.2.0";
    }
}
