package com.fendezo.common.san.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendezo.common.san.data.remote.SanUnlockData
import io.reactivex.Single

/**
 * Room DAO of table_unlock_feature, the cached copy of the server's unlock list that
 * SanUnlockContainer writes after each successful fetch and reads back when a fetch fails. Its
 * generated form is UnlockDataDao_Impl.
 */
@Dao
interface UnlockDataDao {
    @Query("SELECT * FROM table_unlock_feature")
    fun get(): Single<List<SanUnlockData>>

    /** A row whose id is stored already is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<SanUnlockData>)
}
