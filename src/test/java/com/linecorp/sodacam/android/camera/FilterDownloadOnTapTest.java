package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.home.ui.StoreFilterTwoDepthFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.FeatureFlags;
import unnamed.PermissionManager;

/**
 * The camera's filter list: one tap on a served filter that is not downloaded yet (2002, MANUAL) downloads
 * it, and the camera selects it once the download ends; a second tap on the selected filter shows its strength
 * slider, and a drag on the slider sets the filter's power. Own sandbox: the app's API client keeps the server URL
 * of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.filterdownloadontaptest")
public class FilterDownloadOnTapTest {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && !done.getAsBoolean(); ) {
      Thread.sleep(50); // the lists load and the filter downloads on other threads
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the list opens with the shutter's animation
    }
  }

  private static CameraActivity startCamera() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  /** The list item of the filter, brought into view. */
  private static View itemOf(CameraActivity camera, SodaFilterListModel filter) {
    RecyclerView list = camera.findViewById(R.id.filter_recycler_view);
    int position = ((FilterListAdapter) list.getAdapter()).indexOfModel(filter);
    assertTrue(position >= 0);
    list.scrollToPosition(position);
    list.measure(0, 0);
    list.layout(0, 0, 2000, 200);
    shadowOf(Looper.getMainLooper()).idle();
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.label_layout);
  }

  @Test
  public void oneTapOnAFilterToDownloadDownloadsAndSelectsIt() throws Exception {
    CameraActivity camera = startCamera();
    CameraFilterViewModel filters = new ViewModelProvider(camera).get(CameraFilterViewModel.class);
    // The served filter list, as ServedFilterDownloadTest loads it (the start lists the bundled filters first).
    FilterDataRepository.INSTANCE.setForceRequest(true);
    filters.applyQuality(QualityMode.NATURAL).blockingGet();
    await(() -> filters.findFilterById(2002, true) != null);
    SodaFilterListModel film = filters.findFilterById(2002, true);
    assertFalse(film.isReadyStatus());

    camera.findViewById(R.id.take_filters).performClick(); // the filter list opens
    shadowOf(Looper.getMainLooper()).idle();
    itemOf(camera, film).performClick(); // one tap
    shadowOf(Looper.getMainLooper()).idle();

    await(() -> filters.getSelectedSodaFilterModel().getId() == 2002);
    assertTrue(film.isReadyStatus());
    assertEquals(2002, filters.getSelectedSodaFilterModel().getId());
  }

  @Test
  public void aSecondTapShowsTheStrengthSliderWhoseDragSetsThePower() throws Exception {
    CameraActivity camera = startCamera();
    CameraFilterViewModel filters = new ViewModelProvider(camera).get(CameraFilterViewModel.class);
    camera.findViewById(R.id.take_filters).performClick(); // the filter list opens
    settle(); // with the shutter's animation
    RecyclerView list = camera.findViewById(R.id.filter_recycler_view);
    FilterListAdapter listed = (FilterListAdapter) list.getAdapter();
    SodaFilterListModel filter = null; // the first free filter other than the selected one
    for (int i = listed.getItemCount() - 1; i >= 0; i--) {
      SodaFilterListModel m = listed.getModelAt(i);
      if (m.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter && m.isNotOriginal()
          && !m.isVipContent() && m != filters.getSelectedSodaFilterModel()) filter = m;
    }
    SodaFilterListModel picked = filter;
    itemOf(camera, picked).performClick();
    await(() -> filters.getSelectedSodaFilterModel() == picked); // once downloaded, if it was not yet
    settle();
    itemOf(camera, picked).performClick(); // the selected filter a second time
    settle();
    View slider = camera.findViewById(R.id.take_effect_power);
    assertTrue("the strength slider is shown", slider.isShown());

    float before = picked.getPower();
    long now = SystemClock.uptimeMillis();
    float y = slider.getHeight() / 2f;
    slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
    float x = slider.getWidth() * 0.3f;
    slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
    slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("from " + before, 0.3f, picked.getPower(), 0.1f);
    assertEquals(picked, filters.getSelectedSodaFilterModel());
  }

  /** The selected filter's item shows its icon in place of its name. */
  @Test
  public void theSelectedFilterShowsItsIconInPlaceOfItsName() throws Exception {
    CameraActivity camera = startCamera();
    CameraFilterViewModel filters = new ViewModelProvider(camera).get(CameraFilterViewModel.class);
    camera.findViewById(R.id.take_filters).performClick(); // the filter list opens
    settle();
    View selected = itemOf(camera, filters.getSelectedSodaFilterModel());
    assertEquals(View.VISIBLE, selected.findViewById(R.id.filter_image).getVisibility());
    assertEquals(View.GONE, selected.findViewById(R.id.filter_text_view).getVisibility());
  }

  /** A touch on the filter panel's store entry ("More") opens the store on its filter page. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void theStoreEntryOpensTheStoresFilterPage() throws Exception {
    CameraActivity camera = startCamera();
    WindowTouch.tap(camera, camera.findViewById(R.id.take_filters));
    settle();
    // the GL surface a device has, which the camera's pause under the store releases
    ((CameraRenderView) camera.findViewById(R.id.take_camera_surface_view)).getRenderer().onSurfaceInitialized();
    WindowTouch.tap(camera, camera.findViewById(R.id.filter_store_view));
    Fragment screen = camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    Supplier<Fragment> filterPage = () -> {
      Fragment store = screen.getChildFragmentManager().findFragmentByTag(GNBMenuType.SUB_CAMERA_STORE.getClsTag());
      return store == null ? null : store.getChildFragmentManager().findFragmentByTag(StoreFilterTwoDepthFragment.Companion.getTag());
    };
    await(() -> filterPage.get() != null && filterPage.get().isResumed());
    assertTrue("the store's filter page shows", filterPage.get() != null && filterPage.get().requireView().isShown());
  }

  /**
   * The served camera tooltip (banner 902, CAMERA_TOOLTIP at the filter button) shows over the camera of a returning
   * user (who has seen the quality mode's tooltip), and a tap on it opens the filter list (CameraUIFragment's banner
   * fallback: cameraBottomViewModel.openFilterList()), not the beauty panel.
   */
  @Test
  public void theServedFilterTooltipShowsAndItsTapOpensTheFilterList() throws Exception {
    await(() -> FeatureFlags.isEnabled("camera_tooltip_mode_migration")); // the install's tags, set at the start
    FeatureFlags.mark("camera_tooltip_mode_migration"); // the quality tooltip (shown first) was seen
    CameraActivity camera = startCamera();
    await(() -> camera.findViewById(R.id.camera_tooltip_view) != null
        && camera.findViewById(R.id.camera_tooltip_view).isShown());
    View tooltip = camera.findViewById(R.id.camera_tooltip_view);
    assertTrue("the served tooltip shows", tooltip != null && tooltip.isShown());
    tooltip.performClick();
    settle();
    assertTrue(new ViewModelProvider(camera).get(CameraFilterViewModel.class).isFilterListVisible());
    assertTrue(camera.findViewById(R.id.filter_recycler_view).isShown());
    assertNull(camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
  }
}
