/*
 * Immutable template record with modification and mark end times, package and thumbnail
 * references, and a sound flag.
 */
package com.fendezo.common.scp.data.local.template

data class ScpTemplateEntity(
    val id: Long,
    val modified: Long,
    val newmarkEndDate: Long,
    val hotmarkEndDate: Long,
    val packageZip: String,
    val thumbnail: String?,
    val downloadType: String?,
    val soundBadge: Boolean
)
