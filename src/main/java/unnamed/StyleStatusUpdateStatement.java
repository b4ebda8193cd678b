/*
 * Room shared statement that sets status for one row of style_status_ by id. Bind the new status
 * as argument 1 and the id as argument 2.
 */
package unnamed;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class StyleStatusUpdateStatement extends SharedSQLiteStatement {
    StyleStatusUpdateStatement(StyleStatusDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE style_status_ SET status = ? WHERE id = ?";
    }
}
