/*
 * Sends each event to a log session picked by region and build flavor, and keeps the last ten
 * "category.action" pairs in NeloStorage under "nstat". initialize must run before logEvent or
 * logShortEvent, because both use logger without a null check. close does check for null. In debug
 * builds with the nclick status setting on, each event is also shown as a toast.
 */
package unnamed;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.ToastHelper;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AceLogger {
    /**
     * Stays null until initialize assigns it.
     */
    static LogClient logger;
    /**
     * Shared by all callers and changed only inside the synchronized recordEntry, which trims it
     * to ten entries, oldest first.
     */
    private static final ArrayList<String> recentEntries = new ArrayList();

    public static void initialize(SodaApplication application) {
        LogClientFactory medium = new LogClientFactory(application, "white");
        // Ordinals 0 and 1 pick an endpoint by flavor: REAL uses the production collector and any
        // other flavor uses the alternate one. Every other ordinal falls to default. Putting
        // default first does not change which case matches.
        switch (RegionHolder.region.ordinal()) {
            default:
                logger = medium.createSession("ace.log-collector.example");
                break;
            case 1:
                if (ServerConfig.flavor != ServerConfig.BuildFlavor.REAL) {
                    logger = medium.createSession("alpha-ace.log-collector.example");
                    break;
                } else {
                    logger = medium.createSession("ace.log-collector.example");
                    break;
                }
            case 0:
                if (ServerConfig.flavor != ServerConfig.BuildFlavor.REAL) {
                    logger = medium.createSession("http://203.0.113.10/whitecn");
                    break;
                } else {
                    logger = medium.createSession("http://log.stats-server.example/whitecn");
                    break;
                }
        }
    }

    public static void close() {
        if (logger != null) {
            logger.close();
        }
    }

    /**
     * Only str2 and str3 go into the rolling history; all four values are sent.
     */
    public static void logEvent(String str, String str2, String str3, String str4) {
        logger.sendEvent(str, str2, str3, str4);
        recordEntry(str2, str3);
        if (DebugSettings.isDebug()) {
            String str5 = String.format("%s - %s - %s - %s", new Object[]{str, str2, str3, str4});
            if (DebugSettings2.getInstance().isShowNclickStatus()) {
                ToastHelper.showToast(str5, R.drawable.tooltip_check);
            }
        }
    }

    /**
     * Works the same as logEvent, but sends null as the fourth value.
     */
    public static void logShortEvent(String str, String str2, String str3) {
        logger.sendEvent(str, str2, str3, null);
        recordEntry(str2, str3);
        if (DebugSettings.isDebug()) {
            String str4 = String.format("%s - %s - %s", new Object[]{str, str2, str3});
            if (DebugSettings2.getInstance().isShowNclickStatus()) {
                ToastHelper.showToast(str4, R.drawable.tooltip_check);
            }

        }
    }

    /**
     * Rebuilds the whole joined string on every call, with a trailing separator. For example,
     * entries a.b and c.d give "a.b, c.d, ". When an eleventh entry arrives, the oldest is dropped
     * first.
     */
    private static synchronized void recordEntry(String str, String str2) {
        String str3 = String.format("%s.%s", new Object[]{str, str2});
        recentEntries.add(str3);
        while (recentEntries.size() > 10) {
            recentEntries.remove(0);
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = recentEntries.iterator();
        while (it.hasNext()) {
            String str4 = (String) it.next();
            sb.append(str4);
            sb.append(", ");
        }
        NeloStorage.put("nstat", sb.toString());
    }

    /**
     * Both overloads write the same key, so the last call wins whichever DeviceLevel type it was
     * given.
     */
    public static void logDeviceLevel(com.fendezo.workbag.devicelevel.DeviceLevel deviceLevel) {
        NeloStorage.put("DeviceLevel", deviceLevel.toString());
    }

    public static void logDeviceLevel(StorageChecker.DeviceLevel deviceLevel) {
        NeloStorage.put("DeviceLevel", deviceLevel.toString());
    }
}
