/*
 * Gives the app one shared Room database that holds the content_model table and maps its values
 * through Converters. It also hands out the DAO. Callers go through getDatabase, which builds the
 * database on first use and caches it.
 */
package com.linecorp.sodacam.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import unnamed.ContentModelDao
import unnamed.ContentModelEntity

@Database(
    entities = [ContentModelEntity::class],
    version = 2,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class SensetimeDB : RoomDatabase() {
    abstract fun getContentModelDao(): ContentModelDao

    companion object {
        /**
         * Volatile, so a database stored by one thread is seen by other threads that read INSTANCE
         * outside the lock.
         */
        @Volatile
        private var INSTANCE: SensetimeDB? = null

        fun getDatabase(context: Context): SensetimeDB {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    SensetimeDB::class.java,
                    "sensetime_db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
