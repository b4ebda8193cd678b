/*
 * Stores and reads asset categories, assets and per-type category indexes in a Room database, and
 * returns every operation as an RxJava Completable or Single. The constructor builds one insertion
 * adapter for each table and one update adapter for categories. Each adapter turns an entity into
 * positional statement arguments: lists and nested objects go through a shared JSON converter as
 * text, and booleans become 0 or 1. Writes run inside a database transaction when subscribed, so a
 * failure partway through rolls back the whole batch. Reads bind their arguments when the method
 * is called, run the query on subscription and map each cursor row back into an entity through the
 * same converter.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fendezo.common.scp.data.local.ScpIndexEntity;
import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Single;
import io.reactivex.Completable;

/**
 * Overrides the data-access methods of RequestFactory. No SQL runs until a subscriber arrives,
 * because every public method returns a lazy Completable or Single.
 */
public final class AssetRoomDao extends RequestFactory {
    /**
     * The single database handle used by every adapter, query and transaction in this class.
     * beginTransaction and endTransaction are always paired on it inside try/finally.
     */
    private final RoomDatabase __db;

    /**
     * Writes category rows with INSERT OR REPLACE. A category that conflicts with a stored row on
     * a key replaces that row instead of failing the batch.
     */
    private final EntityInsertionAdapter<ScpAssetCategory> __insertionAdapterOfScpAssetCategory;

    /**
     * Writes asset rows with INSERT OR REPLACE across 32 columns. The bind method must fill
     * positions in exactly the order of the column list in its SQL.
     */
    private final EntityInsertionAdapter<ScpAssetEntity> __insertionAdapterOfAsset;

    /**
     * Writes category_index rows, each pairing a type string with a converter-encoded list of ids.
     */
    private final EntityInsertionAdapter<ScpIndexEntity> __insertionAdapterOfScpIndexEntity;

    /**
     * One converter instance shared by every write adapter and every read path, so stored text is
     * produced and parsed by the same code. Changing an encode method without its matching decode
     * method leaves already-stored rows unreadable.
     */
    private final JsonConverter __jsonConverter = new JsonConverter();

    /**
     * Updates category rows matched by id. It never inserts, so a category with no stored row is
     * left absent.
     */
    private final EntityDeletionOrUpdateAdapter<ScpAssetCategory> __updateAdapterOfScpAssetCategory;

    /**
     * Builds all four adapters from the given database. Each adapter only holds its SQL text and
     * bind logic, so nothing is written here.
     */
    public AssetRoomDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScpAssetCategory = new EntityInsertionAdapter<ScpAssetCategory>(__db) {
            @Override
            protected String createQuery() {
                // Eight placeholders in column order. The bind method below fills positions 1 to 8
                // in that same order, so a new column means editing both the column list and the
                // bind sequence.
                return "INSERT OR REPLACE INTO `asset_category` (`id`,`modified`,`title`,`type`,`assetIds`,`subType`,`defaultCategory`,`additionalInfo`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ScpAssetCategory value) {
                // The category id goes into the `id` column. The update adapter binds the same
                // value again in its WHERE clause.
                stmt.bindLong(1, value.getCategoryId());
                stmt.bindLong(2, value.getModified());
                // Title and type are bound with bindString and no null check. The Android binding
                // rejects a null string argument, so these getters must not return null.
                stmt.bindString(3, value.getTitle());
                stmt.bindString(4, value.getType());
                // The asset id list is stored as one text value produced by the converter. It is
                // bound directly, so the converter must return non-null text for this list.
                stmt.bindString(5, __jsonConverter.encodeLongList(value.getAssetIds()));
                // Nullable text: a null subType becomes SQL NULL, and the read path turns that
                // back into null through its isNull check.
                if (value.getSubType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubType());
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The read path
                // treats any nonzero integer as true.
                final int _tmp_1 = value.isDefaultCategory() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                // The converter may return null for the additional info. In that case NULL is
                // stored, and on reading decodeAssetInfo receives null for that row.
                final String _tmp_2 = __jsonConverter.encodeAssetInfo(value.getAdditionalInfo());
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
            }
        };
        this.__insertionAdapterOfAsset = new EntityInsertionAdapter<ScpAssetEntity>(__db) {
            @Override
            protected String createQuery() {
                // 32 columns and 32 placeholders. Positions 1 to 32 in the bind method follow this
                // list, and the read path looks each column up by these names.
                return "INSERT OR REPLACE INTO `asset` (`id`,`modified`,`name`,`subNames`,`thumbnail`,`thumbnailColor`,`types`,`defaultAssetType`,`brushType`,`mosaicType`,`downloadType`,`version`,`provider`,`assetKeyName`,`vipType`,`paddingImage`,`newmarkStartDate`,`newmarkEndDate`,`hotmarkStartDate`,`hotmarkEndDate`,`comparePreview`,`screenCaptureMode`,`beforeThumbnailType`,`tooltipBanner`,`galleryGuideSlt`,`showOnlyOnAssetStore`,`mediaAssets`,`defaultColor`,`contentType`,`builtinId`,`defaultInInventory`,`paid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ScpAssetEntity value) {
                // Id, modified and the name fields are bound without null checks. Name and
                // subNames therefore must be non-null, because bindString rejects null.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getModified());
                stmt.bindString(3, value.getName());
                stmt.bindString(4, value.getSubNames());
                // Thumbnail, thumbnail colour and the other optional strings below follow the same
                // pattern: a null getter result becomes SQL NULL, and a non-null one is bound as
                // text.
                if (value.getThumbnail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnail());
                }
                if (value.getThumbnailColor() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getThumbnailColor());
                }
                // The types list is encoded to text and bound directly. The read path decodes this
                // column without an isNull check, relying on every insert having written a string
                // here.
                stmt.bindString(7, __jsonConverter.encodeStringList(value.getTypes()));
                if (value.getDefaultAssetType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDefaultAssetType());
                }
                if (value.getBrushType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBrushType());
                }
                if (value.getMosaicType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMosaicType());
                }
                if (value.getDownloadType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDownloadType());
                }
                // The version is bound as an integer, and the read path gets it back with getInt.
                stmt.bindLong(12, value.getVersion());
                if (value.getProvider() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getProvider());
                }
                if (value.getAssetKeyName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getAssetKeyName());
                }
                if (value.getVipType() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getVipType());
                }
                // The padding flag is a primitive boolean, so it always stores 0 or 1 and never
                // NULL.
                final int _tmp_1 = value.getPaddingImage() ? 1 : 0;
                stmt.bindLong(16, _tmp_1);
                // The newmark start date and both hotmark dates are bound with bindLong without
                // null checks. Only the newmark end date is handled as an optional Long.
                stmt.bindLong(17, value.getNewmarkStartDate());
                // A missing newmark end date is stored as NULL rather than 0. The read path
                // preserves the difference by returning a null Long.
                if (value.getNewmarkEndDate() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getNewmarkEndDate());
                }
                stmt.bindLong(19, value.getHotmarkStartDate());
                stmt.bindLong(20, value.getHotmarkEndDate());
                // Nullable Boolean with three states: null is stored as NULL, true as 1 and false
                // as 0. The read path restores all three, so a missing value never turns into
                // false.
                final Integer _tmp_2;
                if (value.getComparePreview() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getComparePreview() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp_2);
                }
                // Screen-capture mode uses the same three-state mapping as comparePreview.
                final Integer _tmp_3;
                if (value.getScreenCaptureMode() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = value.getScreenCaptureMode() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_3);
                }
                // The before-thumbnail type, tooltip banner and gallery guide text are bound
                // directly with bindString, so each must be non-null.
                stmt.bindString(23, value.getBeforeThumbnailType());
                stmt.bindString(24, value.getTooltipBanner());
                stmt.bindString(25, value.getGalleryGuideSlt());
                final int _tmp_4 = value.getShowOnlyOnAssetStore() ? 1 : 0;
                stmt.bindLong(26, _tmp_4);
                // Media assets pass through the converter. A null result is stored as NULL, and
                // decodeMediaAssets receives null on the way back.
                final String _tmp_5 = __jsonConverter.encodeMediaAssets(value.getMediaAssets());
                if (_tmp_5 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, _tmp_5);
                }
                if (value.getDefaultColor() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getDefaultColor());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getContentType());
                }
                // The builtin id is bound without a null check and is read back without one.
                stmt.bindString(30, value.getBuiltinId());
                // The inventory and paid flags are primitive booleans stored as 0 or 1, the same
                // as paddingImage.
                final int _tmp_6 = value.getDefaultInInventory() ? 1 : 0;
                stmt.bindLong(31, _tmp_6);
                final int _tmp_7 = value.getPaid() ? 1 : 0;
                stmt.bindLong(32, _tmp_7);
            }
        };
        this.__insertionAdapterOfScpIndexEntity = new EntityInsertionAdapter<ScpIndexEntity>(__db) {
            @Override
            protected String createQuery() {
                // Two columns, type and encoded ids. An insert that conflicts on a key replaces
                // the stored row, so writing a new index for a key that already exists overwrites
                // the old list.
                return "INSERT OR REPLACE INTO `category_index` (`type`,`ids`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ScpIndexEntity value) {
                // Type and the encoded id list are both bound with bindString, so neither may be
                // null.
                stmt.bindString(1, value.getType());
                stmt.bindString(2, __jsonConverter.encodeLongList(value.getIds()));
            }
        };
        this.__updateAdapterOfScpAssetCategory = new EntityDeletionOrUpdateAdapter<ScpAssetCategory>(__db) {
            @Override
            protected String createQuery() {
                // Nine placeholders: eight SET values followed by the id in the WHERE clause. OR
                // ABORT makes a constraint violation throw, which rolls back the surrounding
                // transaction.
                return "UPDATE OR ABORT `asset_category` SET `id` = ?,`modified` = ?,`title` = ?,`type` = ?,`assetIds` = ?,`subType` = ?,`defaultCategory` = ?,`additionalInfo` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ScpAssetCategory value) {
                stmt.bindLong(1, value.getCategoryId());
                stmt.bindLong(2, value.getModified());
                stmt.bindString(3, value.getTitle());
                stmt.bindString(4, value.getType());
                // Encodes the asset id list exactly as the insertion adapter does, so updated rows
                // decode the same way as inserted ones.
                stmt.bindString(5, __jsonConverter.encodeLongList(value.getAssetIds()));
                if (value.getSubType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSubType());
                }
                final int _tmp_1 = value.isDefaultCategory() ? 1 : 0;
                stmt.bindLong(7, _tmp_1);
                final String _tmp_2 = __jsonConverter.encodeAssetInfo(value.getAdditionalInfo());
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_2);
                }
                // The category id is bound a second time for the WHERE clause. Position 1 sets id
                // to the same value, so a matched row keeps its key. A category whose id matches
                // no row changes nothing.
                stmt.bindLong(9, value.getCategoryId());
            }
        };
    }

    // This DAO needs no type converters supplied from outside.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Completable insertAssetCategories(
            final List<ScpAssetCategory> scpAssetCategories) {
        // Completable.fromCallable runs this body on each subscription, not when the method is
        // called. A second subscription writes the list again, and REPLACE keeps that harmless for
        // conflicting keys.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // back. None of the list is kept, and the Completable signals the exception.
                __db.beginTransaction();
                try {
                    // Inserts each element in list order. An empty list inserts nothing but still
                    // commits an empty transaction.
                    __insertionAdapterOfScpAssetCategory.insert(scpAssetCategories);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertAssets(final List<ScpAssetEntity> assets) {
        // The whole asset list is written in one transaction. If two entries share a key, the one
        // later in the list wins. For example, two assets with id 5 leave only the second stored,
        // because REPLACE applies in iteration order.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // Each asset is bound through all 32 positions of the asset adapter before the
                    // statement executes.
                    __insertionAdapterOfAsset.insert(assets);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertCategoryIndex(final ScpIndexEntity index) {
        // Writes a single index row. The transaction makes the insert all-or-nothing, the same as
        // the list inserts.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfScpIndexEntity.insert(index);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<ScpIndexEntity> loadCategoryIndex(final String type) {
        // Reads the index for one type. The single placeholder is bound at call time, so the value
        // of type when the method was called is the one queried.
        final String _sql = "SELECT * FROM category_index WHERE type=?";
        // Takes a pooled query object sized for one argument. It is returned to the pool only in
        // finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, type);
        return RxRoom.createSingle(new Callable<ScpIndexEntity>() {
            @Override
            public ScpIndexEntity call() throws Exception {
                // Runs on subscription. Each resubscription reuses the same bound statement and
                // queries again.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column throws instead of reading the wrong data.
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
                    final ScpIndexEntity _result;
                    // Only the first row is used. Any further rows with the same type are ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpIds;
                        _tmpIds = _cursor.getString(_cursorIndexOfIds);
                        final List<Long> _tmpIds_1;
                        // Decodes the stored id text back into a list with the same converter that
                        // encoded it on insert.
                        _tmpIds_1 = __jsonConverter.decodeLongList(_tmpIds);
                        _result = new ScpIndexEntity(_tmpType, _tmpIds_1);
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null. When no row matches, the Single fails with
                    // EmptyResultSetException, which callers must handle as the "not found" case.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Closes the cursor in finally, so it is released even when mapping or the
                    // empty-result check throws.
                    _cursor.close();
                }
            }

            // The pooled statement is released only when this callable is garbage-collected. That
            // keeps the bound statement valid for every subscription of the same Single.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<ScpAssetCategory>> loadAssetCategories(final List<Long> id) {
        // The SQL is built per call because the number of placeholders depends on the list size.
        // For example, ids [5, 9, 12] give "SELECT * FROM asset_category WHERE id IN(?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM asset_category WHERE id IN(");
        final int _inputSize = id.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No fixed arguments plus one per id, so three ids acquire a query with three argument
        // slots.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the ids to positions 1, 2, 3 and so on at call time, so changing the list after
        // the call does not change this query. A null element throws NullPointerException when it
        // is unboxed for bindLong.
        for (Long _item : id) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<ScpAssetCategory>>() {
            @Override
            public List<ScpAssetCategory> call() throws IOException {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column index is resolved once per query, before the row loop, rather
                    // than on every row.
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfAssetIds = CursorUtil.getColumnIndexOrThrow(_cursor, "assetIds");
                    final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
                    final int _cursorIndexOfDefaultCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultCategory");
                    final int _cursorIndexOfAdditionalInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalInfo");
                    // Capacity is sized to the row count. Rows come in the order SQLite returns
                    // them, not the order of the id list. Ids with no row are simply absent, and
                    // repeating an id does not duplicate its row. When nothing matches, the result
                    // is an empty list rather than an error.
                    final List<ScpAssetCategory> _result = new ArrayList<ScpAssetCategory>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScpAssetCategory _item;
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpModified;
                        _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpAssetIds;
                        _tmpAssetIds = _cursor.getString(_cursorIndexOfAssetIds);
                        final List<Long> _tmpAssetIds_1;
                        // The assetIds column is decoded without an isNull check, which relies on
                        // inserts always writing encoded text there.
                        _tmpAssetIds_1 = __jsonConverter.decodeLongList(_tmpAssetIds);
                        final String _tmpSubType;
                        // Checks for NULL first, because only SQL NULL maps back to a null
                        // subType.
                        if (_cursor.isNull(_cursorIndexOfSubType)) {
                            _tmpSubType = null;
                        } else {
                            _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
                        }
                        final boolean _tmpDefaultCategory;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDefaultCategory);
                        // Any nonzero value reads as true. A stored 2, for example, reads as true,
                        // not as an error.
                        _tmpDefaultCategory = _tmp != 0;
                        final String _tmpAdditionalInfo;
                        if (_cursor.isNull(_cursorIndexOfAdditionalInfo)) {
                            _tmpAdditionalInfo = null;
                        } else {
                            _tmpAdditionalInfo = _cursor.getString(_cursorIndexOfAdditionalInfo);
                        }
                        final ScpAssetCategoryAdditionalInfo _tmpAdditionalInfo_1;
                        // When the column is NULL, decodeAssetInfo receives null, which mirrors
                        // the write side storing NULL for a null encoding.
                        _tmpAdditionalInfo_1 = __jsonConverter.decodeAssetInfo(_tmpAdditionalInfo);
                        // Constructor arguments follow the entity's field order, which matches the
                        // order of the reads above.
                        _item = new ScpAssetCategory(_tmpCategoryId,_tmpModified,_tmpTitle,_tmpType,_tmpAssetIds_1,_tmpSubType,_tmpDefaultCategory,_tmpAdditionalInfo_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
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
    public Single<List<ScpAssetEntity>> loadAssets(final List<Long> id) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Builds the IN list for asset ids the same way as loadAssetCategories. An empty id list
        // produces IN () with no placeholders and no bound arguments.
        _stringBuilder.append("SELECT * FROM asset WHERE id IN (");
        final int _inputSize = id.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound eagerly at call time, one position per element starting at 1.
        for (Long _item : id) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<ScpAssetEntity>>() {
            @Override
            public List<ScpAssetEntity> call() {
                // Runs the query on subscription. Unlike loadCategoryIndex, no match yields an
                // empty list, not an error.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfSubNames = CursorUtil.getColumnIndexOrThrow(_cursor, "subNames");
                    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                    final int _cursorIndexOfThumbnailColor = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailColor");
                    final int _cursorIndexOfTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "types");
                    final int _cursorIndexOfDefaultAssetType = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAssetType");
                    final int _cursorIndexOfBrushType = CursorUtil.getColumnIndexOrThrow(_cursor, "brushType");
                    final int _cursorIndexOfMosaicType = CursorUtil.getColumnIndexOrThrow(_cursor, "mosaicType");
                    final int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
                    final int _cursorIndexOfAssetKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "assetKeyName");
                    final int _cursorIndexOfVipType = CursorUtil.getColumnIndexOrThrow(_cursor, "vipType");
                    final int _cursorIndexOfPaddingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "paddingImage");
                    final int _cursorIndexOfNewmarkStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "newmarkStartDate");
                    final int _cursorIndexOfNewmarkEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "newmarkEndDate");
                    final int _cursorIndexOfHotmarkStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "hotmarkStartDate");
                    final int _cursorIndexOfHotmarkEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "hotmarkEndDate");
                    final int _cursorIndexOfComparePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "comparePreview");
                    final int _cursorIndexOfScreenCaptureMode = CursorUtil.getColumnIndexOrThrow(_cursor, "screenCaptureMode");
                    final int _cursorIndexOfBeforeThumbnailType = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeThumbnailType");
                    final int _cursorIndexOfTooltipBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "tooltipBanner");
                    final int _cursorIndexOfGalleryGuideSlt = CursorUtil.getColumnIndexOrThrow(_cursor, "galleryGuideSlt");
                    final int _cursorIndexOfShowOnlyOnAssetStore = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnlyOnAssetStore");
                    final int _cursorIndexOfMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAssets");
                    final int _cursorIndexOfDefaultColor = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultColor");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfBuiltinId = CursorUtil.getColumnIndexOrThrow(_cursor, "builtinId");
                    final int _cursorIndexOfDefaultInInventory = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultInInventory");
                    final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
                    // Rows are mapped field by field in the constructor order of ScpAssetEntity. A new
                    // column needs its index lookup, its read and its constructor argument all
                    // kept in the same order.
                    final List<ScpAssetEntity> _result = new ArrayList<ScpAssetEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScpAssetEntity _item_1;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpModified;
                        _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpSubNames;
                        _tmpSubNames = _cursor.getString(_cursorIndexOfSubNames);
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
                        final List<String> _tmpTypes;
                        final String _tmp;
                        // The types column is read with getString and decoded directly. Only the
                        // nullable columns go through an isNull check first.
                        _tmp = _cursor.getString(_cursorIndexOfTypes);
                        _tmpTypes = __jsonConverter.decodeStringList(_tmp);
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
                        final String _tmpMosaicType;
                        if (_cursor.isNull(_cursorIndexOfMosaicType)) {
                            _tmpMosaicType = null;
                        } else {
                            _tmpMosaicType = _cursor.getString(_cursorIndexOfMosaicType);
                        }
                        final String _tmpDownloadType;
                        if (_cursor.isNull(_cursorIndexOfDownloadType)) {
                            _tmpDownloadType = null;
                        } else {
                            _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                        }
                        final int _tmpVersion;
                        // The version comes back as an int, matching the bindLong used on insert
                        // for the same column.
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        final String _tmpProvider;
                        if (_cursor.isNull(_cursorIndexOfProvider)) {
                            _tmpProvider = null;
                        } else {
                            _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                        }
                        final String _tmpAssetKeyName;
                        if (_cursor.isNull(_cursorIndexOfAssetKeyName)) {
                            _tmpAssetKeyName = null;
                        } else {
                            _tmpAssetKeyName = _cursor.getString(_cursorIndexOfAssetKeyName);
                        }
                        final String _tmpVipType;
                        if (_cursor.isNull(_cursorIndexOfVipType)) {
                            _tmpVipType = null;
                        } else {
                            _tmpVipType = _cursor.getString(_cursorIndexOfVipType);
                        }
                        final boolean _tmpPaddingImage;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfPaddingImage);
                        _tmpPaddingImage = _tmp_1 != 0;
                        final long _tmpNewmarkStartDate;
                        _tmpNewmarkStartDate = _cursor.getLong(_cursorIndexOfNewmarkStartDate);
                        final Long _tmpNewmarkEndDate;
                        // A NULL end date becomes a null Long, while the start and hotmark dates
                        // are read as plain longs with getLong.
                        if (_cursor.isNull(_cursorIndexOfNewmarkEndDate)) {
                            _tmpNewmarkEndDate = null;
                        } else {
                            _tmpNewmarkEndDate = _cursor.getLong(_cursorIndexOfNewmarkEndDate);
                        }
                        final long _tmpHotmarkStartDate;
                        _tmpHotmarkStartDate = _cursor.getLong(_cursorIndexOfHotmarkStartDate);
                        final long _tmpHotmarkEndDate;
                        _tmpHotmarkEndDate = _cursor.getLong(_cursorIndexOfHotmarkEndDate);
                        final Boolean _tmpComparePreview;
                        final Integer _tmp_2;
                        // Restores the three-state flag: NULL gives null, 0 gives false and any
                        // other integer gives true.
                        if (_cursor.isNull(_cursorIndexOfComparePreview)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfComparePreview);
                        }
                        if (_tmp_2 == null) {
                            _tmpComparePreview = null;
                        } else {
                            _tmpComparePreview = _tmp_2 != 0;
                        }
                        final Boolean _tmpScreenCaptureMode;
                        final Integer _tmp_3;
                        // Screen-capture mode is restored with the same three-state mapping as
                        // comparePreview.
                        if (_cursor.isNull(_cursorIndexOfScreenCaptureMode)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfScreenCaptureMode);
                        }
                        if (_tmp_3 == null) {
                            _tmpScreenCaptureMode = null;
                        } else {
                            _tmpScreenCaptureMode = _tmp_3 != 0;
                        }
                        final String _tmpBeforeThumbnailType;
                        _tmpBeforeThumbnailType = _cursor.getString(_cursorIndexOfBeforeThumbnailType);
                        final String _tmpTooltipBanner;
                        _tmpTooltipBanner = _cursor.getString(_cursorIndexOfTooltipBanner);
                        final String _tmpGalleryGuideSlt;
                        _tmpGalleryGuideSlt = _cursor.getString(_cursorIndexOfGalleryGuideSlt);
                        final boolean _tmpShowOnlyOnAssetStore;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfShowOnlyOnAssetStore);
                        _tmpShowOnlyOnAssetStore = _tmp_4 != 0;
                        final List _tmpMediaAssets;
                        final String _tmp_5;
                        // NULL media assets pass null to the decoder, mirroring the write side
                        // that stored NULL for a null encoding.
                        if (_cursor.isNull(_cursorIndexOfMediaAssets)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getString(_cursorIndexOfMediaAssets);
                        }
                        _tmpMediaAssets = __jsonConverter.decodeMediaAssets(_tmp_5);
                        final String _tmpDefaultColor;
                        if (_cursor.isNull(_cursorIndexOfDefaultColor)) {
                            _tmpDefaultColor = null;
                        } else {
                            _tmpDefaultColor = _cursor.getString(_cursorIndexOfDefaultColor);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final String _tmpBuiltinId;
                        _tmpBuiltinId = _cursor.getString(_cursorIndexOfBuiltinId);
                        final boolean _tmpDefaultInInventory;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfDefaultInInventory);
                        _tmpDefaultInInventory = _tmp_6 != 0;
                        final boolean _tmpPaid;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfPaid);
                        _tmpPaid = _tmp_7 != 0;
                        _item_1 = new ScpAssetEntity(_tmpId,_tmpModified,_tmpName,_tmpSubNames,_tmpThumbnail,_tmpThumbnailColor,_tmpTypes,_tmpDefaultAssetType,_tmpBrushType,_tmpMosaicType,_tmpDownloadType,_tmpVersion,_tmpProvider,_tmpAssetKeyName,_tmpVipType,_tmpPaddingImage,_tmpNewmarkStartDate,_tmpNewmarkEndDate,_tmpHotmarkStartDate,_tmpHotmarkEndDate,_tmpComparePreview,_tmpScreenCaptureMode,_tmpBeforeThumbnailType,_tmpTooltipBanner,_tmpGalleryGuideSlt,_tmpShowOnlyOnAssetStore,_tmpMediaAssets,_tmpDefaultColor,_tmpContentType,_tmpBuiltinId,_tmpDefaultInInventory,_tmpPaid);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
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
    public Completable deleteAssets(final List<Long> removeIds) {
        // Unlike the reads, the SQL is built and the id list is read inside the callable, so the
        // list contents at subscription time decide what is deleted. For example, ids [4, 8] give
        // "DELETE FROM asset WHERE id IN (?,?)".
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM asset WHERE id IN (");
                final int _inputSize = removeIds.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiles a fresh statement on each subscription, because the placeholder count
                // changes with the list size.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                // Binds ids to positions 1 onward. A null element throws NullPointerException on
                // unboxing, before the transaction starts.
                for (Long _item : removeIds) {
                    _stmt.bindLong(_argIndex, _item);
                    _argIndex++;
                }
                // Only the asset table is touched here. Asset id lists stored inside category rows
                // are left unchanged by this delete.
                __db.beginTransaction();
                try {
                    // The deleted row count is ignored, so the Completable completes even when no
                    // id matched a row.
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
    public Completable updateAssetCategories(
            final List<ScpAssetCategory> scpAssetCategories) {
        // Applies all category updates in one transaction on each subscription. If one update hits
        // a constraint, OR ABORT throws and every update in the list is rolled back.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // Runs the update statement once per category, in list order. The affected-row
                    // counts are discarded, so categories with no stored row pass silently.
                    __updateAdapterOfScpAssetCategory.handleMultiple(scpAssetCategories);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
