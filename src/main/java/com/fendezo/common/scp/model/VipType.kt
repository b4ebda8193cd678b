/*
 * A two-value VIP flag that is parsed leniently from a name.
 */
package com.fendezo.common.scp.model

enum class VipType(val value: String) {
    NONE("NONE"),
    VIP("VIP");

    val isVip: Boolean
        get() = this == VIP

    companion object {
        /**
         * Compares against the constant's name, case-sensitively, so null, "vip" or any unknown
         * string gives NONE.
         */
        fun findByName(name: String?): VipType {
            var foundType: VipType? = null
            for (vipType in values()) {
                if (vipType.name == name) {
                    foundType = vipType
                    break
                }
            }
            if (foundType == null) {
                return NONE
            }
            return foundType
        }
    }
}
