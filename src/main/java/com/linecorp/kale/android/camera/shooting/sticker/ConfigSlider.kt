package com.linecorp.kale.android.camera.shooting.sticker

import androidx.annotation.FloatRange
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3

class ConfigSlider {
    /**
     * The key used as an handle in the implementation
     */
    var key: String? = null

    var type: String? = null // scalar (float), vector3 (float array of 3), vector3Array (float array of multiple of 3)

    /* scalar */
    @FloatRange(from = 0.0, to = 100.0)
    var value = 0f

    @FloatRange(from = 0.0, to = 100.0)
    var max = 100f

    /**
     * The min value that the slider can manipulate (Normally equal to 0)
     */
    @FloatRange(from = 0.0, to = 100.0)
    var min = 0f

    /* vector 3 */
    var valueVector3: List<Float>? = null

    /* vector 3 array */
    var arraySize = 0
    var valueVector3Array: List<Float>? = null

    /**
     * The label used in the UI
     */
    var displayName: DisplayName? = null

    var extra: Extra? = null

    /**
     * 오어시스에서만 사용하는 프로퍼티의 핸들
     */
    var propertyId: String? = null

    /**
     * 오어시스에서만 사용하는 프로퍼티 중 변경을 원하는 프로퍼티의 핸들
     */
    var propertyKey: String? = null



    /**
     * Cached on first read, so later changes to valueVector3 are not seen. Fewer than three floats
     * throws inside and yields null.
     */
    val vector3Converted: Vector3? by lazy {
        try {
            valueVector3?.let {
                Vector3(
                    it[0], it[1], it[2]
                )
            }
        } catch (e: Exception) {
            null
        }
    }
    /**
     * Also cached once. Seven floats chunk as 3, 3, 1, and the short chunk yields null. Two
     * vectors with arraySize 3 also give null.
     */
    val vector3ListConverted: List<Vector3>? by lazy {
        try {
            valueVector3Array?.chunked(3) {
                Vector3(
                    it[0], it[1], it[2]
                )
            }?.takeIf {
                it.size == arraySize
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getDisplayName(locale: String): String? =
        displayName?.find(locale)

    fun getDisplayName(vararg locales: String): String? =
        displayName?.find(*locales)

    constructor()

    constructor(_propertyKey: String, _propertyId: String, _value: Float) : this() {
        this.propertyId = _propertyId
        this.propertyKey = _propertyKey
        this.value = _value
    }

    /**
     * Copies only key, value, min and displayName, and the others keep their defaults.
     */
    fun copy(): ConfigSlider {
        val slider = ConfigSlider()
        slider.key = key
        slider.value = value
        slider.min = min
        val displayName = displayName ?: return slider

        slider.displayName = displayName.copy()

        return slider
    }
}
