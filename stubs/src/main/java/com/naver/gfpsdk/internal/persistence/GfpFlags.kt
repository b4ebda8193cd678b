// Stand-in for the GFP SDK's flags (the SDK is not served): the SDK's settings that the app gives as
// <meta-data> of its <application> in the manifest (com.naver.gfpsdk.PUBLISHER_CD and the rest). A flag the
// manifest doesn't give has its default; before the SDK has started (no context) every flag has its default.
package com.naver.gfpsdk.internal.persistence

import android.content.pm.PackageManager
import android.os.Bundle
import com.naver.gfpsdk.internal.InternalGfpSdk

object GfpFlags {
    class Flag<T> internal constructor(
        val key: String,
        private val default: T,
        private val read: (Bundle, String) -> T?,
    ) {
        val value: T
            get() = metaData()?.takeIf { it.containsKey(key) }?.let { read(it, key) } ?: default
    }

    @JvmField
    val PUBLISHER_CD = Flag("com.naver.gfpsdk.PUBLISHER_CD", "") { b, k -> b.get(k)?.toString() }

    @JvmField
    val SERVICE_CD = Flag("com.naver.gfpsdk.SERVICE_CD", "") { b, k -> b.get(k)?.toString() }

    @JvmField
    val NELO_TEXT_TOKEN = Flag("com.naver.gfpsdk.NELO_TEXT_TOKEN", "") { b, k -> b.get(k)?.toString() }

    @JvmField
    val CRASH_DETECTOR_ENABLED = Flag("com.naver.gfpsdk.CRASH_DETECTOR_ENABLED", true) { b, k -> b.getBoolean(k) }

    @JvmField
    val AUTO_INIT = Flag("com.naver.gfpsdk.AUTO_INIT", false) { b, k -> b.getBoolean(k) }

    private fun metaData(): Bundle? {
        val context = InternalGfpSdk.safeGetApplicationContext() ?: return null
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
