package com.fendezo.common.san.feature.unlock

import com.fendezo.common.san.SanUnlockContainer
import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockCondition
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import com.fendezo.common.san.feature.unlock.model.UnlockType
import com.fendezo.common.san.feature.unlock.model.VipPosition
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.EmptyUnlockContent
import unnamed.UnlockListener
import unnamed.AppVersion
import unnamed.PopupConditionChecker
import unnamed.UnlockTarget
import com.fendezo.common.san.feature.unlock.model.UnlockCondition as Condition
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

abstract class UnlockContent(
    private val model: SanUnlockModel,
    private val runOnScope: ((suspend () -> Unit) -> Unit) = { _ -> },
    private val onInsertStatus: suspend (SanUnlockStatus) -> Unit = {},
    private val onInsertStatusList: suspend (List<SanUnlockStatus>) -> Unit = {}
) {
    /**
     * The unlock contents' form: the store callbacks also take the content's key, and launch runs
     * a block on the content's scope.
     */
    constructor(
        unlockModel: SanUnlockModel,
        insertStatusList: (List<SanUnlockStatus>, String) -> Unit,
        insertStatus: (SanUnlockStatus, String) -> Unit,
        launch: (suspend () -> Unit) -> Unit
    ) : this(
        unlockModel,
        launch,
        { status -> insertStatus(status, unlockModel.key) },
        { list -> insertStatusList(list, unlockModel.key) }
    )

    /** content id */
    val contentId: String get() = model.id
    /** unlock condition */
    val unlockCondition: UnlockCondition get() = model.unlockCondition
    /** unlock type */
    val unlockType: UnlockType get() = model.unlockType
    /** VIP position */
    val vipPosition: VipPosition get() = model.vipPosition
    /** model key */
    val modelKey: String get() = model.key
    /** banner text */
    val bannerText: String get() = model.bannerText

    // With no content ids, every id collapses onto the one "single_id" status, so lookups ignore
    // the id passed in.
    private var singleMode = model.contentIds.isEmpty()
    // A "-1" entry makes getStatus accept any key, creating a missing status on first request.
    private val unlocksAll = model.contentIds.contains("-1")

    protected val simpleName: String = this.javaClass.simpleName
    val pendingMap = ConcurrentHashMap<String, Boolean>()
    private val statusByKey = ConcurrentHashMap<String, SanUnlockStatus>()
    private var statusMap: MutableMap<String, UnlockStatus> = LinkedHashMap()
    private val listeners = ArrayList<UnlockListener>()
    val contentGroup: String = model.group
    val keyList: List<String> get() = statusByKey.keys.toList()

    // The shared disabled instance ignores puts and listeners and reports no status.
    val isDisabled get() = (this == disabledMarker)
    val isAccessible: Boolean get() = PopupConditionChecker.isAppVersionInRange(AppVersion.VERSION_NAME, model.minVersion, model.maxVersion)
    open fun isSpecialUnlock() = false

    abstract fun computeStatus(key: String): UnlockStatus

    init {
        if (singleMode) {
            statusByKey["single_id"] = SanUnlockStatus.create(contentId, vipPosition, "single_id")
        } else {
            model.contentIds.forEach {
                statusByKey[it] = SanUnlockStatus.create(contentId, vipPosition, it)
            }
        }
    }

    suspend fun saveStatus(status: SanUnlockStatus) {
        CoroutineLauncher.runWith(DispatcherProvider.background()) {
            onInsertStatus(status)
        }
    }

    suspend fun saveStatusById(contentId: String?) =
        CoroutineLauncher.runWith(DispatcherProvider.background()) {
            val statusKey = resolveId(contentId)
            // An unknown key saves nothing and yields null.
            val status = getStatus(statusKey) ?: return@runWith null
            saveStatus(status)
        }

    suspend fun saveAllStatuses() {
        CoroutineLauncher.runWith(DispatcherProvider.background()) {
            val statusList = ArrayList<SanUnlockStatus>()
            statusByKey.entries.forEach { (_, value) ->
                statusList.add(value.copy())
            }
            onInsertStatusList(statusList)
        }
    }

    fun saveAndNotify(status: SanUnlockStatus, key: String) {
        // With the default runOnScope nothing runs, so neither the save nor the notification
        // happens. The status is saved before listeners are notified.
        runOnScope {
            saveStatus(status)
            dispatchStatusChange(key)
        }
    }

    fun putStatus(contentId: String, status: SanUnlockStatus) {
        if (isDisabled) return
        statusByKey[contentId] = status
    }

    fun addListener(obj: UnlockListener) {
        if (isDisabled) return
        if (!listeners.contains(obj)) {
            listeners.add(obj)
        }
    }

    // A null or empty group matches every content.
    fun matchesGroup(group: String?) = group.isNullOrEmpty() || contentGroup.equals(group, true)

    fun resolveId(id: String?): String {
        if (singleMode) return "single_id"
        // In multi-id mode a null id becomes the empty key.
        return id ?: ""
    }

    fun hasStatus(id: String?) = getStatus(resolveId(id)) != null

    fun getStatus(key: String): SanUnlockStatus? {
        if (isDisabled) return null
        if (unlocksAll) {
            // every key is accepted; a missing status is created on demand
            return statusByKey.getOrPut(key) {
                SanUnlockStatus.create(contentId, vipPosition, key)
            }
        }
        return statusByKey[key]
    }

    fun isUnlocksAll() = unlocksAll

    // A zero or negative unlockedAt counts as never unlocked, even for permanent content. For
    // example, unlockedAt 1000 with expireDuration 500 is valid at 1400 but expired at 1500.
    fun isNotExpired(status: SanUnlockStatus): Boolean {
        val timestamp = status.unlockedAt
        if (timestamp > 0) {
            if (model.isPermanent) return true
            val amount = model.expireDuration
            val elapsed = System.currentTimeMillis() - timestamp
            if (elapsed < amount) return true
        }
        return false
    }

    fun isUnlocked(id: String?): Boolean {
        val status = getStatus(resolveId(id)) ?: return false
        return isNotExpired(status)
    }

    private fun dispatchStatusChange(id: String) {
        if (isDisabled) return

        val status = computeStatus(id)
        Objects.toString(statusMap)
        Objects.toString(status)
        // A missing entry counts as NONE, so the first LOCKED or UNLOCKED result always notifies.
        // Repeating the same result notifies nothing, and any other computed status leaves the map
        // unchanged.
        val oldStatus = statusMap[id] ?: UnlockStatus.NONE
        if (oldStatus != UnlockStatus.UNLOCKED && status == UnlockStatus.UNLOCKED) {
            statusMap[id] = UnlockStatus.UNLOCKED
            // Listeners are iterated over a copy, so a callback that calls addListener does not
            // break the loop.
            for (listener in ArrayList(listeners)) {
                listener.onUnlocked(this, id)
            }
        } else if (oldStatus != UnlockStatus.LOCKED && status == UnlockStatus.LOCKED) {
            statusMap[id] = UnlockStatus.LOCKED
            for (listener in ArrayList(listeners)) {
                listener.onLocked(this, id)
            }
        }
    }

    /** A tag naming the content in logs. */
    fun getContentTag(): String = "$simpleName[$contentId/${vipPosition.id}]"

    fun modelId(): String = model.id

    /** Whether the content's files are all on disk (SanDirectory, under the content's id). */
    fun isDownloaded(): Boolean = model.files.all { it.resolveFile(model.id).exists() }

    fun uniqueKey(): String = modelKey

    fun contentIds(): List<String> = model.contentIds

    fun priority(): Int = model.priority

    /** No target, or this content's own id or makeup category. */
    fun matchesTarget(targetId: String?): Boolean =
        targetId.isNullOrEmpty() || targetId == model.id || targetId == model.makeupCategory

    /** No feature named, a content for every id, or one that lists the feature. */
    fun hasFeature(featureName: String?): Boolean =
        featureName == null || singleMode || unlocksAll || model.contentIds.contains(featureName)

    /** The placeholder that stands for "no content". */
    fun isEmpty(): Boolean = isDisabled

    /** Offered now: the app version fits and today is within the content's dates (0: open end). */
    fun isActive(): Boolean {
        val now = System.currentTimeMillis()
        return !isDisabled && isAccessible &&
            (model.startDate <= 0L || model.startDate <= now) && (model.endDate <= 0L || now <= model.endDate)
    }

    fun isAvailable(featureName: String?): Boolean = isActive() && hasFeature(featureName)

    /** The content is offered now and its feature is not unlocked yet, so using it asks for an unlock. */
    fun requiresUnlock(featureName: String? = null): Boolean =
        isAvailable(featureName) && unlockStatus(featureName) != UnlockStatus.UNLOCKED

    /** The free-use banner shows for a content that is offered now. */
    fun isBannerEnabled(): Boolean = isActive()

    fun unlockStatus(featureName: String? = null): UnlockStatus =
        if (isDisabled) UnlockStatus.NONE else computeStatus(resolveId(featureName))

    /**
     * The feature's unlock was used up: it was locked again and the gap before it may be unlocked
     * again (the model's unlockGap; unset: for good) has not passed.
     */
    fun isConsumed(featureName: String?): Boolean {
        val status = getStatus(resolveId(featureName)) ?: return false
        if (status.isUnlocked || status.lastLockedTime <= 0L) return false
        if (model.isGapUnset()) return true
        return System.currentTimeMillis() - status.lastLockedTime < model.getUnlockGapMillis()
    }

    /** Unlocks (or locks) the feature's status; the content types add their limit. */
    open fun setUnlocked(featureName: String?, unlocked: Boolean) {
        val status = getStatus(resolveId(featureName)) ?: return
        status.setUnlocked(unlocked)
        if (!unlocked) status.updateTime(System.currentTimeMillis())
    }

    /** Stores the feature's status and tells the listeners if it turned. */
    fun updateUnlock(featureName: String?) {
        val key = resolveId(featureName)
        val status = getStatus(key) ?: return
        saveAndNotify(status, key)
        unlockTargets.getOrPut(key) { MutableStateFlow(false) }.value = computeStatus(key) == UnlockStatus.UNLOCKED
    }

    /** Time-limited contents count only while the device clock is checked against the server's. */
    fun needsTimeValidation(): Boolean = unlockCondition == Condition.TIME

    /** The device clock failed the check: time-limited unlocks are withdrawn. */
    fun onTimeInvalid() {
        if (!needsTimeValidation()) return
        keyList.forEach { key ->
            if (computeStatus(key) == UnlockStatus.UNLOCKED) {
                setUnlocked(key, false)
                updateUnlock(key)
            }
        }
    }

    /** Which ids were applied (shown with their unlocked look), by id. */
    private val applied = ConcurrentHashMap<String, Boolean>()

    fun appliedMap(): MutableMap<String, Boolean> = applied

    fun setApplied(featureName: String?, isApplied: Boolean) {
        applied[resolveId(featureName)] = isApplied
    }

    private val unlockTargets = ConcurrentHashMap<String, MutableStateFlow<Boolean>>()

    /** The feature as an unlock target, again each time its unlock changes. */
    fun unlockFlow(featureName: String?, targetId: String?): Flow<UnlockTarget> {
        val targetFlow = unlockTargets.getOrPut(resolveId(featureName)) { MutableStateFlow(false) }
        targetFlow.value = unlockStatus(featureName) == UnlockStatus.UNLOCKED
        return targetFlow.map { unlocked ->
            UnlockTarget(isUnlockTarget = unlocked && matchesTarget(targetId), isAllContentId = unlocksAll || singleMode)
        }
    }

    companion object {
        val disabledMarker = EmptyUnlockContent()

        /**
         * The content for a loaded model, by its unlock condition, with the statuses that
         * [owner] has stored for it; its status changes are stored through [owner], and each
         * turn of its unlock (unlocked, or locked again) is reported to [owner]'s unlock callback,
         * which the screens hear. A model of unknown condition gives the disabled marker.
         */
        fun create(model: SanUnlockModel, owner: SanUnlockContainer): UnlockContent {
            val statusList = owner.storedStatuses(model)
            val insertStatus = { status: SanUnlockStatus, _: String -> owner.storeStatus(status) }
            val insertStatusList = { list: List<SanUnlockStatus>, _: String -> owner.storeStatuses(list) }
            val content = when (model.unlockCondition) {
                Condition.TIME -> UnlockTimeContent(model, owner.contentScope, statusList, insertStatus, insertStatusList)
                Condition.SAVE_COUNT -> UnlockSaveCountContent(model, owner.contentScope, statusList, insertStatus, insertStatusList)
                Condition.NONE -> UnlockNoneContent(model, owner.contentScope, statusList, insertStatus, insertStatusList)
                else -> return disabledMarker
            }
            content.addListener(object : UnlockListener {
                override fun onUnlocked(content: UnlockContent, id: String) = owner.onContentUnlocked(owner, content, id)

                override fun onLocked(content: UnlockContent, id: String) = owner.onContentUnlocked(owner, content, id)
            })
            return content
        }
    }
}
