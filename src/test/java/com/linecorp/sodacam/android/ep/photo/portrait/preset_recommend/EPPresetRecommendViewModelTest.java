/*
 * Checks that a reshape preset written to the database appears in the recommendation view model's
 * preset list. The row is inserted on the database holder's executor, and the latch holds the test
 * until that insert has run, so the view model is built only after the row exists. The list is
 * then polled until it holds a matching item or the deadline ends.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.preset_recommend;

import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.database.DatabaseHolder;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PresetItem;
import unnamed.ReshapePresetEntity;

/** The recommendation view model loads the saved reshape presets it compares faces with. */
@RunWith(RobolectricTestRunner.class)
public class EPPresetRecommendViewModelTest {
  @Test
  public void loadsSavedPresets() throws InterruptedException {
    CountDownLatch saved = new CountDownLatch(1);
    DatabaseHolder.INSTANCE.post(() -> {
      DatabaseHolder.INSTANCE.getDatabase().getReshapePresetDao()
          .insert(new ReshapePresetEntity(77, "mine", "/tmp/77.jpg", "{}", "{}", false));
      saved.countDown();
    });
    // await returns false if the insert has not run within 30 seconds, which fails the test
    // instead of letting it hang.
    assertTrue(saved.await(30, TimeUnit.SECONDS));

    EPPresetRecommendViewModel viewModel = new EPPresetRecommendViewModel();
    boolean found = false;
    // The list is filled asynchronously, so it is polled every 100 ms; the loop stops on a match
    // or when the Deadline is no longer running.
    for (Deadline wait = Deadline.start(); wait.running() && !found; ) {
      Thread.sleep(100);
      List<PresetItem> presets = viewModel.getPresetList().getValue();
      // contains uses PresetItem's equals, with an item built from the inserted row's id 77, name
      // and path.
      found = presets.contains(new PresetItem(77, "mine", "/tmp/77.jpg"));
    }
    assertTrue(found);
  }
}
