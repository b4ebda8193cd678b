/*
 * Defines the Room Migration steps that move this schema from version 1 to 17, and gives each step
 * a getter so the database builder can register it. Most steps add columns with ALTER TABLE.
 * Several steps first check the live schema with hasColumn, isColumnNullable or a zero-row cursor,
 * and then add only the columns that are missing. The 11→12 and 12→13 steps rebuild the asset
 * table through a temporary asset_new copy to change a column's nullability. Room chains the steps
 * in ascending order, so each step works on the schema the previous one left.
 */
package com.fendezo.common.scp.repository.local

import android.util.Log
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Each getter returns one shared Migration instance; the builder needs every step from 1 to 17 for
 * a full upgrade path.
 */
fun getMigration1To2(): Migration {
    return migration1To2
}

private val migration1To2: Migration = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The DEFAULT 0 is needed, because SQLite rejects adding a NOT NULL column with no default
        // to a table that may already have rows.
        db.execSQL("ALTER TABLE template ADD COLUMN soundBadge INTEGER NOT NULL DEFAULT 0;")
    }
}


fun getMigration2To3(): Migration {
    return migration2To3
}

private val migration2To3: Migration = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing templates get 0 for both date columns.
        db.execSQL("ALTER TABLE template ADD COLUMN newmark_end_date INTEGER NOT NULL DEFAULT 0;")
        db.execSQL("ALTER TABLE template ADD COLUMN hotmark_end_date INTEGER NOT NULL DEFAULT 0;")

        // Existing status rows start with read_flag 0.
        db.execSQL("ALTER TABLE template_status ADD COLUMN read_flag INTEGER NOT NULL DEFAULT 0;")

        // IF NOT EXISTS lets this step run on a database that already has these tables; the column
        // definitions must match what Room expects for the entities mapped to them, or the schema
        // check after migration fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS component_category (`id` INTEGER NOT NULL, `modified` INTEGER NOT NULL DEFAULT 0," +
                "`names` TEXT NOT NULL, `component_ids` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS component (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                "`modified` INTEGER NOT NULL DEFAULT 0," +
                "`newmark_end_date` INTEGER NOT NULL DEFAULT 0, `hotmark_end_date` INTEGER NOT NULL DEFAULT 0, " +
                "`link_type` TEXT NOT NULL, `link` TEXT, `scheme` TEXT, `thumbnail` TEXT, PRIMARY KEY(`id`))")
    }
}

fun getMigration3To4(): Migration {
    return migration3To4
}

private val migration3To4: Migration = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Skips the step when subNames already exists, because adding a duplicate column makes
        // SQLite throw and the migration aborts.
        if (hasSubNamesColumn(db)) {
            return
        }
        // Existing rows get an empty string, which satisfies NOT NULL.
        db.execSQL("ALTER TABLE asset ADD COLUMN `subNames` TEXT NOT NULL DEFAULT \"\";")
    }
}

fun getMigration4To5(): Migration {
    return migration4To5
}

private val migration4To5: Migration = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The nullable columns need no default, so existing rows get NULL; paddingImage below
        // fills existing rows with 1.
        db.execSQL("ALTER TABLE asset_category ADD COLUMN `subType` TEXT DEFAULT NULL;")
        db.execSQL("ALTER TABLE asset_category ADD COLUMN `additionalInfo` TEXT DEFAULT NULL;")
        db.execSQL("ALTER TABLE asset ADD COLUMN `assetKeyName` TEXT DEFAULT NULL;")
        db.execSQL("ALTER TABLE asset ADD COLUMN `vipType` TEXT DEFAULT NULL;")
        db.execSQL("ALTER TABLE asset ADD COLUMN paddingImage INTEGER NOT NULL DEFAULT 1;")
    }
}

fun getMigration5To6(): Migration {
    return migration5To6
}

// 해당 컬럼들이 있는지 쿼리를 날려보고 없을 경우에만 ALTER TABLE을 진행
private val migration5To6: Migration = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // LIMIT 0 returns no rows but still exposes the table's column names, so -1 from
        // getColumnIndex means the column is absent. For example, a database that has only
        // paddingImage gets assetKeyName and vipType added here.
        val assetTableCursor = db.query("SELECT * FROM asset LIMIT 0", arrayOf())
        val paddingImageIndex = assetTableCursor.getColumnIndex("paddingImage")
        if (paddingImageIndex == -1) {
            db.execSQL("ALTER TABLE asset ADD COLUMN paddingImage INTEGER NOT NULL DEFAULT 1;")
        }
        val assetKeyName = assetTableCursor.getColumnIndex("assetKeyName")
        if (assetKeyName == -1) {
            db.execSQL("ALTER TABLE asset ADD COLUMN `assetKeyName` TEXT DEFAULT NULL;")
        }
        val vipType = assetTableCursor.getColumnIndex("vipType")
        if (vipType == -1) {
            db.execSQL("ALTER TABLE asset ADD COLUMN `vipType` TEXT DEFAULT NULL;")
        }
        assetTableCursor.close()

        // The asset cursor is closed before this second probe; each table is checked with its own
        // zero-row query.
        val categoryTableCursor = db.query("SELECT * FROM asset_category LIMIT 0", arrayOf())
        val subType = categoryTableCursor.getColumnIndex("subType")
        if (subType == -1) {
            db.execSQL("ALTER TABLE asset_category ADD COLUMN `subType` TEXT DEFAULT NULL;")
        }
        val additionalInfo = categoryTableCursor.getColumnIndex("additionalInfo")
        if (additionalInfo == -1) {
            db.execSQL("ALTER TABLE asset_category ADD COLUMN `additionalInfo` TEXT DEFAULT NULL;")
        }
        categoryTableCursor.close()
    }
}


fun getMigration6To7(): Migration {
    return migration6To7
}

private val migration6To7: Migration = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Added as nullable here; the 11→12 and 12→13 rebuilds later change its nullability.
        db.execSQL("ALTER TABLE asset ADD COLUMN `newmarkEndDate` INTEGER DEFAULT NULL;")
    }
}


fun getMigration7To8(): Migration {
    return migration7To8
}

private val migration7To8: Migration = object : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Every existing category gets defaultCategory 0.
        db.execSQL("ALTER TABLE asset_category ADD COLUMN `defaultCategory` INTEGER NOT NULL DEFAULT 0;")
    }
}

fun getMigration8To9(): Migration {
    return migration8To9
}

private val migration8To9: Migration = object : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE asset ADD COLUMN `comparePreview` INTEGER DEFAULT NULL;")
    }
}

fun getMigration9To10(): Migration {
    return migration9To10
}

private val migration9To10: Migration = object : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // These six columns are added with no presence check, unlike paddingImage and subNames
        // below.
        db.execSQL("ALTER TABLE asset ADD COLUMN showOnlyOnAssetStore INTEGER NOT NULL default 0;")
        db.execSQL("ALTER TABLE asset ADD COLUMN mediaAssets TEXT default NULL")
        db.execSQL("ALTER TABLE asset ADD COLUMN hotmarkEndDate INTEGER NOT NULL default 0;")
        db.execSQL("ALTER TABLE asset ADD COLUMN defaultColor TEXT default NULL")
        db.execSQL("ALTER TABLE asset ADD COLUMN contentType TEXT default NULL")
        db.execSQL("ALTER TABLE asset ADD COLUMN mosaicType TEXT default NULL")

        // Errors from the guarded additions are logged and swallowed, so the step still completes
        // and Room's schema validation decides whether the result is accepted.
        try {
            if (!hasColumn(db, "asset", "paddingImage")) {
                db.execSQL("ALTER TABLE asset ADD COLUMN paddingImage INTEGER NOT NULL DEFAULT 1;")
            }

            if (!hasColumn(db, "asset", "subNames")) {
                db.execSQL("ALTER TABLE asset ADD COLUMN `subNames` TEXT NOT NULL DEFAULT \"\";")
            }
        } catch (e: Throwable) {
            Log.w("error", e)
        }
    }
}


fun getMigration10To11(): Migration {
    return migration10To11
}

private val migration10To11: Migration = object : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing rows get 0 for both start dates.
        db.execSQL("ALTER TABLE asset ADD COLUMN newmarkStartDate INTEGER NOT NULL default 0;")
        db.execSQL("ALTER TABLE asset ADD COLUMN hotmarkStartDate INTEGER NOT NULL default 0;")
    }
}

fun getMigration11To12(): Migration {
    return migration11To12
}

private val migration11To12: Migration = object : Migration(11, 12) {
    override fun migrate(db: SupportSQLiteDatabase) {
        if (!isColumnNullable(db, "asset", "newmarkEndDate") && !isColumnNullable(db, "asset", "hotmarkEndDate")) {
            return
        }
        // SQLite cannot change a column's NOT NULL constraint in place, so the table is recreated
        // as asset_new with both end dates NOT NULL, filled, and then swapped in.
        db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS asset_new (
                `id` INTEGER NOT NULL, 
                `modified` INTEGER NOT NULL, 
                `name` TEXT NOT NULL, 
                `subNames` TEXT NOT NULL, 
                `thumbnail` TEXT, 
                `thumbnailColor` TEXT, 
                `types` TEXT NOT NULL, 
                `defaultAssetType` TEXT, 
                `brushType` TEXT, 
                `mosaicType` TEXT, 
                `downloadType` TEXT, 
                `version` INTEGER NOT NULL, 
                `provider` TEXT, 
                `assetKeyName` TEXT, 
                `vipType` TEXT, 
                `paddingImage` INTEGER NOT NULL, 
                `newmarkStartDate` INTEGER NOT NULL, 
                `newmarkEndDate` INTEGER NOT NULL, 
                `hotmarkStartDate` INTEGER NOT NULL, 
                `hotmarkEndDate` INTEGER NOT NULL, 
                `comparePreview` INTEGER, 
                `showOnlyOnAssetStore` INTEGER NOT NULL, 
                `mediaAssets` TEXT, 
                `defaultColor` TEXT, 
                `contentType` TEXT, 
                PRIMARY KEY(`id`))
                """)
        // Both end dates are written as 0 for every row instead of being copied, so earlier end
        // dates are reset. The SELECT must list its columns in the same order as the INSERT column
        // list.
        db.execSQL("""
            INSERT INTO asset_new 
            (id, modified, name, subNames, thumbnail, thumbnailColor, types, 
            defaultAssetType, brushType, mosaicType, downloadType, version, provider, 
            assetKeyName, vipType, paddingImage, newmarkStartDate, newmarkEndDate, hotmarkStartDate, hotmarkEndDate, 
            comparePreview, showOnlyOnAssetStore, mediaAssets, defaultColor, contentType) 
            SELECT id, modified, name, subNames, thumbnail, thumbnailColor, types, 
            defaultAssetType, brushType, mosaicType, downloadType, version, provider, 
            assetKeyName, vipType, paddingImage, newmarkStartDate, 0 AS newmarkEndDate, hotmarkStartDate, 0 AS hotmarkEndDate,
            comparePreview, showOnlyOnAssetStore, mediaAssets, defaultColor, contentType
            FROM asset
            """)
        // The drop and rename must come after the copy; the rename gives the rebuilt table the
        // name asset again.
        db.execSQL("DROP TABLE asset")
        db.execSQL("ALTER TABLE asset_new RENAME TO asset")
    }
}

fun getMigration12To13(): Migration {
    return migration12To13
}

private val migration12To13: Migration = object : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Goes on only when newmarkEndDate reads as NOT NULL (or cannot be read), and rebuilds the
        // table so that column becomes nullable again.
        if (isColumnNullable(db, "asset", "newmarkEndDate")) {
            return
        }
        db.execSQL(
            """
                CREATE TABLE IF NOT EXISTS asset_new (
                `id` INTEGER NOT NULL, 
                `modified` INTEGER NOT NULL, 
                `name` TEXT NOT NULL, 
                `subNames` TEXT NOT NULL, 
                `thumbnail` TEXT, 
                `thumbnailColor` TEXT, 
                `types` TEXT NOT NULL, 
                `defaultAssetType` TEXT, 
                `brushType` TEXT, 
                `mosaicType` TEXT, 
                `downloadType` TEXT, 
                `version` INTEGER NOT NULL, 
                `provider` TEXT, 
                `assetKeyName` TEXT, 
                `vipType` TEXT, 
                `paddingImage` INTEGER NOT NULL, 
                `newmarkStartDate` INTEGER NOT NULL, 
                `newmarkEndDate` INTEGER, 
                `hotmarkStartDate` INTEGER NOT NULL, 
                `hotmarkEndDate` INTEGER NOT NULL, 
                `comparePreview` INTEGER, 
                `showOnlyOnAssetStore` INTEGER NOT NULL, 
                `mediaAssets` TEXT, 
                `defaultColor` TEXT, 
                `contentType` TEXT, 
                PRIMARY KEY(`id`))
                """)
        // A zero newmarkEndDate is stored as NULL and any other value is copied, so 0 becomes NULL
        // and 5 stays 5; hotmarkEndDate is written as 0 for every row.
        db.execSQL("""
            INSERT INTO asset_new 
            (id, modified, name, subNames, thumbnail, thumbnailColor, types, 
            defaultAssetType, brushType, mosaicType, downloadType, version, provider, 
            assetKeyName, vipType, paddingImage, newmarkStartDate, newmarkEndDate, hotmarkStartDate, hotmarkEndDate, 
            comparePreview, showOnlyOnAssetStore, mediaAssets, defaultColor, contentType) 
            SELECT id, modified, name, subNames, thumbnail, thumbnailColor, types, 
            defaultAssetType, brushType, mosaicType, downloadType, version, provider, 
            assetKeyName, vipType, paddingImage, newmarkStartDate, 
            CASE WHEN newmarkEndDate = 0 THEN NULL ELSE newmarkEndDate END AS newmarkEndDate, 
            hotmarkStartDate, 0 AS hotmarkEndDate,
            comparePreview, showOnlyOnAssetStore, mediaAssets, defaultColor, contentType
            FROM asset
            """)
        db.execSQL("DROP TABLE asset")
        db.execSQL("ALTER TABLE asset_new RENAME TO asset")
    }
}

fun getMigration13To14(): Migration {
    return migration13To14
}

private val migration13To14: Migration = object : Migration(13, 14) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The empty-string defaults let NOT NULL text columns be added to tables that already have
        // rows.
        db.execSQL("ALTER TABLE asset ADD COLUMN `builtinId` TEXT NOT NULL DEFAULT '';")
        db.execSQL("ALTER TABLE asset ADD COLUMN `defaultInInventory` INTEGER NOT NULL DEFAULT 0;")
    }
}

fun getMigration14To15(): Migration {
    return migration14To15
}

private val migration14To15: Migration = object : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE asset ADD COLUMN `beforeThumbnailType` TEXT NOT NULL DEFAULT '';")
        db.execSQL("ALTER TABLE asset ADD COLUMN `tooltipBanner` TEXT NOT NULL DEFAULT '';")
        db.execSQL("ALTER TABLE asset ADD COLUMN `galleryGuideSlt` TEXT NOT NULL DEFAULT '';")
    }
}

fun getMigration15To16(): Migration {
    return migration15To16
}

private val migration15To16: Migration = object : Migration(15, 16) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing assets get paid = 0.
        db.execSQL("ALTER TABLE asset ADD COLUMN paid INTEGER NOT NULL DEFAULT 0;")
    }
}

fun getMigration16To17(): Migration {
    return migration16To17
}

private val migration16To17: Migration = object : Migration(16, 17) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Nullable with no default, so existing rows read NULL.
        db.execSQL("ALTER TABLE asset ADD COLUMN `screenCaptureMode` INTEGER DEFAULT NULL;")
    }
}

/**
 * Checks for a column by selecting it, because SQLite raises an error for an unknown column, and
 * that error is caught here as false. use closes the cursor on success. Any other failure, such as
 * a missing table, also reports false.
 */
private fun hasColumn(db: SupportSQLiteDatabase, table: String, column: String): Boolean {
    return try {
        db.query("SELECT `$column` FROM $table").use { true }
    } catch (e: Exception) {
        false
    }
}

/**
 * 컬럼이 NOT NULL인지 판단하고, NOT NULL이면 false 반환한다.
 */
private fun isColumnNullable(db: SupportSQLiteDatabase, table: String, column: String): Boolean {
    return try {
        val cursor = db.query("PRAGMA table_info($table)")
        var nullable = false
        while (cursor.moveToNext()) {
            val colName = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            if (colName == column) {
                nullable = cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) == 0
            }
        }
        cursor.close()
        nullable
    } catch (e: Throwable) {
        false
    }
}

/**
 * Used by the 3→4 step to skip the subNames addition.
 */
private fun hasSubNamesColumn(db: SupportSQLiteDatabase): Boolean {
    return hasColumn(db, "asset", "subNames")
}
