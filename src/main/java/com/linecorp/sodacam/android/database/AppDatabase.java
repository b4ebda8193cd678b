package com.linecorp.sodacam.android.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import org.jetbrains.annotations.NotNull;

import unnamed.BannerHistoryEntry;
import unnamed.EffectChain;
import unnamed.EtagDao;
import unnamed.EtagInfo;
import unnamed.FilterFavorite;
import unnamed.FilterFavoriteDao2;
import unnamed.FilterStatusInfo;
import unnamed.FilterStatusDao;
import unnamed.MakeupStatusDao;
import unnamed.MakeupStatusInfo;
import unnamed.RecordStore;
import unnamed.ReshapePresetEntity;
import unnamed.StyleInfoDao;
import unnamed.StyleInfoEntity;
import unnamed.StyleStatusDao;
import unnamed.StyleStatusInfo;
import unnamed.TemplateLike;
import unnamed.TemplateLikeDao;

/**
 * Version 10 must match the version passed in AppDatabase_Impl. After an entity change, the version
 * must go up and a migration must be added, or validation fails when the database opens. Schema
 * export is off, so no schema file records past versions.
 */
@Database(entities = {FilterFavorite.class, FilterStatusInfo.class, EtagInfo.class, MakeupStatusInfo.class, StyleStatusInfo.class, StyleInfoEntity.class, BannerHistoryEntry.class, TemplateLike.class, ReshapePresetEntity.class}, version = 11, exportSchema = false)
@TypeConverters(ReadyStatusConverters.class)
public abstract class AppDatabase extends RoomDatabase {
   public abstract @NotNull
   EtagDao getEtagDao();

    public abstract @NotNull
    FilterFavoriteDao2 getFilterFavoriteDao();

    public abstract @NotNull
    FilterStatusDao getFilterStatusDao();

    public abstract @NotNull
    MakeupStatusDao getMakeupStatusDao();

    public abstract @NotNull
    StyleStatusDao getStyleStatusDao();

    public abstract @NotNull
    StyleInfoDao getStyleInfoDao();

    public abstract @NotNull
    EffectChain getCameraBannerDao();

    public abstract @NotNull
    TemplateLikeDao getTemplateLikeDao();

    public abstract @NotNull
    RecordStore getReshapePresetDao();


}
