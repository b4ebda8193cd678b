/*
 * Room data access for the filter_favorite table: it upserts rows through an insertion adapter and
 * reads back only rows flagged favorite, newest favorite_date first. The constructor builds the
 * adapter once around the shared RoomDatabase. insert writes every given entity inside one
 * transaction. getFavorites runs a parameterless query and maps each cursor row to a
 * FilterFavorite.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilterFavoriteDao implements FilterFavoriteDao2 {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;

    public FilterFavoriteDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {

            @Override
            protected String createQuery() {
                // With INSERT OR REPLACE, a row that conflicts on a unique key is replaced instead
                // of raising an error.
                return "INSERT OR REPLACE INTO `filter_favorite` (`id`,`is_favorite`,`favorite_date`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object object) {
                bindEntity(statement, (FilterFavorite) object);
            }

            protected void bindEntity(SupportSQLiteStatement statement, FilterFavorite entity) {
                statement.bindLong(1, entity.getId());
                // SQLite has no boolean type, so the flag is stored as 1 or 0, which matches the
                // is_favorite = 1 filter in getFavorites.
                statement.bindLong(2, entity.isFavorite() ? (long) 1 : (long) 0);
                statement.bindLong(3, entity.getFavoriteDate());
            }
        };
    }

    @Override
    public void insert(FilterFavorite... favoriteArray) {
        // Room throws if this blocking call runs inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If any entity fails to insert, setTransactionSuccessful is never reached, so
            // endTransaction rolls back every row of this call.
            this.insertionAdapter.insert(favoriteArray);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List getFavorites() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM filter_favorite WHERE is_favorite = 1 ORDER BY favorite_date DESC",
                0
        );
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite");
            int _cursorIndexOfFavoriteDate = CursorUtil.getColumnIndexOrThrow(cursor, "favorite_date");
            // Sized to the row count up front, so the list never has to grow.
            ArrayList<FilterFavorite> _result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // The flag is read as an int, and any nonzero value counts as favorite.
                FilterFavorite item = new FilterFavorite(cursor.getInt(_cursorIndexOfId), cursor.getInt(_cursorIndexOfIsFavorite) != 0, cursor.getLong(_cursorIndexOfFavoriteDate));
                _result.add(item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws; release hands the statement back to RoomSQLiteQuery's
            // pool for reuse.
            cursor.close();
            _statement.release();
        }
    }
    /**
     * Returns the shared immutable empty list, so callers cannot add to it.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
