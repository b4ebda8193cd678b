package com.linecorp.sodacam.android.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import org.jetbrains.annotations.NotNull;

import unnamed.EtagDao;
import unnamed.EtagInfo;
import unnamed.FavoriteRecord;
import unnamed.FilterFavoriteDao;
import unnamed.FilterStatus;
import unnamed.FilterStatusDao;
import unnamed.MakeupStatusDao;
import unnamed.MakeupStatusInfo;
import unnamed.StyleInfoDao;
import unnamed.StyleResponseInfo;
import unnamed.StyleStatusDao;
import unnamed.StyleStatusEntity;

/**
 * Version 2 must match the version passed in AppDatabase_Impl. After an entity change, the version
 * must go up and a migration must be added, or validation fails when the database opens. Schema
 * export is off, so no schema file records past versions.
 */
@Database(entities = {FavoriteRecord.class, FilterStatus.class, EtagInfo.class, MakeupStatusInfo.class, StyleStatusEntity.class, StyleResponseInfo.class}, version = 2, exportSchema = false)
@TypeConverters(ReadyStatusConverters.class)
public abstract class AppDatabase extends RoomDatabase {
   public abstract @NotNull
   EtagDao getEtagDao();

    public abstract @NotNull
    FilterFavoriteDao getFilterFavoriteDao();

    public abstract @NotNull
    FilterStatusDao getFilterStatusDao();

    public abstract @NotNull
    MakeupStatusDao getMakeupStatusDao();

    public abstract @NotNull
    StyleStatusDao getStyleStatusDao();

    public abstract @NotNull
    StyleInfoDao getStyleInfoDao();


}
