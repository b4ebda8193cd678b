/*
 * Reads and writes rows of the etag table through Room. Each read borrows a pooled query, binds
 * the id to its single placeholder, reads the first matching row and then, in a finally block,
 * closes the cursor and returns the query to the pool. Inserts go through the insertion adapter
 * inside a transaction.
 */
package unnamed;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class EtagDaoImpl implements EntityDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;

    public EtagDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter is built once here and reused by every insert.
        this.insertionAdapter = new EtagInsertAdapter(this, database);
    }
    public String getData(long id) {
        String str = null;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT data FROM etag WHERE id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = this.database.query(acquire);
        try {
            // When no row matches the id, the method returns null rather than throwing.
            if (query.moveToFirst()) {
                str = query.getString(0);
            }
            return str;
        } finally {
            // This runs on both the normal and the exceptional path, so the cursor is always
            // closed and the query goes back to the pool even if reading fails.
            query.close();
            acquire.release();
        }
    }
    public String getEtag(long id) {
        String str = null;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT etag FROM etag WHERE id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = this.database.query(acquire);
        try {
            if (query.moveToFirst()) {
                str = query.getString(0);
            }
            return str;
        } finally {
            query.close();
            acquire.release();
        }
    }
    public void insert(EtagInfo etagInfo) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(etagInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
