package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's frame pacing: a second frame at 20 fps waits out the rest of the 50 ms interval. */
@RunWith(RobolectricTestRunner.class)
public class FrameRateLimiterTest {
  @Test
  public void throttleWaitsForTheFrameInterval() {
    FrameRateLimiter limiter = new FrameRateLimiter();
    limiter.throttle(20);
    long start = System.nanoTime();
    limiter.throttle(20);
    long elapsedMs = (System.nanoTime() - start) / 1_000_000;
    assertTrue("waited " + elapsedMs + " ms", elapsedMs >= 40);
  }
}
