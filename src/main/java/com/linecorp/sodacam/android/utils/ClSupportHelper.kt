/*
 * Decides whether the device supports CL and caches the answer both in a companion field and in
 * the supportCl integer of DeviceInfoStore. detectSupport() sets the field from the device level,
 * the stored value or a KuruEngine probe. isSupported() reads the field, loading the stored value
 * first if detection has not set it.
 */
package com.linecorp.sodacam.android.utils

import com.linecorp.kuru.KuruEngine
import com.fendezo.workbag.devicelevel.DeviceLevel
import unnamed.DeviceInfoStore
import unnamed.DeviceTier

abstract class ClSupportHelper {

    companion object {

        private var currentSupport: SupportType = SupportType.UNDEFINED

        /**
         * 检测设备是否支持 CL，并持久化检测结果
         */
        fun detectSupport() {
            // A level C device is marked NOT_SUPPORT on every call, replacing whatever was stored.
            if (DeviceTier.getDeviceLevel() == DeviceLevel.LEVEL_C) {
                // 手机的设备等级为C级，那肯定不支持
                currentSupport = SupportType.NOT_SUPPORT
                DeviceInfoStore.getInstance().supportCl = currentSupport.value
            } else {
                val isSupport = SupportType.of(DeviceInfoStore.getInstance().supportCl)
                if (isSupport == SupportType.UNDEFINED) {
                    // 默认不支持
                    currentSupport = SupportType.NOT_SUPPORT
                    // Storing NOT_SUPPORT before the probe means that if supportsCL() throws, the
                    // store no longer holds UNDEFINED, so a later call reads that value instead of
                    // probing again.
                    DeviceInfoStore.getInstance().supportCl = currentSupport.value
                    // 检测接口是否支持，如果支持，则设为支持
                    currentSupport = if (KuruEngine.TfliteWrapper.supportsCL()) SupportType.SUPPORT else SupportType.NOT_SUPPORT
                    DeviceInfoStore.getInstance().supportCl = currentSupport.value
                } else {
                    currentSupport = isSupport
                }
            }
        }

        fun isSupported(): Boolean {
            if (currentSupport == SupportType.UNDEFINED) {
                // 把持久化中的状态读一次
                currentSupport = SupportType.of(DeviceInfoStore.getInstance().supportCl)
            }
            // If the stored value is also UNDEFINED, this returns false and the field stays
            // UNDEFINED, so the store is read again on the next call.
            return currentSupport == SupportType.SUPPORT
        }
    }

    enum class SupportType(val value: Int) {

        /**
         * 默认未定义，需要通过判断A/B级手机等动态接口进行判断
         */
        UNDEFINED(0),

        /**
         * 支持
         */
        SUPPORT(1),

        /**
         * 不支持
         */
        NOT_SUPPORT(2);

        companion object {
            @JvmStatic
            fun of(value: Int): SupportType {
                for (supportType in values()) {
                    if (supportType.value == value) {
                        return supportType
                    }
                }
                return UNDEFINED
            }
        }
    }
}
