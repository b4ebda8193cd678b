/*
 * Stand-in for the Yrk ad SDK's database helper (com.braredor.android.yrkad.utils.DbUtils): serves
 * no ad. It runs a statement or ends a transaction, and logs a failure through KLog instead of
 * throwing.
 */
package com.braredor.android.yrkad.utils;

import android.database.sqlite.SQLiteDatabase;

public final class DbUtils {
    private DbUtils() {
    }

    public static void executeSQL(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
    }

    public static void endTransaction(SQLiteDatabase database) {
        try {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
    }
}
