/*
 * Keeps exposure records in one SQLite file with eight tables of identical schema, listed in
 * TABLE_NAMES. insertExposureRecords writes a batch in one transaction, and queryExposureRecords
 * reads rows newest first with an optional channel filter and paging. deleteOverdueRecords runs
 * that query with an offset to find and delete rows beyond the newest ones to keep. Rows are read
 * back by column position in readExposureRecord, so the column order of the CREATE statement in
 * onCreate and recreateTables must stay as it is. The insert, query and delete methods catch and
 * log their own exceptions, returning 0 or a possibly empty list instead of throwing.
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

import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.ExposureRecordWrap;
import com.braredor.android.yrkad.utils.DbUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 表结构如下：<br>
 * +-----------------------------------------------------------+<br>
 * | _id |plan_id|exposure_time|exposure_url |exposure_channel|<br>
 * | id  |计划id  |曝光时间戳    |原始曝光地址   |曝光渠道          |<br>
 * +-----------------------------------------------------------+ <br>
 */
public final class ExposureRecordDb extends SQLiteOpenHelper {

    /**
     * Each name gets the same schema and index. Empty entries are skipped in every loop over the
     * array.
     */
    public static final String[] TABLE_NAMES = new String[]{
            "tb_taobao_live_exposure",
            "tb_splash_exposure",
            "tb_banner_exposure",
            "tb_full_page_exposure",
            "tb_standby1_exposure",
            "tb_standby2_exposure",
            "tb_standby3_exposure",
            "tb_standby4_exposure"
    };

    public ExposureRecordDb(@NonNull final Context context) {
        // Version 1 of db_yr_exposure.db. The application context is passed so the helper does not
        // keep an Activity alive.
        super(context.getApplicationContext(), "db_yr_exposure.db", null, 1);
        context.getApplicationContext();
    }

    /**
     * 插入表记录
     *
     * @param tableName 表名
     * @param list      插入list
     * @return 成功写入数量记录
     */
    public final int insertExposureRecords(final String tableName, final List<ExposureRecordWrap> list) {
        long start = System.currentTimeMillis();
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        int count = 0;
        // A null or empty list opens no database and returns 0.
        if (list != null && !list.isEmpty()) {
            // The table name is formatted into the SQL text because placeholders can only bind
            // values; the four values are bound per row. The ad position is stored in the
            // exposure_channel column.
            String sql = String.format(Locale.getDefault(), "INSERT INTO %s(plan_id,exposure_time,exposure_channel,exposure_url) VALUES (?,?,?,?);", tableName);
            ErrorLogString.log("insert table sql:", sql);
            try {
                database = getWritableDatabase();
                if (database != null) {
                    // One compiled statement is reused for every row. All four parameters are
                    // bound each time, so no value carries over from the previous row.
                    statement = database.compileStatement(sql);
                    database.beginTransaction();
                    // Null entries are skipped and not counted: for a list of 5 with one null and
                    // no errors, 4 is returned.
                    for (ExposureRecordWrap wrap : list) {
                        if (wrap == null) {
                            continue;
                        }
                        int index = 1;
                        statement.bindString(index++, wrap.getPlanId());
                        statement.bindLong(index++, wrap.getExposureTimestamp());

                        String str = wrap.getAdPosition();
                        if (!TextUtils.isEmpty(str)) {
                            statement.bindString(index++, str);
                        } else {
                            statement.bindNull(index++);
                        }
                        str = wrap.getExposureUrl();
                        if (!TextUtils.isEmpty(str)) {
                            statement.bindString(index, str);
                        } else {
                            statement.bindNull(index);
                        }
                        long id = statement.executeInsert();
                        // executeInsert returns -1 when the row is not inserted, so only rows with
                        // a real id are counted.
                        if (id > -1) {
                            count++;
                        }
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                KLog.e("putExposureRecord exception");
                KLog.printStackTrace(e);
                // Any exception drops the count to 0, because setTransactionSuccessful is never
                // reached for this batch.
                count = 0;
            } finally {
                DbUtils.endTransaction(database);
                if (statement != null) {
                    statement.close();
                }
            }
        }
        KLog.d("insert exposure table:" + tableName + " finish,cost:" + (System.currentTimeMillis() - start) + "ms,insert count:" + count);
        return count;
    }

    /**
     * 查询表
     *
     * @param tableName  表名
     * @param size       查询数量，如果等于0则查询全部内容
     * @param startIndex 查询开始位置
     * @param channel    曝光渠道，为空则不过滤
     * @return 查询结果
     */
    public final ArrayList<ExposureRecordWrap> queryExposureRecords(final String tableName,
                                                                    final int size,
                                                                    final int startIndex,
                                                                    final String channel) {
        // This one timestamp serves as the upper bound on exposure_time, so rows dated in the
        // future are left out, and as the start of the elapsed-time log.
        long now = System.currentTimeMillis();
        ArrayList<ExposureRecordWrap> list = new ArrayList<>(32);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder(100);
                builder.append("SELECT * FROM ")
                        .append(tableName).append(" WHERE ")
                        .append("exposure_time").append("<=").append(now);
                String[] selectionArgs = null;
                if(!TextUtils.isEmpty(channel)) {
                    builder.append(" AND ").append("exposure_channel")
                            .append("=?");
                    // Only the channel is bound. A null or empty channel applies no channel
                    // filter.
                    selectionArgs = new String[]{channel};
                }
                builder.append(" ORDER BY ").append("exposure_time").append(" DESC");
                if (size > 0) {
                    builder.append(" LIMIT ").append(size);
                } else if (startIndex > 0) {
                    // SQLite accepts OFFSET only after LIMIT, and LIMIT -1 means no limit. With
                    // size 0 and startIndex 10 the query ends in LIMIT -1 OFFSET 10, skipping the
                    // 10 newest rows.
                    builder.append(" LIMIT -1");
                }
                // With size 200 and startIndex 100 the query returns at most the 101st to 300th
                // rows by newest exposure_time.
                if (startIndex > 0) {
                    builder.append(" OFFSET ").append(startIndex);
                }
                builder.append(";");
                KLog.e("queryExposureRecord sql is:" + builder.toString());
                db.beginTransaction();
                cursor = db.rawQuery(builder.toString(), selectionArgs);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each row is mapped by column position, which depends on SELECT *
                        // returning columns in CREATE TABLE order.
                        ExposureRecordWrap record = readExposureRecord(cursor);
                        list.add(record);
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // On failure, the rows read before the exception stay in the returned list.
            KLog.e("query exposure exception");
            KLog.printStackTrace(e);
        } finally {
            DbUtils.endTransaction(db);
        }
        KLog.d("query all item table " + tableName + " finish,count:" + list.size() + ",cost time:" + (System.currentTimeMillis() - now));
        return list;
    }

    /**
     * 根据表删除日志
     *
     * @param tableName 表
     * @param size      保留的最新记录数量
     * @return 删除数量
     */
    public final int deleteOverdueRecords(final String tableName, String channel, final int size) {
        long start = System.currentTimeMillis();
        // Rows past the newest size rows are the ones deleted, at most 200 per call. With 350 rows
        // and size 100 the offset query finds 200, leaving 150 rows, so a second call is needed to
        // get down to 100. The query's channel filter and its exposure_time <= now bound apply
        // here too.
        ArrayList<ExposureRecordWrap> list = queryExposureRecords(tableName, 200, size, channel);
        int count = 0;
        // An empty table name, or no rows beyond the kept ones, skips the delete and returns 0.
        if (!TextUtils.isEmpty(tableName) && !list.isEmpty()) {
            String sql = String.format(Locale.getDefault(), "DELETE FROM %s WHERE _id=?;", tableName);
            ErrorLogString.log("delete record sql:", sql);
            SQLiteDatabase database = null;
            try {
                database = getWritableDatabase();
                if (database != null) {
                    SQLiteStatement statement = database.compileStatement(sql);
                    database.beginTransaction();
                    for (ExposureRecord record : list) {
                        if (record == null) {
                            continue;
                        }
                        statement.bindLong(1, record.getRecordId());
                        statement.execute();
                        count++;
                        // Bindings are cleared after each delete, and the id is bound again at the
                        // start of the next iteration.
                        statement.clearBindings();
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // count is not reset on failure, so it reports the deletes executed before the
                // exception.
                KLog.e("deleteOverdueExposureRecord exception:");
                KLog.printStackTrace(e);
            } finally {
                DbUtils.endTransaction(database);
            }
        }
        KLog.d("delete item finish，cost：" + (System.currentTimeMillis() - start) + ",delete count：" + count);
        return count;
    }

    /**
     * 如果出现异常情况重新创建表结
     */
    public static void recreateTables(final SQLiteDatabase database) {
        // Drops every listed table and then creates the schema and index again, so all stored
        // records are lost. Exceptions are caught and only logged.
        try {
            String sql;
            // 清理表
            for (String template : TABLE_NAMES) {
                if (!TextUtils.isEmpty(template)) {
                    sql = String.format(Locale.getDefault(), "DROP TABLE IF EXISTS %s;", template);
                    DbUtils.executeSQL(database, sql);
                }
            }
            // 清理索引
            for (String template : TABLE_NAMES) {
                if (!TextUtils.isEmpty(template)) {
                    sql = String.format(Locale.getDefault(), "DROP INDEX IF EXISTS %s;", template);
                    DbUtils.executeSQL(database, sql);
                }
            }
            //如果表名不为NULL则尝试重建
            for (String template : TABLE_NAMES) {
                if (!TextUtils.isEmpty(template)) {
                    // Same schema as in onCreate; readExposureRecord depends on this column order.
                    sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,plan_id TEXT NOT NULL,exposure_time INTEGER NOT NULL,exposure_url TEXT,exposure_channel TEXT);", template);
                    DbUtils.executeSQL(database, sql);
                }
            }
            for (String template : TABLE_NAMES) {
                if (!TextUtils.isEmpty(template)) {
                    sql = String.format(Locale.getDefault(), "CREATE INDEX IF NOT EXISTS idx_exposure_time ON %s (exposure_time);", template);
                    DbUtils.executeSQL(database, sql);
                }
            }
        } catch (Exception e) {
            KLog.e("create table exception after exception ");
            KLog.printStackTrace(e);
        }

    }

    /**
     * 创建曝光的表
     */
    @Override
    public final void onCreate(final SQLiteDatabase database) {
        // Runs when the database file is first created. A failure during creation falls back to
        // recreateTables, which drops and rebuilds every table.
        KLog.d("db_yr_exposure.db" + " YrExposureRecordSQLite onCreate");
        long start = SystemClock.elapsedRealtime();
        try {
            // create table
            String sql;
            //如果表名不为NULL则尝试重建
            for (String template : TABLE_NAMES) {
                if (!TextUtils.isEmpty(template)) {
                    sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,plan_id TEXT NOT NULL,exposure_time INTEGER NOT NULL,exposure_url TEXT,exposure_channel TEXT);", template);
                    DbUtils.executeSQL(database, sql);
                }
            }
            // create index
            for (String template : TABLE_NAMES) {
                if (!TextUtils.isEmpty(template)) {
                    sql = String.format(Locale.getDefault(), "CREATE INDEX IF NOT EXISTS idx_exposure_time ON %s (exposure_time);", template);
                    DbUtils.executeSQL(database, sql);
                }
            }
        } catch (Exception e) {
            KLog.e("YrExposureRecordSQLite onCreate exception");
            KLog.printStackTrace(e);
            //如果出现异常情况重新创建表结
            recreateTables(database);
        }finally {
            KLog.d("YrExposureRecordSQLite onCreate finish,cost time:" + (SystemClock.elapsedRealtime() - start));
        }

    }

    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Only logs; no table is altered on a version change.
        KLog.d("db_yr_exposure.db" + " YrExposureRecordSQLite onUpgrade，oldVersion：" + oldVersion + "-->newVersion:" + newVersion);
    }

    @Override
    public final void onDowngrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Overridden so a downgrade only logs, since the default SQLiteOpenHelper behavior throws
        // on downgrade.
        KLog.e("db_yr_exposure.db" + " YrExposureRecordSQLite onDowngrade，oldVersion：" + oldVersion + "-->newVersion:" + newVersion);
    }

    /**
     * 读取日志文件
     *
     * @param cursor 数据库游标
     * @return 日志文件
     */
    public static ExposureRecordWrap readExposureRecord(final Cursor cursor) {
        // Expects a cursor from SELECT * on one of these tables, positioned on a row: columns 0 to
        // 4 are _id, plan_id, exposure_time, exposure_url and exposure_channel. The channel column
        // is read back as the ad position, mirroring insertExposureRecords.
        ExposureRecordWrap record = new ExposureRecordWrap();
        int index = 0;
        record.setRecordId(cursor.getLong(index++));
        record.setPlanId(cursor.getString(index++));
        record.setExposureTimestamp(cursor.getLong(index++));
        // 列顺序与建表语句一致：exposure_url 在 exposure_channel 之前
        record.setExposureUrl(cursor.getString(index++));
        record.setAdPosition(cursor.getString(index));
        return record;
    }
}
