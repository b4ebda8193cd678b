/*
 * Starts up the ad SDK and then initializes it from an initialization response that is either read
 * from a cached file or fetched from the server. startUp records the event hub and listener, opens
 * the preferences and runs internalStartUp, then calls initialize when auto-init is on. initialize
 * is serialized on this object's monitor: it launches one background load, and callers arriving
 * meanwhile have their callbacks queued. When the load finishes, the response is applied to crash
 * reporting, preferences and Providers, every queued callback gets the result, and providers are
 * initialized. removeCachedInitResponseIfOutdated deletes the cached file when the ad-call Config
 * timestamp no longer matches the applied response.
 */
package com.naver.gfpsdk.internal

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View

import androidx.annotation.GuardedBy
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import com.naver.ads.Nas
import com.naver.ads.NasInitializer
import com.naver.ads.NasLogger
import com.naver.ads.NeloReportOptions
import com.naver.ads.deferred.Deferrer
import com.naver.ads.inspector.EventBreadcrumb
import com.naver.ads.inspector.EventHub
import com.naver.ads.inspector.lifecycleevent.FragmentLifecycleState
import com.naver.ads.network.RequestException
import com.naver.ads.persistence.files.FileHelper
import com.naver.ads.util.SynchronizedProperty
import com.naver.gfpsdk.GfpSdk
import com.naver.gfpsdk.internal.mediation.Providers
import com.naver.gfpsdk.internal.persistence.GfpFlags
import com.naver.gfpsdk.internal.properties.TestProperties
import com.naver.gfpsdk.internal.properties.UserPropertiesImpl
import com.naver.gfpsdk.internal.services.GfpServices
import com.naver.gfpsdk.internal.services.adcall.Config
import com.naver.gfpsdk.internal.services.initialization.InitializationResponse
import com.naver.gfpsdk.properties.SdkProperties
import com.naver.gfpsdk.properties.SdkPropertiesBuilder
import com.naver.gfpsdk.properties.UserProperties

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object InternalGfpSdk {
    private const val AUTO_INIT = "autoInit"
    private const val AVAILABLE_PROVIDERS = "availableProviders"
    private const val GFP_PHASE_KEY = "gfpPhase"

    @VisibleForTesting
    internal const val CACHED_INIT_RESPONSE_FILE_NAME = "gfp_init_response"

    private const val NAC_PREFERENCES_NAME = "com.naver.gfpsdk.nac"

    private val LOG_TAG = InternalGfpSdk::class.java.simpleName

    /**
     * Null until startUp runs, so breadcrumbs added before then are silently dropped.
     */
    private var eventHub: EventHub? = null

    /**
     * Null until startUp runs, in which case extras from a successful response are not delivered.
     */
    private var initializerListener: NasInitializer.InitializerListener? = null

    /**
     * Set only as the last step of internalStartUp, so a startup that throws leaves it false and
     * the next initialize retries startup.
     */
    @GuardedBy("this")
    @JvmStatic
    var isStarted = false
        @VisibleForTesting internal set

    /**
     * True from the moment a background load is launched until its completion callback runs; it
     * decides whether a new caller is queued or starts a load.
     */
    @GuardedBy("this")
    @VisibleForTesting
    internal var initializing = false

    /**
     * Holds whether the last load succeeded, so after a failure the next initialize call starts a
     * fresh load.
     */
    @GuardedBy("this")
    @VisibleForTesting
    internal var initialized = false

    /**
     * Drained and cleared under the lock when a load completes; each callback is notified once.
     */
    @GuardedBy("this")
    @VisibleForTesting
    internal val initializationCallbacks = CopyOnWriteArrayList<GfpSdk.InitializationCallback>()

    @VisibleForTesting
    internal lateinit var applicationContext: Context

    var userProperties: UserProperties by SynchronizedProperty(UserPropertiesImpl.create())
        internal set

    var sdkProperties: SdkProperties by SynchronizedProperty(SdkPropertiesBuilder().build())
        internal set

    val testProperties = TestProperties()

    /**
     * lastTimestamp of the most recently applied response, 0 until one succeeds.
     */
    @VisibleForTesting
    internal var initResponseLastTimestamp: Long = 0L

    private var userId: String? = null

    /**
     * Built at startup only when the crash detector flag is on, and cleared if a response disables
     * crash reporting; nothing here rebuilds it afterwards.
     */
    internal var neloReportOptions: NeloReportOptions? = null
        private set

    /**
     * Opened by startUp, or by internalStartUp when initialize is reached without startUp.
     */
    internal lateinit var nacPreferences: SharedPreferences

    @JvmStatic
    @JvmOverloads
    fun addGfpBreadcrumb(category: String, data: Map<String, Any?>, message: String = "") {
        eventHub?.addBreadcrumb(EventBreadcrumb("gfp", category, data, message))
    }

    @VisibleForTesting
    @JvmStatic
    internal fun cacheInitResponse(initResponse: InitializationResponse) {
        NasLogger.v(LOG_TAG, "Cache init response.")
        // Written on a background thread so the caller does no file I/O; a failed write is only
        // logged and the result is unaffected.
        Deferrer.callInBackground {
            if (!FileHelper.writeFile(CACHED_INIT_RESPONSE_FILE_NAME, initResponse.toJsonString())) {
                NasLogger.w(LOG_TAG, "Error while caching initialization response.")
            }
        }
    }

    private fun initializationFailed(errorMessage: String): InitializedResultImpl {
        addGfpBreadcrumb(
            category = "sdk.initialize.failure",
            data = mapOf(
                "message" to errorMessage
            )
        )
        return InitializedResultImpl(false, errorMessage)
    }

    private fun initializationSucceeded(
        initResponse: InitializationResponse,
        isApiResult: Boolean,
    ): InitializedResultImpl {
        // An error inside the response turns a fetched or cached response into a failure before
        // anything is applied: the timestamp, cache, preferences and providers stay untouched.
        if (initResponse.error != null) {
            return initializationFailed("${initResponse.error.message}. [${initResponse.error.code}]")
        }

        initResponseLastTimestamp = initResponse.lastTimestamp

        // Only server responses are written, so a reused cached response is never rewritten.
        if (isApiResult) {
            cacheInitResponse(initResponse)
        }

        // A missing logConfig or flag means crash reporting stays enabled.
        val isCrashReportEnable = initResponse.logConfig?.crashReportEnable ?: true

        addGfpBreadcrumb(
            category = "sdk.initialize.success",
            data = mapOf(
                "isApiResult" to isApiResult,
                "providers" to JSONObject().apply {
                    // Maps each provider type to its init place id; JSONObject.put overwrites, so
                    // for duplicate types the last entry wins.
                    initResponse.providers.forEach { providerInfo ->
                        put(providerInfo.type, providerInfo.initPlaceId)
                    }
                },
                "crashReportEnable" to isCrashReportEnable,
                "lastTimestamp" to initResponse.lastTimestamp,
                "nac" to initResponse.nac,
            )
        )

        initializerListener?.onReceivedExtras(
            Bundle().apply {
                putBoolean("com.naver.gfpsdk.CRASH_DETECTOR_ENABLED", isCrashReportEnable)
            }
        )

        if (!isCrashReportEnable) {
            neloReportOptions = null
        }

        // apply() persists the value asynchronously.
        nacPreferences.edit()
            .putString("nac", initResponse.nac)
            .apply()

        // Providers are configured before success is returned; the completion callback in
        // internalInitialize initializes them afterwards.
        Providers.setDisabled(initResponse.disabledProviders)
        Providers.setProviderData(initResponse.providers)

        return InitializedResultImpl(true, "GFP SDK is initialized.")
    }

    @JvmStatic
    internal fun initialize(context: Context, callback: GfpSdk.InitializationCallback? = null) {
        // Startup happens lazily here if startUp was never called, so the publisher check can
        // throw IllegalStateException to the caller.
        synchronized(this@InternalGfpSdk) {
            if (!isStarted) {
                NasLogger.i(LOG_TAG, "InternalGfpSdk is not started.")
                internalStartUp(context)
            }

            // A load is already in flight, so the callback is queued and later gets that load's
            // result.
            if (initializing) {
                callback?.let { initializationCallbacks.add(callback) }
                return
            }

            // Already initialized: the callback runs immediately on the caller's thread while the
            // lock is held.
            if (initialized) {
                callback?.onInitializationComplete(InitializedResultImpl(true, "GFP SDK is initialized."))
            } else {
                // Set before the load is launched so that concurrent callers queue instead of
                // starting a second load.
                initializing = true
                callback?.let { initializationCallbacks.add(callback) }
                internalInitialize(context)
            }
        }
    }

    @WorkerThread
    private fun initializeFromApi(appVersion: String?): InitializedResultImpl {
        return runCatching {
            val initResponse = GfpServices.getInitializationCaller().execute().body
                .copy(lastLaunchedAppVersion = appVersion)
            initializationSucceeded(initResponse, true)
        }.recoverCatching { throwable ->
            val errorMessage: String = when (throwable) {
                is RequestException -> "Server returned an error. [${throwable.statusCode}]"
                else -> throwable.message
            } ?: "Failed to initialization."
            initializationFailed(errorMessage)
        }.getOrThrow()
    }

    @GuardedBy("this")
    @VisibleForTesting
    @JvmStatic
    internal fun internalInitialize(context: Context) {
        addGfpBreadcrumb(
            category = "sdk.initialize",
            data = mapOf(
                "publisherCd" to GfpFlags.PUBLISHER_CD.value,
                "serviceCd" to GfpFlags.SERVICE_CD.value.takeIf(String::isNotEmpty),
            )
        )
        Deferrer.callInBackground {
            // A missing or unparsable file makes this task unsuccessful, which is then treated as
            // no cache.
            InitializationResponse.createFromJSONObject(FileHelper.readFileAsJSONObject(CACHED_INIT_RESPONSE_FILE_NAME))
        }.continueWithInBackground<InitializedResultImpl> { task ->
            val initResponse = if (task.isSuccessful) task.result else null
            val appVersion = Nas.getApplicationProperties().version
            // The cached response is only reused for the same app version.
            if (initResponse == null || initResponse.lastLaunchedAppVersion != appVersion) {
                initializeFromApi(appVersion)
            } else {
                initializationSucceeded(initResponse, false)
            }
        }
            .addCompleteCallback { task ->
                val initializeResult = task.runCatching { result }
                    .getOrNull() ?: initializationFailed("Failed to initialization.")

                // State changes and callback dispatch share the lock, so a concurrent initialize
                // either queues before the drain or sees the final state; callbacks run on this
                // background thread while the lock is held.
                synchronized(this@InternalGfpSdk) {
                    initialized = initializeResult.success
                    initializing = false
                    initializationCallbacks.let { callbacks ->
                        for (callback in callbacks) {
                            callback.onInitializationComplete(initializeResult)
                        }
                        callbacks.clear()
                    }
                }

                // Runs after success and failure alike, outside the lock and after all callbacks.
                Providers.initialize(context)
            }
    }

    @VisibleForTesting
    @GuardedBy("this")
    @JvmStatic
    internal fun internalStartUp(context: Context) {
        // Repeated calls are no-ops once startup has completed.
        if (isStarted) return

        addGfpBreadcrumb(
            category = "sdk.startup",
            data = mapOf(
                "userId" to userId
            )
        )
        // Falls back to the given context when it reports no application context.
        applicationContext = context.applicationContext ?: context
        if (!this::nacPreferences.isInitialized) {
            nacPreferences = applicationContext.getSharedPreferences(NAC_PREFERENCES_NAME, Context.MODE_PRIVATE)
        }
        NasInitializer.initialize(applicationContext)

        // Builds a JSON-like string; for example, a config of type X with no sdkVersion yields
        // {"X": "-"}.
        val availableProviders = Providers.providerConfigurations
            .joinToString(", ", prefix = "{", postfix = "}") { config ->
                "\"${config.providerType.name}\": \"${config.sdkVersion ?: "-"}\""
            }

        if (GfpFlags.CRASH_DETECTOR_ENABLED.value) {
            val isAutoInit = GfpFlags.AUTO_INIT.value

            neloReportOptions = NeloReportOptions(
                GfpFlags.NELO_TEXT_TOKEN.value,
                sdkProperties.sdkVersion,
                setOf("com.naver.gfpsdk.", "com.iab.omid.library.navercorp."),
                mapOf(
                    GFP_PHASE_KEY to sdkProperties.phase,
                    AVAILABLE_PROVIDERS to availableProviders,
                    AUTO_INIT to isAutoInit.toString(),
                )
            )
        }

        // This check runs after NasInitializer and the report options are set up, so those stay in
        // effect even when it throws.
        if (GfpFlags.PUBLISHER_CD.value.isBlank()) {
            throw IllegalStateException("com.naver.gfpsdk.PUBLISHER_CD metadata must have a string value.")
        }

        isStarted = true
    }

    @JvmStatic
    internal fun isInitialized(): Boolean {
        // Reads under the lock so a result written by the background completion callback is
        // visible.
        synchronized(this@InternalGfpSdk) {
            return initialized
        }
    }

    @UiThread
    @JvmStatic
    fun isRegisteredWebView(webView: View, resultCallback: (Boolean) -> Unit) {
        GfpWebViewManager.isRegisteredWebView(webView, resultCallback)
    }

    @UiThread
    @JvmStatic
    fun registerWebView(webView: View) {
        GfpWebViewManager.registerWebView(webView)
    }

    @VisibleForTesting
    @JvmStatic
    internal fun removeCachedInitResponse() {
        NasLogger.v(LOG_TAG, "Remove cached init response.")
        Deferrer.callInBackground {
            FileHelper.deleteFile(CACHED_INIT_RESPONSE_FILE_NAME)
        }
    }

    @JvmStatic
    internal fun removeCachedInitResponseIfOutdated(config: Config?) {
        config?.let {
            // For example, a stored timestamp of 5 with a config value of 7 deletes the cache, as
            // does a config value of 0 or less, and so does a null config.
            if (it.sdkInitLastUpdateMillis <= 0 || initResponseLastTimestamp != it.sdkInitLastUpdateMillis) {
                removeCachedInitResponse()
            }
        } ?: removeCachedInitResponse()
    }

    @JvmStatic
    fun resetSdkProperties() {
        // Replaces the properties with a freshly built default instance.
        sdkProperties = SdkPropertiesBuilder().build()
    }

    @JvmStatic
    fun resetUserProperties() {
        userProperties = UserPropertiesImpl.create()
    }

    @JvmStatic
    internal fun startUp(
        context: Context,
        userId: String,
        eventHub: EventHub,
        initializerListener: NasInitializer.InitializerListener,
    ) {
        // Stored before startup so that the startup breadcrumb carries the userId and reaches this
        // hub.
        this.userId = userId
        this.eventHub = eventHub
        this.initializerListener = initializerListener
        initializerListener.onReceivedIgnoreFragmentLifecycleStates(
            setOf(
                FragmentLifecycleState.ATTACHED,
                FragmentLifecycleState.SAVE_INSTANCE_STATE,
                FragmentLifecycleState.VIEW_CREATED,
                FragmentLifecycleState.STARTED,
                FragmentLifecycleState.RESUMED,
                FragmentLifecycleState.PAUSED,
                FragmentLifecycleState.STOPPED,
                FragmentLifecycleState.VIEW_DESTROYED,
                FragmentLifecycleState.DETACHED,
            )
        )

        // Opened with the given context before startup, so internalStartUp skips opening its own.
        nacPreferences = context.getSharedPreferences(NAC_PREFERENCES_NAME, Context.MODE_PRIVATE)

        // Startup and auto-init share one lock; initialize takes the same monitor again, which is
        // reentrant.
        synchronized(this@InternalGfpSdk) {
            internalStartUp(context)
            if (GfpFlags.AUTO_INIT.value) {
                // Uses the application context assigned by internalStartUp.
                initialize(applicationContext)
            }
        }
    }

    internal fun safeGetApplicationContext(): Context? {
        // Returns null before any startup has assigned the context.
        return if (this::applicationContext.isInitialized) applicationContext else null
    }

    class InitializedResultImpl(
        override val success: Boolean,
        override val message: String,
    ) : GfpSdk.InitializationResult
}
