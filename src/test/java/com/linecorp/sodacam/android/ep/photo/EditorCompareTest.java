/*
 * Drives the compare gesture with synthetic touches on the preview and reads the result from a
 * shadow that appends each argument of the engine's original-image call to a static list. The list
 * is cleared after the editor opens, so only calls made by the gesture count: a held press should
 * add one true, the lift one false.
 */
package com.linecorp.sodacam.android.ep.photo;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.FaceBeautyController;

/**
 * Compare: holding a finger still on the editor's preview shows the original image, lifting it shows the
 * edit again. The engine's original-image switch is recorded by a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LoadedEditor.ShadowRenderer.class, EditorCompareTest.ShadowFaceBeauty.class},
    instrumentedPackages = {"unnamed.ImageEditRenderer", "com.linecorp.kuru", "unnamed.FaceBeautyController"})
public class EditorCompareTest {
  @Implements(FaceBeautyController.class)
  public static class ShadowFaceBeauty {
    /**
     * Kept in call order, so the assertions check both how many switches happened and their
     * sequence.
     */
    static final List<Boolean> shown = new ArrayList<>();

    @Implementation
    protected void showOriginalImage(boolean show) {
      shown.add(show);
    }
  }

  private static void touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both the current uptime, at (100, 100) px inside the view, with
    // no meta state; the event comes from a pool, hence the recycle after dispatch.
    MotionEvent event = MotionEvent.obtain(now, now, action, 100f, 100f, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void holdingThePreviewShowsTheOriginal() throws Exception {
    LoadedEditor loaded = LoadedEditor.open();
    View preview = loaded.editor.requireView().findViewById(R.id.texture_view);
    ShadowFaceBeauty.shown.clear();

    touch(preview, MotionEvent.ACTION_DOWN);
    // The test clock moves 400 ms between the press and a move at the same spot, so the finger
    // reads as held still rather than tapping.
    ShadowSystemClock.advanceBy(400, TimeUnit.MILLISECONDS);
    touch(preview, MotionEvent.ACTION_MOVE);
    LoadedEditor.idle();
    assertEquals(List.of(true), ShadowFaceBeauty.shown);

    touch(preview, MotionEvent.ACTION_UP);
    LoadedEditor.idle();
    // The lift appends false after the single true, ending the compare.
    assertEquals(List.of(true, false), ShadowFaceBeauty.shown);
  }
}
