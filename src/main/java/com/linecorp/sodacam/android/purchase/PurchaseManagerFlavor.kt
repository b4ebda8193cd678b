/*
 * Keeps the current subscription product model in memory and answers plan and status questions
 * from it. refreshSubscriptionState fetches the state from the server, replaces the model, saves
 * it as JSON in SubscriptionCache and tells runAfter on the main handler whether fresh data
 * arrived. loadFromCache restores the model from that saved JSON without a network call. Until one
 * of these two has run, every query sees a default-constructed model.
 */
package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.util.Log
import unnamed.HandlerUtils as MainHandler
import com.linecorp.sodacam.android.infra.serverapi.purchase.PurchaseApiClient
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateProductModel
import com.linecorp.sodacam.android.utils.observeOnIoThread
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import unnamed.JsonHelper
import unnamed.ResultCallback
import unnamed.SubscriptionCache
import java.text.SimpleDateFormat
import java.util.Date

class PurchaseManagerFlavor {
    val tag: String = PurchaseManagerFlavor::class.java.simpleName
    private var subscriptionModel = SubscriptionStateProductModel()
    /**
     * Start time in ms of the last unforced fetch; 0 means none yet, so the first unforced call
     * always passes the cache check and fetches.
     */
    private var lastLoadTime = 0L

    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private val cacheDurationMs = 60 * 60 * 1000L
    private val adapter = JsonHelper.moshi.adapter(SubscriptionStateProductModel::class.java)

    /**
     * True only when the model's id equals the monthly or yearly product id; any other plan, or
     * the default model, counts as neither.
     */
    fun isMonthlyOrYearly() : Boolean {
        if(subscriptionModel.id == SubscriptionType.ONE_MONTH.productId() || subscriptionModel.id == SubscriptionType.ONE_YEAR.productId()) {
            return true
        }
        return false
    }

    fun isExpiredOrCancelled(): Boolean {
        if (isMonthlyOrYearly()) {
            // Matching is by substring, so any status text containing CANCELLED or EXPIRED counts,
            // as does the isCancelled flag; plans other than monthly or yearly always report
            // false.
            return subscriptionModel.status.contains("CANCELLED") || subscriptionModel.status.contains("EXPIRED") || subscriptionModel.isCancelled
        }
        return false
    }

    fun refreshSubscriptionState(activity: Activity?, force: Boolean, runAfter: ResultCallback) {
        if (force.not()) {
            // Example: an unforced fetch at time t, then a call at t + 30 min gives now - 1 h = t
            // - 30 min < t, so the cached model is kept and runAfter gets false; at t + 61 min the
            // check fails, a fetch runs and lastLoadTime moves. A forced call skips both the check
            // and the stamp, so it does not restart the hour.
            if (System.currentTimeMillis() - cacheDurationMs < lastLoadTime) {
                // Posted to the main handler even on a cache hit, so runAfter always runs
                // asynchronously.
                MainHandler.post {
                    runAfter.accept(false) // 1시간 내에 다시 호출하면 캐시를 쓴다.
                }
                return
            } else {
                lastLoadTime = System.currentTimeMillis()
            }
        }

        PurchaseApiClient.getSubscriptionState()
            .subscribeOnIoThread()
            .observeOnIoThread()
            .G({ response ->
                if (response.isSuccess()) {
                    val result = response.result

                    result?.let {
                        if (it.hasSubscription) { // TODO Is This possible?
                            if (it.products.size > 1) {
                                Log.e(tag, "subscriptionStateProductModel is multi!!")
                            }

                            // Each product overwrites both the model and the cache, so with
                            // several products the last one in the list wins.
                            for (subscriptionStateProductModel in it.products) {
                                subscriptionModel = subscriptionStateProductModel
                                val subscriptionString = JsonHelper.moshi.adapter(SubscriptionStateProductModel::class.java)
                                    .toJson(subscriptionModel)
                                SubscriptionCache.save(subscriptionString)
                            }
                        } else {
                            // 구독상태를 초기화 한다.
                            subscriptionModel = SubscriptionStateProductModel()
                            // An empty string is what loadFromCache treats as nothing cached.
                            SubscriptionCache.save("")
                            // Pushes false to the shared purchase state so observers drop the
                            // subscribed state.
                            PurchaseManager.stateSubject().onNext(false)
                        }

                        // True means the server answered and the model was replaced or reset.
                        MainHandler.post {
                            runAfter.accept(true)
                        }
                    }
                } else {
                    response.error?.message?.let {
                        Log.e(tag, it)
                    }

                    MainHandler.post {
                        runAfter.accept(false)
                    }
                }
            }, {
                // Errors raised by the request itself also end in runAfter(false), so callers get
                // an answer on both failure paths.
                Log.e(tag, "PurchaseApiClient.subscriptionState():$it")
                MainHandler.post {
                    runAfter.accept(false)
                }
            })
    }

    fun loadFromCache() {
        val serverSubscriptionString = SubscriptionCache.load()
        // Empty means nothing was saved or the cache was cleared, and the current model stays.
        if (serverSubscriptionString.isNotEmpty()) {
            try {
                val model = adapter.fromJson(serverSubscriptionString)
                if (model != null) {
                    subscriptionModel = model
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clears JSON that failed to parse so later loads skip it instead of failing
                // again.
                SubscriptionCache.save("")
            }
        }
    }

    /**
     * expiryTime is read as epoch milliseconds and printed as year, month and day separated by
     * dots, in the default locale and time zone.
     */
    fun formatExpiryDate(): String {
        val formatter = SimpleDateFormat("yyyy.MM.dd")
        return formatter.format(Date(subscriptionModel.expiryTime))
    }
}
