/*
 * Room data-access object for unlock-status rows, exposed through RxJava types. Each write is
 * wrapped in a Completable callable that runs only on subscription, inside one transaction, so a
 * list insert is stored entirely or not at all. findStatus binds its two filters at call time and
 * returns a Single whose callable reads every matching row into a list of SanUnlockStatus. The
 * adapters bind nullable fields as SQL NULL, and the clear statement deletes every row.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fendezo.common.san.feature.unlock.model.SanUnlockStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Completable;
import io.reactivex.Single;

public final class UnlockStatusDaoImpl implements UnlockStatusDao {
    /**
     * Every statement and transaction here uses this database.
     */
    private final RoomDatabase db;

    /**
     * A conflict on the primary key replaces the stored row.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * A row is deleted only when id, vipPosition and contentId all match.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * A single reusable statement that empties the whole table.
     */
    private final SharedSQLiteStatement  clearStatement;

    public UnlockStatusDaoImpl(RoomDatabase database) {
       this.db = database;
       this.insertionAdapter = new EntityInsertionAdapter(database) {
          public String createQuery() {
             return "INSERT OR REPLACE INTO `table_unlock_status` (`id`,`vipPosition`,`contentId`,`blockedUntil`,`savesLeft`,`isRewarded`,`lastLockedTime`) VALUES (?,?,?,?,?,?,?)";
          }

          public void bindStatus(SupportSQLiteStatement statement, SanUnlockStatus value) {
             // Nullable text and number fields bind NULL explicitly rather than passing a null
             // value to bindString or bindLong.
             if(value.getId() == null) {
                statement.bindNull(1);
             } else {
                statement.bindString(1, value.getId());
             }

             if(value.getVipPosition() == null) {
                statement.bindNull(2);
             } else {
                statement.bindString(2, value.getVipPosition());
             }

             if(value.getContentId() == null) {
                statement.bindNull(3);
             } else {
                statement.bindString(3, value.getContentId());
             }

             if(value.getBlockedUntil() == null) {
                statement.bindNull(4);
             } else {
                statement.bindLong(4, value.getBlockedUntil().longValue());
             }

             if(value.getSavesLeft() == null) {
                statement.bindNull(5);
             } else {
                // savesLeft is widened from int to long for binding.
                statement.bindLong(5, (long)value.getSavesLeft().intValue());
             }

             // The boolean is stored as 1 or 0, and lastLockedTime is a primitive that is always
             // bound.
             statement.bindLong(6, value.isRewarded()?1L:0L);
             statement.bindLong(7, value.getLastLockedTime());
          }

          @Override
          public void bind(SupportSQLiteStatement statement, Object value) {
             // Room passes each entity as an Object, so an element that is not a SanUnlockStatus
             // throws ClassCastException.
             bindStatus(statement, (SanUnlockStatus) value);
          }
       };
       this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
          public String createQuery() {
             return "DELETE FROM `table_unlock_status` WHERE `id` = ? AND `vipPosition` = ? AND `contentId` = ?";
          }

          public void bindStatus(SupportSQLiteStatement statement, SanUnlockStatus value) {
             // A null key field binds NULL, and since NULL = NULL is not true in SQL, such an
             // entity deletes no row.
             if(value.getId() == null) {
                statement.bindNull(1);
             } else {
                statement.bindString(1, value.getId());
             }

             if(value.getVipPosition() == null) {
                statement.bindNull(2);
             } else {
                statement.bindString(2, value.getVipPosition());
             }

             if(value.getContentId() == null) {
                statement.bindNull(3);
             } else {
                statement.bindString(3, value.getContentId());
             }

          }

          @Override
          public void bind(SupportSQLiteStatement statement, Object value) {
             bindStatus(statement, (SanUnlockStatus) value);
          }
       };
       // SharedSQLiteStatement compiles the query once and reuses it across calls.
       this.clearStatement = new SharedSQLiteStatement(database) {
          public String createQuery() {
             return "DELETE FROM table_unlock_status";
          }
       };
    }

    /**
     * Static accessors that give code outside the instance the private database and insertion
     * adapter.
     */
    static RoomDatabase getDatabase(UnlockStatusDaoImpl dao) {
       return dao.db;
    }

    static EntityInsertionAdapter getInsertionAdapter(UnlockStatusDaoImpl dao) {
       return dao.insertionAdapter;
    }

    /**
     * Returns the shared immutable empty list.
     */
    public static List emptyStatusList() {
       return Collections.emptyList();
    }

    @Override
    public Completable insert(final List statusList) {
       // Nothing runs until the Completable is subscribed, and each new subscription repeats the
       // insert.
       return Completable.fromCallable(new Callable() {
          @Override
          public Void call() {
              // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
              // back every row of the list.
              db.beginTransaction();
             try {
                 insertionAdapter.insert(statusList);
                  db.setTransactionSuccessful();
             } finally {
                 db.endTransaction();
             }
             // Completable ignores the returned value and only signals completion or error.
             return null;
          }
       });
    }

    @Override
    public Completable insert2(final SanUnlockStatus status) {
       return Completable.fromCallable(new Callable() {
          @Override
          public Void call() {
              db.beginTransaction();
             try {
                 // A failure leaves the transaction unmarked, so the single row is rolled back.
                 insertionAdapter.insert(status);
                  db.setTransactionSuccessful();
             } finally {
                 db.endTransaction();
             }
             return null;
          }
       });
    }

    @Override
    public Single findStatus(final String id, final String vipPosition) {
       // vipPosition is placeholder 1 and id is placeholder 2, the reverse of the method's
       // parameter order.
       final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_unlock_status WHERE vipPosition=? AND id=?", 2);
       // A null argument binds SQL NULL, and because = never matches NULL, such a query gives an
       // empty list.
       if(vipPosition == null) {
          _statement.bindNull(1);
       } else {
          _statement.bindString(1, vipPosition);
       }

       if(id == null) {
          _statement.bindNull(2);
       } else {
          _statement.bindString(2, id);
       }

       return RxRoom.createSingle(new Callable() {
          @Override
          public List call() {
             Cursor _cursor = DBUtil.query(db, _statement, false, null);
             List<SanUnlockStatus> _result;
             try {
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                int _cursorIndexOfVipPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "vipPosition");
                int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                int _cursorIndexOfBlockedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "blockedUntil");
                int _cursorIndexOfSavesLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "savesLeft");
                int _cursorIndexOfIsRewarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isRewarded");
                int _cursorIndexOfLastLockedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLockedTime");
                // The list is presized to the row count and filled in cursor order.
                _result = new ArrayList<>(_cursor.getCount());

                while(_cursor.moveToNext()) {
                   // Nullable columns are checked with isNull first, so a stored NULL stays null
                   // instead of becoming zero.
                   String _tmpId = _cursor.isNull(_cursorIndexOfId)?null:_cursor.getString(_cursorIndexOfId);
                   String _tmpVipPosition = _cursor.isNull(_cursorIndexOfVipPosition)?null:_cursor.getString(_cursorIndexOfVipPosition);
                   String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId)?null:_cursor.getString(_cursorIndexOfContentId);
                   Long _tmpBlockedUntil = _cursor.isNull(_cursorIndexOfBlockedUntil)?null:Long.valueOf(_cursor.getLong(_cursorIndexOfBlockedUntil));
                   Integer _tmpSavesLeft = _cursor.isNull(_cursorIndexOfSavesLeft)?null:Integer.valueOf(_cursor.getInt(_cursorIndexOfSavesLeft));
                   // Any nonzero isRewarded value becomes true.
                   boolean _tmpIsRewarded = _cursor.getInt(_cursorIndexOfIsRewarded) != 0;
                   long _tmpLastLockedTime = _cursor.getLong(_cursorIndexOfLastLockedTime);
                   _result.add(new SanUnlockStatus(_tmpId, _tmpVipPosition, _tmpContentId, _tmpBlockedUntil, _tmpSavesLeft, _tmpIsRewarded, _tmpLastLockedTime));
                }
             } finally {
                // The cursor is closed even when mapping a row throws.
                _cursor.close();
             }

             return _result;
          }

          protected void finalize() {
             _statement.release();
          }
       });
    }
}
