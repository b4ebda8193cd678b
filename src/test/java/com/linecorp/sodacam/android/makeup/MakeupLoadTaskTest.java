/*
 * Runs MakeupLoadTask by hand against a fresh MakeupViewModel: executeExceptionSafely does the
 * load and onResult then publishes to the view model, so the two are called in that order. The
 * third test checks that removeMarketIdsIfNeeded drops remembered marketing ids that a response no
 * longer contains.
 */
package com.linecorp.sodacam.android.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MakeupPreferences;

/** With no cached makeup list, the load falls back to the built-in makeups and publishes them. */
@RunWith(RobolectricTestRunner.class)
public class MakeupLoadTaskTest {
  @Test
  public void withoutACachedListTheBuiltInMakeupsArePublished() {
    MakeupViewModel viewModel = new MakeupViewModel();
    // Loading is set beforehand so the last assertion can show that onResult clears it.
    viewModel.setLoading(true);
    MakeupLoadTask task = new MakeupLoadTask(viewModel, 0L);

    assertTrue(task.executeExceptionSafely());
    task.onResult(true, null);

    List<MakeupItem> items = viewModel.getLiveMakeupItems().getValue();
    // The published count must equal the manager's built-in model list.
    assertEquals(MakeupManager.INSTANCE.getMakeupModelList().getList().size(), items.size());
    assertTrue(items.get(0).isBuiltin());
    assertFalse(viewModel.isLoading());
  }

  @Test
  public void theBuiltInMakeupSetOfTheAssetsIsListed() {
    // Loading the manager from the assets first means the built-in list holds the makeup set
    // entries when the task reads it.
    MakeupManager.INSTANCE.init();
    MakeupViewModel viewModel = new MakeupViewModel();
    MakeupLoadTask task = new MakeupLoadTask(viewModel, 0L);

    assertTrue(task.executeExceptionSafely());
    task.onResult(true, null);

    List<MakeupItem> items = viewModel.getLiveMakeupItems().getValue();
    assertEquals(2, items.size()); // the original, then "natural" (3001) of makeup/makeupset/global/makeupset.json
    assertEquals(3001L, items.get(1).getId());
  }

  @Test
  public void aMarketingMakeupNoLongerServedIsForgotten() {
    MakeupViewModel viewModel = new MakeupViewModel();
    viewModel.addMarketItem(9001L);
    MakeupResponse response = new MakeupResponse();
    // An empty makeups list serves no id at all, so every remembered marketing id is a candidate
    // for removal.
    response.makeups = new ArrayList<>();

    viewModel.removeMarketIdsIfNeeded(response);

    // Checked through the preferences store, where the marketing list is persisted.
    assertFalse(MakeupPreferences.getInstance().getMarketingList().contains(9001L));
  }
}
