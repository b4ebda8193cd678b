/*
 * Room shared statement that sets the status of the makeup_status row with a given id. The first
 * placeholder binds the new status and the second binds the row id.
 */
package unnamed;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class UpdateMakeupStatusStatement extends SharedSQLiteStatement {
    UpdateMakeupStatusStatement(MakeupStatusDao dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE makeup_status SET status = ? WHERE id = ?";
    }
}
