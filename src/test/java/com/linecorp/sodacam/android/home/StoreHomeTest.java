package com.linecorp.sodacam.android.home;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.home.model.StoreGroup;
import com.linecorp.sodacam.android.home.model.StoreMainModel;
import com.linecorp.sodacam.android.home.viewmodel.StoreViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The store home loads its groups from the app server (the local replacement); a user without VIP sees the groups
 * and items for everyone and those for non-VIP users, not the VIP-only ones.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the store list is kept from its first fetch for the whole process (StoreMainRepository), so in
// the shared sandbox it may hold an earlier test's fetch from a server that has since been replaced
@Config(instrumentedPackages = "sandbox.storehometest")
public class StoreHomeTest {
  @Test
  public void unpaidUserSeesNoVipOnlyGroupsOrItems() throws Exception {
    LocalAppServer server = LocalAppServer.start();
    StoreViewModel viewModel = new StoreViewModel();
    List<StoreMainModel> loaded = new ArrayList<>();
    viewModel.loadStoreMainModel().subscribe(loaded::add, Throwable::printStackTrace);
    for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    StoreMainModel store = viewModel.storeMainModel().getValue();
    List<Integer> groupIds = new ArrayList<>();
    for (StoreGroup group : store.getGroups()) groupIds.add(group.getId());
    assertEquals(List.of(1, 3), groupIds);
    assertEquals(1, store.getGroups().get(0).getItems().size());
    assertEquals("Mellow", store.getGroups().get(0).getItems().get(0).getTitle());
    assertEquals(server.baseUrl() + "files/store/", store.getCdnPrefix());
  }
}
