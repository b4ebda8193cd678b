/*
 * Requests the style list from the local app server and checks what reaches StyleViewModel: the
 * loading state, the global style lookup, the names of category 31 in served order with their VIP
 * flags, and the category list.
 */
package com.linecorp.sodacam.android.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.style.model.StyleItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StyleManager;

/**
 * Styles: the camera asks the app server for the style list (here the loopback replacement's
 * stubs/appserver/v2/style/overview.json); the served styles reach the style models and the camera's
 * style list under the served category, the VIP flag kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerStyleListTest {
  @Test
  public void servedStylesReachTheCamerasStyleList() throws Exception {
    LocalAppServer.start();
    StyleViewModel styles = new StyleViewModel(false, false);

    // Both callbacks ignore the outcome; the loading-state subject is watched instead, so an error
    // shows as a state that never reaches COMPLETE and the assertion after the loop fails.
    styles.requestStyleList(true).subscribe(done -> { }, error -> { });
    for (Deadline wait = Deadline.start(); wait.running() && !styles.getLoadingStateSubject().getValue().equals(StyleViewModel.LoadingState.COMPLETE); ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertEquals(StyleViewModel.LoadingState.COMPLETE, styles.getLoadingStateSubject().getValue());
    assertNotNull(StyleManager.findStyle(7001L));
    List<String> served = new ArrayList<>();
    for (StyleItem item : styles.getStyleListLiveData().getValue().getFirst()) {
      // getId() is a nullable Long, so the null check comes before unboxing for the comparison;
      // styles of other categories are skipped.
      if (item.getCategory().getId() != null && item.getCategory().getId() == 31L) {
        served.add(item.getName());
        // Only style 7002 is expected to be VIP; any other style of category 31 must not be.
        assertEquals(item.getStyleId() == 7002L, item.isVipContent());
      }
    }
    assertEquals(List.of("Peach", "Mono"), served);
    assertTrue(styles.getCategoryListLiveData().getValue().stream().anyMatch(c -> c.getId() == 31L));
  }
}
