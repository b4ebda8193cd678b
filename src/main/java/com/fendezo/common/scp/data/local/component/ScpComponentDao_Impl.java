/*
 * Implements ScpComponentDao over Room for the component and component_category tables. The
 * constructor builds two insert-or-replace adapters and one update adapter, and the write methods
 * share them, each wrapping its statement in a transaction inside a Completable that runs only on
 * subscription. Read methods build a RoomSQLiteQuery when called, bind the ids right away and map
 * cursor rows to entities once the Single is subscribed. A category's component id list is stored
 * as one string column through JsonConverter. A lookup by a single id fails with
 * EmptyResultSetException when no row matches, while a lookup by an id list returns whichever rows
 * match.
 */
package com.fendezo.common.scp.data.local.component;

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
import unnamed.JsonConverter;
import io.reactivex.Single;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

public final class ScpComponentDao_Impl extends ScpComponentDao {
    /**
     * Shared by both category binders and both category readers, so component_ids is encoded and
     * decoded by one converter instance.
     */
    private final JsonConverter __scpConverters = new JsonConverter();
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ScpComponentCategoryEntity> __insertionAdapterOfScpComponentCategoryEntity;
    private final EntityInsertionAdapter<ScpComponentEntity> __insertionAdapterOfScpComponentEntity;
    private final EntityDeletionOrUpdateAdapter<ScpComponentCategoryEntity> __updateAdapterOfScpComponentCategoryEntity;

    public ScpComponentDao_Impl(RoomDatabase database) {
        this.__db = database;
        // bind fills placeholders 1 to 4 in createQuery's column order; names goes in unchanged
        // and componentIds as the converter's string, each as NULL when null.
        this.__insertionAdapterOfScpComponentCategoryEntity = new EntityInsertionAdapter<ScpComponentCategoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpComponentCategoryEntity category) {
                statement.bindLong(1, category.getId());
                statement.bindLong(2, category.getModified());
                if (category.getNames() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, category.getNames());
                }
                String componentIds = ScpComponentDao_Impl.this.__scpConverters.encodeLongList(category.getComponentIds());
                if (componentIds == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, componentIds);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `component_category` (`id`,`modified`,`names`,`component_ids`) VALUES (?,?,?,?)";
            }
        };
        // Binds the nine component fields to placeholders 1 to 9 in createQuery's column order;
        // each String field is bound as NULL when null and the three longs are bound directly.
        this.__insertionAdapterOfScpComponentEntity = new EntityInsertionAdapter<ScpComponentEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpComponentEntity component) {
                statement.bindLong(1, component.getId());
                if (component.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, component.getName());
                }
                statement.bindLong(3, component.getModified());
                statement.bindLong(4, component.getNewmarkEndDate());
                statement.bindLong(5, component.getHotmarkEndDate());
                if (component.getLinkType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, component.getLinkType());
                }
                if (component.getLink() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, component.getLink());
                }
                if (component.getScheme() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, component.getScheme());
                }
                if (component.getThumbnail() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, component.getThumbnail());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `component` (`id`,`name`,`modified`,`newmark_end_date`,`hotmark_end_date`,`link_type`,`link`,`scheme`,`thumbnail`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Placeholders 1 to 4 carry the new values and placeholder 5 repeats the id for the WHERE
        // clause, so the row is found and rewritten under the same id.
        this.__updateAdapterOfScpComponentCategoryEntity = new EntityDeletionOrUpdateAdapter<ScpComponentCategoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ScpComponentCategoryEntity category) {
                statement.bindLong(1, category.getId());
                statement.bindLong(2, category.getModified());
                if (category.getNames() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, category.getNames());
                }
                String componentIds = ScpComponentDao_Impl.this.__scpConverters.encodeLongList(category.getComponentIds());
                if (componentIds == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, componentIds);
                }
                statement.bindLong(5, category.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint clash; a category whose id has no
                // row matches nothing and raises no error.
                return "UPDATE OR ABORT `component_category` SET `id` = ?,`modified` = ?,`names` = ?,`component_ids` = ? WHERE `id` = ?";
            }
        };
    }

    /**
     * The empty list tells Room that no converter has to be supplied to the database builder; the
     * JsonConverter field is created directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Completable deleteComponents(final List<Long> ids) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM component WHERE id IN (");
                // One placeholder per id: three ids give "IN (?,?,?)", which the loop below fills
                // at positions 1 to 3.
                StringUtil.appendPlaceholders(builder, ids.size());
                builder.append(")");
                // A fresh statement is compiled on each run instead of a shared one, because the
                // placeholder count follows the list size.
                SupportSQLiteStatement statement = ScpComponentDao_Impl.this.__db.compileStatement(builder.toString());
                int index = 1;
                for (Long id : ids) {
                    // A null element binds SQL NULL, and no id compares equal to NULL, so that
                    // element deletes nothing.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id.longValue());
                    }
                    index++;
                }
                // The transaction covers only the execution; the binding above happens outside it.
                ScpComponentDao_Impl.this.__db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    ScpComponentDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    ScpComponentDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<ScpComponentCategoryEntity>> getCategories(List<Long> ids) {
        // Unlike deleteComponents, the SQL is built and the ids are bound when getCategories is
        // called, so the values in the list at that moment are the ones queried.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM component_category WHERE id IN(");
        final int size = ids.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        // The argument count is one per id, with no other parameters.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        int index = 1;
        for (Long id : ids) {
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id.longValue());
            }
            index++;
        }
        // The same bound query runs again if the Single is subscribed again, and it goes back to
        // Room's pool in finalize when the Callable is collected.
        return RxRoom.createSingle(new Callable<List<ScpComponentCategoryEntity>>() {
            @Override
            public List<ScpComponentCategoryEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(ScpComponentDao_Impl.this.__db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
                    int componentIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "component_ids");
                    // There is no ORDER BY, so rows come back in SQLite's order and not in the
                    // order of ids. Ids with no row are simply absent, and a repeated id still
                    // matches its row only once.
                    List<ScpComponentCategoryEntity> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        long modified = cursor.getLong(modifiedIndex);
                        String names = cursor.isNull(namesIndex) ? null : cursor.getString(namesIndex);
                        String componentIds = cursor.isNull(componentIdsIndex) ? null : cursor.getString(componentIdsIndex);
                        // component_ids is decoded from its string, and a NULL cell reaches
                        // decodeLongList as null.
                        list.add(new ScpComponentCategoryEntity(id, modified, names, ScpComponentDao_Impl.this.__scpConverters.decodeLongList(componentIds)));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<ScpComponentCategoryEntity> getCategory(long id) {
        // Single-argument query with the id bound at call time.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM component_category WHERE id=?", 1);
        query.bindLong(1, id);
        return RxRoom.createSingle(new Callable<ScpComponentCategoryEntity>() {
            @Override
            public ScpComponentCategoryEntity call() throws Exception {
                ScpComponentCategoryEntity category;
                Cursor cursor = DBUtil.query(ScpComponentDao_Impl.this.__db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int namesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "names");
                    int componentIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "component_ids");
                    // Only the first row is read; any further rows returned for the same id are
                    // ignored.
                    if (cursor.moveToFirst()) {
                        long categoryId = cursor.getLong(idIndex);
                        long modified = cursor.getLong(modifiedIndex);
                        String names = cursor.isNull(namesIndex) ? null : cursor.getString(namesIndex);
                        category = new ScpComponentCategoryEntity(categoryId, modified, names, ScpComponentDao_Impl.this.__scpConverters.decodeLongList(cursor.isNull(componentIdsIndex) ? null : cursor.getString(componentIdsIndex)));
                    } else {
                        category = null;
                    }
                    // A null result becomes EmptyResultSetException, so the Single fails instead
                    // of emitting null, which RxJava does not allow.
                    if (category != null) {
                        return category;
                    }
                    // The message carries the SQL text taken from the query.
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<ScpComponentEntity> getComponent(long id) {
        // Same shape as getCategory, but reads the nine columns of the component table.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM component WHERE id=?", 1);
        query.bindLong(1, id);
        return RxRoom.createSingle(new Callable<ScpComponentEntity>() {
            @Override
            public ScpComponentEntity call() throws Exception {
                ScpComponentEntity component;
                Cursor cursor = DBUtil.query(ScpComponentDao_Impl.this.__db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int newmarkEndDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "newmark_end_date");
                    int hotmarkEndDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hotmark_end_date");
                    int linkTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_type");
                    int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int schemeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scheme");
                    int thumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                    if (cursor.moveToFirst()) {
                        long componentId = cursor.getLong(idIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        long modified = cursor.getLong(modifiedIndex);
                        long newmarkEndDate = cursor.getLong(newmarkEndDateIndex);
                        long hotmarkEndDate = cursor.getLong(hotmarkEndDateIndex);
                        String linkType = cursor.isNull(linkTypeIndex) ? null : cursor.getString(linkTypeIndex);
                        String link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                        String scheme = cursor.isNull(schemeIndex) ? null : cursor.getString(schemeIndex);
                        // The thumbnail is read inline while the entity is built. name and
                        // linkType are passed as read, so a NULL in either cell reaches the
                        // constructor's non-null check and throws there, failing the Single.
                        component = new ScpComponentEntity(componentId, name, modified, newmarkEndDate, hotmarkEndDate, linkType, link, scheme, cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex));
                    } else {
                        component = null;
                    }
                    // No row leaves component null, which leads to EmptyResultSetException just as
                    // in getCategory.
                    if (component != null) {
                        return component;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<List<ScpComponentEntity>> getComponents(List<Long> ids) {
        // Builds and binds the IN query at call time in the same way as getCategories, but against
        // the component table.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM component WHERE id IN (");
        final int size = ids.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        int index = 1;
        for (Long id : ids) {
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id.longValue());
            }
            index++;
        }
        return RxRoom.createSingle(new Callable<List<ScpComponentEntity>>() {
            @Override
            public List<ScpComponentEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(ScpComponentDao_Impl.this.__db, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int newmarkEndDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "newmark_end_date");
                    int hotmarkEndDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hotmark_end_date");
                    int linkTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_type");
                    int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                    int schemeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scheme");
                    int thumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
                    // Ids with no row are absent from the result, and the order follows SQLite
                    // rather than the ids list.
                    List<ScpComponentEntity> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        long modified = cursor.getLong(modifiedIndex);
                        long newmarkEndDate = cursor.getLong(newmarkEndDateIndex);
                        long hotmarkEndDate = cursor.getLong(hotmarkEndDateIndex);
                        String linkType = cursor.isNull(linkTypeIndex) ? null : cursor.getString(linkTypeIndex);
                        String link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
                        String scheme = cursor.isNull(schemeIndex) ? null : cursor.getString(schemeIndex);
                        String thumbnail = cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex);
                        // As in getComponent, a NULL name or link_type makes the entity
                        // constructor throw, which fails the whole Single.
                        list.add(new ScpComponentEntity(id, name, modified, newmarkEndDate, hotmarkEndDate, linkType, link, scheme, thumbnail));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Completable insertCategories(final List<ScpComponentCategoryEntity> categories) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ScpComponentDao_Impl.this.__db.beginTransaction();
                try {
                    ScpComponentDao_Impl.this.__insertionAdapterOfScpComponentCategoryEntity.insert(categories);
                    ScpComponentDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    ScpComponentDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertCategory(final ScpComponentCategoryEntity category) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ScpComponentDao_Impl.this.__db.beginTransaction();
                try {
                    ScpComponentDao_Impl.this.__insertionAdapterOfScpComponentCategoryEntity.insert(category);
                    ScpComponentDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    ScpComponentDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertComponents(final List<ScpComponentEntity> components) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ScpComponentDao_Impl.this.__db.beginTransaction();
                try {
                    ScpComponentDao_Impl.this.__insertionAdapterOfScpComponentEntity.insert(components);
                    ScpComponentDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    ScpComponentDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable updateCategories(final List<ScpComponentCategoryEntity> categories) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ScpComponentDao_Impl.this.__db.beginTransaction();
                try {
                    ScpComponentDao_Impl.this.__updateAdapterOfScpComponentCategoryEntity.handleMultiple(categories);
                    ScpComponentDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    ScpComponentDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }
}
