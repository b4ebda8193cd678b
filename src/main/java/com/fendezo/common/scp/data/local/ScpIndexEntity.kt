/*
 * Pairs a type string with a list of ids.
 */
package com.fendezo.common.scp.data.local

data class ScpIndexEntity(
    val type: String,
    val ids: List<Long>
)
