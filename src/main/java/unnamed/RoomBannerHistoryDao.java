/*
 * Keeps one row per banner id in Room's camera_banner_history table and reads it back. The
 * constructor's insertion adapter holds the upsert statement and its column binding. upsert runs
 * that adapter over the given entries, findById maps one row back to a BannerHistoryEntry, and
 * deleteByIds builds an IN statement sized to the id list.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the camera_banner_history table. Each write runs in its own transaction, and all
 * methods block the calling thread.
 */
public final class RoomBannerHistoryDao implements EffectChain {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<BannerHistoryEntry> insertionAdapter;

    public RoomBannerHistoryDao(RoomDatabase database) {
        this.database = database;
        // Built once and reused by every upsert; Room compiles its statement from createQuery.
        this.insertionAdapter = new EntityInsertionAdapter<BannerHistoryEntry>(database) {
            @Override
            protected String createQuery() {
                // An entry whose id already exists replaces the stored row.
                return "INSERT OR REPLACE INTO `camera_banner_history` (`id`,`last_shown_sec`,`is_tapped`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BannerHistoryEntry entry) {
                // Placeholders are 1-based and follow the column order of createQuery; the third
                // is stored as 0 or 1.
                statement.bindLong(1, entry.getId());
                statement.bindLong(2, entry.getTimestampSec());
                statement.bindLong(3, entry.isShown() ? 1 : 0);
            }
        };
    }

    @Override
    public void upsert(BannerHistoryEntry... entries) {
        // Room throws here when called from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All entries share the one transaction, so if one insert throws, endTransaction runs
            // without the success mark and none of them is kept.
            insertionAdapter.insert(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public BannerHistoryEntry findById(long id) {
        // The query comes from Room's shared pool; the finally block returns it with release.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM camera_banner_history WHERE id = ?", 1);
        query.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are looked up by name, so a missing column throws instead of reading the
            // wrong one.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int lastShownSecIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_shown_sec");
            int isTappedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_tapped");
            // No row for the id gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first matching row is read, and a stored is_tapped of 0 becomes false.
            return new BannerHistoryEntry(cursor.getLong(idIndex), cursor.getLong(lastShownSecIndex), cursor.getInt(isTappedIndex) != 0);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        database.assertNotSuspendingTransaction();
        // One placeholder per id.
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM camera_banner_history WHERE id IN (");
        // Three ids give "?,?,?", bound in list order from index 1; a null element fails on
        // unboxing with NullPointerException.
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        SupportSQLiteStatement statement = database.compileStatement(sql.toString());
        int index = 1;
        for (Long id : ids) {
            statement.bindLong(index, id);
            index++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The table needs no Room type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
