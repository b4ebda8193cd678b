/*
 * Holds one face-detection result: a detected flag, a position list, optional model info and an
 * optional HD position list. The no-argument form, shared through getEmpty, means nothing was
 * detected, and equality compares all four fields.
 */
package unnamed

import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo

/**
 * 얼굴 검출 정보를 담고 있는 VO
 */
class EPEnhanceFace(
        val detected: Boolean = false,
        private val posList: List<*> = emptyList<Any>(),
        val enhanceModelInfo: EnhanceModelInfo? = null,
        private val hdFacePosList: List<*>? = null
) {

    /**
     * Passes true for detected, so a result built here counts as detected even with an empty
     * posList.
     */
    constructor(posList: List<*>, enhanceModelInfo: EnhanceModelInfo?, hdFacePosList: List<*>?) :
            this(true, posList, enhanceModelInfo, hdFacePosList)

    /**
     * Looks only at posList; hdFacePosList does not affect the answer.
     */
    fun hasPositions(): Boolean {
        return posList.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is EPEnhanceFace) {
            return false
        }

        val face = other

        if (detected != face.detected) {
            return false
        }

        if (posList != face.posList) {
            return false
        }
        if (enhanceModelInfo != face.enhanceModelInfo) {
            return false
        }
        return hdFacePosList == face.hdFacePosList
    }

    /**
     * Mixes the same four fields equals compares, nulls as 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = detected.hashCode()
        result = 31 * result + posList.hashCode()
        result = 31 * result + (enhanceModelInfo?.hashCode() ?: 0)
        result = 31 * result + (hdFacePosList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EPEnhanceFace(detected=$detected, posList=$posList, enhanceModelInfo=$enhanceModelInfo, hdFacePosList=$hdFacePosList)"
    }

    companion object {
        /**
         * Built once with detected false and empty posList; getEmpty returns this same instance on
         * every call.
         */
        private val EMPTY = EPEnhanceFace()

        @JvmStatic
        fun getEmpty() = EMPTY
    }
}
