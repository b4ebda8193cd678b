package com.linecorp.sodacam.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.home.ui.end.StoreContentEndFragment;
import com.linecorp.sodacam.android.home.model.StoreGroup;
import com.linecorp.sodacam.android.home.model.StoreMainModel;
import com.linecorp.sodacam.android.home.viewmodel.StoreViewModel;
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

/**
 * The store home loads its groups from the app server (the local replacement); a user without VIP sees the groups
 * and items for everyone and those for non-VIP users, not the VIP-only ones; the "Go VIP" group's subscribe button
 * opens the subscription page.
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
    for (Deadline wait = Deadline.start(); wait.running() && loaded.isEmpty(); ) {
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

  @Test
  public void goVipButtonOpensTheSubscription() throws Exception {
    LocalAppServer.start();
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    StoreMainFragment store = new StoreMainFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
    RecyclerView list = store.requireView().findViewById(R.id.list);
    View button = null;
    for (Deadline wait = Deadline.start(); wait.running() && button == null; ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 1920);
      button = list.findViewById(R.id.subscription_btn);
    }
    assertNotNull("the Go VIP group shows its subscribe button", button);
    assertEquals(View.VISIBLE, button.getVisibility());
    button.performClick();
    ShadowLooper.idleMainLooper();
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.TAG));
  }

  /**
   * The store's "New filters" page (StoreMainActivity), laid out as a phone: a touch on a filter's row opens
   * its item page, whose close button, touched, closes it; the page's own close button then closes the page.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void theFilterPageAndItsItemPageCloseByTheirCloseButtons() throws Exception {
    LocalAppServer.start();
    Intent intent = StoreMainActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
        StoreMainActivity.EntranceType.FILTER, false, null, null, 1, null, false, null);
    StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
    RecyclerView rows = store.findViewById(R.id.filter_list);
    for (Deadline wait = Deadline.start(); wait.running() && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    WindowTouch.layOut(store);
    WindowTouch.tap(store, rows.getChildAt(0)); // Mellow, which has an item page
    View close = store.findViewById(R.id.close_button);
    assertNotNull("the item page opens", close);
    WindowTouch.tap(store, close);
    assertNull(store.getSupportFragmentManager().findFragmentByTag(StoreContentEndFragment.Factory.getTag()));

    WindowTouch.tap(store, store.findViewById(R.id.close_btn));
    assertTrue(store.isFinishing());
  }

  /** Mellow's item page, opened by the store screen's intent, is open again after the screen is recreated. */
  @Test
  public void theItemPageIsOpenAgainAfterTheScreenIsRecreated() throws Exception {
    LocalAppServer.start();
    Intent intent = StoreMainActivity.Companion.createIntent(RuntimeEnvironment.getApplication(),
        StoreMainActivity.EntranceType.FILTER, true, null, 11, 1, null, false, null);
    ActivityController<StoreMainActivity> store = Robolectric.buildActivity(StoreMainActivity.class, intent).setup();
    store.recreate();
    assertNotNull("the item page is open again",
        store.get().getSupportFragmentManager().findFragmentByTag(StoreContentEndFragment.Factory.getTag()));
  }

  /** In the camera screen's Store tab, New filters, Mellow: the item page's "Try it" takes its touch. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowParametersWithViewAngles.class)
  public void tryItInTheStoreTabTakesItsTouch() throws Exception {
    LocalAppServer.start();
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    WindowTouch.tap(camera, camera.findViewById(R.id.btnStore));
    View group = shown(camera, R.id.title_view); // New filters
    WindowTouch.tap(camera, group);
    RecyclerView rows = (RecyclerView) shown(camera, R.id.store_content_container).findViewById(R.id.filter_list);
    WindowTouch.tap(camera, rows.getChildAt(0)); // Mellow
    View tryIt = shown(camera, R.id.use_layout);
    ShadowLog.clear();
    WindowTouch.tap(camera, tryIt);
    boolean tried = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ace")) tried |= item.msg.contains("store.endpage.tryBtn");
    assertTrue("Try it took the touch", tried);
  }

  /** The view, once it shows, laid out at its place on the phone (a page slides in first). */
  private static View shown(AppCompatActivity screen, int id) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && (screen.findViewById(id) == null || !screen.findViewById(id).isShown()); ) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    WindowTouch.layOut(screen);
    return screen.findViewById(id);
  }
}
