package unnamed

import androidx.room.Room
import com.fendezo.common.scp.repository.local.ScpElementDB
import com.linecorp.sodacam.android.SodaApplication

/**
 * The app's SCP element database (the file "element"), built on first use and shared after that.
 */
object AppDatabaseProvider {
    private val instance: ScpElementDB by lazy {
        Room.databaseBuilder(SodaApplication.getContext(), ScpElementDB::class.java, "element").build()
    }

    @JvmStatic
    fun getDatabase(): ScpElementDB = instance
}
