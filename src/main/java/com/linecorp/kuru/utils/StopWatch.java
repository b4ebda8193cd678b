/*
 * Times an interval in milliseconds with SystemClock.elapsedRealtime, which keeps counting in deep
 * sleep; it starts on construction, and stop records the time since the last start.
 */
package com.linecorp.kuru.utils;

import android.os.SystemClock;

public class StopWatch {

  private long startTimeMillis;
  private long elaspedTimeMillis;

  public StopWatch() {
    start();
  }

  public long getElapsedTimeMillis() {
    return elaspedTimeMillis;
  }

  public StopWatch start() {
    startTimeMillis = SystemClock.elapsedRealtime();
    return this;
  }

  public StopWatch stop() {
    long before = SystemClock.elapsedRealtime();
    elaspedTimeMillis = before - startTimeMillis;
    return this;
  }
}
