package com.linecorp.sodacam.android;

import java.util.concurrent.TimeUnit;

/**
 * The bound of a wait for work of another thread (a list loaded on an io thread, a server's answer, the camera's open):
 * wall time, long enough for a loaded machine, where a count of short rounds ran out first. A wait polls what it waits
 * for each round: {@code for (Deadline wait = Deadline.start(); wait.running() && !done; ) round;}.
 */
public final class Deadline {
  public static final long SECONDS = 60;

  private final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(SECONDS);

  private Deadline() {
  }

  public static Deadline start() {
    return new Deadline();
  }

  /** Whether the wait may go on. */
  public boolean running() {
    return System.nanoTime() - end < 0;
  }
}
