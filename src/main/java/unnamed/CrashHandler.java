/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous one for
 * delegation. On a crash it branches on the report mode. NONE delegates at once, SLIENT flushes
 * and sends crash data through the stored log instances before delegating, and DIALOG starts a
 * report activity from an AsyncTask that then kills the process. An unknown mode logs and
 * delegates. Activity lifecycle callbacks are registered with a tracker that gets this handler,
 * and activityRef is read when the process is shut down.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.nhncorp.nelo2.android.errorreport.BrokenInfo;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import android.os.Build;
import java.util.Objects;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static String TAG = "[NELO2] CrashHandler";
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Application application;
    /**
     * Empty until something sets it. finishActivityAndExit finishes an activity only if the
     * reference still holds one.
     */
    WeakReference<Activity> activityRef = new WeakReference(null);
    private final boolean debug;
    private final DialogMode reportMode;

    public CrashHandler(Application application, DialogMode reportMode, String activityPackageName, boolean debug) {
        this.application = application;
        this.debug = debug;
        this.reportMode = reportMode;
        String strLog = "[CrashHandler] crashReportMode : ";
        strLog += reportMode;
        // registerActivityLifecycleCallbacks exists from API 14, so on older versions no activity
        // tracking is set up.
        if (Build.VERSION.SDK_INT >= 14) {
            application.registerActivityLifecycleCallbacks(new CrashActivityTracker(this));
        }
        // The previous handler must be read before this one is installed. Otherwise the saved
        // handler would be this object, and delegating to it would recurse forever.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Finishes the held activity and clears the reference, then kills the process. System.exit(10)
     * follows as a second way to end it.
     */
    static void finishActivityAndExit(CrashHandler handler) {
        Activity activity = handler.activityRef.get();
        if (activity != null) {
            activity.finish();
            handler.activityRef.clear();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Walks every registered log instance and skips null or uninitialized ones. Each SESSION_BASE
     * instance is flushed. Only the instance whose key matches the default log name, ignoring
     * case, switches to SendMode.ALL and sends the crash. The message is the cause's string when a
     * cause exists, otherwise the throwable's own message.
     */
    private void sendSilentReport(Throwable error) {
        Iterator nlibIterator = NeloStorage.getLogMap().entrySet().iterator();
        while (nlibIterator.hasNext()) {
            Map.Entry<String, LogInstance> entry = (Map.Entry) nlibIterator.next();
            String nelo2LogKey = entry.getKey();
            LogInstance nelo2Log = entry.getValue();
            if (nelo2Log != null) {
                if (nelo2Log.isInitialized()) {
                    if (nelo2Log.getSendMode() == SendMode.SESSION_BASE) {
                        nelo2Log.flush();
                    }
                    if (nelo2LogKey.equalsIgnoreCase(NeloStorage.getDefaultLogName())) {
                        if (error != null) {
                            nelo2Log.getTransport().setSendMode(SendMode.ALL);
                            nelo2Log.sendCrash(error, Objects.toString(error.getCause(), error.getMessage()), error.toString(), null);
                        } else {
                            nelo2Log.getTransport().setSendMode(SendMode.ALL);
                            nelo2Log.sendCrashLog(null, "Nelo2 Crash Log", "Nelo2 Crash Log");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when no handler was installed before this one, leaving this handler in place.
     */
    public boolean restoreDefaultHandler() {
        if (this.defaultHandler == null) {
            return false;
        }
        Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
        return true;
    }

    /**
     * Does nothing without an application. Dialog resources, modes, version, source, user and type
     * go into a BrokenInfo extra alongside the session ID. Any exception while building or
     * starting the intent is logged, not rethrown.
     */
    public void startCrashReportActivity(Throwable throwable) {
        if (this.application != null) {
            Intent intent = new Intent(this.application, CrashReportActivity.class);
            try {
                BrokenInfo brokenInfo = new BrokenInfo();
                brokenInfo.throwable = throwable;
                brokenInfo.pdb = NeloStorage.getConfig().getResDialogIcon();
                brokenInfo.qdb = NeloStorage.getConfig().getResDialogTitle();
                brokenInfo.rdb = NeloStorage.getConfig().getResDialogText();
                brokenInfo.kdb = NeloStorage.getCrashReportMode();
                brokenInfo.Xdb = NeloStorage.getSendMode();
                brokenInfo.Eeb = NeloStorage.getProjectVersion();
                brokenInfo.Feb = NeloStorage.getLogSource();
                brokenInfo.Geb = NeloStorage.getUserId();
                brokenInfo.Ddb = NeloStorage.getLogType();
                intent.putExtra("BROKEN_INFO", brokenInfo);
                intent.putExtra("SessionID", NeloStorage.getSessionId());
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which an activity started from an
                // application context needs.
                intent.addFlags(268435456);
                this.application.startActivity(intent);
            } catch (Exception localException) {
                String strLog = new StringBuilder("[notifyDialog] notifyDialog : ")
                        .append(localException.toString())
                        .append(" / message : ")
                        .append(localException.getMessage())
                        .toString();
                Log.e(TAG, strLog);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String strLog;
        try {
            strLog = "[uncaughtException] error occur : " + throwable.toString() + " / message : " + throwable.getMessage();
            if (this.reportMode == DialogMode.NONE) {
                if (this.debug) {
                    strLog = "[uncaughtException] error occur : " + throwable.toString() + " / message : " + throwable.getMessage();
                }
                if (this.defaultHandler != null) {
                    this.defaultHandler.uncaughtException(thread, throwable);
                }
            } else if (this.reportMode == DialogMode.SLIENT) {
                if (this.debug) {
                    strLog = "[uncaughtException] error occur : " + throwable.toString() + " / message : " + throwable.getMessage();
                }
                sendSilentReport(throwable);
                if (this.defaultHandler != null) {
                    this.defaultHandler.uncaughtException(thread, throwable);
                }
            } else if (this.reportMode == DialogMode.DIALOG) {
                if (this.debug) {
                    strLog = "[uncaughtException] error occur : " + throwable.toString() + " / message : " + throwable.getMessage();
                }
                // DIALOG mode never reaches the previous handler. The task shows the report and
                // ends the process itself.
                new CrashReportDialogTask().execute(new Throwable[]{throwable});
            } else {
                Log.e(TAG, "[uncaughtException] CrashReportMode is unknown");
                strLog = "[uncaughtException] error occur : " + throwable.toString() + " / message : " + throwable.getMessage();
                Log.e(TAG, strLog);
                if (this.defaultHandler != null) {
                    this.defaultHandler.uncaughtException(thread, throwable);
                }
            }
        } catch (Exception localException) {
            // An exception while handling the crash falls back to logging the original throwable
            // and delegating to the previous handler.
            strLog = new StringBuilder("[uncaughtException] error occur : ")
                    .append(throwable.toString())
                    .append(" / message : ")
                    .append(throwable.getMessage())
                    .toString();
            Log.e(TAG, strLog);

            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    /**
     * Runs off the calling thread. It expects exactly one throwable and starts the report activity
     * only then, but it always calls finishActivityAndExit, so the process ends even on bad input.
     */
    public class CrashReportDialogTask extends AsyncTask<Throwable, Void, Void> {
        @Override
        protected Void doInBackground(Throwable... errors) {
            if (errors != null && errors.length == 1) {
                startCrashReportActivity(errors[0]);
            } else {
                Log.e(TAG, "[CrashReportDialogAsyncTask] doInBackground : errors is null or length is not 1");
            }
            finishActivityAndExit(CrashHandler.this);
            return null;
        }
    }
}
