/*
 * Implements the asset DAO on a Room database. Four write adapters turn category, asset and
 * category-index entities into bound SQL statements. Each public method wraps its SQL in an RxJava
 * Completable or Single that touches the database only when subscribed. Writes run inside a
 * transaction opened and ended on __db, so a failure partway through rolls back the whole call.
 * Reads bind their arguments straight away into a pooled RoomSQLiteQuery, then on subscription map
 * cursor rows back into entities, passing list-valued columns through the one shared JsonConverter
 * in both directions. Single-row reads fail with EmptyResultSetException when nothing matches,
 * while list reads return an empty list.
 */
package com.fendezo.common.scp.data.local.asset;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RxRoom;

import com.fendezo.common.scp.data.local.ScpIndexEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import unnamed.JsonConverter;
import io.reactivex.Single;
import androidx.room.util.StringUtil;
import androidx.room.EmptyResultSetException;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

public final class ScpAssetDao_Impl extends ScpAssetDao {
  /**
   * Database that every adapter and query below runs against; the write methods open transactions
   * on it directly, so the adapter statements they run take part in that transaction.
   */
  private final RoomDatabase __db;

  /**
   * Writes (type, ids) rows into category_index; the ids list is stored as a single string column
   * produced by the converter.
   */
  private final EntityInsertionAdapter<ScpIndexEntity> __insertionAdapterOfScpIndexEntity;

  /**
   * Writes full asset_category rows; shared by insertCategory and insertCategories.
   */
  private final EntityInsertionAdapter<ScpAssetCategoryEntity> __insertionAdapterOfScpAssetCategoryEntity;

  /**
   * Rewrites existing asset_category rows matched by id; used only by updateCategories.
   */
  private final EntityDeletionOrUpdateAdapter<ScpAssetCategoryEntity> __updateAdapterOfScpAssetCategoryEntity;

  /**
   * Writes full asset rows for insertAssets, with the types list stored as one converted string
   * column.
   */
  private final EntityInsertionAdapter<ScpAssetEntity> __insertionAdapterOfScpAssetEntity;

  /**
   * One converter instance serves every adapter and every read path. As a field initializer it is
   * assigned before the constructor body runs, so it already exists when the adapters that capture
   * it are built.
   */
  private final JsonConverter __scpConverters = new JsonConverter();

  /**
   * Builds the four adapters once per DAO. Each adapter takes its SQL from createQuery and fills
   * the placeholders in bind, so the column order in each query string must match the bind indexes
   * one for one.
   */
  public ScpAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScpAssetCategoryEntity = new EntityInsertionAdapter<ScpAssetCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that hits a uniqueness constraint deletes the old row and
        // inserts this one, so re-inserting a category overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `asset_category` (`id`,`modified`,`title`,`type`,`assetIds`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScpAssetCategoryEntity value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getModified());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getType());
        }
        final String _tmp;
        // The id list is collapsed into one string by the converter. If the converter returns
        // null, the column gets SQL NULL rather than a string.
        _tmp = __scpConverters.encodeLongList(value.getAssetIds());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
      }
    };
    this.__insertionAdapterOfScpAssetEntity = new EntityInsertionAdapter<ScpAssetEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven columns, matched by bind indexes 1 through 11 below. Adding a field means
        // changing the column list, the placeholder count and the bind calls together.
        return "INSERT OR REPLACE INTO `asset` (`id`,`modified`,`name`,`thumbnail`,`thumbnailColor`,`types`,`defaultAssetType`,`brushType`,`downloadType`,`version`,`provider`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScpAssetEntity value) {
        // id, modified and version (index 10) are bound directly as numbers; each string field is
        // null-checked first.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getModified());
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getThumbnail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getThumbnail());
        }
        if (value.getThumbnailColor() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getThumbnailColor());
        }
        final String _tmp;
        // Same pattern as assetIds on the category side, but using the converter's string-list
        // encoding for the types list.
        _tmp = __scpConverters.encodeStringList(value.getTypes());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (value.getDefaultAssetType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getDefaultAssetType());
        }
        if (value.getBrushType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getBrushType());
        }
        if (value.getDownloadType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getDownloadType());
        }
        // Bound as a long even though reads below fetch it back with getInt.
        statement.bindLong(10, value.getVersion());
        if (value.getProvider() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getProvider());
        }
      }
    };
    this.__insertionAdapterOfScpIndexEntity = new EntityInsertionAdapter<ScpIndexEntity>(__db) {
      @Override
      public String createQuery() {
        // Same replace-on-conflict rule as the other inserts; there is no update adapter for this
        // table, so insertCategoryIndex is the only way to change an index row.
        return "INSERT OR REPLACE INTO `category_index` (`type`,`ids`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScpIndexEntity value) {
        if (value.getType() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getType());
        }
        final String _tmp;
        // Stores the ids list as one converted string; a null result from the converter becomes
        // SQL NULL.
        _tmp = __scpConverters.encodeLongList(value.getIds());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfScpAssetCategoryEntity = new EntityDeletionOrUpdateAdapter<ScpAssetCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement and throw, and that
        // exception rolls back the surrounding transaction in updateCategories.
        return "UPDATE OR ABORT `asset_category` SET `id` = ?,`modified` = ?,`title` = ?,`type` = ?,`assetIds` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ScpAssetCategoryEntity value) {
        // Indexes 1 to 5 mirror the insert adapter's binding, so SET writes every column from the
        // entity.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getModified());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getType());
        }
        final String _tmp;
        _tmp = __scpConverters.encodeLongList(value.getAssetIds());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        // Parameter 6 feeds WHERE id = ?, using the same id as SET id at parameter 1, so the row
        // is found by its id and keeps it. An entity whose id has no row updates nothing and
        // raises no error.
        statement.bindLong(6, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an immutable empty list.
    return Collections.emptyList();
  }

  @Override
  public Completable insertCategory(final ScpAssetCategoryEntity category) {
    // fromCallable defers the work: nothing is written until the Completable is subscribed, and
    // each new subscription runs the insert again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // setTransactionSuccessful must come after the insert and before endTransaction; without
        // it endTransaction rolls the write back even though no exception occurred.
        __db.beginTransaction();
        try {
          __insertionAdapterOfScpAssetCategoryEntity.insert(category);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on success and on exceptions, so the transaction always ends; an exception still
          // reaches the subscriber as the Completable's error.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertCategories(final List<ScpAssetCategoryEntity> categoryList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All categories in the list are inserted within one transaction, so an exception on any
          // element leaves none of them written. An empty list commits a transaction that writes
          // nothing.
          __insertionAdapterOfScpAssetCategoryEntity.insert(categoryList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertCategoryIndex(final ScpIndexEntity indexEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // One index row per call, replacing any row it conflicts with.
          __insertionAdapterOfScpIndexEntity.insert(indexEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateCategories(final List<ScpAssetCategoryEntity> categoryList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per entity in list order. Its affected-row count
          // is discarded, so callers cannot tell whether any row matched.
          __updateAdapterOfScpAssetCategoryEntity.handleMultiple(categoryList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAssets(final List<ScpAssetEntity> assetList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole asset batch commits or rolls back together, as with insertCategories.
          __insertionAdapterOfScpAssetEntity.insert(assetList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAssets(final List<Long> idList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The SQL is built on each run because the number of ? placeholders depends on the list
        // size. For ids [4, 9] the text becomes DELETE FROM asset WHERE id IN (?,?), with 4 bound
        // at position 1 and 9 at position 2.
        final StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("DELETE FROM asset WHERE id IN (");
        final int _inputSize = idList.size();
        StringUtil.appendPlaceholders(_sb, _inputSize);
        _sb.append(")");
        final String _sql = _sb.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binding starts at 1 and follows list order, so placeholder positions line up with list
        // positions. A null element binds SQL NULL, which matches no row because NULL never
        // compares equal to an id.
        for (Long _item : idList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled and bound before the transaction opens; only its execution
        // runs inside the transaction.
        __db.beginTransaction();
        try {
          // The number of deleted rows is returned but not used; ids with no row are skipped
          // silently.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<ScpAssetCategoryEntity> getCategory(final long id) {
    // The query object is taken from Room's pool and bound now, when getCategory is called, not
    // when the Single is subscribed. Every subscription reuses this same bound statement.
    final String _sql = "SELECT * FROM asset_category WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // createSingle runs the callable on subscription. Any exception it throws, including the
    // empty-result exception below, becomes the Single's error.
    return RxRoom.createSingle(new Callable<ScpAssetCategoryEntity>() {
      @Override
      protected void finalize() {
        // Returns the pooled query when the callable is garbage collected. The Single may be
        // subscribed any number of times, so no single run can release the query itself.
        _statement.release();
      }

      @Override
      public ScpAssetCategoryEntity call() throws Exception {
        // Passing false and null means the cursor is read directly, without an in-memory copy and
        // without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are resolved by name once before any row is read, so the mapping does not
          // depend on the column order of SELECT *. A missing column makes getColumnIndexOrThrow
          // throw IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetIds = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIds");
          final ScpAssetCategoryEntity _result;
          // Only the first row is read; WHERE id=? is expected to match at most one row, and any
          // further rows are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAssetIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAssetIds);
            }
            final List<Long> _tmpAssetIds;
            // Turns the stored string back into the id list with the same converter used for
            // writing, so both directions must agree on the format.
            _tmpAssetIds = __scpConverters.decodeLongList(_tmp);
            _result = new ScpAssetCategoryEntity(_tmpId,_tmpModified,_tmpTitle,_tmpType,_tmpAssetIds);
          } else {
            _result = null;
          }
          // An empty cursor fails the Single with EmptyResultSetException instead of emitting
          // null, which a Single cannot emit.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released whether the mapping succeeds or throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<ScpAssetCategoryEntity>> getCategories(final List<Long> idList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is sized at call time. For ids [2, 5, 8] this yields SELECT * FROM
    // asset_category WHERE id IN(?,?,?) with an argument count of 3.
    _stringBuilder.append("SELECT * FROM asset_category WHERE id IN(");
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the IN list is the only parameter in the
    // query.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in list order from position 1; a null id binds SQL NULL and matches
    // nothing.
    for (Long _item : idList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<ScpAssetCategoryEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ScpAssetCategoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAssetIds = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIds");
          // Presized to the cursor's row count. Each row becomes one entity in cursor order, and
          // the query has no ORDER BY, so the result need not follow idList order. Ids without a
          // row are simply absent, and duplicate ids in idList do not produce duplicate entities.
          final List<ScpAssetCategoryEntity> _result = new ArrayList<ScpAssetCategoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScpAssetCategoryEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAssetIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAssetIds);
            }
            final List<Long> _tmpAssetIds;
            _tmpAssetIds = __scpConverters.decodeLongList(_tmp);
            _item_1 = new ScpAssetCategoryEntity(_tmpId,_tmpModified,_tmpTitle,_tmpType,_tmpAssetIds);
            _result.add(_item_1);
          }
          // With no matching rows this is an empty list, not an error, unlike getCategory.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<ScpIndexEntity> getCategoryIndex(final String type) {
    // One parameter: the category type.
    final String _sql = "SELECT * FROM category_index WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds SQL NULL. Because type=NULL is never true in SQL, such a call finds no row
    // and the Single errors with EmptyResultSetException.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return RxRoom.createSingle(new Callable<ScpIndexEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ScpIndexEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final ScpIndexEntity _result;
          // Only the first matching row is mapped.
          if (_cursor.moveToFirst()) {
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfIds);
            }
            final List<Long> _tmpIds;
            // Decodes the stored id list through the shared converter, mirroring the encoding in
            // the index insertion adapter.
            _tmpIds = __scpConverters.decodeLongList(_tmp);
            _result = new ScpIndexEntity(_tmpType,_tmpIds);
          } else {
            _result = null;
          }
          // No row for this type fails the Single rather than emitting null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<ScpAssetEntity> getAsset(final long id) {
    // The statement is bound once at call time and reused by every subscription, and it goes back
    // to the pool in finalize, as in getCategory.
    final String _sql = "SELECT * FROM asset WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<ScpAssetEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ScpAssetEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All eleven columns are resolved by name up front; a schema without any one of them
          // makes the read throw before any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfThumbnailColor = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailColor");
          final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
          final int _cursorIndexOfDefaultAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAssetType");
          final int _cursorIndexOfBrushType = CursorUtil.getColumnIndexOrThrow(_cursor, "brushType");
          final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
          final ScpAssetEntity _result;
          // Reads the first matching row only.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpThumbnailColor;
            if (_cursor.isNull(_cursorIndexOfThumbnailColor)) {
              _tmpThumbnailColor = null;
            } else {
              _tmpThumbnailColor = _cursor.getString(_cursorIndexOfThumbnailColor);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTypes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTypes);
            }
            final List<String> _tmpTypes;
            // The stored types string is decoded with the string-list decoder, which is the
            // counterpart of encodeStringList in the asset insertion adapter.
            _tmpTypes = __scpConverters.decodeStringList(_tmp);
            final String _tmpDefaultAssetType;
            if (_cursor.isNull(_cursorIndexOfDefaultAssetType)) {
              _tmpDefaultAssetType = null;
            } else {
              _tmpDefaultAssetType = _cursor.getString(_cursorIndexOfDefaultAssetType);
            }
            final String _tmpBrushType;
            if (_cursor.isNull(_cursorIndexOfBrushType)) {
              _tmpBrushType = null;
            } else {
              _tmpBrushType = _cursor.getString(_cursorIndexOfBrushType);
            }
            final String _tmpDownloadType;
            if (_cursor.isNull(_cursorIndexOfDownloadType)) {
              _tmpDownloadType = null;
            } else {
              _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
            }
            final int _tmpVersion;
            // Version is read with getInt, while the insertion adapter writes it with bindLong.
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpProvider;
            if (_cursor.isNull(_cursorIndexOfProvider)) {
              _tmpProvider = null;
            } else {
              _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            }
            // The constructor arguments follow the same field order as the insert's column list.
            _result = new ScpAssetEntity(_tmpId,_tmpModified,_tmpName,_tmpThumbnail,_tmpThumbnailColor,_tmpTypes,_tmpDefaultAssetType,_tmpBrushType,_tmpDownloadType,_tmpVersion,_tmpProvider);
          } else {
            _result = null;
          }
          // A missing asset fails the Single with EmptyResultSetException.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Single<List<ScpAssetEntity>> getAssets(final List<Long> idList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For ids [1, 2, 3] this builds SELECT * FROM asset WHERE id IN (?,?,?) and binds 1, 2 and 3
    // at positions 1 to 3.
    _stringBuilder.append("SELECT * FROM asset WHERE id IN (");
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : idList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return RxRoom.createSingle(new Callable<List<ScpAssetEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ScpAssetEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfThumbnailColor = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailColor");
          final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
          final int _cursorIndexOfDefaultAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAssetType");
          final int _cursorIndexOfBrushType = CursorUtil.getColumnIndexOrThrow(_cursor, "brushType");
          final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
          // Rows are mapped in cursor order, which need not match idList. Missing ids are left
          // out, and the list is empty when nothing matches.
          final List<ScpAssetEntity> _result = new ArrayList<ScpAssetEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScpAssetEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpModified;
            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpThumbnailColor;
            if (_cursor.isNull(_cursorIndexOfThumbnailColor)) {
              _tmpThumbnailColor = null;
            } else {
              _tmpThumbnailColor = _cursor.getString(_cursorIndexOfThumbnailColor);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTypes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTypes);
            }
            final List<String> _tmpTypes;
            // Decodes the types column exactly as getAsset does.
            _tmpTypes = __scpConverters.decodeStringList(_tmp);
            final String _tmpDefaultAssetType;
            if (_cursor.isNull(_cursorIndexOfDefaultAssetType)) {
              _tmpDefaultAssetType = null;
            } else {
              _tmpDefaultAssetType = _cursor.getString(_cursorIndexOfDefaultAssetType);
            }
            final String _tmpBrushType;
            if (_cursor.isNull(_cursorIndexOfBrushType)) {
              _tmpBrushType = null;
            } else {
              _tmpBrushType = _cursor.getString(_cursorIndexOfBrushType);
            }
            final String _tmpDownloadType;
            if (_cursor.isNull(_cursorIndexOfDownloadType)) {
              _tmpDownloadType = null;
            } else {
              _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpProvider;
            if (_cursor.isNull(_cursorIndexOfProvider)) {
              _tmpProvider = null;
            } else {
              _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
            }
            _item_1 = new ScpAssetEntity(_tmpId,_tmpModified,_tmpName,_tmpThumbnail,_tmpThumbnailColor,_tmpTypes,_tmpDefaultAssetType,_tmpBrushType,_tmpDownloadType,_tmpVersion,_tmpProvider);
            _result.add(_item_1);
          }
          // The list is returned only after every row is mapped; the finally block then closes the
          // cursor.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
