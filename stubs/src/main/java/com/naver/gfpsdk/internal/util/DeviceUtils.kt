// Stand-in for the GFP SDK's internal DeviceUtils (the SDK is not served): the device values that
// DeviceProperties snapshots, read from the context's configuration and display metrics; it keeps no
// network or location state, so those answer null.
package com.naver.gfpsdk.internal.util

import android.content.Context
import android.location.Location
import java.util.Locale

object DeviceUtils {

    @JvmStatic
    fun getLocale(context: Context): Locale? = context.resources.configuration.locales.get(0)

    @JvmStatic
    fun getLanguage(context: Context): String? = getLocale(context)?.language

    @JvmStatic
    fun getCountry(context: Context): String? = getLocale(context)?.country

    @JvmStatic
    fun getDisplayMetricsDensity(context: Context): Float? = context.resources.displayMetrics.density

    @JvmStatic
    fun getScreenWidth(context: Context): Int? = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int? = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getNetworkCarrierName(context: Context): String? = null

    @JvmStatic
    fun getNetworkType(context: Context): String? = null

    @JvmStatic
    fun getLocation(context: Context): Location? = null
}
