/*
 * Loads floating banner popups from the API, filters them by time window, OS and app version,
 * display gap, clear rules and device level, and publishes the result through a status state flow.
 * load and reload both run loadInner on a main-dispatcher scope. get waits until that status
 * becomes Loaded or Error, then picks one banner for a display position by VIP and segment-tag
 * rules, using a priority-weighted random choice. onBannerClosed marks a position as cleared,
 * which releases awaitClear waiters and feeds observeClear flows until reload resets the flags.
 * Listeners added with addListener run only after a reload's load succeeds.
 */
package com.fendezo.common.san

import android.util.Log
import com.fendezo.common.san.feature.common.FloatingBannerException
import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import unnamed.ConnectionUtils
import unnamed.DispatcherProvider
import unnamed.FloatingBannerContainer
import unnamed.FloatingBannerStore
import unnamed.SanApiClient
import unnamed.SanModelMapper
import unnamed.PopupConditionChecker

/**
 * The providers are invoked while filtering, so every load or pick reads their current values.
 * compareDeviceLevel receives the lowercased minDeviceLevel and decides whether an item passes.
 */
internal class SanFloatingBannerContainer(
    private val apiClient: SanApiClient,
    private val pref: FloatingBannerStore,
    private val appVersionProvider: () -> String,
    private val userIdProvider: () -> String,
    private val compareDeviceLevel: (String) -> Boolean,
    private val isVipProvider: () -> Boolean,
    private val userSegmentTagsProvider: () -> List<String>
) : FloatingBannerContainer {
    private val logTag = SanFloatingBannerContainer::class.java.simpleName
    /**
     * Created on first use; work launched here starts on the main dispatcher and switches to
     * background for filtering and storage.
     */
    private val scope by lazy { createScope() }
    /**
     * Moves from None through Loading to Loaded or Error; reload sets Reload first so loadInner
     * can tell a reload from a first load.
     */
    private val status = MutableStateFlow<Status>(Status.None)
    private val callbacks = mutableListOf<() -> Unit>()
    /**
     * Pending awaitClear resumers per display position; onBannerClosed fires and drops those for
     * one position, reload fires and drops all.
     */
    private val positionCallbacks = mutableMapOf<String, MutableList<() -> Unit>>()
    /**
     * Per-position flag that becomes true once that banner is closed, or once observeClear finds
     * no banner or an Error; hasBanner, get and awaitClear return early on it.
     */
    private val clearedFlows = mutableMapOf<String, MutableStateFlow<Boolean>>()

    /**
     * Only the job from load is kept, so reload can cancel only an in-flight load started by load.
     */
    private var loadJob: Job? = null
    /**
     * Milliseconds allowed for the API call in loadInner and for each get wait.
     */
    private val fetchTimeout: Long = 5000
    private val trackingId = ""

    private fun createScope(): CoroutineScope = CoroutineScope(DispatcherProvider.main())

    /**
     * The Loaded check runs inside the launched coroutine, so it sees the status at run time;
     * force refetches even when banners are already loaded.
     */
    override fun load(force: Boolean) {
        loadJob = scope.launch {
            if (status.value !is Status.Loaded || force) {
                loadInner(fetchTimeout)
            }
        }
    }

    override fun reload() {
        // Cancelling and resetting to None keeps loadInner's Loading guard from returning early
        // for this reload.
        if (status.value is Status.Loading) {
            loadJob?.cancel()
            status.value = Status.None
        }
        scope.launch {
            status.value = Status.Reload
            loadInner(fetchTimeout)
            // Runs only after loadInner returns, so listeners see the reload before they are
            // dropped, the close waiters are released and the cleared flags are reset.
            positionCallbacks.values.toList().flatten().forEach { it() }
            positionCallbacks.clear()
            synchronized(clearedFlows) { clearedFlows.values.forEach { it.value = false } }
            callbacks.clear()
        }
    }

    override fun isLoaded(): Boolean = status.value is Status.Loaded

    /**
     * A cleared position answers false without waiting for any load; otherwise this waits like
     * get.
     */
    override suspend fun hasBanner(displayPosition: String): Boolean {
        // 이미 해당 key로 처리된 상태면 배너 없음으로 간주 (get() 스킵)
        val keyFlow = clearedFlows[displayPosition]
        if (keyFlow != null && keyFlow.value) return false
        return get(displayPosition) != FloatingBannerModel.empty
    }

    override suspend fun get(displayPosition: String, timeout: Long): FloatingBannerModel = withContext(DispatcherProvider.main()) {
        // An Error present on entry returns Empty at once, without waiting for a new status.
        if (status.value is Status.Error) {
            return@withContext FloatingBannerModel.empty
        }

        // Suspends until a Loaded or Error status is published, at most timeout ms, so calls made
        // while None, Loading or Reload wait for the load to finish. An Error or a timeout returns Empty.
        val banners = (withTimeoutOrNull(timeout) {
            status.first { it is Status.Loaded || it is Status.Error }
        } as? Status.Loaded)?.banners ?: return@withContext FloatingBannerModel.empty
        withContext(DispatcherProvider.background()) {
            getInner(banners, displayPosition)
        }
    }

    /**
     * Launched on the main-dispatcher scope, so both callbacks run there; any exception thrown by
     * get goes to onError.
     */
    fun get(
        displayPosition: String,
        onLoaded: (FloatingBannerModel) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        scope.launch {
            runCatching {
                get(displayPosition)
            }.onSuccess {
                onLoaded(it)
            }.onFailure {
                onError(it)
            }
        }
    }

    /**
     * Returns true at once when the position is already cleared or has no banner; otherwise it
     * suspends until onBannerClosed for this position, or reload, invokes the registered callback.
     */
    suspend fun awaitClear(displayPosition: String): Boolean = withContext(DispatcherProvider.main()) {
        // 이미 key 완료면 true
        val keyFlow = clearedFlows[displayPosition]
        if (keyFlow != null && keyFlow.value) return@withContext true

        val banner = get(displayPosition)
        // 아직 배너가 없는 상태면 true
        if (banner == FloatingBannerModel.empty) return@withContext true

        suspendCancellableCoroutine<Boolean> { cont ->
            val fired = AtomicBoolean(false)
            val cb: () -> Unit = {
                if (fired.compareAndSet(false, true)) cont.resume(true) { _, _, _ -> }
            }

            positionCallbacks.getOrPut(displayPosition) { mutableListOf() }.add(cb)
            // Removes the resumer when the waiter is cancelled, so the list keeps only live
            // waiters.
            cont.invokeOnCancellation { positionCallbacks[displayPosition]?.remove(cb) }
        }
    }

    override fun onBannerClosed(id: String, position: String, recordClear: Boolean) {
        if (recordClear) {
            // The stored flag lives in pref, which later loads pass to shouldDisplay.
            pref.markClearButtonTapped(id)
        }

        // Close waiters run once and are then removed; the cleared flag below stays true until
        // reload resets it.
        positionCallbacks[position]?.forEach { it() }
        positionCallbacks.remove(position)

        synchronized(clearedFlows) {
            // getOrPut creates the flag when observeClear never ran for this position, so later
            // get and hasBanner calls still see it as cleared.
            val flow = clearedFlows.getOrPut(position) { MutableStateFlow(false) }
            flow.value = true
        }
    }

    override fun addListener(block: () -> Unit) {
        synchronized(callbacks) {
            callbacks.add(block)
        }
    }

    override fun removeListener(block: () -> Unit) {
        // Matches with == and removes only the first equal entry; a block never added returns
        // without taking the lock.
        val cb = callbacks.firstOrNull {
            it == block
        } ?: return

        synchronized(callbacks) {
            callbacks.remove(cb)
        }
    }

    /**
     * Persisted on a background thread; the next load reads it back through
     * pref.getLastDisplayTime for the display-gap check.
     */
    override fun updateDisplayTime(id: String) {
        scope.launch {
            withContext(DispatcherProvider.background()) {
                pref.updateDisplayTime(id)
            }
        }
    }

    /**
     * Persisted on a background thread; pref is passed to shouldDisplay during the next load.
     */
    override fun updateDisplayCount(id: String) {
        scope.launch {
            withContext(DispatcherProvider.background()) {
                pref.incrementDisplayCount(id)
            }
        }
    }

    /**
     * Returns the shared flag for the position. While Loaded, a background pick that finds nothing
     * sets it to true; Error sets it to true at once; None, Loading and Reload leave it false
     * without starting a load.
     */
    override fun observeClear(displayPosition: String): Flow<Boolean> {
        val stateFlow = synchronized(clearedFlows) {
            clearedFlows.getOrPut(displayPosition) { MutableStateFlow(false) }
        }
        // 아직 한번도 안 열렸을 때만 데이터 로드후 emit
        if (!stateFlow.value) {
            when (status.value) {
                is Status.Loaded -> {
                    val banners = (status.value as Status.Loaded).banners
                    scope.launch {
                        withContext(DispatcherProvider.background()) {
                            val banner = getInner(banners, displayPosition)
                            if (banner.isEmpty) stateFlow.value = true
                        }
                    }
                }

                is Status.Error -> stateFlow.value = true
                else -> {}
            }
        }
        return stateFlow
    }

    /**
     * Position matching ignores case. Example: A with priority 3 and B with priority 1 give the
     * list A, A, A, B, so A is picked three times in four. A priority of zero or less adds no
     * copies, so if every match has such a priority the result is Empty.
     */
    private suspend fun getInner(
        banners: List<FloatingBannerModel>,
        displayPosition: String
    ): FloatingBannerModel {
        // A cleared position yields Empty even when matching banners exist.
        if (clearedFlows[displayPosition]?.value == true) return FloatingBannerModel.empty
        val filteredList = withContext(DispatcherProvider.background()) {
            banners.asSequence()
                .filter { it.displayPosition.equals(displayPosition, true) }
                .filter { checkTracking(PopupConditionChecker.isVipTargetMatched(isVipProvider(), it.vipTargetType.value), it.id) }
                .filter { checkTracking(PopupConditionChecker.hasMatchingTag(userSegmentTagsProvider(), it.vipSegmentTags), it.id) }
                .toList()
        }
        // priority 수만큼 넣어 가중치 랜덤 선택
        val list = mutableListOf<FloatingBannerModel>()
        filteredList.forEach { banner ->
            repeat(banner.priority) { list.add(banner) }
        }
        return list.randomOrNull() ?: FloatingBannerModel.empty
    }

    private suspend fun loadInner(fetchDelay: Long) {
        // A load already in progress makes this call return without fetching.
        if (status.value is Status.Loading) return
        // Captured before status turns Loading, because the Reload marker is overwritten on the
        // next line.
        val isReload = status.value.let { it is Status.Reload }
        status.value = Status.Loading
        withContext(DispatcherProvider.background()) {
            runCatching {
                when (status.value) {
                    is Status.Loaded -> (status.value as Status.Loaded).banners
                    else -> {
                        status.value = Status.Loading
                        // A salted hash of the user id; an empty hash is sent as a null token.
                        val token = ConnectionUtils.hashWithSalt(userIdProvider()).takeIf { it.isNotEmpty() }
                        val data = withTimeout(fetchDelay) {
                            apiClient.getFloatingBanner2(token).await()
                        }

                        // Missing data becomes Error status, while an empty popup list becomes
                        // Loaded with no banners in onFailure below.
                        if (data.data == null) throw FloatingBannerException.NoDataException
                        if (data.data?.floatingBannerPopups?.isEmpty() == true) throw FloatingBannerException.EmptyPopupException

                        if (trackingId.isNotEmpty()) {
                            data.data?.floatingBannerPopups?.let { popups ->
                                if (popups.map { item -> item.id }.contains(trackingId).not()) {
                                    Log.e(logTag, "TrackingId is not found", Throwable())
                                }
                            }
                        }

                        // The filters run lazily in order per item, so an item is dropped at its
                        // first failing check. A missing displayClear defaults to BUTTON_TAP and a
                        // missing count to 0.
                        data.data?.floatingBannerPopups?.asSequence()
                            ?.filter { item -> checkTracking(PopupConditionChecker.isCurrentTimeInRange(item.startTime, item.endTime), item.id) }
                            ?.filter { item -> checkTracking(PopupConditionChecker.isOsVersionInRange(item.androidVersionStart, item.androidVersionEnd), item.id) }
                            ?.filter { item -> checkTracking(PopupConditionChecker.isAppVersionInRange(appVersionProvider(), item.androidAppVersionStart, item.androidAppVersionEnd), item.id) }
                            ?.filter { item -> checkTracking(PopupConditionChecker.isDelayElapsed(pref.getLastDisplayTime(item.id), item.displayGap), item.id) }
                            ?.filter { item ->
                                val type = SanModelMapper.parseDisplayClearType(item.displayClear ?: "BUTTON_TAP")
                                checkTracking(PopupConditionChecker.shouldDisplay(type, item.displayClearCount ?: 0, pref, item.id), item.id)
                            }
                            ?.filter { item -> checkTracking(compareDeviceLevel.invoke(item.minDeviceLevel.lowercase(Locale.getDefault())), item.id) }
                            ?.map { with(SanModelMapper) { it.toFloatingBannerModel() } }
                            ?.toList() ?: emptyList()
                    }
                }
            }.onSuccess { banners ->
                status.value = Status.Loaded(banners)
                // Listeners run only when this load came from reload, and they run on the main
                // dispatcher.
                if (isReload) withContext(DispatcherProvider.main()) { invokeCallbacks() }
            }.onFailure {
                // Rethrows if this loading coroutine was itself cancelled, for example by reload,
                // so nothing is written. A fetch timeout cancels only the inner block, so it
                // continues to the Error branch.
                ensureActive()
                if (it is FloatingBannerException.EmptyPopupException) {
                    Log.w(logTag, "loadInner() noData=${it.message}")
                    status.value = Status.Loaded(emptyList())
                } else {
                    Log.e(logTag, "loadInner() error=$it", it)
                    status.value = Status.Error(it)
                }
            }
        }
    }

    private fun invokeCallbacks() {
        // Snapshots the list under the lock and invokes the listeners outside it, so a listener
        // may call addListener or removeListener.
        synchronized(callbacks) { callbacks.toList() }.forEach { it.invoke() }
    }

    /**
     * Returns logic unchanged and logs a stack trace when a check fails for the item whose id
     * equals trackingId.
     */
    private fun checkTracking(logic: Boolean, id: String) = logic.also {
        if (!logic && id == trackingId) Log.e(logTag, "TrackingId is Failed", Throwable())
    }

    sealed class Status {
        data object None : Status()
        /**
         * A transient marker set only by reload, which loadInner reads and then overwrites with
         * Loading.
         */
        data object Reload : Status()
        data object Loading : Status()
        data class Loaded(val banners: List<FloatingBannerModel>) : Status()
        data class Error(val throwable: Throwable) : Status()
    }
}
