/*
 * Keeps a set of favorite filter ids in a one-column SQLite table and mirrors it in an in-memory
 * map, so lookups never touch the database. The constructor loads every stored row into the map.
 * insert and delete run their SQL first, then adjust the map, close the database and call each
 * registered listener in turn. hasId and getDataCount read only the map, while getAllData reads
 * the table directly.
 */
package com.linecorp.sodacam.android.filter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterFavoriteDB extends SQLiteOpenHelper {
    /**
     * Called by notifyUpdatedDB after an insert, update or delete whose SQL did not throw.
     */
    public interface Listener {
        void update();
    }

    private static final String ALRAM_DB_NAME = "FOOD_FILTER.db";
    private static final String ALRAM_DB_TABLE_NAME = "Favorite";
    private static final String COL_ID = "id";
    private static final int ALRAM_DB_VERSION = 1;
    /**
     * Each key maps to itself, so the map acts as a set that backs hasId and getDataCount.
     */
    private HashMap<Integer, Integer> mKeyHash = new HashMap<>();
    /**
     * Listeners are only ever added here, so registering the same one twice makes it fire twice
     * per change.
     */
    private ArrayList<Listener> listenerArrayList = new ArrayList<>();

    public FilterFavoriteDB(Context context) {
        super(context, ALRAM_DB_NAME, null, ALRAM_DB_VERSION);
        // Opens the readable database during construction to fill mKeyHash from rows already on
        // disk.
        AddAllDataToHashMap();
    }
    
    public void setListener(Listener listener) {
        this.listenerArrayList.add(listener);
    }

    public void notifyUpdatedDB() {
        for (Listener listener : listenerArrayList) {
            listener.update();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // onCreate runs only when the database file is first created, and a failing statement
            // is swallowed here.
            String sql = "create table " + ALRAM_DB_TABLE_NAME + "(" + COL_ID + " integer NOT NULL)";

            db.execSQL(sql);
        } catch (SQLException sqle) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void AddAllDataToHashMap() {
        if (mKeyHash == null) {
            return;
        }
        // Clearing first makes a reload replace the map's contents instead of merging with them.
        mKeyHash.clear();

        List<Integer> keyList = getAllData();
        if (keyList == null) {
            return;
        }

        for (int index = 0; index < keyList.size(); index++) {
            Integer tempKey = keyList.get(index);
            if (tempKey == null) {
                continue;
            }

            mKeyHash.put(tempKey, tempKey);

        }

    }

    public int getDataCount() {
        return mKeyHash.size();
    }

    public boolean hasId(final int id) {
        if (mKeyHash == null) {
            return false;
        }

        return mKeyHash.containsKey(id);

    }

    public List<Integer> getAllData() {
        List<Integer> keyList = new ArrayList<Integer>();

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db != null) {
                String sql = "select * from " + ALRAM_DB_TABLE_NAME;
                Cursor cursor = db.rawQuery(sql, null);

                // On an empty table the cursor is already after the last row, so the loop is
                // skipped and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Inserting at index 0 reverses cursor order; for example, rows 5, 7, 9 come
                    // back as [9, 7, 5].
                    keyList.add(0, cursor.getInt(0));
                    cursor.moveToNext();
                }

                cursor.close();
                db.close();
            }
        } catch (SQLException sqle) {
        }

        // When a SQLException is thrown, this returns whatever rows were collected before it,
        // possibly none.
        return keyList;
    }

    public boolean insert(int id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                String sql = "insert into " + ALRAM_DB_TABLE_NAME + "(" + COL_ID + ") values " + "(" + id + ")";

                db.execSQL(sql);
                // mKeyHash changes only when the SQL did not throw, and before listeners run. A
                // repeated id adds another row but stays a single key.
                if (mKeyHash != null) {
                    mKeyHash.put(id, id);
                }
                db.close();
                notifyUpdatedDB();
            }
        } catch (SQLException sqle) {
            // false only when the SQL throws; if no database is returned, nothing is written and
            // true is still returned.
            return false;
        }

        return true;
    }

    public boolean update(int before, int after) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                // Every row equal to before is rewritten, so duplicate rows all take the value
                // after.
                String sql = "update " + ALRAM_DB_TABLE_NAME + " set " + COL_ID + " = '" + after + "' where " + COL_ID + " = '" + before + "'";
                db.execSQL(sql);
                db.close();
                notifyUpdatedDB();
            }
        } catch (SQLException sqle) {
            return false;
        }
        return true;
    }

    public boolean delete(int id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                // Removes every row with this id, which matches the single map key removed just
                // below.
                String sql = "delete from " + ALRAM_DB_TABLE_NAME + " where " + COL_ID + " =" + id + ";";
                db.execSQL(sql);
                if (mKeyHash != null) {
                    mKeyHash.remove(id);
                }
                db.close();
                notifyUpdatedDB();
            }
        } catch (SQLException sqle) {
            return false;
        }

        return true;
    }

}
