/*
 * Keeps the unlockable contents for each VIP position and decides which content, if any, unlocks a
 * position or feature for a non-VIP user. reload empties the state and builds an Rx chain that
 * fetches the unlock list for the encoded user id. On success the list is saved to the local
 * database; on failure the cached list is read instead and fetchFailed is set. Each entry is
 * filtered by period, app version and device level, then converted to a model. On the main
 * dispatcher the models are grouped into contentsByPosition, and stateSubject then emits true.
 * Calls that change or notify contents wait for that signal through runWhenReady, while lookups
 * read the map under lock. As a CameraScreen it persists saved contents and forwards unlock and
 * save callbacks to its registered listeners.
 */
package com.fendezo.common.san

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.fendezo.common.san.data.local.SanDB
import com.fendezo.common.san.data.remote.SanStatusCheck
import com.fendezo.common.san.data.remote.SanUnlockData
import com.fendezo.common.san.data.remote.SanUnlockDataContainer
import com.fendezo.common.san.data.remote.api.model.SanResultContainer
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent
import com.fendezo.common.san.feature.unlock.UnlockTimeContent
import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockType
import com.fendezo.common.san.feature.unlock.model.VipPosition
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CameraScreen
import unnamed.DispatcherProvider as MainDispatcher
import unnamed.NetworkUtil
import unnamed.PairUtils
import unnamed.PopupConditionChecker
import unnamed.PopupModelConverter
import unnamed.SanApiClient
import unnamed.SharedPrefsProvider as SanPref
import unnamed.UnlockPositionProvider
import unnamed.UnlockResult
import unnamed.UnlockTarget
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The isVip, userId and compareDeviceLevel lambdas are called again on every use, so changes to
 * VIP status or the user take effect without rebuilding the container; most public entry points
 * return early or return an empty result while isVip is true.
 */
class SanUnlockContainer(
    private val apiClient: SanApiClient,
    private val db: SanDB,
    private val appVersion: String,
    private val sanPref: SanPref,
    private val unlockPositionProvider: UnlockPositionProvider,
    private val isVip : () -> Boolean,
    private var userId : () -> String?,
    private val compareDeviceLevel : (String) -> Boolean
) : CameraScreen {

    private val logTag = "SanUnlockContainer"
    /**
     * Monitor for resolveUnlockState; getDefaultUnlockState takes it too and then reenters it
     * through resolveUnlockState, which works because JVM monitors are reentrant.
     */
    private val lock = Any()
    /**
     * Plain list kept free of duplicates by addListener, and iterated in registration order when
     * callbacks are forwarded.
     */
    private val listeners = ArrayList<CameraScreen>()

    /**
     * Filled only by updateFeatureMap and emptied by reload; each list keeps the load order, which
     * decides ties when contents share a priority.
     */
    private val contentsByPosition = ConcurrentHashMap<VipPosition, ArrayList<UnlockContent>>()
    /**
     * Starts false, turns true once a load has filled the map, and goes back to false on reload;
     * being a BehaviorSubject it replays the latest value, so a runnable queued after loading runs
     * at once.
     */
    private val stateSubject = BehaviorSubject.createDefault(false)
    private val disposables = CompositeDisposable()
    /**
     * Written only by fetchTimeValidation and read by resolveStatus; stays false until a status
     * check returns a server time within five minutes of the device.
     */
    private val timeValid = AtomicBoolean(false)
    /**
     * Model ids of SCHEME contents to activate on the next lookup that considers pending contents;
     * each id is removed once handled, and reload clears them all.
     */
    private var pendingIds : MutableList<String> = ArrayList()
    /**
     * Set when the load fell back to the database and reset when a remote list is saved; while
     * true, findContent skips both activation steps, and the flag is passed on in every
     * UnlockResult.
     */
    private val fetchFailed = AtomicBoolean(false)

    private val scope: CoroutineScope = CoroutineScope(MainDispatcher.main())

    /**
     * Only the latest load is kept, so reload can dispose it and an earlier load cannot add
     * contents after the map was cleared.
     */
    private var loadDisposable: Disposable? = null

    /** The main-thread step of the latest load, cancelled by reload along with loadDisposable. */
    @Volatile
    private var loadJob: Job? = null

    /**
     * Only contents that match contentId are changed, and unless isGreen is set they must also
     * have featureName. For example, with isGreen true a content holding ids a and b gets both
     * marked with isSnowLogo; otherwise only the entry for featureName is set.
     */
    private fun applyVipChange(
        position: VipPosition,
        contentId: String?,
        isGreen: Boolean,
        featureName: String?,
        isSnowLogo: Boolean
    ) {
        if (contentsByPosition.containsKey(position)) {
            contentsByPosition[position]
                ?.filter { it.matchesTarget(contentId) }
                ?.filter { isGreen || it.hasFeature(featureName) }
                ?.forEach { content ->
                    // Either every content id of the model or only the given one
                    if (isGreen) {
                        content.contentIds().forEach { id ->
                            content.setApplied(id, isSnowLogo)
                        }
                    } else {
                        content.setApplied(featureName, isSnowLogo)
                    }
                    // The screens hear of each applied content (the camera's unlock popup)
                    onContentUnlocked(this, content, featureName.orEmpty())
                }
        }
    }

    /**
     * Ignored for VIP users and deferred until contents are loaded, so a call made during reload
     * applies to the new contents.
     */
    fun applyUnlockState(
        vipPosition: VipPosition,
        isSnowLogo: Boolean,
        featureName: String? = null,
        contentId: String? = null,
        isGreen: Boolean = false
    ) {
        if (isVip.invoke()) return
        runWhenReady { applyVipChange(vipPosition, contentId, isGreen, featureName, isSnowLogo) }
    }

    /**
     * Readiness is set to false before the map is cleared, so calls made through runWhenReady
     * during the reload wait for the new contents rather than acting on an empty map.
     */
    fun reload(context: Context) {
        stateSubject.onNext(false)
        pendingIds.clear()
        contentsByPosition.clear()

        loadDisposable?.dispose()
        loadJob?.cancel()

        // Both subscribe callbacks are empty; results reach the map through onLoaded, and a failed
        // fetch is already replaced by the cached list inside the chain.
        loadDisposable = buildLoadChain()
            .subscribe({ },{ } )

        // Each reload adds its disposable to the shared composite as well, alongside the earlier
        // disposed ones.
        disposables.add(loadDisposable!!)
    }

    /**
     * Forwards the unlock to every registered listener, and each listener receives itself as the
     * first argument.
     */
    override fun onContentUnlocked(obj: CameraScreen, unlockContent: UnlockContent, contentId: String) {
        notifyUnlockChanged()
        listeners.forEach {
            it.onContentUnlocked(it, unlockContent, contentId)
        }
    }

    override fun onContentSaved(
        obj: CameraScreen,
        unlockContent: UnlockContent,
        contentId: String
    ) {
        // The whole map is stored first, then the single unlocked entry keyed by the content's
        // uniqueKey and modelId, and only then are listeners told.
        sanPref.unlockStore().pruneUnlocks(contentsByPosition)
        sanPref.unlockStore().recordUnlock(unlockContent.vipPosition, unlockContent.modelId(), contentId)
        notifyUnlockChanged()
        listeners.forEach { listener ->
            listener.onContentSaved(listener, unlockContent, contentId)
        }
    }

    fun notifySaved() {
        if (isVip.invoke()) return
        runWhenReady { notifySavedAsync() }
    }

    /**
     * Runs on the main dispatcher and bumps the save count of every UnlockSaveCountContent in
     * every position, not only the one just used.
     */
    private fun notifySavedAsync() {
        scope.launch {
            contentsByPosition.values.forEach { contentList ->
                contentList.filterIsInstance<UnlockSaveCountContent>().forEach { it.increaseSaveCount() }
            }
        }
    }

    fun addListener(obj: CameraScreen) {
        if (!listeners.contains(obj)) {
            listeners.add(obj)
        }
    }

    fun removeListener(obj: CameraScreen) {
        if (listeners.contains(obj)) {
            listeners.remove(obj)
        }
    }

    fun getPositionById(id: String) = unlockPositionProvider.getPosition(id)

    /**
     * A content is listed once if any entry of its appliedMap is true; the set of uniqueKeys drops
     * later contents that share a key, so two contents with key k appear as the first one found
     * only.
     */
    fun getUnlockedList(): List<UnlockContent> {
        val ret = ArrayList<UnlockContent>()
        val idList = LinkedHashSet<String>()
        contentsByPosition.values.forEach {
            it.forEach { unlockContent ->
                unlockContent.appliedMap().forEach {map ->
                    if (map.value && !idList.contains(unlockContent.uniqueKey())) {
                        ret.add(unlockContent)
                        idList.add(unlockContent.uniqueKey())
                    }
                }
            }
        }
        idList.clear()
        return ret
    }

    override fun getStateObservable(): Observable<Boolean> = stateSubject

    /**
     * Falls back to the empty placeholder when the position was never loaded or its list is empty.
     */
    /** Every loaded unlock content, position by position. */
    fun unlockContents(): List<UnlockContent> = contentsByPosition.values.flatten()

    /** The unlock guide on screen, if any. */
    private var unlockGuide: Dialog? = null

    fun isUnlockGuideShowing(): Boolean = unlockGuide?.isShowing == true

    /**
     * Once the unlock list is loaded, shows a non-VIP user the banner text of the first content
     * that is always unlocked and carries one; nothing is shown when no content has such a text.
     */
    fun showUnlockGuide(activity: Activity) = runWhenReady {
        scope.launch {
            if (isVip.invoke() || isUnlockGuideShowing() || activity.isFinishing) return@launch
            val text = unlockContents()
                .firstOrNull { it.unlockType == UnlockType.ALWAYS && it.bannerText.isNotEmpty() }
                ?.bannerText ?: return@launch
            unlockGuide = AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    fun getFirstContent(vipPosition: VipPosition) = contentsByPosition[vipPosition]?.firstOrNull() ?: UnlockContent.disabledMarker

    /** The unlock content of vipPosition (its first content; the disabled marker when it has none). */
    fun getUnlockContent(vipPosition: VipPosition): UnlockContent = getFirstContent(vipPosition)

    /**
     * False before the first load finishes and during every reload.
     */
    fun isSanReady() = stateSubject.value ?: false

    /**
     * Resets the save counts of every loaded position; other content types are left as they are.
     */
    fun reloadAllPositions() {
        contentsByPosition.keys.forEach { clearPositionCounts(it) }
    }

    fun getUnlockState(
        vipPosition: VipPosition,
        featureName: String? = null,
        cameraId: String? = null
    ): UnlockResult {
        // Passing preferPending false lets findContent activate pending SCHEME and ALWAYS contents
        // during the lookup.
        return resolveUnlockState(vipPosition, featureName, preferPending = false, cameraId = cameraId)
    }

    /** Looks the state up without activating pending contents (getUnlockStateWithoutPending). */
    fun findUnlockState(vipPosition: VipPosition, featureName: String? = null): UnlockResult =
        getUnlockStateWithoutPending(vipPosition, featureName)

    fun getUnlockStateWithoutPending(
        vipPosition: VipPosition,
        featureName: String? = null,
        cameraId: String? = null
    ): UnlockResult {
        // Passing preferPending true makes findContent skip both activation steps, so this lookup
        // never changes content state.
        return resolveUnlockState(vipPosition, featureName, preferPending = true, cameraId = cameraId)
    }

    /** The scope the loaded contents run their status saves and timers on. */
    val contentScope: CoroutineScope get() = scope

    /** The statuses stored for the model's content at its position (none if the read fails). */
    fun storedStatuses(model: SanUnlockModel): List<SanUnlockStatus> =
        (db.unlockStatusDao().findStatus(model.id, model.positionId()) as Single<*>)
            .subscribeOn(Schedulers.io())
            .map<List<SanUnlockStatus>> { list -> (list as List<*>).filterIsInstance<SanUnlockStatus>() }
            .onErrorReturnItem(emptyList())
            .blockingGet()

    fun storeStatus(status: SanUnlockStatus) {
        disposables.add(db.unlockStatusDao().insert2(status).subscribeOn(Schedulers.io()).subscribe({ }, { logError(it) }))
    }

    fun storeStatuses(list: List<SanUnlockStatus>) {
        disposables.add(db.unlockStatusDao().insert(list).subscribeOn(Schedulers.io()).subscribe({ }, { logError(it) }))
    }

    /** Bumped whenever contents load or one of them unlocks, locks or is saved with. */
    private val unlockChanges = MutableStateFlow(0L)

    private fun notifyUnlockChanged() {
        unlockChanges.value = unlockChanges.value + 1
    }

    /**
     * The position's unlock state (without activating pending contents), again after each load,
     * unlock and save.
     */
    fun unlockTargetFlow(vipPosition: VipPosition): Flow<UnlockResult> =
        unlockChanges.map { getUnlockStateWithoutPending(vipPosition) }

    fun getDefaultUnlockState(type: VipPosition): UnlockResult {
        synchronized(lock) {
            // Looks up the position with no feature name and without activating pending contents.
            return getUnlockStateWithoutPending(type, null)
        }
    }

    /**
     * Returns the first content in list order, not by priority, whose raw status is UNLOCKED;
     * unlike resolveStatus it does not check timeValid.
     */
    fun findUnlockedContent(vipPosition: VipPosition, featureName: String? = null): UnlockContent? {
        if (contentsByPosition.containsKey(vipPosition)) {
            contentsByPosition[vipPosition]?.forEach {
                if (it.isAvailable(featureName) && it.unlockStatus(featureName) == UnlockStatus.UNLOCKED) {
                    return it
                }
            }
        }
        return null
    }

    /** Unlock marks of the current save, staged by setUnlocked until commit applies them. */
    private val stagedUnlocks = LinkedHashMap<VipPosition, Boolean>()

    /** Drops the marks staged since the last commit. */
    fun reset() {
        synchronized(stagedUnlocks) { stagedUnlocks.clear() }
    }

    /** Stages whether the VIP position was used unlocked in the save being committed. */
    fun setUnlocked(vipPosition: VipPosition, unlocked: Boolean) {
        synchronized(stagedUnlocks) { stagedUnlocks[vipPosition] = unlocked }
    }

    /**
     * Applies the staged marks: each position used unlocked has spent its unlock, so its save
     * counts start again; listeners are then told once, and the stage is emptied.
     */
    /**
     * Marks the feature's content at the position as applied (unlocked) or not, e.g. when the
     * camera unlocks a locked VIP filter for free.
     */
    fun setUnlocked(vipPosition: VipPosition, unlocked: Boolean, featureName: String?) =
        applyUnlockState(vipPosition, unlocked, featureName)

    /** Clears the applied marks of the given positions (clearMetadata), before a new pick is judged. */
    fun resetPositions(positions: List<VipPosition>) {
        if (positions.isNotEmpty()) clearMetadata(positions)
    }

    fun commit() {
        val used = synchronized(stagedUnlocks) {
            stagedUnlocks.filterValues { it }.keys.toList().also { stagedUnlocks.clear() }
        }
        used.forEach { clearPositionCounts(it) }
        notifyUnlockChanged()
    }

    fun clearPositionCounts(vipPosition: VipPosition) {
        contentsByPosition[vipPosition]?.forEach {
            if (it is UnlockSaveCountContent) {
                it.resetSaveCount()
            }
        }
    }

    fun loadPending() = loadWhenReady()

    /**
     * A result counts only if the response succeeds and its status equals OK in any case; a
     * missing server time becomes 0. For example, server 1,000,000 ms against device 1,200,000 ms
     * gives a diff of 200,000, under the 300,000 limit, so the pair is (1000000, true). Any other
     * reply yields (0, false). The Calendar is only read for its epoch millis, which do not depend
     * on the GMT zone.
     */
    fun fetchTimeValidation(): Single<Pair<Long, Boolean>> {
        return apiClient.statusCheck()
            .subscribeOn(Schedulers.io())
            .map { it: SanResultContainer<*> ->
                if (it.isSuccess) {
                    val status = it.data as SanStatusCheck?
                    val message = status?.status()
                    val okStatus = message?.equals("OK", ignoreCase = true) ?: false

                    if (okStatus) {
                        val networkTimeMill = (it.data as SanStatusCheck?)?.serverTime() ?: 0L
                        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                        val diff = Math.abs(networkTimeMill - calendar.timeInMillis)
                        // Server time must be within five minutes of the device clock
                        return@map PairUtils.pairOf(networkTimeMill, diff < 1000L * 60L * 5L)
                    }
                }

                PairUtils.pairOf(0L, false)
            }
            .doOnSuccess {
                timeValid.set(it.second)
            }
            .doOnError {
                timeValid.set(false)
            }
    }

    private fun loadWhenReady() = runWhenReady(object : Runnable {
        override fun run() {
            checkTimeValidation()
        }
    })

    /**
     * Sends one status request, for the first non-empty list that holds a time-validated content,
     * then returns; when the time is not valid, every content in every position is told through
     * onTimeInvalid. Request errors are ignored.
     */
    private fun checkTimeValidation() {
        contentsByPosition.values.forEach {
            if (it.isEmpty()) return@forEach
            val hasTimeValidation = it.any { content -> content.needsTimeValidation() }
            if (!hasTimeValidation) return@forEach

            disposables.add(
                fetchTimeValidation()
                    .subscribe(
                        { timeDiff ->
                            Log.w(
                                logTag,
                                "checkIsTimeValidation result : ${timeDiff.first} / ${timeDiff.second}"
                            )
                            if (!timeDiff.second) {
                                contentsByPosition.values.forEach { contentList ->
                                    contentList.forEach { content ->
                                        content.onTimeInvalid()
                                    }
                                }
                            }
                        },
                        {

                        }
                    )
            )

            return
        }
    }

    /**
     * If readiness is already true the runnable runs at once on the calling thread; otherwise it
     * runs once on whichever thread emits true, normally the main dispatcher from onLoaded.
     */
    private fun runWhenReady(runnable: Runnable) {
        stateSubject
            .filter { it }
            .take(1)
            .doOnComplete { runnable.run() }
            .subscribe()
    }

    private fun resolveUnlockState(
        unlockPosition: VipPosition,
        featureName: String?,
        preferPending: Boolean,
        cameraId: String?
    ): UnlockResult {
        // VIP users always get the empty result, without a lookup or any activation.
        if (isVip.invoke()) return UnlockResult.empty()
        synchronized(lock) {
            val content = findContent(unlockPosition, featureName, preferPending, cameraId)

            // visible reports isActive and eventFlag reports isAvailable for the feature, next to
            // the consumed flag, the fallback flag and readiness.
            if (!content.isEmpty()) {
                val state = resolveStatus(content, featureName)
                val visible = content.isActive()
                val eventFlag = content.isAvailable(featureName)

                return UnlockResult(
                    content,
                    featureName,
                    state,
                    visible,
                    content.isConsumed(featureName),
                    eventFlag,
                    fetchFailed.get(),
                    stateSubject.value ?: false
                )
            } else {
                return UnlockResult.empty()
            }
        }
    }

    // Time based contents count as unlocked only while the device clock is validated
    private fun resolveStatus(content: UnlockContent, featureName: String?): UnlockStatus {
        return when (content.unlockStatus(featureName)) {
            UnlockStatus.NONE -> UnlockStatus.NONE
            UnlockStatus.LOCKED -> UnlockStatus.LOCKED
            UnlockStatus.UNLOCKED -> if (content is UnlockTimeContent) {
                if (timeValid.get()) UnlockStatus.UNLOCKED else UnlockStatus.LOCKED
            } else {
                UnlockStatus.UNLOCKED
            }
            else -> UnlockStatus.NONE
        }
    }

    // Order: pending scheme, unlocked scheme, unlocked always, activatable always, then ad
    private fun findContent(position: VipPosition, feature: String?, preferPending: Boolean, cameraId: String?): UnlockContent {
        // Runs only when the remote load succeeded and pending lookups are allowed; the chosen
        // content is unlocked if it was still locked, and the next step then returns it because it
        // is now UNLOCKED.
        if (!fetchFailed.get() && !preferPending && pendingIds.isNotEmpty()) {
            val pendingContent = contentsByPosition[position]
                ?.filter { it.unlockType == UnlockType.SCHEME }
                ?.filter { it.modelId() in pendingIds }
                ?.filter { it.matchesTarget(cameraId) }
                ?.filter { it.hasFeature(feature) }
                ?.filter { it.isActive() }
                ?.filter { !it.isConsumed(feature) }
                ?.minByOrNull { it.priority() }

            if (pendingContent != null) {
                if (pendingContent.unlockStatus(feature) == UnlockStatus.LOCKED) {
                    pendingContent.setUnlocked(feature, true)
                    pendingContent.updateUnlock(feature)
                }

                // The id is removed even if the content was already unlocked, so each pending id
                // acts at most once per reload.
                pendingIds.remove(pendingContent.modelId())
            }
        }

        // minByOrNull picks the lowest priority value, and on a tie the earliest content in the
        // list.
        val schemeContent = contentsByPosition[position]
            ?.filter { it.unlockType == UnlockType.SCHEME }
            ?.filter { it.matchesTarget(cameraId) }
            ?.filter { it.hasFeature(feature) }
            ?.filter { it.unlockStatus(feature) == UnlockStatus.UNLOCKED }
            ?.minByOrNull { it.priority() }
        if (schemeContent != null) return schemeContent

        val alwaysContent = contentsByPosition[position]
            ?.filter { it.unlockType == UnlockType.ALWAYS }
            ?.filter { it.matchesTarget(cameraId) }
            ?.filter { it.hasFeature(feature) }
            ?.filter { it.unlockStatus(feature) == UnlockStatus.UNLOCKED }
            ?.minByOrNull { it.priority() }
        if (alwaysContent != null) return alwaysContent

        // Activates the best active, unconsumed ALWAYS content; it is returned only if its status
        // is UNLOCKED after updateUnlock, otherwise the search goes on to AD contents.
        if (!fetchFailed.get() && !preferPending) {
            val alwaysPending = contentsByPosition[position]
                ?.filter { it.unlockType == UnlockType.ALWAYS }
                ?.filter { it.matchesTarget(cameraId) }
                ?.filter { it.hasFeature(feature) }
                ?.filter { it.isActive() }
                ?.filter { !it.isConsumed(feature) }
                ?.minByOrNull { it.priority() }

            if (alwaysPending != null) {
                if (alwaysPending.unlockStatus(feature) == UnlockStatus.LOCKED) {
                    alwaysPending.setUnlocked(feature, true)
                    alwaysPending.updateUnlock(feature)
                }

                if (alwaysPending.unlockStatus(feature) == UnlockStatus.UNLOCKED) {
                    return alwaysPending
                }
            }
        }

        // AD contents are chosen without checking status or isActive, only that they are not
        // consumed; the empty placeholder means nothing applies.
        return contentsByPosition[position]?.filter {
            it.unlockType == UnlockType.AD
        }
            ?.filter { it.matchesTarget(cameraId) }
            ?.filter { it.hasFeature(feature) }
            ?.filter { !it.isConsumed(feature) }
            ?.minByOrNull {
                it.priority()
            } ?: UnlockContent.disabledMarker
    }

    /**
     * The remote list is saved only on success, because doAfterSuccess comes before
     * onErrorResumeNext; a cached list read after a failure is not written back. If the cache read
     * fails too, onLoaded never runs and readiness stays false.
     */
    private fun buildLoadChain(): Single<List<SanUnlockModel>> {
        val setup = Single.fromCallable { apiClient }
            .observeOn(Schedulers.io())
            .flatMap { fetchSingle(it) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .flatMap { extractData(it) }

        // Falls back to the cached data when the request fails
        return setup
            .doOnError { logError(it) }
            .doAfterSuccess { saveLoaded(it) }
            .onErrorResumeNext { e: Throwable -> fetchFailedSource(e) }
            .flatMapObservable { flatMapSources(it) }
            .filter { it != SanUnlockModel.empty() }
            .toList()
            .doOnSuccess { onLoaded(it) }
    }

    private fun fetchSingle(it: SanApiClient): Single<SanResultContainer<*>> {
        // The current user id, which may be null, is encoded by NetworkUtil before the request is
        // made.
        val userHashed = userId.invoke()?.let { id -> NetworkUtil.hashWithSalt(id) } ?: ""
        return it.getUnlocks(userHashed)
    }

    private fun extractData(it: SanResultContainer<*>): SingleSource<List<SanUnlockData>> =
        if (it.data == null || !it.isSuccess) Single.error(Throwable())
        else Single.just((it.data as SanUnlockDataContainer).unlockDataList())

    private fun logError(e: Throwable) {
        Log.e(logTag, "error : $e")
    }

    private fun fetchFailedSource(it: Throwable): SingleSource<List<SanUnlockData>> {
        // The flag is set before the database is queried, so it stays true even if the cache read
        // fails.
        fetchFailed.set(true)
        return db.unlockDataDao().get()
    }

    /**
     * Each entry runs through the applyObservable filters; rejected entries emit nothing, and
     * because each inner source is synchronous the output keeps the input order.
     */
    private fun flatMapSources(list: List<SanUnlockData>): ObservableSource<SanUnlockModel> {
        return Observable.fromIterable(list)
            .flatMap { u -> loadSourcesFor(u) }
            .map { u -> toModel(u) }
    }

    private fun loadSourcesFor(u: SanUnlockData): ObservableSource<SanUnlockData> =
        applyObservable(u, appVersion, compareDeviceLevel)

    private fun toModel(it: SanUnlockData): SanUnlockModel = PopupModelConverter.convert(it) ?: SanUnlockModel.empty()

    private fun saveLoaded(it: List<SanUnlockData>) {
        fetchFailed.set(false)
        db.unlockDataDao().insertAll(it)
    }

    /**
     * Readiness is emitted only after the map is filled, so runnables waiting in runWhenReady see
     * the new contents.
     */
    private fun onLoaded(list: List<SanUnlockModel>) {
        loadJob = scope.launch {
            updateFeatureMap(list)
            stateSubject.onNext(true)
            notifyUnlockChanged()
        }
    }

    /**
     * Appends to each position's list without removing anything; repeated loads do not stack only
     * because reload clears the map first.
     */
    private suspend fun updateFeatureMap(list: List<SanUnlockModel>) {
        withContext(MainDispatcher.main()) {
            list.forEach { model ->
                val position = getPositionById(model.positionId()) ?: return@forEach
                val content = UnlockContent.create(model.copy(vipPosition = position), this@SanUnlockContainer)
                contentsByPosition.getOrPut(position) { ArrayList() }.add(content)
            }
        }
    }

    fun clearMetadata(list: List<VipPosition> = emptyList()) {
        // An empty list clears every position; otherwise only the listed ones. Clearing appliedMap
        // removes those contents from getUnlockedList.
        contentsByPosition.forEach { (position, contents) ->
            if (list.isNotEmpty() && !list.contains(position)) return@forEach
            contents.forEach {
                it.appliedMap().clear()
            }
        }
    }

    /**
     * Applies the flag with no feature, no content id and isGreen false, so only the null-feature
     * entry of the matching contents is set.
     */
    fun applyUnlockFlag(vipPosition : VipPosition, state : Boolean) = applyUnlockState(
        vipPosition,state,null,null,false
    )

    fun getUnlockFlow(
        vipPosition: VipPosition,
        featureName: String? = null,
        params: UnlockTarget.Params = UnlockTarget.Params.DEFAULT
    ): Flow<UnlockTarget> {
        // AD and ALWAYS contents are both considered, provided they match the target, have the
        // feature, and are active and unconsumed.
        if (isVip.invoke()) return flowOf(UnlockTarget.DEFAULT)

        val contents = contentsByPosition[vipPosition]
            ?.filter { it.unlockType == UnlockType.AD || it.unlockType == UnlockType.ALWAYS }
            ?.filter { it.matchesTarget(params.makeupCategory) }
            ?.filter { it.hasFeature(featureName) }
            ?.filter { it.isActive() }
            ?.filter { !it.isConsumed(featureName) } ?: return flowOf(UnlockTarget.DEFAULT)

        // unlockFlow is called on every candidate before the lowest-priority one is picked; an
        // empty flow is returned for VIP users, unknown positions or no candidates.
        val minContent = contents
            .map { PairUtils.pairOf(it, it.unlockFlow(featureName, params.makeupCategory)) }
            .minByOrNull { it.first.priority() }

        val flow = minContent?.second

        return flow ?: flowOf(UnlockTarget.DEFAULT)
    }

    /**
     * An entry passes only if the current time is within its period, the app version is in its
     * range, and compare accepts its device level lowercased with the default locale.
     */
    private fun applyObservable(it: SanUnlockData, appVersion: String, compare: (String) -> Boolean):Observable<SanUnlockData> {
        return Observable.just(it).filter {inner ->
            PopupConditionChecker.isCurrentTimeInRange(
                inner.startTime, inner.endTime
            )
        }
            .filter {inner ->
                matchesData(appVersion, inner)
            }
            .filter {inner ->
                compare.invoke(inner.minDeviceLevel.lowercase(Locale.getDefault()))
            }
    }

    private fun matchesData(appVersion: String, inner: SanUnlockData) =
        PopupConditionChecker.isAppVersionInRange(appVersion, inner.androidAppVersionStart, inner.androidAppVersionEnd)
}
