/*
 * Room type converters that store statuses as their integer codes and store string lists as one
 * text value through AssetConverters.
 */
package com.linecorp.sodacam.android.database

import androidx.room.TypeConverter
import unnamed.AssetConverters

class Converters {

    @TypeConverter
    fun statusToInt(status: SensetimeResourceStatus): Int {
        return status.value
    }

    @TypeConverter
    fun listToString(value: List<String>): String {
        return AssetConverters.toList(value)
    }

    @TypeConverter
    fun intToStatus(value: Int): SensetimeResourceStatus {
        // An unknown code comes back as INITIAL.
        return try {
            SensetimeResourceStatus.fromValue(value)
        } catch (e: Throwable) {
            SensetimeResourceStatus.INITIAL
        }
    }

    @TypeConverter
    fun stringToList(value: String): List<String> {
        // An empty column yields an empty list without calling AssetConverters.
        return if (value.isNotEmpty()) {
            AssetConverters.fromList(value)
        } else {
            emptyList()
        }
    }
}
