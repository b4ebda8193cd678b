/*
 * Room DAO over the template_like table, whose two long columns are template_id and
 * register_date_time. insert upserts one row through an EntityInsertionAdapter, and
 * deleteByTemplateId reuses one shared compiled delete statement. getAll reads every row, newest
 * registration first. Each write runs in its own transaction. Every method first asserts that the
 * caller is not inside a suspending transaction, so these blocking calls are not mixed into a
 * coroutine transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TemplateLikeDao2 implements TemplateLikeDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public TemplateLikeDao2(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            protected void bindValues(SupportSQLiteStatement supportSQLiteStatement, TemplateLike templateLike) {
                // Bind indexes are 1-based and must follow the column order in the INSERT query
                // below.
                supportSQLiteStatement.bindLong(1, templateLike.getTemplateId());
                supportSQLiteStatement.bindLong(2, templateLike.getRegisterDateTime());
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindValues(supportSQLiteStatement, (TemplateLike)obj);
            }

            @Override
            protected String createQuery() {
                // OR REPLACE replaces an existing row only on a constraint conflict, so a repeated
                // template_id overwrites its row only if the schema constrains that column.
                return "INSERT OR REPLACE INTO `template_like` (`template_id`,`register_date_time`) VALUES (?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM template_like WHERE template_id =?";
            }
        };
    }

    @Override
    public void deleteByTemplateId(long templateId) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is borrowed here. The outer finally returns it even when the
        // transaction throws.
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        statement.bindLong(1, templateId);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                // If executeUpdateDelete throws, this line is skipped and endTransaction rolls the
                // delete back.
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public List getAll() {
        // The query has no placeholders, so 0 bind arguments are reserved.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM template_like ORDER BY register_date_time DESC", 0);
        this.database.assertNotSuspendingTransaction();
        // false requests no cursor copy, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Throws if the result lacks either column, rather than reading a wrong index.
            int templateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "template_id");
            int registerDateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "register_date_time");
            // Presized to the row count. An empty table yields an empty list, never null.
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new TemplateLike(cursor.getLong(templateIdIndex), cursor.getLong(registerDateTimeIndex)));
            }
            return list;
        } finally {
            // The cursor is closed and the query returned to Room's pool even when reading fails.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insert(TemplateLike templateLike) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(templateLike);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Both columns map to plain longs, so no type converters are needed.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
