package com.linecorp.b612.android.base.util

import unnamed.DeviceMemoryInfo

/**
 * The device's memory as the feature checks read it: total RAM in bytes (DeviceMemoryInfo gives kB).
 */
object MemoryStrategy {
    @JvmStatic
    fun getTotalMemory(): Long = DeviceMemoryInfo.getTotalMemory() * 1024
}
