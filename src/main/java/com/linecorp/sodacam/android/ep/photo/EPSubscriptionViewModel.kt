/*
 * Decides whether the photo editor's current content may be used or saved without a subscription,
 * and whether screen capture should be locked. The subscription state starts from
 * SubscriptionManager and then follows its purchase results, collected in init. Each registered
 * feature reports its VIP usage through a flow, which is written into a shared map and re-emitted
 * through contentChanges. These inputs, with render mode, the flag and postponement, are combined
 * into usableContent and screenCaptureLock. Showing the subscription dialog postpones the lock
 * until it is dismissed without subscribing.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.EPSubscriptionNClickData
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.baobab.render.ImageRenderMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.DebugSettings
import unnamed.PairFactory
import unnamed.AnalyticsLogger
import unnamed.MapUtils2
import unnamed.VipBannerNClickInfo

class EPSubscriptionViewModel : ViewModel() {
    /**
     * Seeded from the current subscription so usableContent is correct before the collection in
     * init delivers its first value.
     */
    private val subscriptionState = MutableStateFlow(SubscriptionManager.isSubscribed())
    val subscriptionFlow = subscriptionState.asStateFlow()

    private val flag = MutableStateFlow(false)
    private val flagFlow = flag.asStateFlow()

    private val usedVip = MutableStateFlow(false)
    val dismissed = MutableStateFlow(false)

    /**
     * The same map instance is emitted on every change, so collectors read its contents at the
     * time they run; a SharedFlow does not skip repeated values, so each emit recomputes
     * usableContent.
     */
    private val featureContents = mutableMapOf<String, Boolean>()
    /**
     * With replay = 1, usableContent gets the latest map when it subscribes; combine waits for one
     * value from every source, so until init's first emit, usableContent keeps its initial true.
     */
    private val contentChanges = MutableSharedFlow<Map<String, Boolean>>(replay = 1)

    private val renderMode = MutableStateFlow(ImageRenderMode.UNDEFINED)
    private val sheetShown = MutableStateFlow(false)
    private val sheetShownFlow = sheetShown.asStateFlow()

    /**
     * Holds one collecting job per feature key, so re-registering or removing a key can stop its
     * collection.
     */
    private var jobs = mutableMapOf<String, Job>()
    private val postponed = MutableStateFlow(false)

    // Usable when subscribed or flagged, otherwise only while no VIP content is in use.
    val usableContent = combine(
        renderMode,
        usedVip,
        contentChanges,
        subscriptionFlow,
        flagFlow
    ) { mode, usedVip, contentMap, subscribed, flagged ->
        if (subscribed || flagged) {
            true
        } else {
            // For example, with neither subscribed nor flagged, the map {a=false, b=true} gives
            // vipContent true, so the content is not usable.
            val vipContent = contentMap.values.any { it }
            // In original mode usedVip is ignored; in other modes usedVip alone also makes the
            // content unusable.
            if (mode.isOriginalMode()) {
                !vipContent
            } else {
                !(usedVip || vipContent)
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Locks only when not postponed and not turned off in debug settings, and then when flagged or
     * when content is unusable; a flag makes usable true but still locks.
     */
    val screenCaptureLock = combine(usableContent, flagFlow, postponed) { usable, flagged, postpone ->
        postpone.not() && DebugSettings.isCaptureLockDisabled().not() && (flagged || usable.not())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun isSubscribed(): Boolean = subscriptionFlow.value

    /** Keys of the features whose VIP content is unlocked (free use) now. */
    private val unlockedKeys = MutableStateFlow<Set<String>>(emptySet())
    private val anyUnlocked = unlockedKeys.map { it.isNotEmpty() }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Records whether the feature's VIP content is unlocked, as its unlock handler reports it. */
    fun setUnlocked(key: String, unlocked: Boolean) {
        // A new set is assigned each time so the StateFlow sees the change; adding a key already
        // present or removing an absent key changes nothing.
        unlockedKeys.value = if (unlocked) unlockedKeys.value + key else unlockedKeys.value - key
    }

    fun isUnlocked(key: String): Boolean = key in unlockedKeys.value

    /** True while some feature's VIP content is unlocked. */
    fun unlockedFlow(): StateFlow<Boolean> = anyUnlocked

    init {
        viewModelScope.launch {
            contentChanges.emit(featureContents)
            val subscribed = SubscriptionManager.isSubscribed()
            // startWith emits the current state first, then every later purchase result overwrites
            // subscriptionState.
            SubscriptionManager.purchaseResultSubject.startWith(subscribed)
                .asFlow()
                .collect {
                    subscriptionState.value = it
                }
        }
    }

    /**
     * Stops the key's collection, drops its map entry and re-emits the map, so its VIP usage no
     * longer blocks usableContent; an unknown key just re-emits the unchanged map.
     */
    private fun cancel(key: String) {
        jobs[key]?.also {
            it.cancel()
            jobs.remove(key)
        }
        featureContents.remove(key)
        // emit suspends, so it runs in a coroutine.
        viewModelScope.launch {
            contentChanges.emit(featureContents)
        }
    }

    /**
     * Puts extraPath between a SUBP pair and an MT=photo pair.
     */
    private fun buildSubscriptionTag(subscriptionInfo: VipBannerNClickInfo): String {
        return MapUtils2.toParamString(
            PairFactory.create("SUBP", subscriptionInfo.subpValue),
            subscriptionInfo.extraPath,
            PairFactory.create("MT", "photo")
        )
    }

    private fun buildPurchaseNclicks(nClickInfo: EPSubscriptionNClickData): PurchaseNclicks {
        val nclickInfo = nClickInfo.info
        return PurchaseNclicks(nclickInfo.subp).apply {
            editMediaType = VipTooltipLayer.EditMediaType.PHOTO
            extra = nclickInfo.extraPath
            // The tooltip position is set only when one is given.
            nclickInfo.tooltipPosition?.let {
                setPosition(it)
            }
        }
    }

    /**
     * Any earlier registration under the key is cleared first; only original mode starts
     * collecting, so in other modes the key stays without an entry and only usedVip counts.
     */
    fun registerFeature(key: String, isOriginalMode: Boolean, usedVipFeatureContentFlow: Flow<Boolean>) {
        cancel(key)
        if (isOriginalMode) {
            val job = viewModelScope.launch {
                launch {
                    usedVipFeatureContentFlow.collect {
                        featureContents[key] = it
                        contentChanges.emit(featureContents)
                    }
                }
            }
            // Whether the flow ends or the job is cancelled, the key's entry is removed.
            job.invokeOnCompletion {
                cancel(key)
            }
            jobs[key] = job
        }    }

    /** Logs a subscription banner event ([itemCode]: view, click) with the feature's click parameters. */
    fun sendNclick(itemCode: String, params: String) {
        // Both banner log methods send under the same edit and subBanner categories and differ
        // only in how the parameters are built.
        AnalyticsLogger.send("edit", "subBanner", itemCode, params)
    }

    /** The AI face screen's name for sendNclick. */
    fun sendNClick(itemCode: String, params: String) = sendNclick(itemCode, params)

    fun logBannerClick(itemCode: String, vipBannerNClickInfo: VipBannerNClickInfo) {
        AnalyticsLogger.send("edit", "subBanner", itemCode, buildSubscriptionTag(vipBannerNClickInfo))
    }

    fun setFlag(value: Boolean) {
        flag.value = value
    }

    fun setPostponed(postpone: Boolean) {
        postponed.value = postpone
    }

    fun setRenderMode(mode: ImageRenderMode) {
        renderMode.value = mode
    }

    fun setUsedVip(usedVipValue: Boolean) {
        usedVip.value = usedVipValue
    }

    /**
     * The sheet is marked shown and the lock postponed right after show; on dismiss the
     * postponement ends only if still unsubscribed, then the callback runs.
     */
    fun showSubscriptionDialog(fragmentManager: FragmentManager, nClickInfo: EPSubscriptionNClickData, callback: Runnable?) {
        val purchaseNclicks = buildPurchaseNclicks(nClickInfo)
        val newInstance = SubscriptionDialogFragment.newInstance(purchaseNclicks)
        newInstance.setDismissListener(object : SubscriptionDialogFragment.DismissListener {
            override fun onDismiss() {
                if (!SubscriptionManager.isSubscribed()) {
                    setPostponed(false)
                }
                sheetShown.value = false
                callback?.run()
            }

        })
        newInstance.show(fragmentManager, SubscriptionDialogFragment.TAG)
        sheetShown.value = true
        setPostponed(true)
    }

    /**
     * Same as the cleanup done before registration: job cancelled, entry removed, map re-emitted.
     */
    fun removeFeature(key: String) { cancel(key) }

    /** Saving is allowed: the content in use is usable (subscribed, flagged or no VIP content). */
    fun isSavableState(): StateFlow<Boolean> = usableContent

    fun showSubscription(fragmentManager: FragmentManager, nClickInfo: EPSubscriptionNClickData, callback: Runnable?) =
        showSubscriptionDialog(fragmentManager, nClickInfo, callback)

    /** The subscription page was closed without subscribing. */
    fun dismiss() {
        // Only sets the flag; nothing in this class resets it.
        dismissed.value = true
    }

    /** The subscription state, for screens that combine it with their own states. */
    val subscriptionChange: StateFlow<Boolean> get() = subscriptionFlow

    /**
     * Registers a feature page: its VIP content counts as used while the page shows VIP content
     * and is not loading.
     */
    fun bindFeature(key: String, isOriginalMode: Boolean, vipStateFlow: Flow<Boolean>, loadingFlow: Flow<Boolean>) {
        // For example, vip true while loading gives false, so VIP content counts as used only once
        // loading is done.
        registerFeature(key, isOriginalMode, combine(vipStateFlow, loadingFlow) { vip, loading -> vip && !loading })
    }

    companion object {
        /**
         * Creates the view model with no arguments; the factory is private to the companion.
         */
        private val viewModelFactory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                EPSubscriptionViewModel()
            }
        }
    }
}
