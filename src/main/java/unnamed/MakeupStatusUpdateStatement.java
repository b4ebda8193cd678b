/*
 * Room statement that sets used_date on one makeup_status row.
 */
package unnamed;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class MakeupStatusUpdateStatement extends SharedSQLiteStatement
{
    MakeupStatusUpdateStatement(MakeupStatusDao dao, RoomDatabase database)
    {
        super(database);
    }

    @Override
    public String createQuery()
    {
        // The first bound argument is the date and the second is the row id.
        return "UPDATE makeup_status SET used_date = ? WHERE id = ?";
    }
}
