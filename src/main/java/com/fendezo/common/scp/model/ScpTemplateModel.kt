/*
 * Holds one template entry, read and written by the adapter Moshi generates from the annotation.
 * version() reuses the modified timestamp, and defaultModel() supplies a placeholder whose
 * download type is MANUAL.
 */
package com.fendezo.common.scp.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpTemplateModel(
    val id: Long,
    val modified: Long,
    val newmarkEndDate: Long,
    val hotmarkEndDate: Long,
    val packageZip: String,
    val thumbnail: String?,
    val downloadType: String?,
    val soundBadge: Boolean,
) {
    /** A template's version is its modification time: a newer upload is a newer version (guess). */
    fun version(): Long = modified

    companion object {
        /**
         * Built once in the companion, so every defaultModel() call returns this same read-only
         * instance.
         */
        private val EMPTY =
            ScpTemplateModel(
                id = 0,
                modified = 0,
                newmarkEndDate = 0,
                hotmarkEndDate = 0,
                packageZip = "",
                thumbnail = "",
                downloadType = "MANUAL",
                soundBadge = false,
            )

        fun defaultModel() = EMPTY
    }
}
