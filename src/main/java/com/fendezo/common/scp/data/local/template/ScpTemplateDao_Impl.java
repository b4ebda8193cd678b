/*
 * Maps template and template-category entities to the `template` and `template_category` SQLite
 * tables through Room, and exposes each operation as an RxJava Completable or Single. Writes go
 * through three adapters built once in the constructor; they bind entity fields to numbered
 * placeholders. Reads bind a RoomSQLiteQuery, and each subscription to the returned Single runs it
 * and maps cursor rows back to entities. Every write runs in its own transaction on __db, so a
 * failure part-way through a list rolls back the whole list. One JsonConverter instance serves the
 * write adapters and the read paths, so the stored text of templateIds is produced and parsed by
 * the same code.
 */
package com.fendezo.common.scp.data.local.template;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import unnamed.JsonConverter;
import io.reactivex.Single;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ScpTemplateDao_Impl extends ScpTemplateDao {

    /**
     * Shared by the bind methods and the cursor readers, so an id list is encoded and decoded by
     * the same instance.
     */
    private final JsonConverter __scpConverters = new JsonConverter();

    // Transactions run as e() (begin), A() (mark successful) and i() (end).
    private final RoomDatabase __db;

    /**
     * Used by both insertCategory and insertCategories. With INSERT OR REPLACE, a row whose key
     * conflicts is overwritten instead of raising an error.
     */
    private final EntityInsertionAdapter<ScpTemplateCategoryEntity> __insertionAdapterOfScpTemplateCategoryEntity;

    private final EntityInsertionAdapter<ScpTemplateEntity> __insertionAdapterOfScpTemplateEntity;

    /**
     * Binds five values: the four columns, then the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<ScpTemplateCategoryEntity> __updateAdapterOfScpTemplateCategoryEntity;

    public ScpTemplateDao_Impl(RoomDatabase database) {
        __db = database;
        __insertionAdapterOfScpTemplateCategoryEntity = new EntityInsertionAdapter<ScpTemplateCategoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpTemplateCategoryEntity value) {
                // Placeholder order must match the column list in createQuery below. Moving one
                // bind shifts every later value into the wrong column.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getModified());
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }
                // The id list is stored as a single string column through JsonConverter; a null
                // from the converter is stored as SQL NULL.
                String _tmp = __scpConverters.encodeLongList(value.getTemplateIds());
                // A null title and a null encoded list both become SQL NULL, and the read paths
                // turn those NULLs back into Java nulls.
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `template_category` (`id`,`modified`,`title`,`templateIds`) VALUES (?,?,?,?)";
            }
        };
        __insertionAdapterOfScpTemplateEntity = new EntityInsertionAdapter<ScpTemplateEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpTemplateEntity value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getModified());
                statement.bindLong(3, value.getNewmarkEndDate());
                statement.bindLong(4, value.getHotmarkEndDate());
                if (value.getPackageZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPackageZip());
                }
                if (value.getThumbnail() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getThumbnail());
                }
                if (value.getDownloadType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDownloadType());
                }
                // Booleans are stored as 1 or 0. The read paths treat any nonzero value as true.
                statement.bindLong(8, value.getSoundBadge() ? 1 : 0);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `template` (`id`,`modified`,`newmark_end_date`,`hotmark_end_date`,`packageZip`,`thumbnail`,`downloadType`,`soundBadge`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        __updateAdapterOfScpTemplateCategoryEntity = new EntityDeletionOrUpdateAdapter<ScpTemplateCategoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpTemplateCategoryEntity value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getModified());
                if (value.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTitle());
                }
                String _tmp = __scpConverters.encodeLongList(value.getTemplateIds());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                // The fifth placeholder is the WHERE id, so each row is matched by the entity's
                // own id. If no row has that id, nothing is written and no error is raised.
                statement.bindLong(5, value.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw. The exception then skips the commit
                // in updateCategories, so the whole batch rolls back.
                return "UPDATE OR ABORT `template_category` SET `id` = ?,`modified` = ?,`title` = ?,`templateIds` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public Completable insertCategory(ScpTemplateCategoryEntity category) {
        // Nothing runs until the Completable is subscribed. The callable runs again on every
        // subscription, on the subscriber's thread.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                __db.beginTransaction();
                try {

                    __insertionAdapterOfScpTemplateCategoryEntity.insert(category);
                    // Reached only if insert did not throw. When it throws, endTransaction in
                    // finally rolls back instead of committing.
                    __db.setTransactionSuccessful();

                    return null;
                } finally {

                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertCategories(List<ScpTemplateCategoryEntity> categories) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                __db.beginTransaction();
                try {

                    // All categories are written in one transaction, so if any one fails, none of
                    // them are kept.
                    __insertionAdapterOfScpTemplateCategoryEntity.insert(categories);
                    __db.setTransactionSuccessful();

                    return null;
                } finally {

                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertTemplates(List<ScpTemplateEntity> templates) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                __db.beginTransaction();
                try {

                    // Same all-or-nothing rule as insertCategories. An empty list loops zero times
                    // and the Completable still completes normally.
                    __insertionAdapterOfScpTemplateEntity.insert(templates);
                    __db.setTransactionSuccessful();

                    return null;
                } finally {

                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable updateCategories(List<ScpTemplateCategoryEntity> categories) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                __db.beginTransaction();
                try {

                    // handleMultiple runs the UPDATE once per entity. The row count it returns is
                    // ignored, so callers cannot tell how many categories actually existed.
                    __updateAdapterOfScpTemplateCategoryEntity.handleMultiple(categories);
                    __db.setTransactionSuccessful();

                    return null;
                } finally {

                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteTemplates(final List<Long> templateIds) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The SQL is rebuilt on every subscription, with one placeholder per id. For ids
                // [5, 9] it becomes DELETE FROM template WHERE id IN (?,?), with 5 bound at index
                // 1 and 9 at index 2.
                StringBuilder stringBuilder = StringUtil.newStringBuilder();

                stringBuilder.append("DELETE FROM template WHERE id IN (");

                // The list is read when the Completable runs, not when deleteTemplates is called.
                // Changes made to it before subscription are therefore included.
                int _argsSize = templateIds.size();
                // With an empty list nothing is appended, giving IN (). SQLite accepts that and
                // matches no rows.
                StringUtil.appendPlaceholders(stringBuilder, _argsSize);

                String _sql = stringBuilder.append(")").toString();

                SupportSQLiteStatement _stmt = ScpTemplateDao_Impl.this.__db.compileStatement(_sql);

                int _argIndex = 1;
                for (Long _item : templateIds) {
                    // A null element binds SQL NULL. NULL never compares equal to an id, so that
                    // element deletes nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item.longValue());
                    }
                    _argIndex++;
                }

                __db.beginTransaction();
                try {
                    Void _rt;

                    // Ids with no matching row are skipped silently, and the count of deleted rows
                    // is discarded.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    _rt = null;

                    return _rt;
                } finally {

                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<ScpTemplateCategoryEntity>> getCategories(List<Long> categoryIds) {

        // Unlike deleteTemplates, the SQL is built and the ids are bound here, when getCategories
        // is called. Later edits to the list do not change what the Single queries.
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM template_category WHERE id IN(");

        int _inputSize = categoryIds.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        String _sql = stringBuilder.append(")").toString();

        // One bindable slot per id. For three ids, the query is acquired with room for three
        // arguments.
        int _argCount = _inputSize + 0;

        // The acquired query is shared by every subscription of the returned Single. It goes back
        // to Room's pool only in finalize, when the callable itself is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;

        for (Long _item : categoryIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item.longValue());
            }
            _argIndex++;
        }

        return RxRoom.createSingle(new Callable<List<ScpTemplateCategoryEntity>>() {

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ScpTemplateCategoryEntity> call() throws Exception {
                // Runs on the subscribing thread. The cursor is closed in finally even if a column
                // lookup or decoding throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                try {
                    // Columns are looked up by name, so a missing column throws instead of reading
                    // a wrong index.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTemplateIds = CursorUtil.getColumnIndexOrThrow(_cursor, "templateIds");
                    // There is no ORDER BY, so rows come back in SQLite's order, not the order of
                    // the id list. An id with no row is simply absent, a repeated id returns its
                    // row once, and no matches give an empty list rather than an error.
                    final List<ScpTemplateCategoryEntity> _result = new ArrayList<ScpTemplateCategoryEntity>(_cursor.getCount());

                    ScpTemplateCategoryEntity _item;
                    while (_cursor.moveToNext()) {

                        final long _tmpId;

                        _tmpId = _cursor.getLong(_cursorIndexOfId);

                        final long _tmpModified;

                        _tmpModified = _cursor.getLong(_cursorIndexOfModified);

                        final String _tmpTitle;

                        // title may be NULL in the table and is passed to the entity as a Java
                        // null.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }

                        final List<Long> _tmpTemplateIds;

                        final String _tmp;

                        if (_cursor.isNull(_cursorIndexOfTemplateIds)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTemplateIds);
                        }

                        // A NULL templateIds column reaches toLongList as null; what it turns that
                        // into is up to JsonConverter.
                        _tmpTemplateIds = __scpConverters.decodeLongList(_tmp);
                        _item = new ScpTemplateCategoryEntity(_tmpId, _tmpModified, _tmpTitle, _tmpTemplateIds);

                        _result.add(_item);
                    }

                    return _result;
                } finally {

                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<ScpTemplateCategoryEntity> getCategory(long id) {

        // Reads one category, bound by id when getCategory is called.
        final String _sql = "SELECT * FROM template_category WHERE id=?";

        final int _argCount = 1;

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;

        _statement.bindLong(_argIndex, id);

        return RxRoom.createSingle(new Callable<ScpTemplateCategoryEntity>() {

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public ScpTemplateCategoryEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfTemplateIds = CursorUtil.getColumnIndexOrThrow(_cursor, "templateIds");
                    final ScpTemplateCategoryEntity _result;

                    // Only the first row is read. If the filter matched several rows, the rest
                    // would be ignored.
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

                        final List<Long> _tmpTemplateIds;

                        final String _tmp;

                        if (_cursor.isNull(_cursorIndexOfTemplateIds)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfTemplateIds);
                        }

                        _tmpTemplateIds = __scpConverters.decodeLongList(_tmp);
                        _result = new ScpTemplateCategoryEntity(_tmpId, _tmpModified, _tmpTitle, _tmpTemplateIds);
                    } else {
                        _result = null;
                    }

                    // A missing id is reported as an EmptyResultSetException on the Single's error
                    // path, because an RxJava Single cannot emit null. The message includes the
                    // SQL text.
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
    public Single<List<ScpTemplateEntity>> getTemplates(List<Long> templateIds) {

        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        // Same IN-list construction as getCategories, with the ids bound now rather than on
        // subscription. An empty list gives IN () and an empty result.
        stringBuilder.append("SELECT * FROM template WHERE id IN (");

        int _inputSize = templateIds.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        String _sql = stringBuilder.append(")").toString();

        int _argCount = _inputSize + 0;

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;

        for (Long _item : templateIds) {

            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item.longValue());
            }
            _argIndex++;
        }

        return RxRoom.createSingle(new Callable<List<ScpTemplateEntity>>() {

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ScpTemplateEntity> call() throws Exception {

                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                try {

                    // Eight columns are resolved by name. Their order in the table does not
                    // matter, only that each name exists.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");

                    int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");

                    int _cursorIndexOfNewmarkEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "newmark_end_date");

                    int _cursorIndexOfHotmarkEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "hotmark_end_date");

                    int _cursorIndexOfPackageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "packageZip");

                    int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");

                    int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");

                    final int _cursorIndexOfSoundBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "soundBadge");

                    // Result order follows SQLite, not the id list, and ids with no row are left
                    // out.
                    final List<ScpTemplateEntity> _result = new ArrayList<ScpTemplateEntity>(_cursor.getCount());

                    ScpTemplateEntity _item;

                    while (_cursor.moveToNext()) {


                        final long _tmpId;

                        _tmpId = _cursor.getLong(_cursorIndexOfId);


                        final long _tmpModified;


                        _tmpModified = _cursor.getLong(_cursorIndexOfModified);


                        final long _tmpNewmarkEndDate;

                        _tmpNewmarkEndDate = _cursor.getLong(_cursorIndexOfNewmarkEndDate);


                        final long _tmpHotmarkEndDate;

                        _tmpHotmarkEndDate = _cursor.getLong(_cursorIndexOfHotmarkEndDate);


                        final String _tmpPackageZip;

                        // packageZip, thumbnail and downloadType may each be NULL and are passed
                        // on as Java nulls.
                        if (_cursor.isNull(_cursorIndexOfPackageZip)) {
                            _tmpPackageZip = null;
                        } else {
                            _tmpPackageZip = _cursor.getString(_cursorIndexOfPackageZip);
                        }

                        final String _tmpThumbnail;

                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _tmpThumbnail = null;
                        } else {
                            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        }

                        final String _tmpDownloadType;

                        if (_cursor.isNull(_cursorIndexOfDownloadType)) {
                            _tmpDownloadType = null;
                        } else {
                            _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                        }

                        final boolean _tmpSoundBadge;

                        final int _tmp;

                        _tmp = _cursor.getInt(_cursorIndexOfSoundBadge);

                        // Any nonzero integer reads as true. Rows written by insertTemplates hold
                        // only 1 or 0.
                        _tmpSoundBadge = _tmp != 0;

                        // Argument order must match ScpTemplateEntity's constructor, and the two
                        // end-date values sit between modified and packageZip.
                        _item = new ScpTemplateEntity(_tmpId, _tmpModified, _tmpNewmarkEndDate, _tmpHotmarkEndDate, _tmpPackageZip, _tmpThumbnail, _tmpDownloadType, _tmpSoundBadge);

                        _result.add(_item);
                    }

                    return _result;
                } finally {

                    _cursor.close();
                }
            }
        });
    }

    @Override
    public Single<ScpTemplateEntity> getTemplate(long id) {

        // Reads one template, bound by id when getTemplate is called.
        final String _sql = "SELECT * FROM template WHERE id=?";

        final int _argCount = 1;

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        int _argIndex = 1;

        _statement.bindLong(_argIndex, id);

        return RxRoom.createSingle(new Callable<ScpTemplateEntity>() {

            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public ScpTemplateEntity call() throws Exception {

                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);

                try {

                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");

                    int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");

                    int _cursorIndexOfNewmarkEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "newmark_end_date");

                    int _cursorIndexOfHotmarkEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "hotmark_end_date");

                    int _cursorIndexOfPackageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "packageZip");

                    int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");

                    int _cursorIndexOfDownloadType = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadType");

                    int _cursorIndexOfSoundBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "soundBadge");

                    final ScpTemplateEntity _result;

                    // Only the first row is used, as in getCategory.
                    if (_cursor.moveToFirst()) {


                        final long _tmpId;

                        _tmpId = _cursor.getLong(_cursorIndexOfId);


                        final long _tmpModified;


                        _tmpModified = _cursor.getLong(_cursorIndexOfModified);


                        final long _tmpNewmarkEndDate;

                        _tmpNewmarkEndDate = _cursor.getLong(_cursorIndexOfNewmarkEndDate);


                        final long _tmpHotmarkEndDate;

                        _tmpHotmarkEndDate = _cursor.getLong(_cursorIndexOfHotmarkEndDate);


                        final String _tmpPackageZip;

                        if (_cursor.isNull(_cursorIndexOfPackageZip)) {
                            _tmpPackageZip = null;
                        } else {
                            _tmpPackageZip = _cursor.getString(_cursorIndexOfPackageZip);
                        }

                        final String _tmpThumbnail;

                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _tmpThumbnail = null;
                        } else {
                            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        }

                        final String _tmpDownloadType;

                        if (_cursor.isNull(_cursorIndexOfDownloadType)) {
                            _tmpDownloadType = null;
                        } else {
                            _tmpDownloadType = _cursor.getString(_cursorIndexOfDownloadType);
                        }

                        final boolean _tmpSoundBadge;

                        final int _tmp;

                        _tmp = _cursor.getInt(_cursorIndexOfSoundBadge);

                        _tmpSoundBadge = _tmp != 0;

                        _result = new ScpTemplateEntity(_tmpId, _tmpModified, _tmpNewmarkEndDate, _tmpHotmarkEndDate, _tmpPackageZip, _tmpThumbnail, _tmpDownloadType, _tmpSoundBadge);
                    } else {
                        _result = null;
                    }

                    // A missing template id surfaces as EmptyResultSetException through the
                    // Single's error path, never as a null value.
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

    /**
     * Reports that no type-converter classes need to be supplied from outside. JsonConverter is
     * created directly in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
