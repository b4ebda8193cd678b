package unnamed;

import java.util.Map;

/**
 * The latest app version that the notice server offers, as VersionInfoJsonConverter reads and writes it.
 */
public class AppInfo {
    public String version;
    public String versionCode;
    public String marketAppLink;
    public String marketBrowserLink;
    public String marketShortUrl;
    public Map<String, String> extras;

    /**
     * The app type that the logs name: the service this build is ("SODA", or "TIANYAN" for China).
     */
    public static String getAppType() {
        return ServiceType.getServiceType();
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
