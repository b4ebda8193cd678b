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

    public Map<String, String> getExtras() {
        return extras;
    }
}
