// Stand-in for the NAVER ads SDK's internal state behind Nas (the SDK is not served): the application context
// that the SDK's initializer hands over (a(context)), the activity in front, the user agent and the
// application, device and advertising properties. There is no advertising id service here: the advertising
// properties carry no id and limit ad tracking.
package com.naver.ads.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.webkit.WebSettings
import com.naver.ads.deferred.Deferrer
import com.naver.ads.visibility.BackgroundDetector
import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.ads.properties.AdvertisingProperties
import com.naver.gfpsdk.internal.properties.ApplicationProperties
import com.naver.gfpsdk.internal.properties.DeviceProperties
import java.lang.ref.WeakReference

object v {
    @Volatile
    private var context: Context? = null

    @Volatile
    private var currentActivity: WeakReference<Activity>? = null

    private var deviceProperties: DeviceProperties? = null

    private val advertisingProperties = AdvertisingProperties(advertisingId = null, isLimitAdTracking = true)

    /** Keeps the application context and follows which activity is resumed. */
    @JvmStatic
    fun a(context: Context) {
        val application = context.applicationContext
        if (this.context != null) return
        this.context = application
        (application as? Application)?.let { BackgroundDetector.init(it) }
        (application as? Application)?.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                if (currentActivity?.get() === activity) currentActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** The application context the initializer handed over, or null before that. */
    @JvmStatic
    fun applicationContext(): Context? = context

    private fun context(): Context =
        checkNotNull(context) { "The NAVER ads SDK is not initialized." }

    @JvmStatic
    fun b(): Deferred<AdvertisingProperties> = Deferrer.forResult(advertisingProperties)

    @JvmStatic
    fun c(): ApplicationProperties = ApplicationProperties.create(context())

    @JvmStatic
    fun d(): AdvertisingProperties = advertisingProperties

    @JvmStatic
    @Synchronized
    fun e(): DeviceProperties = deviceProperties ?: f().also { deviceProperties = it }

    @JvmStatic
    fun f(): DeviceProperties = DeviceProperties.create(context())

    @JvmStatic
    fun g(): String =
        try {
            WebSettings.getDefaultUserAgent(context())
        } catch (e: RuntimeException) {
            System.getProperty("http.agent").orEmpty()
        }

    @JvmStatic
    fun i(): Activity? = currentActivity?.get()
}
