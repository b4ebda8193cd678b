/*
 * Room DAO implementation for the style_info table. It holds the database and two statement
 * adapters built on it. The first inserts all eight columns with INSERT OR REPLACE, so a row with
 * the same id is overwritten. The second deletes one row by id. Each adapter's bind checks that
 * the value is non-null before handing off to its bindEntity. getRequiredConverters reports that
 * no type converters are needed.
 */
package unnamed;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StyleInfoDao2 implements StyleInfoDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public StyleInfoDao2(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                // Eight placeholders, bound in column order from id through type.
                return "INSERT OR REPLACE INTO `style_info` (`id`,`downloadType`,`thumbnail`,`newmarkEndDate`,`updated`,`version`,`name`,`type`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Entity binding is not available; always throws
            protected void bindEntity(SupportSQLiteStatement statement, StyleInfoEntity style) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                // Intrinsics.checkNotNull throws a NullPointerException for a null entity before
                // any binding is tried.
                Intrinsics.checkNotNull(value);
                bindEntity(statement, null);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            protected String createQuery() {
                // Only the id placeholder is bound when deleting.
                return "DELETE FROM `style_info` WHERE `id` = ?";
            }

            // Entity binding is not available; always throws
            protected void bindEntity(SupportSQLiteStatement statement, StyleInfoEntity style) {
                throw null;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object value) {
                Intrinsics.checkNotNull(value);
                bindEntity(statement, null);
            }
        };
    }

    public static List getRequiredConverters() {
        // Collections.EMPTY_LIST is a shared immutable list, so callers cannot add to it.
        return Collections.EMPTY_LIST;
    }
}
