package com.fendezo.common.san.data.remote

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * Room needs type converters to store the nested rule, list and map fields.
 */
@Entity(tableName = "table_unlock_feature")
@JsonClass(generateAdapter = true)
data class SanUnlockData(
    @PrimaryKey(autoGenerate = false) val id: String,
    val name: String,
    val unlockRule: SanUnlockRuleData,
    val startTime: Long,
    val endTime: Long,
    val androidAppVersionStart: String,
    val androidAppVersionEnd: String,
    val androidVersionStart: String,
    val androidVersionEnd: String,
    val minDeviceLevel: String,
    val files: List<String>? = null,
    val customParameters: Map<String, String>? = null,
    val bannerText: String? = null
)
