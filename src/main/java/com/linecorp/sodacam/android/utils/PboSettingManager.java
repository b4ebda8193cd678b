/*
 * Decides whether PBO should be used and keeps that choice in step with the server. shouldUsePbo
 * checks a debug preference first, then a lazily supplied setting, then the device level's own
 * flag. uploadDeviceLevelIfStale asks the server for the device-level setting only when the stored
 * remote-setting time is older than the refresh interval. savePendingPboSetting restarts that
 * interval and writes a pending value to the deviceInfo_pref preferences.
 */
package com.linecorp.sodacam.android.utils;

import android.content.SharedPreferences;

import java.util.Locale;

import com.linecorp.b612.android.utils.DeviceInfo;
import com.linecorp.sodacam.android.infra.serverapi.ApiService;
import com.linecorp.sodacam.android.infra.serverapi.ApiClient;

import unnamed.DebugSettings;
import unnamed.Defaults;
import unnamed.DeviceInfoPrefs;
import unnamed.LazyFactory;
import unnamed.NamedPropertyReference;
import unnamed.ReflectedProperty;
import unnamed.ReflectionFactoryProvider;
import unnamed.SettingDebugPreference;
import unnamed.SodaUtils;
import unnamed.ToggleState;
import unnamed.ValueHolder;

public final class PboSettingManager {

    static final ReflectedProperty[] $$delegatedProperties = {ReflectionFactoryProvider.property(new NamedPropertyReference(ReflectionFactoryProvider.classOf(PboSettingManager.class), "pboSettingMode", "getPboSettingMode()Lcom/linecorp/sodacam/android/utils/device/PboSettingMode;"))};
    public static final PboSettingManager INSTANCE = new PboSettingManager();
    /**
     * 60000 ms is one minute when DebugSettings.isDebug() is true; 43200000 ms is twelve hours
     * otherwise.
     */
    private static final int refreshIntervalMs = DebugSettings.isDebug() ? 60000 : 43200000;
    /**
     * Holds the setting that PboSupplier provides; shouldUsePbo compares it with ToggleState.None
     * and ToggleState.On.
     */
    private static final ValueHolder pboSettingModeLazy = LazyFactory.lazy(PboSupplier.INSTANCE);
    /**
     * NoSet means nothing is waiting to be saved, and savePendingPboSetting does nothing in that
     * state.
     */
    private static ToggleState pendingPboSetting = ToggleState.NoSet;

    private PboSettingManager() {
    }

    public static final void setPendingPboSetting(PboSettingManager pboSettingManager, ToggleState toggleState) {
        pendingPboSetting = toggleState;
    }

    public final boolean shouldUsePbo() {
        // debug override: 1 forces PBO off, 2 forces it on
        int i = SettingDebugPreference.getInstance().getPboMode();
        if (i == 1) {
            return false;
        }
        // Any other mode falls through to the stored setting. None defers to the device level's
        // pboSupported flag, On gives true, and every other state gives false.
        if (i != 2) {
            ReflectedProperty kProperty = $$delegatedProperties[0];
            Object value = pboSettingModeLazy.getValue();
            if (value == ToggleState.None) {
                return DeviceInfo.getDeviceLevel().pboSupported;
            }
            ReflectedProperty kProperty2 = $$delegatedProperties[0];
            Object value2 = pboSettingModeLazy.getValue();
            return value2 == ToggleState.On;
        }
        return true;
    }

    public final void uploadDeviceLevelIfStale() {
        long remoteSettingTime = DeviceInfoPrefs.getRemoteSettingTime();
        // Example outside debug: a stored time 13 hours ago exceeds the 12-hour interval, so a
        // request goes out; a stored time 11 hours ago does nothing.
        if (System.currentTimeMillis() - remoteSettingTime > ((long) refreshIntervalMs)) {
            ApiService detailedService = ApiClient.getDetailedService();
            DeviceInfoPrefs instance = DeviceInfoPrefs.getInstance();
            String code = instance.getDeviceLevel().code;
            // The response chain is given DeviceInfoPboMapper, then PboSettingConsumer together
            // with ErrorConsumer.
            detailedService.deviceSetting(code.toUpperCase(Locale.ROOT)).b(Defaults.getSecond()).a(DeviceInfoPboMapper.INSTANCE).a(PboSettingConsumer.INSTANCE, ErrorConsumer.INSTANCE);
        }
    }

    public final void savePendingPboSetting() {
        if (pendingPboSetting != ToggleState.NoSet) {
            // The time is recorded even when the stored value already matches, so any pending
            // value other than NoSet restarts the refresh interval. pendingPboSetting itself is
            // not reset here.
            DeviceInfoPrefs.setRemoteSettingTime(System.currentTimeMillis());
            DeviceInfoPrefs instance = DeviceInfoPrefs.getInstance();
            if (instance.getPboType() != pendingPboSetting) {
                DeviceInfoPrefs instance2 = DeviceInfoPrefs.getInstance();
                ToggleState pboSetting = pendingPboSetting;
                SharedPreferences.Editor editor = SodaUtils.editPreferences("deviceInfo_pref", 0);
                // The state's name field is stored under USE_PBO; apply() commits in the
                // background without blocking the caller.
                editor.putString("USE_PBO", pboSetting.name);
                editor.apply();
            }
        }
    }
}
