package com.linecorp.sodacam.android.database;

import android.arch.persistence.room.TypeConverter;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import unnamed.ReadyStatus;

/**
 * Room type converters that store both status types as ints. Each toInt/fromInt pair must be
 * inverse, so a saved value reads back as the same status.
 */
public final class ReadyStatusConverters {
    @TypeConverter
    @NotNull
    public final NewMarkStatus styleReadyStatusFromInt(int value) {
        return NewMarkStatus.Companion.fromValue(value);
    }

    @TypeConverter
    @NotNull
    public final ReadyStatus readyStatusFromInt(int value) {
        return ReadyStatus.Companion.fromValue(value);
    }

    @TypeConverter
    public final int readyStatusToInt(@NotNull ReadyStatus readyStatus) {
        Intrinsics.checkParameterIsNotNull(readyStatus, "readyStatus");
        return readyStatus.getValue();
    }

    @TypeConverter
    public final int styleReadyStatusToInt(@NotNull NewMarkStatus readyStatus) {
        Intrinsics.checkParameterIsNotNull(readyStatus, "readyStatus");
        return readyStatus.getValue();
    }
}
