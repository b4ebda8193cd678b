package unnamed;

import android.content.Context;

import com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment;

/**
 * Build flavor and server environment of this process. SodaApplication sets both from the
 * "foodie.build.type" meta-data before anything reads them; both start at REAL.
 */
public class ServerConfig {

    public enum BuildFlavor {
        REAL, ALPHA, BETA, STAGE
    }

    public static volatile BuildFlavor flavor = BuildFlavor.REAL;
    public static volatile ServerEnvironment serverEnvironment = ServerEnvironment.REAL;

    /**
     * Runs once on the disk executor after flavor and serverEnvironment are set. The region follows
     * the service flavor and picks the API host of the environment (see ServerEnvironment.getApiUrl).
     * The remote config (ToneUpConfigManager) is loaded from its store and fetched again.
     */
    public static void setup(Context context) {
        RegionHolder.region = ServiceType.flavor.isChina() ? Region.CHINA : Region.GLOBAL;
        // The stored remote config applies now; the server's latest is stored (with its ETag) for the next start.
        ToneUpConfigManager.INSTANCE.loadConfig();
        ToneUpConfigManager.INSTANCE.fetchConfig();
    }
}
