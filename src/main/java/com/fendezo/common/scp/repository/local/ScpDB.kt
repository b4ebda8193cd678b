package com.fendezo.common.scp.repository.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import unnamed.Asset
import unnamed.AssetRecord
import unnamed.CategoryIndexDao
import unnamed.ComponentDao
import unnamed.ComponentEntity
import unnamed.JsonConverter
import unnamed.LocalRepositoryImpl
import unnamed.RemoteListSource
import unnamed.RequestFactory
import unnamed.ScpAssetCategory
import unnamed.ScpIndexEntity
import unnamed.StickerEntity
import unnamed.StickerStatusEntity
import unnamed.TemplateEntity
import unnamed.TemplateStatusEntity

/**
 * Raising version needs a Migration up to the new number. With exportSchema off, Room writes no
 * schema file to check against.
 */
@Database(entities = [ScpAssetCategory::class, Asset::class, ScpIndexEntity::class, AssetRecord::class,
    StickerEntity::class, StickerStatusEntity::class, ComponentEntity::class, TemplateEntity::class, TemplateStatusEntity::class],
        version = 17, exportSchema = false)
/**
 * JsonConverter applies to every entity and DAO in this database.
 */
@TypeConverters(value = [JsonConverter::class])
abstract class ScpDB : RoomDatabase() {
    abstract fun assetCategoryDao(): RemoteListSource
    abstract fun assetDao(): RequestFactory
    abstract fun templateDao(): CategoryIndexDao
    abstract fun stickerDao(): ComponentDao
    abstract fun componentDao(): LocalRepositoryImpl
}
