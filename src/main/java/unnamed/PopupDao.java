/*
 * Stores popup entities in the Room table table_popups and reads them back. It offers a batch
 * insert-or-replace, a delete of every row, and two reactive reads: one for all rows and one
 * filtered by popupType. On writes, the insertion adapter's bind flattens each entity into 31
 * positional parameters. Lists, maps, settings and enum-like values become text through
 * SanPopupConverter, and PushStatus goes through the private enum mapper. Reads reverse this
 * column by column each time a returned Single is subscribed. The database, the converter and both
 * prepared statements are built once in the constructor and shared by every call; each write runs
 * in its own transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fendezo.common.san.data.local.SanPopupConverter;
import com.fendezo.common.san.data.remote.NoButtonSetting;
import com.fendezo.common.san.feature.popup.model.DisplayClearType;
import com.fendezo.common.san.feature.popup.model.PushStatus;
import com.fendezo.common.san.feature.popup.model.SanVipTargetType;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class PopupDao extends BasePopupDao {
  /**
   * Static bridge to the private enum mapper, so code holding a PopupDao can encode a PushStatus
   * the same way the table does: ON gives "ON", null gives null, and any constant other than ALL,
   * ON or OFF throws IllegalArgumentException.
   */
  static String encodePushStatus(PopupDao popupDao, PushStatus value) {
    return popupDao.__PushStatus_enumToString(value);
  }

  /**
   * Static bridge for the reverse mapping: "OFF" gives PushStatus.OFF and null gives null. The
   * match is case-sensitive, so "off" throws IllegalArgumentException instead of mapping.
   */
  static PushStatus decodePushStatus(PopupDao popupDao, String str) {
    return popupDao.__PushStatus_stringToEnum(str);
  }

  /**
   * Returns the same database instance for the DAO's whole life, since the field is final and set
   * only in the constructor.
   */
  static RoomDatabase getDatabase(PopupDao popupDao) {
    return popupDao.__db;
  }

  /**
   * Returns the one converter instance this DAO owns; bind and both read loops use this same
   * object.
   */
  static SanPopupConverter getConverter(PopupDao popupDao) {
    return popupDao.__converter;
  }

  /**
   * Database on which every statement, transaction and query of this DAO runs.
   */
  private final RoomDatabase __db;

  /**
   * Compiled insert-or-replace writer for SanPopupEntity rows, created once and reused by every
   * insertAll call.
   */
  private final EntityInsertionAdapter<SanPopupEntity> __insertionAdapterOfSanPopupEntity;

  /**
   * Turns structured entity fields into column text and back. One instance serves both directions,
   * so a value written by bind is decoded by the matching FromJson or FromString method on read.
   */
  private final SanPopupConverter __converter = new SanPopupConverter();

  /**
   * Reusable compiled DELETE statement; each use must pair acquire with release, as deleteAll
   * does, so the statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Wires the insertion adapter and the delete statement to the given database. No SQL runs here;
   * the statements are built from their createQuery strings when first used.
   */
  public PopupDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSanPopupEntity = new EntityInsertionAdapter<SanPopupEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes: 31 columns, 31 placeholders. Adding a
        // column means adding a placeholder, shifting the index of every later bind call, and
        // adding the matching read in both query methods. Under OR REPLACE, a row that conflicts
        // with an existing row on a unique or primary key replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `table_popups` (`id`,`popupType`,`title`,`body`,`android_app_version_end`,`android_app_version_start`,`android_version_end`,`android_version_start`,`display_gap`,`end_time`,`start_time`,`min_device_level`,`name`,`status`,`valid`,`app`,`buttons`,`popupFiles`,`priority`,`displayClear`,`displayClearCount`,`updateTextShowMaxVersion`,`vipTargetType`,`displayPosition`,`releaseDate`,`customParameters`,`closeButtonOn`,`closeButtonType`,`noButtonSetting`,`pushStatus`,`vipSegmentTags`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SanPopupEntity value) {
        // Nullable strings follow one pattern: a null value is written with bindNull and only
        // non-null values reach bindString, so the column keeps SQL NULL rather than some text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPopupType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPopupType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getAndroidAppVersionEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAndroidAppVersionEnd());
        }
        if (value.getAndroidAppVersionStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAndroidAppVersionStart());
        }
        if (value.getAndroidVersionEnd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAndroidVersionEnd());
        }
        if (value.getAndroidVersionStart() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAndroidVersionStart());
        }
        // displayGap, endTime and startTime come from primitive getters, so they need no null
        // check and are always written as integers.
        stmt.bindLong(9, value.getDisplayGap());
        stmt.bindLong(10, value.getEndTime());
        stmt.bindLong(11, value.getStartTime());
        if (value.getMinDeviceLevel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMinDeviceLevel());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStatus());
        }
        if (value.getValid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getValid());
        }
        if (value.getApp() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getApp());
        }
        // The buttons list is stored as JSON text produced by the converter; if the converter
        // returns null, the column is set to NULL.
        final String _tmp = __converter.listToJson(value.getButtons());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
        // Popup file models are serialized to JSON the same way and read back by
        // sanFileModelsFromJson.
        final String _tmp_1 = __converter.sanFileModelsToJson(value.getPopupFiles());
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_1);
        }
        // Priority is an int widened to long for bindLong; the read side narrows it back with
        // getInt.
        stmt.bindLong(19, value.getPriority());
        // The display-clear type is stored through the converter and decoded on read by
        // displayClearTypeFromString.
        final String _tmp_2 = __converter.clearTypeToJson(value.getDisplayClear());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        // Integer counter bound directly; it is read back with getInt.
        stmt.bindLong(21, value.getDisplayClearCount());
        if (value.getUpdateTextShowMaxVersion() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdateTextShowMaxVersion());
        }
        // The VIP target type is written as a string form from the converter, which
        // sanVipTargetTypeFromString reverses on read.
        final String _tmp_3 = __converter.sanVipTargetTypeToString(value.getVipTargetType());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_3);
        }
        if (value.getDisplayPosition() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDisplayPosition());
        }
        // releaseDate is a primitive long, so it is bound without a null check.
        stmt.bindLong(25, value.getReleaseDate());
        // The custom parameter map is stored as one JSON text column and rebuilt by mapFromJson on
        // read.
        final String _tmp_4 = __converter.mapToJson(value.getCustomParameters());
        if (_tmp_4 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_4);
        }
        // The boolean is stored as 1 for true and 0 for false. The read path treats any non-zero
        // integer as true, so a stored 2 would also read back as true.
        final int _tmp_5 = value.getCloseButtonOn() ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        if (value.getCloseButtonType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getCloseButtonType());
        }
        // The no-button setting object is kept as JSON text and decoded by
        // noButtonSettingFromJson.
        final String _tmp_6 = __converter.noButtonSettingToJson(value.getNoButtonSetting());
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_6);
        }
        // The null check here means the enum mapper only ever sees a non-null PushStatus on this
        // path. The stored text is the constant's name, such as "ALL".
        if (value.getPushStatus() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, __PushStatus_enumToString(value.getPushStatus()));
        }
        // Unlike the other converter fields, a null tag list is checked before the converter is
        // called, so null stays NULL. The read path mirrors this by skipping stringListFromJson
        // when the column is NULL.
        final String _tmp_7;
        if (value.getVipSegmentTags() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = __converter.stringListToJson(value.getVipSegmentTags());
        }
        if (_tmp_7 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_7);
        }
      }
    };
    // The statement takes no arguments and no WHERE clause, so each execution removes every row in
    // table_popups.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM table_popups";
        return _query;
      }
    };
  }

  // This DAO needs no extra type converters.
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list: the only converter this class uses is created directly in the field
    // initializer, so nothing has to be supplied from outside.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<SanPopupEntity> popups) {
    // Room's guard that throws if a coroutine-based suspending transaction is active on this
    // thread, because mixing one with this blocking transaction is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSanPopupEntity.insert(popups);
      // Marking the transaction successful must come after the insert and before endTransaction;
      // without this call, endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when the insert throws, so the transaction is always closed: it commits if
      // marked successful and rolls back otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it cannot be handed to another caller while in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is ignored; an empty table simply deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally, after endTransaction, returns the statement for reuse even if the
      // delete failed.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<SanPopupEntity>> getAllPopups() {
    final String _sql = "SELECT * FROM table_popups";
    // Takes a pooled query object with zero bind arguments. It stays held until the callable's
    // finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs call() on subscription and emits its list; an exception thrown
    // inside call() reaches the subscriber as an error.
    return RxRoom.createSingle(new Callable<List<SanPopupEntity>>() {
      @Override
      public List<SanPopupEntity> call() throws IOException {
        // Opens a fresh cursor on each run; it is closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and a missing column throws right
          // away. This keeps the loop correct even if SELECT * returns the columns in a different
          // order.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPopupType = CursorUtil.getColumnIndexOrThrow(_cursor, "popupType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfAndroidAppVersionEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "android_app_version_end");
          final int _cursorIndexOfAndroidAppVersionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "android_app_version_start");
          final int _cursorIndexOfAndroidVersionEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version_end");
          final int _cursorIndexOfAndroidVersionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version_start");
          final int _cursorIndexOfDisplayGap = CursorUtil.getColumnIndexOrThrow(_cursor, "display_gap");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfMinDeviceLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "min_device_level");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
          final int _cursorIndexOfButtons = CursorUtil.getColumnIndexOrThrow(_cursor, "buttons");
          final int _cursorIndexOfPopupFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "popupFiles");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfDisplayClear = CursorUtil.getColumnIndexOrThrow(_cursor, "displayClear");
          final int _cursorIndexOfDisplayClearCount = CursorUtil.getColumnIndexOrThrow(_cursor, "displayClearCount");
          final int _cursorIndexOfUpdateTextShowMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTextShowMaxVersion");
          final int _cursorIndexOfVipTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "vipTargetType");
          final int _cursorIndexOfDisplayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPosition");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfCustomParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "customParameters");
          final int _cursorIndexOfCloseButtonOn = CursorUtil.getColumnIndexOrThrow(_cursor, "closeButtonOn");
          final int _cursorIndexOfCloseButtonType = CursorUtil.getColumnIndexOrThrow(_cursor, "closeButtonType");
          final int _cursorIndexOfNoButtonSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "noButtonSetting");
          final int _cursorIndexOfPushStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pushStatus");
          final int _cursorIndexOfVipSegmentTags = CursorUtil.getColumnIndexOrThrow(_cursor, "vipSegmentTags");
          // Presizing the list to the cursor's row count avoids regrowth. An empty table gives a
          // zero-capacity list and an empty result, not an error.
          final List<SanPopupEntity> _result = new ArrayList<SanPopupEntity>(_cursor.getCount());
          // Each row becomes one entity; rows are added in cursor order, which this query does not
          // sort.
          while(_cursor.moveToNext()) {
            final SanPopupEntity _item;
            final String _tmpId;
            // For nullable text columns, isNull is checked first so an SQL NULL becomes a Java
            // null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPopupType;
            if (_cursor.isNull(_cursorIndexOfPopupType)) {
              _tmpPopupType = null;
            } else {
              _tmpPopupType = _cursor.getString(_cursorIndexOfPopupType);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpAndroidAppVersionEnd;
            if (_cursor.isNull(_cursorIndexOfAndroidAppVersionEnd)) {
              _tmpAndroidAppVersionEnd = null;
            } else {
              _tmpAndroidAppVersionEnd = _cursor.getString(_cursorIndexOfAndroidAppVersionEnd);
            }
            final String _tmpAndroidAppVersionStart;
            if (_cursor.isNull(_cursorIndexOfAndroidAppVersionStart)) {
              _tmpAndroidAppVersionStart = null;
            } else {
              _tmpAndroidAppVersionStart = _cursor.getString(_cursorIndexOfAndroidAppVersionStart);
            }
            final String _tmpAndroidVersionEnd;
            if (_cursor.isNull(_cursorIndexOfAndroidVersionEnd)) {
              _tmpAndroidVersionEnd = null;
            } else {
              _tmpAndroidVersionEnd = _cursor.getString(_cursorIndexOfAndroidVersionEnd);
            }
            final String _tmpAndroidVersionStart;
            if (_cursor.isNull(_cursorIndexOfAndroidVersionStart)) {
              _tmpAndroidVersionStart = null;
            } else {
              _tmpAndroidVersionStart = _cursor.getString(_cursorIndexOfAndroidVersionStart);
            }
            final long _tmpDisplayGap;
            // Integer columns are read with getLong without an isNull check, matching the
            // primitive fields they fill.
            _tmpDisplayGap = _cursor.getLong(_cursorIndexOfDisplayGap);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final String _tmpMinDeviceLevel;
            if (_cursor.isNull(_cursorIndexOfMinDeviceLevel)) {
              _tmpMinDeviceLevel = null;
            } else {
              _tmpMinDeviceLevel = _cursor.getString(_cursorIndexOfMinDeviceLevel);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpValid;
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _tmpValid = null;
            } else {
              _tmpValid = _cursor.getString(_cursorIndexOfValid);
            }
            final String _tmpApp;
            if (_cursor.isNull(_cursorIndexOfApp)) {
              _tmpApp = null;
            } else {
              _tmpApp = _cursor.getString(_cursorIndexOfApp);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfButtons)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfButtons);
            }
            // The raw JSON text, or null, is handed to the converter, which rebuilds the untyped
            // buttons list.
            final List _tmpButtons = __converter.listFromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPopupFiles)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPopupFiles);
            }
            final List _tmpPopupFiles = __converter.sanFileModelsFromJson(_tmp_1);
            final int _tmpPriority;
            // Priority was written with bindLong and is read back as int.
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final DisplayClearType _tmpDisplayClear;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDisplayClear)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDisplayClear);
            }
            // Converts the stored display-clear text back to a DisplayClearType.
            _tmpDisplayClear = __converter.displayClearTypeFromString(_tmp_2);
            final int _tmpDisplayClearCount;
            _tmpDisplayClearCount = _cursor.getInt(_cursorIndexOfDisplayClearCount);
            final String _tmpUpdateTextShowMaxVersion;
            if (_cursor.isNull(_cursorIndexOfUpdateTextShowMaxVersion)) {
              _tmpUpdateTextShowMaxVersion = null;
            } else {
              _tmpUpdateTextShowMaxVersion = _cursor.getString(_cursorIndexOfUpdateTextShowMaxVersion);
            }
            final SanVipTargetType _tmpVipTargetType;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVipTargetType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfVipTargetType);
            }
            // Converts the stored VIP target text back to a SanVipTargetType.
            _tmpVipTargetType = __converter.sanVipTargetTypeFromString(_tmp_3);
            final String _tmpDisplayPosition;
            if (_cursor.isNull(_cursorIndexOfDisplayPosition)) {
              _tmpDisplayPosition = null;
            } else {
              _tmpDisplayPosition = _cursor.getString(_cursorIndexOfDisplayPosition);
            }
            final long _tmpReleaseDate;
            _tmpReleaseDate = _cursor.getLong(_cursorIndexOfReleaseDate);
            final Map<String, String> _tmpCustomParameters;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCustomParameters)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCustomParameters);
            }
            // Rebuilds the parameter map from its JSON text.
            _tmpCustomParameters = __converter.mapFromJson(_tmp_4);
            final boolean _tmpCloseButtonOn;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCloseButtonOn);
            // Any non-zero value maps to true; only 0 maps to false.
            _tmpCloseButtonOn = _tmp_5 != 0;
            final String _tmpCloseButtonType;
            if (_cursor.isNull(_cursorIndexOfCloseButtonType)) {
              _tmpCloseButtonType = null;
            } else {
              _tmpCloseButtonType = _cursor.getString(_cursorIndexOfCloseButtonType);
            }
            final NoButtonSetting _tmpNoButtonSetting;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNoButtonSetting)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfNoButtonSetting);
            }
            // Rebuilds the no-button setting object from its JSON text.
            _tmpNoButtonSetting = __converter.noButtonSettingFromJson(_tmp_6);
            final PushStatus _tmpPushStatus;
            final String _tmp_7;
            // The push status is read without an isNull check; the mapper returns null for a null
            // string and throws for unknown text, which fails the Single.
            _tmp_7 = _cursor.getString(_cursorIndexOfPushStatus);
            _tmpPushStatus = __PushStatus_stringToEnum(_tmp_7);
            final List<String> _tmpVipSegmentTags;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfVipSegmentTags)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfVipSegmentTags);
            }
            // A NULL tag column stays a null list, mirroring how bind writes a null list.
            if (_tmp_8 == null) {
              _tmpVipSegmentTags = null;
            } else {
              _tmpVipSegmentTags = __converter.stringListFromJson(_tmp_8);
            }
            // The constructor arguments are positional, so their order must match SanPopupEntity's
            // parameter order exactly; a swap between two String fields would compile and silently
            // misplace data.
            _item = new SanPopupEntity(_tmpId,_tmpPopupType,_tmpTitle,_tmpBody,_tmpAndroidAppVersionEnd,_tmpAndroidAppVersionStart,_tmpAndroidVersionEnd,_tmpAndroidVersionStart,_tmpDisplayGap,_tmpEndTime,_tmpStartTime,_tmpMinDeviceLevel,_tmpName,_tmpStatus,_tmpValid,_tmpApp,_tmpButtons,_tmpPopupFiles,_tmpPriority,_tmpDisplayClear,_tmpDisplayClearCount,_tmpUpdateTextShowMaxVersion,_tmpVipTargetType,_tmpDisplayPosition,_tmpReleaseDate,_tmpCustomParameters,_tmpCloseButtonOn,_tmpCloseButtonType,_tmpNoButtonSetting,_tmpPushStatus,_tmpVipSegmentTags);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a converter or the enum mapper throws
          // partway through the rows.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<SanPopupEntity>> getPopupsByType(final String type) {
    final String _sql = "SELECT * FROM table_popups WHERE popupType=?";
    // One bind slot for the single ? in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound now, at call time, so every subscription of the returned Single uses
    // this same value.
    int _argIndex = 1;
    // A null type binds SQL NULL. Because popupType=NULL is never true in SQL, a null argument
    // always yields an empty list, even for rows whose popupType is NULL.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return RxRoom.createSingle(new Callable<List<SanPopupEntity>>() {
      @Override
      public List<SanPopupEntity> call() throws IOException {
        // Runs the filtered query on each subscription and closes the cursor in the finally block
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same by-name column lookup as the unfiltered read, done once per run and failing fast
          // if a column is missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPopupType = CursorUtil.getColumnIndexOrThrow(_cursor, "popupType");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfAndroidAppVersionEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "android_app_version_end");
          final int _cursorIndexOfAndroidAppVersionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "android_app_version_start");
          final int _cursorIndexOfAndroidVersionEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version_end");
          final int _cursorIndexOfAndroidVersionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version_start");
          final int _cursorIndexOfDisplayGap = CursorUtil.getColumnIndexOrThrow(_cursor, "display_gap");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfMinDeviceLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "min_device_level");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
          final int _cursorIndexOfApp = CursorUtil.getColumnIndexOrThrow(_cursor, "app");
          final int _cursorIndexOfButtons = CursorUtil.getColumnIndexOrThrow(_cursor, "buttons");
          final int _cursorIndexOfPopupFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "popupFiles");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfDisplayClear = CursorUtil.getColumnIndexOrThrow(_cursor, "displayClear");
          final int _cursorIndexOfDisplayClearCount = CursorUtil.getColumnIndexOrThrow(_cursor, "displayClearCount");
          final int _cursorIndexOfUpdateTextShowMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTextShowMaxVersion");
          final int _cursorIndexOfVipTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "vipTargetType");
          final int _cursorIndexOfDisplayPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "displayPosition");
          final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
          final int _cursorIndexOfCustomParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "customParameters");
          final int _cursorIndexOfCloseButtonOn = CursorUtil.getColumnIndexOrThrow(_cursor, "closeButtonOn");
          final int _cursorIndexOfCloseButtonType = CursorUtil.getColumnIndexOrThrow(_cursor, "closeButtonType");
          final int _cursorIndexOfNoButtonSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "noButtonSetting");
          final int _cursorIndexOfPushStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pushStatus");
          final int _cursorIndexOfVipSegmentTags = CursorUtil.getColumnIndexOrThrow(_cursor, "vipSegmentTags");
          // The list is presized to the number of matching rows; no match gives an empty list.
          final List<SanPopupEntity> _result = new ArrayList<SanPopupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SanPopupEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPopupType;
            if (_cursor.isNull(_cursorIndexOfPopupType)) {
              _tmpPopupType = null;
            } else {
              _tmpPopupType = _cursor.getString(_cursorIndexOfPopupType);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpAndroidAppVersionEnd;
            if (_cursor.isNull(_cursorIndexOfAndroidAppVersionEnd)) {
              _tmpAndroidAppVersionEnd = null;
            } else {
              _tmpAndroidAppVersionEnd = _cursor.getString(_cursorIndexOfAndroidAppVersionEnd);
            }
            final String _tmpAndroidAppVersionStart;
            if (_cursor.isNull(_cursorIndexOfAndroidAppVersionStart)) {
              _tmpAndroidAppVersionStart = null;
            } else {
              _tmpAndroidAppVersionStart = _cursor.getString(_cursorIndexOfAndroidAppVersionStart);
            }
            final String _tmpAndroidVersionEnd;
            if (_cursor.isNull(_cursorIndexOfAndroidVersionEnd)) {
              _tmpAndroidVersionEnd = null;
            } else {
              _tmpAndroidVersionEnd = _cursor.getString(_cursorIndexOfAndroidVersionEnd);
            }
            final String _tmpAndroidVersionStart;
            if (_cursor.isNull(_cursorIndexOfAndroidVersionStart)) {
              _tmpAndroidVersionStart = null;
            } else {
              _tmpAndroidVersionStart = _cursor.getString(_cursorIndexOfAndroidVersionStart);
            }
            final long _tmpDisplayGap;
            _tmpDisplayGap = _cursor.getLong(_cursorIndexOfDisplayGap);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final String _tmpMinDeviceLevel;
            if (_cursor.isNull(_cursorIndexOfMinDeviceLevel)) {
              _tmpMinDeviceLevel = null;
            } else {
              _tmpMinDeviceLevel = _cursor.getString(_cursorIndexOfMinDeviceLevel);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpValid;
            if (_cursor.isNull(_cursorIndexOfValid)) {
              _tmpValid = null;
            } else {
              _tmpValid = _cursor.getString(_cursorIndexOfValid);
            }
            final String _tmpApp;
            if (_cursor.isNull(_cursorIndexOfApp)) {
              _tmpApp = null;
            } else {
              _tmpApp = _cursor.getString(_cursorIndexOfApp);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfButtons)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfButtons);
            }
            // Decoding mirrors getAllPopups field for field, so a change to one read loop must be
            // repeated in the other.
            final List _tmpButtons = __converter.listFromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPopupFiles)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPopupFiles);
            }
            final List _tmpPopupFiles = __converter.sanFileModelsFromJson(_tmp_1);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final DisplayClearType _tmpDisplayClear;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDisplayClear)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDisplayClear);
            }
            _tmpDisplayClear = __converter.displayClearTypeFromString(_tmp_2);
            final int _tmpDisplayClearCount;
            _tmpDisplayClearCount = _cursor.getInt(_cursorIndexOfDisplayClearCount);
            final String _tmpUpdateTextShowMaxVersion;
            if (_cursor.isNull(_cursorIndexOfUpdateTextShowMaxVersion)) {
              _tmpUpdateTextShowMaxVersion = null;
            } else {
              _tmpUpdateTextShowMaxVersion = _cursor.getString(_cursorIndexOfUpdateTextShowMaxVersion);
            }
            final SanVipTargetType _tmpVipTargetType;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVipTargetType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfVipTargetType);
            }
            _tmpVipTargetType = __converter.sanVipTargetTypeFromString(_tmp_3);
            final String _tmpDisplayPosition;
            if (_cursor.isNull(_cursorIndexOfDisplayPosition)) {
              _tmpDisplayPosition = null;
            } else {
              _tmpDisplayPosition = _cursor.getString(_cursorIndexOfDisplayPosition);
            }
            final long _tmpReleaseDate;
            _tmpReleaseDate = _cursor.getLong(_cursorIndexOfReleaseDate);
            final Map<String, String> _tmpCustomParameters;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCustomParameters)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCustomParameters);
            }
            _tmpCustomParameters = __converter.mapFromJson(_tmp_4);
            final boolean _tmpCloseButtonOn;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCloseButtonOn);
            // Non-zero means true here as well.
            _tmpCloseButtonOn = _tmp_5 != 0;
            final String _tmpCloseButtonType;
            if (_cursor.isNull(_cursorIndexOfCloseButtonType)) {
              _tmpCloseButtonType = null;
            } else {
              _tmpCloseButtonType = _cursor.getString(_cursorIndexOfCloseButtonType);
            }
            final NoButtonSetting _tmpNoButtonSetting;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNoButtonSetting)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfNoButtonSetting);
            }
            _tmpNoButtonSetting = __converter.noButtonSettingFromJson(_tmp_6);
            final PushStatus _tmpPushStatus;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfPushStatus);
            // Unknown push status text throws here and turns the whole Single into an error, so
            // one bad row fails the entire read.
            _tmpPushStatus = __PushStatus_stringToEnum(_tmp_7);
            final List<String> _tmpVipSegmentTags;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfVipSegmentTags)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfVipSegmentTags);
            }
            if (_tmp_8 == null) {
              _tmpVipSegmentTags = null;
            } else {
              // The converter is called only for non-NULL tag text.
              _tmpVipSegmentTags = __converter.stringListFromJson(_tmp_8);
            }
            // The argument order must match the one used in getAllPopups and SanPopupEntity's
            // constructor.
            _item = new SanPopupEntity(_tmpId,_tmpPopupType,_tmpTitle,_tmpBody,_tmpAndroidAppVersionEnd,_tmpAndroidAppVersionStart,_tmpAndroidVersionEnd,_tmpAndroidVersionStart,_tmpDisplayGap,_tmpEndTime,_tmpStartTime,_tmpMinDeviceLevel,_tmpName,_tmpStatus,_tmpValid,_tmpApp,_tmpButtons,_tmpPopupFiles,_tmpPriority,_tmpDisplayClear,_tmpDisplayClearCount,_tmpUpdateTextShowMaxVersion,_tmpVipTargetType,_tmpDisplayPosition,_tmpReleaseDate,_tmpCustomParameters,_tmpCloseButtonOn,_tmpCloseButtonType,_tmpNoButtonSetting,_tmpPushStatus,_tmpVipSegmentTags);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Frees the cursor whether the loop finished or threw.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query when this callable is collected, as in getAllPopups.
        _statement.release();
      }
    });
  }

  /**
   * Maps each PushStatus to its stored text. A null value passes through as null, and any constant
   * not listed reaches the default branch and throws.
   */
  private String __PushStatus_enumToString(PushStatus _value) {
    if (_value == null) {
      return null;
    } else switch (_value) {
      case ALL: return "ALL";
      case ON: return "ON";
      case OFF: return "OFF";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private PushStatus __PushStatus_stringToEnum(String _value) {
    // Exact, case-sensitive string match back to the enum. A null value returns null, and any
    // other text, such as "on" or "", throws IllegalArgumentException naming the value.
    if (_value == null) {
      return null;
    } else switch (_value) {
      case "ALL": return PushStatus.ALL;
      case "ON": return PushStatus.ON;
      case "OFF": return PushStatus.OFF;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
