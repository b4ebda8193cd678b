/*
 * Defines the Room schema migrations that upgrade this app's SQLite database one version at a
 * time, from version 1 up to 11. Each migration is a private Migration object whose migrate method
 * runs raw DDL statements, and a public getter with a MIGRATION_x_y name exposes it. When the
 * migrations are registered with Room, Room runs them in sequence to reach the target version, so
 * each migration relies on the tables and columns left by the ones before it.
 */
@file:JvmName("MigrationsKt")

package com.linecorp.sodacam.android.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private val migration1To2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this statement run without failing when the table is already present.
        // Only id is NOT NULL, so the other style_info columns may be null.
        database.execSQL("CREATE TABLE IF NOT EXISTS `style_info` (`id` INTEGER NOT NULL, `downloadType` TEXT, `thumbnail` TEXT, `newmarkEndDate` INTEGER, `updated` INTEGER, `version` INTEGER, `name` TEXT, `type` TEXT, PRIMARY KEY(`id`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `style_status_` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, `newmark_status` INTEGER NOT NULL, `used_date` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    }
}

private val migration2To3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite requires a default when adding a NOT NULL column, so every existing row receives
        // photo_taken_date 0.
        database.execSQL("ALTER TABLE style_status_ ADD COLUMN photo_taken_date INTEGER NOT NULL DEFAULT 0")
    }
}

private val migration3To4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `camera_banner_history` " +
                "(`id` INTEGER NOT NULL, " +
                "`last_shown_sec` INTEGER NOT NULL, " +
                "`is_tapped` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))"
        )
    }
}

private val migration4To5: Migration = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `template_like` " +
                "(`template_id` INTEGER NOT NULL, " +
                "`register_date_time` INTEGER NOT NULL, " +
                "PRIMARY KEY(`template_id`))"
        )
    }
}

private val migration5To6: Migration = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each ALTER TABLE statement here adds a single column, so the two favorite columns are
        // added by two separate statements, and both start at 0 in existing rows.
        database.execSQL("ALTER TABLE style_status_ ADD COLUMN is_favorite INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE style_status_ ADD COLUMN favorite_added_date INTEGER NOT NULL DEFAULT 0")
    }
}

private val migration6To7: Migration = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE style_status_ " +
                "ADD COLUMN file_ext_processed INTEGER NOT NULL DEFAULT 0"
        )
    }
}

private val migration7To8: Migration = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE style_status_ " +
                "ADD COLUMN missing_asset_ids TEXT NOT NULL DEFAULT \"\""
        )
    }
}

private val migration8To9: Migration = object : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // These columns are nullable and have no default, so rows that already exist read NULL for
        // used_date_by_click.
        db.execSQL("ALTER TABLE filter_status ADD COLUMN used_date_by_click INTEGER")
        db.execSQL("ALTER TABLE style_status_ ADD COLUMN used_date_by_click INTEGER")
    }
}

private val migration9To10: Migration = object : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // When an insert omits bg_distortion, the stored value is 0.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `reshape_preset` (" +
                "`id` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, " +
                "`thumbnail` TEXT NOT NULL, " +
                "`reshape_map` TEXT NOT NULL, " +
                "`face_shape` TEXT NOT NULL, " +
                "`bg_distortion` INTEGER DEFAULT 0 NOT NULL, " +
                "PRIMARY KEY(`id`)" +
                ")"
        )
    }
}

/**
 * Each getter returns the same private Migration instance every time it is read, not a new object.
 */
val MIGRATION_1_2 get() = migration1To2

val MIGRATION_2_3 get() = migration2To3

val MIGRATION_3_4 get() = migration3To4

val MIGRATION_4_5 get() = migration4To5

val MIGRATION_5_6 get() = migration5To6

val MIGRATION_6_7 get() = migration6To7

val MIGRATION_7_8 get() = migration7To8

val MIGRATION_8_9 get() = migration8To9

val MIGRATION_9_10 get() = migration9To10

/** Version 11: presets keep their enabled items and whether they were saved in auto mode. */
private val migration10To11: Migration = object : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing presets get an empty list '[]' and is_auto_mode 0, which keeps both columns
        // valid under their NOT NULL constraints.
        db.execSQL("ALTER TABLE `reshape_preset` ADD COLUMN `reshape_enabled_list` TEXT NOT NULL DEFAULT '[]'")
        db.execSQL("ALTER TABLE `reshape_preset` ADD COLUMN `is_auto_mode` INTEGER NOT NULL DEFAULT 0")
    }
}

/**
 * If this getter is left out of registration, Room has no migration path from version 10 to 11.
 */
val MIGRATION_10_11 get() = migration10To11
