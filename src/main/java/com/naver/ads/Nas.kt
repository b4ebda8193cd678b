/*
 * A static facade whose members forward, directly or through an overload, to members of the
 * internal objects p and v, keeping no state of their own. Log reports end in p.a, while
 * properties, the current activity and the user agent come from v.
 */
package com.naver.ads

import android.app.Activity

import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.ads.inspector.neloevent.NeloErrorCategory
import com.naver.ads.internal.p
import com.naver.ads.internal.v
import com.naver.ads.properties.AdvertisingProperties
import com.naver.gfpsdk.internal.properties.ApplicationProperties
import com.naver.gfpsdk.internal.properties.DeviceProperties

object Nas {
    /**
     * The vararg overloads turn the pairs into a map with mapOf, so a repeated key keeps its last
     * value, then call the Map overload.
     */
    @JvmStatic
    fun reportErrorLog(errorCategory: NeloErrorCategory, th: Throwable, vararg data: Pair<String, String>) = reportErrorLog(errorCategory, th, mapOf(*data))

    @JvmStatic
    fun reportNormalLog(message: String, vararg data: Pair<String, String>) = reportNormalLog(message, mapOf(*data))

    @JvmStatic
    fun reportErrorLog(errorCategory: NeloErrorCategory, th: Throwable, data: Map<String, String>) {
        p.a(errorCategory, th, data)
    }

    @JvmStatic
    fun reportNormalLog(message: String, data: Map<String, String>) {
        p.a(message, data)
    }

    @JvmStatic
    fun getAdvertisingProperties(): Deferred<AdvertisingProperties> {
        return v.b()
    }

    @JvmStatic
    val cachedAdvertisingProperties: AdvertisingProperties
        get() = v.d()

    @JvmStatic
    fun getCurrentActivity(): Activity? = v.i()

    @JvmStatic
    val userAgent: String
        get() = v.g()

    fun getApplicationProperties(): ApplicationProperties {
        return v.c()
    }

    val cachedDeviceProperties: DeviceProperties
        get() = v.e()

    fun getDeviceProperties(): DeviceProperties {
        return v.f()
    }
}
