package com.linecorp.sodacam.android.camera.view.bottomlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.style.StyleCategoryAdapter;
import com.linecorp.sodacam.android.style.StyleViewModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A picked style's favourite: the favourite button under the open style list adds the picked style and takes
 * it out, each by touch through the laid-out phone window, and an add shows the favourites' shortcut over the list.
 * Own sandbox: the styles' favourite and download states outlive a test, and CameraStyleClickTest asks for Peach's
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowParametersWithViewAngles.class,
    instrumentedPackages = "sandbox.camerastylefavoritetest")
public class CameraStyleFavoriteTest {
  /** The started camera, its style list opened by the style button and Peach picked by touch. */
  private static CameraActivity withPeachPicked() throws Exception {
    CameraActivity camera = CameraStyleClickTest.startCamera();
    CameraStyleClickTest.touchStyle(camera, "Peach");
    StyleViewModel styles = new ViewModelProvider(camera).get(StyleViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && styles.getCurrentStyleItem().getStyleId() != 7001L; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // downloaded and applied
    }
    assertEquals(7001L, styles.getCurrentStyleItem().getStyleId());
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

  /**
   * The favourite button adds the picked style, takes it out and adds it again, each by touch. The
   * favourites' shortcut that an add shows hides itself 2 s later; after the next add, a touch on it goes to the
   * favourites category (id 2).
   */
  @Test
  public void aStyleTakenOutOfTheFavouritesCanBeAddedAgainAndItsShortcutTakesATouch() throws Exception {
    CameraActivity camera = withPeachPicked();
    StyleViewModel styles = new ViewModelProvider(camera).get(StyleViewModel.class);
    View shortcut = camera.findViewById(R.id.layout_style_favorite_anchor);
    StyleCategoryAdapter categories =
        (StyleCategoryAdapter) ((RecyclerView) camera.findViewById(R.id.style_category_recycler_view)).getAdapter();

    touchFavorite(camera);
    assertTrue("added", styles.getCurrentStyleItem().isFavorite());
    assertTrue(shortcut.isShown());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertFalse("gone 2 s after the add", shortcut.isShown());

    touchFavorite(camera);
    assertFalse("taken out", styles.getCurrentStyleItem().isFavorite());
    touchFavorite(camera);
    assertTrue("added again", styles.getCurrentStyleItem().isFavorite());
    assertTrue(categories.getSelectedId() != 2L);
    WindowTouch.tap(camera, shortcut);
    assertEquals("the favourites category", 2L, categories.getSelectedId());
  }
}
