package com.linecorp.sodacam.android.camera.view.bottomlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.content.ContentSoundViewModel;
import com.linecorp.sodacam.android.style.StyleListAdapter;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.style.model.StyleItem;
import com.linecorp.sodacam.android.vip.VipContentViewModel;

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
import unnamed.StyleManager;

/**
 * Styles: on the started camera screen the style button opens the style list that the app server serves,
 * and a tap on a style ("Peach", not on disk yet) goes to the bottom layout's style listener, which starts its
 * download; the downloaded style is applied with its sticker. Peach has sound: the sound toggle shows, selected while
 * the sound plays, and a touch on it through the laid-out window mutes it. The instrumented package (one that holds no class) gives
 * the test a sandbox of its own, as the app's API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.camerastyleclicktest")
public class CameraStyleClickTest {
  /** The camera as a returning user starts it, its permission granted, its server the app server's stand-in. */
  static CameraActivity startCamera() throws Exception {
    LocalAppServer.start();
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  /** Opens the style list by a touch on the style button and touches the named style once the served list holds it. */
  static StyleListAdapter touchStyle(CameraActivity camera, String name) throws InterruptedException {
    WindowTouch.tap(camera, camera.findViewById(R.id.take_btn_style));
    RecyclerView list = camera.findViewById(R.id.take_style_list_view);
    StyleListAdapter adapter = (StyleListAdapter) list.getAdapter();
    int at = -1;
    for (Deadline wait = Deadline.start(); wait.running() && at < 0; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
      for (int p = 0; p < adapter.getItemCount(); p++) {
        if (name.equals(adapter.getItemAt(p).getName())) at = p;
      }
    }
    list.scrollToPosition(at);
    WindowTouch.layOut(camera);
    WindowTouch.tap(camera, list.findViewHolderForAdapterPosition(at).itemView);
    return adapter;
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void tappingAServedStyleStartsItsDownloadToApplyIt() throws Exception {
    CameraActivity camera = startCamera();

    View styleButton = camera.findViewById(R.id.take_btn_style);
    assertTrue(styleButton.isShown());
    styleButton.performClick();
    RecyclerView list = camera.findViewById(R.id.take_style_list_view);
    StyleListAdapter adapter = (StyleListAdapter) list.getAdapter();
    int peach = -1;
    for (Deadline wait = Deadline.start(); wait.running() && peach < 0; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
      for (int p = 0; p < adapter.getItemCount(); p++) {
        if ("Peach".equals(adapter.getItemAt(p).getName())) {
          peach = p;
        }
      }
    }
    assertTrue("the served list reached the style list", peach >= 0);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 200);
    list.scrollToPosition(peach);
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(peach);
    assertNotNull(row);

    row.itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    StyleItem picked = adapter.getSelectedItem();
    assertEquals("Peach", picked.getName());
    assertTrue("its download was asked for", StyleManager.findStyle(7001L).getStyleInfo().isRequested()); // the listed original

    // The download of the served package ends with the style applied to the camera, its sticker on it.
    StyleViewModel styles = new ViewModelProvider(camera).get(StyleViewModel.class);
    for (Deadline wait = Deadline.start(); wait.running() && styles.getCurrentStyleItem().getStyleId() != 7001L; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertEquals(7001L, styles.getCurrentStyleItem().getStyleId());
    assertNotNull("the applied style has its downloaded sticker", styles.getCurrentStyleItem().getSticker());

    View soundToggle = camera.findViewById(R.id.sound_toggle);
    assertTrue(soundToggle.isShown() && soundToggle.isSelected());
    WindowTouch.tap(camera, soundToggle);
    assertTrue(new ViewModelProvider(camera).get(ContentSoundViewModel.class).isMuted());
    assertFalse(soundToggle.isSelected());
  }

  /**
   * The style button, touched through the laid-out window, shows the style list, and a touch on a style picks it.
   * After each of two styles is picked by touch, a tap on the preview and back each close the style list,
   * and Filter, Beauty and Style show again. Each served style (Mono too) downloads and is applied; Mono is
   * VIP, so an unpaid user's take then meets the VIP check.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void afterAPickAPreviewTapOrBackClosesTheStyleList() throws Exception {
    CameraActivity camera = startCamera();
    for (String style : new String[] {"Peach", "Mono"}) {
      for (boolean byBack : new boolean[] {false, true}) {
        StyleListAdapter adapter = touchStyle(camera, style);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list scrolls to the pick and settles
        assertEquals(style, adapter.getSelectedItem().getName());
        assertTrue("the style list shows", camera.findViewById(R.id.style_list_group).isShown());
        long styleId = style.equals("Peach") ? 7001L : 7002L; // each served style downloads and is applied
        StyleViewModel styles = new ViewModelProvider(camera).get(StyleViewModel.class);
        for (Deadline wait = Deadline.start(); wait.running() && styles.getCurrentStyleItem().getStyleId() != styleId; ) {
          Thread.sleep(50);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(style + " applied", styleId, (long) styles.getCurrentStyleItem().getStyleId());
        assertEquals("only VIP Mono gates an unpaid user's take", styleId == 7002L,
            new ViewModelProvider(camera).get(VipContentViewModel.class).needsVipCheck());

        if (byBack) {
          camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the system back
          camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
          WindowTouch.tapAt(WindowTouch.layOut(camera), 540, 700); // the preview
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String after = style + (byBack ? ", back" : ", a preview tap");
        assertFalse(after + " closed the list", camera.findViewById(R.id.style_list_group).isShown());
        for (int id : new int[] {R.id.take_filters, R.id.take_btn_beauty, R.id.take_btn_style}) {
          assertTrue(after + ": " + camera.getResources().getResourceEntryName(id) + " shows",
              camera.findViewById(id).isShown());
        }
      }
    }
  }
}
