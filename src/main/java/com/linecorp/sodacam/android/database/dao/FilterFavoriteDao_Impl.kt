/*
 * Keeps favourite flags for filters in filter_favorite, one row per id. insert writes any number
 * of entries in a single blocking transaction and replaces rows with the same id. getFavorites
 * reads back only the rows flagged as favourite, newest favorite_date first.
 */
package com.linecorp.sodacam.android.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import unnamed.FilterFavorite
import unnamed.FilterFavoriteDao2

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FilterFavoriteDao_Impl(
  __db: RoomDatabase,
) : FilterFavoriteDao2 {
  private val __db: RoomDatabase

  private val __insertAdapterOfFilterFavorite: EntityInsertAdapter<FilterFavorite>
  init {
    this.__db = __db
    this.__insertAdapterOfFilterFavorite = object : EntityInsertAdapter<FilterFavorite>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `filter_favorite` (`id`,`is_favorite`,`favorite_date`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FilterFavorite) {
        statement.bindLong(1, entity.getId().toLong())
        // The boolean is stored as 1 or 0, which the is_favorite = 1 filter in getFavorites
        // depends on.
        val _tmp: Int = if (entity.isFavorite()) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.getFavoriteDate())
      }
    }
  }

  /**
   * All passed entries are written in one transaction, so either every one lands or none does.
   */
  public override fun insert(vararg filterFavorite: FilterFavorite) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfFilterFavorite.insert(_connection, filterFavorite)
    }
  }

  public override fun getFavorites(): List<FilterFavorite> {
    // Rows that are no longer favourites stay in the table but are skipped here. For example,
    // dates 300, 100 and 200 come back as 300, 200, 100.
    val _sql: String = "SELECT * FROM filter_favorite WHERE is_favorite = 1 ORDER BY favorite_date DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfFavoriteDate: Int = getColumnIndexOrThrow(_stmt, "favorite_date")
        val _result: MutableList<FilterFavorite> = mutableListOf()
        while (_stmt.step()) {
          val _item: FilterFavorite
          val _tmpId: Int
          // id is stored as a 64-bit integer and narrowed back to Int, matching how bind widened
          // it.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpPopup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          // Any nonzero value reads as true, though the query only returns rows stored as 1.
          _tmpPopup = _tmp != 0
          val _tmpFavoriteDate: Long
          _tmpFavoriteDate = _stmt.getLong(_columnIndexOfFavoriteDate)
          _item = FilterFavorite(_tmpId,_tmpPopup,_tmpFavoriteDate)
          _result.add(_item)
        }
        // The list is empty when nothing is marked as a favourite.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
