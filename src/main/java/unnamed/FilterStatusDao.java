/*
 * Data access for the filter_status table on a Room database. One insertion adapter, one deletion
 * adapter, one full-row update adapter and the single-column update statements are built once in
 * the constructor and reused by every call. Each write method wraps its work in a transaction that
 * commits only when setTransactionSuccessful was reached, so an exception rolls the write back.
 * Reads map the stored integers back to ReadyStatus and NewMarkStatus through the shared
 * ReadyStatusConverters, the same converter the update adapter uses when writing.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.linecorp.sodacam.android.database.ReadyStatusConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;

public class FilterStatusDao implements AppDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfFilterStatus;
  /**
   * Package-visible so the anonymous update adapter below can turn the status values into the
   * integers stored in the table.
   */
  final ReadyStatusConverters converter = new ReadyStatusConverters();

  private final SharedSQLiteStatement __preparedStmtOfUpdateUsedDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUsedDateByClick;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFilterStatus;

  private final EntityDeletionOrUpdateAdapter<FilterStatusInfo> __updateAdapterOfFilterStatus;

  public FilterStatusDao(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfFilterStatus = new FilterStatusInsertionAdapter(this, database);
    this.__deletionAdapterOfFilterStatus = new FilterStatusDeletionAdapter(this, database);
    this.__preparedStmtOfUpdateUsedDate = new FilterStatusUpdateStatement(this, database);
    new UpdateFilterStatusStatement(this, database);
    // A SharedSQLiteStatement compiles its query once and hands it out through acquire, so every
    // caller must release it again when done.
    this.__preparedStmtOfUpdateUsedDateByClick = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE filter_status SET used_date_by_click = ? WHERE id = ?";
      }
    };
    // Writes every column of the row with the entity's id.
    this.__updateAdapterOfFilterStatus = new EntityDeletionOrUpdateAdapter<FilterStatusInfo>(database) {
      @Override
      public String createQuery() {
        // The id is bound twice, at position 1 in SET and position 7 in WHERE, so the row keeps
        // its id. OR ABORT makes a constraint violation fail this statement with an exception,
        // which the enclosing transaction then rolls back.
        return "UPDATE OR ABORT `filter_status` SET `id` = ?,`status` = ?,`version` = ?,`newmark_status` = ?,`used_date` = ?,`used_date_by_click` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterStatusInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, converter.readyStatusToInt(value.getReadyStatus()));
        stmt.bindLong(3, value.getVersion());
        stmt.bindLong(4, converter.styleReadyStatusToInt(value.getNewMarkStatus()));
        stmt.bindLong(5, value.getUsedDate());
        // used_date_by_click is nullable: a null Long binds SQL NULL, and any other value is
        // unboxed and bound as a long.
        if (value.getUsedDateByClick() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUsedDateByClick());
        }
        stmt.bindLong(7, value.getId());
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  public void update(final FilterStatusInfo filterStatus) {
    this.__db.beginTransaction();
    try {
      // handle matches the row by id; an entity with no matching row changes nothing.
      this.__updateAdapterOfFilterStatus.handle(filterStatus);
      this.__db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits if setTransactionSuccessful ran and rolls back
      // otherwise, so a thrown exception leaves the table unchanged.
      this.__db.endTransaction();
    }
  }

  public void delete(final FilterStatusInfo filterStatus) {
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfFilterStatus.handle(filterStatus);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  public List<FilterStatusInfo> getFilterStatuses() {
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM filter_status", 0);
    Cursor _cursor = this.__db.query(_statement);
    try {
      int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      int _cursorIndexOfNewmarkStatus = _cursor.getColumnIndexOrThrow("newmark_status");
      int _cursorIndexOfUsedDate = _cursor.getColumnIndexOrThrow("used_date");
      int _cursorIndexOfUsedDateByClick = _cursor.getColumnIndexOrThrow("used_date_by_click");
      // Sized to the cursor's row count so the list does not grow while it fills.
      List<FilterStatusInfo> _result = new ArrayList<FilterStatusInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final ReadyStatus _tmpStatus_1 = converter.readyStatusFromInt(_tmpStatus);
        final int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpNewmarkStatus = _cursor.getInt(_cursorIndexOfNewmarkStatus);
        final NewMarkStatus _tmpNewmarkStatus_1 = converter.styleReadyStatusFromInt(_tmpNewmarkStatus);
        final long _tmpUsedDate = _cursor.getLong(_cursorIndexOfUsedDate);
        // A NULL column yields a null Long, because getLong alone would not tell NULL apart from
        // 0.
        final Long _tmpUsedDateByClick = _cursor.isNull(_cursorIndexOfUsedDateByClick) ? null : _cursor.getLong(_cursorIndexOfUsedDateByClick);
        _result.add(new FilterStatusInfo(_tmpId, _tmpStatus_1, _tmpVersion, _tmpNewmarkStatus_1, _tmpUsedDate, _tmpUsedDateByClick));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public void insert(final FilterStatusInfo... filterStatuses) {
    this.__db.beginTransaction();
    try {
      // All entities go in one transaction: if any insert fails, none of them are kept.
      this.__insertionAdapterOfFilterStatus.insert(filterStatuses);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  public void updateUsedDate(final int filterId, final long usedDate) {
    // The statement is released in finally after endTransaction, so it returns to the shared
    // holder on failure as well.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateUsedDate.acquire();
    this.__db.beginTransaction();
    try {
      int _argIndex = 1;
      // usedDate is bound first and filterId second; the statement's query must list its
      // placeholders in that order.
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

  public void updateUsedDateByClick(final int filterId, final long usedDate) {
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateUsedDateByClick.acquire();
    this.__db.beginTransaction();
    try {
      // Order matches the query above: used_date_by_click first, then the id in the WHERE clause.
      _stmt.bindLong(1, usedDate);
      _stmt.bindLong(2, filterId);
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateUsedDateByClick.release(_stmt);
    }
  }
}
