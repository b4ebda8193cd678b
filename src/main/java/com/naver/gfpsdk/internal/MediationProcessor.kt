/*
 * start resets the cancel flag, the queue and the timer, and arms the main-thread timeout. receive
 * then queues the ads and offers the first one. Further ads are offered only when processNextAd is
 * called again. fail and cancel both clear the queue and the timer. After cancel the listener is
 * gone, so a late ad-call answer or a timeout does nothing.
 */
package com.naver.gfpsdk.internal

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.naver.ads.NasLogger
import com.naver.ads.deferred.Deferrer
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpErrorType
import com.naver.gfpsdk.internal.services.GfpServices
import com.naver.gfpsdk.internal.services.adcall.Ad
import com.naver.gfpsdk.internal.services.adcall.AdCallResponse
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.util.StateLogCreator
import com.naver.gfpsdk.provider.GfpAdAdapter
import java.util.LinkedList

/**
 * Mediates one ad request: asks the GFP server for the ads of the ad unit (or takes a given ad-call answer),
 * then offers the ads one by one: for each it picks the supported adapter class whose provider annotation
 * names the ad's render type, builds it and hands it to the listener. When the ads run out, the call fails or
 * the request timeout passes first, the mediation ends with an error.
 */
class MediationProcessor<T : GfpAdAdapter>(
    private val context: Context,
    private val adParam: AdParam,
) {
    /**
     * A main-looper handler runs the timeout on the main thread and lets removeCallbacks cancel
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val adQueue = LinkedList<Ad>()
    private var supportedAdapterClasses: Set<Class<out T>> = emptySet()
    private var mediationListener: MediationListener<T>? = null
    private var mediationLogListener: MediationLogListener? = null

    /**
     * Volatile because the ad-call completion callback reads this flag, which cancel and start
     * write.
     */
    @Volatile
    private var canceled = false

    /** The ad whose adapter was picked last, or null before a pick. */
    var currentAd: Ad? = null
        private set

    /**
     * Does nothing if cancel has already cleared the listener.
     */
    private val timeoutRunnable = Runnable {
        fail(GfpError.invoke(GfpErrorType.LOAD_ERROR, "GFP_REQUEST_TIMEOUT", "Request timed out."))
    }

    /**
     * Handed to each adapter that gets built. The three viewable-impression events only log and
     * notify the log listener, while tracker reports go to SimpleEventReporter.
     */
    private val eventReporter = object : EventReporter {
        override fun fireVImp1pxEvent(queries: EventReporterQueries) = logEvent("vimp1px")

        override fun fireVImp100pEvent(queries: EventReporterQueries) = logEvent("vimp100p")

        override fun fireVImp100Event(queries: EventReporterQueries) = logEvent("vimp100")

        override fun reportViaTrackers(eventTrackers: List<EventTracker>) = SimpleEventReporter.track(eventTrackers)
    }

    fun setMediationLogListener(mediationLogListener: MediationLogListener?) {
        this.mediationLogListener = mediationLogListener
    }

    fun execute(
        productType: ProductType,
        supportedAdapterClasses: Set<Class<out T>>,
        timeoutMillis: Long,
        listener: MediationListener<T>,
    ) {
        start(supportedAdapterClasses, timeoutMillis, listener)
        changeState("AD_CALL_REQUESTED")
        // The ad call runs in the background, and its body may be null.
        Deferrer.callInBackground { GfpServices.getAdCallCaller(adParam, productType).execute().body }
            .addCompleteCallback { deferred ->
                if (canceled) return@addCompleteCallback
                // A failed deferred and a null body both end the mediation, using the exception's
                // message when there is one.
                val response = if (deferred.isSuccessful) deferred.result else null
                if (response == null) {
                    fail(
                        GfpError.invoke(
                            GfpErrorType.LOAD_ERROR,
                            "GFP_AD_CALL_FAILED",
                            deferred.exception?.message ?: "Ad call failed.",
                        )
                    )
                } else {
                    receive(response)
                }
            }
    }

    fun execute(
        productType: ProductType,
        adCallResponse: AdCallResponse,
        supportedAdapterClasses: Set<Class<out T>>,
        timeoutMillis: Long,
        listener: MediationListener<T>,
    ) {
        start(supportedAdapterClasses, timeoutMillis, listener)
        // Skips the ad call and the AD_CALL_REQUESTED state; the given answer is queued at once.
        receive(adCallResponse)
    }

    /** Offers the next ad of the answer, or ends the mediation when none is left. */
    fun processNextAd() {
        // Before start or after cancel there is no listener, so nothing happens.
        val listener = mediationListener ?: return
        val ad = adQueue.poll() ?: run {
            // The queue may be empty because the answer had no ads or because all were tried;
            // either way the mediation ends as no fill.
            fail(GfpError.invoke(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", "No ad to show."))
            return
        }
        // When several classes render the render type, the set's iteration order decides which one
        // wins.
        val adapterClass = supportedAdapterClasses.firstOrNull { rendersAd(it, ad) }
        if (adapterClass == null) {
            // The ad has already left the queue; whether to go on is the listener's call.
            listener.onErrorDuringAdapterPick(
                GfpError.invoke(
                    GfpErrorType.LOAD_ERROR,
                    "GFP_NOT_SUPPORTED_RENDER_TYPE",
                    "No adapter for render type ${ad.renderType}.",
                )
            )
            return
        }
        val adapter = try {
            // Each adapter class must declare a constructor with exactly these five parameter
            // types. The constructor may be non-public because access is forced. Each adapter gets
            // its own empty Bundle.
            adapterClass
                .getDeclaredConstructor(
                    Context::class.java,
                    AdParam::class.java,
                    Ad::class.java,
                    EventReporter::class.java,
                    Bundle::class.java,
                )
                .apply { isAccessible = true }
                .newInstance(context, adParam, ad, eventReporter, Bundle())
        } catch (e: ReflectiveOperationException) {
            // An exception thrown by the constructor itself arrives as InvocationTargetException,
            // which is a ReflectiveOperationException and so is caught here.
            listener.onErrorDuringAdapterPick(
                GfpError.invoke(GfpErrorType.LOAD_ERROR, "GFP_FAILED_TO_CREATE_ADAPTER", e.toString())
            )
            return
        }
        // currentAd is set only after a successful build, so it names the ad whose adapter the
        // listener receives.
        currentAd = ad
        changeState("ADAPTER_PICKED")
        listener.onPickedAdapter(adapter)
    }

    fun clearAdQueue() {
        adQueue.clear()
    }

    fun clearRequestTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * After cancel a late answer is ignored through the canceled check, and fail and processNextAd
     * return at once because there is no listener.
     */
    fun cancel() {
        canceled = true
        currentAd = null
        clearAdQueue()
        clearRequestTimeout()
        mediationListener = null
        mediationLogListener = null
    }

    private fun start(supportedAdapterClasses: Set<Class<out T>>, timeoutMillis: Long, listener: MediationListener<T>) {
        // Clearing the flag lets the processor be reused after cancel; the old queue and timer are
        // dropped.
        canceled = false
        this.supportedAdapterClasses = supportedAdapterClasses
        mediationListener = listener
        clearAdQueue()
        clearRequestTimeout()
        // A timeout of zero or less arms no timer, and the mediation then ends only by success, no
        // fill or failure.
        if (timeoutMillis > 0L) handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    private fun receive(response: AdCallResponse) {
        changeState("AD_CALL_RECEIVED")
        adQueue.addAll(response.ads)
        processNextAd()
    }

    private fun fail(error: GfpError) {
        // After cancel there is no listener, so nothing is reported.
        val listener = mediationListener ?: return
        clearAdQueue()
        clearRequestTimeout()
        listener.onFailedToMediate(error)
    }

    private fun changeState(state: String) {
        mediationListener?.onChangedMediationState(StateLogCreator.createAdapterStateLog(state, LOG_TAG))
    }

    private fun logEvent(eventType: String) {
        NasLogger.d(LOG_TAG, "%s event of %s", eventType, adParam.adUnitId)
        mediationLogListener?.onSuccessToLogEvent(eventType)
    }

    private companion object {
        private const val LOG_TAG = "MediationProcessor"

        /** Whether the adapter class's provider annotation names the ad's render type. */
        fun rendersAd(adapterClass: Class<*>, ad: Ad): Boolean =
            adapterClass.annotations
                .firstOrNull { it.annotationClass.java.simpleName == "Provider" }
                ?.let { annotation ->
                    runCatching {
                        // The Provider annotation is matched by simple name and read reflectively.
                        // renderType may be a single enum or an array, compared by enum name with
                        // the ad's render type. Any reflective failure counts as no match.
                        when (val value = annotation.annotationClass.java.getMethod("renderType").invoke(annotation)) {
                            is Array<*> -> value.any { (it as? Enum<*>)?.name == ad.renderType }
                            is Enum<*> -> value.name == ad.renderType
                            else -> false
                        }
                    }.getOrDefault(false)
                } ?: false
    }
}
