/*
 * Detects the device's SoC vendor and SoC model lazily, once each. On Android S and above it reads
 * Build.SOC_MANUFACTURER and Build.SOC_MODEL. Below S, the model comes from the ro.soc.model
 * system property or else Build.HARDWARE. The vendor is first classified from Build.HARDWARE,
 * falling back to the model string when that yields ETC.
 */
package com.fendezo.workbag.device

import android.os.Build

object SocInfo {
    // Reads a system property through the hidden android.os.SystemProperties API
    private fun getSystemProperty(propName: String, defaultValue: String?): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val value = systemProperties.getMethod("get", String::class.java, String::class.java)
                .invoke(systemProperties, propName, "")
            (value as String).ifEmpty { defaultValue }
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        } catch (e: Throwable) {
            defaultValue
        }
    }

    val socManufactureType: SoCManufactureType by lazy {
        detectSocManufacturer()
    }

    val socModel: String by lazy {
        detectSocModel()
    }

    private fun detectSocManufacturer(): SoCManufactureType {
        // use SOC_MANUFACTURER for Android S or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return SoCManufactureType.fromManufacturer(Build.SOC_MANUFACTURER)
        }

        // use Build.HARDWARE first
        var socManufacture = SoCManufactureType.fromManufacturer(Build.HARDWARE ?: "")
        if (socManufacture == SoCManufactureType.ETC) {
            // Reading socModel here triggers its lazy init. On older devices without ro.soc.model
            // this re-examines Build.HARDWARE with fromModel's rules, where "sm" maps to QCOM.
            socManufacture = SoCManufactureType.fromModel(socModel)
        }

        return socManufacture
    }

    private fun detectSocModel(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Only the S-and-above model is uppercased. Case does not affect classification, since
            // fromModel lowercases its input.
            Build.SOC_MODEL.uppercase()
        } else {
            getSystemProperty("ro.soc.model", null)
                ?: Build.HARDWARE
        }
    }
}
