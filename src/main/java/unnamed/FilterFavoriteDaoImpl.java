/*
 * Room DAO for the filter_favorite table. insertAll writes records through a prepared INSERT OR
 * REPLACE statement inside one transaction. getFavorites reads back the rows flagged as favorite,
 * newest favorite_date first, and maps each row to a FavoriteRecord.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FilterFavoriteDaoImpl implements FilterFavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFilterFavorite;

  public FilterFavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterFavorite = new EntityInsertionAdapter<FavoriteRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a record that conflicts with an existing row on a unique key overwrites
        // that row instead of failing.
        return "INSERT OR REPLACE INTO `filter_favorite`(`id`,`is_favorite`,`favorite_date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteRecord value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        // SQLite has no boolean type, so the flag is bound as 1 for true and 0 for false;
        // getFavorites reads any nonzero value back as true.
        _tmp = value.isFavorite ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.favoriteDate);
      }
    };
  }

  @Override
  public void insertAll(FavoriteRecord... filterFavorites) {
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
    // every record in the call, so a batch is stored whole or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFilterFavorite.insert(filterFavorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteRecord> getFavorites() {
    final String _sql = "SELECT * FROM filter_favorite WHERE is_favorite = 1 ORDER BY favorite_date DESC";
    // The query has no bind arguments, hence 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("is_favorite");
      final int _cursorIndexOfFavoriteDate = _cursor.getColumnIndexOrThrow("favorite_date");
      // The list stays empty when no row is flagged.
      final List<FavoriteRecord> _result = new ArrayList<FavoriteRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        final long _tmpFavoriteDate;
        _tmpFavoriteDate = _cursor.getLong(_cursorIndexOfFavoriteDate);
        _item = new FavoriteRecord(_tmpId,_tmpIsFavorite,_tmpFavoriteDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
