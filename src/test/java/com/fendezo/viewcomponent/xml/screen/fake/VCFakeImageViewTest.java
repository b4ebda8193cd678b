/*
 * Both tests create the view in a set-up activity, size it with measure and layout, give it a
 * 40×30 bitmap and call setImageRotation. The first sets the rotation while the view is 0×0 and
 * checks it after a 100×200 layout. The second checks that an animated call that changes nothing
 * still reports its end.
 */
package com.fendezo.viewcomponent.xml.screen.fake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rotation set while the view is laid out at zero size takes effect once the view gets a size. */
@RunWith(RobolectricTestRunner.class)
public class VCFakeImageViewTest {
  @Test
  public void rotationOnAZeroSizeViewWaitsForItsSize() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    VCFakeImageView view = new VCFakeImageView(activity);
    // EXACTLY 0 in both directions forces a 0×0 size, the case where rotation cannot be applied
    // yet.
    int zero = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
    view.measure(zero, zero);
    view.layout(0, 0, 0, 0);

    view.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    // The end callback is a Kotlin function returning Unit, so a Java lambda must return
    // Unit.INSTANCE.
    view.setImageRotation(90f, false, () -> Unit.INSTANCE);
    view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 100, 200);

    // Read only after the 100×200 layout: the 90° given while the view was 0×0 was kept and
    // applied.
    assertEquals(90f, view.getImageRotation(), 0f);
  }

  @Test
  public void animatedChangeThatKeepsTheMatrixStillEnds() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    VCFakeImageView view = new VCFakeImageView(activity);
    view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 100, 200);
    view.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

    // An AtomicBoolean gives the lambda a mutable flag it can capture.
    AtomicBoolean ended = new AtomicBoolean();
    view.setImageRotation(0f, true, () -> {
      ended.set(true);
      return Unit.INSTANCE;
    });

    // Checked right after the call, with no looper idling, so the end callback must run within
    // setImageRotation when there is nothing to animate.
    assertTrue(ended.get());
  }
}
