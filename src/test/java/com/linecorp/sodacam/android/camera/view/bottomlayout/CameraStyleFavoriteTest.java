package com.linecorp.sodacam.android.camera.view.bottomlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.style.StyleCategoryAdapter;
import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.StyleViewModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * A picked style's favourite (issue 79): the favourite button under the open style list adds the picked style and takes
 * it out, each by touch through the laid-out phone window, and an add shows the favourites' shortcut over the list.
 * Own sandbox: the styles' favourite and download states outlive a test, and CameraStyleClickTest asks for Peach's
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowParametersWithViewAngles.class,
    instrumentedPackages = "sandbox.camerastylefavoritetest")
public class CameraStyleFavoriteTest {
  /** The started camera, its style list opened by the style button and Peach picked by touch, out of the favourites. */
  private static CameraActivity withPeachPicked() throws Exception {
    LocalAppServer.start();
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    WindowTouch.tap(camera, camera.findViewById(R.id.take_btn_style));
    RecyclerView list = camera.findViewById(R.id.take_style_list_view);
    StyleListAdapter adapter = (StyleListAdapter) list.getAdapter();
    int peach = -1;
    for (int i = 0; i < 200 && peach < 0; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
      for (int p = 0; p < adapter.getItemCount(); p++) {
        if ("Peach".equals(adapter.getItemAt(p).getName())) peach = p;
      }
    }
    list.scrollToPosition(peach);
    WindowTouch.layOut(camera);
    WindowTouch.tap(camera, list.findViewHolderForAdapterPosition(peach).itemView);
    StyleViewModel styles = new ViewModelProvider(camera).get(StyleViewModel.class);
    for (int i = 0; i < 200 && styles.getCurrentStyleItem().getStyleId() != 7001L; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // downloaded and applied
    }
    assertEquals(7001L, styles.getCurrentStyleItem().getStyleId());
    if (styles.getCurrentStyleItem().isFavorite()) { // the other test's add, kept by the sandbox
      styles.getCurrentStyleItem().toggleFavoriteStatus(0L);
    }
    return camera;
  }

  /** A touch on the favourite button; its sync answers from the database's thread, on the main thread. */
  private static void touchFavorite(CameraActivity camera) throws InterruptedException {
    WindowTouch.tap(camera, camera.findViewById(R.id.btn_favorite));
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle(); // the clock stands
    }
  }

  /** Issue 79.4: the favourite button adds the picked style, takes it out and adds it again, each by touch. */
  @Test
  public void aStyleTakenOutOfTheFavouritesCanBeAddedAgain() throws Exception {
    CameraActivity camera = withPeachPicked();
    StyleViewModel styles = new ViewModelProvider(camera).get(StyleViewModel.class);

    touchFavorite(camera);
    assertTrue("added", styles.getCurrentStyleItem().isFavorite());
    touchFavorite(camera);
    assertFalse("taken out", styles.getCurrentStyleItem().isFavorite());
    touchFavorite(camera);
    assertTrue("added again", styles.getCurrentStyleItem().isFavorite());
  }

  /**
   * Issue 79.5: the favourites' shortcut that an add shows hides itself 2 s later; after the next add, a touch on it
   * goes to the favourites category (id 2).
   */
  @Test
  public void theStyleFavouritesShortcutHidesItselfAndTakesATouch() throws Exception {
    CameraActivity camera = withPeachPicked();
    View shortcut = camera.findViewById(R.id.layout_style_favorite_anchor);
    StyleCategoryAdapter categories =
        (StyleCategoryAdapter) ((RecyclerView) camera.findViewById(R.id.style_category_recycler_view)).getAdapter();

    touchFavorite(camera);
    assertTrue(shortcut.isShown());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertFalse("gone 2 s after the add", shortcut.isShown());

    touchFavorite(camera); // out
    touchFavorite(camera); // and in again
    assertTrue(categories.getSelectedId() != 2L);
    WindowTouch.tap(camera, shortcut);
    assertEquals("the favourites category", 2L, categories.getSelectedId());
  }
}
