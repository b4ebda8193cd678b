/*
 * Opens two Room databases for one suffix: an element database with no migrations and an scp
 * database with a chain of migrations, both exposed as properties.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.fendezo.common.scp.repository.local.ScpDB
import com.fendezo.common.scp.repository.local.ScpElementDB
import com.fendezo.common.scp.repository.local.getMigration10To11
import com.fendezo.common.scp.repository.local.getMigration11To12
import com.fendezo.common.scp.repository.local.getMigration12To13
import com.fendezo.common.scp.repository.local.getMigration13To14
import com.fendezo.common.scp.repository.local.getMigration14To15
import com.fendezo.common.scp.repository.local.getMigration15To16
import com.fendezo.common.scp.repository.local.getMigration16To17
import com.fendezo.common.scp.repository.local.getMigration1To2
import com.fendezo.common.scp.repository.local.getMigration2To3
import com.fendezo.common.scp.repository.local.getMigration3To4
import com.fendezo.common.scp.repository.local.getMigration4To5
import com.fendezo.common.scp.repository.local.getMigration5To6
import com.fendezo.common.scp.repository.local.getMigration6To7
import com.fendezo.common.scp.repository.local.getMigration7To8
import com.fendezo.common.scp.repository.local.getMigration8To9
import com.fendezo.common.scp.repository.local.getMigration9To10

class ScpDatabaseHolder(
    ctx: Context,
    suffix: String
) {
    /**
     * No migrations are added here, so an existing file at an older schema version makes Room
     * throw when the database is first opened.
     */
    val database: ScpElementDB

    init {
        Log.e("DBTest", "ScpLocalDataSourceImpl ScpElementDB build")
        // The suffix ends both file names, so holders built with different suffixes use separate
        // files, e.g. suffix "_a" gives "element_a" and "scp_db_a".
        database = Room.databaseBuilder(
            ctx,
            ScpElementDB::class.java,
            "element$suffix"
        ).build()
        // scpDb's initializer is declared below this block and runs after it, so this message is
        // logged before that build starts.
        Log.e("DBTest","ScpLocalDataSourceImpl ScpDB build")
    }

    /**
     * Room joins the registered migrations by their start and end versions and runs each needed
     * step in order, from the stored version up to the one ScpDB declares; build() itself does not
     * open the file.
     */
    val scpDb = Room.databaseBuilder(
        ctx,
        ScpDB::class.java, "scp_db$suffix")
        .addMigrations(getMigration1To2())
        .addMigrations(getMigration2To3())
        .addMigrations(getMigration3To4())
        .addMigrations(getMigration4To5())
        .addMigrations(getMigration5To6())
        .addMigrations(getMigration6To7())
        .addMigrations(getMigration7To8())
        .addMigrations(getMigration8To9())
        .addMigrations(getMigration9To10())
        .addMigrations(getMigration10To11())
        .addMigrations(getMigration11To12())
        .addMigrations(getMigration12To13())
        .addMigrations(getMigration13To14())
        .addMigrations(getMigration14To15())
        .addMigrations(getMigration15To16())
        .addMigrations(getMigration16To17())
        .build()
}
