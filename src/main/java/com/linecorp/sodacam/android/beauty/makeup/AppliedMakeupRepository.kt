/*
 * Keeps in memory the makeup applied on each track, keyed first by track id and then by makeup id.
 * Each setter replaces the stored AppliedMakeup with a copy that changes one field. When a makeup
 * has a registered fixed track, getAdjustedTrackId sends every per-track read and write to that
 * track instead of the caller's. Track -1 holds the global map, which getGlobalPowerMap returns
 * and undo overwrites. The selected category for each makeup is stored apart from the tracks.
 */
package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.ContentCategory
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent

class AppliedMakeupRepository {
    /**
     * Outer key is the track id and inner key is the makeup id. Inner maps are created lazily by
     * the setters.
     */
    private val appliedMakeupMap = hashMapOf<Int, HashMap<Long, AppliedMakeup>>()
    /**
     * Makeup id mapped to the id of its selected ContentCategory.
     */
    private val selectedCategoryMap = hashMapOf<Long, Long>()
    /**
     * Makeup id mapped to the track it is pinned to. Entries are added by registerFixedTrackId and
     * never removed.
     */
    private val fixedTrackIdMap = hashMapOf<Long, Int>()

    // returns the track id registered for this makeup, if any, otherwise the given one
    private fun getAdjustedTrackId(makeupId: Long, trackId: Int): Int {
        return fixedTrackIdMap[makeupId] ?: trackId
    }

    /**
     * Fixed track registrations survive this call, so later writes still go to the pinned tracks.
     */
    fun clear() {
        appliedMakeupMap.clear()
        selectedCategoryMap.clear()
    }

    /**
     * Only the inner entry is removed. The track's map stays even when empty, so
     * getAppliedTrackIds still reports that track.
     */
    fun delete(trackId: Int, makeupId: Long) {
        val adjustedTrackId = getAdjustedTrackId(makeupId, trackId)
        appliedMakeupMap[adjustedTrackId]?.remove(makeupId)
    }

    fun getAppliedTrackIds(): Set<Int> {
        // A copy of the key set, so callers do not see later changes.
        return HashSet(appliedMakeupMap.keys)
    }

    fun getContent(trackId: Int, makeup: Makeup): Content? {
        val adjustedTrackId = getAdjustedTrackId(makeup.id, trackId)
        return appliedMakeupMap[adjustedTrackId]?.get(makeup.id)?.content
    }

    fun getContentCategoryId(makeup: Makeup): Long {
        // Returns 0 when no category was ever set for this makeup.
        return selectedCategoryMap[makeup.id] ?: 0
    }

    fun getContentStyle(trackId: Int, makeup: Makeup): Content? {
        val adjustedTrackId = getAdjustedTrackId(makeup.id, trackId)
        return appliedMakeupMap[adjustedTrackId]?.get(makeup.id)?.style
    }

    /** getGlobalPowerMap as a property (the gallery makeup model reads it so). */
    @get:JvmName("globalPowerMapValue")
    val globalPowerMap: HashMap<Long, AppliedMakeup>? get() = getGlobalPowerMap()

    fun getGlobalPowerMap(): HashMap<Long, AppliedMakeup>? {
        // Key -1 is the global track. Returns null until something writes to it.
        return appliedMakeupMap[-1]
    }

    fun getPower(trackId: Int, makeup: Makeup, lastPower: Float): Float {
        val adjustedTrackId = getAdjustedTrackId(makeup.id, trackId)
        // Falls back to lastPower both when there is no entry and when the entry was created by
        // another setter and still has NONE's null power.
        return appliedMakeupMap[adjustedTrackId]?.get(makeup.id)?.power ?: lastPower
    }

    fun getSubContent(trackId: Int, makeup: Makeup): SubContent? {
        val adjustedTrackId = getAdjustedTrackId(makeup.id, trackId)
        return appliedMakeupMap[adjustedTrackId]?.get(makeup.id)?.subContent
    }

    fun isFlipped(trackId: Int, makeup: Makeup): Boolean {
        val adjustedTrackId = getAdjustedTrackId(makeup.id, trackId)
        return appliedMakeupMap[adjustedTrackId]?.get(makeup.id)?.flipped ?: false
    }

    fun registerFixedTrackId(makeupId: Long, fixedTrackId: Int) {
        fixedTrackIdMap[makeupId] = fixedTrackId
    }

    fun setContent(trackId: Int, makeupId: Long, content: Content) {
        val adjustedTrackId = getAdjustedTrackId(makeupId, trackId)
        if (appliedMakeupMap[adjustedTrackId] == null) {
            appliedMakeupMap[adjustedTrackId] = HashMap()
        }
        // Example: setPower(0.7) on an empty slot stores NONE with power 0.7. A later
        // setContent(c) copies that entry, so power 0.7 is kept and only the content changes.
        val appliedMakeup = (appliedMakeupMap[adjustedTrackId]?.get(makeupId)?.copy(content = content)
            ?: AppliedMakeup.NONE.copy(content = content))
        appliedMakeupMap[adjustedTrackId]?.put(makeupId, appliedMakeup)
    }

    fun setContentCategory(makeup: Makeup, contentCategory: ContentCategory) {
        selectedCategoryMap[makeup.id] = contentCategory.id
    }

    fun setContentStyle(trackId: Int, makeupId: Long, style: Content) {
        val adjustedTrackId = getAdjustedTrackId(makeupId, trackId)
        if (appliedMakeupMap[adjustedTrackId] == null) {
            appliedMakeupMap[adjustedTrackId] = HashMap()
        }
        val appliedMakeup = (appliedMakeupMap[adjustedTrackId]?.get(makeupId)?.copy(style = style)
            ?: AppliedMakeup.NONE.copy(style = style))
        appliedMakeupMap[adjustedTrackId]?.put(makeupId, appliedMakeup)
    }

    fun setFlipped(trackId: Int, makeupId: Long, flip: Boolean) {
        val adjustedTrackId = getAdjustedTrackId(makeupId, trackId)
        if (appliedMakeupMap[adjustedTrackId] == null) {
            appliedMakeupMap[adjustedTrackId] = HashMap()
        }
        val appliedMakeup = (appliedMakeupMap[adjustedTrackId]?.get(makeupId)?.copy(flipped = flip)
            ?: AppliedMakeup.NONE.copy(flipped = flip))
        appliedMakeupMap[adjustedTrackId]?.put(makeupId, appliedMakeup)
    }

    fun setPower(trackId: Int, makeupId: Long, power: Float) {
        val adjustedTrackId = getAdjustedTrackId(makeupId, trackId)
        if (appliedMakeupMap[adjustedTrackId] == null) {
            appliedMakeupMap[adjustedTrackId] = HashMap()
        }
        val appliedMakeup = (appliedMakeupMap[adjustedTrackId]?.get(makeupId)?.copy(power = power)
            ?: AppliedMakeup.NONE.copy(power = power))
        appliedMakeupMap[adjustedTrackId]?.put(makeupId, appliedMakeup)
    }

    fun setSubContent(trackId: Int, makeupId: Long, subContent: SubContent) {
        val adjustedTrackId = getAdjustedTrackId(makeupId, trackId)
        if (appliedMakeupMap[adjustedTrackId] == null) {
            appliedMakeupMap[adjustedTrackId] = HashMap()
        }
        val appliedMakeup = (appliedMakeupMap[adjustedTrackId]?.get(makeupId)?.copy(subContent = subContent)
            ?: AppliedMakeup.NONE.copy(subContent = subContent))
        appliedMakeupMap[adjustedTrackId]?.put(makeupId, appliedMakeup)
    }

    fun undo(undoGlobalAppliedMap: HashMap<Long, AppliedMakeup>) {
        // Only track -1 is replaced, and the argument is copied so later edits to the caller's map
        // do not reach the repository.
        appliedMakeupMap[-1] = HashMap(undoGlobalAppliedMap)
    }
}
