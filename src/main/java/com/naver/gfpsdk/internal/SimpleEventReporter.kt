/*
 * Sends GET requests for event trackers or raw URLs without waiting on a result. The tracker
 * overloads skip one-time trackers that have already fired, call fire() on the rest, and pass
 * their URL to the string overload. That overload builds the request and hands its execution to
 * Deferrer.callInBackground.
 */
package com.naver.gfpsdk.internal

import android.net.Uri
import com.naver.ads.Nas
import com.naver.ads.deferred.Deferrer
import com.naver.ads.network.raw.HttpMethod
import com.naver.ads.network.raw.HttpRequestProperties
import com.naver.gfpsdk.internal.services.GfpServices
import com.naver.ads.network.raw.HttpHeaders as PairFactory

internal object SimpleEventReporter {

    @JvmStatic
    fun track(eventTracker: EventTracker) {
        // Only a tracker that is both oneTime and already fired is dropped. For example,
        // oneTime=false with fired=true is sent again on every call.
        val validateEventTracker = eventTracker.takeIf { !(it.fired && it.oneTime) }
        if (validateEventTracker != null) {
            validateEventTracker.fire()
            // revisedUri is used when it is non-null; otherwise the plain uri is requested.
            track(eventTracker.revisedUri ?: eventTracker.uri)
        }
    }

    @JvmStatic
    fun track(uri: String) {
        // Exceptions while parsing the URI or creating the caller are swallowed, and then nothing
        // is sent. execute itself is outside this catch.
        runCatching {
            GfpServices.getDefaultCaller(
                HttpRequestProperties.Builder()
                    .uri(Uri.parse(uri))
                    .method(HttpMethod.GET)
                    .headers(PairFactory.of("User-Agent", Nas.userAgent))
                    .build()
            )
        }.getOrNull()
            ?.let { caller ->
                Deferrer.callInBackground {
                    caller.execute()
                }
            }
    }

    @JvmStatic
    fun track(eventTrackers: List<EventTracker>) {
        // Each tracker is checked on its own.
        for (eventTracker in eventTrackers) {
            track(eventTracker)
        }
    }
}
