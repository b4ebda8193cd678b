/*
 * Stores and reads the cached unlock list. The constructor builds an insertion adapter whose bind
 * writes one SanUnlockData into 13 placeholders, and insertAll runs it for the whole list in one
 * transaction. get wraps a cursor query in an RxJava Single that maps each row back. The rule,
 * files and parameters go through the Moshi adapters held as fields: written as JSON on insert and
 * parsed by fromJson on read. A row whose rule can't be read is dropped, while unreadable files or
 * parameters become null.
 */
package com.fendezo.common.san.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fendezo.common.san.data.remote.SanUnlockData;
import com.fendezo.common.san.data.remote.SanUnlockRuleData;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Room DAO for table_unlock_feature (the generated form of UnlockDataDao). The rule, file and
 * custom-parameter fields are stored as JSON text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UnlockDataDao_Impl implements UnlockDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SanUnlockData> __insertionAdapterOfSanUnlockData;

  // KotlinJsonAdapterFactory lets the rule class be read and written by reflection; this one
  // instance backs all three adapters below.
  private final Moshi __moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();

  private final JsonAdapter<SanUnlockRuleData> __ruleAdapter = __moshi.adapter(SanUnlockRuleData.class);

  private final JsonAdapter<List<String>> __filesAdapter =
      __moshi.adapter(Types.newParameterizedType(List.class, String.class));

  private final JsonAdapter<Map<String, String>> __parametersAdapter =
      __moshi.adapter(Types.newParameterizedType(Map.class, String.class, String.class));

  public UnlockDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSanUnlockData = new EntityInsertionAdapter<SanUnlockData>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match the bind indexes 1 to 13 below; moving a column in one
        // place without the other writes values into the wrong columns.
        return "INSERT OR REPLACE INTO `table_unlock_feature` (`id`,`name`,`unlockRule`,`startTime`,`endTime`,`androidAppVersionStart`,`androidAppVersionEnd`,`androidVersionStart`,`androidVersionEnd`,`minDeviceLevel`,`files`,`customParameters`,`bannerText`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SanUnlockData value) {
        // Columns 1 to 10 are bound directly, so these getters must return non-null values; only
        // columns 11 to 13 go through bindOrNull.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        // The rule is written as JSON text; on read, a rule that fails to parse causes the whole
        // row to be skipped.
        stmt.bindString(3, __ruleAdapter.toJson(value.getUnlockRule()));
        stmt.bindLong(4, value.getStartTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindString(6, value.getAndroidAppVersionStart());
        stmt.bindString(7, value.getAndroidAppVersionEnd());
        stmt.bindString(8, value.getAndroidVersionStart());
        stmt.bindString(9, value.getAndroidVersionEnd());
        stmt.bindString(10, value.getMinDeviceLevel());
        // A null list is bound as SQL NULL rather than the JSON text null, so get's isNull check
        // returns null without parsing.
        bindOrNull(stmt, 11, value.getFiles() == null ? null : __filesAdapter.toJson(value.getFiles()));
        bindOrNull(stmt, 12, value.getCustomParameters() == null ? null : __parametersAdapter.toJson(value.getCustomParameters()));
        bindOrNull(stmt, 13, value.getBannerText());
      }
    };
  }

  // Binds SQL NULL for a null value, since bindString takes only a non-null string.
  private static void bindOrNull(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final List<SanUnlockData> list) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction: setTransactionSuccessful is reached only after every row is
    // bound and inserted, so an exception part way rolls the whole batch back, and endTransaction
    // in finally always closes it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSanUnlockData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<SanUnlockData>> get() {
    // The query takes no arguments; the pooled statement is returned in finalize below, not after
    // each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_unlock_feature", 0);
    // The callable runs anew on each subscription, so every subscriber gets a fresh read of the
    // table.
    return RxRoom.createSingle(new Callable<List<SanUnlockData>>() {
      @Override
      public List<SanUnlockData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per read, so the column order of SELECT *
          // doesn't matter; a missing column throws instead of reading the wrong one.
          final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _rule = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockRule");
          final int _start = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _end = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _appStart = CursorUtil.getColumnIndexOrThrow(_cursor, "androidAppVersionStart");
          final int _appEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "androidAppVersionEnd");
          final int _osStart = CursorUtil.getColumnIndexOrThrow(_cursor, "androidVersionStart");
          final int _osEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "androidVersionEnd");
          final int _level = CursorUtil.getColumnIndexOrThrow(_cursor, "minDeviceLevel");
          final int _files = CursorUtil.getColumnIndexOrThrow(_cursor, "files");
          final int _params = CursorUtil.getColumnIndexOrThrow(_cursor, "customParameters");
          final int _banner = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerText");
          // The capacity is the row count; the result may end up shorter because rows with an
          // unreadable rule are skipped.
          final List<SanUnlockData> _result = new ArrayList<SanUnlockData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SanUnlockRuleData _tmpRule = fromJson(__ruleAdapter, _cursor.getString(_rule));
            if (_tmpRule == null) {
              // A row whose rule no longer parses is left out rather than failing the whole read.
              continue;
            }
            _result.add(new SanUnlockData(
                _cursor.getString(_id),
                _cursor.getString(_name),
                _tmpRule,
                _cursor.getLong(_start),
                _cursor.getLong(_end),
                _cursor.getString(_appStart),
                _cursor.getString(_appEnd),
                _cursor.getString(_osStart),
                _cursor.getString(_osEnd),
                _cursor.getString(_level),
                _cursor.isNull(_files) ? null : fromJson(__filesAdapter, _cursor.getString(_files)),
                _cursor.isNull(_params) ? null : fromJson(__parametersAdapter, _cursor.getString(_params)),
                _cursor.isNull(_banner) ? null : _cursor.getString(_banner)));
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here rather than at the end of call keeps the statement usable if the same
        // Single is subscribed more than once.
        _statement.release();
      }
    });
  }

  // Moshi reports malformed text as IOException and type mismatches as JsonDataException, a
  // RuntimeException; both are turned into null so callers decide how to treat a bad column.
  private static <T> T fromJson(JsonAdapter<T> adapter, String json) {
    try {
      return adapter.fromJson(json);
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No Room type converters are needed because the JSON columns are converted by hand in this
    // class.
    return Collections.emptyList();
  }
}
