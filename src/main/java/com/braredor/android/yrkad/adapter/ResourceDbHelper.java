/*
 * A SQLiteOpenHelper for "db_yr_resource.db" at schema version 2. It stores ad resource records in
 * one table per position named in tableNames, all with the same columns, plus a media preload
 * table and an app-upgrade table. onCreate builds the schema and, if that throws, drops everything
 * and builds it once more. onUpgrade from version 1 adds the plan_time column. The query, delete
 * and insert methods each open the database, run their work in a transaction, catch and log any
 * exception, and end the transaction through DbUtils in a finally block. readRecord maps rows by
 * column position, so it depends on the column order fixed in onCreate.
 */
package com.braredor.android.yrkad.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braredor.android.yrkad.model.AdResourceRecord;
import com.braredor.android.yrkad.utils.DbUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class ResourceDbHelper extends SQLiteOpenHelper {
    /**
     * The same array drives table creation, the version-1 upgrade and dropAllTables, so a new
     * entry gets all three; callers pass one of these names as the position or tableName argument.
     */
    public static final String[] tableNames = {"tb_splash_ad_resource", "tb_banner_ad_resource", "tb_full_page_ad_resource", "tb_standby1_ad_resource", "tb_standby2_ad_resource", "tb_standby3_ad_resource", "tb_standby4_ad_resource"};

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        KLog.e("db_yr_resource.db YrResourceRecordSQLite onDowngrade，oldVersion：" + oldVersion + "-->newVersion:" + newVersion);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        KLog.d("db_yr_resource.db YrResourceRecordSQLite onUpgrade，oldVersion：" + oldVersion + "-->newVersion:" + newVersion);
        // Only an upgrade from version 1 is handled, and the try wraps the whole loop, so a
        // failure on one table skips every table after it.
        if (oldVersion + 1 == 2) {
            try {
                for (String tableName : tableNames) {
                    if (!TextUtils.isEmpty(tableName)) {
                        StringBuilder alterSql = new StringBuilder();
                        alterSql.append("ALTER TABLE ");
                        alterSql.append(tableName);
                        // ALTER TABLE ADD COLUMN appends at the end, so plan_time lands at index
                        // 9, the same place onCreate gives it, and readRecord works on both old
                        // and new tables.
                        alterSql.append(" ADD COLUMN plan_time TEXT");
                        DbUtils.executeSQL(database, alterSql.toString());
                    }
                }
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
        }
    }

    public ResourceDbHelper(@NonNull Context context) {
        // The version passed here must match the onUpgrade branch; the application context keeps
        // the helper from holding on to an Activity.
        super(context.getApplicationContext(), "db_yr_resource.db", null, 2);
        context.getApplicationContext();
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        KLog.d("db_yr_resource.db YrResourceRecordSQLite onCreate");
        // elapsedRealtime is monotonic, so the cost logged in the finally block is not affected by
        // wall-clock changes.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            try {
                for (String tableName : tableNames) {
                    if (!TextUtils.isEmpty(tableName)) {
                        // This column order sets the cursor indices in readRecord (0 _id through 9
                        // plan_time) and matches the column list that putAdResources binds
                        // against.
                        DbUtils.executeSQL(database, String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,plan_date TEXT NOT NULL,request_priority TEXT,exposure_priority TEXT,ad_preload TEXT,ad_available INTEGER,backup1 TEXT,backup2 TEXT,update_time INTEGER,plan_time TEXT);", tableName));
                    }
                }
                DbUtils.executeSQL(database, "CREATE TABLE IF NOT EXISTS tb_mifu_preload (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,media_id TEXT NOT NULL,media_type TEXT,media_url TEXT,update_time INTEGER);");
                DbUtils.executeSQL(database, "CREATE TABLE IF NOT EXISTS tb_app_upgrade (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,app_version TEXT,sdk_version TEXT,update_time INTEGER);");
                // With this unique index, inserting a second preload row with the same media_id is
                // rejected.
                DbUtils.executeSQL(database, "CREATE UNIQUE INDEX IF NOT EXISTS idx_mifu_media_id ON tb_mifu_preload (media_id);");
            } catch (Exception e) {
                KLog.e("YrResourceRecordSQLite onCreate exception");
                KLog.printStackTrace(e);
                // drop everything and recreate the schema from scratch
                try {
                    dropAllTables(database);
                    // Recovery starts by dropping the index and every table, then rebuilds the
                    // schema with the same statements as the first attempt.
                    DbUtils.executeSQL(database, String.format(Locale.getDefault(), "DROP INDEX IF EXISTS %s;", "idx_mifu_media_id"));
                    for (String tableName : tableNames) {
                        if (!TextUtils.isEmpty(tableName)) {
                            DbUtils.executeSQL(database, String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,plan_date TEXT NOT NULL,request_priority TEXT,exposure_priority TEXT,ad_preload TEXT,ad_available INTEGER,backup1 TEXT,backup2 TEXT,update_time INTEGER,plan_time TEXT);", tableName));
                        }
                    }
                    DbUtils.executeSQL(database, "CREATE TABLE IF NOT EXISTS tb_mifu_preload (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,media_id TEXT NOT NULL,media_type TEXT,media_url TEXT,update_time INTEGER);");
                    DbUtils.executeSQL(database, "CREATE TABLE IF NOT EXISTS tb_app_upgrade (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,app_version TEXT,sdk_version TEXT,update_time INTEGER);");
                    DbUtils.executeSQL(database, "CREATE UNIQUE INDEX IF NOT EXISTS idx_mifu_media_id ON tb_mifu_preload (media_id);");
                } catch (Exception e1) {
                    KLog.e("create table exception after exception ");
                    KLog.printStackTrace(e1);
                }
            }
        } finally {
            KLog.d("YrResourceRecordSQLite onCreate finish,cost time:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
        }
    }

    /**
     * position is used as the table name and where as a raw SQL condition, both inserted into the
     * statement text; a count of zero or less means no LIMIT. For example, count 5, position
     * "tb_banner_ad_resource" and where "ad_available=1" give "SELECT * FROM tb_banner_ad_resource
     * WHERE ad_available=1 LIMIT 5;". An empty position or any exception yields an empty list.
     */
    public final ArrayList queryAdResources(int count, String position, @Nullable String where) {
        ArrayList adResourceRecords = new ArrayList<>();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!TextUtils.isEmpty(position)) {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("SELECT * FROM ");
            sqlBuilder.append(position);
            if (!TextUtils.isEmpty(where)) {
                sqlBuilder.append(" WHERE ");
                sqlBuilder.append(where);
            }
            if (count > 0) {
                sqlBuilder.append(" LIMIT ");
                sqlBuilder.append(count);
            }
            sqlBuilder.append(";");
            String sql = sqlBuilder.toString();
            KLog.d("queryAdResource table:" + position + " sql is:" + sql);
            SQLiteDatabase readableDatabase = null;
            try {
                try {
                    readableDatabase = getReadableDatabase();
                    if (readableDatabase != null) {
                        // The read runs inside a transaction, so DbUtils.endTransaction in the
                        // finally block has a matching transaction to end.
                        readableDatabase.beginTransaction();
                        Cursor rawQuery = readableDatabase.rawQuery(sql, null);
                        if (rawQuery != null) {
                            while (rawQuery.moveToNext()) {
                                adResourceRecords.add(readRecord(rawQuery));
                            }
                            rawQuery.close();
                        }
                        readableDatabase.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    KLog.e("queryAdResource table " + position + " exception");
                    KLog.printStackTrace(e);
                }
            } finally {
                // Runs on both success and failure; readableDatabase is still null here if opening
                // the database failed.
                DbUtils.endTransaction(readableDatabase);
            }
        }
        KLog.d("queryAdResource table " + position + " finish,count:" + adResourceRecords.size() + ",cost time:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
        return adResourceRecords;
    }

    /**
     * Builds the WHERE clause from its positive arguments only. For example, adAvailable 1 and
     * updateTimeBefore 5000 give "ad_available=1 AND update_time<5000". If both are zero or less,
     * the clause is empty, and SQLiteDatabase.delete then removes every row in the table. Returns
     * the number of rows deleted, or 0 for an empty table name or any failure.
     */
    public final int deleteAdResources(int adAvailable, long updateTimeBefore, String tableName) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        SQLiteDatabase database = null;
        int delete = 0;
        if (!TextUtils.isEmpty(tableName)) {
            try {
                try {
                    database = getWritableDatabase();
                    if (database != null) {
                        StringBuilder whereBuilder = new StringBuilder();
                        if (adAvailable > 0) {
                            whereBuilder.append("ad_available");
                            whereBuilder.append("=");
                            whereBuilder.append(adAvailable);
                        }
                        if (updateTimeBefore > 0) {
                            // The AND separator is added only when the ad_available condition came
                            // first.
                            whereBuilder.append(whereBuilder.length() > 0 ? " AND " : "");
                            whereBuilder.append("update_time");
                            whereBuilder.append("<");
                            whereBuilder.append(updateTimeBefore);
                        }
                        KLog.d("deleteAdResourceByPosition where:" + whereBuilder.toString());
                        database.beginTransaction();
                        delete = database.delete(tableName, whereBuilder.toString(), null);
                        database.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    KLog.e("deleteAdResourceByPosition exception");
                    KLog.printStackTrace(e);
                }
            } finally {
                DbUtils.endTransaction(database);
            }
        }
        // The summary string is built only when logging is enabled.
        if (KLog.isEnable()) {
            KLog.d("deleteAdResourceByPosition table:" + tableName + " finish," + ("count:" + delete + ",") + ("cost time:" + (SystemClock.elapsedRealtime() - elapsedRealtime)));
        }
        return delete;
    }

    /**
     * Inserts all records in one transaction, and setTransactionSuccessful is reached only if no
     * insert throws. The list must not be null, because its size is read before the try. Null
     * records and records with an empty plan date are skipped, since plan_date is NOT NULL.
     */
    public final void putAdResources(String tableName, ArrayList adResourceRecords) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int insertCount = 0;
        if (!TextUtils.isEmpty(tableName) && adResourceRecords.size() > 0) {
            SQLiteDatabase database = null;
            SQLiteStatement compileStatement = null;
            try {
                database = getWritableDatabase();
                if (database != null) {
                    // Placeholders 1 to 9 follow this column list, which is the order of the bind
                    // calls below.
                    String format = String.format(Locale.getDefault(), "INSERT INTO %s(plan_date,request_priority,exposure_priority,ad_preload,ad_available,backup1,backup2,update_time,plan_time) VALUES (?,?,?,?,?,?,?,?,?);", tableName);
                    KLog.d("putAdResource table:" + tableName + " sql is:" + format);
                    compileStatement = database.compileStatement(format);
                    database.beginTransaction();
                    Iterator it = adResourceRecords.iterator();
                    while (it.hasNext()) {
                        AdResourceRecord adResourceRecord = (AdResourceRecord) it.next();
                        if (adResourceRecord != null && !TextUtils.isEmpty(adResourceRecord.getPlanDate())) {
                            compileStatement.bindString(1, adResourceRecord.getPlanDate());
                            String requestPriority = adResourceRecord.getRequestPriority();
                            if (!TextUtils.isEmpty(requestPriority)) {
                                // Empty optional text fields are stored as NULL, not as empty
                                // strings.
                                compileStatement.bindString(2, requestPriority);
                            } else {
                                compileStatement.bindNull(2);
                            }
                            String exposurePriority = adResourceRecord.getExposurePriority();
                            if (!TextUtils.isEmpty(exposurePriority)) {
                                compileStatement.bindString(3, exposurePriority);
                            } else {
                                compileStatement.bindNull(3);
                            }
                            String adPreload = adResourceRecord.getAdPreload();
                            if (!TextUtils.isEmpty(adPreload)) {
                                compileStatement.bindString(4, adPreload);
                            } else {
                                compileStatement.bindNull(4);
                            }
                            compileStatement.bindLong(5, adResourceRecord.getAdAvailable());
                            String backup1 = adResourceRecord.getBackup1();
                            if (!TextUtils.isEmpty(backup1)) {
                                compileStatement.bindString(6, backup1);
                            } else {
                                compileStatement.bindNull(6);
                            }
                            String backup2 = adResourceRecord.getBackup2();
                            if (!TextUtils.isEmpty(backup2)) {
                                compileStatement.bindString(7, backup2);
                            } else {
                                compileStatement.bindNull(7);
                            }
                            compileStatement.bindLong(8, adResourceRecord.getUpdateTime());
                            String planTime = adResourceRecord.getPlanTime();
                            String planTimeValue = TextUtils.isEmpty(planTime) ? "" : planTime;
                            // Unlike the other text columns, plan_time is stored as an empty
                            // string rather than NULL when it has no value.
                            compileStatement.bindString(9, planTimeValue);
                            // executeInsert returns -1 when a row is not inserted, so only rows
                            // actually written are counted.
                            if (compileStatement.executeInsert() > -1) {
                                insertCount++;
                            }
                            // Clears the previous record's values before the statement is reused
                            // for the next record.
                            compileStatement.clearBindings();
                        }
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                KLog.e("putAdResource table:" + tableName + " exception");
                KLog.printStackTrace(e);
            } finally {
                if (compileStatement != null) {
                    compileStatement.close();
                }
                DbUtils.endTransaction(database);
            }
        }
        KLog.d("putAdResource table:" + tableName + " finish,count:" + insertCount + ",cost time:" + (SystemClock.elapsedRealtime() - elapsedRealtime));
    }

    /**
     * Drops every position table plus the preload and app-upgrade tables; in SQLite, dropping a
     * table also removes its indexes.
     */
    public static void dropAllTables(SQLiteDatabase database) {
        for (String tableName : tableNames) {
            if (!TextUtils.isEmpty(tableName)) {
                DbUtils.executeSQL(database, String.format(Locale.getDefault(), "DROP TABLE IF EXISTS %s;", tableName));
            }
        }
        DbUtils.executeSQL(database, String.format(Locale.getDefault(), "DROP TABLE IF EXISTS %s;", "tb_mifu_preload"));
        DbUtils.executeSQL(database, String.format(Locale.getDefault(), "DROP TABLE IF EXISTS %s;", "tb_app_upgrade"));
    }

    /**
     * Reads by column index and relies on SELECT * returning columns in table order: 0 _id, 1
     * plan_date, 2 request_priority, 3 exposure_priority, 4 ad_preload, 5 ad_available, 6 backup1,
     * 7 backup2, 8 update_time, 9 plan_time.
     */
    public static AdResourceRecord readRecord(Cursor cursor) {
        AdResourceRecord adResourceRecord = new AdResourceRecord();
        adResourceRecord.setId(cursor.getLong(0));
        adResourceRecord.setPlanDate(cursor.getString(1));
        adResourceRecord.setRequestPriority(cursor.getString(2));
        adResourceRecord.setExposurePriority(cursor.getString(3));
        adResourceRecord.setAdPreload(cursor.getString(4));
        adResourceRecord.setAdAvailable(cursor.getLong(5));
        adResourceRecord.setBackup1(cursor.getString(6));
        adResourceRecord.setBackup2(cursor.getString(7));
        adResourceRecord.setUpdateTime(cursor.getLong(8));
        adResourceRecord.setPlanTime(cursor.getString(9));
        return adResourceRecord;
    }
}
