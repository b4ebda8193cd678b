package unnamed

import com.fendezo.common.beauty.kuru.PartialOption

/**
 * One reshape item's power on one face: the item's default, the power for both sides, and each
 * side's own power once a side has been set (an unset side follows the power for both sides).
 * Immutable; withValue gives a changed copy.
 */
data class BeautyPowerSource(
    val defaultValue: Float,
    val value: Float = defaultValue,
    val left: Float? = null,
    val right: Float? = null
) {

    fun valueOf(option: PartialOption): Float = when (option) {
        PartialOption.BOTH -> value
        PartialOption.LEFT -> leftPower()
        PartialOption.RIGHT -> rightPower()
    }

    fun withValue(option: PartialOption, newValue: Float): BeautyPowerSource = when (option) {
        PartialOption.BOTH -> copy(value = newValue)
        PartialOption.LEFT -> copy(left = newValue)
        PartialOption.RIGHT -> copy(right = newValue)
    }

    /** True when the power for both sides or either side differs from the default. */
    fun isModified(): Boolean =
        value != defaultValue || leftPower() != defaultValue || rightPower() != defaultValue

    fun allPower(): Float = value

    fun leftPower(): Float = left ?: value

    fun rightPower(): Float = right ?: value
}
