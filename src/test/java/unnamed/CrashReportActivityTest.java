/*
 * Opens CrashReportActivity and drives the alert dialog it shows. The OK path passes a crash and a
 * session id in the intent, then checks that the activity finishes and that a "[NELO2]" log line
 * carries the crash message, the exception and the session id. The back path starts with no extras
 * and checks only that the activity finishes.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nhncorp.nelo2.android.errorreport.BrokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The crash dialog asks, and OK sends the crash report under the crash's session and closes. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportActivityTest {
  @Test
  public void okSendsTheCrashReport() {
    BrokenInfo info = new BrokenInfo();
    info.throwable = new IllegalStateException("camera failed");
    // The crash goes under the extra key "BROKEN_INFO" and the session under "SessionID".
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashReportActivity.class)
        .putExtra("BROKEN_INFO", info)
        .putExtra("SessionID", "session-7");
    CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work the click posted to the main looper before the results are checked.
    ShadowLooper.idleMainLooper();

    assertTrue(activity.isFinishing());
    // The log line must begin with the message followed by the exception's toString, and must
    // contain the session id somewhere.
    assertTrue(ShadowLog.getLogsForTag("[NELO2]").stream().anyMatch(log ->
        log.msg.startsWith("camera failed java.lang.IllegalStateException: camera failed") && log.msg.contains("session-7")));
  }

  @Test
  public void backKeyClosesTheCrashScreen() {
    // Built with no intent extras: closing with back must still work without a crash.
    CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class).setup().get();

    ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
    ShadowLooper.idleMainLooper();

    assertTrue(activity.isFinishing());
  }
}
