package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.baobab.editor.image.ImageEditor;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.model.EPContent;
import com.linecorp.sodacam.android.ep.model.EPFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import kotlin.UninitializedPropertyAccessException;

import unnamed.ImageEditRenderer;

/**
 * The photo editor opened on a shared image as far as a device gets once the preview's GL surface is there. Robolectric
 * has no EGL, so the test marks the surface and the renderer ready (what the renderer's frame listener and the engine's
 * set-up do on a device) and the renderer's shadow runs render-thread work and render requests at once. Test classes using it declare
 * {@code @Config(shadows = LoadedEditor.ShadowRenderer.class, instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru"})} (the Kuru engine's natives then run as no-ops).
 */
final class LoadedEditor {
  @Implements(ImageEditRenderer.class)
  public static class ShadowRenderer {
    @Implementation
    protected void requestRender(Runnable preRenderTask, Runnable postRenderTask) {
      try {
        if (postRenderTask != null) postRenderTask.run();
      } catch (UninitializedPropertyAccessException noEgl) {
        // What only the missing GL render chain throws (as crashes() leaves out): a page's close resets its render step.
        if (!String.valueOf(noEgl.getMessage()).contains("filterChainKuru")) throw noEgl;
      }
    }

    @Implementation
    protected void runOnRenderThread(Runnable runnable) {
      runnable.run();
    }
  }

  /** What the main thread threw without a handler (a coroutine's or an Rx stream's error), as a device would crash on. */
  final List<Throwable> thrown = new ArrayList<>();
  final ActivityController<EPActivity> controller;
  final EditPhotoFragment editor;
  final EPPageViewModel page;

  private LoadedEditor(ActivityController<EPActivity> controller) {
    this.controller = controller;
    this.editor = (EditPhotoFragment) controller.get().getSupportFragmentManager().findFragmentByTag("EditPhoto");
    this.page = new ViewModelProvider(editor).get(EPPageViewModel.class);
  }

  static LoadedEditor open() throws Exception {
    return open(Bitmap.CompressFormat.PNG);
  }

  /** The editor opened on a shared picture in the format (PNG or JPEG, sent as image/png or image/jpeg). */
  static LoadedEditor open(Bitmap.CompressFormat format) throws Exception {
    List<Throwable> thrown = new ArrayList<>();
    Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    String type = format.name().toLowerCase(Locale.ROOT);
    File picture = new File(app.getCacheDir(), "loaded." + type);
    try (FileOutputStream out = new FileOutputStream(picture)) {
      bitmap.compress(format, 100, out);
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("image/" + type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
    LoadedEditor loaded = new LoadedEditor(Robolectric.buildActivity(EPActivity.class, send).setup());
    loaded.thrown.addAll(thrown);
    Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> loaded.thrown.add(error));
    idle();
    ImageEditor imageEditor = (ImageEditor) loaded.editor.getEditorControl();
    imageEditor.setReady(true);
    imageEditor.getReadySubject().onNext(true);
    idle();
    return loaded;
  }

  /** Opens the content's tab and in it the feature, as a tap on the feature's menu item does; the feature's screen. */
  <T extends Fragment> T openFeature(EPContent content, EPFeature feature, Class<T> screen) throws Exception {
    page.selectContent(content);
    idle();
    page.setFeature(feature);
    idle();
    return find(editor.getChildFragmentManager(), screen);
  }

  /**
   * The messages of what the main thread threw, leaving out what only the missing GL render chain (no EGL here)
   * throws.
   */
  List<String> crashes() {
    List<String> messages = new ArrayList<>();
    for (Throwable error : thrown) {
      String text = String.valueOf(error);
      for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) text += " / " + cause;
      if (!text.contains("filterChainKuru")) messages.add(text);
    }
    return messages;
  }

  static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
    for (Fragment fragment : manager.getFragments()) {
      if (type.isInstance(fragment)) return type.cast(fragment);
      T inner = find(fragment.getChildFragmentManager(), type);
      if (inner != null) return inner;
    }
    return null;
  }

  /** The shown view under root whose text reads text, or null. */
  static View shownText(View root, String text) {
    if (root.getVisibility() != View.VISIBLE) return null;
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = shownText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** A drag through the window on the slider, from its middle to a fifth of its width; it lies inside the page. */
  void drag(View page, View slider) throws InterruptedException {
    View window = WindowTouch.layOut(controller.get());
    assertNotNull("a slider", slider);
    int[] at = new int[2], in = new int[2];
    slider.getLocationInWindow(at);
    page.getLocationInWindow(in);
    assertTrue("the slider inside the page: " + slider.getWidth() + "x" + slider.getHeight() + " at " + at[0] + "," + at[1],
        slider.isShown() && slider.getWidth() > 0 && slider.getHeight() > 0 && at[0] >= in[0] && at[1] >= in[1]
            && at[0] + slider.getWidth() <= in[0] + page.getWidth() && at[1] + slider.getHeight() <= in[1] + page.getHeight());
    float y = at[1] + slider.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 0.5f}, {MotionEvent.ACTION_MOVE, 0.2f}, {MotionEvent.ACTION_UP, 0.2f}}) {
      MotionEvent event = MotionEvent.obtain(now, now += 50, (int) step[0], at[0] + slider.getWidth() * step[1], y, 0);
      window.dispatchTouchEvent(event);
      event.recycle();
    }
    idle();
  }

  static void idle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
  }
}
