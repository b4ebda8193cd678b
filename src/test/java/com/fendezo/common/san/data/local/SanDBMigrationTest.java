/*
 * Builds an unnamed in-memory SQLite database whose version 1 callback does nothing, creates the
 * unlock status and unlock feature tables from SanDBMigration's statements, and puts one row in
 * each. After migration 3 runs, the status row must remain, the feature table must be empty, and a
 * popups table must exist and be empty.
 */
package com.fendezo.common.san.data.local;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An upgrade step of the san database rebuilds the caches and keeps the user's unlock statuses. */
@RunWith(RobolectricTestRunner.class)
public class SanDBMigrationTest {
  @Test
  public void upgradeKeepsUnlockStatusesAndEmptiesTheCaches() {
    SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(new SupportSQLiteOpenHelper.Callback(1) {
              // Empty callbacks leave all schema work to the statements below.
              @Override public void onCreate(SupportSQLiteDatabase db) {}
              @Override public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {}
            })
            .build());
    SupportSQLiteDatabase db = helper.getWritableDatabase();
    db.execSQL(SanDBMigration.CREATE_UNLOCK_STATUS);
    db.execSQL(SanDBMigration.CREATE_UNLOCK_FEATURE);
    db.execSQL("INSERT INTO table_unlock_status (id, vipPosition, contentId, isRewarded, lastLockedTime) VALUES ('u1', 'filter', 'c1', 1, 0)");
    db.execSQL("INSERT INTO table_unlock_feature (id, name, unlockRule, startTime, endTime, androidAppVersionStart, androidAppVersionEnd, androidVersionStart, androidVersionEnd, minDeviceLevel) VALUES ('u1', 'n', '{}', 0, 0, '', '', '', '', 'low')");

    // migrate is called directly on the open database, outside Room, so only this step's SQL runs.
    SanDBMigration.INSTANCE.getMigration3().migrate(db);

    assertEquals(1, count(db, "table_unlock_status"));
    assertEquals(0, count(db, "table_unlock_feature"));
    // Counting table_popups fails if the migration has not created that table.
    assertEquals(0, count(db, "table_popups"));
    helper.close();
  }

  private static int count(SupportSQLiteDatabase db, String table) {
    // The table name is concatenated because SQL cannot bind identifiers; only fixed names are
    // passed in.
    try (Cursor cursor = db.query("SELECT COUNT(*) FROM " + table)) {
      cursor.moveToFirst();
      return cursor.getInt(0);
    }
  }
}
