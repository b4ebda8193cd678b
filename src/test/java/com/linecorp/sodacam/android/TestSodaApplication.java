package com.linecorp.sodacam.android;

/**
 * The tests' application (robolectric.properties): the program's own start, with the crash handler that it
 * installs taken off again, since after a crash that handler ends the process (the whole test run). The crash
 * handler's own test (unnamed.CrashHandlerTest) runs the start as it is.
 */
public class TestSodaApplication extends SodaApplication {
  @Override
  public void onCreate() {
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    super.onCreate();
    Thread.setDefaultUncaughtExceptionHandler(before);
  }
}
