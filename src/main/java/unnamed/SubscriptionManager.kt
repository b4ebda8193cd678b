/*
 * Holds the subscription state in memory and answers queries about it. The state is filled either
 * from cached JSON in SubscriptionStorage or from PurchaseRepository on refresh. Both paths go
 * through updateState, and the network path also rewrites the cache, so a later loadCachedState
 * sees the last server answer. Every query first requires hasActiveSubscription and then reads
 * only the first product. Outcomes are pushed to subscribedSubject, processingSubject and the
 * PermissionCallback passed in.
 */
package unnamed

import android.app.Activity
import android.util.Log
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.purchase.json.SubscriptionStateModel
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain
import unnamed.Json as JsonAdapters

class SubscriptionManager {
    private val tag: String = SubscriptionManager::class.java.simpleName

    /**
     * This starts as a default model, so queries answer as unsubscribed until a load or refresh
     * replaces it.
     */
    private var state : SubscriptionStateModel = SubscriptionStateModel()

    /**
     * The VIP segments that the server's subscription state names (SubscriptionManager2 fills it
     * from the first successful state reply).
     */
    val vipSegments: MutableList<String> = mutableListOf()

    /**
     * Maps the first product's id to the SubscriptionType whose productId equals it. Returns null
     * with no active subscription or when no type matches.
     */
    fun getSubscriptionType(): SubscriptionType? =
        if (!hasActiveSubscription()) {
            null
        } else {
            state.productIds.firstOrNull()?.let { info ->
                SubscriptionType.entries.find { it.productId() == info.id }
            }
        }

    /**
     * getSubscriptionTypes returns this same list instance, so changes made by one caller are seen
     * by later callers.
     */
    private val subscriptionTypes = arrayListOf(SubscriptionType.ONE_YEAR, SubscriptionType.ONE_MONTH)

    /**
     * A BehaviorSubject replays its latest value to new subscribers, so late observers still get
     * the last emission, starting from false.
     */
    val subscribedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val processingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val adapter = JsonAdapters.moshi.adapter(SubscriptionStateModel::class.java)

    /**
     * This is 3,600,000 ms, which is one hour.
     */
    private val minIntervalMillis: Long = 60 * 1000L * 60 * 1
    private var lastCheckTime: Long = 0L

    // 현재 구독 상태를 구한다.
    fun refreshSubscriptionState(
        activity: Activity?,
        force: Boolean,
        runAfter: PermissionCallback
    ) {
        if (!force) {
            val currentTime = System.currentTimeMillis()

            // 최대 n시간마다 갱신한다.
            if ((currentTime - minIntervalMillis) < lastCheckTime) {
                runAfter.onSelect(false)
                return
            }
            // This is set before the request, so a failed request still blocks unforced calls for
            // the next hour. Forced calls neither check nor move this value.
            lastCheckTime = System.currentTimeMillis()
        }

        // Work runs on the IO scheduler and results arrive on the main thread, so state is updated
        // there.
        SubscriptionManager2.getSubscriptionState()
            .subscribeOnIo().observeOnMain()
            .subscribe( { result : ResultContainer<SubscriptionStateModel> ->
                onSubscriptionStateResponse(runAfter, result)
            }, { error: Throwable ->
                onSubscriptionStateError(error, runAfter)
            })
    }

    val pendingCallbacks: ArrayList<Any> = ArrayList()

    private fun onSubscriptionStateResponse(runAfter: PermissionCallback, result: ResultContainer<SubscriptionStateModel>) {
        if (result.isSuccess()) {
            // A success with a null result returns here without calling runAfter.
            val subscriptionStateModel : SubscriptionStateModel = result.result as SubscriptionStateModel? ?: return

            // parse 테스트 후, 저장하고 this.state 갱신
            if(subscriptionStateModel.activated) {
                if(subscriptionStateModel.productIds.size > 1) {
                    Log.e(tag, "subscriptionStateProductModel is multi!!")
                }

                // Each pass stores the whole model, not the single product, so several products
                // still produce the same state and cache text.
                for (subscriptionStateProductModel in subscriptionStateModel.productIds) {
                    updateState(subscriptionStateModel)
                    val newState = JsonAdapters.moshi.adapter(SubscriptionStateModel::class.java)
                    val json = newState.toJson(subscriptionStateModel)
                    SubscriptionStorage.save(json)
                }
            } else {
                updateState(SubscriptionStateModel())
                // Empty cache text sends loadCachedState down its empty branch on the next start.
                SubscriptionStorage.save("")
                PriceFormatter.reloadFinishPriceObservable().onNext(false)
            }

            // succ & set subscribed subject
            subscribedSubject.onNext(true)
            runAfter.onSelect(true)
        } else {
            result.error?.let {
                if (it.message != null) Log.e(tag, it.message.toString())
            }

            // A failed result still pushes true to subscribedSubject; only runAfter receives
            // false.
            subscribedSubject.onNext(true)
            runAfter.onSelect(false)
        }
    }

    private fun onSubscriptionStateError(e : Throwable, runAfter: PermissionCallback) {
        Log.e(tag, "PurchaseApiClient.subscriptionState():$e")
        subscribedSubject.onNext(true)
        runAfter.onSelect(false)
    }

    private fun updateState(newState: SubscriptionStateModel) {
        // state is still the previous model here. The flag is therefore marked only when the new
        // model is subscribed and the previous one already had products.
        if (newState.activated && state.productIds.isNotEmpty()) {
            AppPreferences.getInstance().markEverSubscriptionActivated()
        }
        state = newState
        // The VIP state is the subscription state.
        PriceFormatter.updateSubscriptionState(hasActiveSubscription(), isCancelledOrExpired())
    }


    /**
     * 订阅状态有权益,并且过期,取消,或者将于取消 一样的
     * 组合起来就包含了 即将过期 即将取消 只退訂 都过期
     */
    fun isCancelledOrExpired(): Boolean {
        if (!hasActiveSubscription()) return false
        val item = state.productIds.firstOrNull() ?: return false
        // Matches status by substring, so any status containing CANCELLED or EXPIRED counts, as
        // does the isCancelled flag.
        return item.status.contains("CANCELLED")
                || item.status.contains("EXPIRED")
                || item.isCancelled
    }

    /**
     * 有订阅的话並且有权益的话,返回true
     */
    fun hasActiveSubscription(): Boolean {
        if (!state.activated) {
            return false
        }

        val subscriptionProducts = state.productIds
        return subscriptionProducts.isNotEmpty()
    }
    /**
     * 获取订阅过期时间格式化的日期信息,
     * 年.月.日
     */
    fun getExpiryDateText(): String {
        if (!hasActiveSubscription()) return ""
        val item = state.productIds.firstOrNull()
        // A missing first product falls back to time zero. The pattern below uses the default
        // locale and time zone.
        val time = item?.expireDate ?: 0L
        val format = SimpleDateFormat("yyyy.MM.dd")
        return format.format(Date(time))
    }


    fun isPlanChangeAllowed(oldSubscriptionType: SubscriptionType, newSubscriptionType: SubscriptionType): Boolean {
        // Returns true only for ONE_MONTH to ONE_YEAR_PROMOTION while a subscription is active.
        // Every other pair, including the same type twice, gives false.
        if (!hasActiveSubscription()) return false
        val isFromMonth = oldSubscriptionType == SubscriptionType.ONE_MONTH
        val isToYearPromotion = newSubscriptionType == SubscriptionType.ONE_YEAR_PROMOTION
        return isFromMonth && isToYearPromotion
    }
    // 구독 상태를 로컬 저장소에서 로딩한다.
    fun loadCachedState(): Boolean {
        val cachedState = SubscriptionStorage.load()

        // Empty text emits processingSubject and returns false. Text that parses to null returns
        // false without emitting.
        if (0 < cachedState.length) {
            val subscriptionStateModel : SubscriptionStateModel? = adapter.fromJson(cachedState)
            if (subscriptionStateModel != null) {
                try {
                    updateState(subscriptionStateModel)
                    return hasActiveSubscription()
                } catch (e: Exception) {
                    e.printStackTrace()
                    SubscriptionStorage.save("")
                    NeloStorage.report(e, "SubscriptionStateModel_LoadError", cachedState)
                } finally {
                    processingSubject.onNext(true)
                }
            }
        } else {
            processingSubject.onNext(true)
        }

        return false
    }

    fun getSubscriptionTypes(): ArrayList<SubscriptionType> = subscriptionTypes

}
