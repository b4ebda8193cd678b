package com.linecorp.sodacam.android.setting;

import android.os.Environment;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.io.File;

import unnamed.Region;
import unnamed.RegionHolder;
import unnamed.StorageChecker;
import unnamed.TaggedLogger;
import unnamed.LoggerFactory;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

/**
 * Builds folder paths for each SaveRoute and picks the route in effect.
 */
public class SaveRoutePaths {

    protected static final TaggedLogger LOG = LoggerFactory.SAVE_ROUTE_LOG;

    /**
     * Returns the folder for a route. DCIM_CAMERA, DCIM_SODA, SANGJI and the else branch all give
     * DCIM plus the route's name string. MEIZU_DCIM gives DCIM itself. SD_SODA gives the storage
     * prefix plus the name.
     */
    public static String getRoutePath(SaveRoute route) {
        String resName = SodaApplication.getContext().getString(route.getNameResId());
        String routePath = "";
        if (route == SaveRoute.DCIM_CAMERA || route == SaveRoute.DCIM_SODA) {
            routePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + resName;
        } else if (route == SaveRoute.MEIZU_DCIM) {
            routePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else if (route == SaveRoute.SD_SODA) {
            routePath = getStoragePrefix() + "/" + resName;
        } else {
            routePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + resName;
        }

        return routePath;
    }

    // 현재 사용가능한 route를 반환
    public static SaveRoute resolveSaveRouteOrDefault() {
        SaveRoute saveRoute = SaveRoute.find(SettingPreference.getInstance().getSaveRoute().getCode());
        // Only SD_SODA can be unavailable. Any other stored route is returned unchanged.
        if (SaveRoute.SD_SODA == saveRoute) {
            if (!hasSdCardPath()) {
                // external sd card 저장으로 설정되었는데, 현재 접근할 수 없다면 default path로 변경.
                saveRoute = SaveRoute.DCIM_CAMERA;
            }
        }

        return saveRoute;
    }

    public static SaveRoute resolveSaveRoute() {
        // 저장모드 설정 로직.
        // 1. 사용자가 저장경로를 설정한 적이 있으면 설정된 값을 사용.
        // 2. 중국 지역의 상지 단말인 경우
        // 2-1. 관련 로컬 값이 없는 경우, SANGJI 경로가 존재하는지 검사해 저장.
        // 2-2. 저장된 로컬 값으로 저장 모드 결정.
        // 3. 위의 케이스가 아닌 경우, 메이주인가 판단. true면 로컬 값으로 저장 모드 결정.
        // 4. 위의 케이스가 아닌 경우, 기본 값으로 설정.
        if (SettingPreference.getInstance().isSaveRouteSet()) {
            // A route the user picked still goes through the SD availability check.
            return resolveSaveRouteOrDefault();
        }
        SaveRoute route = SaveRoute.DCIM_CAMERA;
        // 중국만 예외처리 필요.
        if (Region.CHINA == RegionHolder.region) {
            // For a device that is neither kind, isResetSaveMode stays false and DCIM_CAMERA is
            // kept.
            boolean isResetSaveMode = false;
            // 상지일 경우 체크
            if (StorageChecker.isSangjiDevice()) {
                // 관련된 local 설정이 없는 경우.
                if (!SettingPreference.getInstance().isVivoMediaDirChecked()) {
                    // With no stored result yet, this probes whether the SANGJI path exists and
                    // stores the answer.
                    File f = new File(SaveRoutePaths.getRoutePath(SaveRoute.SANGJI));
                    boolean isExist = f.exists();
                    SettingPreference.getInstance().setVivoMediaDirType(isExist);
                }

                isResetSaveMode = SettingPreference.getInstance().isVivoMediaDirUnusual();
            } else if (StorageChecker.isMeizuDevice()) {
                isResetSaveMode = SettingPreference.getInstance().isSaveRouteMeizuCheckNeeded();
            }

            // isSangjiDevice is asked again to choose between the two special routes.
            if (isResetSaveMode)
                route = StorageChecker.isSangjiDevice() ? SaveRoute.SANGJI : SaveRoute.MEIZU_DCIM;
        } else {
            route = SaveRoute.DCIM_CAMERA;
        }

        return route;
    }

    /**
     * Saves the route and marks it as user-chosen, so from then on resolveSaveRoute skips the
     * device rules.
     */
    public static void setSaveRoute(SaveRoute route) {
        SettingPreference.getInstance().setSaveRoute(SaveRouteType.find(route.getCode()));
        SettingPreference.getInstance().markSaveRouteSet();
    }

    /**
     * On SANGJI-type devices, re-probes the path and returns the stored flag. On any other device
     * it always returns false.
     */
    public static boolean refreshSangjiFlag() {
        boolean isSangjiFlagChanged = false;
        if (StorageChecker.isSangjiDevice()) {
            File f = new File(SaveRoutePaths.getRoutePath(SaveRoute.SANGJI));
            boolean isExist = f.exists();
            SettingPreference.getInstance().setVivoMediaDirType(isExist);
            isSangjiFlagChanged = SettingPreference.getInstance().isVivoMediaDirUnusual();
        }

        return isSangjiFlagChanged;
    }

    /**
     * Returns the path whether or not mkdirs created anything, e.g. when the folder already
     * exists.
     */
    public static String createSaveDirectory() {
        File f = new File(SaveRoutePaths.getRoutePath(resolveSaveRoute()));
        f.mkdirs();
        return f.getAbsolutePath();
    }


    // SD 카드 저장 경로의 prefix. 현재는 항상 빈 문자열.
    public static String getStoragePrefix() {
        return "";
    }

    /**
     * True only for a non-empty prefix. With the prefix above, SD_SODA is always resolved to
     * DCIM_CAMERA.
     */
    public static boolean hasSdCardPath() {
        return StringUtils2.isNotEmpty(getStoragePrefix());
    }
}
