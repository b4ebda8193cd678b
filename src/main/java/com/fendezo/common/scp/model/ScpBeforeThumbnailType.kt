/*
 * Two thumbnail kinds; fromName maps an unknown or miscased name to HUMAN.
 */
package com.fendezo.common.scp.model

enum class ScpBeforeThumbnailType {
    HUMAN,
    ANIMAL;

    companion object {
        fun fromName(name: String): ScpBeforeThumbnailType = runCatching {
            valueOf(name)
        }.getOrDefault(HUMAN)
    }
}
