/*
 * Reusable Room statement that sets used_date on the filter_status row with a given id; the date
 * binds to the first placeholder and the id to the second.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class FilterStatusUpdateStatement extends SharedSQLiteStatement {
    public String createQuery() {
        return "UPDATE filter_status SET used_date = ? WHERE id = ?";
    }

    FilterStatusUpdateStatement(FilterStatusDao dao, RoomDatabase database) {
        super(database);
    }
}
