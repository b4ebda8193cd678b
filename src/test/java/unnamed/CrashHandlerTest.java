package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.TestSodaApplication;
import com.nhncorp.nelo2.android.errorreport.BrokenInfo;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

/**
 * After the program's start, an uncaught crash on the main thread opens the crash dialog (CrashReportActivity)
 * with that crash, and the process ends (its exit is held back here, so that the test run goes on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaApplication.class)
public class CrashHandlerTest {
  @After
  public void startTaskEnds() {
    TestSodaApplication.awaitStartTask();
  }

  @Test
  public void uncaughtCrashOpensTheCrashDialogWithThatCrash() {
    Application app = RuntimeEnvironment.getApplication();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    assertTrue("the start installs the crash handler", handler instanceof CrashHandler);
    if (!((CrashHandler) handler).restoreDefaultHandler()) {
      // There was none before the start: the JVM-wide handler would outlive this test and end a later one's run.
      Thread.setDefaultUncaughtExceptionHandler(null);
    }
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) {}
      @Override public void checkPermission(Permission perm, Object context) {}
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      handler.uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("camera failed"));
    } finally {
      System.setSecurityManager(before);
      ShadowPausedAsyncTask.reset();
    }

    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(CrashReportActivity.class.getName(), started.getComponent().getClassName());
    BrokenInfo info = started.getParcelableExtra("BROKEN_INFO");
    assertEquals("camera failed", info.throwable.getMessage());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
}
