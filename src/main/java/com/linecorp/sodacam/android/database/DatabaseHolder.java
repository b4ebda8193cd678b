/*
 * Holds the app's one Room database, a background thread named db, and repositories over its DAOs,
 * all built once in the static initializer on first use of the class. post hands tasks to that
 * thread, where they run one at a time in posting order. Getters return the same objects on every
 * call.
 */
package com.linecorp.sodacam.android.database;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.linecorp.sodacam.android.SodaApplication;

import org.jetbrains.annotations.NotNull;

import unnamed.StyleInfoDao;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseHolder {
    private static final AppDatabase database;
    private static final Handler handler;

    private static final HandlerThread thread;

    private static final @NotNull
    EtagRepository etagRepository;

    private static final @NotNull
    FilterRepository filterRepository;

    private static final @NotNull
    MakeupStatusRepository makeupStatusRepository;

    private static final @NotNull
    StyleStatusRepository styleStatusRepository;

    /**
     * Assigned in the static block; callers reach the getters through it.
     */
    public static final DatabaseHolder INSTANCE;

    public final @NotNull
    AppDatabase getDatabase() {
        return database;
    }

    public final @NotNull
    EtagRepository getEtagRepository() {
        return etagRepository;
    }

    public final @NotNull
    FilterRepository getFilterRepository() {
        return filterRepository;
    }

    public final @NotNull
    MakeupStatusRepository getMakeupStatusRepository() {
        return makeupStatusRepository;
    }

    public final @NotNull
    StyleStatusRepository getStyleStatusRepository() {
        return styleStatusRepository;
    }

    public final void post(final @NotNull Runnable runnable) {
        // Checks for null here, so a null task fails in the caller rather than later on the db
        // thread.
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        handler.post(new RunnableWrapper(runnable));
    }

    private DatabaseHolder() {
    }

    static {
        // The file name is fixed, so renaming it would open an empty database. MigrationsKt
        // supplies the upgrade steps from version 1 to 10.
        RoomDatabase desc = Room.databaseBuilder(SodaApplication.getContext(),
                AppDatabase.class, "soda_app.db")
                .addMigrations(MigrationsKt.getMIGRATION_1_2(), MigrationsKt.getMIGRATION_2_3(),
                        MigrationsKt.getMIGRATION_3_4(), MigrationsKt.getMIGRATION_4_5(),
                        MigrationsKt.getMIGRATION_5_6(), MigrationsKt.getMIGRATION_6_7(),
                        MigrationsKt.getMIGRATION_7_8(), MigrationsKt.getMIGRATION_8_9(),
                        MigrationsKt.getMIGRATION_9_10(), MigrationsKt.getMIGRATION_10_11())
                .build();
        // Room opens the file, and runs any needed migrations, on first use rather than at build.
        Intrinsics.checkNotNullExpressionValue(desc, "Room.databaseBuilder(Sod\u20261_2)\n            .build()");
        database = (AppDatabase) desc;
        int priority = 1;
        HandlerThread handlerThread = new HandlerThread("db", priority);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        INSTANCE = new DatabaseHolder();
        thread = handlerThread;
        handler = new Handler(thread.getLooper());
        // Repositories are built after database is assigned, since each takes its DAOs from it.
        makeupStatusRepository = new MakeupStatusRepository(database.getMakeupStatusDao());

        filterRepository = new FilterRepository(database.getFilterFavoriteDao(),
                database.getFilterStatusDao());
        styleStatusRepository = new StyleStatusRepository(database.getStyleStatusDao());
        etagRepository = new EtagRepository(database.getEtagDao());
        StyleInfoDao dao = database.getStyleInfoDao();
        Intrinsics.checkNotNullParameter(dao, "styleInfoDao");
    }
}
