package com.fendezo.common.san.data.local

import androidx.room.RoomDatabase
import unnamed.BasePopupDao
import unnamed.UnlockStatusDao

/**
 * The san module's Room database ("san_db", built in SanRegistry with SanDBMigration's steps). Its
 * popups table is reached through popupDao, whose generated form is PopupDao.
 */
abstract class SanDB : RoomDatabase() {
    abstract fun popupDao(): BasePopupDao

    /** The cached unlock list (table_unlock_feature). */
    abstract fun unlockDataDao(): UnlockDataDao

    /** The stored unlock statuses of the contents (table_unlock_status). */
    abstract fun unlockStatusDao(): UnlockStatusDao
}
