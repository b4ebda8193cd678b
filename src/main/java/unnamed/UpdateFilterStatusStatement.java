/*
 * Reusable Room statement that sets the status of the filter_status row with a given id; the
 * status is bound first and the id second.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateFilterStatusStatement extends SharedSQLiteStatement {
    UpdateFilterStatusStatement(final FilterStatusDao filterStatusDao, final RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE filter_status SET status = ? WHERE id = ?";
    }
}
