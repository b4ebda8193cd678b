package unnamed

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.fendezo.common.scp.repository.local.ScpDB
import com.fendezo.common.scp.repository.local.ScpElementDB
import com.fendezo.common.scp.repository.local.migration10To11
import com.fendezo.common.scp.repository.local.migration11To12
import com.fendezo.common.scp.repository.local.migration12To13
import com.fendezo.common.scp.repository.local.migration13To14
import com.fendezo.common.scp.repository.local.migration14To15
import com.fendezo.common.scp.repository.local.migration15To16
import com.fendezo.common.scp.repository.local.migration16To17
import com.fendezo.common.scp.repository.local.migration1To2
import com.fendezo.common.scp.repository.local.migration2To3
import com.fendezo.common.scp.repository.local.migration3To4
import com.fendezo.common.scp.repository.local.migration4To5
import com.fendezo.common.scp.repository.local.migration5To6
import com.fendezo.common.scp.repository.local.migration6To7
import com.fendezo.common.scp.repository.local.migration7To8
import com.fendezo.common.scp.repository.local.migration8To9
import com.fendezo.common.scp.repository.local.migration9To10

/**
 * Each suffix gives its own database file, named "scp_db" plus the suffix.
 */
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
        // Logs at error level every time a holder is built.
        Log.e("DBTest","ScpLocalDataSourceImpl ScpDB build")
    }

    /**
     * The migrations chain every step from version 1 to 17, and Room applies them in order when it
     * opens an older database. If a step has no migration and no destructive fallback is set, Room
     * throws on open, so each new schema version needs its migration added here.
     */
    val scpDb = Room.databaseBuilder(
        ctx,
        ScpDB::class.java, "scp_db$suffix")
        .addMigrations(migration1To2)
        .addMigrations(migration2To3)
        .addMigrations(migration3To4)
        .addMigrations(migration4To5)
        .addMigrations(migration5To6)
        .addMigrations(migration6To7)
        .addMigrations(migration7To8)
        .addMigrations(migration8To9)
        .addMigrations(migration9To10)
        .addMigrations(migration10To11)
        .addMigrations(migration11To12)
        .addMigrations(migration12To13)
        .addMigrations(migration13To14)
        .addMigrations(migration14To15)
        .addMigrations(migration15To16)
        .addMigrations(migration16To17)
        .build()
}
