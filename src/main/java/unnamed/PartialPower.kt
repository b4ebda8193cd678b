package unnamed

import com.fendezo.common.beauty.kuru.PartialOption

/**
 * The side (partial option) and the engine value of a partial beauty edit, as FaceBeautyController
 * records it per face and beauty.
 */
data class PartialPower(val option: PartialOption, val value: Float) {
    companion object {
        @JvmStatic
        fun create(option: PartialOption, value: Float): PartialPower = PartialPower(option, value)
    }
}
