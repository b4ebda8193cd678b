/*
 * Keeps a list of unlock records in SharedPreferences as Moshi JSON. The list, adapters and editor
 * are created lazily on first use, and recordUnlock and pruneUnlocks share the in-memory list
 * under the instance lock. recordUnlock appends and rewrites the whole stored list, while
 * pruneUnlocks edits only the in-memory list, so its removals reach storage with the next
 * recordUnlock.
 */
package unnamed

import android.content.SharedPreferences
import com.fendezo.common.san.data.remote.NullToEmptyStringAdapter
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.model.UnlockedBefore
import com.fendezo.common.san.feature.unlock.model.VipPosition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

class UnlockStore(private val pref: SharedPreferences) {

    private var loaded = false

    private val editor by lazy { createEditor() }
    private val moshi by lazy { createMoshi() }
    private val countsAdapter by lazy { createCountsAdapter() }
    private val unlockedAdapter by lazy { createUnlockedAdapter() }
    private val positionCounts by lazy { loadPositionCounts() }
    private val unlockedBefore by lazy { loadUnlockedBefore() }

    private fun createEditor(): SharedPreferences.Editor = pref.edit()

    /**
     * NullToEmptyStringAdapter is added before the reflective factory so Moshi consults it first
     * for the types it handles.
     */
    private fun createMoshi(): Moshi = Moshi.Builder()
        .add(NullToEmptyStringAdapter())
        .add(JsonAdapterFactory())
        .build()

    private fun createCountsAdapter(): JsonAdapter<Map<String, Int>> {
        // Int::class.javaObjectType gives java.lang.Integer, because a parameterized type argument
        // must be a boxed class, not the primitive int.
        val type = Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType)
        return moshi.adapter(type)
    }

    private fun createUnlockedAdapter(): JsonAdapter<List<UnlockedBefore>> {
        val type = Types.newParameterizedType(List::class.java, UnlockedBefore::class.java)
        return moshi.adapter(type)
    }

    private fun loadPositionCounts(): HashMap<String, Int> {
        val json = pref.getString(KEY_POSITION_UNLOCK_COUNT, "")
        if (json.isNullOrEmpty()) return HashMap()
        val map = HashMap<String, Int>()
        countsAdapter.fromJson(json)?.forEach { (key, value) -> map[key] = value }
        return map
    }

    private fun loadUnlockedBefore(): ArrayList<UnlockedBefore> {
        val json = pref.getString(KEY_UNLOCKED_BEFORE, "")
        val unlocked = arrayListOf<UnlockedBefore>()
        // A missing key, an empty string or a JSON null all yield an empty list.
        if (!json.isNullOrEmpty()) unlockedAdapter.fromJson(json)?.let(unlocked::addAll)
        return unlocked
    }

    @Synchronized
    fun recordUnlock(vipPosition: VipPosition, id: String, contentId: String) {
        val item = UnlockedBefore(vipPosition.id, id, contentId)
        unlockedBefore.add(item)
        // The whole list is serialized on every call, and apply writes it asynchronously.
        val json = unlockedAdapter.toJson(unlockedBefore).orEmpty()
        editor.putString(KEY_UNLOCKED_BEFORE, json).apply()
    }

    /**
     * Runs only once: drops remembered unlocks whose position is known but whose
     * content no longer appears in [map] for that position.
     */
    @Synchronized
    fun pruneUnlocks(map: Map<VipPosition, List<UnlockContent>>) {
        // The flag is per instance, so later calls do nothing even when given a different map.
        if (loaded) return
        loaded = true
        val beforeList = unlockedBefore
        val tempList = ArrayList(beforeList)
        val removeList = arrayListOf<UnlockedBefore>()
        tempList.forEach { item ->
            val vipPosition = item.makeupCategory?.let { SanRegistry.unlockContainer.getPositionById(it) }
            if (vipPosition != null) {
                val unlockContentList = map[vipPosition]
                // contains matches substrings, so id "ab" is found in contentId "xab1"; a position
                // absent from the map yields no list, so its item is removed.
                val maybeType = unlockContentList?.find { it.contentId.contains(item.id) }
                if (maybeType == null) {
                    removeList.add(item)
                }
            }
        }
        beforeList.removeAll(removeList)
    }


    companion object {
        private const val KEY_POSITION_UNLOCK_COUNT = "unlock_position_unlock_count"
        private const val KEY_UNLOCKED_BEFORE = "unlocked_before"
    }

}
