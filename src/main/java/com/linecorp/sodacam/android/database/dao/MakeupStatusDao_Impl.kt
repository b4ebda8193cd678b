/*
 * Declares the write adapters for makeup_status rows: an insert-or-replace over five columns and a
 * delete that matches a single id. Both are built once in init against the given database. Each
 * bind passes the entity to IkHelper.checkEntity before anything else happens.
 */
package com.linecorp.sodacam.android.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import unnamed.ContentDao
import unnamed.ContentEntity
import unnamed.DateConverters
import unnamed.IkHelper

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MakeupStatusDao_Impl(
  __db: RoomDatabase,
) : ContentDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfContentEntity: EntityInsertAdapter<ContentEntity>

  private val __deleteAdapterOfContentEntity: EntityDeleteOrUpdateAdapter<ContentEntity>

  private val __dateConverters: DateConverters = DateConverters()
  init {
    this.__db = __db
    this.__insertAdapterOfContentEntity = object : EntityInsertAdapter<ContentEntity>() {
      // OR REPLACE overwrites a row that conflicts on a key instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `makeup_status` (`id`,`status`,`version`,`newmark_status`,`used_date`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ContentEntity) {
        IkHelper.checkEntity(entity)
        // Binding always fails for this entity.
        throw NullPointerException()
      }
    }
    this.__deleteAdapterOfContentEntity = object : EntityDeleteOrUpdateAdapter<ContentEntity>() {
      // Deletes the rows whose id equals the value bound at position 1.
      protected override fun createQuery(): String = "DELETE FROM `makeup_status` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ContentEntity) {
        IkHelper.checkEntity(entity)
        // Binding always fails for this entity.
        throw NullPointerException()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
