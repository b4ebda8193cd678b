/*
 * Reads the install referrer through the Play Install Referrer client and, when the store answers
 * OK with a non-empty referrer, sends it to AnalyticsLogger as an app/install/referrer event.
 * fetch only starts the connection, and the setup callback does the read. Errors are logged as
 * warnings and never thrown to the caller.
 */
package unnamed

import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.linecorp.sodacam.android.SodaApplication

/**
 * Reads the Play install referrer once per launch and logs it; a store that cannot be reached
 * leaves nothing logged.
 */
object ReferrerFetcher {
    private const val TAG = "ReferrerFetcher"

    @JvmStatic
    fun fetch() {
        val client = InstallReferrerClient.newBuilder(SodaApplication.getContext()).build()
        try {
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    try {
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            val referrer = client.installReferrer.installReferrer
                            if (!referrer.isNullOrEmpty()) {
                                AnalyticsLogger.sendEvent("app", "install", "referrer", referrer)
                            }
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "install referrer unavailable", e)
                    } finally {
                        // Runs after the single setup answer whatever its outcome (read, non-OK
                        // code or exception), so the client is always released.
                        client.endConnection()
                    }
                }

                // A lost connection is not retried.
                override fun onInstallReferrerServiceDisconnected() {}
            })
        } catch (e: Exception) {
            // Covers a failure of startConnection itself, before any callback runs.
            Log.w(TAG, "install referrer service unavailable", e)
        }
    }
}
