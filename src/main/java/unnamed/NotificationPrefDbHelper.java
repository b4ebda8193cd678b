/*
 * Keeps notification state in SQLite: one table holds each notification's JSON and read timestamp,
 * and another holds image bytes keyed by URL and tagged with the notification id. Every public
 * data method is synchronized, opens the database with getWritableDatabase and closes it before
 * returning, so no connection outlives a call. Writes first query for an existing row, then insert
 * or update. Schema version 2 is handled by onCreate and onUpgrade through the shared
 * createTables.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

public final class NotificationPrefDbHelper extends SQLiteOpenHelper {
    private static TaggedLogger logger = new TaggedLogger("LAN-NotificationDB");

    /**
     * Only selectImage uses this projection, reading just the blob column.
     */
    private static final class ImageColumns implements BaseColumns {
        public static final String[] projection = {"image_data"};
    }

    private static final class PrefColumns implements BaseColumns {
        /**
         * Readers look columns up by name, so this order is not relied on.
         */
        public static final String[] projection = {"_id", "noti_id", "noti_json_data", "noti_read_timestamp"};
    }

    /**
     * Plain row holder; jsonData is null when the row was stored without JSON.
     */
    public static class Notification2 {
        public long notiId;
        public String jsonData;
        public long readTimestamp;
    }

    public NotificationPrefDbHelper(Context context) {
        // Database file name and schema version; opening a file created at a lower version runs
        // onUpgrade.
        super(context, "linenotice_pref.db", null, 2);
    }

    /**
     * Removes the notification's row from both tables by noti_id; for id 42 the where clause is
     * "noti_id=42". An SQLiteException is logged and swallowed, and any other throwable is
     * rethrown after closing.
     */
    public synchronized void deleteNotification(long notiId) {
        SQLiteDatabase dbInstance = null;
        try {
            dbInstance = getWritableDatabase();
            dbInstance.delete("notification_pref", String.format("%s=%s", new Object[]{"noti_id", Long.valueOf(notiId)}), null);
            // If the first delete throws, this one does not run and the image rows stay.
            dbInstance.delete("notification_image", String.format("%s=%s", new Object[]{"noti_id", Long.valueOf(notiId)}), null);
            if (dbInstance != null) {
                dbInstance.close();
            }
        } catch (SQLiteException e) {
            logger.error("deleteNotification", e);
            if (dbInstance != null) {
                dbInstance.close();
            }
        } catch (Throwable th) {
            if (dbInstance != null) {
                dbInstance.close();
            }
            throw th;
        }
        return;
    }

    /**
     * Empties the store by dropping both tables and recreating them on the same connection; an
     * SQLiteException is ignored without logging.
     */
    public synchronized void clearAll() {
        SQLiteDatabase dbInstance = null;
        try {
            dbInstance = getWritableDatabase();
            dbInstance.execSQL("DROP TABLE IF EXISTS notification_pref");
            dbInstance.execSQL("DROP TABLE IF EXISTS notification_image");
            createTables(dbInstance);
            if (dbInstance != null) {
                dbInstance.close();
            }
        } catch (SQLiteException e) {
            if (dbInstance != null) {
                dbInstance.close();
            }
        } catch (Throwable th) {
            if (dbInstance != null) {
                dbInstance.close();
            }
            throw th;
        }
        return;
    }

    /**
     * Upserts a notification: a query for the id decides between insert and update. It returns
     * true after a successful insert, or after any update, whose row count is not checked.
     */
    public synchronized boolean insertOrUpdate(long notiId, String jsonData, long timestamp) {
        boolean isSuccess = false;
        String[] columns = new String[]{"noti_id"};
        String whereClause = String.format("%s=%s", new Object[]{"noti_id", Long.valueOf(notiId)});
        SQLiteDatabase dbInstance = null;
        Cursor cursor = null;
        try {
            dbInstance = getWritableDatabase();
            cursor = dbInstance.query("notification_pref", columns, whereClause, null, null, null, null);
        } catch (Exception e) {
            logger.error("insertOrUpdate ", e);
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("noti_id", Long.valueOf(notiId));
        // With null jsonData the column is omitted, so an insert stores NULL and an update keeps
        // the old JSON.
        if (jsonData != null) {
            initialValues.put("noti_json_data", jsonData);
        }
        initialValues.put("noti_read_timestamp", Long.valueOf(timestamp));
        // A null cursor means the query failed; that case is treated like no existing row.
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                dbInstance.insertOrThrow("notification_pref", null, initialValues);
                isSuccess = true;
            } catch (Exception e2) {
                logger.error("insertOrUpdate insert", e2);
            }
        } else {
            // noti_id is not a key, so this updates every row carrying the id.
            dbInstance.update("notification_pref", initialValues, whereClause, null);
            isSuccess = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (dbInstance != null) {
            dbInstance.close();
        }
        return isSuccess;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, building both tables.
        logger.debug("create!!");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.debug("NotificationPrefDBHelper onUpgrade!!");
        // Going from 1 to 2 only adds the image table, keeping stored notifications; this
        // statement must match the one in createTables.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE notification_image (image_url STRING PRIMARY KEY," + "noti_id" + " LONG," + "image_data" + " BLOB" + ");");
            return;
        }
        // Any other version pair drops both tables and starts empty, losing stored data.
        db.execSQL("DROP TABLE IF EXISTS notification_pref");
        db.execSQL("DROP TABLE IF EXISTS notification_image");
        createTables(db);
    }

    /**
     * Returns the first row matching the id, or null when there is none or the query fails.
     */
    public synchronized Notification2 select(long notiId) {
        Notification2 noti = null;
        String whereClause = String.format("%s=%s", new Object[]{"noti_id", Long.valueOf(notiId)});
        SQLiteDatabase dbInstance;
        Cursor cursor;
        try {
            dbInstance = getWritableDatabase();
            cursor = dbInstance.query("notification_pref", PrefColumns.projection, whereClause, null, null, null, null);
        } catch (SQLiteException e2) {
            logger.error("select1", e2);
            return null;
        }
        if (cursor.moveToFirst()) {
            try {
                int idIdx = cursor.getColumnIndexOrThrow("noti_id");
                int dataIdx = cursor.getColumnIndexOrThrow("noti_json_data");
                // getColumnIndex gives -1 for a missing column, and the getLong below then throws
                // into the catch; the object created just before is still returned with only some
                // of its fields set.
                int readTimestampIdx = cursor.getColumnIndex("noti_read_timestamp");
                noti = new Notification2();
                noti.notiId = cursor.getLong(idIdx);
                noti.jsonData = cursor.getString(dataIdx);
                noti.readTimestamp = cursor.getLong(readTimestampIdx);
            } catch (Exception e) {
                logger.error("select2", e);
            }
        }
        cursor.close();
        dbInstance.close();
        return noti;
    }

    /**
     * Returns every notification in the order the query yields; the list is empty when the query
     * fails or finds no rows.
     */
    public synchronized ArrayList<Notification2> selectAll() {
        Cursor cursor = null;
        SQLiteDatabase dbInstance = null;
        try {
            dbInstance = getWritableDatabase();
            cursor = dbInstance.query("notification_pref", PrefColumns.projection, null, null, null, null, null);
        } catch (SQLiteException e) {
            logger.error("selectAll", e);
        }
        ArrayList<Notification2> notures = new ArrayList();
        try {
            if (!(cursor == null || cursor.getCount() == 0 || cursor.isClosed())) {
                int idIdx = cursor.getColumnIndex("noti_id");
                int dataIdx = cursor.getColumnIndex("noti_json_data");
                int readTimestampIdx = cursor.getColumnIndex("noti_read_timestamp");
                // The cursor starts before the first row, so moveToNext visits each row once.
                while (cursor.moveToNext()) {
                    Notification2 noti = new Notification2();
                    noti.notiId = cursor.getLong(idIdx);
                    noti.jsonData = cursor.getString(dataIdx);
                    noti.readTimestamp = cursor.getLong(readTimestampIdx);
                    notures.add(noti);
                }
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (dbInstance != null) {
                    dbInstance.close();
                }
            }
        } catch (SQLiteException e2) {
            logger.error("selectAll operate cursor ", e2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbInstance != null) {
                dbInstance.close();
            }
        }
        return notures;
    }

    /**
     * Returns the stored bytes for an image URL, or null when no row matches, the query fails or
     * the column read fails.
     */
    public synchronized byte[] selectImage(String imageUrl) {
        String whereClause = "image_url=?";
        // The URL is bound as a query argument; a null URL becomes the text "null" and matches
        // only that literal.
        String[] whereArgs = new String[]{String.valueOf(imageUrl)};
        SQLiteDatabase dbInstance;
        Cursor cursor;
        try {
            dbInstance = getWritableDatabase();
            cursor = dbInstance.query("notification_image", ImageColumns.projection, whereClause, whereArgs, null, null, null);
        } catch (SQLiteException e2) {
            logger.error("select1", e2);
            return null;
        }
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor == null || cursor.isClosed()) {
                dbInstance.close();
                return null;
            }
            cursor.close();
            dbInstance.close();
            return null;
        }
        byte[] data = null;
        if (cursor.moveToFirst()) {
            try {
                data = cursor.getBlob(cursor.getColumnIndexOrThrow("image_data"));
            } catch (Exception e) {
                logger.error("select2", e);
            }
        }
        cursor.close();
        dbInstance.close();
        return data;
    }

    /**
     * Upserts one image row keyed by image_url, storing notiId so deleteNotification can remove a
     * notification's images. Failures are logged, and the caller gets no result.
     */
    public synchronized void insertImage(String imageUrl, long notiId, byte[] imageData) {
        String[] columns = new String[]{"image_url"};
        String whereClause = "image_url=?";
        String[] whereArgs = new String[]{String.valueOf(imageUrl)};
        SQLiteDatabase dbInstance = null;
        Cursor cursor = null;
        try {
            dbInstance = getWritableDatabase();
            cursor = dbInstance.query("notification_image", columns, whereClause, whereArgs, null, null, null);
        } catch (Exception e) {
            logger.error("insertImage ", e);
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("image_url", imageUrl);
        initialValues.put("noti_id", Long.valueOf(notiId));
        // With null imageData the column is omitted, so an insert stores NULL and an update keeps
        // the old bytes.
        if (imageData != null) {
            initialValues.put("image_data", imageData);
        }
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                dbInstance.insertOrThrow("notification_image", null, initialValues);
            } catch (Exception e2) {
                logger.error("insertImage ", e2);
            }
        } else {
            dbInstance.update("notification_image", initialValues, whereClause, whereArgs);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (dbInstance != null) {
            dbInstance.close();
        }
    }

    private void createTables(SQLiteDatabase db) {
        // In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so each insert gets a new _id even
        // for a repeated noti_id.
        db.execSQL("CREATE TABLE notification_pref (" + "_id" + " INTEGER PRIMARY KEY," + "noti_id" + " LONG," + "noti_json_data" + " STRING," + "noti_read_timestamp" + " LONG" + ");");
        // image_url as primary key allows at most one row per URL, which the upsert in insertImage
        // relies on.
        db.execSQL("CREATE TABLE notification_image (image_url STRING PRIMARY KEY," + "noti_id" + " LONG," + "image_data" + " BLOB" + ");");
    }
}
