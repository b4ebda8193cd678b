/*
 * Holds face shape powers and selected shapes in memory per track id, plus one temporary shape and
 * power pair. getPower checks the temporary pair first, then the track's stored power for that
 * shape id, then falls back to the caller's lastPower. Track id -1 holds the map returned by
 * getGlobalPowerMap. clearPower drops the per-track data but keeps the temporary pair; clear drops
 * both.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import android.util.LongSparseArray
import com.fendezo.common.beauty.domain.model.FaceShape

class FaceShapePowerRepository {
    // Key: trackId
    private val powerMap: HashMap<Int, LongSparseArray<Float>> = HashMap()
    private var selectedFaceShape: HashMap<Int, FaceShape> = HashMap()
    private var tempFaceShape: FaceShape? = null
    private var tempPower: Float? = null

    fun clear() {
        clearTemp()
        clearPower()
    }

    fun clearPower() {
        this.powerMap.clear()
        this.selectedFaceShape.clear()
    }

    fun clearTemp() {
        this.tempFaceShape = null
        this.tempPower = null
    }

    // Getter
    fun getFaceShape(trackId: Int): FaceShape? {
        return this.selectedFaceShape.get(trackId)
    }

    fun getGlobalPowerMap(): LongSparseArray<Float>? {
        return this.powerMap.get(-1)
    }

    fun getPower(trackId: Int, faceShape: FaceShape, lastPower: Float): Float {
        // The temporary pair matches by shape id for any trackId; for example a temp shape with id
        // 5 and power 0.3 makes getPower(2, shape 5, 0.8) return 0.3.
        if (tempFaceShape != null && tempFaceShape!!.id == faceShape.id && tempPower != null) return tempPower!!
        val longSparseArray: LongSparseArray<Float>? = powerMap.get(trackId)
        if (longSparseArray != null) {
            // LongSparseArray returns null for an id that was never set, which leads to the
            // lastPower fallback.
            val f: Float? = longSparseArray.get(faceShape.id)
            if (f != null) return f
        }
        return lastPower
    }

    // Setter
    fun setFaceShape(trackId: Int, faceShape: FaceShape) {
        this.selectedFaceShape.put(trackId, faceShape)
    }

    fun setPower(trackId: Int, faceShapeId: Long, power: Float) {
        // The track's inner map is created on the first write, so callers need not create it.
        if (this.powerMap.get(trackId) == null) {
            this.powerMap.put(trackId, LongSparseArray())
        }
        this.powerMap.get(trackId)?.put(faceShapeId, power)
    }

    fun setTempFaceShape(faceShape: FaceShape, power: Float) {
        // Kept until clearTemp or clear; clearPower leaves it in place.
        this.tempFaceShape = faceShape
        this.tempPower = power
    }
}
