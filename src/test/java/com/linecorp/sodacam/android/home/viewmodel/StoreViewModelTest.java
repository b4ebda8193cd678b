package com.linecorp.sodacam.android.home.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.home.model.StoreGroup;
import com.linecorp.sodacam.android.home.model.StoreMainModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store home loads its groups from the app server (the loopback replacement's data file): an unpaid
 * user gets the groups for everyone and those for non-VIP users, not the VIP-only ones.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreViewModelTest {
  @Test
  public void storeGroupsComeFromTheServerWithoutVipOnlyOnesForAnUnpaidUser() throws Exception {
    LocalAppServer.start();
    StoreViewModel viewModel = new StoreViewModel();
    AtomicReference<Object> result = new AtomicReference<>();

    viewModel.loadStoreMainModel().subscribe(result::set, result::set);
    for (int i = 0; i < 500 && result.get() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertNotNull(result.get());
    StoreMainModel store = (StoreMainModel) result.get();
    List<Integer> ids = new ArrayList<>();
    for (StoreGroup group : store.getGroups()) {
      ids.add(group.getId());
    }
    assertEquals(List.of(11, 12), ids);
    assertEquals(store, viewModel.storeMainModel().getValue());
  }
}
