package com.fendezo.common.san.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The upgrade steps of SanDB from schema 1 to its current schema 8, registered in SanRegistry. The
 * earlier schemas are not in the sources, so each step brings the database to the current tables:
 * the popup and unlock-list tables are server caches and are built anew (the next fetch fills them),
 * while table_unlock_status, which holds the user's unlocks, is kept and only created if missing.
 */
object SanDBMigration {
    const val VERSION = 8

    internal const val CREATE_POPUPS = "CREATE TABLE IF NOT EXISTS `table_popups` (`id` TEXT NOT NULL, `popupType` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `android_app_version_end` TEXT NOT NULL, `android_app_version_start` TEXT NOT NULL, `android_version_end` TEXT NOT NULL, `android_version_start` TEXT NOT NULL, `display_gap` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `min_device_level` TEXT NOT NULL, `name` TEXT NOT NULL, `status` TEXT NOT NULL, `valid` INTEGER NOT NULL, `app` TEXT NOT NULL, `buttons` TEXT, `popupFiles` TEXT, `priority` INTEGER NOT NULL, `displayClear` TEXT, `displayClearCount` INTEGER NOT NULL, `updateTextShowMaxVersion` TEXT, `vipTargetType` TEXT, `displayPosition` TEXT, `releaseDate` INTEGER NOT NULL, `customParameters` TEXT, `closeButtonOn` INTEGER NOT NULL, `closeButtonType` TEXT, `noButtonSetting` TEXT, `pushStatus` TEXT, `vipSegmentTags` TEXT, PRIMARY KEY(`id`))"

    internal const val CREATE_UNLOCK_FEATURE = "CREATE TABLE IF NOT EXISTS `table_unlock_feature` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `unlockRule` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `androidAppVersionStart` TEXT NOT NULL, `androidAppVersionEnd` TEXT NOT NULL, `androidVersionStart` TEXT NOT NULL, `androidVersionEnd` TEXT NOT NULL, `minDeviceLevel` TEXT NOT NULL, `files` TEXT, `customParameters` TEXT, `bannerText` TEXT, PRIMARY KEY(`id`))"

    internal const val CREATE_UNLOCK_STATUS = "CREATE TABLE IF NOT EXISTS `table_unlock_status` (`id` TEXT NOT NULL, `vipPosition` TEXT NOT NULL, `contentId` TEXT NOT NULL, `blockedUntil` INTEGER, `savesLeft` INTEGER, `isRewarded` INTEGER NOT NULL, `lastLockedTime` INTEGER NOT NULL, PRIMARY KEY(`id`, `vipPosition`, `contentId`))"

    private fun toCurrent(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `table_popups`")
        db.execSQL("DROP TABLE IF EXISTS `table_unlock_feature`")
        db.execSQL(CREATE_POPUPS)
        db.execSQL(CREATE_UNLOCK_FEATURE)
        db.execSQL(CREATE_UNLOCK_STATUS)
    }

    private fun step(from: Int): Migration = object : Migration(from, from + 1) {
        override fun migrate(db: SupportSQLiteDatabase) = toCurrent(db)
    }

    val migration1: Migration = step(1)
    val migration2: Migration = step(2)
    val migration3: Migration = step(3)
    val migration4: Migration = step(4)
    val migration5: Migration = step(5)
    val migration6: Migration = step(6)
    val migration7: Migration = step(7)
}
