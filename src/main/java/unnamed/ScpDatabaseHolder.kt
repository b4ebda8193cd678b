package unnamed

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.fendezo.common.scp.repository.local.ScpElementDB

class ScpDatabaseHolder(
    ctx: Context,
    suffix: String
) {
    val database: ScpElementDB

    init {
        Log.e("DBTest", "ScpLocalDataSourceImpl ScpElementDB build")
        // Each suffix gives a separate database file named "element" plus the suffix.
        database = Room.databaseBuilder(
            ctx,
            ScpElementDB::class.java,
            "element$suffix"
        ).build()
    }
}
