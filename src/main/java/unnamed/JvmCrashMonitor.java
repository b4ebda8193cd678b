/*
 * Detects whether the previous run crashed and, if so, logs one analytics event with the last
 * selected style and filter IDs and the device level, then resets both IDs to 0. A crash counts
 * when the native crash client has a report or when a marker file exists. The marker is written by
 * an uncaught-exception handler that this class chains in front of the existing default handler.
 * install starts the setup only once per process and runs it on the disk executor in this order:
 * marker path, handler, native client init, check and report, native handler registration, and
 * marker deletion.
 */
package unnamed;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.workbag.nelondk.NeloNDKClient;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public abstract class JvmCrashMonitor {
    /**
     * Checked and set under the class lock, so concurrent or repeated install calls start the
     * setup only once.
     */
    public static boolean started = false;
    private static File crashMarkerFile;

    private static void deleteMarker() {
        if (crashMarkerFile.exists()) {
            crashMarkerFile.delete();
        }
    }

    private static void reportPreviousCrash() {
        Locale locale = Locale.US;
        long lastSelectionStyleId = DeviceInfoStore.getInstance().getLastSelectedStyleId();
        long lastSelectedFilterId = DeviceInfoStore.getInstance().getLastSelectedFilterId();
        AnalyticsLogger.logEvent(
            "app",
            "bas",
            "watchsticker",
            String.format(locale, "st:%d,fl:%d,dl:%s", Long.valueOf(lastSelectionStyleId), Long.valueOf(lastSelectedFilterId), DeviceTier.getDeviceLevel().getCode().toUpperCase())
        );
        DeviceInfoStore.getInstance().setLastSelectedFilterId(0L);
        DeviceInfoStore.getInstance().setLastSelectedStyleId(0L);
    }

    public static synchronized void install() {
        if (started) {
            return;
        }
        started = true;
        ThreadPools.DISK_EXECUTOR.execute(() -> {
            // crashMarkerFile is assigned only inside this task, so the handler and the marker
            // helpers work only after it has run. The handler is installed right after the
            // assignment.
            crashMarkerFile = new File(SodaApplication.getContext().getFilesDir(), "jvmCrash.tmp");
            installExceptionHandler();
            NeloNDKClient.initialize(SodaApplication.getContext());
            boolean hasNativeCrash = NeloNDKClient.hasCrashReport();
            boolean markerExists = markerExists();
            // Either source alone triggers the report, and both together still yield a single
            // event.
            if (hasNativeCrash || markerExists) {
                reportPreviousCrash();
            }
            NeloNDKClient.registerHandler(SodaApplication.getContext());
            // Deleting the marker after reporting ensures a crash is reported once. A crash later
            // in this run creates the marker again.
            deleteMarker();
        });
    }

    private static boolean markerExists() {
        return crashMarkerFile.exists();
    }

    private static void installExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Leaves a marker file behind so the crash can be reported on the next start
        Thread.setDefaultUncaughtExceptionHandler((thread, th) -> {
            try {
                if (!crashMarkerFile.exists()) {
                    crashMarkerFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The previous default handler still receives the exception, so normal crash handling
            // continues after the marker is written.
            defaultUncaughtExceptionHandler.uncaughtException(thread, th);
        });
    }
}
