/*
 * Holds the one Room migration, from schema version 1 to 2, so the database builder can fetch it
 * through getMigration.
 */
package com.linecorp.sodacam.android.database;

import androidx.room.migration.Migration;

import org.jetbrains.annotations.NotNull;

public final class DatabaseMigrations {
    @NotNull
    private static final Migration migration = new StyleDatabaseMigration(1, 2);

    @NotNull
    public static final Migration getMigration() {
        return migration;
    }
}
