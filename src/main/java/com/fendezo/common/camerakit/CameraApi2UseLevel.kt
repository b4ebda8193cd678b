package com.fendezo.common.camerakit

import android.os.Build
import com.fendezo.common.camerakit.device.DeviceLevel
import com.fendezo.common.camerakit.device.Manufacturer

enum class CameraApi2UseLevel(private val minSdk: Int) {
    DEFAULT(0),
    LEVEL1(31),
    LEVEL2(30),
    LEVEL3(29);

    fun useCamera2(deviceLevel: DeviceLevel) = when {
        // DEFAULT never turns on Camera2 by SDK version; the other levels turn it on once the
        // running SDK reaches minSdk.
        minSdk != DEFAULT.minSdk && minSdk <= Build.VERSION.SDK_INT -> true
        // SDK 버전 조건을 만족하지 않아도 삼성 S 레벨 이상 디바이스는 Camera2 를 사용
        Manufacturer.Samsung.match() -> deviceLevel.isMoreThanLevelS
        else -> false
    }
}
