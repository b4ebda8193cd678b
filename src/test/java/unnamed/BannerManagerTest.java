/*
 * Records a banner with id 31 as shown, then reads the banner history repository on the app's
 * background runner, retrying until the row appears or the deadline ends. The row must then be
 * marked as shown.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.camera.model.Banner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A banner shown is recorded in the banner history as displayed. */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
  @Test
  public void recordBannerShownMarksTheHistoryRow() throws InterruptedException {
    Banner banner = new Banner();
    banner.setId(31L);
    BannerManager.INSTANCE.recordBannerShown(banner);
    AtomicReference<BannerHistoryEntry> row = new AtomicReference<>();
    // The loop copes with a write that lands after recordBannerShown returns. Each pass waits up
    // to 10 seconds for its own read and sleeps 50 ms before retrying when no row came back.
    for (Deadline wait = Deadline.start(); wait.running() && row.get() == null; ) {
      CountDownLatch read = new CountDownLatch(1);
      // The repository is read through runInBackground, and the latch makes the test thread wait
      // until that read has finished.
      AppGraph.getAppGraph().runInBackground(() -> {
        row.set(AppGraph.getAppGraph().getBannerHistoryRepository().getById(31L));
        read.countDown();
        // Returns Unit because runInBackground takes a Kotlin function.
        return kotlin.Unit.INSTANCE;
      });
      assertTrue(read.await(10, TimeUnit.SECONDS));
      if (row.get() == null) Thread.sleep(50);
    }
    assertTrue(row.get() != null && row.get().isShown());
  }
}
