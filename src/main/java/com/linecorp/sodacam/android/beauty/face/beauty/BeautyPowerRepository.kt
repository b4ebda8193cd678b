/*
 * Keeps beauty settings in memory: power values with their partial options, partial options on
 * their own, and feature on/off flags, each keyed by track id and then beauty id. A temporary
 * power per beauty id overrides stored power on every track when read through getPower. A beauty
 * registered with a fixed track id has its power and feature reads and writes redirected to that
 * track, while partial-option calls use the track id as given. Track id -1 holds the entries the
 * getGlobal methods return.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.util.LongSparseArray
import com.fendezo.common.beauty.domain.model.Beauty

class BeautyPowerRepository {

    /** trackId:beautyId:value */
    private val powerMap = HashMap<Int, LongSparseArray<BeautyPowerValue>>()

    /** trackId:beautyId:value */
    private val partialMap = HashMap<Int, LongSparseArray<PartialOption>>()

    /** beautyId:Value */
    private val tempPowerMap = LongSparseArray<Float>()

    /** trackId:beautyId:value */
    private val featureOnMap = HashMap<Int, HashMap<Long, Boolean>>()

    /** beautyId:trackId */
    private val fixedTrackIdMap = HashMap<Long, Int>()

    /**
     * Reads the value for the ALL partial option.
     */
    fun getPower(trackId: Int, beauty: Beauty, lastPower: Float): Float {
        return getPower(trackId, beauty, lastPower, PartialOption.ALL)
    }

    fun getPower(
        trackId: Int,
        beauty: Beauty,
        lastPower: Float,
        partialOption: PartialOption
    ): Float {
        val adjTrackId = getAdjustedTrackId(beauty.id, trackId)

        // The temporary value wins over any stored one for this beauty on any track, e.g. after
        // setTempPower(id, 0.4f) every track reads 0.4 until it is cleared or deleted.
        val tempData = tempPowerMap[beauty.id]
        if (tempData != null) {
            return tempData
        }

        // Falls back to lastPower when the track, the beauty or its value is missing.
        return powerMap[adjTrackId]?.get(beauty.id)?.getValue(partialOption) ?: lastPower
    }

    /**
     * Returns the track id registered as fixed for the beauty, or the given one.
     */
    private fun getAdjustedTrackId(beautyId: Long, trackId: Int): Int =
        fixedTrackIdMap[beautyId] ?: trackId

    /**
     * Fixed track registrations are not cleared here.
     */
    fun clear() {
        tempPowerMap.clear()
        powerMap.clear()
        partialMap.clear()
        featureOnMap.clear()
    }

    fun clearFeature() = featureOnMap.clear()

    fun clearPartial() = partialMap.clear()

    fun clearPower() = powerMap.clear()

    fun clearTempPower() = tempPowerMap.clear()

    /**
     * Removes the temporary value, which applies to all tracks, and the stored power on the
     * adjusted track; partial options and feature flags stay.
     */
    fun delete(trackId: Int, beautyId: Long) {
        tempPowerMap.delete(beautyId)
        powerMap[getAdjustedTrackId(beautyId, trackId)]?.delete(beautyId)
    }

    /**
     * Union of tracks with power or feature entries, deduplicated through a set and in no set
     * order; a track stays listed even after delete has emptied its inner array.
     */
    fun getAppliedTrackIdList(): List<Int> =
        HashSet<Int>().apply {
            addAll(powerMap.keys)
            addAll(featureOnMap.keys)
        }.toList()

    fun getFeature(trackId: Int, beautyId: Long): Boolean =
        featureOnMap[this.getAdjustedTrackId(beautyId, trackId)]?.get(beautyId) ?: false

    fun getGlobalFeatureMap(): HashMap<Long, Boolean>? = featureOnMap[-1]

    /**
     * Returns the stored array itself when present, otherwise a new empty one that isn't kept.
     */
    fun getGlobalPartialMap(): LongSparseArray<PartialOption> =
        partialMap[-1] ?: LongSparseArray()

    /**
     * Builds a new array on each call, flattening each global value to its ALL option.
     */
    fun getGlobalPowerMap(): LongSparseArray<Float> =
        LongSparseArray<Float>().apply {
            powerMap[-1]?.let { map ->
                for (i in 0 until map.size()) {
                    put(map.keyAt(i), map.valueAt(i).getValue(PartialOption.ALL))
                }
            }
        }

    fun getGlobalPowerMapWithPartial(): LongSparseArray<BeautyPowerValue> =
        LongSparseArray<BeautyPowerValue>().apply {
            powerMap[-1]?.let { map ->
                for (i in 0 until map.size()) {
                    // Each value is passed through copy() before it is put in the new array.
                    put(map.keyAt(i), map.valueAt(i).copy())
                }
            }
        }

    fun getPartial(trackId: Int, beautyId: Long): PartialOption =
        partialMap[trackId]?.get(beautyId) ?: PartialOption.ALL

    /**
     * Returns the stored array itself when present; otherwise a fresh empty array that is not
     * stored.
     */
    fun getPowerMapByTrackId(trackId: Int): LongSparseArray<BeautyPowerValue> =
        powerMap[trackId] ?: LongSparseArray()

    /**
     * True as soon as any stored value on any track reports partial use; temporary powers aren't
     * checked.
     */
    fun isUsingPartial(): Boolean {
        for (map in powerMap.values) {
            for (i in 0 until map.size()) {
                if (map.valueAt(i).isUsingPartial()) {
                    return true
                }
            }
        }
        return false
    }

    fun registerFixedTrackId(beautyId: Long, fixedTrackId: Int) {
        fixedTrackIdMap[beautyId] = fixedTrackId
    }

    fun setFeature(trackId: Int, beautyId: Long, isOn: Boolean) {
        val adjTrackId = this.getAdjustedTrackId(beautyId, trackId)

        if (featureOnMap[adjTrackId] == null) {
            featureOnMap[adjTrackId] = HashMap()
        }
        featureOnMap[adjTrackId]?.put(beautyId, isOn)
    }

    fun setPartial(trackId: Int, beautyId: Long, partialOption: PartialOption) {
        if (partialMap[trackId] == null) {
            partialMap[trackId] = LongSparseArray()
        }
        partialMap[trackId]!!.put(beautyId, partialOption)
    }

    /**
     * Creates the track array and the beauty's value on first write, then passes power and the
     * optional partial option to that value.
     */
    fun setPower(trackId: Int, beautyId: Long, power: Float, partialOption: PartialOption? = null) {
        val adjTrackId = this.getAdjustedTrackId(beautyId, trackId)

        if (powerMap[adjTrackId] == null) {
            powerMap[adjTrackId] = LongSparseArray()
        }

        if (powerMap[adjTrackId]!![beautyId] == null) {
            powerMap[adjTrackId]!!.put(
                beautyId,
                BeautyPowerValue()
            )
        }

        powerMap[adjTrackId]?.get(beautyId)?.setValue(power, partialOption)
    }

    fun setTempPower(beautyId: Long, power: Float) {
        tempPowerMap.put(beautyId, power)
    }
}
