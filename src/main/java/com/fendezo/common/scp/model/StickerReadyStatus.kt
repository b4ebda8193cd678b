/*
 * Maps the integer status codes stored in the database to sticker download and readiness states,
 * and groups some codes behind helpers such as downloading() and ready(). fromDbValue reads a
 * stored code back and falls back to INITIAL when no entry has that code.
 */
package com.fendezo.common.scp.model

/**
 * The codes are not in declaration order and skip 2 and 4, so persist value and never ordinal.
 */
enum class StickerReadyStatus(val value: Int) {
    INITIAL(0),
    DOWNLOADING(1),
    READY(5),
    FAILED_OR_UPDATED(3),
    DELETED(6),
    DELETED_BY_SYSTEM(7),
    READY_EXCLUDED_IN_MY(8),
    REDOWNLOADING(100);

    // 다운로드 시도 상태로 묶어서 다운로드 중으로 처리
    fun downloading(): Boolean {
        return (DOWNLOADING == this) || (REDOWNLOADING == this)
    }

    fun isInitial(): Boolean {
        return this == INITIAL
    }

    fun isFailed(): Boolean {
        return this == FAILED_OR_UPDATED
    }

    fun ready(): Boolean {
        return (READY == this) || (READY_EXCLUDED_IN_MY == this)
    }

    fun isDeletedBySystem(): Boolean {
        return this == DELETED_BY_SYSTEM
    }

    companion object {
        @JvmStatic
        fun fromDbValue(value: Int): StickerReadyStatus {
            return findByValue(value)
        }

        /**
         * Scans values() in order, so an unknown code such as 2 or 4 returns INITIAL instead of
         * throwing.
         */
        private fun findByValue(value: Int): StickerReadyStatus {
            for (dbStatusValue in values()) {
                if (dbStatusValue.value == value) {
                    return dbStatusValue
                }
            }
            return INITIAL
        }
    }
}
