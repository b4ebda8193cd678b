/*
 * Declares the app's Room database at schema version 11, with nine entity tables and no exported
 * schema. Room generates the implementation, and each abstract getter returns the matching DAO
 * through which callers read and write those tables.
 */
package com.linecorp.sodacam.android.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import unnamed.CameraBannerHistoryDao
import unnamed.CameraBannerHistoryInfo
import unnamed.ContentDao
import unnamed.ContentEntity
import unnamed.DateConverters
import unnamed.EffectDao
import unnamed.EffectEntity
import unnamed.FavoriteDao
import unnamed.FavoriteEntity
import unnamed.FilterDao
import unnamed.FilterEntity
import unnamed.MediaEntity
import unnamed.ResourceDao
import unnamed.StickerDao
import unnamed.StickerEntity
import unnamed.StyleItemEntity
import unnamed.StyleStatusDao
import unnamed.ThemeDao
import unnamed.ThemeEntity

@Database(entities = [
    StickerEntity::class,
    FilterEntity::class,
    EffectEntity::class,
    ContentEntity::class,
    StyleItemEntity::class,
    FavoriteEntity::class,
    CameraBannerHistoryInfo::class,
    ThemeEntity::class,
    MediaEntity::class], version = 11, exportSchema = false)
/**
 * DateConverters applies to the whole database, so every entity and DAO can use the types it
 * converts.
 */
@TypeConverters(DateConverters::class)
abstract class AppDatabase: RoomDatabase() {
    abstract fun getResourceDao(): ResourceDao
    abstract fun getStickerDao(): StickerDao
    abstract fun getFilterDao(): FilterDao
    abstract fun getEffectDao(): EffectDao
    abstract fun getContentDao(): ContentDao
    /**
     * The getter is named for sound but returns CameraBannerHistoryDao, the DAO type listed beside
     * CameraBannerHistoryInfo.
     */
    abstract fun getSoundDao(): CameraBannerHistoryDao
    abstract fun getFavoriteDao(): FavoriteDao
    abstract fun getThemeDao(): ThemeDao
    /**
     * It returns StyleStatusDao.
     */
    abstract fun getTagDao(): StyleStatusDao
}
