/*
 * Provides the CDN prefix from one shared instance, cached in memory and backed by ScpPreference.
 * refreshDomain fetches the overview through ScpOverviewClient, takes domains.cdnPrefix from the
 * result and passes it to updateCdn. updateCdn is the only path that writes the prefix, the stored
 * preference and domainSubject together.
 */
package com.linecorp.sodacam.android.scp.overview

import com.linecorp.sodacam.android.infra.preference.ScpPreference
import java.util.concurrent.TimeUnit
import io.reactivex.Single as a15
import io.reactivex.subjects.BehaviorSubject as fv
import io.reactivex.Flowable as sw1

class ScpDomainHelper private constructor() {
    companion object {
        private var instance: ScpDomainHelper? = null
        /**
         * The instance is created on the first call, with a second null check inside the lock so
         * that two racing first calls build only one instance.
         */
        fun getInstance(): ScpDomainHelper {
            if (null == instance) {
                synchronized(this) {
                    if (null == instance) {
                        instance = ScpDomainHelper()
                    }
                }
            }
            return instance!!
        }

    }


    /**
     * An empty value means the prefix has not been loaded yet.
     */
    private var cdnPrefix: String = ""

    /**
     * Receives every prefix passed to updateCdn.
     */
    private val domainSubject: fv<String> = fv.createDefault("")

    fun getCdnPrefix(): String {
        // If the preference returns null or an empty string, the field stays empty, so the
        // preference is read again on every call.
        if (cdnPrefix.isEmpty()) {
            cdnPrefix = ScpPreference.getScpCdnPrefix() ?: ""
        }
        return cdnPrefix
    }

    fun refreshDomain(): a15<String> {
        return ScpOverviewClient.fetchOverview().flatMap<String> { overview ->
            a15.create<String> { emitter ->
                try {
                    val container = overview.body()
                    val cdnPrefix = container?.result?.domains?.cdnPrefix
                    // A prefix that is null and one that is empty are both treated as failures, so
                    // an empty value is never cached or persisted.
                    if (!cdnPrefix.isNullOrEmpty()) {
                        updateCdn(cdnPrefix)
                        emitter.onSuccess(cdnPrefix)
                    } else {
                        emitter.onError(Throwable("cdn prefix is null"))
                    }
                } catch (e: Throwable) {
                    emitter.onError(e)
                }
            }
        }.retryWhen { fetchError ->
            // Retry up to three times, waiting one second before each attempt
            fetchError.zipWith(sw1.range(1, 3)) { n: Throwable, i: Int ->
                i
            }.flatMap { i: Int ->
                sw1.timer(1, TimeUnit.SECONDS)
            }
        }
    }

    @Synchronized
    fun updateCdn(cdn: String) {
        this.cdnPrefix = cdn
        domainSubject.onNext(cdn)
        ScpPreference.setScpCdnPrefix(cdn)
    }
}
