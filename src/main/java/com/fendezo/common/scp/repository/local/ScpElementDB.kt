/*
 * Declares a separate single-DAO Room database for element assets, their status, categories and
 * category indexes, with ElementConverters as its type converters. It is at version 1, so it has
 * no migration steps yet.
 */
package com.fendezo.common.scp.repository.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import unnamed.AssetEntity
import unnamed.BaseElementDao
import unnamed.CategoryEntity
import unnamed.CategoryIndexEntity
import unnamed.ElementConverters
import unnamed.ElementStatusEntity

@Database(entities = [AssetEntity::class,
    ElementStatusEntity::class,
    CategoryIndexEntity::class,
    CategoryEntity::class], version = 1, exportSchema = false)
@TypeConverters(value = [ElementConverters::class])
abstract class ScpElementDB : RoomDatabase() {
    abstract fun elementDao(): BaseElementDao
}
