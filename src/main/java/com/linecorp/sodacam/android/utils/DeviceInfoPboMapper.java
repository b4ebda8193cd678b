/*
 * Maps a JsonDeviceSettings response to a ToggleState by reading its result, then the device info,
 * then the pbo name, as one shared stateless function.
 */
package com.linecorp.sodacam.android.utils;

import com.linecorp.sodacam.android.infra.serverapi.json.JsonDeviceSettings;
import com.linecorp.sodacam.android.splash.model.DeviceInfoData;
import com.linecorp.sodacam.android.splash.model.DeviceInfoModel;

import io.reactivex.functions.Function;
import unnamed.ToggleState;
import kotlin.jvm.internal.Intrinsics;

final class DeviceInfoPboMapper<T, R> implements Function<T, R> {
    public static final DeviceInfoPboMapper INSTANCE = new DeviceInfoPboMapper<>();

    @Override
    public final R apply(T it) {
        DeviceInfoData deviceInfo;
        JsonDeviceSettings jsonDeviceSettings = (JsonDeviceSettings) it;

        Intrinsics.checkNotNullParameter(jsonDeviceSettings, "it");
        DeviceInfoModel result = jsonDeviceSettings.getResult();
        String str = null;
        // A null at any link leaves str null, which becomes "" before ToggleState.fromName; for
        // example, a response with no result is mapped from "".
        if (!(result == null || (deviceInfo = result.getDeviceInfo()) == null)) {
            str = deviceInfo.getPbo();
        }
        if (str == null) {
            str = "";
        }
        ToggleState mode = ToggleState.fromName(str);

        return (R) mode;
    }
}
