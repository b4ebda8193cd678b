/*
 * Describes an asset's id, name, version and list of types. The thumbnail, color, default type,
 * brush, download and provider fields may be null.
 */
package com.fendezo.common.scp.data.local.asset

data class ScpAssetEntity(
    val id: Long,
    val modified: Long,
    val name: String,
    val thumbnail: String?,
    val thumbnailColor: String?,
    val types: List<String>,
    val defaultAssetType: String?,
    val brushType: String?,
    val downloadType: String?,
    val version: Int,
    val provider: String?
)
