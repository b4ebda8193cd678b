/*
 * Lists the three lock states: LOCKED, UNLOCKED and NONE.
 */
package com.fendezo.common.san.feature.unlock.model

enum class UnlockStatus {
    LOCKED, UNLOCKED, NONE
}
