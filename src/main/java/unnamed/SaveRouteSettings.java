package unnamed;

import android.os.Environment;

import com.fendezo.workbag.device.ManufacturerIdentifier;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.linecorp.sodacam.android.setting.SaveRoutePaths;
import com.linecorp.sodacam.android.setting.SaveRouteType;

/**
 * The save route the user picked (kept in SettingPreference) and the folder each route saves to,
 * built as SaveRoutePaths builds them for the older SaveRoute.
 */
public class SaveRouteSettings {

    public static SaveRouteType getCurrentRouteType() {
        return SettingPreference.getInstance().getSaveRoute();
    }

    /**
     * Stores the route and marks it as chosen, as SaveRoutePaths.setSaveRoute does.
     */
    public static void setCurrentRouteType(SaveRouteType type) {
        SettingPreference.getInstance().setSaveRoute(type);
        SettingPreference.getInstance().markSaveRouteSet();
    }

    /** The route saves go to (SaveRoutePaths.resolveSaveRoute): the user's pick once set, else the device's default. */
    public static SaveRouteType getDefaultRoute() {
        return SaveRouteType.find(SaveRoutePaths.resolveSaveRoute().getCode());
    }

    /**
     * MEIZU_DCIM saves to DCIM itself, SD_SODA under the SD card prefix, every other route to the
     * route's folder name under DCIM.
     */
    public static String getLocationPath(SaveRouteType type) {
        String folderName = SodaApplication.getContext().getString(type.getLastFolderNameId());
        if (type == SaveRouteType.MEIZU_DCIM) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else if (type == SaveRouteType.SD_SODA) {
            return SaveRoutePaths.getStoragePrefix() + "/" + folderName;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + folderName;
    }

    public static String getCurrentLocationPath() {
        return getLocationPath(getCurrentRouteType());
    }

    public static boolean isSdCardAvailable() {
        return SaveRoutePaths.hasSdCardPath();
    }

    /**
     * The SANGJI route is offered on vivo devices, whose media folder SettingPreference tracks
     * (vivoMediaDirType) as SaveRoutePaths does for SANGJI devices.
     */
    public static boolean isSangjiSupported() {
        return ManufacturerIdentifier.VIVO.match();
    }
}
