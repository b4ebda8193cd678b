package com.linecorp.sodacam.android;

import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import unnamed.DeviceUtils2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The tests' application (robolectric.properties): the program's own start, with the crash handler that it
 * installs taken off again, since after a crash that handler ends the process (the whole test run). The crash
 * handler's own test (unnamed.CrashHandlerTest) runs the start as it is. Each test's start begins, as a new process
 * does, with no display size kept (DeviceUtils2): a test laid out on another display than the one before it in its
 * sandbox would otherwise size its views for that one.
 */
public class TestSodaApplication extends SodaApplication {
  @Override
  public void onCreate() {
    DeviceUtils2.clearCache(); // a new process knows no display yet; the sandbox keeps the last test's
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    super.onCreate();
    Thread.setDefaultUncaughtExceptionHandler(before);
  }

  /** Robolectric ends each test with this. */
  @Override
  public void onTerminate() {
    awaitStartTask();
    super.onTerminate();
  }

  /**
   * Waits (at most 10 s) for the start's background task on the disk thread (server config, content, makeup and
   * filter set-up, the Facebook SDK). Left running, it went on into the next test's start, where it threw (the
   * packages were reset): a throw while that start had the crash handler installed ended the test run.
   */
  public static void awaitStartTask() {
    CountDownLatch done = new CountDownLatch(1);
    ThreadPools.diskExecutor.execute(done::countDown);
    try {
      done.await(10, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
