package com.fendezo.common.san.data.local

import androidx.room.RoomDatabase
import unnamed.BasePopupDao

/**
 * The san module's Room database ("san_db", built in SanRegistry with SanDBMigration's steps). Its
 * popups table is reached through popupDao, whose generated form is PopupDao.
 */
abstract class SanDB : RoomDatabase() {
    abstract fun popupDao(): BasePopupDao
}
