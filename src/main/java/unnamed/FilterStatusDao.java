package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.linecorp.sodacam.android.database.ReadyStatusConverters;

import java.util.ArrayList;
import java.util.List;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;

/**
 * Room-style DAO for the filter_status table. Writes run inside a transaction, and endTransaction
 * in a finally block commits only if setTransactionSuccessful was reached.
 */
public class FilterStatusDao implements AppDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfFilterStatus;
  final ReadyStatusConverters converter = new ReadyStatusConverters();

  private final SharedSQLiteStatement __preparedStmtOfUpdateUsedDate;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFilterStatus;

  public FilterStatusDao(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfFilterStatus = new FilterStatusInsertionAdapter(this, database);
    this.__deletionAdapterOfFilterStatus = new FilterStatusDeletionAdapter(this, database);
    this.__preparedStmtOfUpdateUsedDate = new FilterStatusUpdateStatement(this, database);
    new UpdateFilterStatusStatement(this, database);
  }

  public void delete(final FilterStatus filterStatus) {
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfFilterStatus.handle(filterStatus);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Reads every row. Empty table gives an empty list. A missing column throws before any row is
   * read.
   */
  public List<FilterStatus> getFilterStatuses() {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM filter_status", 0);
    Cursor _cursor = this.__db.query(_statement);
    try {
      // Column indexes are looked up by name once, outside the loop, so the order of columns in
      // the table does not matter.
      int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      int _cursorIndexOfNewmarkStatus = _cursor.getColumnIndexOrThrow("newmark_status");
      int _cursorIndexOfUsedDate = _cursor.getColumnIndexOrThrow("used_date");
      List<FilterStatus> _result = new ArrayList<FilterStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // Status and newmark_status are stored as ints and mapped to enums by the converter.
        final ReadyStatus _tmpStatus_1 = converter.readyStatusFromInt(_tmpStatus);
        final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpNewmarkStatus = _cursor.getInt(_cursorIndexOfNewmarkStatus);
        final NewMarkStatus _tmpNewmarkStatus_1 = converter.styleReadyStatusFromInt(_tmpNewmarkStatus);
        final long _tmpUsedDate = _cursor.getLong(_cursorIndexOfUsedDate);
        _result.add(new FilterStatus(_tmpId, _tmpStatus_1, _tmpVersion, _tmpNewmarkStatus_1, _tmpUsedDate));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * All given rows go in one transaction, so a throwing insert commits none of them.
   */
  public void insert(final FilterStatus... filterStatuses) {
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfFilterStatus.insert(filterStatuses);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  public void updateUsedDate(final int filterId, final long usedDate) {
    // The statement is acquired outside the transaction and released in finally so it can be
    // reused.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateUsedDate.acquire();
    this.__db.beginTransaction();
    try {
      // Bind order must match the placeholders: 1 is usedDate, 2 is filterId.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, usedDate);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, filterId);
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateUsedDate.release(_stmt);
    }
  }
}
